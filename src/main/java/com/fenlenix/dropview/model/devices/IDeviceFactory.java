package com.fenlenix.dropview.model.devices;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Defines the interface a DeviceFactory must follow
 */
public interface IDeviceFactory
{

	/**
	 * Returns a class that implements the IDevice interface
	 * 
	 * @param deviceID the id of the device to talk with
	 * @param portID the id of the port of the device to talk with
	 * @return a device
	 * @see IDevice
	 */
	public IDevice getDevice(String deviceID, String portID) throws BusinessException;
}
