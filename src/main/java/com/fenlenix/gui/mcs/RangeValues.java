/*
 * Lists nine current ranges from 100mA down to 1nA, each with a display name and a value from 1 to
 * 9 that toString returns as text.
 */
package com.fenlenix.gui.mcs;

import java.util.List;

public enum RangeValues {
	v10m1("100mA", 1), 
	v10m2("10mA", 2), 
	v10m3("1mA", 3), 
	v10m4("100µA", 4), 
	v10m5("10µA", 5), 
	v10m6("1µA", 6), 
	v10m7("100nA", 7), 
	v10m8("10nA", 8), 
	v10m9("1nA", 9);

	private String longName;
	private int value;

	private RangeValues(final String longName, final int value) {
		this.longName = longName;
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getLongName() {
		return longName;
	}

	@Override
	public String toString() {
		return value + "";
	}

	/**
	 * Linear search over the constants; returns null when no value matches, for example 0 or 10.
	 */
	public static RangeValues getFromValue(final int value) {
		for (RangeValues range : RangeValues.values()) {
			if (range.value == value) {
				return range;
			}
		}

		return null;
	}

	/**
	 * Keeps the list order: [v10m3, v10m1] gives {"1mA", "100mA"}, and an empty list gives an
	 * empty array.
	 */
	public static String[] getLongNamesArray(final List<RangeValues> lRangeValues) {
		String[] names = new String[lRangeValues.size()];

		for (int i = 0; i < lRangeValues.size(); i++) {
			names[i] = lRangeValues.get(i).getLongName();
		}

		return names;
	}
}
