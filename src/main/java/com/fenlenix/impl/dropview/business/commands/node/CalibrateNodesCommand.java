/*
 * Holds a device for a calibration command that implements ICommand directly instead of extending
 * AbstractCommand. Its execute returns null without calling the device.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;

public class CalibrateNodesCommand implements ICommand {

	private IDevice device;

	public CalibrateNodesCommand(IDevice device) {
		this.device = device;
	}

	@Override
	public Object execute() throws BusinessException {
		return null;
	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

}
