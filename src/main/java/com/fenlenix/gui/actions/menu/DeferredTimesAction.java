/*
 * Opens the deferred-times dialog for the connected device. The constructor refuses to build the
 * action when the device services report no connection, so execute is only reachable while a
 * device is connected.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeferredTimesDialog;

public class DeferredTimesAction extends AbstractAction {

	public DeferredTimesAction() throws BusinessException {
		// The connection is checked once, when the action is built, not again when execute runs.
		if (!deviceServices.isConnected()) {
			throw new BusinessException("Please, connect the potentiostat");
		}
	}

	@Override
	public Object execute() throws BusinessException {
		// Creating the dialog is the whole effect; nothing is kept, so execute returns null.
		new DeferredTimesDialog();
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
		deviceServices = (new ServicesFactoryImpl()).getDeviceServices();
	}
}
