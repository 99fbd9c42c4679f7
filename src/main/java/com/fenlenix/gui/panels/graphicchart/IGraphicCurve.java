package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.Color;
import java.util.Iterator;

import org.jfree.data.xy.XYSeries;

/**
 * A curve shown in a chart. It holds one XYSeries of points, its display state (color, visibility,
 * saved flag), its named measurements, and the baseline and corrosion lines attached to it.
 */
public interface IGraphicCurve {

	/**
	 * Get the ID of the curve
	 * 
	 * @return
	 */
	public long getId();
	
	/**
	 * Get the name of the curve
	 * 
	 * @return text representing the name of the curve
	 */
	public String getName();
	/**
	 * Get the type of graphic of the curve
	 * 
	 * @return enum 
	 */
	public TypeGraphicCurveEnum getTypeGraphicCurveEnum();
	/**
	 * Change the name of the curve
	 * 
	 * @param name the new name for the XYSeries
	 */
	public void setName(String name);

	/**
	 * Get the XYSeries of the curve
	 * 
	 * @return XYSeries of the curve
	 */
	public XYSeries getXYSerie();

	/**
	 * Clear the XYSeries of the curve
	 * 
	 */
	public void clearXYSerie();

	/**
	 * Add a point to the curve
	 * 
	 * @param x x value of the point
	 * @param y y values of the point
	 */
	public void addPoint(double x, double y);

	/**
	 * Get the color of the series
	 * 
	 * @return color of the series
	 */
	public Color getColor();

	/**
	 * Change the color of the series
	 * 
	 * @param color the new color of the curve
	 */
	public void setColor(Color color);

	/**
	 * Add a measurement to the curve
	 * 
	 * @param measurement 
	 * 		the measurement that will be added to the curve
	 */
	public void addMeasurement(IMeasurement measurement);
	
	/**
	 * Get the measurements of the curve
	 * 
	 * @return the list of the measurements of the curve
	 */
	public Iterator<IMeasurement> getMeasurements();
	
	/**
	 * Remove all the measurements done in the curve
	 */
	public void removeMeasurements();

	/**
	 * Remove a measurement to the curve
	 * 
	 * @param measurement measurement that will be removed
	 */
	public void removeMeasurement(IMeasurement measurement);
	
	/**
	 * Tells if the curve is visible
	 * 
	 * @return if the curve is visible
	 */
	public boolean isVisible();
	
	/**
	 * Set the curve visible or invisible
	 * 
	 * @param visible if the curve will be visible
	 */
	public void setVisible(boolean visible);

	/**
	 * Set if the curve is saved
	 * 
	 * @param value
	 */
	public void setSaved(boolean value);
	
	/**
	 * Get if the curve is saved
	 * 
	 * @return true if is saved, false otherwise
	 */
	public boolean isSaved();
	
	/**
	 * Get if the curve is primitive or not
	 * 
	 * @return true if is a primitive curve, false otherwise
	 * @throws BusinessException 
	 */
	public boolean isPrimitive() throws BusinessException;
	
	/**
	 * Set a Baseline with the curve 
	 * @throws BusinessException 
	 */
	public void setBaseLine(IBaseLine baseline) throws BusinessException;
	
	/**
	 * Get the Baseline with the curve 
	 * @return 
	 * @throws BusinessException 
	 */
	public IBaseLine getBaseLine() throws BusinessException;
	
	/**
	 * Set the CorrosionLines with the curve 
	 * 
	 * @throws BusinessException 
	 */
	public void setCorrosionLines(ICorrosionLines corrosionLines) throws BusinessException;
	
	/**
	 * Get the Corrosion Lines with the curve 
	 * 
	 * @return {@link ICorrosionLines}
	 * @throws BusinessException 
	 */
	public ICorrosionLines getCorrosionLines() throws BusinessException;
	
}
