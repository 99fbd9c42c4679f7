/*
 * Collects a device's four version strings into a new list and returns that list from execute. The
 * device's own state is not changed.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

public class GetVersionsCommand extends AbstractCommand {
	private IDevice device;

	public GetVersionsCommand(IDevice device) {
		this.device = device;
	}

	public Object execute() throws BusinessException {
		// The order of the add calls fixes the positions: 0 main board hardware, 1 main board
		// firmware, 2 modules hardware, 3 modules firmware. A null from any getter is stored as a
		// null element.
		final List<String> deviceVersions = new ArrayList<String>();

		deviceVersions.add(device.getMainBoardHardwareVersion());
		deviceVersions.add(device.getMainBoardFirmwareVersion());
		deviceVersions.add(device.getModulesHardwareVersion());
		deviceVersions.add(device.getModulesFirmwareVersion());

		return deviceVersions;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
