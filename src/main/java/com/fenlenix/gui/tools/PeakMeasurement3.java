/*
 * Turns three clicks on a chart into a peak measurement against a sloped baseline. The first two
 * clicks define a baseline line, and the third click sets both the peak height above that line and
 * the far end of the measured span. mouseClicked converts each click to data coordinates, stores
 * it in pointList and keeps a two-point preview series; paintBaseLineOfTool moves that preview
 * while only one point is placed. On the third click createPeakMeasurementWithCicle snaps the
 * points to curve items and createLinesLTR builds the low, top and height series. The result is
 * then attached to the curve as a measurement, and the click counter, point list and chart are
 * reset.
 */
package com.fenlenix.gui.tools;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IMeasurement;
import com.fenlenix.gui.panels.graphicchart.MeasurementImpl;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;

/**
 * Performs the Highest Measurement.
 */
public class PeakMeasurement3 extends AbstractTool {

	/**
	 * Preview series shown while clicking; it holds two items, a start point and the current end
	 * point.
	 */
	private XYSeries baseLineWhileMeasure;
	private XYDataItem firstClick;
	private XYDataItem mousePosition;


	/**
	 * Domain axis bounds at the latest click, rounded to three decimals; passed to
	 * createAnnotation when the measurement is built.
	 */
	private double xMin, xMax;


	/**
	 * Method constructor
	 * 
	 * @param graphicChartPanel
	 */
	public PeakMeasurement3(GraphicChartPanel graphicChartPanel) {

		super(graphicChartPanel);

	}

	@Override
	void mouseClicked(final ChartMouseEvent cme) throws BusinessException {
		
		// Screen pixel position of the click, converted below to Java2D space and then to data
		// values on both axes.
		int i = cme.getTrigger().getX();
		int j = cme.getTrigger().getY();

		Point2D point2D = graphicChartPanel.getChartPanel().translateScreenToJava2D(new java.awt.Point(i, j));
		XYPlot xyPlot = (XYPlot) cme.getChart().getPlot();

		Rectangle2D dataArea = graphicChartPanel.getChartPanel().getChartRenderingInfo().getPlotInfo().getDataArea();

		ValueAxis domainAxis = xyPlot.getDomainAxis();
		RectangleEdge domainAxisEdge = xyPlot.getDomainAxisEdge();
		ValueAxis rangeAxis = xyPlot.getRangeAxis();

		// An ECL curve on a multiple panel is plotted against the secondary range axis (index 1),
		// so the y value must be read from that axis.
		if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
				&& graphicChartPanel instanceof MultipleGraphicChartPanel) {
			rangeAxis = xyPlot.getRangeAxis(1);
		}

		RectangleEdge rangeAxisEdge = xyPlot.getRangeAxisEdge();

		double x = domainAxis.java2DToValue(point2D.getX(), dataArea, domainAxisEdge);
		double y = rangeAxis.java2DToValue(point2D.getY(), dataArea, rangeAxisEdge);

		// First click: create and register the preview series, then snap the click to the nearest
		// curve item so the measurement starts on the curve.
		if (nPoints == 0) {
			baseLineWhileMeasure = new XYSeries("baselinewhilemeasure");

			if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
					&& graphicChartPanel instanceof MultipleGraphicChartPanel) {
				// ECL curves on a multiple panel get the preview as an analog series, matching the
				// axis chosen above.
				graphicChartPanel.addAnalogXYSerie(baseLineWhileMeasure);
			} else {
				graphicChartPanel.addXYSerie(baseLineWhileMeasure);
			}

			firstClick = Utils.findXYDataItemClosePoint(graphicCurve.getXYSerie(), new Point(x, y, 0));
			mousePosition = new XYDataItem(x, y);


			baseLineWhileMeasure.add(firstClick);
			baseLineWhileMeasure.add(mousePosition);

