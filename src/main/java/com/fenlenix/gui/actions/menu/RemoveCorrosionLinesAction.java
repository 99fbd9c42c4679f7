/*
 * Clears the corrosion lines of the curve selected in the graphics panel and redraws its chart,
 * allowed only while the device is disconnected or stopped. execute uses the same selection checks
 * as the baseline removal, then refuses with a message when the curve has no corrosion lines. Each
 * refusal is a BusinessException caught at the end of execute and shown as an error dialog; undo
 * and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class RemoveCorrosionLinesAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;
	private DockingHelper dockingHelper;

	public RemoveCorrosionLinesAction(GraphicsPanel graphicsPanel, DockingHelper dockingHelper) throws BusinessException {
		super();
		this.graphicsPanel = graphicsPanel;
		this.dockingHelper = dockingHelper;
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			//solo permitimos hacerlo si no estamos conectados o el dispositivo esta parado
			if (!deviceServices.isConnected() || (deviceServices.getState().equals(DeviceState.STOP))) {

				Long selectedCurveId = graphicsPanel.getSelectedCurve();
				if (selectedCurveId == null) {
					throw new BusinessException("Please, select a curve.");
				}

				GraphicChartPanel chartPanel = graphicsPanel.getGraphicChartPanelOfSelectedCurve();
				if (chartPanel == null) {
					throw new BusinessException("Please, select a curve.");
				}
				// Focus moves to the chart panel before the corrosion-line check, so the panel is
				// focused even when the error dialog follows.
				dockingHelper.setFocusPanel(chartPanel);
				if(!chartPanel.getSelectedCurve().getCorrosionLines().hasCorrosionLines()){
					throw new BusinessException("Selected curve has no corrosion lines");
				}

				chartPanel.getSelectedCurve().getCorrosionLines().clearCorrosionLines();
				// The chart is refreshed only when lines were present and have been cleared.
				chartPanel.updateChart();

			}
		} catch (BusinessException be) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), be.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	@Override
	public void undo() throws BusinessException {

	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}
}
