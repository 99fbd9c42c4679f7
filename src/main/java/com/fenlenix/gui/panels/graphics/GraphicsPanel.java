/*
 * Shows a single-selection Swing tree of curves, grouped under a device subtree, a determination
 * subtree and a subtree of loaded curve files, and links that tree to MainFrame's chart panels and
 * to an optional parameters panel. updateTree rebuilds every subtree on the event thread from the
 * curves, device and nodes services, and colors each curve row with the color its graphic curve
 * has in the matching chart panel. The tree selection drives everything else: selecting a row
 * refreshes parameters and focuses a chart, a right-click on a curve opens a context menu whose
 * actions call MainFrame, and the removal and query methods all read the last selected row. Tree
 * rows and chart panels share string ids, and that shared id is how a row is matched to its panel
 * and how rows are found again for selection.
 */
package com.fenlenix.gui.panels.graphics;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.utils.JTreeUtils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphAImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphBImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphCImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphDImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphGImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphHImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Titled panel holding the curve tree; the tree it owns keeps one root for the panel's whole life,
 * and that root is emptied and refilled in place on each rebuild instead of being replaced.
 */
public class GraphicsPanel extends AbstractTitleJPanel {

	// MEMBERS - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private static final long serialVersionUID = 1L;
	/**
	 * Scroll pane wrapping treeNodes; it is the panel's only child, so the 1x1 grid layout gives
	 * it the whole panel area.
	 */
	private JScrollPane scrollPanel;
	/**
	 * The tree that every selection-based method reads; its selection model allows one path only,
	 * so getLastSelectedPathComponent is either the single selected row or null.
	 */
	private JTree treeNodes;
	/**
	 * Root passed to the JTree at construction; resetTreeNode empties it and updateTree appends
	 * fresh subtrees, so the tree model's root object never changes.
	 */
	private DefaultMutableTreeNode rootNode;
	/**
	 * Assigned afresh each time createDeviceTree runs, so it stays null until a device tree has
	 * been built for a connected device.
	 */
	private INodesServices nodesServices;
	/**
	 * Assigned inside the task that updateTree queues; createPopup reads it, so right-click
	 * handling depends on at least one rebuild having run first.
	 */
	private IDeviceServices devicesServices;
	/**
	 * Optional target for the selected curve's parameters; updateParameters does nothing while
	 * this is null.
	 */
	private ParametersPanel parametersPanel;
	/**
	 * Fetched once in the constructor and used for all curve lookups and removals: getCurve for
	 * node and file curves, getCurveDetermination for determination curves.
	 */
	private ICurvesServices curvesServices;
	/**
	 * Localized strings for menu labels and error dialog titles, read once when the panel is
	 * created.
	 */
	private ResourceBundle messages = PersistenceUtils.getInstance()
			.getMessages();

	// CONSTRUCTORS - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * Tree view of the same panel. The listeners and panels are independent
	 * from the treeView
	 * 
	 * @param id
	 * @param title
	 * @throws BusinessException
	 */
	public GraphicsPanel(String id, String title) throws BusinessException {
		super(id, title);
		// A 1x1 grid makes the single scroll pane fill the whole panel whatever its size.
		setLayout(new GridLayout(1, 1));

		rootNode = new RootTreeNode();

		treeNodes = new JTree(rootNode);
		// The mouse listener handles popups and panel focus, and the selection listener refreshes
		// parameters; a left click that changes the selection therefore runs updateParameters
		// twice, once from each listener.
		treeNodes.addMouseListener(new TreeMouseListener());
		treeNodes.addTreeSelectionListener(new MyTreeSelectionListener());

		// Single selection keeps getLastSelectedPathComponent unambiguous for removeSelectedCurve,
		// removeNonSelectedCurves, getSelectedCurve and updateParameters.
		treeNodes.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeNodes.setCellRenderer(new JTreeRenderer());

		scrollPanel = new JScrollPane(treeNodes);
		add(scrollPanel);
		// No parameters panel until setParametersPanel is called, which makes parameter updates a
		// no-op in the meantime.
		parametersPanel = null;
		// Curves services come from a new factory once here, while the device and nodes services
		// are fetched again on every rebuild.
		curvesServices = (new ServicesFactoryImpl()).getCurvesServices();
	}

