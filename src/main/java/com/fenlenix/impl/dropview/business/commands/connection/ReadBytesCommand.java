/*
 * Performs a single read on a connection supplied at construction and returns the result as is. A
 * null connection is refused up front with DisconnectException, so execute never has to check for
 * null.
 */
package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class ReadBytesCommand.
 */
public class ReadBytesCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new read bytes command.
	 *
	 * @param connection the connection
	 * @throws BusinessException 
	 */
	public ReadBytesCommand(IConnection connection) throws BusinessException {
		if (connection == null) {
			throw new DisconnectException();
		}
		this.connection = connection;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		Object data = null;
		try {
			data = connection.read();
		} catch (InterruptedException e) {
			// An interrupted read is logged at debug level and surfaces as a BusinessException;
			// only the message is carried over, not the original exception.
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
		// Whatever read produced is passed straight back, including null.
		return data;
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

}
