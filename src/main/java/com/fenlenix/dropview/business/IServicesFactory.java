package com.fenlenix.dropview.business;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Interface to the services factory
 * 
 * 
 */
public interface IServicesFactory {
	/**
	 * Gets the Nodes services
	 * 
	 * @return the nodes services
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public INodesServices getNodesServices() throws BusinessException;

	/**
	 * Gets the PI Command services
	 * 
	 * @return the PI command services
	 */
	public ICommandServices getCommandServices();

	/**
	 * Gets the device services
	 * 
	 * @return the device services
	 */
	public IDeviceServices getDeviceServices();

	/**
	 * Gets curves services
	 * 
	 * @return the curves services
	 */
	public ICurvesServices getCurvesServices();

}
