package com.fenlenix.gui.actions;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Defines an interface to execute a business process
 */
public interface IActionExecutor {

    /**
     * Executes a business process
     * @param action
     * @return The process may return a result
     * @throws BusinessException
     */
	public Object execute(IAction action) throws BusinessException;

	
	/**
	 * Empties the list of actions the executor has recorded; the actions are not run again or
	 * reverted here.
	 */
	public void clearActionExecutor();
	
    /**
     * Undoes a business process
     * @throws BusinessException
     */
    public void undo() throws BusinessException;

    /**
     * Redoes a business process
     * @throws BusinessException
     */
    public void redo() throws BusinessException;
}
