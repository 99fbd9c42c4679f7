/*
 * Builds a peak measurement from two clicks on the selected curve. The first click in mouseClicked
 * snaps to the nearest curve point and starts a temporary two-point series, which
 * paintBaseLineOfTool stretches to the mouse while one point is pending. On the second click, a
 * curve that contains a cycle is measured inside one half from Utils.splitCurves; any other curve
 * is measured on the whole series. Either builder draws a straight baseline between the two points
 * and keeps the largest vertical gap as the height line. It attaches both lines and an annotation
 * to a new measurement and runs MathCalculation over the index span, and then the click state is
 * reset and the tool is re-armed.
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
 * Simple Peak measurement tool
 * 
 */
public class PeakMeasurement1 extends AbstractTool {

	/**
	 * Visible domain range at the last click, rounded to three decimals and passed to
	 * createAnnotation for the new measurement.
	 */
	private double xMin;
	private double xMax;
	/**
	 * Temporary series shown between the first click and the mouse; it exists only while a
	 * measurement is in progress and is removed from the panel after the second click.
	 */
	private XYSeries baseLineWhileMeasure;
	/**
	 * Curve point nearest the first click, used as the fixed end of the temporary series.
	 */
	private XYDataItem firstClick;
	private XYDataItem mousePosition;

	public PeakMeasurement1(GraphicChartPanel graphicChartPanel) {
		super(graphicChartPanel);
	}

	/** {@inheritDoc} */
	@Override
	void mouseClicked(final ChartMouseEvent cme) throws BusinessException {
		
		// The mouse pixel position is converted to Java2D space and then to data values along the
		// plot's axes.
		int screenX = cme.getTrigger().getX();
		int screenY = cme.getTrigger().getY();
		Point2D point2d = this.graphicChartPanel.getChartPanel().translateScreenToJava2D(new java.awt.Point(screenX, screenY));
		XYPlot plot = (XYPlot) cme.getChart().getPlot();
		Rectangle2D dataArea = this.graphicChartPanel.getChartPanel().getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis domainAxis = plot.getDomainAxis();
		RectangleEdge domainAxisEdge = plot.getDomainAxisEdge();
		ValueAxis rangeAxis = plot.getRangeAxis();
		RectangleEdge rangeAxisEdge = plot.getRangeAxisEdge();
		
		// ECL curves on a multiple-chart panel are plotted against range axis 1, so y is read from
		// that axis and its edge to match the curve's scale.
		if (this.graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
				&& this.graphicChartPanel instanceof MultipleGraphicChartPanel) {
			rangeAxis = plot.getRangeAxis(1);
			rangeAxisEdge = plot.getRangeAxisEdge(1);
		}
		
		double x = domainAxis.java2DToValue(point2d.getX(), dataArea, domainAxisEdge);
		double y = rangeAxis.java2DToValue(point2d.getY(), dataArea, rangeAxisEdge);


		// First click: the temporary series is registered on the same axis group as the curve, so
		// it scales with the curve.
		if (this.nPoints == 0) {
			this.baseLineWhileMeasure = new XYSeries("baselinewhilemeasure");

			if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
					&& graphicChartPanel instanceof MultipleGraphicChartPanel) {
				graphicChartPanel.addAnalogXYSerie(baseLineWhileMeasure);
			} else {
				graphicChartPanel.addXYSerie(baseLineWhileMeasure);
			}

			
			// The fixed end snaps to the nearest curve point, while the moving end starts at the
			// raw click position.
			Point p = Utils.findClosePoint(graphicCurve.getXYSerie(), new Point(x, y, 0.0));
			firstClick = new XYDataItem(p.getX(), p.getY());
			mousePosition = new XYDataItem(x, y);
			baseLineWhileMeasure.add(firstClick);
			baseLineWhileMeasure.add(mousePosition);
		}
		
		//set the limit xMin and xMax of the measurement as double with three decimal
		Range range = domainAxis.getRange();
		// Locale.ROOT keeps '.' as the decimal separator so parseDouble can read the text back;
		// for example, a lower bound of 12.34567 becomes 12.346.
		DecimalFormat formatter = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		this.xMin = Double.parseDouble(formatter.format(range.getLowerBound()));
		this.xMax = Double.parseDouble(formatter.format(range.getUpperBound()));
		
