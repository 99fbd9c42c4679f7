package com.fenlenix.gui.panels.graphicchart;

/**
 * Type of curve of the charts.
 */
public enum TypeGraphicCurveEnum {
	/** Technical curve. */
	TEC("Technic curve"),

	/** Ecl curve. */
	ECL("Ecl curve");

	/**
	 * Fixed display text of each constant, returned by getLongName.
	 */
	private String longName;

	private TypeGraphicCurveEnum(String longName) {
		this.longName = longName;
	}

	public String getLongName() {
		return longName;
	}

}
