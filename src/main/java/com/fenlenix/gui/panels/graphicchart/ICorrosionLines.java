package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.gui.tools.Point;

import java.util.List;

import org.jfree.chart.annotations.XYAnnotation;

/**
 * This interface represents the minimum data needed for a CorrosionLines.
 */
public interface ICorrosionLines {
	
	/**
	 * This method returns the name of the CorrosionLines.
	 * 
	 * @return the text representing the name for this object
	 */
	public String getName();

	/**
	 * This method returns the id of the curve attached to the corrosion lines.
	 * 
	 * @return the id of curve attached to the corrosion lines
	 */
	public Long getCurveId();

	/**
	 * This method sets a new name for this object.
	 * 
	 * @param name
	 *            for this object
	 */
	public void setName(String name);

	/**
	 * Get the line data of the anode line
	 * 
	 * @return the {@link LineData} of the anode line
	 */
	public LineData getLineDataAnode();

	/**
	 * Get the line data of the catode line
	 * 
	 * @return the {@link LineData} of the catode line
	 */
	public LineData getLineDataCatode();
	
	/**
	 * Remove all line information
	 * 
	 */
	public void clearCorrosionLines();
	
	
	/**
	 * Check if there are lines
	 * 
	 * @return if there are lines selected
	 */
	public boolean hasCorrosionLines();

	/**
	 * Get the list of selected points when the anode and catode regions are created
	 * 
	 * @return the list of points that are inside the regions
	 */
	public List<Point> getSelectedPoints();

	/**
	 * Set the list of selected points when the anode and catode regions are created
	 * 
	 * @param selectedPoints
	 *            the list of points that are inside the region
	 */
	public void setSelectedPoints(List<Point> selectedPoints);

	/**
	 * Set the line data of the anode line
	 * 
	 * @param anodeLineData
	 *            the data of the anode line
	 */
	public void setAnodeLineData(LineData anodeLineData);

	/**
	 * Set the line data of the catode line 
	 * 
	 * @param catodeLineData
	 * 				the data of the catode line
	 */
	public void setCatodeLineData(LineData catodeLineData);

	/**
	 * Get the solution of the cross point between the two lines
	 * 
	 * @return the intensity and potential values of the lines cross values [0]-> intensity; [1]-> potential
	 */
	public double[] getSolution();

	/**
	 * Get the list of annotations 
	 * 
	 * @return
	 */
	public List<XYAnnotation> getAnnotations();
	
	/**
	 * Add a new annotation.
	 * 
	 * @param annotation
	 */
	public void addAnnotation(XYAnnotation annotation);
}
