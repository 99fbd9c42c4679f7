package com.ftdi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FTDI USB driver's device class (the driver is served by no package registry).
 * It lists the USB devices named by a setting instead of asking a driver: the system property
 * <code>ftdi.serials</code> or, when that is unset, the environment variable
 * <code>FTDI_SERIALS</code>, a comma-separated list of serial numbers, e.g.
 * <code>-Dftdi.serials=UST400A1</code>. When neither is set no device is connected.
 */
public class FTDevice {

	private final String serialNumber;

	private FTDevice(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Lists the connected FTDI devices.
	 * 
	 * @return one device for each serial number of the setting, none when it is unset
	 * @throws FTD2XXException
	 *             declared as for a driver failure, which the stand-in never has
	 */
	public static FTDevice[] getDevices() throws FTD2XXException {
		String setting = System.getProperty("ftdi.serials", System.getenv("FTDI_SERIALS"));
		List<FTDevice> devices = new ArrayList<FTDevice>();
		if (setting != null) {
			for (String serial : setting.split(",")) {
				if (!serial.trim().isEmpty()) {
					devices.add(new FTDevice(serial.trim()));
				}
			}
		}
		return devices.toArray(new FTDevice[0]);
	}

	/**
	 * @return the serial number of the device
	 */
	public String getDevSerialNumber() {
		return serialNumber;
	}
}
