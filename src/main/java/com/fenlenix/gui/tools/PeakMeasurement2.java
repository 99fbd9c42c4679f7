/*
 * Builds a peak measurement from two clicks, always measuring within one half of a curve split by
 * Utils.splitCurves. mouseClicked converts each click to data coordinates, and the first click
 * starts a temporary series anchored at the raw click, which paintBaseLineOfTool stretches to the
 * mouse. On the second click, the first point is snapped to the nearest item and the half
 * containing it is chosen. The second point is then matched in that half through
 * Utils.findXYDataItemByXClosePoint. The baseline runs through the clicked coordinates themselves,
 * the largest vertical gap becomes the height line, and MathCalculation runs on the chosen half
 * before the click state is reset.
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
public class PeakMeasurement2 extends AbstractTool{

	/**
	 * Visible domain range at the last click, rounded to three decimals for the annotation.
	 */
	private double xMin;
	private double xMax;
	/**
	 * Temporary series drawn from the first click to the mouse; it is removed after the second
	 * click.
	 */
	private XYSeries baseLineWhileMeasure;
	private XYDataItem firstClick;
	private XYDataItem mousePosition;
	
	
	public PeakMeasurement2(GraphicChartPanel graphicChartPanel) {
		super(graphicChartPanel);
	}

	/** {@inheritDoc} */
	@Override
	void mouseClicked(final ChartMouseEvent cme) throws BusinessException {
		
		int screenX = cme.getTrigger().getX();
		int screenY = cme.getTrigger().getY();
		// Screen pixels are converted to Java2D space and then to data values.
		Point2D point2d = this.graphicChartPanel.getChartPanel().translateScreenToJava2D(new java.awt.Point(screenX, screenY));
		XYPlot plot = (XYPlot) cme.getChart().getPlot();
		Rectangle2D dataArea = this.graphicChartPanel.getChartPanel().getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis domainAxis = plot.getDomainAxis();
		RectangleEdge domainAxisEdge = plot.getDomainAxisEdge();
		ValueAxis rangeAxis = plot.getRangeAxis();
		
		
		// ECL curves on a multiple-chart panel read y from range axis 1; the edge below comes from
		// the primary range axis in both cases.
		if (this.graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
				&& this.graphicChartPanel instanceof MultipleGraphicChartPanel) {
			rangeAxis = plot.getRangeAxis(1);
		}
		
		RectangleEdge rangeAxisEdge = plot.getRangeAxisEdge();
		
		double x = domainAxis.java2DToValue(point2d.getX(), dataArea, domainAxisEdge);
		double y = rangeAxis.java2DToValue(point2d.getY(), dataArea, rangeAxisEdge);

		// First click: the temporary series joins the curve's axis group, and both of its ends
		// start at the raw click, not at a snapped point.
		if (this.nPoints == 0) {
			this.baseLineWhileMeasure = new XYSeries("baselinewhilemeasure");

			if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
					&& graphicChartPanel instanceof MultipleGraphicChartPanel) {
				graphicChartPanel.addAnalogXYSerie(baseLineWhileMeasure);
			} else {
				graphicChartPanel.addXYSerie(baseLineWhileMeasure);
			}

			firstClick = new XYDataItem(x, y);
			mousePosition = new XYDataItem(x, y);
			baseLineWhileMeasure.add(firstClick);
			baseLineWhileMeasure.add(mousePosition);
		}
		
		//set the limit xMin and xMax of the measurement as double with three decimal
		Range range = domainAxis.getRange();
		// Locale.ROOT keeps '.' as the decimal separator so parseDouble can read the text back;
		// for example, 0.12349 becomes 0.123.
		DecimalFormat formatter = new DecimalFormat ("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		this.xMin = Double.parseDouble(formatter.format(range.getLowerBound()));
		this.xMax = Double.parseDouble(formatter.format(range.getUpperBound()));

		this.pointList.add(new Point(x,y,this.nPoints));

		this.nPoints ++;
		
		// Any exception from the builder is shown in a dialog; the reset below always runs
		// afterwards, and setTool re-arms this tool.
		if(this.nPoints >= 2){
			try {
				createPeakMeasurementWithCicle();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			}
			this.nPoints = 0;
			this.pointList.clear();
			this.graphicChartPanel.updateChart();
			MainFrame.getInstance().updateTreeMeasurements();
			this.graphicChartPanel.removeXYSerie(baseLineWhileMeasure);
			this.graphicChartPanel.setTool(Tools.PEAKMEASUREMENT2);
			
		}

	}

	/**
	 * The first click is matched on the whole series, and the half containing that item decides
	 * where the second click is searched; if neither half contains it, BusinessException is
	 * thrown. Baseline indexes come from the full series, while MathCalculation and its index
	 * lookups use the chosen half.
	 */
	private void createPeakMeasurementWithCicle() throws BusinessException {
		
		List<XYDataItem> closePoints = new ArrayList<XYDataItem>(2);
		XYSeries xySerie = this.graphicCurve.getXYSerie();
		XYSeries baseLine = new XYSeries("baseline");
		XYSeries heightLine = new XYSeries("heightline");
		int serieDondeMedimos = -1;
		
		closePoints.add(Utils.findXYDataItemClosePoint(xySerie, pointList.get(0)));
		
		List<XYSeries> splitedSeries = Utils.splitCurves(xySerie);

		if(Utils.containsXYDataItem(closePoints.get(0), splitedSeries.get(0)))
		{
			closePoints.add(Utils.findXYDataItemByXClosePoint(splitedSeries.get(0), pointList.get(1)));
			serieDondeMedimos = 0;
		}else if(Utils.containsXYDataItem(closePoints.get(0), splitedSeries.get(1)))
		{
			closePoints.add(Utils.findXYDataItemByXClosePoint(splitedSeries.get(1), pointList.get(1)));
			serieDondeMedimos = 1;
		}else
		{
			Register.getLogger().debug("Can't find the point");
			throw new BusinessException("The measurement can't be created");
		}
		
		if(serieDondeMedimos == -1)
		{
			throw new BusinessException("The measurement can't be created");
		}
		
		List<Point> pointsWithPosition = new ArrayList<Point>(2);
		// set position of a point in the serie, x and y to points to calculate the measurement
		setPositionToPoints(pointsWithPosition, closePoints, xySerie);
		
		// If both clicks resolve to the same item, the span would be empty, so that case is
		// rejected.
		if(!closePoints.get(0).equals(closePoints.get(1))){

			this.createBaseLineAndHeightLine(baseLine, heightLine, pointsWithPosition, xySerie);		
				
			IMeasurement measurement = new MeasurementImpl(this.graphicCurve.getId());
			graphicCurve.addMeasurement(measurement);
			measurement.addXYSeries(baseLine);
			measurement.addXYSeries(heightLine);
			
			// Item 1 of the height line lies on the curve and item 0 on the baseline, so the peak
			// counts as a maximum when the curve point is above the baseline.
			double x = heightLine.getDataItem(1).getX().doubleValue();
			double y = heightLine.getDataItem(1).getY().doubleValue();
			boolean esMaximo = false;
			if(heightLine.getY(0).doubleValue() < y){
				esMaximo = true;
			}
			measurement.addAnnotation(this.createAnnotation(measurement.getName(), x, y, this.xMin, this.xMax, esMaximo));
	
			MathCalculation calculates = null;
			try {

				calculates = new MathCalculation(splitedSeries.get(serieDondeMedimos), measurement);
				// indexOf searches by x value, so the baseline's end x values give the span inside
				// the chosen half.
				int indexA = splitedSeries.get(serieDondeMedimos).indexOf(baseLine.getX(0));
				int indexB = splitedSeries.get(serieDondeMedimos).indexOf(baseLine.getX(baseLine.getItemCount()-1));
		
				calculates.calculateMeasurement(this.graphicCurve, true, true, true, true, true, indexA, indexB);
	
				measurement.addValue("Start", baseLine.getX(0).doubleValue(), calculates.getWidthUnits());
				measurement.addValue("End", baseLine.getX(baseLine.getItemCount()-1).doubleValue(), calculates.getWidthUnits());

	
			} catch (Exception ex) {
				// The measurement is detached from the curve before rethrowing, so no incomplete
				// result stays listed.
				Register.getLogger().debug(ex.getMessage());
				graphicCurve.removeMeasurement(measurement);
				throw new BusinessException("The measurement can't be created");
			}
		}else{
			Register.getLogger().debug("The points are the same");
			throw new BusinessException("The measurement can't be created");
		}
		
	}

	/**
	 * Indexes come from the snapped series items, but the coordinates are the raw clicked values
	 * in pointList, so the baseline passes through the clicks themselves. The scan compares x and
	 * y of every item. If an item is repeated, the last match wins; if nothing matches, the point
	 * keeps index 0 and coordinates 0.
	 */
	private void setPositionToPoints(List<Point> pointsWithPosition, List<XYDataItem> closePoints, XYSeries xySerie) {
		Point pointA = new Point(0.0,0.0,0.0);
		Point pointB = new Point(0.0,0.0,0.0);
		
		pointsWithPosition.add(pointA);
		pointsWithPosition.add(pointB);
		
		for(int i=0;i<xySerie.getItemCount();i++)
		{
			if(closePoints.get(0).equals(xySerie.getDataItem(i)))
			{
				pointA.setPosition(i);
				pointA.setX(pointList.get(0).getX());
				pointA.setY(pointList.get(0).getY());
			}
			if(closePoints.get(1).equals(xySerie.getDataItem(i)))
			{
				pointB.setPosition(i);
				pointB.setX(pointList.get(1).getX());
				pointB.setY(pointList.get(1).getY());
			}
		}
	}

	/**
	 * Orders the points by index, fits a line through their coordinates and walks every item
	 * between the two indexes inclusive. Each item adds x*slope+intercept to baseLine, and the
	 * item with the largest absolute gap is kept as a vertical heightLine segment. Example: slope
	 * 0.5, intercept 1 and an item at (4, 6) give baseline 3 and gap 3. If no gap exceeds zero,
	 * heightLine stays empty.
	 */
	private void createBaseLineAndHeightLine(XYSeries baseLine,XYSeries heightLine, List<Point> closePoints, XYSeries xySerie) throws BusinessException{
		double height = 0.0;
		double maxHeight = 0.0;
		heightLine.clear();
		baseLine.clear();
		LinearRegression regression = new LinearRegression();
		if(closePoints.get(0).getPosition() > closePoints.get(1).getPosition()){        
			Point swap = closePoints.get(0);
			closePoints.set(0, closePoints.get(1));
			closePoints.set(1, swap);
		}
		double[] x = {closePoints.get(0).getX(),closePoints.get(1).getX()};
		double[] y = {closePoints.get(0).getY(),closePoints.get(1).getY()};
		regression.setNumPuntos(2);
		regression.setPointX(x);
		regression.setPointY(y);
		regression.calculate();
		double slope = regression.getPendiente();
		double intercept = regression.getConstante();

		// A non-finite slope or intercept aborts the build before any series is filled.
		if (Double.isInfinite(slope) || Double.isNaN(slope) || Double.isInfinite(intercept) || Double.isNaN(intercept) ){
			throw new BusinessException("The measurement can't be created");
		}
		
		for(int i=(int) closePoints.get(0).getPosition() ;i <= closePoints.get(1).getPosition(); i++){
			baseLine.add(xySerie.getDataItem(i).getX(), xySerie.getDataItem(i).getX().doubleValue()*slope+intercept);
			height = Math.abs(xySerie.getDataItem(i).getY().doubleValue() - (xySerie.getDataItem(i).getX().doubleValue()*slope+intercept));
			if(height > maxHeight){
				maxHeight = height;
				heightLine.clear();
				heightLine.add(xySerie.getDataItem(i).getX(), xySerie.getDataItem(i).getX().doubleValue()*slope+intercept);
				heightLine.add(xySerie.getDataItem(i).getX(),xySerie.getDataItem(i).getY());
			}
		}
		
	}

	
	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "Peak Measurement2";
	}

	/** {@inheritDoc} */
	@Override
	public void paintBaseLineOfTool(double x, double y) {
		// While one point is placed, the temporary series is rebuilt from the first click and the
		// current mouse position.
		if (this.nPoints == 1) {
			mousePosition = new XYDataItem(x, y);
			baseLineWhileMeasure.clear();
			baseLineWhileMeasure.add(firstClick);
			baseLineWhileMeasure.add(mousePosition);
		}
	}
}
