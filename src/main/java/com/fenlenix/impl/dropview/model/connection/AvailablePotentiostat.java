package com.fenlenix.impl.dropview.model.connection;

/**
 * A serial port where a potentiostat answered the identification command, with the name it gave.
 */
public class AvailablePotentiostat {

	private final String port;
	private final String name;

	/**
	 * @param port
	 *            name of the serial port
	 * @param name
	 *            name of the potentiostat found there
	 */
	public AvailablePotentiostat(String port, String name) {
		this.port = port;
		this.name = name;
	}

	/**
	 * @return the name of the serial port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * @return the name of the potentiostat
	 */
	public String getName() {
		return name;
	}
}
