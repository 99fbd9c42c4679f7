/*
 * Collects mouse clicks on a chart as points, marks each with a labelled annotation, and once
 * enough clicks are gathered fits one or two polynomial regressions and attaches them as a new
 * baseline to the selected curve. setCurve must run first: it sets the curve, the renderer used
 * for annotations, hasCycle and splitedCurves, all of which mouseClicked relies on. Without a
 * cycle, points clicks give one regression over the whole series. With a cycle, 2 × points clicks
 * give two regressions, one per part from Utils.splitCurves. After fitting, the click list and
 * annotations are cleared, the chart and measurement tree are refreshed and the panel returns to
 * the cursor tool.
 */
package com.fenlenix.gui.tools;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.BaseLineImp;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IBaseLine;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;

public class CreateBaselineTool extends AbstractTool {

	/**
	 * Renderer that holds this tool's annotations; it is only assigned in setCurve, so a click
	 * before setCurve cannot annotate.
	 */
	private XYLineAndShapeRenderer renderer;
	/**
	 * Keeps the annotations this tool added, so clearAnnotations removes only these from the
	 * renderer.
	 */
	private List<XYAnnotation> annotations = new ArrayList<XYAnnotation>();
	private List<XYSeries> splitedCurves = new ArrayList<XYSeries>();
	private Point point;
	/**
	 * Clicks needed per fitted part (default 5) and polynomial order (default 3);
	 * setGradeAndPoints keeps points at least grade + 2.
	 */
	private int points = 5;
	private int grade = 3;

	public CreateBaselineTool(GraphicChartPanel graphicChartPanel) throws BusinessException {
		super(graphicChartPanel);
	}

