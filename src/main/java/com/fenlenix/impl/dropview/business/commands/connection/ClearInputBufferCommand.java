package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class ClearInputBufferCommand.
 */
public class ClearInputBufferCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new clear input buffer command.
	 *
	 * @param connection the connection
	 * @throws BusinessException 
	 */
	public ClearInputBufferCommand(IConnection connection) throws BusinessException{
		// Fails at construction with DisconnectException so execute can rely on a non-null
		// connection.
		if(connection==null){
			throw new DisconnectException();
		}
		this.connection=connection;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// Returns null; callers learn of failure only through an exception from the connection.
		connection.clearInputBuffer();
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

}
