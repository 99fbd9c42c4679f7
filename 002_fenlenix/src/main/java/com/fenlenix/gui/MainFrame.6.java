package com.fenlenix.gui;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.AutomaticMeasurementAction;
import com.fenlenix.gui.actions.menu.AutoscaleAllAxisAction;
import com.fenlenix.gui.actions.menu.ChangeCurveNameAction;
import com.fenlenix.gui.actions.menu.ClearAllMeasurementsAction;
import com.fenlenix.gui.actions.menu.ClearCurveMeasurementsAction;
import com.fenlenix.gui.actions.menu.CopyToClipboardCurveAction;
import com.fenlenix.gui.actions.menu.CreateBaselineCurveAction;
import com.fenlenix.gui.actions.menu.CreateCorrosionLinesFittingAction;
import com.fenlenix.gui.actions.menu.CreateCorrosionLinesSlopeAction;
import com.fenlenix.gui.actions.menu.DisconnectAction;
import com.fenlenix.gui.actions.menu.EraseAllCurvesButSelectedAction;
import com.fenlenix.gui.actions.menu.EraseSelectedCurveAction;
import com.fenlenix.gui.actions.menu.ExportToCSVAction;
import com.fenlenix.gui.actions.menu.FreeMeasurementAction;
import com.fenlenix.gui.actions.menu.OnCurveMeasurementAction;
import com.fenlenix.gui.actions.menu.RemoveBaselineCurveAction;
import com.fenlenix.gui.actions.menu.RemoveCorrosionLinesAction;
import com.fenlenix.gui.actions.menu.ResetPerspectiveAction;
import com.fenlenix.gui.actions.menu.SetAxisPlotConfigurationAction;
import com.fenlenix.gui.actions.menu.SetColorToSelectedCurveAction;
import com.fenlenix.gui.actions.menu.SetManualScaleAction;
import com.fenlenix.gui.actions.menu.SetVisibleAllButThisCurvesAction;
import com.fenlenix.gui.actions.menu.SetVisibleAllCurvesAction;
import com.fenlenix.gui.actions.menu.SetVisibleCurveAction;
import com.fenlenix.gui.actions.menu.ShowGridAction;
import com.fenlenix.gui.actions.menu.ShowLegendAction;
import com.fenlenix.gui.actions.menu.ShowPeakBaselineAction;
import com.fenlenix.gui.actions.menu.ShowRawDataAction;
import com.fenlenix.gui.actions.menu.ShowSubstancesLabelsAction;
import com.fenlenix.gui.actions.menu.StepMeasurementAction;
import com.fenlenix.gui.actions.menu.StopDeviceAction;
import com.fenlenix.gui.actions.menu.SubsctractCurvesAction;
import com.fenlenix.gui.actions.menu.SubstractBaselineCurveAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.measurement.MeasurementsPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.utils.AbstractTitleJPanelComparator;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.notify.CreateCurve;
import com.fenlenix.impl.dropview.model.device.notify.NewECLPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPretratamienPoint;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Main window. It receives device notifications through update() and passes menu and toolbar
 * commands to actionExecutor. A BusinessException from an action is logged and shown in a dialog,
 * never rethrown, except the one update() itself declares.
 */
public class MainFrame extends JFrame implements IObserver {
	
    private DockingHelper dockingHelper;
    private JPanel parametersPanel;
    private JPanel measurementsPanel;
    private JPanel nodesPanel;
    private JPanel eclPanel;
    /**
     * The panels are typed as JPanel and cast to their concrete class at each use, so each field
     * must hold that exact panel type.
     */
    private JPanel graphicsPanel;
    private Map<String,JMenuItem> menuItems;
    private Map<String,JButton> toolbarButtons;
    /**
     * Only GraphicChartPanel instances may go in here. getGraphicChartPanelOfCurve casts every
     * element without checking, and getGraphicChartPanel casts the match.
     */
    private Set<AbstractTitleJPanel> graphicChartPanelsSet;
    private IActionExecutor actionExecutor;
    
    private StatusBarPanel statusBarPanel;
    private ScriptManagement scriptManagement;
    private ResourceBundle messages;
    
