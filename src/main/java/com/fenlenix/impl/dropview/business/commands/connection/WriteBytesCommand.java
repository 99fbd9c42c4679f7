package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class WriteBytesCommand.
 */
public class WriteBytesCommand extends AbstractCommand {

	/**
	 * Instantiates a new write bytes command.
	 * 
	 * @param connection
	 *            the connection
	 * @param data
	 *            the data
	 * @throws BusinessException
	 */
	public WriteBytesCommand(IConnection connection, byte[] data)
			throws BusinessException {
		// Only the connection is checked; data may be null and goes to writeBytes as given.
		if (connection == null) {
			throw new DisconnectException();
		}
		this.connection = connection;
		// The array is kept by reference, so changes the caller makes before execute are what get
		// written.
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		
		// Returns null; write failures reach the caller only as exceptions.
		connection.writeBytes(data);
		return null;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#redo()
	 */
	public void redo() throws BusinessException {
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#undo()
	 */
	public void undo() throws BusinessException {
	}

	/** The connection. */
	private IConnection connection;

	/** The data. */
	private byte[] data;
}