		// The raw clicked coordinates are stored, not the snapped point, because the builders snap
		// them again; the point is tagged with the current click count.
		this.pointList.add(new Point(x, y, this.nPoints));

		this.nPoints++;

		// Second click: a cycle in the curve selects the split-half builder. Any exception from
		// either builder is shown in an error dialog instead of propagating.
		if (this.nPoints >= 2) {
			try {
				if(Utils.hasClicle(this.graphicCurve.getXYSerie()))
				{
					createPeakMeasurementWithCicle();
				}else
				{
					createPeakMeasurement();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			// This reset runs whether or not a measurement was created, so a failed attempt starts
			// again from zero clicks; setTool re-arms this same tool.
			this.nPoints = 0;
			this.pointList.clear();
			this.graphicChartPanel.updateChart();
			MainFrame.getInstance().updateTreeMeasurements();
			this.graphicChartPanel.removeXYSerie(baseLineWhileMeasure);
			this.graphicChartPanel.setTool(Tools.PEAKMEASUREMENT1);

		}

	}

	/**
	 * Resolves both clicks against one half of the split curve so the second point cannot snap to
	 * the other branch. The first click is matched on the whole series, and the half containing
	 * that item decides where the second click is searched. Indexes for the baseline come from the
	 * full series, but MathCalculation runs on the chosen half.
	 */
	private void createPeakMeasurementWithCicle() throws BusinessException {

		List<XYDataItem> closePoints = new ArrayList<XYDataItem>(2);
		XYSeries xySerie = this.graphicCurve.getXYSerie();
		XYSeries baseLine = new XYSeries("baseline");
		XYSeries heightLine = new XYSeries("heightline");
		int serieDondeMedimos = -1;

		closePoints.add(Utils.findXYDataItemClosePoint(xySerie, pointList.get(0)));

		List<XYSeries> splitedSeries = Utils.splitCurves(xySerie);

		// Only halves 0 and 1 are checked; a first point found in neither half ends with
		// BusinessException.
		if (Utils.containsXYDataItem(closePoints.get(0), splitedSeries.get(0))) {
			closePoints.add(Utils.findXYDataItemClosePoint(splitedSeries.get(0), pointList.get(1)));
			serieDondeMedimos = 0;
		} else if (Utils.containsXYDataItem(closePoints.get(0), splitedSeries.get(1))) {
			closePoints.add(Utils.findXYDataItemClosePoint(splitedSeries.get(1), pointList.get(1)));
			serieDondeMedimos = 1;
		} else {
			Register.getLogger().debug("Can't find the point");
			throw new BusinessException("The measurement can't be created");
		}

		if (serieDondeMedimos == -1) {
			throw new BusinessException("The measurement can't be created");
		}

		List<Point> pointsWithPosition = new ArrayList<Point>(2);
		// set position of a point in the serie, x and y to points to calculate the
		// measurement
		setPositionToPoints(pointsWithPosition, closePoints, xySerie);

		// If both clicks snap to the same item, the baseline would have no length, so that case is
		// rejected.
		if (!closePoints.get(0).equals(closePoints.get(1))) {

			this.createBaseLineAndHeightLine(baseLine, heightLine, pointsWithPosition, xySerie);
			this.checkBaseLineAndHeight(baseLine, heightLine);

			IMeasurement measurement = new MeasurementImpl(this.graphicCurve.getId());
			graphicCurve.addMeasurement(measurement);
			measurement.addXYSeries(baseLine);
			measurement.addXYSeries(heightLine);

			// Item 1 of the height line is the curve point farthest from the baseline, and item 0
			// is the baseline point at the same x.
			double x = heightLine.getDataItem(1).getX().doubleValue();
			double y = heightLine.getDataItem(1).getY().doubleValue();
			boolean esMaximo = false;
			// Peak above the baseline foot counts as a maximum, otherwise as a minimum.
			if(heightLine.getY(0).doubleValue() < y){
				esMaximo = true;
			}
			measurement.addAnnotation(this.createAnnotation(measurement.getName(), x, y, this.xMin, this.xMax, esMaximo));

			MathCalculation calculates = null;
			try {
				calculates = new MathCalculation(splitedSeries.get(serieDondeMedimos), measurement);
				// indexOf searches by x value, so the baseline's first and last x locate the
				// measured span inside the chosen half.
				int indexA = splitedSeries.get(serieDondeMedimos).indexOf(baseLine.getX(0));
				int indexB = splitedSeries.get(serieDondeMedimos).indexOf(baseLine.getX(baseLine.getItemCount() - 1));

				calculates.calculateMeasurement(this.graphicCurve, true, true, true, true, true, indexA, indexB);

				measurement.addValue("Start", baseLine.getX(0).doubleValue(), calculates.getWidthUnits());
				measurement.addValue("End", baseLine.getX(baseLine.getItemCount() - 1).doubleValue(), calculates.getWidthUnits());

			} catch (Exception ex) {
				// On any calculation failure the half-built measurement is detached from the curve
				// before rethrowing, so no incomplete measurement stays listed.
				Register.getLogger().debug(ex.getMessage());
				graphicCurve.removeMeasurement(measurement);
				Register.getLogger().debug("The measurement can't be calculated");
				throw new BusinessException("The measurement can't be created");
			}
		} else {
			Register.getLogger().debug("The points are the same");
			throw new BusinessException("The measurement can't be created");
		}
		
	}

	/**
	 * Fills pointsWithPosition with two points carrying the index and coordinates of each snapped
	 * item in xySerie. The scan visits every item and compares x and y. If an item occurs more
	 * than once, the last match wins; if none matches, the point keeps index 0 and coordinates 0.
	 */
	private void setPositionToPoints(List<Point> pointsWithPosition, List<XYDataItem> closePoints, XYSeries xySerie) {
		Point pointA = new Point(0.0, 0.0, 0.0);
		Point pointB = new Point(0.0, 0.0, 0.0);

		pointsWithPosition.add(pointA);
		pointsWithPosition.add(pointB);

		for (int i = 0; i < xySerie.getItemCount(); i++) {
			if (closePoints.get(0).equals(xySerie.getDataItem(i))) {
				pointA.setPosition(i);
				pointA.setX(xySerie.getDataItem(i).getX().doubleValue());
				pointA.setY(xySerie.getDataItem(i).getY().doubleValue());
			}
			if (closePoints.get(1).equals(xySerie.getDataItem(i))) {
				pointB.setPosition(i);
				pointB.setX(xySerie.getDataItem(i).getX().doubleValue());
				pointB.setY(xySerie.getDataItem(i).getY().doubleValue());
			}
		}
	}

	/**
	 * Non-cyclic path: both clicks snap to the nearest points of the whole series, and that same
	 * series supplies the baseline indexes and the MathCalculation input.
	 */
	private void createPeakMeasurement() throws BusinessException {
		List<Point> closePoints = new ArrayList<Point>(2);
		XYSeries xySerie = this.graphicCurve.getXYSerie();
		XYSeries baseLine = new XYSeries("baseline");
		XYSeries heightLine = new XYSeries("heightline");

		closePoints.add(Utils.findClosePoint(xySerie, pointList.get(0)));
		closePoints.add(Utils.findClosePoint(xySerie, pointList.get(1)));

		if (!closePoints.get(0).equals(closePoints.get(1))) {

			this.createBaseLineAndHeightLine(baseLine, heightLine, closePoints, xySerie);
			this.checkBaseLineAndHeight(baseLine, heightLine);
			
			IMeasurement measurement = new MeasurementImpl(this.graphicCurve.getId());
			graphicCurve.addMeasurement(measurement);
			measurement.addXYSeries(baseLine);
			measurement.addXYSeries(heightLine);
			
			double x = heightLine.getDataItem(1).getX().doubleValue();
			double y = heightLine.getDataItem(1).getY().doubleValue();
			boolean esMaximo = false;
			if(heightLine.getY(0).doubleValue() < y){
				esMaximo = true;
			}
			measurement.addAnnotation(this.createAnnotation(measurement.getName(), x, y, this.xMin, this.xMax, esMaximo));

			MathCalculation calculates = null;
			try {
				calculates = new MathCalculation(xySerie, measurement);
				int indexA = xySerie.indexOf(baseLine.getX(0));
				int indexB = xySerie.indexOf(baseLine.getX(baseLine.getItemCount() - 1));

				calculates.calculateMeasurement(this.graphicCurve, true, true, true, true, true, indexA, indexB);

				measurement.addValue("Start", baseLine.getX(0).doubleValue(), calculates.getWidthUnits());
				measurement.addValue("End", baseLine.getX(baseLine.getItemCount() - 1).doubleValue(), calculates.getWidthUnits());

			} catch (Exception ex) {
				Register.getLogger().debug(ex.getMessage());
				graphicCurve.removeMeasurement(measurement);
				throw new BusinessException("The measurement can't be created");
			}
		} else {
			throw new BusinessException("The measurement can't be created");
		}
	}

	/**
	 * When the curve between the points lies exactly on the baseline, every gap is zero and the
	 * height line stays empty; this check turns that case into a readable error.
	 */
	private void checkBaseLineAndHeight(XYSeries baseLine, XYSeries heightLine) throws BusinessException {
		if (!(baseLine.getItemCount() > 0 && heightLine.getItemCount() > 0))
			throw new BusinessException("The measurement can't be created.\n" + "The height can't be calculated.");
	}

	/**
	 * Orders the two points by series index, fits a line through them, then walks every item
	 * between the two indexes inclusive. Each item adds its baseline value x*slope+intercept to
	 * baseLine. The item with the largest absolute vertical gap replaces heightLine with a
	 * vertical segment from baseline to curve. Example: slope 2, intercept 0 and an item at (2, 7)
	 * give baseline 4 and gap 3. On ties the first item is kept, because only a strictly larger
	 * gap replaces it.
	 */
	private void createBaseLineAndHeightLine(XYSeries baseLine, XYSeries heightLine, List<Point> closePoints, XYSeries xySerie) {
		double height = 0.0;
		double maxHeight = 0.0;
		baseLine.clear();
		LinearRegression regression = new LinearRegression();
		// The swap lets the loop below count upward; it reorders the caller's list in place.
		if (closePoints.get(0).getPosition() > closePoints.get(1).getPosition()) {
			Point swap = closePoints.get(0);
			closePoints.set(0, closePoints.get(1));
			closePoints.set(1, swap);
		}
		double[] x = { closePoints.get(0).getX(), closePoints.get(1).getX() };
		double[] y = { closePoints.get(0).getY(), closePoints.get(1).getY() };
		regression.setNumPuntos(2);
		regression.setPointX(x);
		regression.setPointY(y);
		regression.calculate();
		double slope = regression.getPendiente();
		double intercept = regression.getConstante();

		for (int i = (int) closePoints.get(0).getPosition(); i <= closePoints.get(1).getPosition(); i++) {
			baseLine.add(xySerie.getDataItem(i).getX(), xySerie.getDataItem(i).getX().doubleValue() * slope + intercept);
			height = Math.abs(xySerie.getDataItem(i).getY().doubleValue()
					- (xySerie.getDataItem(i).getX().doubleValue() * slope + intercept));
			if (height > maxHeight) {
				maxHeight = height;
				heightLine.clear();
				heightLine.add(xySerie.getDataItem(i).getX(), xySerie.getDataItem(i).getX().doubleValue() * slope + intercept);
				heightLine.add(xySerie.getDataItem(i).getX(), xySerie.getDataItem(i).getY());
			}
		}

	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "Peak Measurement";
	}

	/** {@inheritDoc} */
	@Override
	public void paintBaseLineOfTool(double x, double y) {
		// Only while exactly one point is placed, the temporary series is rebuilt from the fixed
		// first point and the current mouse position; clearing first stops old positions from
		// piling up.
		if (this.nPoints == 1) {
			mousePosition = new XYDataItem(x, y);
			baseLineWhileMeasure.clear();
			baseLineWhileMeasure.add(firstClick);
			baseLineWhileMeasure.add(mousePosition);
		}
	}
}
