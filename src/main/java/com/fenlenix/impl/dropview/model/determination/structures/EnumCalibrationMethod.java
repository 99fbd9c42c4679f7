package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Calibration methods of a determination
 */
public enum EnumCalibrationMethod {
	/** Standard addition: the concentration is calibrated with standards added to the sample */
	STANDARD_ADDITION(PersistenceUtils.getInstance().getMessages().getString("calibrationmethods.standardaddition"));

	/** Long name to show in the GUI */
	private String longName;

	/**
	 * Default constructor
	 * @param sLongName long name to show in the GUI
	 */
	private EnumCalibrationMethod(String sLongName) {
		longName = sLongName;
	}

	/**
	 * @return long name for use in GUI
	 */
	public String getLongName() {
		return longName;
	}

}
