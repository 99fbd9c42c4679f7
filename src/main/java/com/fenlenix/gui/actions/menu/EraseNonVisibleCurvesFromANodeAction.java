package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Deletes all curves visible=false by a selected node chart panel
 *
 */
public class EraseNonVisibleCurvesFromANodeAction extends AbstractAction{
	
	private GraphicsPanel graphicsPanel;
	private GraphicChartPanel graphicChartPanel;

	public EraseNonVisibleCurvesFromANodeAction(GraphicsPanel graphicsPanel, int nodeID) throws BusinessException
	{
		this.graphicsPanel = graphicsPanel;
		// The panel is looked up once, from the node id as a string. Later changes to which panel
		// belongs to that node are not seen by this action.
		this.graphicChartPanel = MainFrame.getInstance().getGraphicChartPanel(String.valueOf(nodeID));
	}


	@Override
	protected void initServices() throws BusinessException{
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}
	
	
	/**
	 * Erases all non visible graphic curves from current selected node chart panel
	 */
	@Override
	public Object execute() throws BusinessException 
	{
		if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(MainFrame.getInstance(),
					"The non-visible curves will be deleted.\nAre you sure to continue?", 
					"Remove curves", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
		{
			return null;
		}

		//removes all non visible graphic curves from current selected node chart
		List<Long> erasedCurveList = graphicChartPanel.removeAllNonVisiblesCurves();
		
		//removes same ids curves physically
		for(long curveId : erasedCurveList)
		{
			// The curves are already gone from the chart before storage removal starts. An
			// exception here stops the loop and leaves the remaining ids in storage.
			curvesServices.removeCurve(curveId);
		}
		
		//reloads tree
		graphicsPanel.updateTree();
		
		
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
