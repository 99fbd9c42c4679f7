package com.fenlenix.dropview.business.commands;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Interface to the commands
 * 
 * 
 */
public interface ICommand {
	/**
	 * Executes the command
	 * 
	 * @return the result of the command
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public Object execute() throws BusinessException;

	/**
	 * Undo the command
	 * 
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void undo() throws BusinessException;

	/**
	 * Redo the command
	 * 
	 * @throws BusinessException
	 *             the exception thrown
	 */
	public void redo() throws BusinessException;
}
