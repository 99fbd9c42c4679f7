package com.fenlenix.impl.dropview.model.technic;

/**
 * The Enum TechnicTypeEnum.
 */
public enum TechnicTypeEnum {

	/** The galvanostatic. */
	GALVANOSTATIC,
	/** The potentiostatic. */
	POTENTIOSTATIC
}
