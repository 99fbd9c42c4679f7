package com.fenlenix.impl.dropview.model.device;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * This is a class of utilities with methods of some devices
 * 
 * 
 */
public class DeviceUtils {
	

	/**
	 * Find what type of potentiostat is connected
	 * 
	 * @param deviceID
	 *            This is the potentiostat id
	 * @param activeNodes
	 *            This is the string of active nodes
	 * @return return a type of potentiostat
	 * 
	 * @throws BusinessException
	 *             This is a business exception
	 */
	public static DeviceType findPotentiostatType(String deviceID, String activeNodes)
			throws BusinessException {

		DeviceType deviceType = null;
		// Lowercasing makes every match case-insensitive. A null id throws a NullPointerException.
		deviceID = deviceID.toLowerCase();
		// Split the active nodes by line
		String[] nodes = activeNodes.split("\r\n");
		// Check any type in received message
		for (DeviceType d : DeviceType.values())
			if (deviceID.contains(d.getTypeName().toLowerCase())) {
				deviceType = d; break;
			}
		
		// These checks run after the loop and override it. "stat8000p" is tested last because it
		// also contains "stat8000".
		if (deviceID.contains("ecl"))
			deviceType = DeviceType.USTATECL;
		
		if (deviceID.contains("stat8000")) {
			// The factory reads line 9 of the node list for these types, so fewer than 10 lines
			// are rejected here.
			if(nodes.length < 10)
				throw new BusinessException("Connection error");
			deviceType = DeviceType.MULTISTAT;
		}
		
		if (deviceID.contains("stat8000p")) {
			if(nodes.length < 10)
				throw new BusinessException("Connection error");
			deviceType = DeviceType.MULTISTATP;
		}
			
		// If not correspond, throw exception
		if (deviceType == null)
			throw new BusinessException("Not valid potentiostat id");
		return deviceType;

	}
}
