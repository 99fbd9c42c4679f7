/*
 * Returns the list of ports reported by a COM-type connection obtained from the connection
 * factory.
 */
package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.connection.ConnectionFactoryImpl;
import com.fenlenix.impl.dropview.model.connection.ConnectionType;

/**
 * The Class GetPortsListCommand.
 */
public class GetPortsListCommand extends AbstractCommand {

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// Each call builds a new factory and a new connection. The port list is asked for without
		// opening or closing that connection, and the result goes back unchanged.
		return new ConnectionFactoryImpl().getConnection(ConnectionType.COMCONNECTION).getPortsList();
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