	@Override
	public void update(Object sender, Object arg) throws BusinessException {
		// arg must be an INotify. Each case then casts it to the concrete notify class that
		// matches getType(), so a type and its class must always agree.
		INotify nota = (INotify) arg;

		switch (nota.getType()) {

		case CREATE_CURVE:
			CreateCurve createcurve = (CreateCurve) nota;
			int idNode = createcurve.getNode();
			
			// The chart panel is looked up by the node number as a decimal string, so a panel
			// whose getId() equals that text must already exist before the node's first curve
			// arrives.
			GraphicChartPanel gchartpanel = getGraphicChartPanel(String.valueOf(idNode));
			gchartpanel.createCurve(createcurve);
			((GraphicsPanel)graphicsPanel).updateTree();
			
			break;
			
		case NEW_POINT:
			NewPoint newpoint = (NewPoint) nota;
			GraphicChartPanel gcPanel = getGraphicChartPanel(String.valueOf(newpoint.getNode()));
			gcPanel.addPointToCurve(newpoint);
			
			// The status bar is updated only after the point has been added to the chart.
			statusBarPanel.setInfoValuesWithNewPoint(newpoint);
			
			break;
		case NEW_ECLPOINT:
			NewECLPoint neweclpoint = (NewECLPoint) nota;
			GraphicChartPanel greclPanel = getGraphicChartPanel(String.valueOf(neweclpoint.getNode()));
			greclPanel.addPointToCurve(neweclpoint);
			
			statusBarPanel.setInfoValuesWithNewECLPoint(neweclpoint);
            break;
            
		case STOP_DEVICE:
			try {
				this.actionExecutor.execute(new StopDeviceAction(true, scriptManagement,
						(GraphicsPanel) graphicsPanel, (ParametersPanel) parametersPanel, (ECLPanel) eclPanel));
				// -1 clears the last selected node. If the stop fails, the old node stays
				// selected.
				statusBarPanel.setLastNodeSelected(-1);
			} catch (BusinessException e1) {
				// A failed stop is only logged and shown. The notification is still considered
				// handled.
				Register.getLogger().info(e1.getMessage());
				JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
						messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE); 	
			}
			
			break;
		case NEW_PRETRATAMIENT:

			Register.getLogger().debug("Pretratamient event");
			NewPretratamienPoint newpretpoint = (NewPretratamienPoint) nota;
			statusBarPanel.setInfoValuesWithPretratamientPoint(newpretpoint);

			break;
		case DISCONNECTED:

			// The dialog for a failed disconnect is informational, not an error.
			actionForDisconnectedDevice();

			break;
		default:
			break;
		}
	}

    public Map<String, JButton> getToolbarButtons() {
		return toolbarButtons;
	}

	/**
	 * Runs the disconnect action with the menu items, toolbar buttons and docking helper, so it
	 * can update the menus, buttons and layout.
	 */
	private void actionForDisconnectedDevice(){
		
		try {
			this.actionExecutor.execute(new DisconnectAction((NodesPanel) nodesPanel,
					menuItems,
					this.toolbarButtons, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
    public void resetPerspectiveAction() {
        try {
            this.actionExecutor.execute(new ResetPerspectiveAction(this.dockingHelper));
        } catch (BusinessException be) {
            // Unlike the other actions, this failure is logged at debug level.
            Register.getLogger().debug(be.getMessage());
			JOptionPane.showMessageDialog(getInstance(), be.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
        }
    }
    
	/**
	 * Linear search comparing ids with equals(), so "7" and "07" are different panels. Returns
	 * null when no panel has that id.
	 */
	public GraphicChartPanel getGraphicChartPanel(String id) {
		Iterator<AbstractTitleJPanel> i = this.graphicChartPanelsSet.iterator();
		while(i.hasNext()){
			AbstractTitleJPanel ig = i.next();
			if(ig.getId().equals(id)){
				return ((GraphicChartPanel) ig);
			}
		}
		return null;
	}
	
	/**
	 * Order matters. The device is disconnected first, then window state is saved, and only then
	 * is the process ended.
	 */
	private void closeApplication(){
		try {
			
		    // Each check asks a new ServicesFactoryImpl for the current connection state.
		    if(new ServicesFactoryImpl().getDeviceServices().isConnected())
                this.disconnectDeviceAction();
			
			// still connected: the disconnection did not happen, so the application stays open
			if(new ServicesFactoryImpl().getDeviceServices().isConnected())
                  return;		    
		} catch (BusinessException e1) {
			 // If a BusinessException is thrown, the dialog is shown and closing continues anyway.
			 // Only a connection that is still open after a normal check stops the exit.
			 JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"),
					 JOptionPane.ERROR_MESSAGE);			
		}
		
        // The extended state (for example, maximized) is saved separately from the bounds. That
        // way a maximized window can be restored with its earlier normal size.
        int frameExtendedState = getExtendedState();
        PersistenceUtils.getInstance().setMainFrameExtendedState(frameExtendedState);
        
        // Bounds fallback order: the size before maximizing, then the last saved bounds, then the
        // current bounds. The value stored is therefore never null.
        Rectangle rectBounds = PersistenceUtils.getInstance()
            .getMainFrameBoundsBeforeMaximize();
        
        if(rectBounds == null)
            rectBounds = PersistenceUtils.getInstance().getMainFrameBounds();
        
        if(rectBounds == null)
            rectBounds = getBounds();
       
        PersistenceUtils.getInstance().setMainFrameBounds(rectBounds);
        
        // dispose() runs before System.exit(0), so the window closes before the JVM stops.
        this.dispose();
        System.exit(0);
	}

	public StatusBarPanel getStatusBar() {
		return statusBarPanel;
	}

	/**
	 * Synchronized on the frame, like updateTreeGraphicsPanel and getGraphicChartPanels, so these
	 * calls never run at the same time. Errors are shown as error dialogs.
	 */
	public synchronized void updateTreeMeasurements() {
		try {
			((MeasurementsPanel) measurementsPanel).updateTree();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), messages.getString("mainframe.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public synchronized void updateTreeGraphicsPanel() {
		try {
			((GraphicsPanel) graphicsPanel).updateTree();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), messages.getString("mainframe.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Returns an iterator over a sorted copy. Calling remove() on it does not change
	 * graphicChartPanelsSet, and later changes to the set do not affect the iteration. An empty
	 * set gives an empty iterator.
	 */
	public synchronized Iterator<AbstractTitleJPanel> getGraphicChartPanels(){
    	List<AbstractTitleJPanel> panelList = new ArrayList<AbstractTitleJPanel>(graphicChartPanelsSet.size());
    	Iterator<AbstractTitleJPanel> iterator = graphicChartPanelsSet.iterator();
    	while(iterator.hasNext()) {
    		panelList.add(iterator.next());
    	}
    	// Sorting gives callers a fixed order set by AbstractTitleJPanelComparator, whatever order
    	// the set iterates in.
    	Collections.sort(panelList,new AbstractTitleJPanelComparator());
		return panelList.iterator();
	}

	/**
	 * This action and the following focused-panel actions cast dockingHelper.getFocusedPanel() to
	 * GraphicChartPanel. The focused panel must therefore be a chart when they are called.
	 */
	public void manualScaleAction() {
		try {
			this.actionExecutor.execute(new SetManualScaleAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void configAxisAction() {
		try {
			this.actionExecutor.execute(new SetAxisPlotConfigurationAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void autoscaleAction() {
		try {
			this.actionExecutor.execute(new AutoscaleAllAxisAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void showGridAction() {
		try {
			this.actionExecutor.execute(new ShowGridAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void showLegendAction() {
		try {
			this.actionExecutor.execute(new ShowLegendAction((GraphicChartPanel) this.dockingHelper.getFocusedPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void showSubstancesLabelAction() {
		try {
			// These display toggles take no panel, so they do not depend on which panel has focus.
			this.actionExecutor.execute(new ShowSubstancesLabelsAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void showPeakBaselineAction() {
		try {
			this.actionExecutor.execute(new ShowPeakBaselineAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}	
	
	public void showRawDataAction() {
		try {
			this.actionExecutor.execute(new ShowRawDataAction());
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	/**
	 * Also receives the measurements panel, unlike the free and step measurement actions.
	 */
	public void onCurveMeasurementAction() {
		try {
			this.actionExecutor.execute(new OnCurveMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper, (MeasurementsPanel)measurementsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void freeMeasurementAction() {
		try {
			this.actionExecutor.execute(new FreeMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void stepMeasurementAction() {
		try {
			this.actionExecutor.execute(new StepMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void createBaselineCurveInSelectedCurve() {
		try {
			this.actionExecutor.execute(new CreateBaselineCurveAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void removeBaselineCurveInSelectedCurve() {
		try {
			this.actionExecutor.execute(new RemoveBaselineCurveAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void substractBaselineCurveInSelectedCurve() {
		try {
			this.actionExecutor.execute(new SubstractBaselineCurveAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void automaticMeasurementAction() {
		try {
			this.actionExecutor.execute(new AutomaticMeasurementAction(
					(GraphicsPanel) graphicsPanel, this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	/**
	 * Clear actions receive only the docking helper.
	 */
	public void clearCurveMeasurementsAction() {
		try {
			this.actionExecutor.execute(new ClearCurveMeasurementsAction(
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	public void clearAllMeasurementsAction() {
		try {
			this.actionExecutor.execute(new ClearAllMeasurementsAction(
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	
	/**
	 * The curve is passed in by the caller, not taken from the current selection.
	 */
	public void createCorrosionLinesInSelectedCurveFittingAction(IGraphicCurve iGraphicCurve) {
		try {
			this.actionExecutor.execute(new CreateCorrosionLinesFittingAction(
					iGraphicCurve,
					(GraphicsPanel) graphicsPanel, 
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	
	public void createCorrosionLinesInSelectedCurveSlopeAction(IGraphicCurve iGraphicCurve) {
		try {
			this.actionExecutor.execute(new CreateCorrosionLinesSlopeAction(
					iGraphicCurve,
					(GraphicsPanel) graphicsPanel, 
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	
	public void clearCorrosionLinesInSelectedCurveAction() {
		try {
			this.actionExecutor.execute(new RemoveCorrosionLinesAction(
					(GraphicsPanel) graphicsPanel, 
					this.dockingHelper));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
	/**
	 * Returns the first panel that holds the curve, or null if no panel does.
	 */
	public GraphicChartPanel getGraphicChartPanelOfCurve(Long idCurve){
		Iterator<AbstractTitleJPanel> i = this.graphicChartPanelsSet.iterator();
		while(i.hasNext()){
			GraphicChartPanel gcp=(GraphicChartPanel)i.next();	
			if(gcp.getGraphicCurve(idCurve)!=null)return gcp;
		}
		return null;
	}

	public void setVisibileCurve() {
		try {
			this.actionExecutor.execute(new SetVisibleCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void setVisibileAllCurves(boolean visible) {
		try {
			// Passes the panel from getCurvesPanel(), not the graphicsPanel field used by the
			// other curve actions.
			this.actionExecutor.execute(new SetVisibleAllCurvesAction(visible, 
					this.getCurvesPanel()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void setVisibileAllCurvesButThis(boolean visible) {
		try {
			this.actionExecutor.execute(new SetVisibleAllButThisCurvesAction(
					(GraphicsPanel) graphicsPanel, visible));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.information"), 
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void eraseSelectedCurve() {
		try {
			this.actionExecutor.execute(new EraseSelectedCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void eraseAllCurvesButSelected() {
		try {
			this.actionExecutor.execute(new EraseAllCurvesButSelectedAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void changeCurveName() {
		try {
			this.actionExecutor.execute(new ChangeCurveNameAction(
					(GraphicsPanel) graphicsPanel, (ParametersPanel) parametersPanel));
			// reprocess() runs only after the rename succeeds. A failed rename skips it and is
			// shown as an error, not as information.
			reprocess();
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), messages.getString("mainframe.error"),
					 JOptionPane.ERROR_MESSAGE);	
		}
	}

	public void changeColorCurve() {
		try {
			this.actionExecutor.execute(new SetColorToSelectedCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void exportSelectedCurve() {
		try {
			this.actionExecutor.execute(
					new ExportToCSVAction((GraphicsPanel)this.graphicsPanel, true));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void copyToClipBoardSelectedCurve() {
		try {
			this.actionExecutor.execute(new CopyToClipboardCurveAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}

	public void substractSelectedCurve() {
		try {
			this.actionExecutor.execute(new SubsctractCurvesAction(
					(GraphicsPanel) graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(), 
					messages.getString("mainframe.information"),
					JOptionPane.INFORMATION_MESSAGE);	
		}
	}
	
}
