/*
 * Opens a connection by trying each connection type in the enum's declared order and returning the
 * first one whose open succeeds.
 */
package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.connection.ConnectionFactoryImpl;
import com.fenlenix.impl.dropview.model.connection.ConnectionType;

/**
 * The Class ConnectCommand.
 */
public class ConnectCommand extends AbstractCommand {

	public ConnectCommand() throws BusinessException {
	}

	public Object execute() throws BusinessException {
		IConnection connection = null;
		for (ConnectionType ct : ConnectionType.values()) {
			connection = new ConnectionFactoryImpl().getConnection(ct);
			// A connection that fails to open is closed before the next type is tried. If none
			// opens, the last one tried, already closed, is returned; with no types at all, null
			// is returned.
			if (connection.open()) {
				break;
			} else {
				connection.close();
			}
		}
		return connection;
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
