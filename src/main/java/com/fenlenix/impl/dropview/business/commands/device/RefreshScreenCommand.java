/*
 * Asks the device to refresh its screen and returns null. execute adds no state or null check of
 * its own, so any exception comes from the device call itself.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class RefreshScreenCommand extends AbstractCommand {

	private IDevice device;

	public RefreshScreenCommand(final IDevice device) {
		this.device = device;
	}

	public Object execute() throws BusinessException {

		device.refreshScreen();
		
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
