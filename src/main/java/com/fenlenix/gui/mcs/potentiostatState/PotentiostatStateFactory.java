/*
 * Builds the state object for the connected potentiostat. It first asks a fresh device-services
 * instance whether a device is connected, then switches on the reported device type to pick the
 * matching IPotentiostatState implementation. Single-node devices get an object holding one node,
 * while both multi-node types get an array sized from the device's reported node count. A missing
 * connection and any unlisted type both end in the same logged BusinessException, so a returned
 * state is never null.
 */
package com.fenlenix.gui.mcs.potentiostatState;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

/**
 * Factory of PotentiostatState. You can simple create the potentiostatState depending
 * on the protcol connected.
 *
 */
public class PotentiostatStateFactory
{

	/**
	* Creates a PotentiostatState. Depending on the type of the connected device
	* this method creates the matching PotentiostatState 
	*
	* @return A concrete implementation of IPotentiostatState
	* @throws BusinessException
	*/
	public static IPotentiostatState createPotentiostatState()
			throws BusinessException
	{
		IDeviceServices getDeviceService = new ServicesFactoryImpl().getDeviceServices();
		// The connection check runs before the switch, so the device type and node count are only
		// read once a connection is confirmed.
		if (!getDeviceService.isConnected())
		{
			Register.getLogger().debug("Error creating the potentiostat state to the script");
			throw new BusinessException("Error in the scripts. Potentiostat not connected.");
		}
		
		IPotentiostatState iPotentiostatState = null;
		switch (getDeviceService.getDeviceType())
		{
		case USTAT300:
			Register.getLogger().debug("Create PotentiostatStateUstat300");
			iPotentiostatState = new PotentiostatStateUStat300();
			break;
			
		case USTATECL:
			Register.getLogger().debug("Create PotentiostatStateUstatECL");
			iPotentiostatState = new PotentiostatStateUStatECL();
			break;
			
		case USTAT400:
			Register.getLogger().debug("Create PotentiostatStateUstat400");
			iPotentiostatState = new PotentiostatStateUStat400();
			break;
			
		// MULTISTATP and MULTISTAT share one implementation and differ only in the log text.
		case MULTISTATP:
			Register.getLogger().debug("Create PotentiostatStateMultiStatP");
			iPotentiostatState = new PotentiostatStateMultiStat(getDeviceService.getNumberNodes());
			break;
			
		case MULTISTAT:
			Register.getLogger().debug("Create PotentiostatStateMultiStat");
			iPotentiostatState = new PotentiostatStateMultiStat(getDeviceService.getNumberNodes());
			break;
		// Any device type not listed above lands here and gets the same message as a disconnected
		// device.
		default:
			Register.getLogger().debug("Error creating the potentiostat state to the script");
			throw new BusinessException("Error in the scripts. Potentiostat not connected.");
			
		}
		
		return iPotentiostatState;
	}
}
