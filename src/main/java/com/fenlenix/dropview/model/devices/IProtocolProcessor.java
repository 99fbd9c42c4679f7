package com.fenlenix.dropview.model.devices;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * This interface must be implemented by the classes which are responsible to process a protocol message and let the
 * device in an acceptable state
 */
public interface IProtocolProcessor
{

	/**
	 * Process the tokenized message and let the device in an acceptable state
	 * 
	 * @param message a string which represents the command to be executed by the device
	 * @throws BusinessException
	 */
	public void processMessage(String message) throws BusinessException;
}
