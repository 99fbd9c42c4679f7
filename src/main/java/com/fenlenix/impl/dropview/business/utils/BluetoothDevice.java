package com.fenlenix.impl.dropview.business.utils;

/**
 * A device paired with the computer by Bluetooth: its name, its ID (the end of its registry key,
 * its address) and the serial port it is reached through.
 */
public class BluetoothDevice {

	private final String name;
	private final String id;
	private String portName;

	/**
	 * @param name
	 *            name of the device
	 * @param id
	 *            ID of the device
	 * @param portName
	 *            serial port of the device, null while it is not known
	 */
	public BluetoothDevice(String name, String id, String portName) {
		this.name = name;
		this.id = id;
		this.portName = portName;
	}

	/**
	 * @return the name of the device
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the ID of the device
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param portName
	 *            the serial port of the device
	 */
	public void setPortName(String portName) {
		this.portName = portName;
	}
}
