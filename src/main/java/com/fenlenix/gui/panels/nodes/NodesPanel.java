/*
 * Swing panel that shows the connected device and its nodes as a tree, and keeps each node's live
 * chart in MainFrame in step with the node's enabled state and technique. The constructor lays out
 * the tree above a small version strip. createTreeNodes must run after the device is connected,
 * because it is the only place that sets nodesServices and fills the tree. After that, selection
 * and mouse clicks drive the parameters panel, the popups and the enable, disable and technique
 * methods. Those methods change state through nodesServices, create or remove chart panels keyed
 * by the node ID as a string, and then call reloadTreeModelNode.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.Globals;
import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.menu.GetVersionsAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.utils.JTreeUtils;
import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;

/**
 * Tree shape is rootNode at the top, one device node as its child, and one NodeTreeNode per device
 * node under that. Methods that read the selection cast to NodeTreeNode and ignore or reject the
 * device and root rows.
 */
public class NodesPanel extends AbstractTitleJPanel {

	private static final long serialVersionUID = 1L;

	private JScrollPane scrollPanel;
	private JTree treeNodes;

	/**
	 * createTreeNodes adds the device subtree as a child of this root, and resetTreeNode removes
	 * child index 0, so the two calls are meant to alternate.
	 */
	private DefaultMutableTreeNode rootNode = new RootTreeNode();

	/**
	 * Set only in createTreeNodes; every method that reads it needs createTreeNodes to have run
	 * first.
	 */
	private INodesServices nodesServices;
	/**
	 * Fetched here in the constructor and fetched again in createTreeNodes on each rebuild.
	 */
	private IDeviceServices devicesServices;

	/**
	 * Injected through setParametersPanel. updateParameters checks it for null, but
	 * loadTechnicToNode calls it directly.
	 */
	private ParametersPanel parametersPanel;

	/**
	 * Last path clicked or auto-selected. reloadTreeModelNode restores it, because reloading the
	 * model drops the tree's selection.
	 */
	private TreePath selPath;

	/**
	 * Injected through setGraphicsPanel; its updateTree runs after technique changes and bulk
	 * enable or disable.
	 */
	private GraphicsPanel graphicsPanel;
	private JPanel panel;
	/**
	 * Shows the text returned by GetVersionsAction; it is filled only for a uStat400 device.
	 */
	private JTextPane txtVersion;

	/**
	 * Create the panel.
	 */
	public NodesPanel(String id, String title) throws BusinessException {
		super(id, title);
		// One column and two rows. The 8:1 row weights share extra height between the tree and the
		// version strip, so 90 spare pixels give 80 to the tree and 10 to the strip.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		gridBagLayout.rowWeights = new double[] { 8.0, 1.0 };
		setLayout(gridBagLayout);

		parametersPanel = null;
		graphicsPanel = null;

		selPath = null;

		devicesServices = new ServicesFactoryImpl().getDeviceServices();

		// Single selection lets getLastSelectedPathComponent stand for the one current node in
		// every handler below.
		treeNodes = new JTree(rootNode);
		treeNodes.addMouseListener(new TreeMouseListener());
		treeNodes.addTreeSelectionListener(new MyTreeSelectionListener());
		treeNodes.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeNodes.setCellRenderer(new JTreeRenderer());

		scrollPanel = new JScrollPane(treeNodes);
		GridBagConstraints gbc_scrollPanel = new GridBagConstraints();
		gbc_scrollPanel.insets = new Insets(0, 0, 0, 0);
		gbc_scrollPanel.fill = GridBagConstraints.BOTH;
		gbc_scrollPanel.gridx = 0;
		gbc_scrollPanel.gridy = 0;
		add(scrollPanel, gbc_scrollPanel);

		panel = new JPanel();
		// The cast holds because a new JPanel uses a FlowLayout by default; the gaps are zeroed so
		// the text pane fills the strip.
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setVgap(0);
		flowLayout.setHgap(0);
		panel.setBackground(Color.WHITE);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);

