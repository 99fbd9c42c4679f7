package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.device.DeviceState;

/**
 * Resumes a device that is paused.
 */
public class ResumeCommand extends AbstractCommand {

	private IDevice device;

	/**
	 * This is the constructor of the ResumeCommand
	 * 
	 * @param device
	 *            , the DEVICE.
	 */
	public ResumeCommand(final IDevice device) {
		this.device = device;
	}

	/**
	 * Only the PAUSE state is accepted; in any other state resume is not called and a
	 * BusinessException is thrown.
	 */
	public Object execute() throws BusinessException {
		// Controling that actually the potentiostat is paused. The resume
		// command can only be called on the pause state
		if (device.getState().equals(DeviceState.PAUSE)) {
			device.resume();
			return null;
		}
		// The potentiostat is running or stopped
		throw new BusinessException("The potentiostat is running or paused");
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
