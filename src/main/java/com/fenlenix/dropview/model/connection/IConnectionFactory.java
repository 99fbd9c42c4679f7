package com.fenlenix.dropview.model.connection;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.connection.ConnectionType;

/**
 * Maps a ConnectionType to the IConnection that serves it; may throw BusinessException.
 */
public interface IConnectionFactory
{

	/**
	 * Returns a class that implements the IConnection interface
	 * 
	 * @param type the connection type
	 * @return a connection to be used
	 */
	public IConnection getConnection(ConnectionType type) throws BusinessException;
}
