package com.fenlenix.gui.tools;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.Labels;

import java.awt.HeadlessException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.ui.TextAnchor;

/**
 * Base class for {@link ITool} classes. It provides the common part among different tools: show the current mouse position. All tools
 * are initialized with a {@link GraphicChartPanel} reference.
 */
public abstract class AbstractTool implements ITool {

	/** {@link GraphicChartPanel} actually being selected by the user. */
	protected GraphicChartPanel graphicChartPanel;

	/** Maximum number of curve points allowed to be selected. */
	protected int nPoints;

	/** List of {@link Point} object selected by the user if the tool allows it. */
	protected List<Point> pointList;

	/** {@link IGraphicCurve} in the {@link GraphicChartPanel} being used. */
	protected IGraphicCurve graphicCurve;

	/** {@link NumberFormat} object to format the position value. */	
	private NumberFormat formatter;
	
	/** Have the current graphicCurve a clicle? */
	protected boolean hasCycle;
	
	/** Count the number of clicks that the user does in the same position **/
	private int contClicks;

	/**
	 * Default constructor. Allocates the common objects needed. 
	 * @param graphicChartPanel {@link GraphicChartPanel} being used with the tool.
	 */
	public AbstractTool(GraphicChartPanel graphicChartPanel) {
		this.graphicChartPanel = graphicChartPanel;
		// Starts at zero; subclasses set how many points they accept.
		this.nPoints = 0;
		this.pointList = new ArrayList<Point>();
		this.graphicCurve = null;
		// Three fixed decimals for the status bar, e.g. 1.23456 shows as "1.235".
		this.formatter = new DecimalFormat("0.000");
		this.hasCycle = false;
		this.contClicks = 0;
	}

