package com.fenlenix.dropview.model.node;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.DeviceType;

/**
 * Defines the interface that a NodeManagementFactory must follow.
 */
public interface INodeManagementFactory
{

	/**
	 * Returns a NodeManagement for a specific DeviceType
	 * 
	 * @param deviceType the device type to get the corresponding node management
	 * @return a NodeManagement
	 * @throws BusinessException
	 */
	public INodeManagement getNodeManagement(DeviceType deviceType) throws BusinessException;
}
