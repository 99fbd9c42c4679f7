package com.fenlenix.gui;

import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.EraseNonVisibleCurvesAction;
import com.fenlenix.gui.actions.menu.EraseNonVisibleCurvesFromANodeAction;
import com.fenlenix.gui.actions.menu.ExportMeasurementsToCSVAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.measurement.MeasurementsPanel;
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

@SuppressWarnings("serial")
public class MainFrame extends JFrame implements IObserver {

	/**
	 * Maps a lowercase string key to each registered menu or item, so items can be found and
	 * enabled or disabled after the menus are built.
	 */
	private Map<String, JMenuItem> menuItems;

	private JPanel	measurementsPanel;
	private JPanel	graphicsPanel;
	
	/**
	 * The export action reads the chart panels from this set.
	 */
	private Set<AbstractTitleJPanel> graphicChartPanelsSet;

	private IActionExecutor actionExecutor;

	private INodesServices nodesServices;

	/**
	 * Serves as the loop counter in createEraseNonSelectedNodePopup, after which it holds 8.
	 */
	private int nodePopup;

	private ResourceBundle messages;
	
	/**
	 * Builds the Measurements menu and registers each item in menuItems under a lowercase key.
	 * menuItems must already exist. Labels here are literal text, but the export error dialog
	 * reads messages, which must be loaded before it is clicked.
	 */
	private JMenu createMeasurementsMenu() 
	{
		JMenu measurementsMenu = new JMenu("Measurements");
		menuItems.put("measurementsmenu", measurementsMenu);	
		
		JMenuItem onCurveMeasurementToolMenuItem = new JMenuItem("OnCurve measurement tool");		
		menuItems.put("oncurvemeasurementtool", onCurveMeasurementToolMenuItem);	
		onCurveMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	onCurveMeasurementAction();
		    }
		});
		
		JMenuItem freeMeasurementToolMenuItem = new JMenuItem("Free measurement tool");
		menuItems.put("freemeasurementtool", freeMeasurementToolMenuItem);	
		freeMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	freeMeasurementAction();
		    }
		});
		
		JMenuItem stepMeasurementToolMenuItem = new JMenuItem("Step measurement tool");
		menuItems.put("stepmeasurementtool", stepMeasurementToolMenuItem);	
		stepMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	stepMeasurementAction();
		    }
		});
		
		JMenuItem automaticMeasurementToolMenuItem = new JMenuItem("Automatic measurement tool");
		menuItems.put("automaticmeasurementtool", automaticMeasurementToolMenuItem);	
		automaticMeasurementToolMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	automaticMeasurementAction();
		    }
		});
		
		
		JMenuItem clearCurveMeasurementsMenuItem = new JMenuItem("Clear selected curve measurements");		
		menuItems.put("clearcurvemeasurements", clearCurveMeasurementsMenuItem);	
		clearCurveMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	clearCurveMeasurementsAction();		    	
		    }
		});
		
		JMenuItem clearMeasurementsMenuItem = new JMenuItem("Clear all measurements");		
		menuItems.put("clearmeasurements", clearMeasurementsMenuItem);	
		clearMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	clearAllMeasurementsAction();
		    }
		});
		
		JMenuItem exportMeasurementsMenuItem = new JMenuItem("Export measurements...");		
		menuItems.put("exportmeasurements", exportMeasurementsMenuItem);	
		exportMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	try {
					// A fresh iterator is taken on each click, since an iterator can be walked
					// only once.
					actionExecutor.execute(new ExportMeasurementsToCSVAction(graphicChartPanelsSet.iterator()));
				} catch (BusinessException e1) {
					// A BusinessException is shown as information and logged at info level. Any
					// other exception leaves the listener uncaught.
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(),e1.getMessage(),messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);	
				}	    		    	
		    }
		});
		
		JMenuItem expandAllMeasurementsMenuItem = new JMenuItem("Expand all");		
		menuItems.put("expandallmeasurements", expandAllMeasurementsMenuItem);	
		expandAllMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	((MeasurementsPanel)measurementsPanel).expandAll();		   		    	
		    }
		});
		
		JMenuItem collapseAllMeasurementsMenuItem = new JMenuItem("Collapse all");		
		menuItems.put("collapseallmeasurements", collapseAllMeasurementsMenuItem);	
		collapseAllMeasurementsMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	((MeasurementsPanel)measurementsPanel).collapseAll();		   		    	
		    }
		});
		
		measurementsMenu.add(onCurveMeasurementToolMenuItem);
		measurementsMenu.add(freeMeasurementToolMenuItem);
		measurementsMenu.add(stepMeasurementToolMenuItem);
		measurementsMenu.add(automaticMeasurementToolMenuItem);
		measurementsMenu.addSeparator();
		measurementsMenu.add(clearCurveMeasurementsMenuItem);
		measurementsMenu.add(clearMeasurementsMenuItem);
		measurementsMenu.add(exportMeasurementsMenuItem);
		measurementsMenu.addSeparator();
		measurementsMenu.add(expandAllMeasurementsMenuItem);
		measurementsMenu.add(collapseAllMeasurementsMenuItem);
		
		menuItems.put("measurementsmenu", measurementsMenu);
		return measurementsMenu;
	}

	
	/**
	 * Builds the Curves menu. Its labels come from messages, so the bundle must be loaded first,
	 * or getString throws on a missing key. Items created without a menuItems entry cannot be
	 * found later by key.
	 */
	private JMenu createCurvesMenu()
	{
		JMenu curvesMenu = new JMenu(messages.getString("mainframe.menu.curves"));
		menuItems.put("curvesmenu", curvesMenu);
		
		JMenuItem changeCurveNameMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.changename") + "...");
		menuItems.put("changecurvename", changeCurveNameMenuItem);
		changeCurveNameMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				changeCurveName();
			}
		});
		
		// The visibility submenu itself gets no menuItems key; only its entries do.
		JMenu visibility = new JMenu(messages.getString("mainframe.menu.curves.visibility"));

		JMenuItem setVisibleSelectedCurveMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.selectedcurve"));
		menuItems.put("visibilityselectedcurve", setVisibleSelectedCurveMenuItem);
		visibility.add(setVisibleSelectedCurveMenuItem);
		setVisibleSelectedCurveMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileCurve();
			}
		});

		JMenuItem setVisibleAllCurvesMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.allvisible"));
		menuItems.put("visibleallcurves", setVisibleAllCurvesMenuItem);
		visibility.add(setVisibleAllCurvesMenuItem);
		setVisibleAllCurvesMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				// true makes every curve visible, and false below hides every curve.
				setVisibileAllCurves(true);
			}			
		});

		JMenuItem setNonVisibleAllCurvesMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.allinvisible"));
		menuItems.put("nonvisibleallcurves", setNonVisibleAllCurvesMenuItem);
		visibility.add(setNonVisibleAllCurvesMenuItem);
		setNonVisibleAllCurvesMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileAllCurves(false);
			}			
		});

		JMenuItem setVisibleAllCurvesButThisMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.visibleallbutthis"));
		menuItems.put("visibleallcurvesbutthis", setVisibleAllCurvesButThisMenuItem);
		visibility.add(setVisibleAllCurvesButThisMenuItem);
		setVisibleAllCurvesButThisMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				// The flag sets the visibility of all curves other than the selected one, true
				// here and false in the next item.
				setVisibileAllCurvesButThis(true);
			}
		});

		JMenuItem setNonVisibleAllCurvesButThisMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.visibility.invisibleallbutthis"));
		menuItems.put("nonvisibleallcurvesbutthis", setNonVisibleAllCurvesButThisMenuItem);
		visibility.add(setNonVisibleAllCurvesButThisMenuItem);
		setNonVisibleAllCurvesButThisMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				setVisibileAllCurvesButThis(false);
			}		
		});


		JMenuItem exportAllGraphicChartCurvesItem = new JMenuItem(messages.getString("mainframe.menu.curves.exportalldeterminationcurves") + "...");
		menuItems.put("exportallgraphicwindowcurves", exportAllGraphicChartCurvesItem);
		exportAllGraphicChartCurvesItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				exportAllNodeCurves();
			}
		});

		JMenuItem exportSelectedCurveMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.exportselected") + "...");
		menuItems.put("exportcurve", exportSelectedCurveMenuItem);
		exportSelectedCurveMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				exportSelectedCurve();
			}
		});
		
		JMenuItem copyToClipBoardMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.copytoclipboard"));
		copyToClipBoardMenuItem.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				copyToClipBoardSelectedCurve();
			}
		});
		
		createEraseAllNodePopup();

		JMenuItem eraseSelectedCurveMenuItem = new JMenuItem("Erase selected...");		
		menuItems.put("eraseselectedcurve", eraseSelectedCurveMenuItem);
		eraseSelectedCurveMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	eraseSelectedCurve();
		    }
		});
		
		// The returned submenu is not kept or added here. The call registers it in menuItems under
		// "erasenonvisiblecurves".
		createEraseNonSelectedNodePopup();
		
		JMenuItem substractCurvesMenuItem = new JMenuItem("Subtract...");		
		substractCurvesMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	substractSelectedCurve();
		    }
		});
		
		JMenuItem smoothMenuItem = new JMenuItem("Smooth...");
		smoothMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	smoothSelectedCurve();
		    }
		});
		
		JMenuItem primitivesOfCurveMenuItem = new JMenuItem("Primitives");
		primitivesOfCurveMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	createPrimitives();
		    }
		});
		
		JMenu corrosionMenu = new JMenu("Corrosion");
		

		JMenuItem corrosionAnalysisItem = new JMenuItem("Analysis");
		corrosionAnalysisItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    		corrosionAnalysis();
		    }
		});
		corrosionMenu.add(corrosionAnalysisItem);
		
		JMenuItem tafelSetParametersItem = new JMenuItem("Set parameters");
		tafelSetParametersItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	corrosionSetParameters();
		    }
		});
		corrosionMenu.add(tafelSetParametersItem);
		
		JMenuItem colorCurveMenuItem = new JMenuItem(messages.getString("mainframe.menu.curves.colour") + "...");		
		menuItems.put("colorcurve", colorCurveMenuItem);
		colorCurveMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	changeColorCurve();
		    }
		});
		
		// No listener is attached. The setting exists only as this item's checked state, reachable
		// through its menuItems key.
		JCheckBoxMenuItem removeCurvesOnRunMenuItem = new JCheckBoxMenuItem("Remove curves on run");
		menuItems.put("removecurvesonrun", removeCurvesOnRunMenuItem);
		
		// Each entry switches the PSA plot: dt/dE against E, or E against t.
		JMenu typeGraphMenu = new JMenu("PSA graph");
		menuItems.put("psatypegraph", typeGraphMenu);
		JMenuItem psaPeakGraphMenuItem = new JMenuItem("dt/dE vs. E");
		typeGraphMenu.add(psaPeakGraphMenuItem);
		psaPeakGraphMenuItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				setPsaPeakGraphAction();
			}
		});
		JMenuItem psaNormalGraphMenuItem = new JMenuItem("E vs. t");
		typeGraphMenu.add(psaNormalGraphMenuItem);
		psaNormalGraphMenuItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				setPsaNormalGraphAction();
			}
		});
	
		
		JMenuItem derivativeMenuItem = new JMenuItem("Derivative curve");
		menuItems.put("derivativecurve", derivativeMenuItem);
		derivativeMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	derivativeSelectedCurve();
		    }
		});
		
		JMenuItem createBaselineMenuItem = new JMenuItem("Create baseline...");		
		menuItems.put("createbaselinecurve", createBaselineMenuItem);
		createBaselineMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	createBaselineCurveInSelectedCurve();
		    }
		});
		
		JMenuItem removeBaselineMenuItem = new JMenuItem("Remove baseline");
		menuItems.put("removebaselinecurve", removeBaselineMenuItem);
		removeBaselineMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	removeBaselineCurveInSelectedCurve();
		    }
		});		
		
		JMenuItem substractBaselineMenuItem = new JMenuItem("Substract baseline");		
		menuItems.put("substractbaseline", substractBaselineMenuItem);
		substractBaselineMenuItem.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {		    	
		    	substractBaselineCurveInSelectedCurve();
		    }
		});
		
		curvesMenu.add(changeCurveNameMenuItem);
		
		curvesMenu.addSeparator();
		curvesMenu.add(visibility);
		curvesMenu.add(colorCurveMenuItem);
		curvesMenu.addSeparator();
		
		curvesMenu.add(exportAllGraphicChartCurvesItem);
		curvesMenu.add(exportSelectedCurveMenuItem);
		curvesMenu.add(copyToClipBoardMenuItem);
		menuItems.put("curvesmenu", curvesMenu);
		return curvesMenu;
	}
	
	/**
	 * Builds the "Erase non-visible" submenu with items Node 1..8, Node M, a separator and All
	 * nodes. The submenu and every item start disabled and are registered in menuItems, so they
	 * can be switched on by key.
	 */
	private JMenu createEraseNonSelectedNodePopup()
	{
		JMenu eraseNonVisibleCurvesMenuItem = new JMenu("Erase non-visible");		
		menuItems.put("erasenonvisiblecurves", eraseNonVisibleCurvesMenuItem);
		eraseNonVisibleCurvesMenuItem.setEnabled(false);
		
		// nodePopup is a field, so the listeners below cannot capture it. At click time it would
		// read 8, which is why each listener recovers its node from the item text instead.
		for (nodePopup=0; nodePopup<8; nodePopup++) 
		{
			
			// The label must stay "Node " plus the 1-based number, because the listener parses it
			// back by cutting off the first five characters. For example, nodePopup 2 gives "Node
			// 3", which parses to node index 2.
			final JMenuItem eraseNonVisibleCurvesMenuItemNode = new JMenuItem("Node " + String.valueOf(nodePopup+1));
			eraseNonVisibleCurvesMenuItemNode.setEnabled(false);
			eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
			
			eraseNonVisibleCurvesMenuItemNode.addActionListener(new ActionListener() 
			{
			    public void actionPerformed(ActionEvent e) 
			    {
			    	// Only BusinessException is caught. A label whose text after "Node " is not an
			    	// integer throws NumberFormatException out of the listener.
			    	try 
			    	{
			    		// The node index follows the "Node " prefix of the item's text
			    		int nodeNumber = Integer.parseInt(((JMenuItem)e.getSource()).getText().substring(5))-1;
			    		// The checks run in order: device present, node enabled, node not in
			    		// multinode. getNode is reached only for an enabled node, and the action
			    		// runs only when all three pass.
			    		if(nodesServices == null)
					    	JOptionPane.showMessageDialog(MainFrame.getInstance(),"No device connected","Device disconnected",JOptionPane.ERROR_MESSAGE);
						else if(!nodesServices.isEnableNode(nodeNumber))
					    	JOptionPane.showMessageDialog(MainFrame.getInstance(), "Node " + (nodeNumber+1) + " is not enabled","Node disabled",JOptionPane.ERROR_MESSAGE);	    		
			    	    else if(nodesServices.getNode(nodeNumber).isUsedInMultiNode())
						   	JOptionPane.showMessageDialog(MainFrame.getInstance(), "Node " + (nodeNumber+1) + " is used by multinode","Node in use",JOptionPane.ERROR_MESSAGE);
						else
			    		actionExecutor.execute(new EraseNonVisibleCurvesFromANodeAction(
			    				(GraphicsPanel)graphicsPanel, nodeNumber));
			    	} catch (BusinessException e1) {
			    		Register.getLogger().info(e1.getMessage());
			    		JOptionPane.showMessageDialog(MainFrame.getInstance(),e1.getMessage(),messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);
			    	}
		 		    
			    }
			});	
			
			
			// Keys use the 0-based index and the spelling "erasenonvisile" exactly, so a lookup by
			// key must match both. Node index 2 is stored under "erasenonvisilecurvesnode2".
			switch (nodePopup)
			{
				case 0:	menuItems.put("erasenonvisilecurvesnode0", eraseNonVisibleCurvesMenuItemNode); break;
				case 1:	menuItems.put("erasenonvisilecurvesnode1", eraseNonVisibleCurvesMenuItemNode); break;
				case 2:	menuItems.put("erasenonvisilecurvesnode2", eraseNonVisibleCurvesMenuItemNode); break;		
				case 3:	menuItems.put("erasenonvisilecurvesnode3", eraseNonVisibleCurvesMenuItemNode); break;		
				case 4: menuItems.put("erasenonvisilecurvesnode4", eraseNonVisibleCurvesMenuItemNode); break;
				case 5: menuItems.put("erasenonvisilecurvesnode5", eraseNonVisibleCurvesMenuItemNode); break;
				case 6: menuItems.put("erasenonvisilecurvesnode6", eraseNonVisibleCurvesMenuItemNode); break;
				case 7: menuItems.put("erasenonvisilecurvesnode7", eraseNonVisibleCurvesMenuItemNode); break;
				default: break;	
			}
			eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
		}	
		
		
		// Node M is added after the eight numbered nodes, so it is last in the list before the
		// separator.
		final JMenuItem eraseNonVisibleCurvesMenuItemNode =  new JMenuItem("Node M");		
		eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
		eraseNonVisibleCurvesMenuItemNode.setEnabled(false);
		menuItems.put("erasenonvisilecurvesnodem", eraseNonVisibleCurvesMenuItemNode);
		eraseNonVisibleCurvesMenuItemNode.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {				  
			    	try {
				    	// Node M is the last node, at index getMaxNodes()-1. If getMaxNodes()
				    	// returns 9, that is index 8. Unlike the numbered items, no multinode
				    	// check is made here.
				    	if(nodesServices == null)
					    	JOptionPane.showMessageDialog(MainFrame.getInstance(),
					    			"No device connected",
					    			"Device disconnected",
					    			JOptionPane.ERROR_MESSAGE);	
				    	else if(!nodesServices.isEnableNode(nodesServices
                    			.getMaxNodes()-1)) 
							JOptionPane.showMessageDialog(
					    			MainFrame.getInstance(),
					    			"Node M is not enabled",
					    			"Node disabled",
					    			JOptionPane.ERROR_MESSAGE);	    		
				    	else
						actionExecutor.execute(new EraseNonVisibleCurvesFromANodeAction(
			    				(GraphicsPanel)graphicsPanel, nodesServices
		    					.getMaxNodes()-1));
					} catch (BusinessException e1) {
						Register.getLogger().info(e1.getMessage());
						JOptionPane.showMessageDialog(MainFrame.getInstance(),
								e1.getMessage(),
								messages.getString("mainframe.information"),
								JOptionPane.INFORMATION_MESSAGE);
					}
			    }
		});
		eraseNonVisibleCurvesMenuItem.add(eraseNonVisibleCurvesMenuItemNode);
			
		eraseNonVisibleCurvesMenuItem.addSeparator();
		// Starts disabled like the node items, and is enabled through its
		// "erasenonvisilecurvesallnodes" key.
		final JMenuItem allItemNode = new JMenuItem("All nodes");
		allItemNode.setEnabled(false);
		menuItems.put("erasenonvisilecurvesallnodes", allItemNode);
		
		allItemNode.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	try {
			    	// Only the device check applies here. Per-node enabled or multinode state is
			    	// not tested before erasing across all nodes.
			    	if(nodesServices == null)
				    	JOptionPane.showMessageDialog(MainFrame.getInstance(),"No device connected","Device disconnected",JOptionPane.ERROR_MESSAGE);	
					else
						actionExecutor.execute(new EraseNonVisibleCurvesAction((GraphicsPanel)graphicsPanel));
				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(),e1.getMessage(),messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);
				}
		    }
		});
		eraseNonVisibleCurvesMenuItem.add(allItemNode);
		
		return eraseNonVisibleCurvesMenuItem;
	}
	
}
