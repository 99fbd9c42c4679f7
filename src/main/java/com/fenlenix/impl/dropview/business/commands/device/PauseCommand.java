/*
 * Pauses the device from execute and returns null. Unlike RunCommand and ResumeCommand, it checks
 * no device state first, so the pause call is sent in any state.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class PauseCommand extends AbstractCommand {

	private IDevice potentiostat;

	public PauseCommand(final IDevice potentiostat) {
		this.potentiostat = potentiostat;
	}

	public Object execute() throws BusinessException {
		potentiostat.pause();
		return null;
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

}
