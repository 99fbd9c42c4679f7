package com.fenlenix.impl.dropview.business.commands.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

/**
 * The Class ReadAByteCommand.
 */
public class ReadAByteCommand extends AbstractCommand {

	/** The connection. */
	private IConnection connection;

	/**
	 * Instantiates a new read a byte command.
	 *
	 * @param connection the connection
	 * @throws BusinessException 
	 */
	public ReadAByteCommand(IConnection connection) throws BusinessException{
		// A null connection raises plain BusinessException, not DisconnectException like most
		// siblings.
		if(connection==null){
			throw new BusinessException("The connect is null");
		}
		this.connection=connection;
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommand#execute()
	 */
	public Object execute() throws BusinessException {
		try {
			return connection.readAByte();
		} catch (InterruptedException e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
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
