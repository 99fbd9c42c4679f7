/*
 * Switches the chart of the selected curve to the PEAKMEASUREMENT3 tool and gives that chart
 * focus, but only while the device is disconnected or stopped. In any other device state, execute
 * does nothing. Selection problems raise a BusinessException inside execute; it is caught and
 * shown to the user in an error dialog, and execute returns null.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import javax.swing.JOptionPane;

public class StepMeasurementAction extends AbstractAction
{
	private GraphicsPanel						graphicsPanel;
	
	private DockingHelper	dockingHelper;

	/**
	 * Step measurement action on the chart of the selected curve.
	 * @param graphicsPanel
	 * @param dockingHelper
	 * @throws BusinessException
	 */
	public StepMeasurementAction(GraphicsPanel graphicsPanel, DockingHelper dockingHelper) throws BusinessException
	{
		this.graphicsPanel = graphicsPanel;
		this.dockingHelper = dockingHelper;
	}

	@Override
	protected void initServices() throws BusinessException
	{
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}

	@Override
	public Object execute() throws BusinessException
	{
		try
		{
			// isConnected is checked first, so getState is only queried on a connected device.
			if (!this.deviceServices.isConnected() || this.deviceServices.getState().equals(DeviceState.STOP))
			{
				final Long selectedCurveId = this.graphicsPanel.getSelectedCurve();
				// Both the selected id and its chart panel must exist; if either is missing, the
				// same message is shown.
				if (selectedCurveId == null)
				{
					throw new BusinessException("Please, select a curve.");
				}

				final GraphicChartPanel chartPanel = this.graphicsPanel.getGraphicChartPanelOfSelectedCurve();
				if (chartPanel == null)
				{
					throw new BusinessException("Please, select a curve.");
				}

				this.dockingHelper.setFocusPanel(chartPanel);

				chartPanel.setTool(Tools.PEAKMEASUREMENT3);
			}
		}
		catch (final BusinessException be)
		{
			JOptionPane.showMessageDialog(null, be.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return null;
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
