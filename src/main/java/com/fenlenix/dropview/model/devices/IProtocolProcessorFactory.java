package com.fenlenix.dropview.model.devices;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.DeviceType;

/**
 * Picks the IProtocolProcessor for a DeviceType; may throw BusinessException.
 */
public interface IProtocolProcessorFactory
{

	/**
	 * Returns a ProtocolProcessor
	 * 
	 * @param deviceType the {@link DeviceType}
	 * @return a IProtocolProcessor
	 */
	public IProtocolProcessor getProtocolProcessor(DeviceType deviceType) throws BusinessException;
}
