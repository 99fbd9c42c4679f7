package com.fenlenix.gui.actions;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Abstract implementation of an action which executes the functionalities 
 * of the menu items.
 * The constructor of the class throws a BusinessException.
 *
 */
public abstract class AbstractAction implements IAction {

    protected IDeviceServices deviceServices = null;
    protected INodesServices nodesServices = null;
    protected ICurvesServices curvesServices = null;

    /**
     * Public constructor redefinition. Calls the initService method which initializes all the services necessary for the action.
     * @throws BusinessException
     * @see {@link #initServices()}
     */
    public AbstractAction() throws BusinessException {
        // initServices runs from this constructor, before any subclass field initializer or
        // constructor body, so it can only rely on the fields declared here; subclass fields with
        // initializers are reassigned after it returns.
        initServices();
    }

    /**
     * Abstract method which initializes all the services used by some of the MenuActions
     * @throws BusinessException
     */
    protected abstract void initServices() throws BusinessException;

}
