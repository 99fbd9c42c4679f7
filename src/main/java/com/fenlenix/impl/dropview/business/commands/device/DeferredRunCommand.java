package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.device.DeviceState;

/**
 * Starts a deferred run on the potentiostat, allowed only from the STOP state.
 */
public class DeferredRunCommand extends AbstractCommand {

	private IDevice potentiostat;

	public DeferredRunCommand(final IDevice potentiostat) {
		this.potentiostat = potentiostat;
	}

	/**
	 * Any state other than STOP, running or paused, is refused with a BusinessException and the
	 * device is left untouched.
	 */
	public Object execute() throws BusinessException {

		// Controling that actually the potentiostat is stoped. The run and 
		// depferred run can't be called if the potentiostat is still running.
		if (potentiostat.getState().equals(DeviceState.STOP)) {
			potentiostat.deferredRun();
			return null;
		}

		// The potentiostat is running or paused
		throw new BusinessException("The potentiostat is running or paused");
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

}
