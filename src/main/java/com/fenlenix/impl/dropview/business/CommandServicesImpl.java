/*
 * Singleton that forwards execute, undo and redo to one command executor, which is built together
 * with it. Every service that runs commands through getInstance therefore shares that executor.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICommandServices;
import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.business.commands.ICommandExecutor;
import com.fenlenix.impl.dropview.business.commands.CommandExecutorImpl;

/**
 * 
 * This is the executor of both do and undo commands
 */
public class CommandServicesImpl implements ICommandServices {

	/**
	 * Created once in the constructor. All three operations delegate to it, so undo and redo act
	 * on whatever the executor kept from earlier execute calls.
	 */
	private ICommandExecutor commandExecutor;
	private static ICommandServices	INSTANCE	= null;

	private CommandServicesImpl() {
		commandExecutor = new CommandExecutorImpl();
	}

	public static ICommandServices getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CommandServicesImpl();
		}
		return INSTANCE;
	}

	@Override
	public Object execute(final ICommand command) throws BusinessException {
		// Returns the command's result untyped, so each caller casts it to the type that command
		// produces.
		return commandExecutor.execute(command);
	}

	@Override
	public void redo() throws BusinessException {
		commandExecutor.redo();
	}

	@Override
	public void undo() throws BusinessException {
		commandExecutor.undo();
	}

}
