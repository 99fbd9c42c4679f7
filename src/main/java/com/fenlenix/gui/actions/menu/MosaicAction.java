/*
 * Menu action that switches the docking layout to the mosaic perspective; undo and redo do
 * nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.DockingHelper;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Set mosaic perspective.
 * 
 */
public class MosaicAction extends AbstractAction {

	private DockingHelper dockingHelper;

	public MosaicAction(DockingHelper dockingHelper) throws BusinessException {
		super();
		this.dockingHelper = dockingHelper;
	}

	@Override
	protected void initServices() throws BusinessException {
	}

	@Override
	public Object execute() throws BusinessException {
		// The layout change is done entirely by the docking helper; this action holds no state
		// besides it.
		dockingHelper.setMosaicPerspective();
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
