/*
 * Restores the docking layout to its default perspective when executed; it needs no services,
 * returns null, and its undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.impl.dropview.business.BusinessException;

@SuppressWarnings("serial")
public class ResetPerspectiveAction extends AbstractAction {

	/**
	 * The helper passed in at construction is the only state this action holds.
	 */
	private DockingHelper dockingHelper;

	public ResetPerspectiveAction(DockingHelper dockingHelper) throws BusinessException {
		super();
		this.dockingHelper = dockingHelper;
	}

	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		dockingHelper.setDefaultPerspective();
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

}
