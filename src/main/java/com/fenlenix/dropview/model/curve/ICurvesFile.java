package com.fenlenix.dropview.model.curve;

import java.util.Iterator;
import java.util.List;

/**
 * The main class to manipulate curves in a [techniqueName]Thread. It allows to add and delete existing curves
 * 
 * @see ICurve
 */
public interface ICurvesFile
{

	/**
	 * Returns the device name for this curve file
	 * 
	 * @return the device name for this curve file
	 */
	public String getDevice();

	/**
	 * Returns the id for this curve file
	 * 
	 * @return the id for this curve file
	 */
	public String getId();

	/**
	 * Returns the file name for this curve file
	 * 
	 * @return the file name for this curve file
	 */
	public String getFileName();

	/**
	 * Returns the title for this curve file
	 * 
	 * @return the title for this curve file
	 */
	public String getTitle();

	/**
	 * Adds a curve to this curve file
	 * 
	 * @param curve to add to this curve file
	 * @return true if it was added, false otherwise
	 */
	public boolean addCurve(ICurve curve);

	/**
	 * Removes the curve with the given id
	 * 
	 * @param curveID the id of the curve to remove
	 * @return true if the element was removed, false otherwise
	 */
	public boolean removeCurve(long curveID);

	/**
	 * Returns the curve with the given id
	 * 
	 * @param curveID the id of the curve to return
	 * @return the curve or null if not found
	 */
	public ICurve getCurve(long curveID);

	/**
	 * Returns an <code>Iterator</code> with the <code>ICurve</code> elements existing in this curve file
	 * 
	 * @return an <code>Iterator</code> with <code>ICurve</code> elements
	 */
	public Iterator<ICurve> getCurves();

	/**
	 * Returns a <code>List&lt;String&gt;</code> of the curve ids in this curve file
	 * 
	 * @return a <code>List&lt;String&gt;</code> of curve ids
	 */
	public List<String> getCurvesID();
}
