/*
 * Registers an observer on a device. It implements ICommand directly instead of extending
 * AbstractCommand.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;

public class AddObserverCommand implements ICommand {

	private IDevice device;

	private IObserver observer;

	public AddObserverCommand(IDevice device, IObserver observer) {
		this.device = device;
		this.observer = observer;
	}

	public Object execute() throws BusinessException {

		// A null device makes execute a no-op that still returns null instead of failing. The
		// observer is passed on unchecked.
		if (device != null)
			device.addObserver(observer);

		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
