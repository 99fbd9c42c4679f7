/*
 * Builds the potentiostat state that scripts use, chosen from the device that is connected. It
 * first asks the device services whether a device is connected, then switches on the device type.
 * Single-channel types get a state with one node, while both multi-channel types get an array
 * state sized from the device's node count. Every path either returns a new state or throws
 * BusinessException, so callers never receive null.
 */
package com.fenlenix.gui.scripts.potentiostatState;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

public class PotentiostatStateFactory {
	
	public static IPotentiostatState createPotentiostatState() throws BusinessException {
		
		// A new services factory is built on each call, and the same services object answers the
		// connection, type and node-count queries below.
		IDeviceServices deviceServices = (new ServicesFactoryImpl()).getDeviceServices(); 
		
		// The connection is checked before the device type is read, so a disconnected device never
		// reaches the switch.
		if (!deviceServices.isConnected()) {
			Register.getLogger().debug("Error creating the potentiostat state to the script");
			throw new BusinessException("Error in the scripts. Potentiostat not connected.");
		}
		
		IPotentiostatState potentiostatState = null;
        switch (deviceServices.getDeviceType()) {
            case USTAT300:
            	Register.getLogger().debug("Create PotentiostatStateUstat300");
            	potentiostatState = new PotentiostatStateUStat300();
                break;
    	    case USTATECL:
    	    	Register.getLogger().debug("Create PotentiostatStateUstatECL");
            	potentiostatState = new PotentiostatStateUStatECL();
                break;
    	    case USTAT400:
    	    	Register.getLogger().debug("Create PotentiostatStateUstat400");
            	potentiostatState = new PotentiostatStateUStat400();
                break;
            // MULTISTATP and MULTISTAT build the same class, and the node count is read at
            // creation time.
            case MULTISTATP:
            	Register.getLogger().debug("Create PotentiostatStateMultiStatP");
            	potentiostatState = new PotentiostatStateMultiStat(deviceServices.getNumberNodes());
                break;
            case MULTISTAT:
            	Register.getLogger().debug("Create PotentiostatStateMultiStat");
            	potentiostatState = new PotentiostatStateMultiStat(deviceServices.getNumberNodes());
                break;
            // Any type not listed ends here with the same message as the disconnected case.
            default:
            	Register.getLogger().debug("Error creating the potentiostat state to the script");
            	throw new BusinessException("Error in the scripts. Potentiostat not connected.");
        }
		return potentiostatState;
	}
	
	


}
