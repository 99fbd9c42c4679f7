package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class DisconnectCommand.
 */
public class DisconnectCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new disconnect command.
	 *
	 * @param connection the connection
	 * @throws BusinessException 
	 */
	public DisconnectCommand(IConnection connection) throws BusinessException{
		// Rejects a null connection with DisconnectException rather than a NullPointerException
		// later.
		if(connection==null){
			throw new DisconnectException();
		}
		this.connection=connection;
	}


	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// Closes the connection given at construction. The caller keeps its reference and must
		// stop using it.
		connection.close();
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
