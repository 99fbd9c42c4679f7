/*
 * Shows or hides every curve in the selected curve's chart panel except the selected one, which is
 * given the opposite state. Each change is made on both the graphic curve and the stored curve.
 * Afterwards the chart, the substance annotations and the main frame's graphics tree are
 * refreshed. execute uses curvesServices, which initServices fills.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.Iterator;

public class SetVisibleAllButThisCurvesAction extends AbstractAction {
	
	private GraphicsPanel graphicsPanel;
	private boolean visible;

	public SetVisibleAllButThisCurvesAction(GraphicsPanel graphicsPanel, boolean visible) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		this.visible = visible;
	}

	@Override
	public Object execute() throws BusinessException {
		GraphicChartPanel singleGraphicChartPanel = graphicsPanel.getGraphicChartPanelOfSelectedCurve();
		if (singleGraphicChartPanel == null) {
			throw new BusinessException("Please, select a curve");
		}
		// The id comes from the chart panel's own selected curve rather than from graphicsPanel,
		// and a null result from getSelectedCurve would throw a NullPointerException.
		Long curveId = singleGraphicChartPanel.getSelectedCurve().getId();
		Iterator<IGraphicCurve> it = singleGraphicChartPanel.getGraphicCurves();
		while (it.hasNext()) {
			IGraphicCurve graphicCurve = it.next();
			// Example: with visible=false and curves 1, 2 and 3 where 2 is selected, curves 1 and
			// 3 are hidden and curve 2 is made visible. longValue() makes this a comparison by
			// value.
			if (graphicCurve.getId() != curveId.longValue()) {
				graphicCurve.setVisible(visible);
				curvesServices.getCurve(graphicCurve.getId()).setVisible(visible);
			} else {
				graphicCurve.setVisible(!visible);
				curvesServices.getCurve(graphicCurve.getId()).setVisible(!visible);
			}
		}
		
		// The refreshes run once, after every curve has been changed.
		singleGraphicChartPanel.updateChart();
		singleGraphicChartPanel.updateSubstanceAnnotations();
		MainFrame.getInstance().updateTreeGraphicsPanel();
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
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}
	
}
