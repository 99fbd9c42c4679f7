package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.device.DeviceState;

/**
 * Starts a run on the potentiostat, permitted only when it is in STOP.
 */
public class RunCommand extends AbstractCommand {

	private IDevice potentiostat;

	/**
	 * This is the constructor of the RunCommand
	 * 
	 * @param potentiostat
	 *            , the potentiostat.
	 */
	public RunCommand(final IDevice potentiostat) {
		this.potentiostat = potentiostat;
	}

	/**
	 * Uses the same STOP check as DeferredRunCommand; in any other state run is never sent and a
	 * BusinessException is thrown.
	 */
	public Object execute() throws BusinessException {

		// Controling that actually the potentiostat is stoped. The run and 
		// depferred run can't be called if the potentiostat is still running.
		if (potentiostat.getState().equals(DeviceState.STOP)) {
			potentiostat.run();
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
