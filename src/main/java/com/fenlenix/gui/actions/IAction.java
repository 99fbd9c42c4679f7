package com.fenlenix.gui.actions;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Defines an interface to encapsulate a business process
 */
public interface IAction {

    /**
     * Executes the business process
     */
    public Object execute() throws BusinessException;

    /**
     * Undoes the business proccess
     */
    public void undo() throws BusinessException;

    /**
     * Redoes the business proccess
     */
    public void redo() throws BusinessException;
}
