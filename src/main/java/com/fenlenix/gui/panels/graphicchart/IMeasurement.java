package com.fenlenix.gui.panels.graphicchart;

import java.util.List;

import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.data.xy.XYSeries;

/**
 * The representation of a measurement for a curve (or the data that is needed
 * to represent it in the model)
 * 
 * 
 */
public interface IMeasurement {

	/**
	 * Get the name of the measurement
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * Set the name of the measurement
	 * 
	 * @param name
	 * 			the name established for this measurement
	 */
	public void setName(String name);

	/**
	 * Get the curve Bean ID of the measurement
	 * 
	 * @return the curve Bean ID
	 */
	public String getCurveBeanID();

	/**
	 * Add a XYSeries to the measurement
	 * 
	 * @param xySerie
	 * 			the XYSeries that will be added
	 */
	public void addXYSeries(XYSeries xySerie);

	/**
	 * Returns the list of XYSeries of the measurement
	 * 
	 * @return the list
	 */
	public List<XYSeries> getXYSeries();

	/**
	 * Returns the list of annotations of the measurement
	 * 
	 * @return the list of annotations
	 */
	public List<XYAnnotation> getAnnotations();

	/**
	 * Returns the list of values of the measurement
	 * 
	 * @return the list of values
	 */
	public List<MeasurementValue> getValues();

	/**
	 * Add an annotation to the measurement
	 * 
	 * @param annotation
	 */
	public void addAnnotation(XYAnnotation annotation);

	/**
	 * Add a value to the measurement 
	 * 
	 * @param name 
	 * 			name of the value
	 * @param value
	 * 			value of the value
	 * @param units
	 * 			units of the value
	 */
	public void addValue(String name, double value, String units);

}
