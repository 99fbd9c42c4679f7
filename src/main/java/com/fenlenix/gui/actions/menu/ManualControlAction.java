/*
 * Opens the manual control dialog that matches the connected device type. The constructor refuses
 * to build the action when no device is connected, and execute only creates the dialog, keeping no
 * reference to it. Undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.manualcontrol.ManualControlMultiStatDialog;
import com.fenlenix.gui.manualcontrol.ManualControlUStat300Dialog;
import com.fenlenix.gui.manualcontrol.ManualControlUStat400Dialog;
import com.fenlenix.gui.manualcontrol.ManualControlUStatECLDialog;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

public class ManualControlAction extends AbstractAction{

	/**
	 * Constructor
	 */
	public ManualControlAction() throws BusinessException{
		// deviceServices is read here but is assigned in this class only by initServices.
		if(!deviceServices.isConnected()){
			throw new BusinessException("Please, connect the potentiostat");
		}
	}
	
	@Override
	public Object execute() throws BusinessException {
		// MULTISTATP and MULTISTAT open the same dialog; any other device type opens nothing and
		// execute still returns null.
		switch (deviceServices.getDeviceType()) {
		case USTAT300:
			new ManualControlUStat300Dialog();
			break;
		case USTATECL:
			new ManualControlUStatECLDialog();
			break;
		case USTAT400:
			new ManualControlUStat400Dialog();
			break;
		case MULTISTATP:
			new ManualControlMultiStatDialog();
			break;
		case MULTISTAT:
			new ManualControlMultiStatDialog();
			break;
		default:
			break;
		}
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
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}

}
