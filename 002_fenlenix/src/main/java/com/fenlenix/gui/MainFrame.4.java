package com.fenlenix.gui;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.Create3DPlotAction;
import com.fenlenix.gui.actions.menu.DomainAutoscaleAction;
import com.fenlenix.gui.actions.menu.EraseAllCurvesAction;
import com.fenlenix.gui.actions.menu.EraseAllCurvesFromANodeAction;
import com.fenlenix.gui.actions.menu.RangeAutoscaleAction;
import com.fenlenix.gui.actions.menu.ResetPerspectiveAction;
import com.fenlenix.gui.actions.menu.SetBackGroundColorAction;
import com.fenlenix.gui.actions.menu.SetLineWidthAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Main window. It builds the menus and registers each item in menuItems. It also observes the
 * model through IObserver.
 */
public class MainFrame extends JFrame implements IObserver {

	private INodesServices nodesServices;

	private IActionExecutor actionExecutor;


	/**
	 * Maps string keys to the menu items built here, so other code can enable or disable them by
	 * key.
	 */
	private Map<String, JMenuItem> menuItems;

	private Set<AbstractTitleJPanel> graphicChartPanelsSet;

	/**
	 * Serves as the loop counter while the node entries are built. After the loop it holds 8, so
	 * the listeners take the node number from the item text rather than from this field.
	 */
	private int nodePopup=0;
	private JPanel graphicsPanel;

	private DockingHelper dockingHelper;

	private ResourceBundle messages;

