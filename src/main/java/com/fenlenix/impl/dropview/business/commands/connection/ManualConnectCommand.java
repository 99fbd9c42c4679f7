package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.connection.ConnectionFactoryImpl;
import com.fenlenix.impl.dropview.model.connection.ConnectionType;

/**
 * The Class ManualConnectCommand.
 */
public class ManualConnectCommand extends AbstractCommand {

	/** The selected com. */
	private String selectedCom;

	/**
	 * Instantiates a new manual connect command.
	 *
	 * @param selectedCom the selected com
	 */
	public ManualConnectCommand(String selectedCom) {
		// Stored as given; null or empty is not checked here and is passed to every open attempt.
		this.selectedCom = selectedCom;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		IConnection connection = null;
		// Each ConnectionType, in declaration order, is tried on the same selected port until one
		// opens.
		for (ConnectionType ct : ConnectionType.values()) {
			connection = new ConnectionFactoryImpl().getConnection(ct);
			if (connection.open(selectedCom)) {
				break;
			}else{
				// A connection that fails to open is closed before the next type is tried.
				connection.close();
			}
		}
		// If every attempt fails, this is the last connection tried, already closed. It is null
		// only if ConnectionType has no values.
		return connection;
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
