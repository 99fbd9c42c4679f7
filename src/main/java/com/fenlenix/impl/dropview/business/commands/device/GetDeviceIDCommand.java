package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * Returns the device ID. A null device is accepted by the constructor and only fails when execute
 * calls getDeviceID.
 */
public class GetDeviceIDCommand extends AbstractCommand {

	private IDevice device;

	/**
	 * This is the get device ID Command
	 * 
	 * @param device,
	 *            the device where we send the get device ID command
	 */

	public GetDeviceIDCommand(final IDevice device) {
		this.device = device;
	}

	public Object execute() throws BusinessException {
		// we call to the device get device ID method and return the
		// device ID
		return device.getDeviceID();
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
