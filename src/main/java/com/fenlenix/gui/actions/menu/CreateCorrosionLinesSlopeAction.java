/*
 * Puts the chart of a given curve into the corrosion-lines slope tool so the user can pick four
 * points. When no measurement is running, it finds the chart that holds the curve and refuses ECL
 * curves on a multiple-axis chart. It then clears the curve's existing corrosion lines, redraws,
 * focuses the chart, selects the tool and asks for two anodic points followed by two cathodic
 * ones. Validation failures are shown as an error dialog rather than thrown out of execute.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import javax.swing.JOptionPane;

public class CreateCorrosionLinesSlopeAction extends AbstractAction {
	private DockingHelper dockingHelper;
	private IGraphicCurve graphicCurve;

	public CreateCorrosionLinesSlopeAction(IGraphicCurve graphicCurve,GraphicsPanel graphicsPanel, DockingHelper dockingHelper)
			throws BusinessException {
		this.dockingHelper = dockingHelper;
		this.graphicCurve = graphicCurve;
	}

	@Override
	public Object execute() throws BusinessException {
		try{
			// The guard passes when the device is disconnected or stopped; during a running
			// measurement nothing happens.
			if(!(deviceServices.isConnected() && !deviceServices.getState().equals(DeviceState.STOP))){
				GraphicChartPanel chartPanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(graphicCurve.getId());
				
				if (chartPanel != null){
					//If the curve is ECL and selected from MultiChartPanel shows error
					if(new ServicesFactoryImpl().getCurvesServices().getCurve(graphicCurve.getId()).getType()==TypeGraphicCurveEnum.ECL && chartPanel instanceof MultipleGraphicChartPanel)
						throw new BusinessException("This action must be realized on a first axis curve.");
					else{
						//Deletes the previous corrosion lines in the xy serie
						graphicCurve.getCorrosionLines().clearCorrosionLines();
						// Redrawing right after the clear removes the old lines from the screen
						// before any new points are picked.
						MainFrame.getInstance().getGraphicChartPanelOfCurve(graphicCurve.getId()).updateChart();
						
						//Set focus panel and tool
						dockingHelper.setFocusPanel(chartPanel);
						// The tool is set before the modal message box, so the chart is ready to
						// take clicks as soon as the user closes it.
						chartPanel.setTool(Tools.CORROSIONLINES_SLOPE);
						JOptionPane.showMessageDialog(MainFrame.getInstance(),"Please, select 4 points: \nFirst 2 points in the anodic branch and then 2 points in the cathodic branch.",				
								"Create corrosion lines",
		                        JOptionPane.INFORMATION_MESSAGE);  
					}
				}	
				else
					throw new BusinessException("Please, select a curve.");
			}
			
		}catch(BusinessException be){
			JOptionPane.showMessageDialog(MainFrame.getInstance(),be.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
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