	@Override
	void mouseClicked(ChartMouseEvent cme) throws BusinessException {

		final int screenX = cme.getTrigger().getX();
		final int screenY = cme.getTrigger().getY();

		final Point2D javaPoint = graphicChartPanel.getChartPanel().translateScreenToJava2D(new java.awt.Point(screenX, screenY));

		final XYPlot plot = (XYPlot) cme.getChart().getPlot();
		final Rectangle2D dataArea = graphicChartPanel.getChartPanel().getChartRenderingInfo().getPlotInfo().getDataArea();
		// get a reference to axis x and axis y
		final ValueAxis domainAxis = plot.getDomainAxis();
		final RectangleEdge domainEdge = plot.getDomainAxisEdge();
		ValueAxis rangeAxis = plot.getRangeAxis();
		RectangleEdge rangeEdge = plot.getRangeAxisEdge();

		// ECL curves on a MultipleGraphicChartPanel are plotted against range axis 1, so y must be
		// converted with that axis rather than the primary one.
		if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL) && graphicChartPanel instanceof MultipleGraphicChartPanel) {
			rangeAxis = plot.getRangeAxis(1);
			rangeEdge = plot.getRangeAxisEdge(1);
		}

		final double x = domainAxis.java2DToValue(javaPoint.getX(), dataArea, domainEdge);
		final double y = rangeAxis.java2DToValue(javaPoint.getY(), dataArea, rangeEdge);

		// The raw clicked data value is stored with its index; nPoints is then incremented, so
		// labels start at P1.
		pointList.add(new Point(x, y, nPoints));
		nPoints++;

		// With points = 5 and no cycle, clicks 1 to 4 only add annotations P1 to P4, and the fifth
		// click reaches nPoints = 5 and fits the baseline without drawing P5.
		if (!hasCycle) {
			if (nPoints >= points) {
				createBaseLine();
				nPoints = 0;
				pointList.clear();
				clearAnnotations();
				graphicChartPanel.updateChart();
				MainFrame.getInstance().updateTreeMeasurements();
				graphicChartPanel.setTool(Tools.CURSOR);
			} else {
				point = Utils.findClosePoint(graphicCurve.getXYSerie(), pointList.get(pointList.size() - 1));
				final XYAnnotation annotation = createSimpleAnnotation("P" + nPoints, point.getX(), point.getY(), 30);
				renderer.addAnnotation(annotation);
				annotations.add(annotation);
			}
		} else {
			// With points = 5 and a cycle, clicks 1 to 5 are matched against part 0, clicks 6 to 9
			// against part 1, and the tenth click triggers both fits.
			if (nPoints >= points * 2) {
				createPeakMeasurementWithCicle();
				nPoints = 0;
				pointList.clear();
				clearAnnotations();
				graphicChartPanel.updateChart();
				MainFrame.getInstance().updateTreeMeasurements();
				graphicChartPanel.setTool(Tools.CURSOR);
			} else {
				if (nPoints <= points) {
					final Point point = Utils.findClosePoint(splitedCurves.get(0), pointList.get(pointList.size() - 1));
					final XYAnnotation annotation = createSimpleAnnotation("P" + nPoints, point.getX(), point.getY(), 30);
					renderer.addAnnotation(annotation);
					annotations.add(annotation);
				} else {
					point = Utils.findClosePoint(splitedCurves.get(1), pointList.get(pointList.size() - 1));
					final XYAnnotation annotation = createSimpleAnnotation("P" + nPoints, point.getX(), point.getY(), 30);
					renderer.addAnnotation(annotation);
					annotations.add(annotation);
				}
			}
		}
	}

	/**
	 * The first points entries of pointList are paired with part 0 of a fresh split and the next
	 * points entries with part 1, so pointList must hold at least 2 × points entries; the baseline
	 * is set on the curve before its two series are added.
	 */
	private void createPeakMeasurementWithCicle() throws BusinessException {
		final List<Point> closePointsAscendent = new ArrayList<Point>(5);
		final List<Point> closePointsDescendent = new ArrayList<Point>(5);
		final IBaseLine baseLine = new BaseLineImp(graphicCurve.getId());

		graphicCurve.setBaseLine(baseLine);

		final List<XYSeries> xySeries = Utils.splitCurves(graphicCurve.getXYSerie());

		for (int i = 0; i < points; i++) {
			closePointsAscendent.add(Utils.findClosePoint(xySeries.get(0), pointList.get(i)));
		}

		for (int i = points; i < points * 2; i++) {
			closePointsDescendent.add(Utils.findClosePoint(xySeries.get(1), pointList.get(i)));
		}

		baseLine.addXYSerie(PolynomialRegression.makeRegression(xySeries.get(0), closePointsAscendent, grade));
		baseLine.addXYSerie(PolynomialRegression.makeRegression(xySeries.get(1), closePointsDescendent, grade));
	}

	/**
	 * Every stored click is passed through Utils.findClosePoint against the whole series, and one
	 * regression of order grade is fitted from those points.
	 */
	private void createBaseLine() throws BusinessException {
		final List<Point> closePoints = new ArrayList<Point>(points);
		final IBaseLine baseLine = new BaseLineImp(graphicCurve.getId());
		graphicCurve.setBaseLine(baseLine);
		final XYSeries xySerie = graphicCurve.getXYSerie();

		for (int i = 0; i < pointList.size(); i++) {
			closePoints.add(Utils.findClosePoint(xySerie, pointList.get(i)));
		}

		baseLine.addXYSerie(PolynomialRegression.makeRegression(xySerie, closePoints, grade));
	}

	@Override
	public String toString() {
		return "Peak Measurement";
	}

	@Override
	public void paintBaseLineOfTool(double x, double y) {
	}

	@Override
	public void setCurve(IGraphicCurve graphicCurve) throws BusinessException {

		// A null curve is rejected before any state changes, so the previous curve stays selected.
		if (graphicCurve == null) {
			throw new BusinessException("Please, select a curve.");
		}

		this.graphicCurve = graphicCurve;

		Register.getLogger().info("Set the curve " + graphicCurve.getId() + " to the tool");
		// hasCycle is decided once here and selects which branch mouseClicked follows for every
		// later click.
		hasCycle = Utils.hasClicle(graphicCurve.getXYSerie());

		if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL) && MainFrame.getInstance().getGraphicChartPanelOfCurve(graphicCurve.getId()) instanceof MultipleGraphicChartPanel) {
			renderer = (XYLineAndShapeRenderer) graphicChartPanel.getChartPanel().getChart().getXYPlot().getRenderer(1);
		} else {
			renderer = (XYLineAndShapeRenderer) graphicChartPanel.getChartPanel().getChart().getXYPlot().getRenderer();
		}

		// Old annotations are dropped and the split parts are recomputed for the new series.
		clearAnnotations();
		splitedCurves = Utils.splitCurves(graphicCurve.getXYSerie());
	}

	private void clearAnnotations() {
		for (final XYAnnotation annotation : annotations) {
			renderer.removeAnnotation(annotation);
		}
		annotations.clear();
	}

	/**
	 * Accepted range is grade 1 to 9 and points from grade + 2 up to 20; for example, grade 3
	 * needs 5 to 20 points. Rejected input leaves both values unchanged.
	 */
	public void setGradeAndPoints(int points, int grade) throws BusinessException {
		if (points < grade + 2 || points > 20 || grade < 1 || grade > 9) {
			throw new BusinessException("Invalid number of points or polynomial order.\nNumber of points should be at least 2 units more than polynomial order.");
		}
		this.points = points;
		this.grade = grade;
	}
}
