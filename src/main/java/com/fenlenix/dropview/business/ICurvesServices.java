package com.fenlenix.dropview.business;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.Iterator;
import java.util.List;

/**
 * Interface to the Curves services
 */
public interface ICurvesServices {
	/**
	 * Adds a <code>ICurve</code> for a given node
	 * 
	 * @param iCurve
	 *            the curve to add
	 * @param node
	 *            the node number
	 * @throws BusinessException
	 *             the thrown exception
	 */
	public void addCurve(final ICurve iCurve, final int node) throws BusinessException;

	/**
	 * Adds a <code>ICurveFile</code>
	 * 
	 * @param curvesFile
	 *            curve file to add
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void addCurvesFile(final ICurvesFile curvesFile) throws BusinessException;

	/**
	 * Adds an ICurveDetermination to the model
	 * 
	 * @param curveDetermination
	 * @throws BusinessException
	 */
	public void addCurveDetermination(final ICurve curveDetermination) throws BusinessException;

	/**
	 * Gets the <code>ICurve</code> by id in a node
	 * 
	 * @param id
	 *            of the curve
	 * @param node
	 *            of the curve
	 * @return the <code>ICurve</code> if it is found
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public ICurve getCurve(final long id, final int node) throws BusinessException;

	/**
	 * Gets the <code>ICurve</code> by id in the whole array of nodes
	 * 
	 * @param id
	 *            of the curve
	 * 
	 * @return the <code>ICurve</code> if it is found
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public ICurve getCurve(final long id) throws BusinessException;

	/**
	 * Gets the <code>ICurveDetermination</code> by id
	 * 
	 * @param id
	 *            of the curve
	 * @return the <code>ICurve</code> if it is found
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public ICurve getCurveDetermination(final long id) throws BusinessException;

	/**
	 * Gets the <code>ICurve</code> added at last
	 * 
	 * @return the ICurve that is the last added
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public ICurve getLastAddedCurve() throws BusinessException;

	/**
	 * Gets the <code>ICurveFile</code>s that belong to the curves service
	 * 
	 * @return the iterator with the curves files object
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Iterator<ICurvesFile> getCurvesFiles() throws BusinessException;

	/**
	 * Gets a <code>ICurveFile</code> by name
	 * 
	 * @param name
	 *            of the curve file
	 * @return the curve file
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public ICurvesFile getCurvesFile(final String name) throws BusinessException;

	/**
	 * Gets the list of the <code>ICurve</code> associated to a channel node
	 * 
	 * @param node
	 *            the concrete node
	 * @return an iterator over the curves in the node
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Iterator<ICurve> getCurvesOfNode(final int node) throws BusinessException;

	/**
	 * Gets the list of curves determination with which the curve can be determinated
	 * 
	 * @return the curves for the determination
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Iterator<ICurve> getCurvesDetermination() throws BusinessException;

	/**
	 * Removes a curve that is the <code>id</code> at the given <code>node</code>
	 * 
	 * @param id
	 *            of the curve to be removed
	 * @param node
	 *            of the curve to be removed
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void removeCurve(final long id, final int node) throws BusinessException;

	/**
	 * Removes a curve that is the <code>id</code> at a node
	 * 
	 * @param id
	 *            of the curve to be removed
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void removeCurve(final long id) throws BusinessException;

	/**
	 * Removes all the curves from a node
	 * 
	 * @param node
	 *            to remove all the curves from
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void removeAllCurvesOfNode(final int node) throws BusinessException;

	/**
	 * Removes all the curves from all nodes
	 * 
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void removeAllCurves() throws BusinessException;

	/**
	 * Removes the curve with the given identifier
	 * 
	 * @param id
	 *            The identifier of the curve
	 */
	public void removeCurveDetermination(final long id) throws BusinessException;

	/**
	 * Remove all curves determination from the model
	 */
	public void removeAllCurvesDetermination() throws BusinessException;

	/**
	 * Removes a curve file that is the <code>name</code>
	 * 
	 * @param name
	 *            of the curve file to be removed
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void removeCurvesFile(final String name) throws BusinessException;

	/**
	 * Number of nodes
	 * 
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public int getNumberNodes() throws BusinessException;

	/**
	 * Get all the IDs from the curves
	 * 
	 * @return a list with all the IDs
	 */
	public List<String> getCurveIDs() throws BusinessException;

	/**
	 * Get all the IDs from the curves determination
	 * 
	 * @return a list with all the IDs
	 */
	public List<String> getCurveDeterminationIDs() throws BusinessException;

	/**
	 * Get all the IDs from the curves of a node
	 * 
	 * @return a list with all the IDs
	 */
	public List<String> getCurveIDsOfNode(final int node) throws BusinessException;
}
