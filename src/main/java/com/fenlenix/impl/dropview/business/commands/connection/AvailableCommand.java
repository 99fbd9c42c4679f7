package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class AvailableCommand.
 */
public class AvailableCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new available command.
	 *
	 * @param connection the connection
	 * @throws BusinessException the business exception
	 */
	public AvailableCommand(IConnection connection) throws BusinessException{
		// A missing connection is rejected when the command is built, with DisconnectException, so
		// execute never checks for null.
		if(connection==null){
			throw new DisconnectException();
		}
		this.connection=connection;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// Returns the connection's available() result boxed as an Object; callers must cast it.
		return connection.available();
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
