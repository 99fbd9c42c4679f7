/*
 * Toggles the visibility of the curve selected in the graphics panel and copies the new state onto
 * the matching curve held by the curves service. execute finds the selection through graphicsPanel
 * and uses curvesServices, which initServices assigns, so initServices must have run before
 * execute. undo and redo leave the toggle in place.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

/**
 * Show or Hide curve.
 *
 */
public class SetVisibleCurveAction extends AbstractAction {
	
	private GraphicsPanel graphicsPanel;

	/**
	 * Constructor
	 * @param graphicsPanel	panel with all graphics
	 * @throws BusinessException 
	 */
	public SetVisibleCurveAction(GraphicsPanel graphicsPanel) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
	}

	/**
	 * Gets all the services needed
	 */
	protected void initServices() throws BusinessException {
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}
	
	/**
	 * Changes visibility of the selected curve.
	 */
	public Object execute() throws BusinessException {
		
		// A null panel means no curve is selected in any chart, so it gets the same message as a
		// null curve below.
		GraphicChartPanel singleGraphicChartPanel = this.graphicsPanel.getGraphicChartPanelOfSelectedCurve();
		if (singleGraphicChartPanel == null) {
			throw new BusinessException("Please, select a curve");
		}

		IGraphicCurve graphicCurve = singleGraphicChartPanel.getSelectedCurve();
		if (graphicCurve == null) {
			throw new BusinessException("Please, select a curve");
		}
		// Flips the current state, e.g. a visible curve becomes hidden.
		graphicCurve.setVisible(!graphicCurve.isVisible());
		singleGraphicChartPanel.updateChart();
		singleGraphicChartPanel.updateSubstanceAnnotations();
		// Reads the state after the flip, so the stored curve ends with the same value as the
		// panel's curve.
		this.curvesServices.getCurve(graphicCurve.getId()).setVisible(graphicCurve.isVisible());
		// Runs last, so the tree shows the state already written to both the panel and the
		// service.
		this.graphicsPanel.updateTree();
		
		return null;
	}

	/**
	 * Does nothing.
	 */
	public void redo() throws BusinessException {
		//Does nothing
		
	}

	/**
	 * Does nothing.
	 */
	public void undo() throws BusinessException {
		//Does nothing
		
	}

}
