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
 * Opens the connection, queries the device for its ID and returns a connected IDevice built from
 * the reply.
 */
public class ConnectCommand extends AbstractCommand {

	/**
	 * The stored serial number is read before it is reset, and the ID query is sent only after
	 * connect(). The ID is whatever arrives within the 100 ms wait, and reading stops at the first
	 * moment nothing is available, so a slow device gives a short or empty deviceID.
	 */
	@Override
    public Object execute() throws BusinessException {
	    
		// Recovering the connection services
		final IConnectionServices connectionServices = new ServicesFactoryImpl()
				.getConnectionServices();
		
		// First, reading the device serial number from data store
		DataStore.getInstance().readDeviceSerialNumber();
		
		// Restarting the variable for the future needs
		DataStore.getInstance().resetDeviceSerialNumber();
		
		// Trying the connect
		connectionServices.connect();
		
		// Preparing the deviceID to send it to the device factory
		String deviceID = new String("");
		
		try {
			// Sending the $V command to get the firmware version
			connectionServices.writeBytes(new String("$V;").getBytes());

			// Sleeping 100 msecs
			Utils.sleep(100);
			
			// If we can read some data, then the connection has been done
			while (connectionServices.available() > 0) {
				// Getting the device ID using the built in feature to return the firmware version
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
			// Only BusinessException is handled: the port is closed before rethrowing so the
			// connection does not stay open after a failed attempt.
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
	 * @param connectionServices the connection services to use for the transfer
	 * @throws BusinessException for managing the users errors
	 */
	private void activateModules(final IConnectionServices connectionServices) throws BusinessException {
		
		// Sending the command for activating the modules
		connectionServices.writeBytes(new String("$J1;").getBytes());
		
		// Reading the response (finally) to avoid conflicts
		while (connectionServices.available() > 0) {			
			// Drains the reply to $J1; so its bytes are not read as part of a later response;
			// there is no wait, so only bytes already arrived are removed.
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
			// The fixed wait lets the whole module list arrive, since the loop below stops as soon
			// as nothing is available.
			Thread.sleep(3000);
		} catch (InterruptedException ex) {
			Register.getLogger().debug(ex.getMessage());
			// An interrupt during the wait ends the query as a BusinessException carrying its
			// message.
			throw new BusinessException(ex.getMessage());
		}
		
		// Reading the response to know the active modules response
		while (connectionServices.available() > 0) {			
			modules += (char) connectionServices.readAByte();
		}
		
		return modules;
	}
}
