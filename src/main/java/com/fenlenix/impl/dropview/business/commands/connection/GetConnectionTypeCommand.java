package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class GetConnectionTypeCommand.
 */
public class GetConnectionTypeCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new gets the connection type command.
	 *
	 * @param connection the connection
	 * @throws BusinessException 
	 */
	public GetConnectionTypeCommand(IConnection connection) throws BusinessException {
		// Unlike the sibling commands, a null connection raises plain BusinessException, not
		// DisconnectException. A handler that catches only DisconnectException will not catch it.
		if(connection==null){
			//TODO prevent use of string hard coded
			throw new BusinessException("The potentiostat is not connected");
		}else{
			this.connection=connection;
		}
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// The type comes from the connection object itself, not from a stored value.
		return connection.getConnectionType();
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
