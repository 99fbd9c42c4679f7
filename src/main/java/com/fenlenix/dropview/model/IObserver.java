package com.fenlenix.dropview.model;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * The observer interface
 * 
 */
public interface IObserver {
	/**
	 * Receives a notification from an observed object
	 * 
	 * @param pObserved
	 *            the observerable object
	 * @param pObject
	 *            the object to send thru the notification
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void update(final Object pObserved, final Object pObject) throws BusinessException;
}
