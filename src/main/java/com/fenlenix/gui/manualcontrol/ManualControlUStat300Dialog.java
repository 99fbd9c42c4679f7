package com.fenlenix.gui.manualcontrol;

import com.fenlenix.gui.mcs.RangeValues;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.Arrays;

/**
 * Manual control of a uStat300: the uStat400 dialog with the uStat300 current ranges (1 mA to
 * 1 nA) and its output potential of +/-2048 mV, the limits the manual control script commands give
 * this family.
 */
public class ManualControlUStat300Dialog extends ManualControlUStat400Dialog {

	/**
	 * Opens the dialog. The dialog is modal, so the constructor returns only after the user has
	 * closed it.
	 * 
	 * @throws BusinessException
	 *             the dialog cannot listen to the device.
	 */
	public ManualControlUStat300Dialog() throws BusinessException {
		super(Arrays.asList(RangeValues.v10m3, RangeValues.v10m4, RangeValues.v10m5, RangeValues.v10m6,
				RangeValues.v10m7, RangeValues.v10m8, RangeValues.v10m9), 2048);
	}
}
