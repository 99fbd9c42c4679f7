/*
 * Lists available potentiostats by asking a newly made COM connection object; the command keeps no
 * state.
 */
package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.connection.ComConnectionImpl;

/**
 * The Class GetAvailableCommPortsCommand.
 */
public class GetAvailableCommPortsCommand extends AbstractCommand {

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		// The instance is created only for this query. This code does not open it or close it, and
		// returns the list unchanged.
		return new ComConnectionImpl().getAvailablePotentiostatList();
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
