package com.fenlenix.dropview.business;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.connection.ConnectionType;

import java.util.List;

/**
 * The interface with the methods to open a connection and communicate
 * bidirectionally
 * 
 * 
 */
public interface IConnectionServices {
	/**
	 * Tries to open a connection
	 * 
	 * @throws BusinessException
	 *             exception with the connection possible errors
	 */
	public void connect() throws BusinessException;

	/**
	 * Tries to open a connection using the port param
	 * 
	 * @param port
	 *            the port in which open the connection
	 * 
	 * @throws BusinessException
	 *             exception with the connection possible errors
	 */
	public void connect(final String port) throws BusinessException;

	/**
	 * Close the connection
	 * 
	 * @throws BusinessException
	 *             exception with the possible errors closing
	 */
	public void disconnect() throws BusinessException;

	/**
	 * Writes the <code>bytes</code> to the connection
	 * 
	 * @param bytes
	 *            the bytes to write
	 * 
	 * @throws BusinessException
	 *             exception with the errors writing
	 */
	public void writeBytes(final byte[] bytes) throws BusinessException;

	/**
	 * Reads the bytes from the connection
	 * 
	 * @return the read bytes
	 * @throws BusinessException
	 *             exception with the errors reading
	 */
	public byte[] readBytes() throws BusinessException;

	/**
	 * Reads a byte from the connection
	 * 
	 * @return the read byte
	 * @throws BusinessException
	 *             exception with the errors reading
	 */
	public byte readAByte() throws BusinessException;

	/**
	 * Gets all the names of the available serial ports
	 * 
	 * @return the names of the serial ports in the hosted system
	 * @throws BusinessException
	 *             when there are no serial port available
	 */
	public List<String> getAvailablePorts() throws BusinessException;

	/**
	 * Flushes the bytes buffered to be sent to the device
	 * 
	 * @throws BusinessException
	 */
	public void flushOutputBuffer() throws BusinessException;

	/**
	 * Clears the input buffer
	 * 
	 * @throws BusinessException
	 */
	public void clearInputBuffer() throws BusinessException;

	/**
	 * Returns the type of the connection
	 * 
	 * @return the connection type
	 * @throws BusinessException
	 */
	public ConnectionType getConnectionType() throws BusinessException;

	/**
	 * Returns if there is a device and the connection is open
	 * 
	 * @return whether the connection is open
	 * @throws BusinessException
	 */
	public Boolean isConnected() throws BusinessException;

	/**
	 * Returns how many bytes are ready to be read from the connection
	 * 
	 * @return the number of available bytes to read
	 * @throws BusinessException
	 */
	public int available() throws BusinessException;

	/**
	 * Gets connection object
	 * 
	 * @return the connection
	 * @throws BusinessException
	 */
	public IConnection getConnection() throws BusinessException;
}