	/**
	 * It populates the tree
	 * 
	 * @throws BusinessException
	 */
	public synchronized void updateTree() throws BusinessException {

		// Logged before scheduling, so the log line does not mean the tree has already been
		// rebuilt.
		Register.getLogger().debug("GraphicsPanel::updateTree()");

		// The rebuild is queued on the event dispatch thread, so this method returns before the
		// tree changes and synchronized only covers the scheduling; a caller that reads the tree
		// right after calling it still sees the old rows.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				// The root is emptied first so the subtrees below are appended in a fixed order:
				// the device subtree when connected, then determination, then files.
				resetTreeNode();

				// Device services are fetched anew on each rebuild and kept in the field, where
				// createPopup later reads the connection state and device state.
				devicesServices = (new ServicesFactoryImpl())
						.getDeviceServices();

				// Each subtree is built inside its own try, so a BusinessException from one, for
				// example a disconnect between the check and createDeviceTree, only leaves that
				// subtree out and the others are still added.
				try {
					// If we aren't connected, device node won't be added
					if (devicesServices.isConnected()) {
						rootNode.add(createDeviceTree());
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}

				try {
					rootNode.add(createDeterminationTree());
				} catch (BusinessException e) {
					e.printStackTrace();
				}

				try {
					rootNode.add(createFileGraphicNode());
				} catch (BusinessException e) {
					e.printStackTrace();
				}

				// Nodes appended directly to DefaultMutableTreeNode do not notify the model, so
				// the model is reloaded once all three subtrees are in place; reloading collapses
				// rows, hence the expandAll right after it.
				reloadTreeModelNode();
				JTreeUtils.expandAll(treeNodes);

				// MainFrame is notified only after the tree has been rebuilt and expanded, still
				// on the event thread.
				MainFrame.getInstance().updateTreeMeasurements();

			}
		});
	}
	
	
	/**
	 * Create the subtree with the loadded files
	 * @return
	 * @throws BusinessException
	 */
	private DefaultMutableTreeNode createFileGraphicNode() throws BusinessException{
		
		// Container node holding one FileTreeNode per loaded curves file, each of which holds one
		// CurveTreeNode per curve in that file.
		DefaultMutableTreeNode fileGraphicTreeNode = new FileGraphicTreeNode();

		Iterator<ICurvesFile> curvesFiles = curvesServices.getCurvesFiles();
	
		ICurvesFile curvesFile = null;
		FileTreeNode fileNode = null;
		ICurve curve = null;
		Iterator<ICurve> curvesIt = null;
		IGraphicCurve graphicCurve = null;
		GraphicChartPanel panel = null;
		Color curveColor = null;
		
		while(curvesFiles.hasNext()){
			curvesFile = curvesFiles.next();
			// The file row takes the curves file id, the same id MainFrame uses for that file's
			// chart panel, which lets setFocusPanel and removeSelectedCurve find the panel from
			// the row later.
			fileNode = new FileTreeNode(curvesFile.getId(),curvesFile.getFileName());
			// We need to get the graphic panel to obtain the color of each curve
	       panel = MainFrame.getInstance().getGraphicChartPanel(curvesFile.getId());
	       
	       curvesIt = curvesFile.getCurves();
	       while(curvesIt.hasNext()){
	    	   curve = curvesIt.next();
	    	   // Each curve's row color comes from its graphic curve in the file's chart panel; a
	    	   // curve without one gets white. For a file with curves 7 and 9 where the panel only
	    	   // holds graphic curve 7, row 7 gets the chart color and row 9 white.
	    	   graphicCurve = panel.getGraphicCurve(curve.getID());
	    	   if(graphicCurve == null){
	                curveColor = Color.WHITE;
	    	   }else{
	    		   curveColor = graphicCurve.getColor();    		   
	    	   }
	    	   // Curve ids are stored in rows as decimal strings; getSelectedCurve,
	    	   // updateParameters and removeSelectedCurve parse them back into numbers.
	    	   fileNode.add(new CurveTreeNode(String.valueOf(curve.getID()),
	                   					curve.getName(),
	                   					curveColor));
	       }
	       
	       // The file row is attached only after all its curve rows are added, so each file
	       // appears complete or not at all within this loop.
	       fileGraphicTreeNode.add(fileNode); 
			
		}
		
		return fileGraphicTreeNode;
		
	}

	/**
	 * It creates the devices tree list with a graphic curves if they have any
	 * curve
	 * 
	 * @return
	 * @throws BusinessException
	 */
	private synchronized DefaultMutableTreeNode createDeviceTree()
			throws BusinessException {
		// If device isn't connected it generates an exception
		if (!devicesServices.isConnected()) {
			// updateTree already checks the connection before calling here, so this path is
			// reached only when the device disconnects in between or when another caller skips
			// that check.
			Register.getLogger().debug("Error in createDeviceTree()");
			throw new BusinessException(messages.getString("graphicspanel.error1"));
		}

		Iterator<INode> it;
		// Nodes services are fetched on every device rebuild and kept in the field.
		nodesServices = (new ServicesFactoryImpl()).getNodesServices();

		// The device row is labelled with the device id, or with "Device" when the service reports
		// no id.
		DefaultMutableTreeNode deviceNode = new DeviceTreeNode(
				devicesServices.getDeviceID() == null ? "Device" : devicesServices.getDeviceID());
		INode node = null;
		DefaultMutableTreeNode nodeNode = null;

		// Adds nodes to current device
		it = nodesServices.getNodes();
		while (it.hasNext()) {
			node = it.next();
			// Only nodes that are enabled and not used inside a multi-node get a row; every other
			// node, with all its curves, is left out of the tree.
			if (node.isEnable() && !node.isUsedInMultiNode()) {
				nodeNode = new NodeTreeNode(node);
				deviceNode.add(nodeNode);
				// The node row is attached before its curves are added; addCurvesToTreeNode reads
				// the row's id both to fetch the node's curves and to find its chart panel.
				addCurvesToTreeNode(nodeNode);
			}
		}
		return deviceNode;
	}

	/**
	 * It creates the determination tree list with the curves and the
	 * GraphicChartPanel them have
	 * 
	 * @return
	 * @throws BusinessException
	 */
	private synchronized DefaultMutableTreeNode createDeterminationTree()
			throws BusinessException {
		Register.getLogger().debug("GraphicsPanel::createDeterminationTree()");

		// Failures while adding determination curves are handled inside
		// addCurvesToDeterminationNode, so this node is always returned, possibly with no
		// children.
		DeterminationTreeNode detNode = new DeterminationTreeNode();

		// Adds the curves to Determination node
		addCurvesToDeterminationNode(detNode);
		return detNode;
	}

	/**
	 * It adds to a tree node all valid curves
	 */
	private synchronized void addCurvesToTreeNode(
			DefaultMutableTreeNode nodeNode) {
		Iterator<ICurve> curves;
		ICurve curve;
		try {

			// The node row's id string is parsed as an Integer for the service call while the same
			// string keys the chart panel; a non-numeric id throws NumberFormatException, which
			// the generic catch below only prints. The cast requires a NodeTreeNode argument.
			curves = this.curvesServices.getCurvesOfNode(Integer
					.valueOf(((NodeTreeNode) nodeNode).getId()));
			
			GraphicChartPanel panel = MainFrame.getInstance()
					.getGraphicChartPanel(((NodeTreeNode) nodeNode).getId());
			// With no chart panel registered for this node, the row is left without curve rows
			// even when the service returned curves.
			if (panel == null) {
				return;
			}
			IGraphicCurve graphicCurve;
			Color curveColor = null;
			while (curves.hasNext()) {
				curve = curves.next();
				graphicCurve = panel.getGraphicCurve(curve.getID());
				if (graphicCurve == null) {
					// Curves without a graphic curve get blue with alpha 0, which is fully
					// transparent, instead of the chart color.
					curveColor = new Color(Color.BLUE.getRed(),
							Color.BLUE.getGreen(), Color.BLUE.getBlue(), 0);
				} else {
					curveColor = graphicCurve.getColor();
				}
				nodeNode.add(new CurveTreeNode(String.valueOf(curve.getID()),
						curve.getName(), curveColor));
			}
		} catch (BusinessException e) {
			// Business errors are shown in a modal error dialog with no parent; any other
			// exception is only printed. Either way the node keeps whatever curve rows were added
			// before the failure.
			JOptionPane.showMessageDialog(null, e.getMessage(),
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * It adds to a tree node all valid determination curves
	 */
	private synchronized void addCurvesToDeterminationNode(
			DefaultMutableTreeNode nodeNode) {
		Iterator<ICurve> curves;
		ICurve curve = null;

		try {
			Register.getLogger().debug(
					"GraphicsPanel::addCurvesToDeterminationNode()");

			// Determination curves come from their own service call, separate from per-node
			// curves.
			curves = this.curvesServices.getCurvesDetermination();
			// We need to get the graphic panel to obtain the color of each
			// curve
			GraphicChartPanel panel = MainFrame.getInstance()
					.getGraphicChartPanel("curves");

			// All determination curves are drawn in the chart panel registered under "curves";
			// when that panel does not exist the determination row stays empty.
			if (panel == null) {
				return;
			}
			IGraphicCurve graphicCurve;
			Color curveColor = null;
			while (curves.hasNext()) {
				curve = curves.next();
				graphicCurve = panel.getGraphicCurve(curve.getID());
				if (graphicCurve == null) {
					// Same rule as node curves: a curve missing from the chart gets fully
					// transparent blue.
					curveColor = new Color(Color.BLUE.getRed(),
							Color.BLUE.getGreen(), Color.BLUE.getBlue(), 0);
				} else {
					curveColor = graphicCurve.getColor();
				}
				// These rows are CurveDeterminationTreeNode rather than CurveTreeNode; that type
				// is how the popup, removal and parameter code tell determination curves apart and
				// choose getCurveDetermination over getCurve.
				nodeNode.add(new CurveDeterminationTreeNode(String
						.valueOf(curve.getID()), curve.getName(), curveColor));
			}
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(),
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * It resets the tree node everytime it is updated
	 */
	public synchronized void resetTreeNode() {
		// The child count is read once and index 0 is removed that many times, because each
		// removal shifts the remaining children down; with 3 children, removing index 0 three
		// times empties the root.
		int childs = rootNode.getChildCount();
		for (int i = 0; i < childs; i++) {
			rootNode.remove(0);
		}
		// Collapsing after emptying the root; updateTree expands again once the new subtrees are
		// loaded.
		JTreeUtils.collapseAll(treeNodes);
	}

	// TREE MOUSE LISTENER - - - - - - - - - - - - - - - - - - - - - - - - - -

	private class MyTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Any selection change, whether from a click, the keyboard, selectNodeId or createPopup's
		 * setSelectionPath, refreshes the parameters panel.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			updateParameters();
		}
	}

	/**
	 * Handles right-click popups and left-click parameter refresh for tree rows, then always
	 * updates which chart panel is focused.
	 */
	private class TreeMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// The modifiers are compared for equality with a single button mask, so a click made
			// while a modifier key such as Shift is held matches neither case and only the focus
			// update below runs.
			int modifier = e.getModifiers();
			// A click outside any row gives a null path and skips both the popup and the parameter
			// refresh.
			TreePath selPath = treeNodes.getPathForLocation(e.getX(), e.getY());
			if (selPath != null) {
				switch (modifier) {
				case InputEvent.BUTTON3_MASK:
					createPopup(e, selPath);
					break;
				case InputEvent.BUTTON1_MASK:
					updateParameters();
					break;
				default:
					break;
				}
			}
			// Runs after every click, including clicks on empty space, and acts on whichever row
			// is currently selected rather than the clicked point.
			setFocusPanel();
		}
	}

	/**
	 * If a curve is selected, the graphic chart panel that it has as parent
	 * will be focused. If a node is selected, it will focus the curves panel of
	 * that node
	 */
	private void setFocusPanel() {

		// Works from the current selection, so it relies on the selection already having been
		// updated by the click.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeNodes
				.getLastSelectedPathComponent();
		DefaultMutableTreeNode parent;

		if (node != null) {
			// For a curve row, the focused panel is the one keyed by its parent row's id; a parent
			// of any other type, such as the determination row, focuses no panel.
			if (node instanceof CurveTreeNode) {
				parent = (DefaultMutableTreeNode) node.getParent();
				if (parent instanceof NodeTreeNode) {
					MainFrame
							.getInstance()
							.setFocusedPanel(
									((NodeTreeNode) parent).getId());

				} else if (parent instanceof FileTreeNode) {
					MainFrame.getInstance().setFocusedPanel(
							((FileTreeNode) parent).getId());
				}
			} else if (node instanceof CurveDeterminationTreeNode) {
				// Determination curve rows follow the same parent rule as ordinary curve rows.
				parent = (DefaultMutableTreeNode) node.getParent();
				if (parent instanceof NodeTreeNode) {
					MainFrame
							.getInstance()
							.setFocusedPanel(
									((NodeTreeNode) parent).getId());

				} else if (parent instanceof FileTreeNode) {
					MainFrame.getInstance().setFocusedPanel(
							((FileTreeNode) parent).getId());
				}
			} else if (node instanceof NodeTreeNode) {
				// For a node row its own chart panel is focused and then its first graphic curve
				// is selected, which moves the tree selection from the node row to a curve row and
				// so fires the selection listener.
				MainFrame.getInstance().setFocusedPanel(
						((NodeTreeNode) node).getId());
				selectFirstCurveOfNode(((NodeTreeNode) node).getId());
			} else if (node instanceof FileTreeNode) {
				// File rows are handled like node rows, using the file id as the chart panel key.
				MainFrame.getInstance()
						.setFocusedPanel(((FileTreeNode) node).getId());
				selectFirstCurveOfNode(((FileTreeNode) node).getId());
			}
		}
	}

	/**
	 * It selects the first curve of a Node or corrosion
	 * 
	 * @param id
	 */
	private synchronized void selectFirstCurveOfNode(String id) {
		// The id given is the chart panel key, that is, a node or file row's id.
		GraphicChartPanel gChartPanel = MainFrame.getInstance()
				.getGraphicChartPanel(id);
		// No chart panel for that id leaves the tree selection as it is.
		if (gChartPanel == null) {
			return;
		}
		IGraphicCurve gCurve = null;
		Iterator<IGraphicCurve> gCurvesIt = gChartPanel.getGraphicCurves();
		// Only the first graphic curve in the panel's iteration order is used; an empty panel
		// leaves gCurve null and the selection unchanged.
		if (gCurvesIt.hasNext()) {
			gCurve = gCurvesIt.next();
		}

		if (gCurve != null) {
			// The curve is found in the tree by its id as a string through the breadth-first
			// search of selectNodeId.
			selectNodeId(String.valueOf(gCurve.getId()));
		}
	}

	/**
	 * Rigth click in any device, node or curve.
	 * 
	 * @param e
	 * @param selPath
	 */
	private void createPopup(MouseEvent e, TreePath selPath) {
		// Selecting the clicked row first makes getSelectedCurve and
		// getGraphicChartPanelOfSelectedCurve report the right-clicked curve while its menu is
		// open.
		treeNodes.setSelectionPath(selPath);
		Object selectedItem = selPath.getLastPathComponent();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedItem;

		try {
			// A menu appears only when no device is connected or the device state is STOP, and
			// only for curve rows; right-clicks on device, node, file or determination rows, or
			// while the device is in another state, just select the row.
			if (!devicesServices.isConnected()
					|| devicesServices.getState().equals(DeviceState.STOP)) {
				if (node instanceof CurveTreeNode) {
					createCurvePopup(e, (CurveTreeNode) node);
				} else if (node instanceof CurveDeterminationTreeNode) {
					createCurveDeterminationPopup(e,
							(CurveDeterminationTreeNode) node);
				}
			}
		} catch (BusinessException be) {
			// Business errors, including those thrown while building either popup, are shown in an
			// error dialog; other exceptions are only printed and no menu appears.
			JOptionPane.showMessageDialog(null, be.getMessage(),
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * It creates the popup when right click is done on a graphic curve of a
	 * normal node
	 * 
	 * @param e
	 * @param node
	 * @throws BusinessException
	 */
	private void createCurvePopup(MouseEvent e, CurveTreeNode node)
			throws BusinessException {

		// Curve row ids are decimal strings; a non-decimal id throws NumberFormatException out of
		// this method, which createPopup's generic catch prints.
		long id = Long.parseLong(node.getId());

		Register.getLogger().debug("Create popup of curve: " + id);
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem changeNameMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.changename")
				+ "...");
		changeNameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts through MainFrame, which works on the curve selected in this tree.
				MainFrame.getInstance().changeCurveName();
			}
		});
		JMenuItem visibilityMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.visibility"));
		visibilityMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileCurve();
				// After a visibility change through MainFrame the tree model is reloaded and
				// re-expanded so the rows redraw with the new state.
				reloadTreeModelNode();
			}
		});
		JMenuItem visibleAllCurvesMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.allvisible"));
		visibleAllCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileAllCurves(true);
				reloadTreeModelNode();
			}
		});
		JMenuItem nonVisibleAllCurvesMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.curves.allinvisible"));
		nonVisibleAllCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileAllCurves(false);
				reloadTreeModelNode();
			}
		});
		JMenuItem visibleAllButThisCurvesMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.visibleallbutthis"));
		visibleAllButThisCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileAllCurvesButThis(true);
				reloadTreeModelNode();
			}
		});
		JMenuItem nonVisibleAllButThisCurvesMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.invisibleallbutthis"));
		nonVisibleAllButThisCurvesMenuItem
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						MainFrame.getInstance().setVisibileAllCurvesButThis(
								false);
						reloadTreeModelNode();
					}
				});
		JMenuItem eraseSelectedCurveMenuItem = new JMenuItem("Erase");
		eraseSelectedCurveMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().eraseSelectedCurve();
				// The tree model is reloaded after erasing, but new or removed rows only come from
				// a full rebuild through updateTree.
				reloadTreeModelNode();
			}
		});
		JMenuItem eraseAllButThisMenuItem = new JMenuItem("Erase all but this");
		eraseAllButThisMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().eraseAllCurvesButSelected();
				reloadTreeModelNode();
			}
		});
		JMenuItem changeColorMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.colour")
				+ "...");
		changeColorMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().changeColorCurve();
				// Reloading after a color change lets the rows pick up the curve's new color from
				// the renderer.
				reloadTreeModelNode();
			}
		});
		JMenuItem exportMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.exportselected")
				+ "...");
		exportMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().exportSelectedCurve();
			}
		});
		JMenuItem exportAllNodeCurvesItem = new JMenuItem(
				messages.getString("mainframe.menu.curves.exportalldeterminationcurves")
						+ "...");
		exportAllNodeCurvesItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().exportAllNodeCurves();
			}
		});
		JMenuItem copyToClipboardMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.curves.copytoclipboard"));
		copyToClipboardMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().copyToClipBoardSelectedCurve();
			}
		});

		// INICIO SUBMENU OPERACIONES - - - - - - - - - - - - - - - - - - - -
		JMenu operationsMenu = new JMenu("Operations");
		JMenuItem substractCurvesMenuItem = new JMenuItem("Subtract...");
		operationsMenu.add(substractCurvesMenuItem);
		substractCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each item in this operations group only forwards to a MainFrame action on the
				// selected curve; this class keeps no state for them.
				MainFrame.getInstance().substractSelectedCurve();
			}
		});

		JMenuItem smoothMenuItem = new JMenuItem("Smooth...");
		operationsMenu.add(smoothMenuItem);
		smoothMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().smoothSelectedCurve();
			}
		});

		JMenuItem primitivesMenuItem = new JMenuItem("Primitives");
		operationsMenu.add(primitivesMenuItem);
		primitivesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().createPrimitives();
			}
		});

		// CORROSION
		JMenuItem corrosionMenuItem = new JMenuItem("Corrosion Analysis");
		corrosionMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().corrosionAnalysis();
			}
		});

		// ERASE CORROSION LINES
		JMenuItem eraseCorrosionLinesMenuItem = new JMenuItem(
				"Erase Corrosion lines");
		eraseCorrosionLinesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().clearCorrosionLinesInSelectedCurveAction();
			}
		});

		// FIN SUBMENU OPERATIONS - - - - - - - - - - - - - - - - - - -

		// INICIO SUBMENU DE TIPOS DE GRAFICA - - - - - - - - - - - - - -
		JMenu typeGraphMenu = null;
		String sTechnique;
		try {
		    // The technique name is lowercased and tested for a "psa" prefix; any exception along
		    // the call chain, such as a missing technic, leaves it null so the generic graph type
		    // branch is tried instead.
		    sTechnique = curvesServices.getCurve(id).getTechnic().getTechniqueID().getTechnic().name().toLowerCase().toLowerCase();
		} catch (Exception e1) {
			sTechnique = null;
		}
		if (sTechnique != null && sTechnique.startsWith("psa")) {
			// PSA curves get a fixed pair of graph choices handled by dedicated MainFrame actions
			// instead of the lettered graph type list.
			typeGraphMenu = new JMenu("PSA graph");
			
			JMenuItem psaPeakGraphMenuItem = new JMenuItem("dt/dE vs. E");
			typeGraphMenu.add(psaPeakGraphMenuItem);
			psaPeakGraphMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					MainFrame.getInstance().setPsaPeakGraphAction();
				}
			});
			
			JMenuItem psaNormalGraphMenuItem = new JMenuItem("E vs. t");
			typeGraphMenu.add(psaNormalGraphMenuItem);
			psaNormalGraphMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					MainFrame.getInstance().setPsaNormalGraphAction();
				}
			});
			
		}
        else if( curvesServices.getCurve(id).getTechnic().getAvailableTypeGraphs().length > 1 ) {
			// Only techniques offering more than one graph type get this submenu. The curve's
			// current type and the types named E, F or G are skipped, so available A, B and C with
			// current type B produce items for A and C only.
			typeGraphMenu = new JMenu("Graph type");
			TypeGraphEnum[] graphTypes = curvesServices.getCurve(id).getTechnic().getAvailableTypeGraphs();
			for (int i = 0; i < graphTypes.length; i++) {
				/*
				 * Do not add the current type graph, nor the E, F and G type
				 * graphs. E,F and G are not allowed
				 */
				if ((graphTypes[i].compareTo(
						curvesServices.getCurve(id).getTechnic().getTypeGraph().getTypeGraph()) != 0)
						&& !graphTypes[i].name().equalsIgnoreCase("E") // E
																		// type
																		// graph
						&& !graphTypes[i].name().equalsIgnoreCase("F") // F
																		// type
																		// graph
						&& !graphTypes[i].name().equalsIgnoreCase("G")) {
					// Add the graph type!
					if (  curvesServices.getCurve(id).getType()  == TypeGraphicCurveEnum.ECL) {
						// Add the ECL description only once
						if (!inMenu(typeGraphMenu, getITypeGraph(
								graphTypes[i].name()).getECLDescription())) {
							// For ECL curves the item label is the type's ECL description, added
							// only when no item with that text, ignoring case, exists yet, so two
							// types sharing one ECL description yield a single item.
							JMenuItem type = new JMenuItem(getITypeGraph(
									graphTypes[i].name()).getECLDescription());
							typeGraphMenu.add(type);
							type.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									try {
										// The clicked item's label is turned back into a
										// TypeGraphEnum by parseFromString; a BusinessException
										// from parsing or from setTypeGraph is shown in an error
										// dialog.
										String tipoGrafica = ((JMenuItem) e
												.getSource()).getText();

										// Get the correct letter!
										TypeGraphEnum tipo = TypeGraphEnum
												.parseFromString(tipoGrafica);

										MainFrame.getInstance().setTypeGraph(
												tipo);

									} catch (BusinessException e1) {
										JOptionPane
												.showMessageDialog(
														null,
														e1.getMessage(),
														"Error",
														JOptionPane.ERROR_MESSAGE);

									}

								}
							});
						}
					} else {
						// Add just de description
						JMenuItem type = new JMenuItem(getITypeGraph(
								graphTypes[i].name()).getDescription());
						// Non-ECL curves get one item per remaining type, labelled with its plain
						// description and with no duplicate check.
						typeGraphMenu.add(type);

						type.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									String tipoGrafica = ((JMenuItem) e
											.getSource()).getText();

									// Get the correct letter!
									TypeGraphEnum tipo = TypeGraphEnum
											.parseFromString(tipoGrafica);

									MainFrame.getInstance()
											.setTypeGraph(tipo);
								} catch (BusinessException e1) {
									JOptionPane.showMessageDialog(null,
											e1.getMessage(), "Error",
											JOptionPane.ERROR_MESSAGE);
								}
							}
						});
					}
				}
			}
		}

		// FIN SUBMENU DE TIPOS DE GRAFICA - - - - - - - - - - - - - - - - -
		// INICIO SUBMENU DE AMPLIFICACION - - - - - - - - - - - - - - - - -
		JMenuItem amplificationMenuItem = null;
		// The amplification item is created only when the curve's amplification is above -1: a
		// value of 0 or more creates it, and -1 or lower skips it.
		if ( curvesServices.getCurve(id).getAmplification() > -1) {
			amplificationMenuItem = new JMenuItem("Amplification value");
			amplificationMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					MainFrame.getInstance().amplificationOfSelectedCurve();
				}
			});
		}
		// FIN SUBMENU DE AMPLIFICACION

		// INICIO SUBMENU DE CREATEDERIVATIVE A PARTIR DE ID_CURVE
		JMenuItem derivativeMenuItem = null;
		// The derivative item is built for every curve, with no condition on its technique or
		// state.
		derivativeMenuItem = new JMenuItem("Derivative curve");
		derivativeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().derivativeSelectedCurve();
			}
		});
		// FIN SUBMENU DE CREATEDERIVATIVE A PARTIR DE ID_CURVE

		// INICIO MENU DE CREACION DE BASELINE A PARTIR DEL ID_CURVE
		JMenuItem createBaselineMenuItem = new JMenuItem("Create baseline...");
		createBaselineMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().createBaselineCurveInSelectedCurve();
			}
		});
		// FIN MENU DE CREACION DE BASELINE A PARTIR DEL ID_CURVE

		// INICIO MENU DE DELETEBASELINE
		JMenuItem removeBaselineMenuItem = new JMenuItem("Remove baseline");
		removeBaselineMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().removeBaselineCurveInSelectedCurve();
			}
		});
		// FIN MENU DE DELETEBASELINE

		// INICIO SUBSTRACTBASELINE
		JMenuItem substractBaselineMenuItem = new JMenuItem(
				"Substract baseline");
		substractBaselineMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().substractBaselineCurveInSelectedCurve();
			}
		});
		// FIN MENU DE SUBSTRACTBASELINE

		popupMenu.add(changeNameMenuItem);

		// Separators split the menu into naming, then visibility and color, then export and
		// clipboard items; the menu opens at the click point on the component that received the
		// click.
		popupMenu.addSeparator();
		popupMenu.add(visibilityMenuItem);
		popupMenu.add(visibleAllCurvesMenuItem);
		popupMenu.add(nonVisibleAllCurvesMenuItem);
		popupMenu.add(visibleAllButThisCurvesMenuItem);
		popupMenu.add(nonVisibleAllButThisCurvesMenuItem);
		popupMenu.add(changeColorMenuItem);

		popupMenu.addSeparator();
		popupMenu.add(exportMenuItem);
		popupMenu.add(exportAllNodeCurvesItem);
		popupMenu.add(copyToClipboardMenuItem);

		/* Shows the popup menu */
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Create the popup menu when a right click is done over a determination
	 * curve
	 * 
	 * @param e
	 * @param node
	 * @throws BusinessException
	 */
	private void createCurveDeterminationPopup(MouseEvent e,
			CurveDeterminationTreeNode node) throws BusinessException {

		// Same parsing rule as createCurvePopup: a non-decimal row id throws NumberFormatException
		// to createPopup.
		long id = Long.parseLong(node.getId());

		Register.getLogger().debug("Create popup of curve: " + id);
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem changeNameMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.changename")
				+ "...");
		changeNameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().changeCurveName();
			}
		});
		JMenuItem visibilityMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.visibility"));
		visibilityMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileCurve();
				reloadTreeModelNode();
			}
		});
		// Visibility labels here come from the "visibility."-prefixed bundle keys, unlike the
		// node-curve popup, which uses the shorter keys.
		JMenuItem visibleAllCurvesMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.visibility.allvisible"));
		visibleAllCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileAllCurves(true);
				reloadTreeModelNode();
			}
		});
		JMenuItem nonVisibleAllCurvesMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.visibility.allinvisible"));
		nonVisibleAllCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileAllCurves(false);
				reloadTreeModelNode();
			}
		});
		JMenuItem visibleAllButThisCurvesMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.curves.visibility.visibleallbutthis"));
		visibleAllButThisCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().setVisibileAllCurvesButThis(true);
				reloadTreeModelNode();
			}
		});
		JMenuItem nonVisibleAllButThisCurvesMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.curves.visibility.invisibleallbutthis"));
		nonVisibleAllButThisCurvesMenuItem
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						MainFrame.getInstance().setVisibileAllCurvesButThis(
								false);
						reloadTreeModelNode();
					}
				});
		JMenuItem eraseSelectedCurveMenuItem = new JMenuItem("Erase");
		eraseSelectedCurveMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().eraseSelectedCurve();
				reloadTreeModelNode();
			}
		});
		JMenuItem eraseAllButThisMenuItem = new JMenuItem("Erase all but this");
		eraseAllButThisMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().eraseAllCurvesButSelected();
				reloadTreeModelNode();
			}
		});
		JMenuItem changeColorMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.colour")
				+ "...");
		changeColorMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().changeColorCurve();
				reloadTreeModelNode();
			}
		});
		JMenuItem exportMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.curves.exportselected")
				+ "...");
		exportMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().exportSelectedCurve();
			}
		});
		JMenuItem exportAllNodeCurvesItem = new JMenuItem(
				messages.getString("mainframe.menu.curves.exportalldeterminationcurves")
						+ "...");
		exportAllNodeCurvesItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().exportAllNodeCurves();
			}
		});
		JMenuItem copyToClipboardMenuItem = new JMenuItem(
				messages.getString("mainframe.menu.curves.copytoclipboard"));
		copyToClipboardMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().copyToClipBoardSelectedCurve();
			}
		});

		// INICIO SUBMENU OPERACIONES - - - - - - - - - - - - - - - - - - - -
		JMenu operationsMenu = new JMenu("Operations");
		JMenuItem substractCurvesMenuItem = new JMenuItem("Subtract...");
		operationsMenu.add(substractCurvesMenuItem);
		substractCurvesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().substractSelectedCurve();
			}
		});

		JMenuItem smoothMenuItem = new JMenuItem("Smooth...");
		operationsMenu.add(smoothMenuItem);
		smoothMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().smoothSelectedCurve();
			}
		});

		JMenuItem primitivesMenuItem = new JMenuItem("Primitives");
		operationsMenu.add(primitivesMenuItem);
		primitivesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().createPrimitives();
			}
		});

		// CORROSION
		JMenuItem corrosionMenuItem = new JMenuItem("Corrosion Analysis");
		corrosionMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().corrosionAnalysis();
			}
		});

		// ERASE CORROSION LINES
		JMenuItem eraseCorrosionLinesMenuItem = new JMenuItem(
				"Erase Corrosion lines");
		eraseCorrosionLinesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().clearCorrosionLinesInSelectedCurveAction();
			}
		});

		// FIN SUBMENU OPERATIONS - - - - - - - - - - - - - - - - - - -

		// INICIO SUBMENU DE TIPOS DE GRAFICA - - - - - - - - - - - - - -
		JMenu typeGraphMenu = null;
		// The determination curve is fetched once from its own service call and reused for every
		// decision below.
		ICurve iCurve = curvesServices.getCurveDetermination(id);
		String sTechnique;
		try {
			// Any exception reading the technique name leaves it null, which sends the code to the
			// graph type branch instead of the PSA one.
			sTechnique = iCurve.getTechnic().getTechniqueID().getTechnic().name().toLowerCase().toLowerCase();
		} catch (Exception e1) {
			sTechnique = null;
		}
		if (sTechnique != null && sTechnique.startsWith("psa")) {
			typeGraphMenu = new JMenu("PSA graph");
			
			JMenuItem psaPeakGraphMenuItem = new JMenuItem("dt/dE vs. E");
			typeGraphMenu.add(psaPeakGraphMenuItem);
			psaPeakGraphMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					MainFrame.getInstance().setPsaPeakGraphAction();
				}
			});
			
			JMenuItem psaNormalGraphMenuItem = new JMenuItem("E vs. t");
			typeGraphMenu.add(psaNormalGraphMenuItem);
			psaNormalGraphMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					MainFrame.getInstance().setPsaNormalGraphAction();
				}
			});
			
		}
        else if( iCurve.getTechnic().getAvailableTypeGraphs().length > 1 ) {
			// Same filtering as the node-curve popup: the current type and types named E, F or G
			// are skipped.
			typeGraphMenu = new JMenu("Graph type");
			TypeGraphEnum[] graphTypes = iCurve.getTechnic()
					.getAvailableTypeGraphs();
			for (int i = 0; i < graphTypes.length; i++) {
				/*
				 * Do not add the current type graph, nor the E, F and G type
				 * graphs. E,F and G are not allowed
				 */
				if ((graphTypes[i].compareTo( iCurve.getTechnic()
										.getTypeGraph().getTypeGraph()) != 0)
						&& !graphTypes[i].name().equalsIgnoreCase("E") // E
																		// type
																		// graph
						&& !graphTypes[i].name().equalsIgnoreCase("F") // F
																		// type
																		// graph
						&& !graphTypes[i].name().equalsIgnoreCase("G")) {
					// Add the graph type!
					if (iCurve.getType() == TypeGraphicCurveEnum.ECL) {
						// Add the ECL description only once
						if (!inMenu(typeGraphMenu, getITypeGraph(
								graphTypes[i].name()).getECLDescription())) {
							// ECL determination curves use the ECL description once per distinct
							// text, checked case-insensitively by inMenu.
							JMenuItem type = new JMenuItem(getITypeGraph(
									graphTypes[i].name()).getECLDescription());
							typeGraphMenu.add(type);
							type.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									try {
										String tipoGrafica = ((JMenuItem) e
												.getSource()).getText();

										// Get the correct letter!
										TypeGraphEnum tipo = TypeGraphEnum
												.parseFromString(tipoGrafica);

										MainFrame.getInstance().setTypeGraph(
												tipo);

									} catch (BusinessException e1) {
										JOptionPane
												.showMessageDialog(
														null,
														e1.getMessage(),
														"Error",
														JOptionPane.ERROR_MESSAGE);

									}

								}
							});
						}
					} else {
						// Add just de description
						JMenuItem type = new JMenuItem(getITypeGraph(
								graphTypes[i].name()).getDescription());
						// Non-ECL determination curves get one item per remaining type with its
						// plain description.
						typeGraphMenu.add(type);

						type.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								try {
									String tipoGrafica = ((JMenuItem) e
											.getSource()).getText();

									// Get the correct letter!
									TypeGraphEnum tipo = TypeGraphEnum
											.parseFromString(tipoGrafica);

									MainFrame.getInstance()
											.setTypeGraph(tipo);
								} catch (BusinessException e1) {
									JOptionPane.showMessageDialog(null,
											e1.getMessage(), "Error",
											JOptionPane.ERROR_MESSAGE);
								}
							}
						});
					}
				}
			}
		}

		// FIN SUBMENU DE TIPOS DE GRAFICA - - - - - - - - - - - - - - - - -
		// INICIO SUBMENU DE AMPLIFICACION - - - - - - - - - - - - - - - - -
		JMenuItem amplificationMenuItem = null;
		// Same threshold as node curves: an amplification of 0 or more creates the item.
		if (iCurve.getAmplification() > -1) {
			amplificationMenuItem = new JMenuItem("Amplification value");
			amplificationMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					MainFrame.getInstance().amplificationOfSelectedCurve();
				}
			});
		}
		// FIN SUBMENU DE AMPLIFICACION

		// INICIO SUBMENU DE CREATEDERIVATIVE A PARTIR DE ID_CURVE
		JMenuItem derivativeMenuItem = null;
		derivativeMenuItem = new JMenuItem("Derivative curve");
		derivativeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().derivativeSelectedCurve();
			}
		});
		// FIN SUBMENU DE CREATEDERIVATIVE A PARTIR DE ID_CURVE

		// INICIO MENU DE CREACION DE BASELINE A PARTIR DEL ID_CURVE
		JMenuItem createBaselineMenuItem = new JMenuItem("Create baseline...");
		createBaselineMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().createBaselineCurveInSelectedCurve();
			}
		});
		// FIN MENU DE CREACION DE BASELINE A PARTIR DEL ID_CURVE

		// INICIO MENU DE DELETEBASELINE
		JMenuItem removeBaselineMenuItem = new JMenuItem("Remove baseline");
		removeBaselineMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().removeBaselineCurveInSelectedCurve();
			}
		});
		// FIN MENU DE DELETEBASELINE

		// INICIO SUBSTRACTBASELINE
		JMenuItem substractBaselineMenuItem = new JMenuItem(
				"Substract baseline");
		substractBaselineMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().substractBaselineCurveInSelectedCurve();
			}
		});
		// FIN MENU DE SUBSTRACTBASELINE

		popupMenu.add(changeNameMenuItem);

		// Menu layout matches the node-curve popup so both curve kinds offer the same visible
		// choices.
		popupMenu.addSeparator();
		popupMenu.add(visibilityMenuItem);
		popupMenu.add(visibleAllCurvesMenuItem);
		popupMenu.add(nonVisibleAllCurvesMenuItem);
		popupMenu.add(visibleAllButThisCurvesMenuItem);
		popupMenu.add(nonVisibleAllButThisCurvesMenuItem);
		popupMenu.add(changeColorMenuItem);

		popupMenu.addSeparator();
		popupMenu.add(exportMenuItem);
		popupMenu.add(exportAllNodeCurvesItem);
		popupMenu.add(copyToClipboardMenuItem);

		/* Shows the popup menu */
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * It indicates if a menu item is in a menu
	 * 
	 * @param typeGraphMenu
	 * @param eclDescription
	 * @return boolean
	 */
	private boolean inMenu(JMenu typeGraphMenu, String eclDescription) {

		// Every component is cast to JMenuItem, which holds for typeGraphMenu because only
		// JMenuItems are added to it; texts are compared ignoring case, so "Peak" and "peak" count
		// as the same item.
		boolean isIn = false;
		for (Component component : typeGraphMenu.getMenuComponents()) {
			if (((JMenuItem) component).getText().equalsIgnoreCase(
					eclDescription)) {
				isIn = true;
				break;
			}
		}

		return isIn;
	}

	/**
	 * It reloads the model node to show correct values every time something
	 * changes in the tree model
	 */
	private synchronized void reloadTreeModelNode() {
        // Swing models must be changed on the event thread: when called there, as from popup
        // actions, the reload runs at once, otherwise the same work is queued. reload rebuilds
        // rows from the root, and expandAll reopens them afterwards.
        if (SwingUtilities.isEventDispatchThread()) {
            ((DefaultTreeModel) treeNodes
                    .getModel()).reload();
            JTreeUtils.expandAll(treeNodes);
        } else {
        	SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((DefaultTreeModel) treeNodes
                            .getModel()).reload();
                    JTreeUtils.expandAll(treeNodes);
                }
            });
        }
    }

	/**
	 * It sets the {@link ParametersPanel}
	 * 
	 * @param parametersPanel
	 */
	public void setParametersPanel(ParametersPanel parametersPanel) {
		// Until this is called, updateParameters skips all work.
		this.parametersPanel = parametersPanel;
	}

	/**
	 * It removes the selected curve of the tree
	 * 
	 * @throws BusinessException
	 */
	public synchronized void removeSelectedCurve() throws BusinessException {

		DefaultMutableTreeNode curve = (DefaultMutableTreeNode) treeNodes
				.getLastSelectedPathComponent();
		// Nothing selected is reported as a BusinessException, as is a selected row that is not a
		// curve.
		if (curve == null) {
			throw new BusinessException("Please, select a curve to remove");
		}
		// The parent row decides the chart panel: a NodeTreeNode parent gives its node id, and any
		// other parent is cast to FileTreeNode for a file id. Each branch removes the curve from
		// the service, then from the chart, then rebuilds.
		if (curve instanceof CurveTreeNode) {
			// Remove the graphic curve of the graphic chart panel of a normal
			// node
			if (curve.getParent() instanceof NodeTreeNode) {
				// Remove the curve where is contained
				curvesServices.removeCurve(Long.parseLong(((CurveTreeNode) curve)
						.getId()));

				// It needs to remove the graphic curve by hand
				MainFrame
						.getInstance()
						.getGraphicChartPanel(
								String.valueOf(((NodeTreeNode) curve
										.getParent()).getId()))
						.removeGraphicCurveOfTheChart(
								Long.parseLong(((CurveTreeNode) curve).getId()));

				// updateTree only queues the rebuild, so the removed row stays visible until the
				// event thread runs that task.
				updateTree();
			} else {
				// Remove the curve where is contained
				curvesServices.removeCurve(Long.parseLong(((CurveTreeNode) curve)
						.getId()));

				// It needs to remove the graphic curve by hand
				MainFrame
						.getInstance()
						.getGraphicChartPanel(
								String.valueOf(((FileTreeNode) curve
										.getParent()).getId()))
						.removeGraphicCurveOfTheChart(
								Long.parseLong(((CurveTreeNode) curve).getId()));

				updateTree();
			}
			// Remove the graphic curve of the graphic chart panel of the
			// determination node
		} else if (curve instanceof CurveDeterminationTreeNode) {
			// Determination rows follow the same parent rule and the same removal order as
			// ordinary curve rows.
			if (curve.getParent() instanceof NodeTreeNode) {
				// Remove the curve where is contained
				curvesServices.removeCurve(Long
						.parseLong(((CurveDeterminationTreeNode) curve).getId()));

				// It needs to remove the graphic curve by hand
				MainFrame
						.getInstance()
						.getGraphicChartPanel(
								String.valueOf(((NodeTreeNode) curve
										.getParent()).getId()))
						.removeGraphicCurveOfTheChart(
								Long.parseLong(((CurveDeterminationTreeNode) curve)
										.getId()));

				updateTree();
			} else {
				// Remove the curve where is contained
				curvesServices.removeCurve(Long
						.parseLong(((CurveDeterminationTreeNode) curve).getId()));

				// It needs to remove the graphic curve by hand
				MainFrame
						.getInstance()
						.getGraphicChartPanel(
								String.valueOf(((FileTreeNode) curve
										.getParent()).getId()))
						.removeGraphicCurveOfTheChart(
								Long.parseLong(((CurveDeterminationTreeNode) curve)
										.getId()));

				updateTree();
			}
		} else {
			throw new BusinessException("Please, select a curve to remove");
		}
	}

	/**
	 * It removes all curves except the selected one
	 * 
	 * @throws BusinessException
	 */
	public void removeNonSelectedCurves() throws BusinessException {

		DefaultMutableTreeNode curve = (DefaultMutableTreeNode) treeNodes
				.getLastSelectedPathComponent();
		if (curve == null) {
			throw new BusinessException(
					"Please, select a curve to remove the rest of them");
		}

		if (curve instanceof CurveTreeNode) {
			String idSelectedCurve = ((CurveTreeNode) curve).getId();
			// The chart panel is found from the selected curve's id rather than from its parent
			// row, so the same lookup serves node, file and determination curves.
			GraphicChartPanel gPanel = MainFrame.getInstance()
					.getGraphicChartPanelOfCurve(
							Long.valueOf(idSelectedCurve));

			if (gPanel == null) {
				throw new BusinessException(
						"No graphic panel has been found with selected curve id");
			}
			Iterator<IGraphicCurve> it = gPanel.getGraphicCurves();
			IGraphicCurve auxCurve;
			// It's important to start the iterator each time we remove an element
			while (it.hasNext()) {
				auxCurve = it.next();
				long idAuxCurve = auxCurve.getId();
				// With graphic curves 4, 5 and 6 and curve 5 selected: 4 is removed and iteration
				// restarts on 5 and 6; 5 is kept; 6 is removed and iteration restarts on 5; 5 is
				// kept again and the loop ends.
				if (!String.valueOf(idAuxCurve).equals(idSelectedCurve)) {
					// Each curve is removed from the service first and then from the chart, before
					// the iterator is fetched again from the panel.
					curvesServices.removeCurve(idAuxCurve);
					gPanel.removeGraphicCurveOfTheChart(idAuxCurve);
					it = gPanel.getGraphicCurves();
				}
			}

			// One rebuild after all removals, queued on the event thread.
			updateTree();

		} else if (curve instanceof CurveDeterminationTreeNode) {
			String idSelectedCurve = ((CurveDeterminationTreeNode) curve)
					.getId();
			GraphicChartPanel gPanel = MainFrame.getInstance()
					.getGraphicChartPanelOfCurve(
							Long.valueOf(idSelectedCurve));

			if (gPanel == null) {
				throw new BusinessException(
						"No graphic panel has been found with selected curve id");
			}
			Iterator<IGraphicCurve> it = gPanel.getGraphicCurves();
			IGraphicCurve auxCurve;
			// It's important to start the iterator each time we remove an element
			while (it.hasNext()) {
				auxCurve = it.next();
				long idAuxCurve = auxCurve.getId();
				if (!String.valueOf(idAuxCurve).equals(idSelectedCurve)) {
					// Same restart-on-removal loop as for ordinary curve rows.
					curvesServices.removeCurve(idAuxCurve);
					gPanel.removeGraphicCurveOfTheChart(idAuxCurve);
					it = gPanel.getGraphicCurves();
				}
			}

			updateTree();

		} else {
			throw new BusinessException("Please, select a curve to remove");
		}
	}

	/**
	 * It returns the id of the curve selected
	 * 
	 * @return
	 */
	public synchronized Long getSelectedCurve() {

		DefaultMutableTreeNode curve = (DefaultMutableTreeNode) treeNodes
				.getLastSelectedPathComponent();

		// Returns null both when nothing is selected and, below, when the selected row is not a
		// curve.
		if (curve == null) {
			return null;
		}

		// Row ids are decimal strings, so Long.valueOf throws NumberFormatException for any other
		// text.
		if (curve instanceof CurveTreeNode) {
			return Long.valueOf(((CurveTreeNode) curve).getId());
		} else if (curve instanceof CurveDeterminationTreeNode) {
			return Long.valueOf(((CurveDeterminationTreeNode) curve).getId());
		}

		return null;
	}

	/**
	 * For a node or file curve the panel is looked up by its parent row's id, while determination
	 * curves always map to MainFrame's curves panel; no selection or a non-curve row gives null.
	 */
	public synchronized GraphicChartPanel getGraphicChartPanelOfSelectedCurve() {

		DefaultMutableTreeNode curve = (DefaultMutableTreeNode) treeNodes
				.getLastSelectedPathComponent();

		if (curve == null) {
			return null;
		}

		if (curve instanceof CurveTreeNode) {
			// The parent row must implement ITreeNode for the cast to succeed.
			ITreeNode nodeParent = (ITreeNode) curve.getParent();
			String sNodeParentId = nodeParent.getId();
			return MainFrame.getInstance()
					.getGraphicChartPanel(sNodeParentId);
		} else if (curve instanceof CurveDeterminationTreeNode) {
			return MainFrame.getInstance().getCurvesPanel();
		}

		return null;
	}

	/**
	 * It updates the parameters shown depending on the selected curve
	 */
	public synchronized void updateParameters() {
		// Guarded because the parameters panel is optional and set after construction.
		if (parametersPanel != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeNodes
					.getLastSelectedPathComponent();

			if (node == null) {
				return;
			}

			// Node and file curves are looked up with getCurve; any exception, including a
			// non-numeric id, is only printed and the panel keeps its previous content.
			if (node instanceof CurveTreeNode) {
				try {
					String sNodeId = ((CurveTreeNode) node).getId();
					long longId = Long.valueOf(sNodeId);
					ICurve iCurve = curvesServices.getCurve(longId);
					parametersPanel.updateParameters(iCurve);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (node instanceof CurveDeterminationTreeNode) {
				try {
					String sNodeId = ((CurveDeterminationTreeNode) node).getId();
					// Determination curves need getCurveDetermination, since their ids are
					// resolved by a separate service call.
					parametersPanel.updateParameters(curvesServices.getCurveDetermination(Long.valueOf(sNodeId)
							.longValue()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * It selects in the tree the node that has the id passed as parameter.
	 * 
	 * @param id
	 */
	public synchronized void selectNodeId(String id) {

		Register.getLogger().debug("Select a node with id: " + id);
		DefaultMutableTreeNode node = null;
		// Check every node
		if (rootNode != null) {
			// Breadth-first search from the root, stopping at the first row whose id equals the
			// given one; when a node id equals a curve id, the shallower row wins. Every row
			// visited, the root included, is cast to ITreeNode, and a null id throws on equals.
			for (Enumeration e = rootNode.breadthFirstEnumeration(); e
					.hasMoreElements();) {
				DefaultMutableTreeNode current = (DefaultMutableTreeNode) e
						.nextElement();
				if (id.equals(((ITreeNode) current).getId())) {
					node = current;
					break;
				}
			}
		}
		if (node != null) {
			// Setting the selection path fires the selection listener, which refreshes the
			// parameters panel.
			treeNodes.setSelectionPath(new TreePath(node.getPath()));
		}
	}

	private ITypeGraph getITypeGraph(String typeGraph) throws BusinessException {
		// Only the first character of the name counts: "A", "B", "C", "D", "G" and "H" map to
		// their graph classes, any other letter, E and F included, throws BusinessException, and
		// an empty name throws StringIndexOutOfBoundsException.
		switch (typeGraph.charAt(0)) {
		case 'A':
			return new TypeGraphAImpl();
		case 'B':
			return new TypeGraphBImpl();
		case 'C':
			return new TypeGraphCImpl();
		case 'D':
			return new TypeGraphDImpl();
		case 'G':
			return new TypeGraphGImpl();
		case 'H':
			return new TypeGraphHImpl();
		default:
			throw new BusinessException("Graph type not suported by this curve.");
		}
	}
}
