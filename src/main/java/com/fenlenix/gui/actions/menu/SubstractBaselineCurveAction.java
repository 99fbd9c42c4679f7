/*
 * Builds a new curve from the selected chart curve by subtracting its baseline point by point,
 * then stores and draws it. execute looks up the selected curve id and its chart panel, takes the
 * graphic curve from the panel and the model curve from the curves service, and calls
 * correctACurveWithBaseLine. That method pairs the curve's split parts with the baseline series
 * after orderPoints has sorted both. The resulting series is copied into a new CurveImpl according
 * to the technic's graph type, saved to the chart's file or through the service, and added to the
 * chart; undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * SubstractBaselineCurveAction
 * Action to create a new curve from the selected curve with its baseline subtracted
 */
public class SubstractBaselineCurveAction extends AbstractAction {
	private GraphicsPanel graphicsPanel;

	public SubstractBaselineCurveAction(GraphicsPanel graphicsPanel, DockingHelper dockingHelper) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
	}

	@Override
	public Object execute() throws BusinessException{
		// Gets selected curve
		ICurve iCurve;
		GraphicChartPanel graphicChartPanel;
		Long idCurva;
		// Gets the id of the selected curve
		idCurva = graphicsPanel.getSelectedCurve();
		// Without a selected curve the action stops here with a BusinessException, before any
		// panel or service is touched.
		if(idCurva == null)
			throw new BusinessException("Please, select a curve");

		graphicChartPanel= graphicsPanel.getGraphicChartPanelOfSelectedCurve();
		if(graphicChartPanel==null){
			Register.getLogger().info("The graphic chart panel is null");
			throw new BusinessException("The graphic chart panel is null");
		}
		// Get currently selected curve
		IGraphicCurve graphicCurve = graphicChartPanel.getGraphicCurve(idCurva);
		// curvesServices is the inherited field that initServices fills from the services factory.
		iCurve = curvesServices.getCurve(idCurva);

		// Create new ICurve
		ICurve correctedICurve = new CurveImpl(GeneratorIdCurve.getNewId(), new TechnicImpl(iCurve.getTechnic()), 0);

		correctedICurve.setName(iCurve.getName() + "_cor");

		// Process XYSerie
		XYSeries xySerieCorrected = correctACurveWithBaseLine(graphicCurve);
		// The series key and the new curve's name are both the source name plus "_cor".
		xySerieCorrected.setKey(iCurve.getName() + "_cor");

		// Paint values into ICurve
		for (int i = 0; i < xySerieCorrected.getItemCount(); i++) {
			// The graph type decides which two of the four addPoint slots receive x and y. A, E
			// and F put x second and y third, B swaps them, C uses first and second, and D and H
			// use first and third. Any other type hits default, so the new curve gets no points.
			switch (iCurve.getTechnic().getTypeGraph().getTypeGraph()) {
				case A:
					correctedICurve.addPoint((float) 0, (float) xySerieCorrected.getDataItem(i).getXValue(), (float) xySerieCorrected.getDataItem(i).getYValue(),
							(float) 0);
					break;
				case B:
					correctedICurve.addPoint((float) 0, (float) xySerieCorrected.getDataItem(i).getYValue(), (float) xySerieCorrected.getDataItem(i).getXValue(),
							(float) 0);
					break;
				case C:
					correctedICurve.addPoint((float) xySerieCorrected.getDataItem(i).getXValue(), (float) xySerieCorrected.getDataItem(i).getYValue(), (float) 0,
							(float) 0);
					break;
				case D:
				case H:
					correctedICurve.addPoint((float) xySerieCorrected.getDataItem(i).getXValue(), (float) 0, (float) xySerieCorrected.getDataItem(i).getYValue(),
							(float) 0);
					break;
				case E:
					correctedICurve.addPoint((float) 0, (float) xySerieCorrected.getDataItem(i).getXValue(), (float) xySerieCorrected.getDataItem(i).getYValue(),
							(float) 0);
					break;
				case F:
					correctedICurve.addPoint((float) 0, (float) xySerieCorrected.getDataItem(i).getXValue(), (float) xySerieCorrected.getDataItem(i).getYValue(),
							(float) 0);
					break;
				default:
					break;
			}
		}

		// Add values to file or db
		if (graphicChartPanel.isChartFromFile())
			curvesServices.getCurvesFile(graphicChartPanel.getId()).addCurve(correctedICurve);
		else
			curvesServices.addCurve(correctedICurve, Integer.valueOf(graphicChartPanel.getId()));

		// Crear GraphicCurve
		graphicChartPanel.createIGraphicCurve(correctedICurve.getID(), correctedICurve.getName(), xySerieCorrected, graphicCurve.getTypeGraphicCurveEnum());

		// The tree is refreshed only after the curve has been stored and drawn, so it lists the
		// new curve.
		graphicsPanel.updateTree();
		return null;
	}

	private XYSeries correctACurveWithBaseLine(IGraphicCurve graphicCurve) throws BusinessException{
		// A curve with no baselines cannot be corrected, and the whole action fails here.
		if (!graphicCurve.getBaseLine().hasBaseLines())
			throw new BusinessException("The curve " + graphicCurve.getName() + " has not baseline");
		// autoSort is false, so points keep the order they are added in, including the descending
		// order of a reversed second part.
		XYSeries xySubstracted = new XYSeries(graphicCurve.getName() + "_sub", false);
		// Get points of xySerie
		XYSeries xySerie = graphicCurve.getXYSerie();

		// Get points of BaseLine
		List<XYSeries> baseLineSeries = orderPoints(graphicCurve.getBaseLine().getXYSeries());
		// List of points of curve splited
		List<XYSeries> splitedCurves = orderPoints(Utils.splitCurves(xySerie));

		// If the curve is split in several parts but there is only one baseline, keep the first non-empty part
		if (splitedCurves.size() >= 2 && baseLineSeries.size() == 1) {
			// Empty parts are collected first and removed afterwards, so removing them does not
			// shift indices during the scan.
			List<XYSeries> index = new ArrayList<XYSeries>();
			for (int i = 0; i < splitedCurves.size(); i++) {
				if (splitedCurves.get(i).getItemCount() <= 0)
					index.add(splitedCurves.get(i));
			}
			for (XYSeries serie : index)
				splitedCurves.remove(serie);
			List<XYSeries> xyList = new ArrayList<XYSeries>();
			xyList.add(splitedCurves.get(0));
			splitedCurves.clear();
			splitedCurves.add(orderPoints(xyList).get(0));
		}

		// The i-th curve part is paired with the i-th baseline. Point j of that baseline is
		// subtracted from point j of the part by position, not by matching x. For example, part y
		// 5 minus baseline y 2 gives 3 at the part's x.
		for (int i = 0; i < baseLineSeries.size(); i++)
			for (int j = 0; j < splitedCurves.get(i).getItemCount(); j++)
				xySubstracted.add(splitedCurves.get(i).getDataItem(j).getXValue(), splitedCurves.get(i).getDataItem(j).getYValue()
						- baseLineSeries.get(i).getDataItem(j).getYValue());
	
		return xySubstracted;
	}

	private List<XYSeries> orderPoints(List<XYSeries> xySeries) {
		List<XYSeries> orderedPoints = new ArrayList<XYSeries>();
		for (int i = 0; i < xySeries.size(); i++) {
			// With autoSort true, JFreeChart keeps each copy sorted by ascending x, whatever the
			// input order. For example, x 3,1,2 becomes 1,2,3.
			XYSeries auxXySeries = new XYSeries(xySeries.get(i).getKey(), true);
			for (int j = 0; j < xySeries.get(i).getItemCount(); j++)
				auxXySeries.add(xySeries.get(i).getDataItem(j).getXValue(), xySeries.get(i).getDataItem(j).getYValue());
			orderedPoints.add(auxXySeries);
		}

		// With two series, the second one is reversed
		if (orderedPoints.size() == 2) {
			XYSeries auxXySeries = new XYSeries(orderedPoints.get(1).getKey(), false);
			for (int i = orderedPoints.get(1).getItemCount() - 1; i >= 0; i--) {
				auxXySeries.add(orderedPoints.get(1).getDataItem(i));
			}

			orderedPoints.set(1, auxXySeries);
			return orderedPoints;
		}
		return orderedPoints;
	}

	/**
	 * Method used to undo the action.
	 *
	 * @throws BusinessException
	 */
	@Override
	public void undo() throws BusinessException {
	}

	/**
	 * Method used to redo the action.
	 *
	 * @throws BusinessException
	 */
	@Override
	public void redo() throws BusinessException {
	}

	/**
	 * Method used to initialize the services.
	 *
	 * @throws BusinessException
	 */
	@Override
	protected void initServices() throws BusinessException {
		// A new factory is created on each call, and its curves service is stored in the inherited
		// field.
		curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

}
