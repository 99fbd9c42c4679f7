/*
 * Shows electrochemical curves in one JFreeChart panel with two datasets: technique (TEC) curves
 * on the primary range axis and analog (ECL) curves on a hidden secondary axis. Curves arrive from
 * live device events, from loaded curve files or from stored curve ids, and are kept as graphic
 * curves in two sets. The series collections are rebuilt from these sets by updateChart, which
 * also adds measurement, baseline, corrosion-line and zero-line series and re-applies paint,
 * shapes and stroke by series index. Tools are swapped as chart mouse listeners, and redraws can
 * be paused with disableUpdateChart.
 */
package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.Globals;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.tools.AutoMeasurement;
import com.fenlenix.gui.tools.CorrosionLinesToolFitting;
import com.fenlenix.gui.tools.CorrosionLinesToolSlope;
import com.fenlenix.gui.tools.CreateBaselineTool;
import com.fenlenix.gui.tools.CursorTool;
import com.fenlenix.gui.tools.ITool;
import com.fenlenix.gui.tools.PeakMeasurement1;
import com.fenlenix.gui.tools.PeakMeasurement2;
import com.fenlenix.gui.tools.PeakMeasurement3;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.gui.utils.ColorUtils;
import com.fenlenix.gui.utils.ComparatorByNameIGraphicCurves;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.device.notify.CreateCurve;
import com.fenlenix.impl.dropview.model.device.notify.NewECLPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;

import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.Output;
import welletec.jni.va.evaluation.Point;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYImageAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.util.ShapeUtilities;

