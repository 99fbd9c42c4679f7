package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class IsConnectedCommand.
 */
public class IsConnectedCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new checks if is connected command.
	 *
	 * @param connection the connection
	 */
	public IsConnectedCommand(IConnection connection){
		// Null is accepted here, unlike the other connection commands.
		this.connection=connection;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// A missing connection counts as not connected, so this can be asked before any connection
		// exists.
		if(connection==null){
			return false;
		}
		return connection.isOpen();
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
