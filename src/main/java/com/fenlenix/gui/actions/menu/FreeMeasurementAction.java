/*
 * Acts only when no device is connected or the device is stopped; while a device is running,
 * execute does nothing at all. Any BusinessException raised inside is shown in an error dialog
 * rather than propagated, so execute always returns null.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import javax.swing.JOptionPane;

/**
 * Perform a free measurement: focuses the chart panel of the selected curve
 * and activates the peak measurement tool on it.
 */
public class FreeMeasurementAction extends AbstractAction {
	private GraphicsPanel graphicsPanel;
	private DockingHelper dockingHelper;
	private IDeviceServices devicesServices;

	public FreeMeasurementAction(GraphicsPanel graphicsPanel,
			DockingHelper dockingHelper) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		this.dockingHelper = dockingHelper;
		// Device services are fetched here rather than in initServices, which is left empty.
		devicesServices = new ServicesFactoryImpl().getDeviceServices();
	}

	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			// do the free measurement.
			if (!devicesServices.isConnected()
					|| devicesServices.getState().equals(DeviceState.STOP)) {

				Long selectedCurveId = graphicsPanel.getSelectedCurve();
				// A missing selection and a selection without a chart panel raise the same
				// message, which the catch below shows in a dialog with no parent window.
				if (selectedCurveId == null) {
					throw new BusinessException("Please, select a curve.");
				}

				GraphicChartPanel chartPanel = graphicsPanel
						.getGraphicChartPanelOfSelectedCurve();
				if (chartPanel == null) {
					throw new BusinessException("Please, select a curve.");
				}
				dockingHelper.setFocusPanel(chartPanel);
				chartPanel.setTool(Tools.PEAKMEASUREMENT2);
			}
		} catch (BusinessException be) {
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
