package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * Returns the device type of the device given at construction.
 */
public class GetDeviceTypeCommand extends AbstractCommand {

	private IDevice device;

	/**
	 * This is the get device type Command
	 * 
	 * @param device,
	 *            the device where we send the get device type command
	 * @throws BusinessException 
	 */
	public GetDeviceTypeCommand(final IDevice device) throws BusinessException {
		// Null is rejected here rather than in execute, so a constructed command always holds a
		// device.
		if ( device == null)
			throw new BusinessException ("The potentiostat is null");
		
		// Setting the device
		this.device = device;
	}

	public Object execute() throws BusinessException {
		// we call to the device get device type method and return the
		// device type
		return device.getDeviceType();
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

}
