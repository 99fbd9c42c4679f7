package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class FlushOutputBufferCommand.
 */
public class FlushOutputBufferCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new flush output buffer command.
	 *
	 * @param connection the connection
	 * @throws BusinessException 
	 */
	public FlushOutputBufferCommand(IConnection connection) throws BusinessException{
		// A null connection is refused at construction with DisconnectException.
		if(connection==null){
			throw new DisconnectException();
		}
		this.connection=connection;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// Returns null; only exceptions from the connection report failure.
		connection.flushOutputBuffer();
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
