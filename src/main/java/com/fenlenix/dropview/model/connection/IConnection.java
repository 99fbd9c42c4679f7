package com.fenlenix.dropview.model.connection;

import com.fenlenix.dropview.model.IObservable;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.connection.AvailablePotentiostat;
import com.fenlenix.impl.dropview.model.connection.ConnectionType;

import java.util.List;

/**
 * Defines the interface all connections must have to talk with the device.
 */
public interface IConnection extends IObservable
{

	/**
	 * Opens the physical connection with the device.
	 * 
	 * @return true if the connection has been successfully opened, false otherwise
	 * @throws BusinessException
	 */
	public boolean open() throws BusinessException;

	/**
	 * Closes the established connection with the device.
	 * 
	 * @throws BusinessException
	 */
	public void close() throws BusinessException;

	/**
	 * Writes a stream of bytes to a physical connection.
	 * 
	 * @param data a byte array to be sent.
	 * @throws BusinessException
	 */
	public void writeBytes(byte[] data) throws BusinessException;

	/**
	 * Writes a string of bytes to a physical connection.
	 * 
	 * @param data a String data to be sent.
	 * @throws BusinessException
	 */
	public void writeString(String data) throws BusinessException;

	/**
	 * Returns the information that the device has sent as a byte array, null if no data has been received.
	 * The method will wait, or idle, till the information arrives.
	 * 
	 * @return data received from the device as a byte array
	 * @throws InterruptedException
	 */
	public byte[] read() throws InterruptedException;

	/**
	 * Returns one byte of the information that the device has sent.
	 * The method will wait, or idle, till the information arrives.
	 * 
	 * @return data received from the device as a byte
	 * @throws InterruptedException
	 */
	public byte readAByte() throws InterruptedException;

	/**
	 * Clears the input buffer
	 */
	public void clearInputBuffer();

	/**
	 * Flushes the output buffer
	 * 
	 * @throws BusinessException
	 */
	public void flushOutputBuffer() throws BusinessException;

	/**
	 * Returns true if the connection is opened, false otherwise
	 * 
	 * @return true if the connection is opened, false otherwise
	 */
	public boolean isOpen();

	/**
	 * Returns the number of bytes available in the input buffer
	 * 
	 * @return the number of bytes available in the input buffer
	 */
	public int available();

	/**
	 * Returns the list of available connection ports
	 * 
	 * @return a List of Strings
	 */
	public List<String> getPortsList();

	/**
	 * Returns the list of detected Potentiostat in the available connection ports
	 * 
	 * @return a List of <code>AvailablePotentiostat</code>
	 */
	public List<AvailablePotentiostat> getAvailablePotentiostatList();

	/**
	 * Opens the physical specified connection with the device.
	 * 
	 * @param portName
	 * @return true if the connection has been successfully opened, false otherwise
	 * @throws BusinessException
	 */
	public boolean open(String portName) throws BusinessException;

	/**
	 * Returns the connection type
	 * 
	 * @return the connection type
	 */
	public ConnectionType getConnectionType();
}
