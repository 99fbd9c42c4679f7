/*
 * Runs each command it is given and records it in a short history list before running it; redo and
 * undo leave that history untouched.
 */
package com.fenlenix.impl.dropview.business.commands;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.business.commands.ICommandExecutor;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class CommandExecutorImpl.
 */
public class CommandExecutorImpl implements ICommandExecutor {

	/** The commands. */
	private List<ICommand> commands;

	/** The Constant MAX_COMMANDS. */
	private final int MAX_COMMANDS = 10;

	/**
	 * Instantiates a new command executor impl.
	 */
	public CommandExecutorImpl(){
		// The list is given room for 20 entries, but execute keeps it far smaller.
		this.commands=new ArrayList<ICommand>(2*MAX_COMMANDS);
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommandExecutor#execute(com.fenlenix.dropview.business.commands.ICommand)
	 */
	public Object execute(ICommand command) throws BusinessException {
		commands.add(command);
		// The list is trimmed once it reaches 10: the tenth add brings it to 10, the oldest entry
		// is dropped, and 9 remain, so at most 9 commands are kept between calls.
		if(commands.size()>=MAX_COMMANDS){
			commands.remove(0);
		}
		// The command is already recorded here, so it stays in the history even if this call
		// throws.
		return command.execute();
	}

	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommandExecutor#redo()
	 */
	public void redo() throws BusinessException {
	}
	/* (non-Javadoc)
	 * @see com.fenlenix.dropview.business.commands.ICommandExecutor#undo()
	 */
	public void undo() throws BusinessException {
	}
}
