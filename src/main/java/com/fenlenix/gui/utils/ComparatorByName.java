package com.fenlenix.gui.utils;

import com.fenlenix.dropview.model.curve.ICurve;

import java.util.Comparator;

/**
 * Compare two curves by Compare the words by the ASCII characters
 */
public class ComparatorByName implements Comparator<ICurve> {

	@Override
	public int compare(ICurve o1, ICurve o2) {
		// A null curve or name throws; otherwise case-insensitive, ordered by UTF-16 code units.
		return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
	}
}
