/*
 * Unregisters an observer from a device, the reverse of AddObserverCommand. Like that command, it
 * implements ICommand directly.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;

public class RemoveObserverCommand implements ICommand {

	private IDevice device;

	private IObserver observer;

	public RemoveObserverCommand(IDevice device, IObserver observer) {
		this.device = device;
		this.observer = observer;
	}

	public Object execute() throws BusinessException {

		// A null device is skipped and execute still returns null, so a missing device does not
		// make this command fail.
		if (device != null)
			device.removeObserver(observer);

		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
