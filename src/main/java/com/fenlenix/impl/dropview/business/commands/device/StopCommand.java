/*
 * Stops a device through a command object. Before calling stop, execute writes the current call
 * stack to the debug log, then returns null.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StopCommand extends AbstractCommand {

	private IDevice potentiostat;

	public StopCommand(IDevice potentiostat) {
		this.potentiostat = potentiostat;
	}

	@Override
	public Object execute() throws BusinessException {
		
		// Log the current call stack before stopping
		try {
			Register.getLogger().debug("DisconnectCommand STACK TRACE");
			// Throwing and catching a fresh exception captures the current thread's stack. With
			// the empty message, only the frame list carries information.
			throw new RuntimeException("");
		
		} catch (Exception e) {
			// The trace is rendered into a String through a PrintWriter over a StringWriter, so
			// the logger gets it as a single debug message.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Register.getLogger().debug(sw.toString());
		}

		
		// The exception thrown above is caught, so it does not keep control from reaching this
		// call. Any exception from stop itself propagates to the caller.
		potentiostat.stop();
		return null;
	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

}