	/*
	 * Builds the "Erase all" menu: one entry per node, an entry for the
	 * multinode and an entry that erases the curves of all nodes.
	 */
	private JMenu createEraseAllNodePopup() {
		// The menu and every entry start disabled. They are reached through their menuItems keys,
		// starting with "eraseallcurves" for the menu itself.
		JMenu eraseAllCurvesMenuItem = new JMenu("Erase all");
		menuItems.put("eraseallcurves", eraseAllCurvesMenuItem);
		eraseAllCurvesMenuItem.setEnabled(false);
		// Builds eight per-node entries labelled 1 to 8, which map to node indices 0 to 7.
		for (nodePopup = 0; nodePopup < 8; nodePopup++) {
			final JMenuItem eraseAllCurvesMenuItemNode = new JMenuItem("Node "
					+ (nodePopup + 1));
			eraseAllCurvesMenuItemNode.setEnabled(false);
			eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
			eraseAllCurvesMenuItemNode.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// For example, the text "Node 3" parses to 3 and gives node index 2. A label
					// in any other format throws NumberFormatException, which this handler does
					// not catch.
					try {
						// the item text is "Node <n>", the number starts after "Node "
						int nodeNumber = Integer.parseInt(((JMenuItem) e
								.getSource()).getText().substring(
								5)) - 1;
						// The null check comes first so that nothing is called on a missing
						// service. A node shared with the multinode is rejected before its enabled
						// state is looked at.
						if (nodesServices == null) {
							JOptionPane
									.showMessageDialog(
											MainFrame.getInstance(),
											"No device connected",
											"Device disconnected",
											JOptionPane.ERROR_MESSAGE);
						} else if (nodesServices.getNode(nodeNumber)
								.isUsedInMultiNode()) {
							// A node that belongs to the multinode cannot have its curves erased
							// on its own.
							JOptionPane.showMessageDialog(MainFrame
									.getInstance(),
									"Node " + (nodeNumber + 1)
											+ " is used by multinode",
									"Node in use", JOptionPane.ERROR_MESSAGE);
						} else {
							if (!nodesServices.isEnableNode(nodeNumber)) {
								JOptionPane
										.showMessageDialog(
												MainFrame.getInstance(),
												"Node "
														+ (nodeNumber + 1)
														+ " is not enabled",
												"Node disabled",
												JOptionPane.ERROR_MESSAGE);
							} else {
								// graphicsPanel is declared as a JPanel, so it must hold a
								// GraphicsPanel here or the cast throws ClassCastException.
								actionExecutor
										.execute(new EraseAllCurvesFromANodeAction(
												(GraphicsPanel) graphicsPanel,
												nodeNumber));
							}
						}
					} catch (BusinessException exc) {
						Register.getLogger().info(exc.getMessage());
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								exc.getMessage(), messages
										.getString("mainframe.information"),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
			// Each entry is registered under a per-index key so it can be looked up later. The
			// default branch is never reached because the loop stops at 8.
			switch (nodePopup) {
			case 0:
				menuItems.put("eraseallecurvesnode0", eraseAllCurvesMenuItemNode);
				break;
			case 1:
				menuItems.put("eraseallcurvesnode1", eraseAllCurvesMenuItemNode);
				break;
			case 2:
				menuItems.put("eraseallcurvesnode2", eraseAllCurvesMenuItemNode);
				break;
			case 3:
				menuItems.put("eraseallcurvesnode3", eraseAllCurvesMenuItemNode);
				break;
			case 4:
				menuItems.put("eraseallcurvesnode4", eraseAllCurvesMenuItemNode);
				break;
			case 5:
				menuItems.put("eraseallcurvesnode5", eraseAllCurvesMenuItemNode);
				break;
			case 6:
				menuItems.put("eraseallcurvesnode6", eraseAllCurvesMenuItemNode);
				break;
			case 7:
				menuItems.put("eraseallcurvesnode7", eraseAllCurvesMenuItemNode);
				break;
			default:
				break;
			}
			eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
		}
		// "Node M" is the multinode, which uses the last node index, getMaxNodes() - 1. For
		// example, if getMaxNodes() returns 9, the index is 8.
		final JMenuItem eraseAllCurvesMenuItemNode = new JMenuItem();
		eraseAllCurvesMenuItemNode.setText("Node M");
		eraseAllCurvesMenuItemNode.setEnabled(false);
		menuItems.put("eraseallcurvesnodem", eraseAllCurvesMenuItemNode);
		eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
		eraseAllCurvesMenuItemNode.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					if (nodesServices == null) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"No device connected", "Device disconnected",
								JOptionPane.ERROR_MESSAGE);
					} else {
						// Unlike the per-node entries, this one only checks that the node is
						// enabled.
						if (!nodesServices.isEnableNode(nodesServices
								.getMaxNodes() - 1)) {
							JOptionPane.showMessageDialog(MainFrame
									.getInstance(), "Node M is not enabled",
									"Node disabled", JOptionPane.ERROR_MESSAGE);
						} else {
							actionExecutor
									.execute(new EraseAllCurvesFromANodeAction(
											(GraphicsPanel) graphicsPanel,
											nodesServices.getMaxNodes() - 1));
						}
					}
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		eraseAllCurvesMenuItem.add(eraseAllCurvesMenuItemNode);
		eraseAllCurvesMenuItem.addSeparator();
		// "All nodes" erases the curves in the graphics panel and in every panel of
		// graphicChartPanelsSet. The only check is that a device is connected.
		final JMenuItem allItemNode = new JMenuItem();
		allItemNode.setText("All nodes");
		allItemNode.setEnabled(false);
		menuItems.put("eraseallcurvesallnodes", allItemNode);
		allItemNode.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					if (nodesServices == null) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								"No device connected", "Device disconnected",
								JOptionPane.ERROR_MESSAGE);
					} else {
						actionExecutor.execute(new EraseAllCurvesAction(
								(GraphicsPanel) graphicsPanel,
								graphicChartPanelsSet));
					}
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		eraseAllCurvesMenuItem.add(allItemNode);
		return eraseAllCurvesMenuItem;
	}

	/**
	 * Builds the View menu. Most of its actions work on the panel that dockingHelper reports as
	 * focused.
	 */
	private JMenu createViewMenu() {
		final JMenu viewMenu = new JMenu(messages.getString("mainframe.menu.view"));
		final JMenu autoscaleMenu = new JMenu(messages.getString("mainframe.menu.view.autorange"));
		final JMenuItem domainMenuItem = new JMenuItem(messages.getString("mainframe.menu.view.autorange.domainaxis"));
		final JMenuItem rangeMenuItem = new JMenuItem(messages.getString("mainframe.menu.view.autorange.rangeaxis"));
		final JMenuItem allAxisMenuItem = new JMenuItem(messages.getString("mainframe.menu.view.autorange.allaxes"));
		autoscaleMenu.add(domainMenuItem);
		autoscaleMenu.add(rangeMenuItem);
		autoscaleMenu.add(allAxisMenuItem);
		menuItems.put("autoscaledomain", domainMenuItem);
		menuItems.put("autoscalerange", rangeMenuItem);
		menuItems.put("autoscaleallaxis", allAxisMenuItem);
		domainMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// The focused panel is cast to GraphicChartPanel. Any other panel type throws
					// ClassCastException, and only BusinessException is caught here.
					actionExecutor
							.execute(new DomainAutoscaleAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		rangeMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor
							.execute(new RangeAutoscaleAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		// "All axes" calls autoscaleAction() directly instead of submitting an action to
		// actionExecutor.
		allAxisMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				autoscaleAction();
			}
		});
		final JMenuItem manualScaleMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.manualscale")
				+ "...");
		menuItems.put("manualscale", manualScaleMenuItem);
		manualScaleMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				manualScaleAction();
			}
		});
		final JMenuItem configAxisMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.axesconfiguration")
				+ "...");
		menuItems.put("configaxis", configAxisMenuItem);
		configAxisMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				configAxisAction();
			}
		});
		// The check boxes start with grid, legend and raw data off, and with substance labels and
		// baselines on.
		final JMenuItem showGridMenuItem = new JCheckBoxMenuItem(messages
				.getString("mainframe.menu.view.showgrid"), false);
		menuItems.put("showgrid", showGridMenuItem);
		showGridMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showGridAction();
			}
		});
		final JMenuItem showLegendMenuItem = new JCheckBoxMenuItem(messages
				.getString("mainframe.menu.view.showlegend"), false);
		menuItems.put("showlegend", showLegendMenuItem);
		showLegendMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showLegendAction();
			}
		});
		final JMenuItem showSubstancesLabelMenuItem = new JCheckBoxMenuItem(
				messages.getString("mainframe.menu.view.showsubstancelabel"),
				true);
		menuItems.put("substanceslabels", showSubstancesLabelMenuItem);
		showSubstancesLabelMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showSubstancesLabelAction();
			}
		});
		final JMenuItem showBaseLinePeakMenuItem = new JCheckBoxMenuItem(
				messages.getString("mainframe.menu.view.showbaselines"), true);
		menuItems.put("showbaseline", showBaseLinePeakMenuItem);
		showBaseLinePeakMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showPeakBaselineAction();
			}
		});
		final JMenuItem showRawDataMenuItem = new JCheckBoxMenuItem(messages
				.getString("mainframe.menu.view.showrawdata"), false);
		menuItems.put("showrawdata", showRawDataMenuItem);
		showRawDataMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showRawDataAction();
			}
		});
		final JMenuItem backGroundColorMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.backgroundcolor")
				+ "...");
		menuItems.put("backgroundcolor", backGroundColorMenuItem);
		backGroundColorMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor
							.execute(new SetBackGroundColorAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem lineWidthMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.linewidth")
				+ "...");
		menuItems.put("linewidth", lineWidthMenuItem);
		lineWidthMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					actionExecutor
							.execute(new SetLineWidthAction(
									(GraphicChartPanel) dockingHelper
											.getFocusedPanel()));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem threeDPlotMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.3dplot")
				+ "...");
		menuItems.put("threedplot", threeDPlotMenuItem);
		threeDPlotMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// The 3D plot action takes no panel, so it does not depend on which panel has
					// focus.
					actionExecutor.execute(new Create3DPlotAction());
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem resetPerspectiveManuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.defaultworkspace"));
		menuItems.put("resetperspective", resetPerspectiveManuItem);
		resetPerspectiveManuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Resetting the perspective runs through actionExecutor, while the tabbed and
					// mosaic layouts below call dockingHelper directly.
					actionExecutor.execute(new ResetPerspectiveAction(
							dockingHelper));
				} catch (BusinessException exc) {
					Register.getLogger().info(exc.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), exc
							.getMessage(), messages
							.getString("mainframe.information"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		final JMenuItem tabsPerspectiveMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.tabsworkspace"));
		menuItems.put("tabsperspective", tabsPerspectiveMenuItem);
		tabsPerspectiveMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dockingHelper.setTabbedPerspective();
			}
		});
		final JMenuItem mosaicPerspectiveMenuItem = new JMenuItem(messages
				.getString("mainframe.menu.view.mosaicworkspace"));
		menuItems.put("mosaicperspective", mosaicPerspectiveMenuItem);
		mosaicPerspectiveMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dockingHelper.setMosaicPerspective();
			}
		});
		// The order of the add calls sets the menu layout. Every item is already registered in
		// menuItems, so moving an item here does not change its key.
		viewMenu.add(autoscaleMenu);
		viewMenu.add(manualScaleMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(configAxisMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(showGridMenuItem);
		viewMenu.add(showLegendMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(showSubstancesLabelMenuItem);
		viewMenu.add(showBaseLinePeakMenuItem);
		viewMenu.add(showRawDataMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(lineWidthMenuItem);
		viewMenu.add(backGroundColorMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(threeDPlotMenuItem);
		viewMenu.addSeparator();
		viewMenu.add(resetPerspectiveManuItem);
		viewMenu.add(tabsPerspectiveMenuItem);
		viewMenu.add(mosaicPerspectiveMenuItem);
		return viewMenu;
	}

}
