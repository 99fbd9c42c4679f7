/*
 * Returns the device's battery level from execute as an Object. It checks neither the device state
 * nor whether HasBatteryCommand reports a battery.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class GetBatteryLevelCommand extends AbstractCommand {

	private IDevice potentiostat;

	public GetBatteryLevelCommand(final IDevice potentiostat) {
		this.potentiostat = potentiostat;
	}

	public Object execute() throws BusinessException {
		return potentiostat.getBatteryLevel();
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
