package com.fenlenix.dropview.business;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Services that execute, undo and redo commands
 */

public interface ICommandServices {
	/**
	 * Calls the undo method from the last command that was added
	 * 
	 * @throws BusinessException
	 */
	public void undo() throws BusinessException;

	/**
	 * Calls the redo method from the last command that was given an undo
	 * 
	 * @throws BusinessException
	 */
	public void redo() throws BusinessException;

	/**
	 * Execute the passed command
	 * 
	 * @param pCommand
	 *            command to execute
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Object execute(final ICommand pCommand) throws BusinessException;

}
