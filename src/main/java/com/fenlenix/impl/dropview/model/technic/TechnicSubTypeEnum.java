package com.fenlenix.impl.dropview.model.technic;

/**
 * The Enum TechnicSubTypeEnum.
 */
public enum TechnicSubTypeEnum {

	/** The voltammetry. */
	VOLTAMMETRY,
	/** The amperometry. */
	AMPEROMETRY,
	/** The potentiometry. */
	POTENTIOMETRY
}
