package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * Returns the serial number of a device.
 */
public class GetSerialNumberCommand extends AbstractCommand {

	private IDevice device;

	/**
	 * This is the get serial number Command
	 * 
	 * @param device,
	 *            the device where we send the get serial number command
	 */
	public GetSerialNumberCommand(final IDevice device) {
		this.device = device;
	}

	public Object execute() throws BusinessException {
		// Unlike the state and type commands, null is accepted at construction and only rejected
		// when the command runs.
		if (device == null)
			throw new BusinessException("The device is null");

		// we call to the device get serial number method and return the
		// serial number
		return device.getSerialNumber();
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
