package com.fenlenix.gui.panels.graphicchart;

import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * This interface represents the minimum data needed for a BaseLine.
 */
public interface IBaseLine {

	/**
	 * This method returns the name of the BaseLine.
	 * 
	 * @return the text representing the name for this object
	 */
	public String getName();
	
	/**
	 * This method returns the id of the curve attached to baseline.
	 * 
	 * @return the id of curve attached to baseline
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
	 * This method returns the list of XYSeries representing the baseLines for this object
	 * 
	 * @return the list of XYSeries
	 */
	public List<XYSeries> getXYSeries();

	/**
	 * This method adds a new XYSerie into the object.
	 * 
	 * @param xySerie
	 */
	public void addXYSerie(XYSeries xySerie);
	
	/**
	 * This method clears all the data of the base line. It will be empty
	 */
	public void clearBaseLine();
	
	
	/**
	 * Returns if the curves have baseLine maded
	 * @return
	 */
	public boolean hasBaseLines();
	
}
