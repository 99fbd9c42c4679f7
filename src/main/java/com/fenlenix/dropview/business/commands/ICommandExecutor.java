package com.fenlenix.dropview.business.commands;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Interface to the command executor that stores the commands
 * 
 * 
 */
public interface ICommandExecutor {
	/**
	 * Executes one command
	 * 
	 * @return the result of the execution
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Object execute(final ICommand command) throws BusinessException;

	/**
	 * Undo the curent command
	 * 
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void undo() throws BusinessException;

	/**
	 * Redo the curent command
	 * 
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void redo() throws BusinessException;
}
