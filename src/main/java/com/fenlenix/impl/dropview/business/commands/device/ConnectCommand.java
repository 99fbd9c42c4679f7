/*
 * Opens a connection on the default port and returns a device object built from the device's reply
 * to a version request. execute first runs the serial-number lookup in DataStore, which throws if
 * no device matches or if more than one USB device matches. It then clears the stored serial,
 * connects, sends the version request and hands the reply to DeviceFactoryImpl. Any
 * BusinessException raised after connecting closes the connection before it is rethrown.
 */
package com.fenlenix.impl.dropview.business.commands.device;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.model.devices.IDevice;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.device.DeviceFactoryImpl;

/**
 * This class manages connection to devices.
 */
public class ConnectCommand extends AbstractCommand {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute() throws BusinessException {
		// Get connection services
		IConnectionServices connectService = new ServicesFactoryImpl()
				.getConnectionServices();
		// Passing null applies no port filter, so two matching USB devices make this throw. The
		// serial it stores is cleared again on the next line.
		DataStore.getInstance().readDeviceSerialNumber(null);

		DataStore.getInstance().resetDeviceSerialNumber();

		// Connect
		connectService.connect();

		try {
			// Ask for version
			connectService.writeBytes("$V;".getBytes());
			Utils.sleep(100);

			// Each available byte becomes one char, so bytes arriving after the 100 ms wait are
			// not part of the version.
			String version = "";
			while (connectService.available() > 0) {
				int aByte = connectService.readAByte();
				version += (char) aByte;
			}

			String active_modules = "";
			// Get a device (depends on type of device)
			IDevice device = new DeviceFactoryImpl().getDevice(version,
					active_modules);
			device.connect();
			return device;

		} catch (BusinessException e) {
			// Disconnecting means a failed identification or device.connect() does not leave the
			// port open. A failure inside connect() itself happens before this try and is not
			// handled here.
			connectService.disconnect();
			throw e;
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void redo() throws BusinessException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void undo() throws BusinessException {
	}

	// Private methods:
	private void activateModules(IConnectionServices connectService)
			throws BusinessException {
		connectService.writeBytes("$J1;".getBytes()); // FIXME BAD PROTOCOL
														// (should read ACK)
		while (connectService.available() > 0) {
			// Take response:
			connectService.readAByte();
		}
	}

	private String getActiveNodes(IConnectionServices connectService)
			throws BusinessException {

		String active_modules = "";
		connectService.writeBytes("$VL;".getBytes());
		try {

			Thread.sleep(3000);

		} catch (InterruptedException ex) {

			Register.getLogger().debug(ex.getMessage());

			throw new BusinessException(ex.getMessage());

		}
		while (connectService.available() > 0) {
			// Take response:
			int aByte = connectService.readAByte();
			active_modules += (char) aByte;

		}
		return active_modules;

	}

}