public class MultipleGraphicChartPanel extends AbstractTitleJPanel implements
		GraphicChartPanel {

	/**
	 * Default serial id, as this class extends a Swing panel type.
	 */
	private static final long serialVersionUID = 1L;
	private static final boolean DEBUG_SHOW_SERIESCOLLECTION_INFO = false;

	private JFreeChart chart;
	/**
	 * Primary dataset (dataset 0), cleared and refilled by updateChart; renderer settings for it
	 * are keyed by series position, so any reorder needs the paint to be set again.
	 */
	private XYSeriesCollection seriesCollection;

	/**
	 * Dataset 1, mapped to range axis 1 and drawn by the shapes-only renderer set up in
	 * createChart.
	 */
	private XYSeriesCollection analogicSeriesCollection;

	private boolean chartFromFile;
	private boolean peakGraph;

	private ICurvesServices curvesServices;

	/**
	 * Graphic curves of TEC type; updateChart draws only these in the primary dataset.
	 */
	private Set<IGraphicCurve> curvesCollection;
	/**
	 * Graphic curves of ECL type, drawn on the secondary dataset; getGraphicCurve searches here
	 * after the TEC set.
	 */
	private Set<IGraphicCurve> analogicCurvesCollection;

	private ITool tool;

	private ChartPanel chartPanel;
	private GraphicsPanel graphicsPanel;

	private ChartRefresher chartRefresher;

	private float lineWidth;
	/**
	 * Id of the curve drawn as blue circles only; set by setRegressionData and cleared by
	 * removeAllGraphicCurves.
	 */
	private Long idCurvePeak;
	/**
	 * Id of the regression curve; setColor paints it red unless its play type gives it another
	 * color.
	 */
	private Long idCurveRegression;
	/**
	 * Next index into the ColorUtils palette for round-robin colors; reset to 0 by resetColors.
	 */
	private int nColor = 0;
	/**
	 * Dashed stroke of the zero line; setLineWidth skips any series whose stroke is this same
	 * instance.
	 */
	private BasicStroke stroke;
	/**
	 * Lower y end of the vertical zero line drawn by createZeroCurve.
	 */
	private double minConcentration;

	/**
	 * Shared by the two cathodic axis setters, which only touch the axes when the requested value
	 * differs from it.
	 */
	private boolean yAxisInverted;

	/* Variable para habilitar o desabilitar el redibujado del panel */
	private boolean enabledUpdateChart;

	/**
	 * Builds the chart and wraps it in a ChartPanel filling a one-cell grid; the graphics panel
	 * and tool are not set here, so setGraphicsPanel must run before setTool or getSelectedCurve.
	 */
	public MultipleGraphicChartPanel(String id, String title) {
		super(id, title);
		idCurveRegression = null;
		idCurvePeak = null;
		setLayout(new GridLayout());
		chart = createChart();
		// A null title hides it; getChartTitle then answers "Untitled".
		chart.setTitle((String) null);
		add(chartPanel = new ChartPanel(chart));
		lineWidth = 1;
		yAxisInverted = false;

		((NumberAxis) chart.getXYPlot().getRangeAxis())
				.setAutoRangeIncludesZero(false);
		((NumberAxis) chart.getXYPlot().getDomainAxis())
				.setAutoRangeIncludesZero(false);

		// The secondary range axis is created hidden and stays hidden after each updateChart.
		NumberAxis analogAxis = new NumberAxis("");
		analogAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
		analogAxis.setAutoRangeIncludesZero(false);
		analogAxis.setVisible(false);
		chart.getXYPlot().setRangeAxis(1, analogAxis);
		chart.getXYPlot().setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

		curvesServices = new ServicesFactoryImpl().getCurvesServices();
		curvesCollection = new HashSet<IGraphicCurve>(8);
		analogicCurvesCollection = new HashSet<IGraphicCurve>(8);
		peakGraph = false;
		// The refresher holds the chart; startChartRefresh and stopChartRefresh drive it.
		chartRefresher = new ChartRefresher(chart);

		chart.setNotify(true);

		this.setBackgroundColor(Color.WHITE);
		this.getPlot().setDomainGridlinePaint(Color.BLACK);
		this.getPlot().setRangeGridlinePaint(Color.BLACK);

		// Adds 8% headroom above the highest data value on the primary range axis.
		this.getPlot().getRangeAxis().setUpperMargin(0.08);

		enabledUpdateChart = true;
	}

	/**
	 * Hands out palette colors in turn and wraps to index 0 at the end; with a four-color palette
	 * successive calls return entries 0, 1, 2, 3, 0.
	 */
	private java.awt.Color getNewColor() {
		Color newColor = ColorUtils.colors[nColor];

		nColor += 1;
		if (nColor >= ColorUtils.colors.length) {
			nColor = 0;
		}

		return newColor;
	}

	/**
	 * Picks the palette color whose index equals the channel number; a channel outside the palette
	 * bounds (negative or too large) falls back to colors[0] through the caught exception.
	 */
	private java.awt.Color getNewColor(String nodeId, int channel)
			throws BusinessException {

		Color color = null;
		try {
			color = ColorUtils.colors[channel];
		} catch (Exception e) {
			color = ColorUtils.colors[0];

		}

		return color;
	}

	public void resetColors() {
		nColor = 0;
	}

	public void setChartFromFile(boolean value) {
		this.chartFromFile = value;
	}

	public boolean isChartFromFile() {
		return this.chartFromFile;
	}

	/**
	 * Creates the XY line chart over seriesCollection, then attaches the analog dataset with its
	 * own renderer drawing shapes without lines.
	 */
	private JFreeChart createChart() {

		seriesCollection = new XYSeriesCollection();
		JFreeChart chart = ChartFactory.createXYLineChart("Untitled", "Time",
				"uA", seriesCollection, PlotOrientation.VERTICAL, true, true,
				false);

		analogicSeriesCollection = new XYSeriesCollection();
		chart.getXYPlot().setDataset(1, analogicSeriesCollection);

		XYLineAndShapeRenderer rendererEcl = new XYLineAndShapeRenderer(false,
				true);
		rendererEcl.setSeriesShape(0, new Rectangle(-3, -3, 6, 6));
		// This replaces the rectangle set just before, so series 0 of the analog renderer is drawn
		// as a diamond.
		rendererEcl.setSeriesShape(0, ShapeUtilities.createDiamond(3));
		chart.getXYPlot().setRenderer(1, rendererEcl);
		chart.getXYPlot().mapDatasetToRangeAxis(1, 1); // Set the second
														// underlying dataset to
														// use the second
														// RangeAxis

		return chart;
	}

	/**
	 * The font getters and setters cast axes to NumberAxis; an axis index with no axis, or a
	 * non-number axis set through setDomainAxis, would fail the cast or return null.
	 */
	public Font getRangeLabelFont(int axis) {
		return ((NumberAxis) chart.getXYPlot().getRangeAxis(axis))
				.getLabelFont();
	}

	public Font getDomainLabelFont(int axis) {
		return ((NumberAxis) chart.getXYPlot().getDomainAxis(axis))
				.getLabelFont();
	}

	public Font getRangeTickLabelFont(int axis) {
		return ((NumberAxis) chart.getXYPlot().getRangeAxis(axis))
				.getTickLabelFont();
	}

	public Font getDomainTickLabelFont(int axis) {
		return ((NumberAxis) chart.getXYPlot().getDomainAxis(axis))
				.getTickLabelFont();
	}

	public void setRangeLabelFont(int axis, Font font) {
		((NumberAxis) chart.getXYPlot().getRangeAxis(axis)).setLabelFont(font);
	}

	public void setDomainLabelFont(int axis, Font font) {
		((NumberAxis) chart.getXYPlot().getDomainAxis(axis)).setLabelFont(font);
	}

	public void setDomainTickLabelFont(int axis, Font font) {
		((NumberAxis) chart.getXYPlot().getDomainAxis(axis))
				.setTickLabelFont(font);
	}

	public void setRangeTickLabelFont(int axis, Font font) {
		((NumberAxis) chart.getXYPlot().getRangeAxis(axis))
				.setTickLabelFont(font);
	}

	public void setTitle(String title) {
		this.chart.setTitle(title);
	}

	public void setXLabel(String xLabel) {
		this.chart.getXYPlot().getDomainAxis().setLabel(xLabel);

	}

	public void setYLabel(String yLabel) {

		this.chart.getXYPlot().getRangeAxis().setLabel(yLabel);

	}

	public String getXLabel() {
		return this.chart.getXYPlot().getDomainAxis().getLabel();
	}

	public String getYLabel() {
		return this.chart.getXYPlot().getRangeAxis().getLabel();
	}

	public String getY2Label() {
		return chart.getXYPlot().getRangeAxis(1).getLabel();
	}

	public void setY2Label(String y2Label) {
		chart.getXYPlot().getRangeAxis(1).setLabel(y2Label);

	}

	/*
	 * --------------------------------------------------------------------------
	 * -----
	 */
	/* METHODS TO GRAPHIC COLLECTION */
	/*
	 * --------------------------------------------------------------------------
	 * -----
	 */

	@Override
	public void createCurve(CreateCurve createCurveEvent)
			throws BusinessException {

		// Live curve creation: the new graphic curve is TEC and takes its color from the device
		// channel, and that color is written back to the stored curve so both agree.
		IGraphicCurve graphicCurve = new GraphicCurveImpl(
				createCurveEvent.getName(), createCurveEvent.getCurveID(),
				TypeGraphicCurveEnum.TEC);
		int channel = new ServicesFactoryImpl().getCurvesServices()
				.getCurve(createCurveEvent.getCurveID()).getChannel();
		graphicCurve.setColor(getNewColor(super.getId(), channel));
		curvesServices.getCurve(graphicCurve.getId()).setColor(
				graphicCurve.getColor().getRed(),
				graphicCurve.getColor().getGreen(),
				graphicCurve.getColor().getBlue());
		// Re-enables auto range before the empty series is added, so the axes follow the points
		// that arrive later.
		this.autoscaleAllAxis(true);
		curvesCollection.add(graphicCurve);
		seriesCollection.addSeries(graphicCurve.getXYSerie());
		// A failed redraw is only logged at debug level; the curve stays in the set.
		try {
			updateChart();
		} catch (Exception err) {
			Register.getLogger().debug(err.getMessage());
		}
	}

	@Override
	public void addPointToCurve(NewECLPoint eclPointEvent)
			throws BusinessException {
		// One event feeds two curves with the same x: the measured y goes to the main curve and
		// the ECL value to the ECL curve.
		this.getGraphicCurve(eclPointEvent.getCurveId()).addPoint(
				eclPointEvent.getX(), eclPointEvent.getY());
		this.getGraphicCurve(eclPointEvent.getECLCurveId()).addPoint(
				eclPointEvent.getX(), eclPointEvent.getECL());

	}

	/**
	 * Looks the id up in the TEC set first, then the ECL set; a null id or no match gives null.
	 */
	public IGraphicCurve getGraphicCurve(Long curveID) {
		if (curveID == null) {
			return null;
		}
		for (IGraphicCurve curve : curvesCollection) {
			if (curve.getId() == curveID) {
				return curve;
			}
		}

		for (IGraphicCurve curve : analogicCurvesCollection) {
			if (curve.getId() == curveID) {
				return curve;
			}
		}
		return null;
	}

	/**
	 * Iterates a sorted copy, so changes to the panel's sets during iteration do not affect it.
	 */
	public Iterator<IGraphicCurve> getGraphicCurves() {
		List<IGraphicCurve> list = getSortedIGraphicCurvesByName();
		return list.iterator();
	}

	// argument is a list of recovered curve ids.
	public void loadCurvesToGraphicNode(List<Long> loadedCurvesIds)
			throws BusinessException {

		// The panel id is parsed as the node number; that node's technique type graph selects
		// which point columns each curve returns.
		ITypeGraph typeGraph = new ServicesFactoryImpl().getNodesServices().getNode(
			Integer.valueOf(super.getId())).getTechnic().getTypeGraph();

		ICurve curve = null;
		for (Long curveId : loadedCurvesIds) {
			curve = this.curvesServices.getCurve(curveId);

			if (curve.getType() == TypeGraphicCurveEnum.TEC)
				addNewGraphicCurveFromFile(curveId, curve.getType(),
						curve.getName(),
						curve.getPointsByTypeGraph(typeGraph.getTypeGraph()),
						false, curve.getColor());
			else
				addNewGraphicCurveFromFile(curveId, curve.getType(),
						curve.getName(),
						curve.getPointsByTypeGraph(typeGraph.getTypeGraph()),
						false, curve.getColor());
		}

		updateChart();
	}
	
	
	
	/**
	 * Same as loadCurvesToGraphicNode, but each curve's own technique chooses the type graph
	 * instead of the node's, so it works without a node for this panel id.
	 */
	public void loadCurvesToGraphicNodeWithOutTypeGraph(List<Long> loadedCurvesIds) throws BusinessException {
		ICurve curve = null;
		for (Long curveId : loadedCurvesIds) {
			curve = this.curvesServices.getCurve(curveId);

			addNewGraphicCurveFromFile(curveId, curve.getType(),
					curve.getName(), curve.getPointsByTypeGraph(curve.getTechnic().getTypeGraph().getTypeGraph()),
					false, curve.getColor());
			
		}
		
		updateChart();
	}

	/**
	 * Draws only when the regressions panel map has an entry for this panel id; the line runs at x
	 * = 0 from minConcentration to the current upper bound of the range axis.
	 */
	private void createZeroCurve() {
		if (!MainFrame.getInstance().getRegressionsPanelMap()
				.containsKey(super.getId())) {
			return;
		}

		XYSeries zeroLine = new XYSeries("zeroLine");
		zeroLine.add(0.0, this.minConcentration);
		zeroLine.add(0.0, this.chart.getXYPlot().getRangeAxis().getUpperBound());
		// Appended last in the collection, so the paint, stroke and legend settings below use the
		// final index.
		seriesCollection.addSeries(zeroLine);

		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chartPanel
				.getChart().getXYPlot().getRenderer();
		renderer.setSeriesPaint(seriesCollection.getSeriesCount() - 1,
				Color.BLACK);
		// Width 1.5, dashes of 10 on and 10 off; kept in the field so setLineWidth can recognise
		// and spare it.
		stroke = new BasicStroke(1.5f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND, 10.0f, new float[] { 10.0f, 10.0f },
				0.0f);
		renderer.setSeriesStroke(seriesCollection.getSeriesCount() - 1, stroke);
		renderer.setSeriesLinesVisible(seriesCollection.getSeriesCount() - 1,
				true);
		renderer.setSeriesShapesVisible(seriesCollection.getSeriesCount() - 1,
				false);
		renderer.setSeriesVisibleInLegend(
				seriesCollection.getSeriesCount() - 1, false);
	}

	/**
	 * Rebuilds both datasets from the curve sets: TEC curves sorted by name with their extras,
	 * then ECL curves, then the zero line. Synchronized so a rebuild and
	 * removeGraphicCurveOfTheChart do not interleave. Series added outside this method, such as by
	 * addXYSerie, are dropped on the next rebuild.
	 */
	public synchronized void updateChart() {

		// When disabled, nothing is cleared or redrawn; calls made while disabled are not queued,
		// so a later explicit call is needed after enableUpdateChart.
		if (!enabledUpdateChart) {
			return;
		}

		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chartPanel
				.getChart().getXYPlot().getRenderer();

		IMeasurement measurement = null;
		IGraphicCurve graphicCurve = null;
		Iterator<IGraphicCurve> curvesIterator = this
				.getSortedIGraphicCurvesByName().iterator();

		// Annotations go too, so measurement and corrosion labels are re-added below for visible
		// curves only.
		seriesCollection.removeAllSeries();
		renderer.removeAnnotations();
		renderer.setDrawSeriesLineAsPath(true);

		// Six-pixel circle centred on the point, used for the peak curve.
		final Shape circle = new Ellipse2D.Float(-3f, -3f, 6f, 6f);

		while (curvesIterator.hasNext()) {
			graphicCurve = curvesIterator.next();

			// Hidden curves and ECL curves are skipped here; ECL curves are handled in the second
			// pass.
			if (graphicCurve.isVisible()
					&& graphicCurve.getTypeGraphicCurveEnum().equals(
							TypeGraphicCurveEnum.TEC)) {

				// PintamosTecnica
				if (addSeriesCollection(graphicCurve.getXYSerie())) {
					// The index is looked up, not taken as the last position, because a series
					// already present keeps its earlier slot.
					int index = indexOfSeriesCollection(graphicCurve
							.getXYSerie());
					renderer.setSeriesVisibleInLegend(index, true);

					// The peak curve is drawn as blue points only
					if ((this.idCurvePeak != null)
							&& (this.idCurvePeak == graphicCurve.getId())) {
						renderer.setSeriesShapesVisible(index, true);
						renderer.setSeriesLinesVisible(index, false);
						renderer.setSeriesPaint(index, Color.BLUE);
						renderer.setSeriesShape(index, circle);
					} else {
						renderer.setSeriesShapesVisible(index, false);
						renderer.setSeriesLinesVisible(index, true);
						renderer.setSeriesPaint(index, graphicCurve.getColor());
					}
				}

				Iterator<IMeasurement> measurements = graphicCurve
						.getMeasurements();
				// Measurement series and labels are shown only in baseline-peak mode and never
				// while raw data is being shown.
				if (MainFrame.getInstance().isBaselinePeak()
						&& !MainFrame.getInstance().isShowRawData()) {
					while (measurements.hasNext()) {
						measurement = measurements.next();

						for (XYSeries xySerie : measurement.getXYSeries()) {
							seriesCollection.addSeries(xySerie);
							// Each added series is painted red right after adding, since renderer
							// settings follow the index it just took.
							renderer.setSeriesPaint(
									seriesCollection.getSeriesCount() - 1,
									Color.RED);
							renderer.setSeriesVisibleInLegend(
									seriesCollection.getSeriesCount() - 1, false);
						}

						// Paint the label annotations
						for (XYAnnotation annotation : measurement
								.getAnnotations()) {
							renderer.addAnnotation(annotation);
						}
					}
				}
				// A curve whose baseline lookup throws keeps its other series; the error is logged
				// at debug level.
				try {
					if (graphicCurve.getBaseLine().hasBaseLines()) {
						for (int i = 0; i < graphicCurve.getBaseLine()
								.getXYSeries().size(); i++) {
							seriesCollection.addSeries(graphicCurve
									.getBaseLine().getXYSeries().get(i));
							renderer.setSeriesPaint(
									seriesCollection.getSeriesCount() - 1,
									Color.BLACK);
							renderer.setSeriesVisibleInLegend(
									seriesCollection.getSeriesCount() - 1, false);
						}
					}
				} catch (BusinessException err) {
					Register.getLogger().debug(err.getMessage());
				}

				// Anode line first, then cathode line, both black and out of the legend, followed
				// by their label annotations.
				try {
					// Añadimos las lineas de corrosion
					if (graphicCurve.getCorrosionLines().hasCorrosionLines()) {
						seriesCollection.addSeries(graphicCurve
								.getCorrosionLines().getLineDataAnode()
								.getXySerie());
						renderer.setSeriesPaint(
								seriesCollection.getSeriesCount() - 1,
								Color.BLACK);
						renderer.setSeriesVisibleInLegend(
								seriesCollection.getSeriesCount() - 1, false);

						seriesCollection.addSeries(graphicCurve
								.getCorrosionLines().getLineDataCatode()
								.getXySerie());
						renderer.setSeriesPaint(
								seriesCollection.getSeriesCount() - 1,
								Color.BLACK);
						renderer.setSeriesVisibleInLegend(
								seriesCollection.getSeriesCount() - 1, false);

						// Paint the label annotations
						for (XYAnnotation annotation : graphicCurve
								.getCorrosionLines().getAnnotations()) {
							renderer.addAnnotation(annotation);
						}
					}
				} catch (BusinessException err) {
					Register.getLogger().debug(err.getMessage());
				}
			}
		}

		// ****************************
		// Pintamos corriente analógica
		// ****************************

		renderer = (XYLineAndShapeRenderer) chartPanel.getChart().getXYPlot()
				.getRenderer(1);

		// Second pass over the same sorted list, this time drawing ECL curves on the analog
		// renderer.
		Iterator<IMeasurement> measurements = null;
		measurement = null;
		graphicCurve = null;
		curvesIterator = this.getSortedIGraphicCurvesByName().iterator();

		analogicSeriesCollection.removeAllSeries();
		renderer.removeAnnotations();

		while (curvesIterator.hasNext()) {
			graphicCurve = curvesIterator.next();

			if (graphicCurve.isVisible()
					&& graphicCurve.getTypeGraphicCurveEnum().equals(
							TypeGraphicCurveEnum.ECL)) {

				analogicSeriesCollection.addSeries(graphicCurve.getXYSerie());
				renderer.setSeriesPaint(
						analogicSeriesCollection.getSeriesCount() - 1,
						graphicCurve.getColor());
				renderer.setSeriesVisibleInLegend(
						analogicSeriesCollection.getSeriesCount() - 1, true);

				// Unlike the TEC pass, ECL measurements are drawn regardless of baseline-peak and
				// raw-data modes.
				measurements = graphicCurve.getMeasurements();
				while (measurements.hasNext()) {
					measurement = measurements.next();

					for (XYSeries xySerie : measurement.getXYSeries()) {
						analogicSeriesCollection.addSeries(xySerie);
						renderer.setSeriesPaint(
								analogicSeriesCollection.getSeriesCount() - 1,
								Color.BLACK);
						renderer.setSeriesVisibleInLegend(
								analogicSeriesCollection.getSeriesCount() - 1,
								false);
					}

					// Paint the label annotations
					for (XYAnnotation annotation : measurement.getAnnotations()) {
						renderer.addAnnotation(annotation);
					}
				}

				try {
					if (graphicCurve.getBaseLine().hasBaseLines()) {
						for (int i = 0; i < graphicCurve.getBaseLine()
								.getXYSeries().size(); i++) {
							analogicSeriesCollection.addSeries(graphicCurve
									.getBaseLine().getXYSeries().get(i));
							renderer.setSeriesPaint(
									analogicSeriesCollection.getSeriesCount() - 1,
									Color.BLACK);
							renderer.setSeriesVisibleInLegend(
									analogicSeriesCollection.getSeriesCount() - 1,
									false);
						}
					}
				} catch (BusinessException err) {
					Register.getLogger().debug(err.getMessage());
				}
			}
		}

		// Added after all curves, so the zero line is the last primary series; line width is then
		// re-applied to every series while that dashed stroke is left alone.
		this.createZeroCurve();
		this.setLineWidth(this.lineWidth);

		this.getPlot().getRangeAxis(1).setVisible(false);
	}

	/**
	 * Returns a new list: TEC curves ordered by the name comparator, followed by ECL curves
	 * ordered the same way, so TEC series always come first.
	 */
	private List<IGraphicCurve> getSortedIGraphicCurvesByName() {
		List<IGraphicCurve> curvesToSort = new ArrayList<IGraphicCurve>(
				this.curvesCollection);
		Collections.sort(curvesToSort, new ComparatorByNameIGraphicCurves());

		List<IGraphicCurve> analogicCurvesToSort = new ArrayList<IGraphicCurve>(
				this.analogicCurvesCollection);
		Collections.sort(analogicCurvesToSort,
				new ComparatorByNameIGraphicCurves());

		curvesToSort.addAll(analogicCurvesToSort);

		return curvesToSort;
	}

	/**
	 * Repaints series from their graphic curves by looking up the XYSeriesId key; series with
	 * other keys, such as the zero line, throw inside the loop and only get a debug log, keeping
	 * their paint.
	 */
	public void updateCurvesColor() throws BusinessException {
		for (int i = 0; i < chart.getXYPlot().getSeriesCount(); i++) {
			try {
				IGraphicCurve curve = getGraphicCurve(((XYSeriesId) seriesCollection
						.getSeries(i).getKey()).getId());
				chart.getXYPlot().getRenderer()
						.setSeriesPaint(i, curve.getColor());

			} catch (Exception err) {
				Register.getLogger().debug(err.getMessage());
			}
		}

		for (int i = 0; i < analogicSeriesCollection.getSeriesCount(); i++) {
			try {
				IGraphicCurve curve = getGraphicCurve(((XYSeriesId) analogicSeriesCollection
						.getSeries(i).getKey()).getId());
				chart.getXYPlot().getRenderer(1)
						.setSeriesPaint(i, curve.getColor());

			} catch (Exception err) {
				Register.getLogger().debug(err.getMessage());
			}
		}
	}

	/**
	 * Removal goes through GraphicCurveImpl's equals with a probe carrying only the id and a type;
	 * the chart is redrawn once for each set that actually lost a curve.
	 */
	public synchronized void removeGraphicCurveOfTheChart(long curveId) {

		if (curvesCollection.remove(new GraphicCurveImpl("", curveId,
				TypeGraphicCurveEnum.TEC))) {
			updateChart();
		}
		if (analogicCurvesCollection.remove(new GraphicCurveImpl("", curveId,
				TypeGraphicCurveEnum.ECL))) {
			updateChart();
		}
	}

	/**
	 * Returns the ids of every removed curve, TEC ones first, and resets peak, regression,
	 * peak-graph mode and the color cycle before the redraw.
	 */
	public List<Long> removeAllGraphicCurves() {
		List<Long> removedCurves = new ArrayList<Long>();

		for (IGraphicCurve curve : curvesCollection) {
			removedCurves.add(curve.getId());
		}
		
		for (IGraphicCurve curve : analogicCurvesCollection) {
			removedCurves.add(curve.getId());
		}
		
		this.idCurvePeak = null;
		this.idCurveRegression = null;
		this.peakGraph = false;
		this.resetColors();
		this.curvesCollection.clear();
		this.analogicCurvesCollection.clear();

		this.updateChart();

		return removedCurves;
	}

	/**
	 * Adds or refreshes a TEC graphic curve: an existing curve with the same identity is reused
	 * and its points cleared, so the new points replace the old ones and its color stays. A new
	 * curve gets its color from setColor and is added and drawn before points arrive. Auto range
	 * is enabled at the end so the axes fit the new points.
	 */
	private IGraphicCurve addNewGraphicCurve(Long curveId, String name,
			List<float[]> points, boolean isPrimitive,
			TypeGraphicCurveEnum curveType) throws BusinessException {
		IGraphicCurve graphicCurve = new GraphicCurveImpl(name, curveId,
				TypeGraphicCurveEnum.TEC);
		if (curvesCollection.contains(graphicCurve)) {
			graphicCurve = getGraphicCurve(curveId);
			graphicCurve.clearXYSerie();
		} else {
			setColor(graphicCurve);
			seriesCollection.addSeries(graphicCurve.getXYSerie());
			curvesCollection.add(graphicCurve);
			updateChart();
		}
		for (float[] point : points) {
			graphicCurve.addPoint(point[0], point[1]);
		}
		if (isPrimitive) {
			graphicCurve.setSaved(true);
		}
		this.autoscaleAllAxis(true);
		return graphicCurve;
	}

	/**
	 * Starts with blue, or red for the regression curve, then lets the stored curve's play type
	 * override: blank gray, sample blue, standard black, each written back to the stored curve.
	 * Other play types take the next palette color on the graphic curve only, since the return
	 * skips the write-back but the finally block still runs. If the lookup throws, the blue or red
	 * choice is kept.
	 */
	private void setColor(IGraphicCurve graphicCurve) {
		Color color = Color.BLUE;
		if ((idCurveRegression != null)
				&& (graphicCurve.getId() == idCurveRegression)) {
			color = Color.RED;
		}
		// Set curve color
		try {
			ICurve curve = this.curvesServices.getCurve(graphicCurve
					.getId());
			switch (curve.getPlayType()) {
			case PLAYBLANK:
				color = Color.GRAY;
				break;
			case PLAYSAMPLE:
				color = Color.BLUE;
				break;
			case PLAYSTANDARD:
				color = Color.BLACK;
				break;
			default:
				// Only the graphic curve gets the new color
				color = getNewColor();
				return;
			}
			curve.setColor(color.getRed(), color.getGreen(), color.getBlue());
			
		} catch (Exception e) {
			// The color chosen so far is kept
		} finally {
			graphicCurve.setColor(color);
		}

	}

	/**
	 * Routes ECL curves to the analog set and others to the TEC set; a curve already in its set is
	 * reused with its points cleared and keeps its previous color, while a new one takes the
	 * stored rgb triple.
	 */
	private void addNewGraphicCurveFromFile(Long curveId,
			TypeGraphicCurveEnum type, String name, List<float[]> points,
			boolean isPrimitive, int[] color) throws BusinessException {
		IGraphicCurve graphicCurve = new GraphicCurveImpl(name, curveId, type);

		/* ECL curves go to the analogic collection */
		if (type.equals(TypeGraphicCurveEnum.ECL)) {
			graphicCurve = new GraphicCurveImpl(name, curveId,
					TypeGraphicCurveEnum.ECL);
			graphicCurve.setColor(new Color(color[0], color[1], color[2]));

			if (analogicCurvesCollection.contains(graphicCurve)) {
				graphicCurve = getGraphicCurve(curveId);
				graphicCurve.clearXYSerie();
			} else {
				analogicSeriesCollection.addSeries(graphicCurve.getXYSerie());
				analogicCurvesCollection.add(graphicCurve);

				this.updateChart();
			}
		} else if (curvesCollection.contains(graphicCurve)) {
			graphicCurve = getGraphicCurve(curveId);
			graphicCurve.clearXYSerie();
		} else {
			graphicCurve.setColor(new Color(color[0], color[1], color[2]));
			seriesCollection.addSeries(graphicCurve.getXYSerie());
			curvesCollection.add(graphicCurve);

			this.updateChart();
		}

		// Each point row holds x in column 0; TEC curves read y from column 1 and ECL curves from
		// column 2.
		if (graphicCurve.getTypeGraphicCurveEnum().equals(
				TypeGraphicCurveEnum.TEC)) {
			for (float[] point : points) {
				graphicCurve.addPoint(point[0], point[1]);
			}
		} else {
			for (float[] point : points) {
				graphicCurve.addPoint(point[0], point[2]);
			}
		}
		if (isPrimitive) {
			graphicCurve.setSaved(true);
		}
		this.autoscaleAllAxis(true);
	}

	/**
	 * Copies the series into float pairs, so values lose double precision, and adds an unsaved TEC
	 * curve.
	 */
	@Override
	public void createIGraphicCurve(Long curve, String name, XYSeries serie,
			TypeGraphicCurveEnum curveType) throws BusinessException {
		List<float[]> points = new ArrayList<float[]>();
		for (int i = 0; i < serie.getItemCount(); i++) {
			XYDataItem xyData = serie.getDataItem(i);
			float[] xy = new float[2];
			xy[0] = xyData.getX().floatValue();
			xy[1] = xyData.getY().floatValue();
			points.add(xy);
		}
		addNewGraphicCurve(curve, name, points, false, curveType);
	}

	/**
	 * Same copy as createIGraphicCurve, but the curve is marked saved.
	 */
	@Override
	public void createIGraphicCurvePrimitive(Long curve, String name,
			XYSeries serie, TypeGraphicCurveEnum curveType)
			throws BusinessException {
		List<float[]> points = new ArrayList<float[]>();
		for (int i = 0; i < serie.getItemCount(); i++) {
			XYDataItem xyData = serie.getDataItem(i);
			float[] xy = new float[2];
			xy[0] = xyData.getX().floatValue();
			xy[1] = xyData.getY().floatValue();
			points.add(xy);
		}
		addNewGraphicCurve(curve, name, points, true, curveType);
	}

	/**
	 * Adds every curve in the file, redraws once, then sets axis labels from the last curve read;
	 * an empty file leaves the labels as they were.
	 */
	public void loadCurvesFile(ICurvesFile curvesFileLoaded)
			throws BusinessException {

		Iterator<ICurve> curves = curvesFileLoaded.getCurves();
		ICurve curve = null;
		while (curves.hasNext()) {
			curve = curves.next();

			if (curve.getType() == TypeGraphicCurveEnum.TEC)
				addNewGraphicCurveFromFile(curve.getID(), curve.getType(),
						curve.getName(),
						curve.getPointsByTypeGraph(curve.getTechnic()
								.getTypeGraph().getTypeGraph()), false,
						curve.getColor());
			else
				addNewGraphicCurveFromFile(curve.getID(), curve.getType(),
						curve.getName(),
						curve.getPointsByTypeGraph(curve.getTechnic()
								.getTypeGraph().getTypeGraph()), false,
						curve.getColor());
		}

		updateChart();

		if (curve != null) {
			// For these two file extensions the labels follow the exact float value of the
			// "Interval" common parameter: 30, 25, 20, 15 or 10 each pick a pair; any other value
			// leaves the labels unchanged.
			if (curvesFileLoaded.getFileName().endsWith(".pio")
					|| curvesFileLoaded.getFileName().endsWith(".mcd")) {
				if (curve.getTechnic().getCommonUserParameter("Interval")
						.getValue() == 30.0F) {
					this.setXLabel(Labels.TIMEs.getLongName());
					this.setYLabel(Labels.POTENTIALmv.getLongName());
				} else if (curve.getTechnic().getCommonUserParameter("Interval")
						.getValue() == 25.0F) {
					this.setXLabel(Labels.TIMEs.getLongName());
					this.setYLabel(Labels.CURRENTuA.getLongName());
				} else if (curve.getTechnic().getCommonUserParameter("Interval")
						.getValue() == 20.0F) {
					this.setXLabel(Labels.POTENTIALv.getLongName());
					this.setYLabel(Labels.POTENTIALv.getLongName());
				} else if (curve.getTechnic().getCommonUserParameter("Interval")
						.getValue() == 15.0F) {
					this.setXLabel(Labels.CURRENTuA.getLongName());
					this.setYLabel(Labels.POTENTIALv.getLongName());
				} else if (curve.getTechnic().getCommonUserParameter(
						"Interval").getValue() == 10.0F) {
					this.setXLabel(Labels.TIMEs.getLongName());
					this.setYLabel(Labels.POTENTIALv.getLongName());
				}
			} else {
				// Other files take the labels straight from the technique's type graph.
				this.setXLabel(curve.getTechnic().getTypeGraph().getXLabel());
				this.setYLabel(curve.getTechnic().getTypeGraph().getYLabel());
			}

		}

	}

	/**
	 * Builds points as (potential, I1) from each curve's point list and adds them through the TEC
	 * path, then redraws once.
	 */
	public void loadCurves(List<ICurve> lCurves) throws BusinessException {

		for (ICurve curve : lCurves) {
			List<IPoint> lPoints = curve.getListPoints();
			List<float[]> lPointsFloat = new ArrayList<float[]>();

			for (IPoint p : lPoints) {
				float[] vec = { p.getPotential(), p.getI1() };
				lPointsFloat.add(vec);
			}
			this.addNewGraphicCurve(curve.getID(), curve.getName(),
					lPointsFloat, false, curve.getType());
		}

		this.updateChart();

	}

	/**
	 * Drops the current peak and regression graphic curves, then stores the new ids before loading
	 * so updateChart draws the peak as blue circles and setColor can pick red for the regression.
	 * Removing a null from the set, when no old curve matched, leaves it unchanged.
	 */
	public void setRegressionData(ICurve regressionCurve, ICurve peaksCurve)
			throws BusinessException {

		IGraphicCurve regression = null;
		IGraphicCurve peaks = null;

		for (IGraphicCurve iGraphicCurve : this.curvesCollection) {
			if (iGraphicCurve.getId() == this.idCurvePeak) {
				peaks = iGraphicCurve;
			} else if (iGraphicCurve.getId() == this.idCurveRegression) {
				regression = iGraphicCurve;
			}
		}

		this.curvesCollection.remove(peaks);
		this.curvesCollection.remove(regression);

		this.idCurvePeak = peaksCurve.getID();
		this.idCurveRegression = regressionCurve.getID();

		this.loadCurves(Arrays.asList(peaksCurve, regressionCurve));
	}

	/**
	 * Only stored; it takes effect at the next updateChart through createZeroCurve.
	 */
	public void setMinConcentration(double minConcentration) {

		this.minConcentration = minConcentration;
	}

	/**
	 * Scans series 0, 2, 4 and so on of the primary dataset for the x extent and pads it by 5%.
	 * The upper pad uses the already lowered minimum: x from 0 to 100 gives min = 0 - 5 = -5, then
	 * max = 100 + 105 × 0.05 = 105.25.
	 */
	@Override
	public void autoDomainAxis(boolean value) {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < seriesCollection.getSeriesCount(); i = i + 2) {
			if (seriesCollection.getSeries(i).getMaxX() > max)
				max = seriesCollection.getSeries(i).getMaxX();

			if (seriesCollection.getSeries(i).getMinX() < min)
				min = seriesCollection.getSeries(i).getMinX();
		}
		min -= Math.abs(max - min) * 0.05;
		max += Math.abs(max - min) * 0.05;

		chart.getXYPlot().getDomainAxis().setRange(min, max);
	}

	/**
	 * Same every-other-series scan and 5% padding as autoDomainAxis, applied to y on the primary
	 * range axis.
	 */
	@Override
	public void autoRangeAxis(boolean value) {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < seriesCollection.getSeriesCount(); i = i + 2) {
			if (seriesCollection.getSeries(i).getMaxY() > max)
				max = seriesCollection.getSeries(i).getMaxY();

			if (seriesCollection.getSeries(i).getMinY() < min)
				min = seriesCollection.getSeries(i).getMinY();
		}
		min -= Math.abs(max - min) * 0.05;
		max += Math.abs(max - min) * 0.05;

		chart.getXYPlot().getRangeAxis().setRange(min, max);
	}

	/**
	 * Unlike the primary versions, this scans every analog series, then pads by 5% in the same
	 * order.
	 */
	public void autoRange2Axis(boolean value) {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < analogicSeriesCollection.getSeriesCount(); i++) {
			if (analogicSeriesCollection.getSeries(i).getMaxY() > max)
				max = analogicSeriesCollection.getSeries(i).getMaxY();

			if (analogicSeriesCollection.getSeries(i).getMinY() < min)
				min = analogicSeriesCollection.getSeries(i).getMinY();
		}

		min -= Math.abs(max - min) * 0.05;
		max += Math.abs(max - min) * 0.05;

		chart.getXYPlot().getRangeAxis(1).setRange(min, max);
	}

	/**
	 * Auto-scales both domain and range axes.
	 * 
	 * @param value
	 *            whether auto-range is enabled.
	 */
	@Override
	public void autoscaleAllAxis(boolean value) {
		chart.getXYPlot().getDomainAxis().setAutoRange(!value);
		chart.getXYPlot().getRangeAxis().setAutoRange(!value);
		chart.getXYPlot().getRangeAxis(1).setAutoRange(!value);

		// Ends with all three axes set to value; with value true each axis recalculates its range
		// from the current data.
		chart.getXYPlot().getDomainAxis().setAutoRange(value);
		chart.getXYPlot().getRangeAxis().setAutoRange(value);
		chart.getXYPlot().getRangeAxis(1).setAutoRange(value);
	}

	/**
	 * True only when both domain and range grid lines are visible.
	 */
	public boolean isShowGrid() {
		if (chart.getXYPlot().isDomainGridlinesVisible()
				&& chart.getXYPlot().isRangeGridlinesVisible()) {
			return true;
		} else {
			return false;
		}
	}

	public void showGrid(boolean value) {
		chart.getXYPlot().setDomainGridlinesVisible(value);
		chart.getXYPlot().setRangeGridlinesVisible(value);
	}

	public boolean isShowLegend() {
		return chart.getLegend().isVisible();
	}

	public void showLegend(boolean value) {
		chart.getLegend().setVisible(value);
	}

	public void setBackgroundColor(Color color) {
		chart.getPlot().setBackgroundPaint(color);
	}

	public Color getBackgroundColor() {
		return (Color) chart.getPlot().getBackgroundPaint();
	}

	/**
	 * Sets a plain stroke of the given width on each series index of each renderer, using the
	 * plot's series count for every renderer, and stores the width so updateChart re-applies it.
	 */
	public void setLineWidth(float value) {

		for (int i = 0; i < chart.getXYPlot().getRendererCount(); i++) {

			XYItemRenderer render = chart.getXYPlot().getRenderer(i);

			for (int j = 0; j < chart.getXYPlot().getSeriesCount(); j++) {

				// The dashed zero line is skipped by identity with the stored stroke field, so it
				// keeps its dash pattern. The field is null while the panel has no zero line.
				if (this.stroke == null || render.getSeriesStroke(j) != this.stroke) {
					render.setSeriesStroke(j, new BasicStroke(value));
				}
			}
		}

		this.lineWidth = value;
	}

	public float getLineWidth() {
		return this.lineWidth;
	}

	public Range getDomainRange() {
		return chart.getXYPlot().getDomainAxis().getRange();
	}

	public Range getRangeRange() {
		return chart.getXYPlot().getRangeAxis().getRange();
	}

	public Range getRange2Range() {
		return chart.getXYPlot().getRangeAxis(1).getRange();
	}

	public void setDomainRange(double xMin, double xMax) {
		chart.getXYPlot().getDomainAxis().setRange(xMin, xMax);
	}

	public void setRangeRange(double yMin, double yMax) {
		chart.getXYPlot().getRangeAxis().setRange(yMin, yMax);
	}

	public XYPlot getPlot() {
		return chart.getXYPlot();
	}

	public ITool getTool() {
		return tool;
	}

	/**
	 * Detaches the current mouse listener, builds the tool for the value, attaches it and hands it
	 * the curve selected in the graphics panel; a value without a case throws before the old tool
	 * is replaced, leaving no tool attached.
	 */
	public void setTool(Tools tool) throws BusinessException {

		this.chartPanel.removeChartMouseListener(this.tool);

		switch (tool) {
		case CURSOR:
			this.tool = new CursorTool(this);

			break;
		case PEAKMEASUREMENT1:
			this.tool = new PeakMeasurement1(this);

			break;
		case PEAKMEASUREMENT2:
			this.tool = new PeakMeasurement2(this);
			break;
		case PEAKMEASUREMENT3:
			this.tool = new PeakMeasurement3(this);
			break;
		case BASELINE:
			this.tool = new CreateBaselineTool(this);
			break;
		case CORROSIONLINES_SLOPE:
			this.tool = new CorrosionLinesToolSlope(this);
			break;
		case CORROSIONLINES_FITTING:
			this.tool = new CorrosionLinesToolFitting(this);
			break;
		default:
			throw new BusinessException("The tool " + tool + " is not valid.");
		}

		this.chartPanel.addChartMouseListener(this.tool);

		Register.getLogger().info("Set new tool: " + this.tool.toString());

		this.tool.setCurve(this.getGraphicCurve(this.graphicsPanel
				.getSelectedCurve()));
		
		
		
		// Runs backwards so removing a series does not shift the indexes still to be checked;
		// removes every series keyed "baselinewhilemeasure".
		for (int i = this.seriesCollection.getSeriesCount() - 1; i >= 0; i--) {
			if ("baselinewhilemeasure".equals(this.seriesCollection.getSeries(i).getKey())) {
				this.seriesCollection.removeSeries(i);
			}
		}
	}

	public void automeasurement() {
		new AutoMeasurement(this);
	}

	/**
	 * Installs the cursor tool at once; a failure is shown in an error dialog rather than thrown.
	 */
	public void setGraphicsPanel(GraphicsPanel graphicsPanel) {
		this.graphicsPanel = graphicsPanel;
		try {
			this.setTool(Tools.CURSOR);
		} catch (BusinessException err) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					err.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public ChartPanel getChartPanel() {
		return this.chartPanel;
	}

	public String getChartTitle() {
		if (this.chart.getTitle() == null) {
			return "Untitled";
		}
		return this.chart.getTitle().getText();
	}
	
	/**
     * Set the title of this chart.
     *
     * @param title  the chart title.
     */
    public void setChartTitle(String title) {
    	chart.setTitle(title);
    }
    
    /**
     * Null when the graphics panel's selection has no matching graphic curve.
     */
    public IGraphicCurve getSelectedCurve(){
    	return this.getGraphicCurve(this.graphicsPanel.getSelectedCurve());
    }

	/**
	 * Clears measurements on every curve in both sets, then redraws so their series and labels
	 * disappear.
	 */
	@Override
	public void removeAllMeasurements() {

		for (IGraphicCurve curve : curvesCollection) {
			curve.removeMeasurements();
		}
		for (IGraphicCurve curve : analogicCurvesCollection) {
			curve.removeMeasurements();
		}
		this.updateChart();

	}

	/**
	 * Clears measurements only for curves with this id, in either set, then redraws.
	 */
	@Override
	public void removeACurveMeasurements(long id) {

		for (IGraphicCurve curve : curvesCollection) {
			if (curve.getId() == id)
				curve.removeMeasurements();
		}

		for (IGraphicCurve curve : analogicCurvesCollection) {
			if (curve.getId() == id)
				curve.removeMeasurements();
		}

		this.updateChart();

	}

	/**
	 * Only TEC curves are checked; they are gathered first and removed in a second loop so the set
	 * is not changed while iterated.
	 */
	@Override
	public List<Long> removeAllNonVisiblesCurves() {
		List<Long> removedCurves = new ArrayList<Long>();
		List<IGraphicCurve> curvesToRemove = new ArrayList<IGraphicCurve>();

		for (IGraphicCurve curve : curvesCollection) {
			if (!curve.isVisible()) {
				curvesToRemove.add(curve);
			}
		}

		for (IGraphicCurve curve : curvesToRemove) {
			curvesCollection.remove(curve);
			removedCurves.add(curve.getId());
		}

		this.updateChart();

		return removedCurves;
	}

	/**
	 * "First" is whatever the hash set yields first, not the first by name.
	 */
	public void selectFirstCurve() {
		IGraphicCurve graphicCurve = null;

		for (IGraphicCurve curve : this.curvesCollection) {
			graphicCurve = curve;
			break;
		}

		if (graphicCurve != null) {
			this.graphicsPanel
					.selectNodeId(String.valueOf(graphicCurve.getId()));
		}
	}

	/**
	 * Adds a serie to graphics panel.
	 */
	@Override
	public void addXYSerie(XYSeries xySerie) {

		// The series keeps its black paint and stays out of the legend only until updateChart next
		// clears the collection.
		this.seriesCollection.addSeries(xySerie);

		// Now, we set the paint
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) this.chartPanel
				.getChart().getXYPlot().getRenderer();
		renderer.setSeriesPaint(this.seriesCollection.getSeriesCount() - 1,
				Color.BLACK);

		// ... and now, the series should not appear in the legend:
		renderer.setSeriesVisibleInLegend(
				this.seriesCollection.getSeriesCount() - 1, false);

	}
	
	@Override
	public void addAnalogXYSerie(XYSeries xySerie) throws BusinessException {
		
		// Same as addXYSerie but for the analog dataset and renderer 1.
		this.analogicSeriesCollection.addSeries(xySerie);
		
		// Now, we set the paint
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) this.chartPanel
				.getChart().getXYPlot().getRenderer(1);
		renderer.setSeriesPaint(this.analogicSeriesCollection.getSeriesCount() - 1,
				Color.BLACK);

		// ... and now, the series should not appear in the legend:
		renderer.setSeriesVisibleInLegend(
				this.analogicSeriesCollection.getSeriesCount() - 1, false);
	}

	/**
	 * Removes a serie from graphics panel.
	 */
	@Override
	public void removeXYSerie(XYSeries xySerie) {

		this.seriesCollection.removeSeries(xySerie);
	}

	@Override
	public String toString() {
		return "MultipleGraphicChartPanel [chartFromFile=" + chartFromFile
				+ ", tool=" + tool + ", graphicsPanel=" + graphicsPanel
				+ ", getTitle()=" + getTitle() + ", getId()=" + getId() + "]";
	}

	public boolean isPeakGraph() {
		return peakGraph;
	}

	public void setPeakGraph(boolean peakGraph) {
		this.peakGraph = peakGraph;
	}

	/**
	 * For a technique whose name starts with "psa" the y axis is inverted, or the x axis in
	 * peak-graph mode instead; other techniques get both axes upright. Charts from files check
	 * each TEC curve's technique in turn, so the last curve visited decides; live charts use the
	 * node's technique.
	 */
	@Override
	public void reverseAxisIfNecessary() {
		try {
			if (this.chartFromFile) {
				if (!this.curvesCollection.isEmpty()) {
					Iterator<IGraphicCurve> iteradorDeCurvas = this.curvesCollection
							.iterator();
					while (iteradorDeCurvas.hasNext()) {
						IGraphicCurve curvaAux = iteradorDeCurvas.next();
						ITechnic tecnica = this.curvesServices.getCurve(
								curvaAux.getId()).getTechnic();
						if (tecnica.getTechniqueID().getTechnic().name()
								.toLowerCase().startsWith("psa")) {
							if (!peakGraph) {
								this.chartPanel.getChart().getXYPlot()
										.getRangeAxis().setInverted(true);
								this.chartPanel.getChart().getXYPlot()
										.getDomainAxis().setInverted(false);
							} else {
								this.chartPanel.getChart().getXYPlot()
										.getDomainAxis().setInverted(true);
								this.chartPanel.getChart().getXYPlot()
										.getRangeAxis().setInverted(false);
							}
						} else {
							if (this.chartPanel.getChart().getXYPlot()
									.getRangeAxis().isInverted()) {
								this.chartPanel.getChart().getXYPlot()
										.getRangeAxis().setInverted(false);
							}
							if (this.chartPanel.getChart().getXYPlot()
									.getDomainAxis().isInverted()) {
								this.chartPanel.getChart().getXYPlot()
										.getDomainAxis().setInverted(false);
							}
						}
					}
				}
			} else {
				INodesServices nodesServices = new ServicesFactoryImpl().getNodesServices();
				ITechnic tecnica = nodesServices.getNode(Integer.parseInt(this.getId())).getTechnic();
				if (tecnica.getTechniqueID().getTechnic().name().toLowerCase()
						.startsWith("psa")) {
					if (!peakGraph) {
						this.chartPanel.getChart().getXYPlot().getRangeAxis()
								.setInverted(true);
						this.chartPanel.getChart().getXYPlot().getDomainAxis()
								.setInverted(false);
					} else {
						this.chartPanel.getChart().getXYPlot().getDomainAxis()
								.setInverted(true);
						this.chartPanel.getChart().getXYPlot().getRangeAxis()
								.setInverted(false);
					}
				} else {
					if (this.chartPanel.getChart().getXYPlot().getRangeAxis()
							.isInverted()) {
						this.chartPanel.getChart().getXYPlot().getRangeAxis()
								.setInverted(false);
					}
					if (this.chartPanel.getChart().getXYPlot().getDomainAxis()
							.isInverted()) {
						this.chartPanel.getChart().getXYPlot().getDomainAxis()
								.setInverted(false);
					}
				}
			}
		} catch (BusinessException err) {
			err.printStackTrace();
		}
	}

	/**
	 * Checks TEC curves only; ECL curves do not count toward unsaved state.
	 */
	public boolean isAnyGraphicCurveNotSaved() {
		Iterator<IGraphicCurve> iterador = this.curvesCollection.iterator();
		while (iterador.hasNext()) {
			IGraphicCurve objetoIterado = iterador.next();
			if (!objetoIterado.isSaved()) {
				return true;
			}
		}
		return false;
	}

	public boolean isFromFile() {
		return this.chartFromFile;
	}

	/**
	 * Only live charts refresh. FA and FP read the INTER parameter, falling back to channel 0 when
	 * the common one throws, and truncate it to int: above 20 gives 400, 11 to 20 gives 800, 20.5
	 * truncates to 20 and gives 800, and lower values give 1200. Other techniques pass 100.
	 */
	@Override
	public void startChartRefresh() throws NumberFormatException,
			BusinessException {
		if (!isChartFromFile()) {
			int interval = 100;
			ITechnic technique = new ServicesFactoryImpl().getNodesServices()
					.getNode(Integer.valueOf(super.getId())).getTechnic();
			if ((technique.getTechniqueID().getTechnic() == TechnicEnum.FA)
					|| (technique.getTechniqueID().getTechnic() == TechnicEnum.FP)) {
				try {
					interval = (int) technique.getCommonUserParameter(
							UserParameters.INTER.getName()).getValue();
				} catch (Exception ex) {
					interval = (int) technique.getChannelUserParameter(
							UserParameters.INTER.getName(), 0).getValue();
				}

				if (interval > 20) {
					this.chartRefresher.start(400); // 2,5Hz
				} else if ((interval > 10) && (interval <= 20)) {
					this.chartRefresher.start(800); // 1,25Hz
				} else {
					this.chartRefresher.start(1200); // ~1Hz
				}

			} else {
				this.chartRefresher.start(interval);
			}
		}
	}

	public void stopChartRefresh() {
		if (!isChartFromFile()) {
			this.chartRefresher.stop();
		}
	}

	@Override
	public void setChartNotify(boolean value) {
		this.chart.setNotify(value);
	}

	/**
	 * This panel supports only ECL point events; plain points always fail.
	 */
	@Override
	public void addPointToCurve(NewPoint pointEvent) throws BusinessException {
		throw new BusinessException(
				"This kind of point is not supported by this potentiostat.");
	}

	@Override
	public void setRange2Range(double y2Min, double y2Max)
			throws BusinessException {

		this.chart.getXYPlot().getRangeAxis(1).setRange(y2Min, y2Max);

	}

	@Override
	public Font getTitleFont() {
		return this.chart.getTitle().getFont();
	}

	@Override
	public void setTitleFont(Font font) {
		this.chart.getTitle().setFont(font);
	}

	/**
	 * With raw data shown nothing changes; otherwise the primary annotations are cleared, which
	 * also removes measurement and corrosion labels, and substance labels are re-added only when
	 * enabled.
	 */
	@Override
	public void updateSubstanceAnnotations() throws BusinessException {
		if (MainFrame.getInstance().isShowRawData()) {
			return;
		}

		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) this.chartPanel
				.getChart().getXYPlot().getRenderer();
		renderer.removeAnnotations();

		if (!MainFrame.getInstance().isSubstanceLabel()) {
			return;
		}

		// Groups determination outputs of all visible TEC curves by substance name, so one
		// substance found on several curves gets a single label.
		Map<String, List<Output>> outputs = new HashMap<String, List<Output>>();
		for (IGraphicCurve graphicCurve : this.curvesCollection) {
			if (graphicCurve.isVisible()) {

				DoEvalResult result = curvesServices.getCurveDetermination(
						graphicCurve.getId()).getEvalResult();

				// Take IGraphicCurve outputs
				Arrays.asList(result.getOutputs()).forEach(
						output -> {
							if (!outputs.containsKey(output.getSubstanceName())) {
								outputs.put(output.getSubstanceName(),
										new ArrayList<Output>());
							}

							outputs.get(output.getSubstanceName()).add(output);
						});
			}
		}

		double x = Double.NEGATIVE_INFINITY;
		double y = Double.NEGATIVE_INFINITY;
		double aux = Double.NEGATIVE_INFINITY;
		for (String substance : outputs.keySet()) {
			x = Double.NEGATIVE_INFINITY;
			y = Double.NEGATIVE_INFINITY;
			aux = Double.NEGATIVE_INFINITY;

			// Keeps the output with the largest absolute peak height; peaks of -3 and 2 pick -3
			// and place the label at that output's peak voltage and signed height.
			for (Output output : outputs.get(substance)) {
				if (Math.abs(output.getPeakY()) > aux) {
					aux = Math.abs(output.getPeakY());
					y = output.getPeakY();
					x = output.getPeakVoltage();
				}
			}

			// Paint the label annotation
			renderer.addAnnotation(createAnnotation(substance, x, y));
		}
	}

	/**
	 * Draws the name in bold 16-point Dialog on a transparent image 35 pixels high: a name 40
	 * pixels wide gives a 55-pixel image drawn from x = 27 - 20 = 7 with its baseline at y = 12.
	 */
	private XYAnnotation createAnnotation(String name, double x, double y) {
		int sizeFont = 16;
		int width = 20;
		int height = 35;

		// Calculate rectangle width
		BufferedImage buffImage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB_PRE);
		// This first image exists only to get font metrics for measuring the text width.
		Graphics g = buffImage.getGraphics();
		Font font = new Font("Dialog", Font.BOLD, sizeFont);
		width = g.getFontMetrics(font).stringWidth(name) + 15;

		// Create graphic object
		buffImage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB_PRE);
		g = buffImage.getGraphics();
		g.setFont(font);
		g.setColor(Color.black);
		g.drawString(name, width / 2 - g.getFontMetrics().stringWidth(name) / 2, height / 2 - 5);

		return new XYImageAnnotation(x, y, buffImage);
	}

	public void setDomainAxis(ValueAxis numberAxis) {
		this.chart.getXYPlot().setDomainAxis(numberAxis);

	}

	/**
	 * Builds a curve whose x values come from the raw points and whose y values come from the
	 * evaluation's smoothed data at the same index, or the raw y when raw data is shown. If
	 * reading smoothed data throws, only the points built before the failure are kept. The curve
	 * then gets one baseline measurement per output, and the chart and substance labels are
	 * redrawn.
	 */
	public void createIGraphicCurveWithDeterminationSmooth( ICurve icurve, String name, TypeGraphicCurveEnum type )
			throws BusinessException
	{
		List<float[]> rawPoints =  icurve.getPointsByTypeGraph( icurve.getTechnic().getTypeGraph().getTypeGraph() );
		
		// Convierte rawpoints en un array de doubles
		double[] pointsToSmooth = new double [ rawPoints.size() ];
		
		for( int i = 0 ; i < rawPoints.size() ; i++ )
		{
			pointsToSmooth[i] = rawPoints.get(i)[1];
		}

		List<float[]> resultPoints = new ArrayList<>();
		
		try {
		boolean showRawData = MainFrame.getInstance().isShowRawData();
			
			for (int i = 0; i < pointsToSmooth.length; i++) {
				resultPoints.add(new float[] {rawPoints.get(i)[0], 
						showRawData ? rawPoints.get(i)[1] : (float)icurve.getEvalResult().getSmoothedData()[i]});
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		
		this.generateBaseLine(this.addNewGraphicCurve(icurve.getID(), name, resultPoints, false, type), icurve);
		this.updateChart();
		
		this.updateSubstanceAnnotations();
	}

	/**
	 * Adds one measurement per evaluation output, each holding a "baseline" series; the series is
	 * filled from the output's baseline function only for the listed baseline types, and any other
	 * type or a failed substance lookup leaves it empty but still attached.
	 */
	private void generateBaseLine(IGraphicCurve graphicCurve, ICurve icurve) {	
		
		DoEvalResult results = icurve.getEvalResult();
		
		for (Output output : results.getOutputs()) {
			IMeasurement measurement = new MeasurementImpl(icurve.getID());
			graphicCurve.addMeasurement(measurement);

			XYSeries baseLine = new XYSeries("baseline");

			try {
				String substanceName = output.getSubstanceName();
				Substance substance = DataStore.getInstance().getDetermination().getDeterminationParameters().findSubstance(substanceName);
	    		
				switch( substance.getBaselineType() )
				{
					case LINEAR:
					case EXPONENTIAL:
					case POLYNOMIAL:
					case HORIZONTAL_START:
					case HORIZONTAL_END:
						
						// Calculate the base line...		
						for( Point p : output.getBaseLineFunction() )
						{
							baseLine.add(p.getX(), p.getY());
						}
						
					 break;

					default:
					break;
				}	
			}
			 catch (Exception e) {
				e.printStackTrace();
			}
			
			measurement.addXYSeries(baseLine);
		}
	}

	/**
	 * Returns the point nearest xValue among the first adjacent pair that brackets it, ascending
	 * or descending; a tie picks the second point. For x = 1, 2, 3 and xValue 2.4 it returns the
	 * point at 2. With no bracketing pair it returns the last point, and an empty series gives {0,
	 * 0}.
	 */
	private double[] getCloseValuesFromXValue(XYSeries xySerie, double xValue) {
		double[] values = { 0, 0 };
		for (int i = 0; i < xySerie.getItemCount(); i++) {
			if (i == xySerie.getItemCount() - 1) {
				values[0] = xySerie.getDataItem(i).getXValue();
				values[1] = xySerie.getDataItem(i).getYValue();
			} else if (((xySerie.getDataItem(i).getXValue() <= xValue) && (xySerie
					.getDataItem(i + 1).getXValue() > xValue))
					|| ((xySerie.getDataItem(i).getXValue() >= xValue) && (xySerie
							.getDataItem(i + 1).getXValue() < xValue))) {
				if (Math.abs(xValue - xySerie.getDataItem(i).getXValue()) < Math
						.abs(xValue - xySerie.getDataItem(i + 1).getXValue())) {
					values[0] = xySerie.getDataItem(i).getXValue();
					values[1] = xySerie.getDataItem(i).getYValue();
					break;
				} else {
					values[0] = xySerie.getDataItem(i + 1).getXValue();
					values[1] = xySerie.getDataItem(i + 1).getYValue();
					break;
				}
			}
		}
		return values;
	}

	/**
	 * Inverts both axes together and records the state; a repeated call with the same value does
	 * nothing.
	 */
	public void setAxisForCathodicCurves(boolean value) {
		if ((this.yAxisInverted != value)) {
			this.yAxisInverted = value;
			this.chart.getXYPlot().getRangeAxis().setInverted(value);
			this.chart.getXYPlot().getDomainAxis().setInverted(value);
		}
	}

	/**
	 * Inverts only the y axis but shares the flag with setAxisForCathodicCurves, so switching
	 * between the two can leave the x axis inverted.
	 */
	public void setAxisForCathodicRegression(boolean value) {
		if ((this.yAxisInverted != value)) {
			this.yAxisInverted = value;
			this.chart.getXYPlot().getRangeAxis().setInverted(value);
		}
	}

	public boolean isYaxisInverted() {
		return this.yAxisInverted;
	}
	
	/**
	 * When curve is added to series collection, there is no room to add twice or more the same curve.
	 * @return true if the series was added
	 */
	private boolean addSeriesCollection( XYSeries xySeries )
	{
		int index = seriesCollection.indexOf( xySeries );
		
		if( index != -1 )
		{
			debugShowSeriesCollection();
			
			return false;
		}
		
		seriesCollection.addSeries( xySeries );
		
		debugShowSeriesCollection();
		
		return true;
	}
	
	private int indexOfSeriesCollection(XYSeries xySeries)
	{
		return this.seriesCollection.indexOf(xySeries);
	}

	
	private void debugShowSeriesCollection()
	{
		// Intentionally empty
	}

	/**
	 * Re-enables redraws without redrawing; call updateChart afterwards to show changes made while
	 * disabled.
	 */
	public void enableUpdateChart() {
		this.enabledUpdateChart = true;
		
	}

	/**
	 * While disabled every updateChart call, including those made by the add and remove methods,
	 * returns without touching the chart.
	 */
	public void disableUpdateChart() {
		this.enabledUpdateChart = false;
		
	}
	

}
