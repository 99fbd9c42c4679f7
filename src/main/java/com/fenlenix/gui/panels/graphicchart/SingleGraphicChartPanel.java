/*
 * Shows a set of measured or file-loaded curves on one JFreeChart XY plot with a single range
 * axis, and keeps that plot in step with the curve model held by the curves services. Curves live
 * in curvesCollection, and the chart's series collection is rebuilt from it by updateChart in name
 * order, together with each curve's measurement, baseline and corrosion-line series and
 * annotations. Live curves arrive through createCurve and addPointToCurve, and file curves through
 * the load methods; those load methods fill curvesCollection and then call updateChart. The active
 * mouse tool is swapped by setTool, which needs setGraphicsPanel to have been called first. A
 * ChartRefresher repaints live charts at a period chosen from the node's technique.
 */
package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.Globals;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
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
import com.fenlenix.impl.dropview.model.device.notify.CreateCurve;
import com.fenlenix.impl.dropview.model.device.notify.NewECLPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.Output;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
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
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class SingleGraphicChartPanel extends AbstractTitleJPanel implements GraphicChartPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Custom chart
	 */
	private JFreeChart chart;

	/**
	 * Dataset
	 */
	private XYSeriesCollection seriesCollection;

	/**
	 * if the chart in this panel is has been loaded from file
	 */
	private boolean chartFromFile;

	/**
	 * If this charts contain peak measurements, returns true
	 */
	private boolean peakGraph;

	/**
	 * Curves Services
	 */
	private ICurvesServices curvesServices;

	/**
	 * Curves collection
	 */
	private Set<IGraphicCurve> curvesCollection;

	/**
	 * Selected tool
	 */
	private ITool tool;

	/**
	 * ChartPanel
	 */
	private ChartPanel chartPanel;

	/**
	 * GraphicsPanel
	 */
	private GraphicsPanel graphicsPanel;

	/**
	 * ChartRefresher
	 */
	private ChartRefresher chartRefresher;

	/**
	 * Width of the chart lines
	 */
	private float lineWidth;

	/**
	 * Type of point for the series
	 */
	private Shape pointShape;

	/**
	 * Type of point for the series of base line
	 */
	private Shape baseLinePointShape;

	/**
	 * Index of color to use
	 */
	private int nColor = 0;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Chart id
	 * @param title
	 *            Default title of the chart
	 */
	public SingleGraphicChartPanel(String id, String title) {
		// The layout is set before the chart panel is added so that the single chart fills the
		// whole panel.
		super(id, title);

		this.setLayout(new GridLayout());

		this.chart = createChart();

		lineWidth = 1;

		// chartPanel is assigned inside the add call; updateChart, setTool and the axis code all
		// depend on it being set here.
		this.add(chartPanel = new ChartPanel(chart));

		((NumberAxis) chart.getXYPlot().getRangeAxis()).setAutoRangeIncludesZero(false);
		((NumberAxis) chart.getXYPlot().getDomainAxis()).setAutoRangeIncludesZero(false);

		// A HashSet with equality decided by IGraphicCurve, so adding a curve equal to one already
		// held does not duplicate it.
		this.curvesServices = (new ServicesFactoryImpl()).getCurvesServices();
		this.curvesCollection = new HashSet<IGraphicCurve>(8);

		peakGraph = false;

		this.chartRefresher = new ChartRefresher(chart);
		this.chart.setNotify(true);
		// A 4x4 square centred on each data point; updateChart gives it to curve series with
		// shapes turned off.
		this.pointShape = new Rectangle(-2, -2, 4, 4);
		// A short vertical segment drawn 4 pixels left of each point, used as the marker for
		// measurement baseline series.
		this.baseLinePointShape = new Line2D.Float(-4, -4, -4, 4);

		setBackgroundColor(Color.WHITE);
		getPlot().setDomainGridlinePaint(Color.BLACK);
		getPlot().setRangeGridlinePaint(Color.BLACK);
		// Leaves 8% of headroom above the highest value so that peak annotations are not clipped
		// at the top.
		getPlot().getRangeAxis().setUpperMargin(.08D);
	}

	/**
	 * Get a new color for a new graphic curve
	 * 
	 * @return New color for curve
	 */
	private Color getNewColor() {
		// Cycles through the palette: after ColorUtils.colors.length calls the index wraps back to
		// 0 and colours repeat.
		Color newColor = ColorUtils.colors[nColor++];
		if (nColor >= ColorUtils.colors.length) {
			nColor = 0;
		}
		return newColor;
	}

	/**
	 * Get a new color for a new graphic curve
	 * 
	 * @param id
	 *            ID of the node
	 * @param curveChannel
	 *            Channel of the curve, used as color index
	 * @return New color for curve
	 */
	private Color getNewColor(String id, int curveChannel) throws BusinessException {
		// The channel is used directly as a palette index; a channel outside the palette throws,
		// and the catch falls back to the first colour, so channels 0..n-1 map one to one and any
		// other channel shares colour 0.
		Color color = null;
		try {
			color = ColorUtils.colors[curveChannel];
		} catch (Exception e) {
			color = ColorUtils.colors[0];
		}
		return color;
	}

	/**
	 * Reset color index to zero
	 */
	public void resetColors() {
		this.nColor = 0;
	}

	@Override
	public void setChartFromFile(boolean value) {
		this.chartFromFile = value;
	}

	@Override
	public boolean isChartFromFile() {
		return this.chartFromFile;
	}

	private JFreeChart createChart() {

		// The series collection created here is the one dataset that every later add, remove and
		// rebuild works on.
		seriesCollection = new XYSeriesCollection();

		JFreeChart chart = ChartFactory.createXYLineChart("", // title
				"Time", // x-axis label
				"uA", // y-axis label
				seriesCollection, // data
				PlotOrientation.VERTICAL, true, // create legend?
				true, // generate tooltips?
				false // generate URLs?
		);

		return chart;
	}

	@Override
	public Font getRangeLabelFont(int range) {
		// The cast requires the axis at that index to be a NumberAxis; the same holds for the
		// other font accessors below.
		return ((NumberAxis) chart.getXYPlot().getRangeAxis(range)).getLabelFont();
	}

	@Override
	public Font getDomainLabelFont(int domain) {
		return ((NumberAxis) chart.getXYPlot().getDomainAxis(domain)).getLabelFont();
	}

	@Override
	public Font getRangeTickLabelFont(int range) {
		return ((NumberAxis) chart.getXYPlot().getRangeAxis(range)).getTickLabelFont();
	}

	@Override
	public Font getDomainTickLabelFont(int domain) {
		return ((NumberAxis) chart.getXYPlot().getDomainAxis(domain)).getTickLabelFont();
	}

	@Override
	public void setRangeLabelFont(int range, Font font) {
		((NumberAxis) chart.getXYPlot().getRangeAxis(range)).setLabelFont(font);
	}

	@Override
	public void setDomainLabelFont(int domain, Font font) {
		((NumberAxis) chart.getXYPlot().getDomainAxis(domain)).setLabelFont(font);
	}

	@Override
	public void setDomainTickLabelFont(int domain, Font font) {
		((NumberAxis) chart.getXYPlot().getDomainAxis(domain)).setTickLabelFont(font);
	}

	@Override
	public void setRangeTickLabelFont(int range, Font font) {
		((NumberAxis) chart.getXYPlot().getRangeAxis(range)).setTickLabelFont(font);
	}

	@Override
	public void setTitle(String title) {
		chart.setTitle(title);
	}

	@Override
	public Font getTitleFont() {
		return chart.getTitle().getFont();
	}

	@Override
	public void setTitleFont(Font font) {
		chart.getTitle().setFont(font);
	}

	@Override
	public void setXLabel(String xLabel) {
		chart.getXYPlot().getDomainAxis().setLabel(xLabel);
		// The inversion of the axes depends on the technique and the peak flag, so it is
		// recomputed every time the X label changes.
		reverseAxisIfNecessary();
	}

	@Override
	public void setYLabel(String yLabel) {
		chart.getXYPlot().getRangeAxis().setLabel(yLabel);
	}

	@Override
	public String getXLabel() {
		return chart.getXYPlot().getDomainAxis().getLabel();
	}

	@Override
	public String getYLabel() {
		return chart.getXYPlot().getRangeAxis().getLabel();
	}

	@Override
	public void setY2Label(String yLabel) {
		chart.getXYPlot().getRangeAxis(1).setLabel(yLabel);
	}

	@Override
	public String getY2Label() {
		return chart.getXYPlot().getRangeAxis(1).getLabel();
	}

	@Override
	public void createCurve(CreateCurve eventCurve) throws BusinessException {
		// Live curves from the device are always created as TEC curves.
		IGraphicCurve graphicCurve = new GraphicCurveImpl(eventCurve.getName(), eventCurve.getCurveID(),
				TypeGraphicCurveEnum.TEC);

		int curveChannel = (new ServicesFactoryImpl()).getCurvesServices().getCurve(eventCurve.getCurveID())
				.getChannel();

		// The colour comes from the curve's channel rather than the rotating palette, so one
		// channel keeps one colour across charts.
		graphicCurve.setColor(getNewColor(super.getId(), curveChannel));
		// The chosen colour is written back to the stored curve so that a saved file keeps it.
		curvesServices.getCurve(graphicCurve.getId()).setColor(graphicCurve.getColor().getRed(),
				graphicCurve.getColor().getGreen(), graphicCurve.getColor().getBlue());

		this.autoscaleAllAxis(true);

		// The series is added directly here, and updateChart then rebuilds the collection so that
		// renderer settings match the sorted order.
		curvesCollection.add(graphicCurve);

		seriesCollection.addSeries(graphicCurve.getXYSerie());

		try {
			updateChart();
		} catch (Exception e) {
			Register.getLogger().debug(e.getMessage());
		}
	}

	@Override
	public void addPointToCurve(NewPoint eventPoint) throws BusinessException {
		long curveId = eventPoint.getCurveId();
		// Points for a curve id not held by this chart are ignored without error.
		IGraphicCurve gCurve = getGraphicCurve(curveId);

		if (gCurve != null) {
			gCurve.addPoint(eventPoint.getX(), eventPoint.getY());
		}

	}

	@Override
	public IGraphicCurve getGraphicCurve(Long curveId) {
		// A null id returns null; callers such as setTool pass the selected id from the graphics
		// panel, which may be absent.
		if (curveId == null)
			return null;

		Iterator<IGraphicCurve> it = this.curvesCollection.iterator();
		IGraphicCurve curve;
		while (it.hasNext()) {
			curve = it.next();
			if (curve.getId() == curveId)
				return curve;
		}
		return null;
	}

	@Override
	public Iterator<IGraphicCurve> getGraphicCurves() {
		return getSortedIGraphicCurvesByName().iterator();
	}

	/**
	 * If a node is already created this method adds a list of curves to the graph node
	 * 
	 * @param loadedCurves
	 *            List of static Curves
	 */
	@Override
	public void loadCurvesToGraphicNode(List<Long> loadedCurves) throws BusinessException {
		// The node id is the panel id parsed as an integer, and the node's graph type decides
		// which columns of each stored curve are shown.
		ITypeGraph typeGraph = (new ServicesFactoryImpl()).getNodesServices().getNode(Integer.valueOf(super.getId()))
				.getTechnic().getTypeGraph();
		ICurve curve = null;

		for (Long curveId : loadedCurves) {

			curve = curvesServices.getCurve(curveId);
			// Only TEC curves are displayed; every other curve type is removed from the curves
			// services rather than shown.
			if (curve.getType() == TypeGraphicCurveEnum.TEC)
				addNewGraphicCurveFromFile(curveId, curve.getName(), curve.getType(),
						curve.getPointsByTypeGraph(typeGraph.getTypeGraph()), false, curve.getColor());
			else
				(new ServicesFactoryImpl()).getCurvesServices().removeCurve(curveId);
		}
		// addNewGraphicCurveFromFile does not touch the series collection, so this rebuild is what
		// makes the loaded curves appear.
		this.updateChart();
	}

	/**
	 * If the node is never created this method adds a list of curves to the graph node
	 * 
	 * @param loadedCurvesIds
	 *            List of static Curves
	 */
	@Override
	public void loadCurvesToGraphicNodeWithOutTypeGraph(List<Long> loadedCurvesIds) throws BusinessException {

		ICurve curve = null;

		for (Long curveId : loadedCurvesIds) {

			curve = curvesServices.getCurve(curveId);

			// Without a node, each curve's own technique gives the graph type used to select its
			// points.
			addNewGraphicCurveFromFile(curveId, curve.getName(), curve.getType(),
					curve.getPointsByTypeGraph(curve.getTechnic().getTypeGraph().getTypeGraph()), false,
					curve.getColor());
		}
		updateChart();
	}

	@Override
	public synchronized void updateChart() {

		IGraphicCurve graphicCurve = null;
		IMeasurement measurement = null;

		// A sorted copy is iterated, so series order (and thus legend order) follows curve names
		// rather than HashSet order.
		Iterator<IGraphicCurve> itGraphicCurve = this.getSortedIGraphicCurvesByName().iterator();

		final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chartPanel.getChart().getXYPlot()
				.getRenderer();

		// The whole dataset is rebuilt from scratch; any series added elsewhere through addXYSerie
		// is dropped here unless a curve owns it.
		seriesCollection.removeAllSeries();

		// Annotations are cleared first so repeated rebuilds do not stack duplicates; substance
		// labels from updateSubstanceAnnotations are also lost and must be re-added afterwards.
		renderer.removeAnnotations();

		while (itGraphicCurve.hasNext()) {

			graphicCurve = itGraphicCurve.next();

			if (graphicCurve.isVisible()) {
				seriesCollection.addSeries(graphicCurve.getXYSerie());

				// Renderer settings are per series index, and the index of the series just added
				// is always getSeriesCount() - 1, so each setting must follow its own addSeries
				// call.
				renderer.setSeriesShape(seriesCollection.getSeriesCount() - 1, pointShape);
				renderer.setSeriesShapesVisible(seriesCollection.getSeriesCount() - 1, false);

				renderer.setSeriesPaint(seriesCollection.getSeriesCount() - 1, graphicCurve.getColor());
				renderer.setSeriesVisibleInLegend((seriesCollection.getSeriesCount() - 1), true);

				Iterator<IMeasurement> itMeasurements = graphicCurve.getMeasurements();

				// Measurement series and annotations are drawn only while the main frame's
				// baseline-peak option is on.
				if (MainFrame.getInstance().isBaselinePeak()) {

					while (itMeasurements.hasNext()) {

						measurement = itMeasurements.next();

						for (XYSeries serie : measurement.getXYSeries()) {

							seriesCollection.addSeries(serie);

							renderer.setSeriesShape(seriesCollection.getSeriesCount() - 1, baseLinePointShape);
							renderer.setSeriesPaint(seriesCollection.getSeriesCount() - 1, Color.BLACK);
							renderer.setSeriesVisibleInLegend((seriesCollection.getSeriesCount() - 1), false);
							renderer.setSeriesShapesVisible(seriesCollection.getSeriesCount() - 1, true);
						}

						for (XYAnnotation annotation : measurement.getAnnotations()) {
							renderer.addAnnotation(annotation);
						}
					}
				}

				try {
					// Curve baselines are drawn in black and kept out of the legend so the legend
					// lists only the curves themselves.
					if (graphicCurve.getBaseLine().hasBaseLines()) {
						for (int i = 0; i < graphicCurve.getBaseLine().getXYSeries().size(); i++) {
							seriesCollection.addSeries(graphicCurve.getBaseLine().getXYSeries().get(i));
							renderer.setSeriesPaint(seriesCollection.getSeriesCount() - 1, Color.BLACK);
							renderer.setSeriesVisibleInLegend((seriesCollection.getSeriesCount() - 1), false);
						}
					}
				} catch (BusinessException e) {
					Register.getLogger().debug(e.getMessage());
				}

				try {
					// Anode and cathode lines are added as a pair, each as a black series outside
					// the legend, followed by their annotations.
					if (graphicCurve.getCorrosionLines().hasCorrosionLines()) {
						seriesCollection.addSeries(graphicCurve.getCorrosionLines().getLineDataAnode().getXySerie());
						renderer.setSeriesPaint(seriesCollection.getSeriesCount() - 1, Color.BLACK);
						renderer.setSeriesVisibleInLegend((seriesCollection.getSeriesCount() - 1), false);

						seriesCollection.addSeries(graphicCurve.getCorrosionLines().getLineDataCatode().getXySerie());
						renderer.setSeriesPaint(seriesCollection.getSeriesCount() - 1, Color.BLACK);
						renderer.setSeriesVisibleInLegend((seriesCollection.getSeriesCount() - 1), false);

						for (XYAnnotation annotation : graphicCurve.getCorrosionLines().getAnnotations()) {
							renderer.addAnnotation(annotation);
						}
					}
				} catch (BusinessException e) {
					Register.getLogger().debug(e.getMessage());
				}
			}
		}

		// Series indices shift on every rebuild, so the stored width is applied again to every
		// current index.
		setLineWidth(lineWidth);
	}

	private List<IGraphicCurve> getSortedIGraphicCurvesByName() {
		// A copy is sorted so curvesCollection itself stays an unordered set.
		final List<IGraphicCurve> result = new ArrayList<IGraphicCurve>(curvesCollection);
		Collections.sort(result, new ComparatorByNameIGraphicCurves());
		return result;
	}

	@Override
	public void updateCurvesColor() throws BusinessException {
		// Series whose key is not an XYSeriesId, such as baseline or measurement series, fail the
		// cast and are skipped through the catch, keeping their black paint.
		for (int i = 0; i < chart.getXYPlot().getSeriesCount(); i++) {
			try {
				IGraphicCurve curve = this
						.getGraphicCurve(((XYSeriesId) (seriesCollection.getSeries(i).getKey())).getId());
				chart.getXYPlot().getRenderer().setSeriesPaint(i, curve.getColor());
			} catch (Exception e) {
				Register.getLogger().debug(e.getMessage());
			}
		}
	}

	@Override
	public synchronized void removeGraphicCurveOfTheChart(long curveId) {
		// Removal uses a probe holding only the id with an empty name and TEC type, so whether it
		// matches depends on how GraphicCurveImpl defines equality; the chart is rebuilt only when
		// something was removed.
		if (curvesCollection.remove(new GraphicCurveImpl("", curveId, TypeGraphicCurveEnum.TEC))) {
			this.updateChart();
		}
	}

	@Override
	public List<Long> removeAllGraphicCurves() {
		// Ids are collected before clearing so the caller can release the same curves elsewhere.
		List<Long> removedCurves = new ArrayList<Long>();
		for (IGraphicCurve curve : curvesCollection) {
			removedCurves.add(curve.getId());
		}
		peakGraph = false;
		// The palette index restarts so the next curves added get the same colours as a fresh
		// chart.
		this.resetColors();
		curvesCollection.clear();
		updateChart();
		return removedCurves;
	}

	private IGraphicCurve addNewGraphicCurve(Long curveId, String curveName, List<float[]> points, boolean isPrimitive,
			TypeGraphicCurveEnum type) throws BusinessException {
		// ECL is kept as ECL; every other requested type is shown as TEC.
		TypeGraphicCurveEnum curveType = TypeGraphicCurveEnum.TEC;
		if (type.equals(TypeGraphicCurveEnum.ECL))
			curveType = TypeGraphicCurveEnum.ECL;

		IGraphicCurve graphicCurve = new GraphicCurveImpl(curveName, curveId, curveType);

		// An existing curve with the same identity is reused and its points cleared, so loading it
		// again replaces its data instead of duplicating it.
		if (curvesCollection.contains(new GraphicCurveImpl(curveName, curveId, curveType))) {
			graphicCurve = getGraphicCurve(curveId);
			graphicCurve.clearXYSerie();
		} else {
			graphicCurve = new GraphicCurveImpl(curveName, curveId, curveType);

			// New curves take the next rotating palette colour, not a channel colour as in
			// createCurve.
			graphicCurve.setColor(this.getNewColor());
			seriesCollection.addSeries(graphicCurve.getXYSerie());
			curvesCollection.add(graphicCurve);

			this.updateChart();
		}

		// Points are copied after the series is registered, and each point's first value is X and
		// second is Y.
		for (float[] point : points) {
			graphicCurve.addPoint(point[0], point[1]);
		}

		// Primitive curves are marked saved so they do not count as unsaved changes in
		// isAnyGraphicCurveNotSaved.
		if (isPrimitive)
			graphicCurve.setSaved(true);
		autoscaleAllAxis(true);
		return graphicCurve;
	}

	/**
	 * Unlike addNewGraphicCurve, nothing is added to the series collection here; callers must call
	 * updateChart to show the curve.
	 */
	private void addNewGraphicCurveFromFile(Long curveId, String curveName, TypeGraphicCurveEnum type,
			List<float[]> points, boolean isPrimitive, int[] colors) {

		IGraphicCurve graphicCurve = new GraphicCurveImpl(curveName, curveId, type);

		if (curvesCollection.contains(new GraphicCurveImpl(curveName, curveId, type))) {
			graphicCurve = getGraphicCurve(curveId);
			graphicCurve.clearXYSerie();
		} else {
			graphicCurve = new GraphicCurveImpl(curveName, curveId, type);
			// The stored RGB triple is used so that a reloaded curve keeps the colour it had when
			// saved.
			graphicCurve.setColor(new Color(colors[0], colors[1], colors[2]));
			curvesCollection.add(graphicCurve);
		}

		// TEC curves take Y from column 1 of each point and all other types from column 2; column
		// 0 is X in both cases.
		if (type == TypeGraphicCurveEnum.TEC)
			for (float[] point : points) {
				graphicCurve.addPoint(point[0], point[1]);
			}
		else
			for (float[] point : points) {
				graphicCurve.addPoint(point[0], point[2]);
			}

		if (isPrimitive)
			graphicCurve.setSaved(true);
		autoscaleAllAxis(true);
	}

	@Override
	public void createIGraphicCurve(Long id, String name, XYSeries series, TypeGraphicCurveEnum type)
			throws BusinessException {
		// Each data item is narrowed from its Number value to float before it is handed to
		// addNewGraphicCurve.
		List<float[]> data = new ArrayList<float[]>();
		float[] point;
		XYDataItem xyItem;
		for (int i = 0; i < series.getItemCount(); i++) {
			xyItem = series.getDataItem(i);
			point = new float[2];
			point[0] = xyItem.getX().floatValue();
			point[1] = xyItem.getY().floatValue();
			data.add(point);
		}
		this.addNewGraphicCurve(id, name, data, false, type);
	}

	@Override
	public void createIGraphicCurvePrimitive(Long id, String name, XYSeries series, TypeGraphicCurveEnum type)
			throws BusinessException {
		// Same conversion as createIGraphicCurve, but the curve is passed as primitive and so
		// starts marked saved.
		List<float[]> data = new ArrayList<float[]>();
		float[] point;
		XYDataItem xyItem;
		for (int i = 0; i < series.getItemCount(); i++) {
			xyItem = series.getDataItem(i);
			point = new float[2];
			point[0] = xyItem.getX().floatValue();
			point[1] = xyItem.getY().floatValue();
			data.add(point);
		}
		this.addNewGraphicCurve(id, name, data, true, type);
	}

	@Override
	public void loadCurvesFile(ICurvesFile curvesFile) throws BusinessException {

		// Every curve in the file is loaded first, and the axis setup that follows uses only the
		// last curve iterated.
		Iterator<ICurve> curves = curvesFile.getCurves();
		ICurve curve = null;

		while (curves.hasNext()) {
			curve = curves.next();
			this.addNewGraphicCurveFromFile(curve.getID(), curve.getName(), curve.getType(),
					curve.getPointsByTypeGraph(curve.getTechnic().getTypeGraph().getTypeGraph()), false,
					curve.getColor());
		}

		updateChart();

		if (curve != null) {

			// For .pio and .mcd files the labels are chosen from the exact float value of the
			// "Interval" user parameter; for example 25.0 gives time on X and current on Y, and a
			// value matching none of the five cases leaves the labels unchanged.
			if (curvesFile.getFileName().endsWith(".pio") || curvesFile.getFileName().endsWith(".mcd")) {

				if (curve.getTechnic().getCommonUserParameter("Interval").getValue() == 30.0F) {

					setXLabel(Labels.TIMEs.getLongName());
					setYLabel(Labels.POTENTIALmv.getLongName());

				} else if (curve.getTechnic().getCommonUserParameter("Interval").getValue() == 25.0F) {
					setXLabel(Labels.TIMEs.getLongName());
					setYLabel(Labels.CURRENTuA.getLongName());

				} else if (curve.getTechnic().getCommonUserParameter("Interval").getValue() == 20.0F) {
					setXLabel(Labels.POTENTIALv.getLongName());
					setYLabel(Labels.POTENTIALv.getLongName());
				} else if (curve.getTechnic().getCommonUserParameter("Interval").getValue() == 15.0F) {

					setXLabel(Labels.CURRENTuA.getLongName());
					setYLabel(Labels.POTENTIALv.getLongName());

				} else if (curve.getTechnic().getCommonUserParameter("Interval").getValue() == 10.0F) {

					setXLabel(Labels.TIMEs.getLongName());
					setYLabel(Labels.POTENTIALv.getLongName());
				}

			} else {

				// For other files the domain axis is replaced outright, with a log axis for graph
				// type G and a plain number axis otherwise, so fonts and ranges set on the
				// previous axis are lost.
				if (curve.getTechnic().getTypeGraph().getTypeGraph() == TypeGraphEnum.G) {

					LogAxis logAxis = new LogAxis("");

					logAxis.setLabelFont(Globals.FONT_CURVES_AXIS);
					getPlot().setDomainAxis(logAxis);
				} else {
					NumberAxis axis = new NumberAxis();
					axis.setLabelFont(Globals.FONT_CURVES_AXIS);
					axis.setAutoRangeIncludesZero(false);
					getPlot().setDomainAxis(axis);
				}

				// setXLabel also triggers reverseAxisIfNecessary, so any inversion is applied to
				// the newly installed domain axis.
				setXLabel(curve.getTechnic().getTypeGraph().getXLabel());
				setYLabel(curve.getTechnic().getTypeGraph().getYLabel());
			}

			// An ECL curve overrides whatever Y label was chosen above.
			if (curve.getType() == TypeGraphicCurveEnum.ECL) {
				setYLabel(Labels.ECLau.getLongName());
			}
		}
	}

	/**
	 * Load a list of curves into the chart
	 */
	public void loadCurves(List<ICurve> lCurves) throws BusinessException {
		// Same loading path as loadCurvesFile but without changing the axes or labels.
		for (ICurve curve : lCurves) {
			this.addNewGraphicCurveFromFile(curve.getID(), curve.getName(), curve.getType(),
					curve.getPointsByTypeGraph(curve.getTechnic().getTypeGraph().getTypeGraph()), false,
					curve.getColor());
		}
		this.updateChart();
	}

	@Override
	public void autoDomainAxis(boolean auto) {
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;

		// Scans every series in the dataset, including baselines and measurement lines, for the
		// overall X extent.
		for (int i = 0; i < seriesCollection.getSeriesCount(); i++) {
			if (seriesCollection.getSeries(i).getMaxX() > max)
				max = seriesCollection.getSeries(i).getMaxX();
			if (seriesCollection.getSeries(i).getMinX() < min)
				min = seriesCollection.getSeries(i).getMinX();
		}

		// Pads by 5% on each side; max is padded using the already lowered min, so for X from 0 to
		// 100 min becomes -5 and max becomes 100 + 105 * 0.05 = 105.25.
		min = min - (Math.abs(max - min) * 0.05);
		max = max + (Math.abs(max - min) * 0.05);

		chart.getXYPlot().getDomainAxis().setRange(min, max);
	}

	@Override
	public void autoRangeAxis(boolean auto) {
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;

		// Same scan and padding as autoDomainAxis, applied to Y values and the range axis.
		for (int i = 0; i < seriesCollection.getSeriesCount(); i++) {
			if (seriesCollection.getSeries(i).getMaxY() > max)
				max = seriesCollection.getSeries(i).getMaxY();
			if (seriesCollection.getSeries(i).getMinY() < min)
				min = seriesCollection.getSeries(i).getMinY();
		}

		min = min - (Math.abs(max - min) * 0.05);
		max = max + (Math.abs(max - min) * 0.05);

		chart.getXYPlot().getRangeAxis().setRange(min, max);
	}

	@Override
	public void autoscaleAllAxis(boolean autoScale) {
		// forces auto-scaling with the new data
		chart.getXYPlot().getDomainAxis().setAutoRange(!autoScale);
		// With autoScale true the axes are switched off and back on, and with false they are
		// switched on and then left off.
		chart.getXYPlot().getRangeAxis().setAutoRange(!autoScale);

		chart.getXYPlot().getDomainAxis().setAutoRange(autoScale);
		chart.getXYPlot().getRangeAxis().setAutoRange(autoScale);

	}

	@Override
	public boolean isShowGrid() {
		// Reports true only when both domain and range gridlines are shown; one set alone counts
		// as hidden.
		if (chart.getXYPlot().isDomainGridlinesVisible() && chart.getXYPlot().isRangeGridlinesVisible()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void showGrid(boolean show) {
		chart.getXYPlot().setDomainGridlinesVisible(show);
		chart.getXYPlot().setRangeGridlinesVisible(show);
	}

	@Override
	public boolean isShowLegend() {
		return chart.getLegend().isVisible();
	}

	@Override
	public void showLegend(boolean show) {
		chart.getLegend().setVisible(show);
	}

	@Override
	public void setBackgroundColor(Color color) {
		chart.getPlot().setBackgroundPaint(color);
	}

	@Override
	public Color getBackgroundColor() {
		return (Color) (chart.getPlot().getBackgroundPaint());
	}

	@Override
	public void setLineWidth(float lineWidth) {
		final AbstractRenderer renderer = (AbstractRenderer) chart.getXYPlot().getRenderer();

		// Only series present now get the stroke; series added later get it on the next call,
		// which updateChart makes.
		for (int i = 0; i < chart.getXYPlot().getSeriesCount(); i++) {
			renderer.setSeriesStroke(i, new BasicStroke(lineWidth));
		}

		this.lineWidth = lineWidth;
	}

	@Override
	public float getLineWidth() {
		return lineWidth;
	}

	@Override
	public Range getDomainRange() {
		return chart.getXYPlot().getDomainAxis().getRange();
	}

	@Override
	public Range getRangeRange() {
		return chart.getXYPlot().getRangeAxis().getRange();
	}

	@Override
	public void setDomainRange(double xMin, double xMax) {
		chart.getXYPlot().getDomainAxis().setRange(xMin, xMax);
	}

	@Override
	public void setRangeRange(double yMin, double yMax) {
		chart.getXYPlot().getRangeAxis().setRange(yMin, yMax);
	}

	@Override
	public XYPlot getPlot() {
		return chart.getXYPlot();
	}

	@Override
	public ITool getTool() {
		return tool;
	}

	@Override
	public void setTool(Tools tool) throws BusinessException {

		// The old tool stops receiving chart mouse events before the new one is built.
		chartPanel.removeChartMouseListener(this.tool);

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

		chartPanel.addChartMouseListener(this.tool);

		Register.getLogger().info("Set new tool: " + this.tool.toString());

		// graphicsPanel must already be set; the new tool starts on the curve currently selected
		// there, or on null if no curve held here matches.
		this.tool.setCurve(getGraphicCurve(graphicsPanel.getSelectedCurve()));

		// Remove any drawing in progress of a baseline
		for (int i = seriesCollection.getSeriesCount() - 1; i >= 0; i--) {
			// Walking indices backwards keeps the indices still to be visited valid while series
			// are removed.
			if ("baselinewhilemeasure".equals(seriesCollection.getSeries(i).getKey())) {
				seriesCollection.removeSeries(i);
			}
		}
	}

	@Override
	public void automeasurement() {
		// The AutoMeasurement object does its work on construction; the instance is not kept.
		new AutoMeasurement(this);
	}

	@Override
	public void setGraphicsPanel(GraphicsPanel graphicsPanel) {
		this.graphicsPanel = graphicsPanel;
		try {
			// Attaching a graphics panel installs the cursor tool, which setTool needs the panel
			// for.
			setTool(Tools.CURSOR);
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public ChartPanel getChartPanel() {
		return this.chartPanel;
	}

	@Override
	public String getChartTitle() {
		// A chart without a title object reports "Untitled" rather than null.
		if (chart.getTitle() == null) {
			return "Untitled";
		}
		return chart.getTitle().getText();
	}

	@Override
	public void setChartTitle(String title) {
		chart.getTitle().setText(title);
	}

	@Override
	public IGraphicCurve getSelectedCurve() {
		return getGraphicCurve(graphicsPanel.getSelectedCurve());
	}

	@Override
	public void removeAllMeasurements() {
		// Only the curves' measurement data is cleared; the rebuild then removes their series and
		// annotations from the plot.
		for (IGraphicCurve curve : curvesCollection) {
			curve.removeMeasurements();
		}
		updateChart();
	}

	@Override
	public void removeACurveMeasurements(long id) {
		for (IGraphicCurve curve : curvesCollection) {
			// Every curve with this id is cleared, and the chart is rebuilt even when none
			// matched.
			if (curve.getId() == id) {
				curve.removeMeasurements();
			}
		}
		updateChart();
	}

	@Override
	public List<Long> removeAllNonVisiblesCurves() {
		List<Long> removedCurves = new ArrayList<Long>();
		List<IGraphicCurve> curvesToRemove = new ArrayList<IGraphicCurve>();

		// Curves are gathered first and removed in a second loop so the set is not changed while
		// it is being iterated.
		for (IGraphicCurve curve : curvesCollection) {
			if (!curve.isVisible()) {
				curvesToRemove.add(curve);
			}
		}

		for (IGraphicCurve curveToRemove : curvesToRemove) {
			curvesCollection.remove(curveToRemove);
			removedCurves.add(curveToRemove.getId());
		}

		this.updateChart();

		return removedCurves;
	}

	@Override
	public void selectFirstCurve() {
		IGraphicCurve firstCurve = null;

		// The first element of the HashSet is taken, which is not necessarily the first curve by
		// name.
		Iterator<IGraphicCurve> itCurves = curvesCollection.iterator();
		while (itCurves.hasNext()) {
			firstCurve = itCurves.next();
			break;
		}

		if (null != firstCurve) {
			graphicsPanel.selectNodeId(String.valueOf(firstCurve.getId()));
		}
	}

	@Override
	public void addXYSerie(XYSeries serie) {
		// Extra series added here are black and outside the legend; the next updateChart removes
		// them because it clears the whole dataset.
		seriesCollection.addSeries(serie);

		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chartPanel.getChart().getXYPlot().getRenderer();
		renderer.setSeriesPaint(seriesCollection.getSeriesCount() - 1, Color.BLACK);
		renderer.setSeriesVisibleInLegend(seriesCollection.getSeriesCount() - 1, false);
	}

	@Override
	public void addAnalogXYSerie(XYSeries serie) throws BusinessException {
		// A single-axis chart has no second range axis, so analog series are always refused.
		throw new BusinessException("No second axis tool could be used in single axis chart.");
	}

	@Override
	public void removeXYSerie(XYSeries serie) {
		seriesCollection.removeSeries(serie);
	}

	@Override
	public String toString() {
		return "SingleGraphicChartPanel [chartFromFile=" + chartFromFile + ", tool=" + tool + ", graphicsPanel="
				+ graphicsPanel + ", getTitle()=" + getTitle() + ", getId()=" + getId() + "]";
	}

	@Override
	public boolean isPeakGraph() {
		return this.peakGraph;
	}

	@Override
	public void setPeakGraph(boolean peakGraph) {
		this.peakGraph = peakGraph;
	}

	@Override
	public void reverseAxisIfNecessary() {
		try {
			// For file charts every curve is checked in turn and each one overwrites the axis
			// state, so the last curve iterated decides the result.
			if (chartFromFile) {
				if (!curvesCollection.isEmpty()) {

					Iterator<IGraphicCurve> iteradorDeCurvas = curvesCollection.iterator();
					IGraphicCurve curvaAux;
					while (iteradorDeCurvas.hasNext()) {

						curvaAux = iteradorDeCurvas.next();
						ITechnic tecnica = (curvesServices.getCurve(curvaAux.getId()).getTechnic());
						// Any technique whose lowercase name starts with "psa" gets an inverted
						// axis: the range axis normally, the domain axis instead when the chart
						// holds peak measurements.
						if (tecnica.getTechniqueID().getTechnic().name().toLowerCase().toLowerCase()
								.startsWith("psa")) {
							if (!peakGraph) {
								chartPanel.getChart().getXYPlot().getRangeAxis().setInverted(true);
								chartPanel.getChart().getXYPlot().getDomainAxis().setInverted(false);
							} else {
								chartPanel.getChart().getXYPlot().getDomainAxis().setInverted(true);
								chartPanel.getChart().getXYPlot().getRangeAxis().setInverted(false);
							}
						} else {
							// For other techniques any inversion left by an earlier state is
							// cleared on both axes.
							if (chartPanel.getChart().getXYPlot().getRangeAxis().isInverted()) {
								chartPanel.getChart().getXYPlot().getRangeAxis().setInverted(false);
							}
							if (chartPanel.getChart().getXYPlot().getDomainAxis().isInverted()) {
								chartPanel.getChart().getXYPlot().getDomainAxis().setInverted(false);
							}

						}
					}
				}
			} else {
				// Live charts take the technique from the node whose id is the panel id.
				INodesServices nodesServices = (new ServicesFactoryImpl()).getNodesServices();
				ITechnic tecnica = nodesServices.getNode(Integer.parseInt(this.getId())).getTechnic();
				if (tecnica.getTechniqueID().getTechnic().name().toLowerCase().toLowerCase().startsWith("psa")) {

					if (!peakGraph) {
						chartPanel.getChart().getXYPlot().getRangeAxis().setInverted(true);
						chartPanel.getChart().getXYPlot().getDomainAxis().setInverted(false);
					} else {
						chartPanel.getChart().getXYPlot().getDomainAxis().setInverted(true);
						chartPanel.getChart().getXYPlot().getRangeAxis().setInverted(false);
					}
				} else {
					if (chartPanel.getChart().getXYPlot().getRangeAxis().isInverted()) {
						chartPanel.getChart().getXYPlot().getRangeAxis().setInverted(false);
					}
					if (chartPanel.getChart().getXYPlot().getDomainAxis().isInverted()) {
						chartPanel.getChart().getXYPlot().getDomainAxis().setInverted(false);
					}
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isAnyGraphicCurveNotSaved() {
		Iterator<IGraphicCurve> iterador = curvesCollection.iterator();
		while (iterador.hasNext()) {
			// Returns on the first unsaved curve, so an empty chart reports false.
			if (!iterador.next().isSaved()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isFromFile() {
		return this.chartFromFile;
	}

	@Override
	public void startChartRefresh() throws NumberFormatException, BusinessException {

		// Charts loaded from file never start the refresher, and stopChartRefresh likewise skips
		// them.
		if (!isChartFromFile()) {

			int interval = 100;

			ITechnic technique = (new ServicesFactoryImpl()).getNodesServices()
					.getNode(Integer.valueOf(super.getId())).getTechnic();

			// Techniques other than FA and FP refresh with the fixed value of 100.
			if (technique.getTechniqueID().getTechnic() != TechnicEnum.FA
					&& technique.getTechniqueID().getTechnic() != TechnicEnum.FP) {
				chartRefresher.start(interval);
			} else {

				try {
					// The interval is read from the common parameters and, if that throws, from
					// channel 0; the value is truncated to int.
					interval = (int) technique.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
				} catch (Exception e) {
					interval = (int) technique.getChannelUserParameter(UserParameters.INTER.getName(), 0).getValue();
				}

				// Longer intervals give faster refreshes: above 20 gives 400, 11 to 20 gives 800,
				// and 10 or less gives 1200, so an interval of 15 gives 800 and 20.9 truncates to
				// 20 and also gives 800.
				if (interval > 20) {
					chartRefresher.start(400);
				} else if (interval > 10 && interval <= 20) {
					chartRefresher.start(800);
				} else {
					chartRefresher.start(1200);
				}
			}
		}
	}

	@Override
	public void stopChartRefresh() {
		if (!isChartFromFile()) {
			this.chartRefresher.stop();
		}
	}

	@Override
	public void setChartNotify(boolean notify) {
		this.chart.setNotify(notify);
	}

	@Override
	public void addPointToCurve(NewECLPoint eventPoint) throws BusinessException {
		// This panel type accepts only NewPoint events; ECL points are always refused.
		throw new BusinessException("This kind of point is not supported by this potentiostat.");
	}

	@Override
	public void setRange2Range(double Y2Min, double Y2Max) throws BusinessException {
		throw new BusinessException("Second range axis can't be accessed in a single range axis panel.");

	}

	/**
	 * Generates the graph and annotations of a determination that has been smoothed
	 * 
	 * @param icurve
	 *            Curve whose smoothed data and evaluation results are drawn
	 * @param curveName
	 *            Name of the graphic curve
	 * @param curveType
	 *            Type of the graphic curve
	 */
	public void createIGraphicCurveWithDeterminationSmooth(ICurve icurve, String curveName,
			TypeGraphicCurveEnum curveType) throws BusinessException {

		// Each point's X comes from the raw curve and its Y from the evaluation's smoothed data at
		// the same index, so the smoothed array must be at least as long as the point list.
		List<float[]> points = icurve.getPointsByTypeGraph(icurve.getTechnic().getTypeGraph().getTypeGraph());
		double[] smoothPoints = new double[points.size()];

		for (int i = 0; i < points.size(); i++) {
			smoothPoints[i] = points.get(i)[1];
		}

		// pair the original X values with the smoothed Y values
		List<float[]> pointList = new ArrayList<float[]>();

		for (int i = 0; i < smoothPoints.length; i++) {

			float[] params = new float[2];

			float xPoint = points.get(i)[0];
			float yPoint = (float) (icurve.getEvalResult().getSmoothedData()[i]);

			params[0] = xPoint;
			params[1] = yPoint;
			pointList.add(params);
		}

		// The smoothed curve replaces the data of any existing curve with the same id and type, as
		// addNewGraphicCurve does.
		IGraphicCurve curve = addNewGraphicCurve(icurve.getID(), curveName, pointList, false, curveType);

		// Baselines are attached as measurements before the substance labels are recomputed over
		// all visible curves.
		generateBaseLine(curve, icurve);

		updateSubstanceAnnotations();
	}

	/**
	 * Generate base line
	 * 
	 * @param graphicCurve
	 *            The graphicCurve that needs the base line
	 */
	private void generateBaseLine(IGraphicCurve graphicCurve, ICurve icurve) {

		DoEvalResult results = icurve.getEvalResult();
		Output[] outputs = results.getOutputs();

		// Each evaluation output becomes its own measurement holding one two-point baseline
		// series.
		for (Output output : outputs) {
			IMeasurement measurement = null;
			measurement = new MeasurementImpl(icurve.getID());
			graphicCurve.addMeasurement(measurement);

			XYSeries baseLine = new XYSeries("baseline");

			// The baseline ends are snapped to actual samples of the curve, found by nearest X to
			// the output's base start and end voltages.
			double[] values = getCloseValuesFromXValue(graphicCurve.getXYSerie(), output.getBaseStartVoltage());
			baseLine.add(values[0], values[1]);

			values = getCloseValuesFromXValue(graphicCurve.getXYSerie(), output.getBaseEndVoltage());
			baseLine.add(values[0], values[1]);

			measurement.addXYSeries(baseLine);
		}
	}

	/**
	 * Get values given the X value from XYSerie
	 * 
	 * @param xySerie
	 *            xYSerie where the values finds
	 * @param xValue
	 *            X value to find
	 * @return Values of the X value
	 */
	private double[] getCloseValuesFromXValue(XYSeries xySerie, double xValue) {
		double[] values = new double[] { 0, 0 };
		// Expects X in ascending order and looks for the neighbours with x[i] <= xValue < x[i+1];
		// for example with X values 1.0 and 1.4 and xValue 1.1 the distances are 0.1 and 0.3, so
		// the first sample is returned.
		for (int i = 0; i < xySerie.getItemCount(); i++) {
			// When no pair brackets xValue the loop reaches the last sample and returns it, and an
			// empty series returns the initial zero pair.
			if (i == (xySerie.getItemCount() - 1)) {
				values[0] = xySerie.getDataItem(i).getXValue();
				values[1] = xySerie.getDataItem(i).getYValue();
			} else {
				if ((xySerie.getDataItem(i).getXValue() <= xValue) && (xySerie.getDataItem(i + 1).getXValue() > xValue)) {
					// Only a strictly smaller distance picks the left sample, so an exact tie goes
					// to the right one.
					if (Math.abs(xValue - xySerie.getDataItem(i).getXValue()) < Math
							.abs(xValue - xySerie.getDataItem(i + 1).getXValue())) {
						values[0] = xySerie.getDataItem(i).getXValue();
						values[1] = xySerie.getDataItem(i).getYValue();
					} else {
						values[0] = xySerie.getDataItem(i + 1).getXValue();
						values[1] = xySerie.getDataItem(i + 1).getYValue();
					}
					return values;
				}
			}
		}
		return values;
	}

	/**
	 * Create a XY Annotation to attach it to the XYSeries
	 * 
	 * @param name
	 *            Name of the label of the annotation
	 * @param xValue
	 *            X value of the point
	 * @param yValue
	 *            Y value of the point
	 * @return The XYAnnotation with label
	 */
	private XYAnnotation createAnnotation(String name, double xValue, double yValue) {
		// The label points at the given data coordinates; the radii below set a 2-pixel gap at the
		// tip and a 15-pixel arrow length.
		XYPointerAnnotation annotation = new XYPointerAnnotation(name, xValue, yValue, 3 * Math.PI / 2);
		annotation.setTipRadius(2);
		annotation.setLabelOffset(4);
		annotation.setBaseRadius(15);
		annotation.setFont(new Font("SansSerif", Font.PLAIN, 12));
		return annotation;
	}

	@Override
	public void updateSubstanceAnnotations() throws BusinessException {

		// While raw data is shown the existing annotations are left unchanged.
		if (MainFrame.getInstance().isShowRawData()) {
			return;
		}

		final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chartPanel.getChart().getXYPlot()
				.getRenderer();
		// All renderer annotations are removed, including measurement and corrosion annotations
		// added by updateChart, before substance labels are added.
		renderer.removeAnnotations();

		if (!MainFrame.getInstance().isSubstanceLabel())
			return;

		// Outputs of every visible curve are grouped by substance name, so a substance found in
		// several curves gets one label.
		Map<String, List<Output>> outputsMap = new HashMap<String, List<Output>>();

		for (IGraphicCurve graphicCurve : curvesCollection) {

			if (graphicCurve.isVisible()) {
				// The determination is looked up by graphic curve id, so every visible curve must
				// have one in the curves services.
				DoEvalResult result = curvesServices.getCurveDetermination(graphicCurve.getId()).getEvalResult();

				List<Output> outputs = Arrays.asList(result.getOutputs());

				outputs.forEach(output -> {
					if (!outputsMap.containsKey(output.getSubstanceName())) {
						outputsMap.put(output.getSubstanceName(), new ArrayList<Output>());
					}

					outputsMap.get(output.getSubstanceName()).add(output);
				});
			}
		}

		double xValue = Double.NEGATIVE_INFINITY;
		double yValue = Double.NEGATIVE_INFINITY;
		double aux = Double.NEGATIVE_INFINITY;

		for (String substanceName : outputsMap.keySet()) {
			xValue = Double.NEGATIVE_INFINITY;
			yValue = Double.NEGATIVE_INFINITY;
			aux = Double.NEGATIVE_INFINITY;

			for (Output output : outputsMap.get(substanceName)) {
				// The output with the largest absolute peak wins and keeps its signed value; with
				// peaks of -3 and 2 the label sits at -3, and on a tie the first output seen
				// stays.
				if (Math.abs(output.getPeakY()) > aux) {
					aux = Math.abs(output.getPeakY());
					yValue = output.getPeakY();
					xValue = output.getPeakVoltage();
				}
			}

			renderer.addAnnotation(createAnnotation(substanceName, xValue, yValue));
		}
	}
}
