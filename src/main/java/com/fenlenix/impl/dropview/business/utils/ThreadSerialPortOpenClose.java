/*
 * Sends a single "$V;" command to a named serial port on its own thread: run opens the port, sets
 * 115200 baud, 8 data bits, 1 stop bit and no parity, writes the bytes, lowers RTS and closes the
 * port. A SerialPortException is only logged, so whoever starts the thread gets no error signal.
 */
package com.fenlenix.impl.dropview.business.utils;

import com.fenlenix.dropview.utils.Register;

import jssc.SerialPort;
import jssc.SerialPortException;

public class ThreadSerialPortOpenClose extends Thread {

	private String portName;

	public ThreadSerialPortOpenClose(String portName) {
		this.portName = portName;
	}

	@Override
	public void run() {
		try {

			Register.getLogger().debug("Opening port " + portName + "...");

			SerialPort serialPort = new SerialPort(portName);
			serialPort.openPort();
			try {
			serialPort.setParams(SerialPort.BAUDRATE_115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

			Register.getLogger().debug("Port " + portName + " is open");

			serialPort.writeBytes("$V;".getBytes());

			Register.getLogger().debug("Closing port " + portName + "...");
			serialPort.setRTS(false);
			} finally {
				// Once openPort has succeeded, this close runs even if setting parameters, writing
				// or lowering RTS throws.
				serialPort.closePort();
			}
			Register.getLogger().debug("Closed port " + portName);

		} catch (SerialPortException e) {
			Register.getLogger().debug(e.getMessage());
		}
	}
}
