/*
 * Turns on the first peak measurement tool on the chart that shows the selected curve. It acts
 * only when the device is disconnected or stopped; otherwise execute does nothing. Missing
 * selections produce an error dialog instead of an exception, and undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.measurement.MeasurementsPanel;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import javax.swing.JOptionPane;

/**
 * Activates the on-curve measurement tool on the chart of the selected curve.
 * 
 */
public class OnCurveMeasurementAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;
	private DockingHelper dockingHelper;
	private IDeviceServices devicesServices;

	public OnCurveMeasurementAction(GraphicsPanel graphicsPanel,
			DockingHelper dockingHelper, MeasurementsPanel measurementsPanel)
			throws BusinessException {
		super();
		this.graphicsPanel = graphicsPanel;
		this.dockingHelper = dockingHelper;
		// The device services are taken once here, since initServices sets nothing for this class.
		this.devicesServices = new ServicesFactoryImpl().getDeviceServices();
	}

	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			// The tool is not activated while the device is connected and in any state other than
			// STOP.
			if (!devicesServices.isConnected()
					|| devicesServices.getState().equals(DeviceState.STOP)) {
				Long selectedCurveId = graphicsPanel.getSelectedCurve();
				if (selectedCurveId == null) {
					throw new BusinessException("Please, select a curve.");
				}

				GraphicChartPanel chartPanel = graphicsPanel
						.getGraphicChartPanelOfSelectedCurve();
				// A chart panel can be missing even when a curve id is selected; both cases give
				// the same message.
				if (chartPanel == null) {
					throw new BusinessException("Please, select a curve.");
				}
				// The chart panel gets focus before the tool is set, so the user sees the panel
				// that now uses the tool.
				dockingHelper.setFocusPanel(chartPanel);
				chartPanel.setTool(Tools.PEAKMEASUREMENT1);
			}
		} catch (BusinessException be) {
			// Only BusinessException is caught and shown here, so callers never receive it from
			// this method.
			JOptionPane.showMessageDialog(null, be.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
