/*
 * Asks the device whether it has a battery and returns the answer from execute as an Object. It
 * runs no state check first.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class HasBatteryCommand extends AbstractCommand {

	private IDevice potentiostat;

	public HasBatteryCommand(final IDevice potentiostat) {
		this.potentiostat = potentiostat;
	}

	public Object execute() throws BusinessException {
		return potentiostat.hasBattery();
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