			// The first stored point uses the snapped coordinates, not the raw click.
			pointList.add(new Point(firstClick.getXValue(), firstClick.getYValue(), nPoints));

		}

		else if (nPoints == 1) {
			// Second click: the preview restarts at this raw click, and paintBaseLineOfTool stops
			// moving it because nPoints becomes 2.
			baseLineWhileMeasure.clear();

			firstClick = new XYDataItem(x, y);
			mousePosition = new XYDataItem(x, y);

			baseLineWhileMeasure.add(firstClick);
			baseLineWhileMeasure.add(mousePosition);

			pointList.add(new Point(x, y, nPoints));

		}
		
		//Obtenemos el rango de la gráfica
		final Range dRange = domainAxis.getRange();
		// Locale.ROOT gives a '.' decimal separator so Double.parseDouble accepts the text; for
		// example 12.34567 becomes 12.346.
		final DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		
		this.xMin = Double.parseDouble(df.format(dRange.getLowerBound()));
		this.xMax = Double.parseDouble(df.format(dRange.getUpperBound()));
		
		nPoints++;
		// Only reached on the third click, because nPoints was 2 before the increment; the third
		// point is stored with index 3 and raw coordinates.
		if (nPoints >= 3) {
			pointList.add(new Point(x, y, nPoints));
			try {
				createPeakMeasurementWithCicle();
			} catch (Exception e) {
				// Any failure while building the measurement is shown in a dialog, and the reset
				// below still runs.
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
			nPoints = 0;
			pointList.clear();
			graphicChartPanel.updateChart();
			MainFrame.getInstance().updateTreeMeasurements();
			// After the reset the tool is set to PEAKMEASUREMENT3 again on the panel.
			graphicChartPanel.setTool(Tools.PEAKMEASUREMENT3);
		}

	}

	/**
	 * Method that creates the high measure
	 * 
	 * @throws BusinessException
	 */
	private void createPeakMeasurementWithCicle() throws BusinessException {

		// Ends up with three snapped items for the first, second and third clicks, despite the
		// initial capacity of 2.
		List<XYDataItem> closePoints = new ArrayList<XYDataItem>(2);
		XYSeries xySerie = graphicCurve.getXYSerie();

		XYSeries lowBaseLine = new XYSeries("lowBaseline");
		XYSeries topBaseLine = new XYSeries("topBaseline");
		XYSeries heightLine = new XYSeries("heightline");

		// Only the first point is snapped by nearest item in both coordinates; the other two are
		// matched by X inside the same split part.
		closePoints.add(Utils.findXYDataItemClosePoint(xySerie, pointList.get(0)));

		// splits the series
		List<XYSeries> splitedSeries = Utils.splitCurves(xySerie);

		// The part of the split series that holds the first snapped item is used for the other two
		// points; if neither of the first two parts holds it, the measurement fails.
		if (Utils.containsXYDataItem(closePoints.get(0), splitedSeries.get(0))) {
			closePoints.add(Utils.findXYDataItemByXClosePoint(splitedSeries.get(0), pointList.get(1)));
			closePoints.add(Utils.findXYDataItemByXClosePoint(splitedSeries.get(0), pointList.get(2)));

		} else if (Utils.containsXYDataItem(closePoints.get(0), splitedSeries.get(1))) {
			closePoints.add(Utils.findXYDataItemByXClosePoint(splitedSeries.get(1), pointList.get(1)));
			closePoints.add(Utils.findXYDataItemByXClosePoint(splitedSeries.get(1), pointList.get(2)));
		} else {
			Register.getLogger().debug("Can't find the point");
			throw new BusinessException("The measurement can't be created");
		}

		List<Point> pointsWithPosition = new ArrayList<Point>(2);

		// Converts the three snapped items into Points that carry their index in the full series.
		setPositionToPoints(pointsWithPosition, closePoints, xySerie);

		// If the first two clicks snap to the same item there is no baseline to fit, so the
		// measurement is rejected.
		if (!closePoints.get(0).equals(closePoints.get(1))) {

			// We create the low baseline, the high baseline and the line of
			// height
			createLines(lowBaseLine, topBaseLine, heightLine, pointsWithPosition, xySerie);

			// Series are added in the order low baseline, height line, top baseline.
			IMeasurement measurement = new MeasurementImpl(graphicCurve.getId());
			graphicCurve.addMeasurement(measurement);
			measurement.addXYSeries(lowBaseLine);
			measurement.addXYSeries(heightLine);
			measurement.addXYSeries(topBaseLine);
			
			// The annotation is anchored at the top end of the height line.
			double x = heightLine.getDataItem(1).getXValue();
			double y = heightLine.getDataItem(1).getYValue();
			boolean esMaximo = false;
			
			// esMaximo is true when the top end lies above the baseline end, which means the
			// height is positive and the peak is a maximum.
			if(y > heightLine.getDataItem(0).getYValue()){
				esMaximo = true;
			}
			
			// Add annotation to the measure
			measurement.addAnnotation(createAnnotation(measurement.getName(), x, y, this.xMin, this.xMax, esMaximo));

			MathCalculation calculates = null;
			try {
				calculates = new MathCalculation(xySerie, measurement);
				calculates.calculateMeasurement(graphicCurve, false, true, false, false, false, 0, 0);
				// Start and End are the first and last X of the low baseline, given in the width
				// units computed by MathCalculation.
				measurement.addValue("Start", lowBaseLine.getX(0).doubleValue(), calculates.getWidthUnits());
				measurement.addValue("End", lowBaseLine.getX(lowBaseLine.getItemCount() - 1).doubleValue(),
						calculates.getWidthUnits());
			} catch (NumberFormatException e) {
				// Format and clone failures are only logged, so the measurement stays on the curve
				// even without these values.
				Register.getLogger().debug(e.getMessage());
			} catch (CloneNotSupportedException e) {
				Register.getLogger().debug(e.getMessage());
			}
		} else {
			throw new BusinessException("The measurement can't be created");

		}

	}

	/**
	 * Method that from the list of XYDataItem closePoints it gets to introduce
	 * the properties of the point (those that the class Point has) in the list
	 * pointsWithPosition
	 * 
	 * @param pointsWithPosition
	 * @param closePoints
	 * @param xySerie
	 */
	private void setPositionToPoints(List<Point> pointsWithPosition, List<XYDataItem> closePoints, XYSeries xySerie) {

		// A point whose item is not found in the series keeps position 0 and coordinates (0,0).
		Point pointA = new Point(0, 0, 0);
		Point pointB = new Point(0, 0, 0);
		Point pointC = new Point(0, 0, 0);

		pointsWithPosition.add(pointA);
		pointsWithPosition.add(pointB);
		pointsWithPosition.add(pointC);

		for (int i = 0; i < xySerie.getItemCount(); i++) {
			// Items are compared with XYDataItem.equals on their values, so the index recorded is
			// that of the last matching item.
			if (closePoints.get(0).equals(xySerie.getDataItem(i))) {
				pointA.setPosition(i);
				// The coordinates come from the stored clicks, not from the snapped items: the
				// first click is already snapped, the other two are raw.
				pointA.setX(pointList.get(0).getX());
				pointA.setY(pointList.get(0).getY());
			}
			if (closePoints.get(1).equals(xySerie.getDataItem(i))) {
				pointB.setPosition(i);
				pointB.setX(pointList.get(1).getX());
				pointB.setY(pointList.get(1).getY());
			}
			if (closePoints.get(2).equals(xySerie.getDataItem(i))) {
				pointC.setPosition(i);
				pointC.setX(pointList.get(2).getX());
				pointC.setY(pointList.get(2).getY());
			}
		}
	}

	/**
	 * Method that draws the lines of the measure
	 * 
	 * @param lowBaseLine
	 * @param topBaseLine
	 * @param heightLine
	 * @param closePoints
	 * @param xySerie
	 * @throws BusinessException
	 */

	private void createLines(XYSeries lowBaseLine, XYSeries topBaseLine, XYSeries heightLine, List<Point> closePoints,
			XYSeries xySerie) throws BusinessException {
		// Delegates to createLinesLTR, which handles either order of the first and third points.
		createLinesLTR(lowBaseLine, topBaseLine, heightLine, closePoints, xySerie);

	}

	/**
	 * Method that draws the lines of the measure
	 * 
	 * @param lowBaseLine
	 * @param topBaseLine
	 * @param heightLine
	 * @param closePoints
	 * @param xySerie
	 * @throws BusinessException
	 */

	public void createLinesLTR(XYSeries lowBaseLine, XYSeries topBaseLine, XYSeries heightLine, List<Point> closePoints,
			XYSeries xySerie) throws BusinessException {

		double height = 0;

		lowBaseLine.clear();
		topBaseLine.clear();
		heightLine.clear();

		// calculates linear regression between two points
		LinearRegression rl = new LinearRegression();
		// The baseline is fitted through points A and B only; point C only sets the height and the
		// far end of the span.
		double[] x = { closePoints.get(0).getX(), closePoints.get(1).getX() };
		double[] y = { closePoints.get(0).getY(), closePoints.get(1).getY() };
		rl.setNumPuntos(2);
		rl.setPointX(x);
		rl.setPointY(y);
		rl.calculate();

		double m = rl.getPendiente();
		double b = rl.getConstante();

		// Non-finite slope or intercept would make every line value invalid, so the measurement is
		// rejected instead.
		if(Double.isInfinite(m) || Double.isNaN(m) || Double.isInfinite(b) || Double.isNaN(b)){
			throw new BusinessException("The measurement can't be created");
		}
		
		int middlePoint;

		// We create the low baseline
		if (closePoints.get(0).getPosition() < closePoints.get(2).getPosition()) {

			// When A comes before C in the series, both baselines cover item indices A to C
			// inclusive, and each y is taken from the line at that item's X.
			for (int i = (int)closePoints.get(0).getPosition(); i <= closePoints.get(2).getPosition(); i++) {
				lowBaseLine.add(xySerie.getDataItem(i).getXValue(), xySerie.getDataItem(i).getXValue() * m + b);
			}

			// calculate the height of the third point in relation with the
			// regression line
			height = (closePoints.get(2).getY()) - (closePoints.get(2).getX() * m + b);

			// create the high line

			for (int i = (int)closePoints.get(0).getPosition(); i <= closePoints.get(2).getPosition(); i++) {
				// The top baseline is the low baseline shifted up by the height, so it passes
				// through point C.
				topBaseLine.add(xySerie.getDataItem(i).getXValue(),
						xySerie.getDataItem(i).getXValue() * m + b + height);

			}
			// The height line sits halfway along the index range; for A at 10 and C at 25 the
			// offset is 7, giving index 17.
			int offset = (int) ((closePoints.get(2).getPosition() - closePoints.get(0).getPosition()) /2);
			middlePoint = (int) (closePoints.get(0).getPosition()+ offset);
		} else {
			// Mirror of the branch above for C at or before A, covering indices C to A.
			for (int i = (int)closePoints.get(2).getPosition(); i <= closePoints.get(0).getPosition(); i++) {
				lowBaseLine.add(xySerie.getDataItem(i).getXValue(), xySerie.getDataItem(i).getXValue() * m + b);
			}

			// calculate the height of the third point in relation with the
			// regression line
			height = (closePoints.get(2).getY()) - (closePoints.get(2).getX() * m + b);

			// create the high line

			for (int i = (int)closePoints.get(2).getPosition(); i <= closePoints.get(0).getPosition(); i++) {
				topBaseLine.add(xySerie.getDataItem(i).getXValue(),
						xySerie.getDataItem(i).getXValue() * m + b + height);

			}
			int offset = (int) ((closePoints.get(0).getPosition() - closePoints.get(2).getPosition()) / 2);

			middlePoint = (int) (closePoints.get(2).getPosition()+ offset) ;

		}

		// The height line is vertical at the middle item's X, running from the baseline up to the
		// baseline plus the height.
		heightLine.add(xySerie.getDataItem(middlePoint).getXValue(), xySerie.getDataItem(middlePoint).getXValue() * m
				+ b);
		heightLine.add(xySerie.getDataItem(middlePoint).getXValue(), xySerie.getDataItem(middlePoint).getXValue() * m
				+ b + height);
	}

	@Override
	public String toString() {
		return "Peak Measurement3";
	}

	@Override
	public void paintBaseLineOfTool(double x, double y) {

		// The preview follows the mouse only between the first and second clicks.
		if (nPoints == 1) {

			mousePosition = new XYDataItem(x, y);
			baseLineWhileMeasure.clear();
			baseLineWhileMeasure.add(firstClick);
			baseLineWhileMeasure.add(mousePosition);
		}

	}


}
