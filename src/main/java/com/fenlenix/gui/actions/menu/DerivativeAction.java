/*
 * Builds a new curve that is the numeric derivative of the selected curve and shows it next to the
 * original. execute checks that a curve and its chart panel are selected and rejects ECL curves
 * drawn on a multiple-axis chart. It then derives the chart's XY series and copies each derived
 * point into a new CurveImpl, using slots chosen by the technique's graph type. The new curve is
 * registered either in the chart's curves file or under the node whose index is the panel id.
 * Finally the series is drawn on the same panel and the tree is refreshed.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import org.jfree.data.xy.XYSeries;

public class DerivativeAction extends AbstractAction {

	private GraphicsPanel graphicsPanel;

	public DerivativeAction(GraphicsPanel graphicsPanel)
			throws BusinessException {
		this.graphicsPanel = graphicsPanel;
	}

	@Override
	public Object execute() throws BusinessException {
		Long idCurva = graphicsPanel.getSelectedCurve();
		if (idCurva == null)
			throw new BusinessException("Please, select a curve");
		GraphicChartPanel graphicChartPanel= graphicsPanel.getGraphicChartPanelOfSelectedCurve();
		if (graphicChartPanel == null) {
			Register.getLogger().info("The panel chart is null");
			throw new BusinessException("The panel chart is null");
		}
		// The curve type comes from a separately created curves service, and the check only fires
		// when the selected curve's panel is a MultipleGraphicChartPanel.
		if (((new ServicesFactoryImpl()).getCurvesServices())
				.getCurve(idCurva).getType() == TypeGraphicCurveEnum.ECL
				&& graphicChartPanel instanceof MultipleGraphicChartPanel) {
			throw new BusinessException(
					"This action must be realized on a first axis curve.");
		}
		IGraphicCurve graphicCurve = graphicChartPanel
				.getGraphicCurve(idCurva);
		ICurve iCurve = curvesServices.getCurve(idCurva);
		// The new curve gets a fresh id and a TechnicImpl built from the source curve's technique,
		// so it carries the same technique settings as its source.
		ICurve derivedCurve = new CurveImpl(GeneratorIdCurve.getNewId(),
				new TechnicImpl(iCurve.getTechnic()), 0);
		derivedCurve.setName("Derived of " + iCurve.getName());
		XYSeries xySerieDerived;
		// Only LSV and CV techniques are derived against time using the technique interval; every
		// other technique uses the plain XY derivative.
		if (!iCurve.getTechnic().getTechniqueID().getTechnic().name()
				.equals("LSV")
				&& !iCurve.getTechnic().getTechniqueID().getTechnic().name()
						.equals("CV")) {
			xySerieDerived = Utils
					.derivativeXYSerie(graphicCurve.getXYSerie());
		} else {
			xySerieDerived = Utils.derivativeXYSerieByTime(
					graphicCurve.getXYSerie(), iCurve.getTechnic()
							.getInterval());
		}
		xySerieDerived.setKey("Derived of " + iCurve.getName());
		// The loop bound is the original series' item count, so the derived series must hold at
		// least as many items or getDataItem fails.
		for (int i = 0; i < graphicCurve.getXYSerie().getItemCount(); i++) {
			// Each case places the derived x and y in different argument slots of addPoint; for
			// example, a derived point (2.0, 5.0) becomes (0, 2, 5, 0) for A, E and F, (0, 5, 2,
			// 0) for B, (2, 5, 0, 0) for C, and (2, 0, 5, 0) for D and H.
			switch (iCurve.getTechnic().getTypeGraph().getTypeGraph()) {
			case A:
				derivedCurve.addPoint((float) 0, (float) xySerieDerived
						.getDataItem(i).getXValue(),
						(float) xySerieDerived.getDataItem(i).getYValue(),
						(float) 0);
				break;
			case B:
				derivedCurve.addPoint((float) 0, (float) xySerieDerived
						.getDataItem(i).getYValue(),
						(float) xySerieDerived.getDataItem(i).getXValue(),
						(float) 0);
				break;
			case C:
				derivedCurve.addPoint(
						(float) xySerieDerived.getDataItem(i).getXValue(),
						(float) xySerieDerived.getDataItem(i).getYValue(),
						(float) 0, (float) 0);
				break;
			case D:
				derivedCurve.addPoint(
						(float) xySerieDerived.getDataItem(i).getXValue(),
						(float) 0, (float) xySerieDerived.getDataItem(i)
								.getYValue(), (float) 0);
				break;
			case H:
				derivedCurve.addPoint(
						(float) xySerieDerived.getDataItem(i).getXValue(),
						(float) 0, (float) xySerieDerived.getDataItem(i)
								.getYValue(), (float) 0);
				break;
			case E:
				derivedCurve.addPoint((float) 0, (float) xySerieDerived
						.getDataItem(i).getXValue(),
						(float) xySerieDerived.getDataItem(i).getYValue(),
						(float) 0);
				break;
			case F:
				derivedCurve.addPoint((float) 0, (float) xySerieDerived
						.getDataItem(i).getXValue(),
						(float) xySerieDerived.getDataItem(i).getYValue(),
						(float) 0);
				break;
			// Any graph type other than A–F and H aborts part-way, after some points may already
			// have been added to the unregistered curve.
			default:
				throw new BusinessException("Error in type of graph");
			}
		}
		// File-backed charts keep the curve in their curves file; otherwise the panel id is parsed
		// as the node index, so a non-numeric id raises NumberFormatException here.
		if (graphicChartPanel.isChartFromFile()) {
			curvesServices.getCurvesFile(graphicChartPanel.getId()).addCurve(
					derivedCurve);
		} else {
			curvesServices.addCurve(derivedCurve,
					Integer.valueOf(graphicChartPanel.getId()));
		}

		// The derived curve reuses the source curve's graphic curve type so it is drawn on the
		// same axis kind.
		graphicChartPanel.createIGraphicCurve(derivedCurve.getID(),derivedCurve.getName(),
				xySerieDerived, graphicCurve.getTypeGraphicCurveEnum());
		graphicsPanel.updateTree();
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
		curvesServices = (new ServicesFactoryImpl()).getCurvesServices();
	}
}
