package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * Returns the device's current state, the value that the run, deferred run and resume commands
 * compare against.
 */
public class GetStateCommand extends AbstractCommand {

	private IDevice device;

	/**
	 * This is the get state Command
	 * 
	 * @param device,
	 *            the device where we send the state command
	 * @throws BusinessException 
	 */
	public GetStateCommand(final IDevice device) throws BusinessException {
		// Null is rejected at construction, so execute always has a device.
		if ( device == null)
			throw new BusinessException ("The device is null");
		this.device = device;
	}

	public Object execute() throws BusinessException {
		return device.getState();
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
