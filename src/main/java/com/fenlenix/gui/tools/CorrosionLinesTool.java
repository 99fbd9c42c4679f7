/*
 * Collects four clicks on a chart, turns each into data coordinates and marks the nearest curve
 * point with a temporary label. Once four points are collected it snaps them all to the curve,
 * fits a logarithmic line through the first two (cathodic) and the last two (anodic), and stores
 * both lines, a solution point and permanent labels on the curve's corrosion-lines object. It then
 * resets the click state, refreshes the chart and tree, goes back to the cursor tool and opens a
 * results dialog that subclasses adjust through doActionExtra. setCurve must run before any click,
 * because it picks the renderer that holds the temporary labels.
 */
package com.fenlenix.gui.tools;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.dialogs.CorrosionResultsDialog;
import com.fenlenix.gui.panels.graphicchart.CorrosionLinesImpl;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.ICorrosionLines;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.LineData;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

/**
 * Tool used to calculate the Ecorr, the Rp, the Icorr and the slope for the Tafel graph.
 */
public abstract class CorrosionLinesTool extends AbstractTool{
	/**
	 * Renderer that receives the temporary click labels; setCurve picks the second renderer for
	 * ECL curves on a multiple panel and the main one otherwise.
	 */
	private XYLineAndShapeRenderer renderer;
	/**
	 * Temporary labels added by mouseClicked, kept so clearAnnotations removes exactly these from
	 * the renderer and nothing else.
	 */
	private List<XYAnnotation> annotations=new ArrayList<XYAnnotation>();
	/**
	 * Nearest series point to the latest click, used only to place its label.
	 */
	private Point point;
	/** list of close points */
	List<Point> closePoints;

	/**
	 * Constructor
	 * @param graphicChartPanel to associate to this tool
	 * @throws BusinessException
	 */
	public CorrosionLinesTool(GraphicChartPanel graphicChartPanel) throws BusinessException{
		super(graphicChartPanel);
	}	

	@Override
	void mouseClicked(ChartMouseEvent cme) throws BusinessException {
		// Screen pixels are translated into Java2D space first, so that the axis conversion below
		// matches the chart's drawing scale.
		int screenX = cme.getTrigger().getX();
	    int screenY = cme.getTrigger().getY();				   
	    java.awt.geom.Point2D p = graphicChartPanel.getChartPanel().translateScreenToJava2D(new java.awt.Point(screenX, screenY));	   

	    XYPlot plot = (XYPlot) cme.getChart().getPlot();
	    // Data area from the last rendering; both axis conversions are measured relative to this
	    // rectangle.
	    Rectangle2D dataArea = graphicChartPanel.getChartPanel().getChartRenderingInfo().getPlotInfo().getDataArea();

	    ValueAxis xAxis = plot.getDomainAxis();
	    RectangleEdge xAxisEdge = plot.getDomainAxisEdge();
	    ValueAxis yAxis = plot.getRangeAxis();
	    RectangleEdge yAxisEdge = plot.getRangeAxisEdge();
	    
	    /* for ECL curves shown on a multiple chart panel the Y value is read from the second range axis */
	    if (this.graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)){
	    	if (graphicChartPanel instanceof MultipleGraphicChartPanel){
	    		yAxis = plot.getRangeAxis(1);
	    		yAxisEdge = plot.getRangeAxisEdge(1);	
	    	}
	    }
	    
	    // The y value uses the range axis chosen above, so a click on an ECL curve is read on that
	    // curve's own scale.
	    double x = xAxis.java2DToValue(p.getX(), dataArea, xAxisEdge);
	    double y = yAxis.java2DToValue(p.getY(), dataArea, yAxisEdge);

	    // Stores the raw click with its sequence index; snapping to the curve happens later in
	    // createCorrosionLines.
	    this.pointList.add(new Point(x, y, nPoints));
	    nPoints++;
	    
