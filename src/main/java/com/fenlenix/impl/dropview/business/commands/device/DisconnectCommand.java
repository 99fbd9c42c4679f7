/*
 * Disconnects a device and the connection services together, after logging the current thread's
 * stack trace at debug level. It acts only when a device is given and the connection services
 * report a connection. In that case it disconnects the device, then the connection services, then
 * resets the NodesServicesImpl instance, in that order.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.NodesServicesImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class DisconnectCommand extends AbstractCommand {

	private IDevice device;

	public DisconnectCommand(IDevice device) {
		this.device = device;
	}

	public Object execute() throws BusinessException {
		Register.getLogger().debug("DisconnectCommand STACK TRACE");
		// Each stack frame is logged as its own debug line, recording the call path that asked for
		// the disconnect.
		for (StackTraceElement elem : Thread.currentThread().getStackTrace()) {
    	Register.getLogger().debug(elem.toString());
		}
		if (device != null
				&& new ServicesFactoryImpl().getConnectionServices().isConnected()) {

			device.disconnect();
			new ServicesFactoryImpl().getConnectionServices().disconnect();
			// Because the reset comes last, it happens only after both disconnect calls have
			// returned without throwing.
			NodesServicesImpl.resetInstance();
			return null;
		}

		// Reached when the device is null or no connection is open; the message is the localized
		// "disconnecteddevice" text.
		throw new BusinessException(PersistenceUtils.getInstance().getMessages()
				.getString("disconnecteddevice"));

	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
