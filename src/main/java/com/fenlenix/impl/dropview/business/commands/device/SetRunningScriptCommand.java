/*
 * Wraps one device call as a command. The constructor captures a device and a flag, and execute
 * passes that flag to the device's running-script setter and returns null.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class SetRunningScriptCommand extends AbstractCommand {

	private IDevice device;
	private boolean value;
	
	public SetRunningScriptCommand(IDevice device, boolean value) {
		this.device = device;
		this.value = value;
	}
	
	@Override
	public Object execute() throws BusinessException {
		
		// No null check is made on device, so a null given to the constructor surfaces here as a
		// NullPointerException.
		device.setRunningScript(value);
		
		return null;
		
	}

	
	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
