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
 * Connects on the port the user picked and returns a connected IDevice built from the reply to the
 * ID query.
 */
public class ManualConnectCommand extends AbstractCommand {

	/**
	 * The selected COM by the user
	 */
	private String selectedCom;

	public ManualConnectCommand(final String selectedCom) {
		this.selectedCom = selectedCom;
	}

	/**
	 * Unlike ConnectCommand, the stored serial number is only reset here, not read first. The ID
	 * is whatever arrives within 100 ms, and reading stops at the first moment nothing is
	 * available, so a slow reply gives a short or empty deviceID.
	 */
	@Override
    public Object execute() throws BusinessException {
	    
		// Recovering the connection services
		final IConnectionServices connectionServices = new ServicesFactoryImpl()
				.getConnectionServices();
		
		// Restarting the variable for the future needs
		DataStore.getInstance().resetDeviceSerialNumber();
		
		// Trying the connect
		connectionServices.connect(selectedCom);
		
		// Preparing the deviceID to send it to the device factory
		String deviceID = new String("");
		
		try {
			// Sending the $V command to get the firmware version
			connectionServices.writeBytes(new String("$V;").getBytes());

			// Sleeping 100 msecs
			Utils.sleep(100);
			
			// If we can read some data, then the connection has been done
			while (connectionServices.available() > 0) {
				// Getting the device ID using the inbuilt DROP-VIEW capacities
				deviceID += (char) connectionServices.readAByte();
			}
		} catch (BusinessException ex) {
			connectionServices.disconnect();
			throw ex;
		}
		
		// Preparing a String variable to get the module IDs
		String modules = new String("");
		
		// Preparing the development real connection
		try {
			
			// Creating the IDevice Object based on the deviceID and the modules string and connect 
			// to the current device
			final IDevice device = new DeviceFactoryImpl().getDevice(deviceID, modules);
			// This call is inside the try so that its failure, like a failed factory lookup, also
			// closes the port.
			device.connect();

			return device;

		} catch (BusinessException ex) {
			// Only BusinessException closes the port before being rethrown; any other exception
			// leaves the connection as it is.
			connectionServices.disconnect();
			throw ex;
		}				
	}

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}
	
	/**
	 * Method for activating the modules using the command $J1;
	 * @param connectionServices the connection services to use for the tranfer
	 * @throws BusinessException for managing the user exceptions
	 */
	private void activateModules(final IConnectionServices connectionServices) throws BusinessException {
		
		// Sending the command for activating the modules
		connectionServices.writeBytes(new String("$J1;").getBytes());
		
		// Sleeping a few time (5 seconds)
		try {
			Thread.sleep(5000);
		} catch (InterruptedException ex) {
			Register.getLogger().debug(ex.getMessage());
			throw new BusinessException(ex.getMessage());
		}
		
		// Reading the response (finally) to avoid conflicts
		while (connectionServices.available() > 0) {			
			// This drain runs after the 5 second wait, so the whole reply to $J1; is discarded
			// rather than mixed into the next read.
			connectionServices.readAByte();
		}
	}
	
	/**
	 * Method for getting the active modules using the command $VL;
	 * @param connectionServices the connection services to use for the tranfer
	 * @return the String with the active modules
	 * @throws BusinessException for managing the user exceptions
	 */
	private String getActiveNodes(final IConnectionServices connectionServices) throws BusinessException {
		// Preparing a String variable to get the module IDs
		String modules = new String("");
		
		// Sending the command to know the active nodes using the command $VL;
		connectionServices.writeBytes(new String("$VL;").getBytes());
		
		// Sleeping a few time (3 seconds)
		try {
			// The loop below stops as soon as nothing is available, so this wait decides how much
			// of the module list is read.
			Thread.sleep(3000);
		} catch (InterruptedException ex) {
			Register.getLogger().debug(ex.getMessage());
			// An interrupt during the wait surfaces as a BusinessException carrying its message.
			throw new BusinessException(ex.getMessage());
		}
		
		// Reading the response to know the active modules response
		while (connectionServices.available() > 0) {			
			modules += (char) connectionServices.readAByte();
		}
		
		return modules;
	}

}
