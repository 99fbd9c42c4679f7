/*
 * Brings the application into its stopped-device state. It optionally sends the stop command,
 * removes curves that received no points and re-enables the parameter options. It then refreshes
 * the ECL amplification selector and status bar, and queues a tree refresh on the Swing event
 * thread. Finally it clears the script management's wait-to-finish flag and halts every chart's
 * refresh. stopFromDevice marks that the device stopped by itself; then no stop command is sent
 * and only this UI cleanup runs. initServices supplies the device and curves services used by
 * execute and checkEmptyCurves.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class StopDeviceAction extends AbstractAction
{
	private StatusBarPanel	statusBarPanel;

	private boolean				stopFromDevice;
	
	private ScriptManagement scriptManagement;
	
	private GraphicsPanel graphicsPanel;
	
	private ParametersPanel parametersPanel;
	
	private ECLPanel eclPanel;
	
	private ResourceBundle messages;
	
	/**
	 * Number of stop commands sent when the stop does not come from the device. The shorter
	 * constructor uses 1, and 0 or less sends none.
	 */
	private int repeat;
	
	public StopDeviceAction(final boolean stopFromDevice, ScriptManagement scriptManagement, GraphicsPanel graphicsPanel, ParametersPanel parametersPanel, ECLPanel eclPanel, int repeat) throws BusinessException
	{
		this.stopFromDevice = stopFromDevice;
		this.statusBarPanel = MainFrame.getInstance().getStatusBar();
		this.scriptManagement = scriptManagement;
		this.graphicsPanel = graphicsPanel;
		this.parametersPanel = parametersPanel;
		this.eclPanel = eclPanel;
		this.messages = PersistenceUtils.getInstance().getMessages();
		this.repeat = repeat;
	}

	public StopDeviceAction(final boolean stopFromDevice, ScriptManagement scriptManagement, GraphicsPanel graphicsPanel, ParametersPanel parametersPanel, ECLPanel eclPanel) throws BusinessException
	{
		this.stopFromDevice = stopFromDevice;
		this.statusBarPanel = MainFrame.getInstance().getStatusBar();
		this.scriptManagement = scriptManagement;
		this.graphicsPanel = graphicsPanel;
		this.parametersPanel = parametersPanel;
		this.eclPanel = eclPanel;
		this.messages = PersistenceUtils.getInstance().getMessages();
		this.repeat = 1;
	}
	
	@Override
	protected void initServices() throws BusinessException
	{
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}
	
	@Override
	public Object execute() throws BusinessException
	{
		Register.getLogger().debug("StopDeviceAction::execute() BEGIN");
		
		if (!this.stopFromDevice)
		{
			for (int i = 0; i < repeat; i++) {
				this.deviceServices.stop();	
			}			
		}
		// Empty curves are removed synchronously, before the tree update is queued, so the later
		// tree refresh no longer sees them.
		this.checkEmptyCurves();
		this.parametersPanel.enableOptionsPanel(true);
		
		if(this.eclPanel != null)
		{
			this.eclPanel.updateAmplificationSelector();
		}
		
		MainFrame.getInstance().refreshStatusBarDeviceState();
		// updateTree runs later on the event dispatch thread. A BusinessException there is only
		// printed and never reaches execute's caller.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try 
				{
					StopDeviceAction.this.graphicsPanel.updateTree();
				} 
				catch (BusinessException e) 
				{
					e.printStackTrace();
				}
			}
		});

		this.scriptManagement.setWaitToFinishActionScript(false);
		this.stopChartRefresh();
		
		Register.getLogger().debug("StopDeviceAction::execute() END");
		return null;
	}

	/**
	 * Stop the chart refresh of every graphic chart panel.
	 */
	private void stopChartRefresh()
	{
		// Every panel from getGraphicChartPanels is cast to GraphicChartPanel, here and in
		// checkEmptyCurves, so that iterator must yield only that type.
		final Iterator<AbstractTitleJPanel> itGraphicCharts = MainFrame.getInstance().getGraphicChartPanels();
		GraphicChartPanel gChartPanel = null;
		
		while (itGraphicCharts.hasNext())
		{
			gChartPanel = (GraphicChartPanel) itGraphicCharts.next();
			gChartPanel.stopChartRefresh();
		}
	}
	
	/**
	 * Method to check if there are empty curves the program will remove them
	 * from the curves services and from their charts.
	 */
	private void checkEmptyCurves() throws BusinessException
	{
		// IDs are collected per chart and removed only after that chart's curve iterator is
		// exhausted, so the iterator is not walked while curves are removed. Each removal drops
		// the curve both from the curves services and from its chart. The list is cleared and
		// reused for each chart.
		final List<Long> curvesToDelete = new ArrayList<Long>();
		final Iterator<AbstractTitleJPanel> it = MainFrame.getInstance().getGraphicChartPanels();
		while (it.hasNext())
		{
			GraphicChartPanel gPanel = (GraphicChartPanel) it.next();
			Iterator<IGraphicCurve> itCurves = gPanel.getGraphicCurves();
			curvesToDelete.clear();
			while (itCurves.hasNext())
			{
				IGraphicCurve curve = itCurves.next();
				if (curve.getXYSerie().getItemCount() == 0)
				{
					curvesToDelete.add(curve.getId());
				}
			}
			for (final Long curveId : curvesToDelete)
			{
				this.curvesServices.removeCurve(curveId);
				gPanel.removeGraphicCurveOfTheChart(curveId);
			}
		}
	}
	
	@Override
	public void redo() throws BusinessException
	{
		
	}
	
	@Override
	public void undo() throws BusinessException
	{
		
	}
}
