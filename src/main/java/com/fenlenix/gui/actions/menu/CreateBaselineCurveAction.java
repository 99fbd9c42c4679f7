/*
 * Arms the baseline drawing tool on the chart of the selected curve. execute first checks that no
 * measurement is running and validates the selection. It then focuses the chart and asks for a
 * number of points and a grade; on OK it switches the chart to the baseline tool and hands it
 * those values. Any BusinessException resets the chart to the cursor tool and appears as an error
 * dialog instead of leaving execute.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.dialogs.PointsAndGradeSelectorDialog;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.CreateBaselineTool;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.gui.utils.OptionsDialogs;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceState;

import javax.swing.JOptionPane;

/**
 * Class action that allows to receive points to create a new baseline curve.
 *
 */

public class CreateBaselineCurveAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;
	private DockingHelper dockingHelper;
	/**
	 * Chart of the selected curve. As a field, it keeps the panel from an earlier execute until it
	 * is reassigned, and the error handler resets whichever panel it holds.
	 */
	private GraphicChartPanel chartPanel;

	public CreateBaselineCurveAction(GraphicsPanel graphicsPanel, DockingHelper dockingHelper)
			throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		this.dockingHelper = dockingHelper;

	}

	@Override
	public Object execute() throws BusinessException {
		try{
			// Proceeds only when the device is disconnected or in STOP state; otherwise execute
			// does nothing and returns null.
			if(!(deviceServices.isConnected() && !deviceServices.getState().equals(DeviceState.STOP))){
				Long selectedCurveId = graphicsPanel.getSelectedCurve();
				if (selectedCurveId == null)
					throw new BusinessException("Please, select a curve.");
				else{
					chartPanel = graphicsPanel.getGraphicChartPanelOfSelectedCurve();
										
					//If the curve is ECL and selected from MultiChartPanel shows error

					if (chartPanel != null){
						// An ECL curve is refused when its chart is a multiple-axis chart panel.
						if(new ServicesFactoryImpl().getCurvesServices().getCurve(selectedCurveId).getType()==TypeGraphicCurveEnum.ECL && chartPanel instanceof MultipleGraphicChartPanel)
							throw new BusinessException("This action must be realized on a first axis curve.");	
					}
					else
						throw new BusinessException("Please, select a curve.");
						
					
					dockingHelper.setFocusPanel(chartPanel);
					PointsAndGradeSelectorDialog optionsDialog = new PointsAndGradeSelectorDialog(MainFrame.getInstance());
					optionsDialog.setVisible(true);
					
					if(optionsDialog.getSelectedOption().equals(OptionsDialogs.OK)){
						// The tool must be set first, because the cast below reads the tool the
						// chart now holds and needs it to be a CreateBaselineTool.
						chartPanel.setTool(Tools.BASELINE);
						((CreateBaselineTool)chartPanel.getTool()).setGradeAndPoints(optionsDialog.getnPoints(), optionsDialog.getGrade());
					}
				}	
			}
			
		}catch(BusinessException be){
			if (chartPanel!=null)
				if(chartPanel.getTool()!=null){
					chartPanel.setTool(Tools.CURSOR);
				}
			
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
