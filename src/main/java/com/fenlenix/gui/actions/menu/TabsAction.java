/*
 * Switches the docking layout to its tabbed perspective through the DockingHelper given at
 * construction. execute does only that and returns null, while undo, redo and initServices are
 * empty.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.impl.dropview.business.BusinessException;

public class TabsAction extends AbstractAction {
	private DockingHelper dockingHelper;
	
	public TabsAction(DockingHelper dockingHelper) throws BusinessException{
		this.dockingHelper = dockingHelper; 
	} 

	@Override
	public Object execute() throws BusinessException {

	    dockingHelper.setTabbedPerspective();
	    
		return null;
	}

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
	}

}