	/**
	 * Triggers the {@link #mouseClicked(ChartMouseEvent)} abstract method. Handles all
	 * {@link BusinessException}s and shows an error message to the user if needed.
	 */
	@Override
	public void chartMouseClicked(ChartMouseEvent cme) {
		
		Register.getLogger().debug("Mouse clicked in " + graphicChartPanel.getChartTitle());
		
		try {
			// Tool errors are shown to the user, but the click-position handling below still runs
			// afterwards.
			mouseClicked(cme);
		} catch (BusinessException e) {
			// Show the error
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		//Search in which position the user clicked
		Object objSource = cme.getSource();
		Object objChartCurvesPanel = MainFrame.getInstance().getCurvesPanel().getChartPanel().getChart();
	    java.awt.Point point = cme.getTrigger().getPoint(); 
	    
	    //If the user clicks in the small top area of the curves chart, count the click
	    if (objSource == objChartCurvesPanel && point.getY() >= 0 && point.getY() <= 10 && point.getX() >= 65 && point.getX() <=75) {
	    	contClicks++;
	    	Register.getLogger().debug("contClicks=" + contClicks);
	    	// Five clicks in a row inside the box open the serial command dialog. Any click
	    	// outside resets the count.
	    	if (contClicks == 5) {
	    		//Ok, show the input dialog and send the command to serial port
	    		contClicks = 0;
	    		try {
		    		String sCommand = JOptionPane.showInputDialog(MainFrame.getInstance(), "Command for serial:");
		    		// Cancelling the dialog returns null and nothing is sent. The text is encoded
		    		// with the platform default charset.
		    		if (sCommand != null) {
			    		(new ServicesFactoryImpl()).getConnectionServices().writeBytes(sCommand.getBytes());
		    		}
	    		} catch(HeadlessException e) {
	    			e.printStackTrace();
	    		} catch(BusinessException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    } else {
	    	contClicks = 0;
	    }
	    
	    Register.getLogger().debug("point=" + point);
	}
	
	/**
	 * This methods allow the classes that extends the {@link AbstractTool} implement the specific tool behavior.  
	 * @param cme {@link ChartMouseEvent} object that holds the event information.
	 */
	abstract void mouseClicked(ChartMouseEvent cme) throws BusinessException;

	/**
	 * Set the {@link IGraphicCurve} to the tool if it is valid.
	 * @param graphicCurve {@link IGraphicCurve} to set.
	 * @throws BusinessException {@link BusinessException} is throw if the curve is null.
	 */
	@Override
	public void setCurve(IGraphicCurve graphicCurve) throws BusinessException {
		if (graphicCurve != null) {
			this.graphicCurve = graphicCurve;
			Register.getLogger().info("Set the curve " + graphicCurve.getId() + " to the tool");
			// Recomputed on every curve change so tools see the cycle state of the current curve.
			this.hasCycle = Utils.hasClicle(graphicCurve.getXYSerie());
		} else {
			// A null curve leaves the previous curve in place, and the message reaches the user
			// through chartMouseClicked.
			throw new BusinessException("Please, select a curve.");
		}
	}

	/**
	 * Shows the current X and Y value of the mouse on the status bar if it is situated over a {@link GraphicChartPanel} and
	 * calls the abstract paintBaseLineOfTool method to paint the tool element over the chart.
	 * 
	 * @param cme
	 *            {@link ChartMouseEvent} event detected.
	 */
	@Override
	public void chartMouseMoved(ChartMouseEvent cme) {
		
		Point2D p = cme.getTrigger().getPoint();
		
		Rectangle2D plotArea = graphicChartPanel.getChartPanel().getScreenDataArea();
        XYPlot plot = graphicChartPanel.getPlot();
        
		org.jfree.chart.axis.ValueAxis domainAxis = plot.getDomainAxis();
		Range dRange = domainAxis.getRange();
		
		ValueAxis rangeAxis = plot.getRangeAxis();
		Range rRange = rangeAxis.getRange();
		if (graphicCurve !=  null && graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL) && graphicChartPanel instanceof MultipleGraphicChartPanel) {
			rangeAxis = plot.getRangeAxis(1);
			rRange = rangeAxis.getRange();
		}

		// Calculate the maximum and minimum of the x and y values
		double xMin = dRange.getLowerBound();
		double xMax = dRange.getUpperBound();
		double yMin = rRange.getLowerBound();
		double yMax = rRange.getUpperBound();

		// Calculate the coordinates of the cursor position into the plot
		double i = plot.getDomainAxis().java2DToValue(p.getX(), plotArea, plot.getDomainAxisEdge());
		double j = plot.getRangeAxis().java2DToValue(p.getY(), plotArea, plot.getRangeAxisEdge());
		
		// ECL curves on a multiple-chart panel plot their Y values against the secondary range
		// axis (index 1), so the cursor Y is read from that axis.
		if (graphicCurve != null && graphicCurve.getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL) && graphicChartPanel instanceof MultipleGraphicChartPanel) {		
			j = plot.getRangeAxis(1).java2DToValue(p.getY(), plotArea, plot.getRangeAxisEdge(1));
		}

		ChartEntity chartentity = cme.getEntity();

		// If the cursor is into the plot and when it is out display an empty string
		if (chartentity != null && i > xMin && i < xMax && j > yMin && j < yMax) {
			formatCursorValue(i, j);
		} else {
			MainFrame.getInstance().getStatusBar().setCursorValue("");
		}

		// Called even when the cursor is outside the plot, so subclasses get the raw converted
		// coordinates.
		paintBaseLineOfTool(i, j);
	}

	/**
	 * Format the coordinates shown by the user.
	 * 
	 * @param i
	 *            X coordinate.
	 * @param j
	 *            Y coordinate.
	 */
	private void formatCursorValue(double i, double j) {

		// Display values depending on the plot the cursor is into
		String magnitudX = "x";
		String magnitudY = "y";
		// The match is on the axis long names. Unrecognised labels keep the generic "x" / "y".
		if (graphicChartPanel.getXLabel().equals(Labels.POTENTIALv.getLongName()) || graphicChartPanel.getXLabel().equals(Labels.POTENTIALmv.getLongName())) {
			magnitudX = "V";
		} else if (graphicChartPanel.getXLabel().equals(Labels.CURRENTuA.getLongName())) {
			magnitudX = "I";
		} else if (graphicChartPanel.getXLabel().equals(Labels.TIMEs.getLongName())) {
			magnitudX = "t";
		}
		if (graphicChartPanel.getYLabel().equals(Labels.POTENTIALv.getLongName()) || graphicChartPanel.getYLabel().equals(Labels.POTENTIALmv.getLongName())) {
			magnitudY = "V";
		} else if (graphicChartPanel.getYLabel().equals(Labels.CURRENTuA.getLongName())) {
			magnitudY = "I";
		} else if (graphicChartPanel.getYLabel().equals(Labels.TIMEs.getLongName())) {
			magnitudY = "t";
		} else if (graphicChartPanel.getYLabel().equals(Labels.DER.getLongName())) {
			magnitudY = "dt/dE";
		} else if (graphicChartPanel.getYLabel().equals(Labels.ECLau.getLongName())) {
			magnitudY = "A.U.";
		}
		// Display the coordinate values as a clicked point
		MainFrame.getInstance().getStatusBar().setCursorValue(magnitudX + "=" + formatter.format(i) + ", " + magnitudY + "=" + formatter.format(j));
	}

	/**
	 * Implemented on the subclass to paint the desired base line or symbol that the user has as a visual feedback for the tool.
	 */
	public abstract void paintBaseLineOfTool(double x, double y);

	/**
	 * To be implemented by all the tools. Used for info tip of the tool on the tool tip button.
	 */
	@Override
	public abstract String toString();


	/**
	 * Points the label away from the peak: maxima get the arrow from below, minima from above. It
	 * is placed left or right depending on which side of the i_min..i_max midpoint x falls.
	 */
	protected XYAnnotation createAnnotation(String name, double x, double y, double i_min, double i_max, boolean maximum) {
        XYPointerAnnotation annotation;
        double midpoint;
        double angle= 0.0;

	   // Position the arrow depending on the peak maximum, the minimum of the plot and whether is a maximum or a minimum
		
        midpoint = Math.abs(i_max-i_min);
        if (midpoint!=0){
     	   midpoint= midpoint /2 ;
     	   midpoint = i_min + midpoint;
        }
        
        if (maximum){
     	   if (x<midpoint){
     		   angle= 5*Math.PI/4;
     	   }
     	   else{
     		   angle= 7*Math.PI/4;
     	   }
        }
        else{
     	   if (x<midpoint){
     		   angle= 3*Math.PI/4;
     	   }
     	   else{
     		   angle= Math.PI/4;
     	   }
        }

        annotation = new XYPointerAnnotation(name, x, y, angle);
        annotation.setTipRadius(2.0);
        annotation.setLabelOffset(4.0);
        annotation.setBaseRadius(15);
        annotation.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));

        return annotation;
	}
	
	/**
	 * The angle is given in eighths of a turn, e.g. 2 becomes PI/2 radians.
	 */
	protected XYAnnotation createSimpleAnnotation(String name, double x, double y,double angle){

        XYPointerAnnotation annotation;
        
        double angleAnnotation= angle*Math.PI/4;

        annotation = new XYPointerAnnotation(name, x, y, angleAnnotation);
        annotation.setLabelOffset(8.0);
        annotation.setTipRadius(2.0);
        annotation.setBaseRadius(15);
        annotation.setTextAnchor(TextAnchor.CENTER);
        annotation.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));

        return annotation;
	}
}
