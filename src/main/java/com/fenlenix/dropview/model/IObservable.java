package com.fenlenix.dropview.model;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * The obervable interface
 * 
 * 
 */
public interface IObservable {
	/**
	 * Notifies to the observers
	 * 
	 * @param arg
	 *            the object to send thru the notification
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void advise(final Object arg) throws BusinessException;

	/**
	 * Adds a new observer to the model
	 * 
	 * @param observer
	 *            to add to the observerd
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void addObserver(final IObserver observer) throws BusinessException;

	/**
	 * Removes an observer from the model
	 * 
	 * @param observer
	 *            to remove
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void removeObserver(final IObserver observer) throws BusinessException;
}
