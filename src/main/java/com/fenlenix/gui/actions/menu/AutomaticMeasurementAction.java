/*
 * Starts automatic measurement on the chart of the curve selected in the graphics panel, unless a
 * connected device is in any state other than STOP. The device services come from a new factory in
 * the constructor rather than from initServices. Errors are shown to the user in dialogs instead
 * of being passed on, so execute returns null on every path.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import javax.swing.JOptionPane;

/**
 * Auto measure the selected curve. 
 * If no curve is selected or the curve is not measurable, an error message is shown.
 * 
 *
 */
public class AutomaticMeasurementAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;
	private DockingHelper dockingHelper;
	private IDeviceServices devicesServices;

	/**
	 * Constructor of the class, initializes the objects needed for the calculation
	 * @param graphicsPanel
	 * @param dockingHelper
	 * @throws BusinessException
	 */
	public AutomaticMeasurementAction(GraphicsPanel graphicsPanel, DockingHelper dockingHelper) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		this.dockingHelper = dockingHelper;

		this.devicesServices = new ServicesFactoryImpl().getDeviceServices();
	}

	/**
	 * No services are needed by this action
	 */
	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {

		try {
			// getState is only asked when the device is connected. A connected device that is not
			// stopped makes the action do nothing; a disconnected or stopped device allows
			// measurement.
			if (devicesServices.isConnected() && !devicesServices.getState().equals(DeviceState.STOP)) {
				return null;
			} else {
				Long selectedCurveId = graphicsPanel.getSelectedCurve();

				if (selectedCurveId == null) {
					throw new BusinessException("Please, select a curve.");
				}

				GraphicChartPanel chartPanel = graphicsPanel.getGraphicChartPanelOfSelectedCurve();

				if (chartPanel == null) {
					throw new BusinessException("Please, select a curve.");
				}

				// The chart panel is focused in the docking layout before the measurement starts
				// on it.
				dockingHelper.setFocusPanel(chartPanel);
				chartPanel.automeasurement();
			}
		} catch (BusinessException be) {
			// Business errors, such as having no curve selected, show their own message. Any other
			// exception raised while measuring is reported as a curve that is not valid for
			// automeasurement.
			JOptionPane.showMessageDialog(MainFrame.getInstance(), be.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "This curve is not valid for automeasurement", "Error", JOptionPane.ERROR_MESSAGE);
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
