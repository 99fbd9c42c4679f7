package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Action for menu "Stop script"
 * 
 */
public class StopScriptAction extends AbstractAction {

	/** Manage de state of the script in the interface */
	private ScriptManagement scriptManagement;

	/** Menu items (not used) */
	private Map<String, JMenuItem> menuItems;

	/** GraphicsPanel */
	private GraphicsPanel graphicsPanel;

	/** ParametersPanel */
	private ParametersPanel parametersPanel;

	/** ECLPanel */
	private ECLPanel eclPanel;

	/**
	 * Constructor
	 */
	public StopScriptAction(ScriptManagement scriptManagement, GraphicsPanel graphicsPanel, ParametersPanel parametersPanel, ECLPanel eclPanel)
			throws BusinessException {
		super();
		this.scriptManagement = scriptManagement;
		this.graphicsPanel = graphicsPanel;
		this.parametersPanel = parametersPanel;
		this.eclPanel = eclPanel;
	}

	/**
	 * Initial services initialization
	 */
	@Override
	protected void initServices() throws BusinessException {
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	/**
	 * Stops the running script and resets the views
	 * 
	 * @throws BusinessException
	 */
	@Override
	public Object execute() throws BusinessException {

		Register.getLogger().debug("StopScriptAction::execute() BEGIN");

		// Empty curves are removed first, before the tree refresh queued below and before the
		// views are reset.
		checkEmptyCurves();

		parametersPanel.enableOptionsPanel(true);

		if (eclPanel != null) {
			eclPanel.updateAmplificationSelector();
		}

		// The tree refresh is queued on the Swing event thread. A BusinessException there is only
		// printed, and the stop sequence does not wait for it.
		SwingUtilities.invokeLater(new
		/**
		 * Update the tree of curves
		 */
		Runnable() {
			@Override
			public void run() {
				try {
					graphicsPanel.updateTree();
				} catch (BusinessException e) {
					e.printStackTrace();
				}
			}
		});

		// A paused script is woken through its SCRIPT_PAUSED wait point before stop() is called.
		if (ScriptManagement.getInstance().isPaused()) {
			WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SCRIPT_PAUSED);
			wait.doNotify();
		}
		 
        this.scriptManagement.setWaitToFinishActionScript(false);
        
		// Stop the script flow
		this.scriptManagement.stop();

		this.stopChartRefresh();

		// notify the equilibration was finished
		if (this.scriptManagement.getNotify_equilibration()) {
			// The equilibration and $E waits are each released only when the script flags that
			// wait as pending.
			WaitNotify aux = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_EQUILIBRATION);
			aux.doNotify();
		}

		// Notify the $E instruction was finished
		if (this.scriptManagement.getNotify_$E()) {
			WaitNotify aux = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_E);
			aux.doNotify();
		}

		// Pauses 200 ms after the stop and the notifications, before the labels, status bar,
		// messages and menu state are reset.
		Utils.sleep(200);
		// reset the labels of the views
		ScriptManagement.getInstance().setPcNoInstruction();
		MainFrame.getInstance().getStatusBar().clearInfoValues();
		MainFrame.getInstance().getRunScriptPanel().updatePanelInstructions();
		MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
		MenuManager.getInstance().setState(EnumMenuState.CONNECTED);

		Register.getLogger().debug("StopScriptAction::execute() END");
		return null;

	}

	/**
	 * Stops chart refresh
	 */
	private void stopChartRefresh() {
		// Every panel in this iterator must be a GraphicChartPanel, or the cast throws
		// ClassCastException.
		Iterator<AbstractTitleJPanel> itGraphicCharts = MainFrame.getInstance().getGraphicChartPanels();
		GraphicChartPanel gChartPanel = null;

		while (itGraphicCharts.hasNext()) {
			gChartPanel = (GraphicChartPanel) itGraphicCharts.next();
			gChartPanel.stopChartRefresh();
		}
	}

	/**
	 * Checks for empty curve and deletes those curves
	 */
	private void checkEmptyCurves() throws BusinessException {
		// Sometimes, when the curve is not completed, the number of points
		// store into it can be zero, so we should delete that curve

		IGraphicCurve curve = null;
		// Ids are collected first and removed after the walk, so no curve leaves the panel while
		// its curve iterator is still open.
		List<Long> curvesToDelete = new ArrayList<Long>();
		Iterator<IGraphicCurve> itCurves = null;
		GraphicChartPanel gPanel = null;
		Iterator<AbstractTitleJPanel> it = MainFrame.getInstance().getGraphicChartPanels();

		while (it.hasNext()) {
			// for each chart into the panel
			gPanel = (GraphicChartPanel) it.next();

			itCurves = gPanel.getGraphicCurves();
			// The list is cleared for each panel, so each id is removed only from the panel that
			// holds it.
			curvesToDelete.clear();
			
			while (itCurves.hasNext()) {
				curve = itCurves.next();

				// A curve counts as empty when its XY series has zero items. Its data is removed
				// from the curve services and from the chart.
				if (curve.getXYSerie().getItemCount() == 0) {
					curvesToDelete.add(curve.getId());
				}
			}

			// delete the no correct curves
			for (Long curveId : curvesToDelete) {
				curvesServices.removeCurve(curveId.longValue());
				gPanel.removeGraphicCurveOfTheChart(curveId);
			}

		}

	}

	@Override
	public void undo() throws BusinessException {
		// nothing to do
	}

	@Override
	public void redo() throws BusinessException {
		// nothing to do
	}

}
