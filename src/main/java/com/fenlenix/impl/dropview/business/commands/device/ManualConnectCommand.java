/*
 * Connects to a device on a port chosen by the caller and returns a device object built from the
 * device's reply to a version request. The port given to the constructor both narrows the USB
 * serial lookup in DataStore and chooses which port to open. Unlike ConnectCommand, the serial
 * found by the lookup is kept. A BusinessException raised after connecting closes the connection
 * before it is rethrown.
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
public class ManualConnectCommand extends AbstractCommand {

	

	/**
	 * Port name compared against each USB device's mapped port during the lookup; null turns that
	 * filter off.
	 */
	private String selectedCom;



	public ManualConnectCommand(String selectedCom) {
		this.selectedCom = selectedCom;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute() throws BusinessException {
		// Get connection services
		IConnectionServices connectService = new ServicesFactoryImpl()
				.getConnectionServices();
		// Throws if several USB devices map to this port, or if no USB device and no Bluetooth
		// device matches. Otherwise the matching USB serial, or null, stays stored.
		DataStore.getInstance().readDeviceSerialNumber(selectedCom);

		// Connect
		connectService.connect(selectedCom);

		try {
			// Ask for version
			connectService.writeBytes("$V;".getBytes());
			Utils.sleep(100);

			String version = "";
			// Each available byte becomes one char, and only what arrived within the 100 ms wait
			// is read.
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
		try {

			// Fixed 5 s wait before draining the reply. An interrupt is logged and turned into a
			// BusinessException.
			Thread.sleep(5000);

		} catch (InterruptedException ex) {

			Register.getLogger().debug(ex.getMessage());
			throw new BusinessException(ex.getMessage());

		}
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