	    // The fourth click starts the calculation and gets no label of its own.
	    if(nPoints >= 4) {
	        Cursor currentCursor = MainFrame.getInstance().getCursor();
	        // The previous cursor is put back only after setVisible on the dialog returns.
	        MainFrame.getInstance().setCursor(Cursor.WAIT_CURSOR);
	    	
	    	ICurvesServices services = new ServicesFactoryImpl().getCurvesServices();  
	    	// Must run before pointList.clear, since it reads the four stored clicks.
	    	createCorrosionLines();
	    	this.nPoints = 0;
	    	pointList.clear();
	    	// Removes only the temporary P1 to P3 labels; the permanent labels live on the
	    	// corrosion-lines object.
	    	clearAnnotations();
	    	graphicChartPanel.updateChart();	   
	    	MainFrame.getInstance().updateTreeMeasurements();
	        this.graphicChartPanel.setTool(Tools.CURSOR);
	        
	        // The curve is fetched again from the services by id to build the dialog.
	        ICurve curve=services.getCurve(graphicCurve.getId());
	        CorrosionResultsDialog tafelDialog = new CorrosionResultsDialog(curve);	    	
    		// Subclass hook, run before the dialog becomes visible.
    		doActionExtra(tafelDialog);
			
	        tafelDialog.setVisible(true);
	        MainFrame.getInstance().setCursor(currentCursor);
	        return;	        
	    }
	    // Label numbers come from nPoints after the increment, so the first click is labelled P1.
	    point = Utils.findClosePoint(graphicCurve.getXYSerie(), pointList.get(pointList.size()-1));
	    XYAnnotation xyAnnotation = createSimpleAnnotation("P"+nPoints, point.getX(), point.getY(), 30);
	    renderer.addAnnotation(xyAnnotation);
	    annotations.add(xyAnnotation);

	}

	/**
	 * do some logic extra for each tool
	 * @param tafelDialog dialog to show and tools to set
	 * @throws BusinessException
	 */
	protected abstract void doActionExtra(CorrosionResultsDialog tafelDialog) throws BusinessException;

	/**
	 * Create the corrosion lines
	 * @throws BusinessException -if there is any problem to find the close points
	 */
	private void createCorrosionLines() throws BusinessException {
		// One slot per click; the field stays filled after this method so subclasses can read the
		// snapped positions.
		closePoints =new ArrayList<Point>(4);        

	    /* Creo las líneas de corrosion */
    	ICorrosionLines iCorrosionLines =new CorrosionLinesImpl(graphicCurve.getId());
    	// Attached before the lines are set, so the getCorrosionLines calls below reach this same
    	// object.
    	graphicCurve.setCorrosionLines(iCorrosionLines);
	    
	    /* Tomo las lineas de la gráfica y le aplicamos una regresion logaritmica */
	    XYSeries lineXYSerie=graphicCurve.getXYSerie();
	    // Five decimals for the solution label, e.g. 0.1234567 becomes "0.12346".
	    DecimalFormat df=new DecimalFormat("0.00000");
	    LineData lineaData=null;
	    
	    //calculate the points aprox to the impose points
	    for (int i=0; i<pointList.size(); i++) {
	    	// Order is kept: entries 0 and 1 form the cathodic pair, 2 and 3 the anodic pair.
	    	closePoints.add(Utils.findClosePoint(lineXYSerie, pointList.get(i)));
	    }
	    
	    iCorrosionLines.setSelectedPoints(closePoints);
	    
	    lineaData = createLine(lineXYSerie, closePoints.get(0), closePoints.get(1));
	    iCorrosionLines.setCatodeLineData(lineaData);
	    
	    lineaData = createLine(lineXYSerie, closePoints.get(2), closePoints.get(3));
	    iCorrosionLines.setAnodeLineData(lineaData);
	    
	    // u[0] and u[1] are the x and y the corrosion-lines object derives from both lines; they
	    // place and label the solution marker.
	    double [] u = graphicCurve.getCorrosionLines().getSolution();
	    XYAnnotation xyAnnotation = createSimpleAnnotation("Solution [x: "+df.format(u[0])+", y: "+df.format(u[1]) + "]",u[0], u[1], 0);
	    
	    ((XYPointerAnnotation) xyAnnotation).setTipRadius(4.0);
	    ((XYPointerAnnotation) xyAnnotation).setBaseRadius(20.0);
	    ((XYPointerAnnotation) xyAnnotation).setLabelOffset(4.0);
	    ((XYPointerAnnotation) xyAnnotation).setTextAnchor(TextAnchor.CENTER_LEFT);
	    graphicCurve.getCorrosionLines().addAnnotation(xyAnnotation);
	    
	    // Cathodic labels use angle 30 and anodic labels angle 90, the last argument of
	    // createSimpleAnnotation.
	    xyAnnotation = createSimpleAnnotation("P1C", iCorrosionLines.getSelectedPoints().get(0).getX(), iCorrosionLines.getSelectedPoints().get(0).getY(), 30); 
	    graphicCurve.getCorrosionLines().addAnnotation(xyAnnotation);     

	    xyAnnotation = createSimpleAnnotation("P2C", iCorrosionLines.getSelectedPoints().get(1).getX(), iCorrosionLines.getSelectedPoints().get(1).getY(), 30);
	    graphicCurve.getCorrosionLines().addAnnotation(xyAnnotation); 

	    xyAnnotation = createSimpleAnnotation("P1A", iCorrosionLines.getSelectedPoints().get(2).getX(), iCorrosionLines.getSelectedPoints().get(2).getY(), 90);
	    graphicCurve.getCorrosionLines().addAnnotation(xyAnnotation);  
	    
	    xyAnnotation = createSimpleAnnotation("P2A", iCorrosionLines.getSelectedPoints().get(3).getX(), iCorrosionLines.getSelectedPoints().get(3).getY(), 90);
	    graphicCurve.getCorrosionLines().addAnnotation(xyAnnotation); 
	    
	}
     
	/**
	 * Create the line between the half points
	 * @param xySerie reference to the xySerie where to draw the line
	 * @param p1 point 1 of the line
	 * @param p2 point 2 of the line
	 * @return the corresponding lineData
	 */
	private LineData createLine(XYSeries xySerie, Point p1, Point p2) {
		LineData lineData =new LineData();
		// A fresh id keeps the series key distinct from other curves.
		XYSeries xySerieToReturn =new XYSeries(GeneratorIdCurve.getNewId());
	    double [] X =new double[] {p1.getX(), p2.getX()};
	    double [] Y =new double[] {p1.getY(), p2.getY()};
		
	    // The bounds of the original series form the box used to clip the fitted line.
	    double yMax = xySerie.getMaxY(); // E
	    double yMin = xySerie.getMinY(); 
	    
	    double xMax = xySerie.getMaxX(); // I
	    double xMin = xySerie.getMinX();
	    
	    // Fits y = slope * ln(x) + constant through the two points; solution[0] is the slope,
	    // solution[1] the constant.
	    double [] solution = RegresionLogaritmica.calculaCoeficientes(X, Y);
	    double pendiente = solution[0];
	    double constante = solution[1];

	    // filter the points: only add points inside of the main graph
	    List <XYDataItem> listItems = xySerie.getItems();
	    // The line is evaluated at each x of the original series and kept only inside its bounds.
	    // For example, with slope 0.1 and constant 0, x = 10 gives y ≈ 0.230. A zero or negative x
	    // yields -Infinity or NaN, which fails the y checks and is skipped.
	    for (int i=0; i<listItems.size(); i++){
	    	XYDataItem dataAux = listItems.get(i);
	    	double xAux = dataAux.getXValue();
	    	double yAux = pendiente* Math.log(xAux)+constante;
	    	if (xAux>=xMin && xAux<=xMax && yAux<=yMax && yAux>=yMin){
	    		xySerieToReturn.add(xAux, yAux);
	    	}	
	    }
	    
	    lineData.setXySerie(xySerieToReturn);
	    lineData.setConstante(constante);
	    lineData.setPendiente(pendiente);
	    
	    return lineData;
	}

	@Override
	public String toString() {
		return "Corrosion Lines";
	}

	@Override
	public void paintBaseLineOfTool(double position, double value) {
		
	}	

	@Override
	public void setCurve(IGraphicCurve curve) throws BusinessException {
	    // Checked first, so a null curve leaves the tool's state unchanged.
	    if(curve==null) {
        	throw new BusinessException("Please, select a curve.");
        }
	    
	    this.graphicCurve=curve;
	    
	    Register.getLogger().info("Set the curve "+curve.getId()+" to the tool");
	    
	    // data have cycle? 
	    hasCycle=Utils.hasClicle(graphicCurve.getXYSerie());
	    
	    // Unlike mouseClicked, this asks MainFrame for the panel that shows the curve's id rather
	    // than testing this tool's panel.
	    if (graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
				&& MainFrame.getInstance().getGraphicChartPanelOfCurve(graphicCurve.getId()) instanceof MultipleGraphicChartPanel) {
	    	renderer = (XYLineAndShapeRenderer) graphicChartPanel.getChartPanel().getChart().getXYPlot().getRenderer(1);
	    } else {    
	    	renderer=(XYLineAndShapeRenderer)graphicChartPanel.getChartPanel().getChart().getXYPlot().getRenderer();
	    }
	    
	    clearAnnotations();
    }
	
	/**
	 * Each label is removed from the renderer and then the list is emptied, so no label is removed
	 * twice; renderer must be set whenever the list has entries.
	 */
	private void clearAnnotations(){
		 for(XYAnnotation annotation: annotations){
			 renderer.removeAnnotation(annotation);
		 }
		 this.annotations.clear();
	}
	   
}