		txtVersion = new JTextPane();
		txtVersion.setText("");
		panel.add(txtVersion);
		// With opaque off, the black background is not painted and the panel's white shows
		// through.
		txtVersion.setOpaque(false);
		txtVersion.setBackground(new Color(0, 0, 0));

	}

	/**
	 * Builds the device subtree from the node list, and creates a live chart panel for each node
	 * that is already enabled. It ends by expanding the tree and trying to select the first node.
	 * A disconnected device throws before anything is changed.
	 */
	public void createTreeNodes() throws BusinessException {

		devicesServices = new ServicesFactoryImpl().getDeviceServices();

		if (!devicesServices.isConnected()) {
			Register.getLogger().debug("Error in createTreeNodes()");
			throw new BusinessException("Please, the device must be connected");
		}

		treeNodes.setCellRenderer(new JTreeRenderer());

		nodesServices = new ServicesFactoryImpl().getNodesServices();

		DefaultMutableTreeNode deviceNode;

		// Multi-channel devices get a label built from the node count; for example 8 nodes gives
		// "Stat8000", or "Stat8000P" for MULTISTATP. Other devices use the type name.
		if (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTAT)) {
			deviceNode = new DeviceTreeNode("Stat"
					+ new ServicesFactoryImpl().getDeviceServices().getNumberNodes() + "000");
		} else if (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTATP)) {
			deviceNode = new DeviceTreeNode("Stat"
					+ new ServicesFactoryImpl().getDeviceServices().getNumberNodes() + "000P");
		} else {
			deviceNode = new DeviceTreeNode(devicesServices.getDeviceType().getTypeName());
		}

		INode node = null;
		Iterator<INode> it = nodesServices.getNodes();
		while (it.hasNext()) {
			node = it.next();
			deviceNode.add(new NodeTreeNode(node));

			// USTATECL gets a multiple-curve chart panel and every other type gets a single one;
			// both are registered in MainFrame under the node ID string.
			if (node.isEnable()) {
				if (devicesServices.getDeviceType() == DeviceType.USTATECL) {
					MultipleGraphicChartPanel gPanel = MainFrame.getInstance().createMultipleGraphicChartPanel(
							String.valueOf(node.getID()),
							PersistenceUtils.getInstance().getMessages().getString("graphicspanel.livecurve"), false);
					ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
					// Graph type G puts a logarithmic x axis on the chart. Any other type gets a
					// linear axis with autoRangeIncludesZero off, so data from 0.2 to 0.8 is drawn
					// on a range near 0.2–0.8 rather than one stretched down to 0.
					if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
						final LogAxis logAxis = new LogAxis("");
						logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
						gPanel.getPlot().setDomainAxis(logAxis);
					} else {
						final NumberAxis numberAxis = new NumberAxis();
						numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
						numberAxis.setAutoRangeIncludesZero(false);
						gPanel.getPlot().setDomainAxis(numberAxis);
					}

					// Ponemos el eje x
					gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
					// Ponemos el eje y
					gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());
				} else {
					SingleGraphicChartPanel gPanel = MainFrame.getInstance().createGraphicChartPanel(
							String.valueOf(node.getID()),
							PersistenceUtils.getInstance().getMessages().getString("graphicspanel.livecurve"), false);
					ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
					if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
						final LogAxis logAxis = new LogAxis("");
						logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
						gPanel.getPlot().setDomainAxis(logAxis);
					} else {
						final NumberAxis numberAxis = new NumberAxis();
						numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
						numberAxis.setAutoRangeIncludesZero(false);
						gPanel.getPlot().setDomainAxis(numberAxis);
					}

					// Ponemos el eje x
					gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
					// Ponemos el eje y
					gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());
					// Only the single-chart branch sets the fonts and black label colour for axis
					// index 0; the multiple-chart branch keeps its defaults.
					gPanel.setRangeLabelFont(0, Globals.FONT_CURVES_AXIS);
					gPanel.setDomainLabelFont(0, Globals.FONT_CURVES_AXIS);

					gPanel.getChartPanel().getChart().getXYPlot().getDomainAxis().setLabelPaint(Color.BLACK);
					gPanel.getChartPanel().getChart().getXYPlot().getRangeAxis(0).setLabelPaint(Color.BLACK);
				}
			}
		}
		// The finished subtree is attached only after every child and chart exists, and is then
		// expanded so the nodes show.
		rootNode.add(deviceNode);
		JTreeUtils.expandAll(treeNodes);
		selectFirstEnableNode(deviceNode);
	}

	/**
	 * Select the first node if it is enabled
	 * 
	 * @throws BusinessException
	 */
	private void selectFirstEnableNode(DefaultMutableTreeNode deviceNode) throws BusinessException {
		// The loop runs only for i = 0, so only the first child is checked; if that node is
		// disabled, nothing is selected. A device with no children makes getChildAt throw.
		DefaultMutableTreeNode node = null;
		for (int i = 0; i < 1; i++) {// solo el primer nodo
			node = (DefaultMutableTreeNode) deviceNode.getChildAt(i);
			if (node instanceof NodeTreeNode) {
				if (nodesServices.getNode(((NodeTreeNode) node).getId()).isEnable()) {
					// The JTree selection and the selPath field are set together so a later
					// reloadTreeModelNode restores this choice. The selection change also fires
					// MyTreeSelectionListener, which updates the parameters.
					treeNodes.setSelectionPath(new TreePath(node.getPath()));
					this.selPath = new TreePath(node.getPath());
				}
			}
		}
	}

	/**
	 * Returns the selected node's ID, or null when nothing is selected or when the root or device
	 * row is selected.
	 */
	public Integer getSelectedNode() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeNodes.getLastSelectedPathComponent();
		if (node == null) {// si no hay ningun nodo seleccionado
			return null;
		}
		if (node instanceof NodeTreeNode) {
			return ((NodeTreeNode) node).getId();
		}

		return null;
	}

	public void resetTreeNode() {
		// Removes the device subtree at index 0; with an empty root this index does not exist and
		// the call throws.
		rootNode.remove(0);
		JTreeUtils.collapseAll(treeNodes);
		
		clearTxtVersion();

	}

	/**
	 * Selects the right-clicked row first, so getLastSelectedPathComponent matches the popup's
	 * target. Popups appear only while the device state is STOP, and a BusinessException from the
	 * state query is shown in an error dialog.
	 */
	private void createPopup(MouseEvent e, TreePath selPath) {
		treeNodes.setSelectionPath(selPath);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		try {
			if (devicesServices.getState().equals(DeviceState.STOP)) {
				if (node instanceof DeviceTreeNode) {
					createDevicePopup(e, (DeviceTreeNode) node);
				} else if (node instanceof NodeTreeNode) {
					createNodePopup(e, (NodeTreeNode) node);
				}
			}
		} catch (BusinessException be) {
			JOptionPane.showMessageDialog(null, be.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The INode and its ID are captured as final locals so the anonymous listeners below act on
	 * the node that was right-clicked. They do not act on whatever is selected when an item is
	 * chosen.
	 */
	private void createNodePopup(MouseEvent e, NodeTreeNode treeNode) throws BusinessException {
		Register.getLogger().debug("Create popup of node: " + treeNode.getId());

		final INode node = nodesServices.getNode(treeNode.getId());
		final int nodeId = treeNode.getId();

		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem enableMenuItem = new JMenuItem("Enable");
		enableMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					enableNode(node);
				} catch (BusinessException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		JMenuItem disableMenuItem = new JMenuItem("Disable");
		disableMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					disableNode(node);
				} catch (BusinessException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		JMenuItem disableAllButThisMenuItem = new JMenuItem("Disable all but this");
		disableAllButThisMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					MainFrame.getInstance().disableAllNodesButThis(node.getID());
				} catch (BusinessException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		JMenuItem iRCompensationMenuItem = new JMenuItem("iR compensation");
		iRCompensationMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					new IRCompensationDialog(nodeId);
				} catch (BusinessException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				} catch (ParseException e2) {
					JOptionPane.showMessageDialog(null, e2.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		JMenuItem selectTechnicMenuItem = new JMenuItem("Select technique");
		selectTechnicMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					loadTechnicToNode(node);

				} catch (BusinessException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}

		});

		// Item enablement depends on the device type. USTAT300, USTATECL and USTAT400 grey out the
		// three enable and disable items. On MULTISTAT and MULTISTATP, an enabled node used in the
		// multi-node has everything but iR compensation greyed. An enabled standalone node offers
		// Disable, Disable all but this and Select technique. A disabled node offers Enable and
		// Select technique. Any other type leaves every item enabled.
		switch (new ServicesFactoryImpl().getDeviceServices().getDeviceType()) {
		case USTAT300:
		case USTATECL:
		case USTAT400:
			enableMenuItem.setEnabled(false);
			disableMenuItem.setEnabled(false);
			disableAllButThisMenuItem.setEnabled(false);
			break;
		case MULTISTATP:
		case MULTISTAT:
			if (node.isEnable() && node.isUsedInMultiNode()) {
				enableMenuItem.setEnabled(false);
				disableMenuItem.setEnabled(false);
				disableAllButThisMenuItem.setEnabled(false);
				selectTechnicMenuItem.setEnabled(false);
			} else {
				if (node.isEnable() && !node.isUsedInMultiNode()) {
					enableMenuItem.setEnabled(false);
					disableMenuItem.setEnabled(true);
					disableAllButThisMenuItem.setEnabled(true);
					selectTechnicMenuItem.setEnabled(true);
				} else {
					enableMenuItem.setEnabled(true);
					disableMenuItem.setEnabled(false);
					disableAllButThisMenuItem.setEnabled(false);
					selectTechnicMenuItem.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}

		popupMenu.add(enableMenuItem);
		popupMenu.add(disableMenuItem);
		popupMenu.add(disableAllButThisMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(iRCompensationMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(selectTechnicMenuItem);
		// Shown at the click position on the component that received the event.
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Load the selected technique in a node
	 * 
	 * @param node
	 * @throws BusinessException
	 */
	private void loadTechnicToNode(final INode node) throws BusinessException {

		// The dialog uses YES_NO_OPTION but is compared with OK_OPTION; both constants are 0, so
		// choosing Yes passes.
		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(),
				"The curves of the selected nodes will be deleted.\nAre you sure to continue?", "Load curves",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {

			// The chosen option is read right after the dialog is constructed. The dialog is given
			// the node's type, for example to limit the techniques offered.
			NewTechniqueToNodeJdialog dialog = new NewTechniqueToNodeJdialog(null, true, node.getTypeNode());
			if (dialog.getSelectedOption().equals(OptionsDialogs.OK)) {
				// A disabled node is enabled first. enableNode can leave it disabled when the user
				// cancels the unsaved-curves prompt, so the state is checked again and the
				// technique is not applied.
				if (!node.isEnable()) {
					enableNode(node);
					if (!node.isEnable()) {
						return;
					}
				}
				// parametersPanel and graphicsPanel must be set by this point, because both are
				// used without a null check.
				nodesServices.setTechnicToNode(node.getID(), dialog.getSelectedTechnique().getTechnic());
				// reload the parameter pane
				parametersPanel.updateParameters(node);
				graphicsPanel.updateTree();

				// The node's existing chart is reused. Its curves are cleared and its x axis is
				// rebuilt for the new technique's graph type, using the same G/log or linear rule
				// as createTreeNodes.
				GraphicChartPanel gPanel = MainFrame.getInstance().getGraphicChartPanel(String.valueOf(node.getID()));
				gPanel.removeAllGraphicCurves();

				ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
				if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
					final LogAxis logAxis = new LogAxis("");
					logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
					gPanel.getPlot().setDomainAxis(logAxis);
				} else {
					final NumberAxis numberAxis = new NumberAxis();
					numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
					numberAxis.setAutoRangeIncludesZero(false);
					gPanel.getPlot().setDomainAxis(numberAxis);
				}
				// Ponemos el eje x
				gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
				// Ponemos el eje y
				gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());
			}
		}
	}

	private void createDevicePopup(MouseEvent e, DeviceTreeNode node) {

	}

	/**
	 * DefaultTreeModel.reload reports the whole tree as changed, so expansion and selection are
	 * reapplied afterwards. The version text is refreshed only when the device row's label equals
	 * "uStat400" exactly, including its case.
	 */
	public void reloadTreeModelNode() {
		((DefaultTreeModel) treeNodes.getModel()).reload();
		JTreeUtils.expandAll(treeNodes);
		treeNodes.setSelectionPath(selPath);
		
		TreeNode elemRoot = (TreeNode)treeNodes.getModel().getRoot();
		if (treeNodes.getModel().getChildCount(elemRoot)>0){
			TreeNode elemHijo1 = (TreeNode)treeNodes.getModel().getChild(elemRoot, 0);
			if (elemHijo1.toString().equals("uStat400")) {
				updateTxtVersion();
			}
		}
	}

	public void setParametersPanel(ParametersPanel parametersPanel) {
		this.parametersPanel = parametersPanel;
	}

	/**
	 * No selection returns silently, while a selected root or device row throws so the caller can
	 * report it.
	 */
	public void setEnableSelectedNode(boolean enable) throws BusinessException {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeNodes.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		if (node instanceof NodeTreeNode) {
			if (enable) {
				enableNode(nodesServices.getNode(((NodeTreeNode) node).getId()));
			} else {
				disableNode(nodesServices.getNode(((NodeTreeNode) node).getId()));
			}
		} else {
			throw new BusinessException("Please, select a node");
		}

	}

	/**
	 * Enables one node and creates its chart. A node used in the multi-node throws. An already
	 * enabled node falls through without change, because the second half of the inner test cannot
	 * be true once the first branch has been ruled out.
	 */
	public void enableNode(INode node) throws BusinessException {
		if (node.isUsedInMultiNode()) {
			throw new BusinessException("The node " + node.getName() + " is used by the multi-channel");
		} else {
			if (!node.isEnable() || node.isUsedInMultiNode()) {
				// MNode nodes first check that all curves are saved and, if not, ask the user.
				// Other node types are enabled without asking.
				if (node.getTypeNode() == TypeNode.MNode) {
					if (MainFrame.getInstance().areAllCurvesSaved()) {
						// The order is service state first, then a tree reload, then a new chart
						// panel under the node ID string, with axes picked by graph type as
						// elsewhere.
						nodesServices.setEnableNode(node.getID(), true);
						reloadTreeModelNode();
						SingleGraphicChartPanel gPanel = MainFrame.getInstance().createGraphicChartPanel(
								String.valueOf(node.getID()),
								PersistenceUtils.getInstance().getMessages().getString("graphicspanel.livecurve"),
								false);
						ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
						if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
							final LogAxis logAxis = new LogAxis("");
							logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							gPanel.getPlot().setDomainAxis(logAxis);
						} else {
							final NumberAxis numberAxis = new NumberAxis();
							numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							numberAxis.setAutoRangeIncludesZero(false);
							gPanel.getPlot().setDomainAxis(numberAxis);
						}
						gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
						gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());
					} else {
						int userAnswer = JOptionPane
								.showConfirmDialog(
										MainFrame.getInstance(),
										"Some curves have not been saved.\nIf you continue, those curves will be lost.\nAre you sure?",
										"Some curves have not been saved", JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.ERROR_MESSAGE);

						// Cancel leaves the node disabled and creates no chart; loadTechnicToNode
						// checks for this case.
						if (userAnswer == JOptionPane.OK_OPTION) {
							nodesServices.setEnableNode(node.getID(), true);
							reloadTreeModelNode();
							SingleGraphicChartPanel gPanel = MainFrame.getInstance().createGraphicChartPanel(
									String.valueOf(node.getID()),
									PersistenceUtils.getInstance().getMessages().getString("graphicspanel.livecurve"),
									false);
							ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
							if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
								final LogAxis logAxis = new LogAxis("");
								logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
								gPanel.getPlot().setDomainAxis(logAxis);
							} else {
								final NumberAxis numberAxis = new NumberAxis();
								numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
								numberAxis.setAutoRangeIncludesZero(false);
								gPanel.getPlot().setDomainAxis(numberAxis);
							}
							gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
							gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());
						}
					}
				} else {
					nodesServices.setEnableNode(node.getID(), true);
					reloadTreeModelNode();
					SingleGraphicChartPanel gPanel = MainFrame.getInstance().createGraphicChartPanel(
							String.valueOf(node.getID()),
							PersistenceUtils.getInstance().getMessages().getString("graphicspanel.livecurve"), false);
					ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
					if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
						final LogAxis logAxis = new LogAxis("");
						logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
						gPanel.getPlot().setDomainAxis(logAxis);
					} else {
						final NumberAxis numberAxis = new NumberAxis();
						numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
						numberAxis.setAutoRangeIncludesZero(false);
						gPanel.getPlot().setDomainAxis(numberAxis);
					}
					gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
					gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());
				}
			}
		}
	}

	/**
	 * Nodes used in the multi-node and nodes already disabled are left alone without an error.
	 */
	public void disableNode(INode node) throws BusinessException {
		if (node.isUsedInMultiNode()) {
			return;
		} else {
			if (!node.isEnable()) {
				return;
			}
			// The node is disabled in the service only when MainFrame reports that its chart panel
			// was removed. A false result leaves the node enabled and the tree unchanged.
			if (MainFrame.getInstance().removeGraphicChartPanel(String.valueOf(node.getID()))) {
				nodesServices.setEnableNode(node.getID(), false);
				reloadTreeModelNode();
			}
		}
	}

	/**
	 * Enables or disables all standalone nodes in one batch. Nodes used in the multi-node and
	 * nodes of type MNode are skipped. Unless a script is running, unsaved curves trigger a single
	 * confirmation, and cancelling it changes nothing.
	 */
	public void setEnableAllNodes(boolean enable) throws BusinessException {
		Iterator<INode> nodes = nodesServices.getNodes();
		List<Integer> nodesToEnableOrDisable = new ArrayList<Integer>();
		List<Integer> graphicsToRemove = new ArrayList<Integer>();

		if (!MainFrame.getInstance().areAllCurvesSaved() && !MainFrame.getInstance().isRunningScript()) {
			int userAnswer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
					"Some curves have not been saved.\nIf you continue, those curves will be lost.\nAre you sure?",
					"Some curves have not been saved", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
			if (userAnswer != JOptionPane.OK_OPTION) {
				return;
			}
		}

		while (nodes.hasNext()) {
			INode node = nodes.next();
			if (!node.isUsedInMultiNode() && !node.getTypeNode().equals(TypeNode.MNode)) {
				// Every eligible ID goes into the batch, including nodes already in the target
				// state; only chart creation and removal depend on the current state.
				nodesToEnableOrDisable.add(node.getID());

				if (enable) {
					if (!node.isEnable()) {
						// When enabling, charts are created only for nodes that are currently
						// disabled, and this happens before the batch service call.
						SingleGraphicChartPanel gPanel = MainFrame.getInstance().createGraphicChartPanel(
								String.valueOf(node.getID()),
								PersistenceUtils.getInstance().getMessages().getString("graphicspanel.livecurve"),
								false);
						ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
						if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
							final LogAxis logAxis = new LogAxis("");
							logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							gPanel.getPlot().setDomainAxis(logAxis);
						} else {
							final NumberAxis numberAxis = new NumberAxis();
							numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							numberAxis.setAutoRangeIncludesZero(false);
							gPanel.getPlot().setDomainAxis(numberAxis);
						}
						gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
						gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());

					}
				} else {
					if (node.isEnable()) {
						// When disabling, only nodes that are enabled now are remembered, because
						// their charts can be removed only after the batch call.
						graphicsToRemove.add(node.getID());
					}
				}
			}
		}

		// Enable or disable the nodes
		nodesServices.setEnableNodes(nodesToEnableOrDisable, enable);

		// Remove the graphics of the disabled nodes
		for (Integer nodeID : graphicsToRemove) {
			// Curves are cleared before removal; the result of removeGraphicChartPanel is not
			// checked here.
			MainFrame.getInstance().getGraphicChartPanel(String.valueOf(nodeID)).removeAllGraphicCurves();
			MainFrame.getInstance().removeGraphicChartPanel(String.valueOf(nodeID));
		}

		// if we are disabling all the nodes and the last node is enabled we
		// need to disable it and remove the graphic
		if (!enable) {
			// not needed for uStat400, uStatECL and uStat300
			if (!devicesServices.getDeviceType().equals(DeviceType.USTAT400) && !devicesServices.getDeviceType().equals(DeviceType.USTATECL) && !devicesServices.getDeviceType().equals(DeviceType.USTAT300)) {
				// On the multi-channel types, the node whose ID equals the node count (8 on an
				// eight-node device) is disabled on its own. It was not in the batch because it is
				// either used in the multi-node or of type MNode.
				INode node = nodesServices.getNode(devicesServices.getNumberNodes());
				if (node.isEnable()) {
					nodesServices.setEnableNode(node.getID(), false);
					MainFrame.getInstance().getGraphicChartPanel(String.valueOf(node.getID()))
							.removeAllGraphicCurves();
					MainFrame.getInstance().removeGraphicChartPanel(String.valueOf(node.getID()));
				}
			}
		}

		// reload the tree
		reloadTreeModelNode();
		graphicsPanel.updateTree();
	}

	public void setTechniqueToSelectedNode() throws BusinessException {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treeNodes.getLastSelectedPathComponent();
		if (treeNode == null) {
			return;
		}
		if (treeNode instanceof NodeTreeNode) {
			loadTechnicToNode(nodesServices.getNode(((NodeTreeNode) treeNode).getId()));
		} else {
			throw new BusinessException("Please, select a node");
		}
	}

	/**
	 * Asks for confirmation and a technique, then enables every eligible node through
	 * setEnableAllNodes and gives the technique to each enabled standalone SNode. If the user
	 * cancels the unsaved-curves prompt inside setEnableAllNodes, only the SNodes that were
	 * already enabled receive the technique.
	 */
	public void setTechniqueToAllNodes() throws BusinessException {
		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(),
				"All curves will be deleted.\n Are you sure to continue?", "Load curves", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		} else {
			NewTechniqueToNodeJdialog dialog = new NewTechniqueToNodeJdialog(null, true, TypeNode.SNode);
			if (dialog.getSelectedOption().equals(OptionsDialogs.OK)) {
				// The iterator is taken before setEnableAllNodes runs; each node's enabled state
				// is read again inside the loop.
				Iterator<INode> nodes = nodesServices.getNodes();

				setEnableAllNodes(true);

				while (nodes.hasNext()) {
					INode node = nodes.next();
					// MNode nodes and nodes used in the multi-node keep their current technique.
					if (node.isEnable() && node.getTypeNode().equals(TypeNode.SNode) && !node.isUsedInMultiNode()) {
						nodesServices.setTechnicToNode(node.getID(), dialog.getSelectedTechnique().getTechnic());

						// Reset the graphic
						GraphicChartPanel gPanel = MainFrame.getInstance().getGraphicChartPanel(
								String.valueOf(node.getID()));
						gPanel.removeAllGraphicCurves();
						ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
						if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
							final LogAxis logAxis = new LogAxis("");
							logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							gPanel.getPlot().setDomainAxis(logAxis);
						} else {
							final NumberAxis numberAxis = new NumberAxis();
							numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							numberAxis.setAutoRangeIncludesZero(false);
							gPanel.getPlot().setDomainAxis(numberAxis);
						}
						gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
						gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());
					}
				}
				reloadTreeModelNode();
				graphicsPanel.updateTree();
			}
		}
	}

	/**
	 * Same as setTechniqueToAllNodes, without the bulk enable step, so disabled nodes keep their
	 * technique.
	 */
	public void setTechniqueToAllEnabledNodes() throws BusinessException {
		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(),
				"All curves will be deleted.\n Are you sure to continue?", "Load curves", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		} else {
			NewTechniqueToNodeJdialog dialog = new NewTechniqueToNodeJdialog(null, true, TypeNode.SNode);
			if (dialog.getSelectedOption().equals(OptionsDialogs.OK)) {
				Iterator<INode> nodes = nodesServices.getNodes();
				while (nodes.hasNext()) {
					INode node = nodes.next();
					if (node.isEnable() && node.getTypeNode().equals(TypeNode.SNode) && !node.isUsedInMultiNode()) {
						nodesServices.setTechnicToNode(node.getID(), dialog.getSelectedTechnique().getTechnic());

						// Reset the graphic
						GraphicChartPanel gPanel = MainFrame.getInstance().getGraphicChartPanel(
								String.valueOf(node.getID()));
						gPanel.removeAllGraphicCurves();
						ITypeGraph ItypeGraph = node.getTechnic().getTypeGraph();
						if (ItypeGraph.getTypeGraph() == TypeGraphEnum.G) {
							final LogAxis logAxis = new LogAxis("");
							logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							gPanel.getPlot().setDomainAxis(logAxis);
						} else {
							final NumberAxis numberAxis = new NumberAxis();
							numberAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
							numberAxis.setAutoRangeIncludesZero(false);
							gPanel.getPlot().setDomainAxis(numberAxis);
						}
						gPanel.setXLabel(node.getTechnic().getTypeGraph().getXLabel());
						gPanel.setYLabel(node.getTechnic().getTypeGraph().getYLabel());

					}
				}
				reloadTreeModelNode();
				graphicsPanel.updateTree();
			}
		}
	}

	public void setGraphicsPanel(GraphicsPanel graphicsPanel) {
		this.graphicsPanel = graphicsPanel;
	}

	/**
	 * Does nothing if parametersPanel is null, nothing is selected, or the device is disconnected.
	 * Errors while loading the node are shown in a dialog, while an error from the connection
	 * check is only printed.
	 */
	public void updateParameters() {
		if (parametersPanel != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeNodes.getLastSelectedPathComponent();
			try {
				if (node == null || !devicesServices.isConnected()) {
					return;
				}
				if (node instanceof NodeTreeNode) {
					try {
						INode iNode = nodesServices.getNode(((NodeTreeNode) node).getId());
						parametersPanel.updateParameters(iNode);
					} catch (BusinessException be) {
						JOptionPane.showMessageDialog(null, be.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fires on every selection change, including programmatic ones in selectFirstEnableNode and
	 * reloadTreeModelNode, so the parameters follow the selection however it was set.
	 */
	private class MyTreeSelectionListener implements TreeSelectionListener {
		public MyTreeSelectionListener() {
		}

		public void valueChanged(TreeSelectionEvent e) {
			updateParameters();
		}
	}

	private class TreeMouseListener extends MouseAdapter {
		/**
		 * The modifiers are compared for exact equality, so a click made while holding Shift or
		 * Ctrl adds extra bits, matches neither case and is ignored.
		 */
		public void mouseClicked(MouseEvent e) {
			int modifier = e.getModifiers();

			// get the coordinates of the mouse click
			selPath = treeNodes.getPathForLocation(e.getX(), e.getY());

			if (selPath != null) {
				switch (modifier) {
				case MouseEvent.BUTTON3_MASK:// right button for creating the
												// popups

					createPopup(e, selPath);
					break;

				case MouseEvent.BUTTON1_MASK:// left button
					// Actualización del txtVersion
					String sSelPath = selPath.toString();
					// The path string lists every component from the root down, so clicking the
					// uStat400 device row or any node under it refreshes the version text. This
					// check ignores case, unlike the one in reloadTreeModelNode.
					if (sSelPath.toLowerCase().contains("ustat400")) {
						updateTxtVersion();
					}

					// If the click also changed the selection, the selection listener may already
					// have run this update.
					updateParameters();

					break;
				}
			}

		}
	}
	
	/**
	 * Runs GetVersionsAction through the shared executor and treats its result as a String. When a
	 * BusinessException is thrown, the pane shows the exception message instead.
	 */
	public void updateTxtVersion() {
		String sVersion;
		
		try {

			sVersion = (String) ActionExecutorImpl.getInstance().execute(new GetVersionsAction());

		} catch (BusinessException e1) {
			sVersion = e1.getMessage();
		}		
		
		txtVersion.setText(sVersion);
		
	}
	
	public void clearTxtVersion() {
		txtVersion.setText("");
	}

}
