package com.fenlenix.gui.manualcontrol;

import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Manual control of a uStatECL. The family takes the uStat400 commands and has its current ranges
 * and potential limit, so this is the uStat400 dialog.
 */
public class ManualControlUStatECLDialog extends ManualControlUStat400Dialog {

	/**
	 * Opens the dialog. The dialog is modal, so the constructor returns only after the user has
	 * closed it.
	 * 
	 * @throws BusinessException
	 *             the dialog cannot listen to the device.
	 */
	public ManualControlUStatECLDialog() throws BusinessException {
		super();
	}
}
