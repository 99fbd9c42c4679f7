package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.Iterator;

/**
 * Show or Hide all curves in graphics panel
 * 
 */
public class SetVisibleAllCurvesAction extends AbstractAction {

	private GraphicChartPanel graphicChartPanel;
	private boolean visible;

	/**
	 * Constructor
	 * @param visible	true to show the curves, false to hide them
	 * @param graphicChartPanel	panel with graphic curves
	 * @throws BusinessException 
	 * 
	 */
	public SetVisibleAllCurvesAction(boolean visible, GraphicChartPanel graphicChartPanel) throws BusinessException {
			this.graphicChartPanel = graphicChartPanel;
			this.visible = visible;
	}

	/**
	 * Show or Hide all curves of the graphics panel.
	 */
	public Object execute() throws BusinessException {
		Iterator<IGraphicCurve> it = this.graphicChartPanel.getGraphicCurves();
		while (it.hasNext()) {
			IGraphicCurve graphicCurve = it.next();
			
			graphicCurve.setVisible(this.visible);
			// The stored curve from the curves service gets the same flag as the chart curve, so
			// the model and the chart agree. curvesServices is set in initServices.
			this.curvesServices.getCurve(graphicCurve.getId()).setVisible(this.visible);
		}
		
		// The chart and annotations are redrawn once, after every curve has its new flag, not once
		// per curve.
		this.graphicChartPanel.updateChart();
		this.graphicChartPanel.updateSubstanceAnnotations();
		
		// The tree is refreshed last, so it shows the visibility just set.
		MainFrame.getInstance().updateTreeGraphicsPanel();
		
		return null;
	}

	/**
	 * Does nothing.
	 */
	public void undo() throws BusinessException {
		// Does nothing
	}

	/**
	 * Does nothing.
	 */	
	public void redo() throws BusinessException {
		// Does nothing
	}

	/**
	 * Gets all the services needed
	 */
	protected void initServices() throws BusinessException {
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}
}
