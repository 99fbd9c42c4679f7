/*
 * Singleton that runs every connection operation by wrapping it in a connection command and
 * executing it through the shared command services. connect and connect(port) store the
 * IConnection that the command returns, and only if it is open. Reads, writes, buffer operations
 * and queries then pass that stored connection to their commands. disconnect replaces the field
 * with whatever the disconnect command returns. Callers must connect before the other operations,
 * which otherwise hand a null connection to their commands.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.commands.connection.AvailableCommand;
import com.fenlenix.impl.dropview.business.commands.connection.ClearInputBufferCommand;
import com.fenlenix.impl.dropview.business.commands.connection.ConnectCommand;
import com.fenlenix.impl.dropview.business.commands.connection.DisconnectCommand;
import com.fenlenix.impl.dropview.business.commands.connection.FlushOutputBufferCommand;
import com.fenlenix.impl.dropview.business.commands.connection.GetAvailableCommPortsCommand;
import com.fenlenix.impl.dropview.business.commands.connection.GetConnectionTypeCommand;
import com.fenlenix.impl.dropview.business.commands.connection.IsConnectedCommand;
import com.fenlenix.impl.dropview.business.commands.connection.ManualConnectCommand;
import com.fenlenix.impl.dropview.business.commands.connection.ReadAByteCommand;
import com.fenlenix.impl.dropview.business.commands.connection.ReadBytesCommand;
import com.fenlenix.impl.dropview.business.commands.connection.WriteBytesCommand;
import com.fenlenix.impl.dropview.model.connection.ConnectionType;

import java.util.List;
import java.util.ResourceBundle;

public class ConnectionServicesImpl implements IConnectionServices {

	private static IConnectionServices	INSTANCE	= null;
	/**
	 * Null until a connect succeeds. It is reset to null when a connect yields a connection that
	 * is not open.
	 */
	private IConnection					connection	= null;
	private ResourceBundle messages;


	public static IConnectionServices getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ConnectionServicesImpl();
		}
		return INSTANCE;
	}

	private ConnectionServicesImpl() {
		// The localized messages are loaded once and supply the not-found error text for both
		// connect methods.
		messages=PersistenceUtils.getInstance().getMessages();
	}
	
	@Override
	public void clearInputBuffer() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new ClearInputBufferCommand(connection));

	}

	@Override
	public void flushOutputBuffer() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new FlushOutputBufferCommand(connection));

	}

	@Override
	public void connect() throws BusinessException {
		// A null result and a result that is not open are both reported as the potentiostat not
		// being found.
		connection = (IConnection) (new ServicesFactoryImpl().getCommandServices().execute(new ConnectCommand()));

		if (connection == null) {
			throw new BusinessException(messages.getString("connectionservices.potentiostatnotfound"));
		}
		if (!connection.isOpen()) {
			// Clearing the field means later reads, writes and queries are never handed a
			// connection that failed to open.
			connection=null;
			throw new BusinessException(messages.getString("connectionservices.potentiostatnotfound"));
		}
	}

	@Override
	public void connect(String selectedCom) throws BusinessException {
		// Makes the same null and open checks as connect(), but the command is built from the port
		// name the caller selected.
		connection = (IConnection) (new ServicesFactoryImpl().getCommandServices().execute(new ManualConnectCommand(selectedCom)));

		if (connection == null) {
			throw new BusinessException(messages.getString("connectionservices.potentiostatnotfound"));
		}
		if (!connection.isOpen()) {
			connection=null;
			throw new BusinessException(messages.getString("connectionservices.potentiostatnotfound"));
		}
	}
		
	@Override
	public void disconnect() throws BusinessException {
			// The field takes the command's return value, so the state after disconnect is
			// whatever DisconnectCommand returns.
			connection = (IConnection) new ServicesFactoryImpl().getCommandServices().execute(new DisconnectCommand(connection));
	}

	@Override
	public List<String> getAvailablePorts() throws BusinessException {
		// The port listing needs no stored connection, so it can run before connect.
		return (List<String>) new ServicesFactoryImpl().getCommandServices().execute(new GetAvailableCommPortsCommand());
	}

	@Override
	public byte[] readBytes() throws BusinessException {
		return (byte[]) new ServicesFactoryImpl().getCommandServices().execute(new ReadBytesCommand(connection));
	}

	@Override
	public byte readAByte() throws BusinessException {
		// Unboxes the Byte result. A null result from the command would throw NullPointerException
		// here.
		return (Byte) new ServicesFactoryImpl().getCommandServices().execute(new ReadAByteCommand(connection));
	}

	@Override
	public void writeBytes(final byte[] data) throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new WriteBytesCommand(connection, data));
	}

	@Override
	public ConnectionType getConnectionType() throws BusinessException {
		return (ConnectionType) new ServicesFactoryImpl().getCommandServices().execute(new GetConnectionTypeCommand(connection));
	}

	@Override
	public Boolean isConnected() throws BusinessException {

		return (Boolean) new ServicesFactoryImpl().getCommandServices().execute(new IsConnectedCommand(connection));

	}

	@Override
	public int available() throws BusinessException {
		// Unboxes the Integer result, so a null result would throw NullPointerException.
		return (Integer) new ServicesFactoryImpl().getCommandServices().execute(new AvailableCommand(connection));
	}

	@Override
	public IConnection getConnection() throws BusinessException {
		// Returns the held connection directly without running a command. It is null before a
		// successful connect.
		return connection;
	}
}
