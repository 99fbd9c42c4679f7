/*
 * Orders graphic curves alphabetically by name, ignoring case by lowercasing both names before the
 * standard string comparison.
 */
package com.fenlenix.gui.utils;

import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;

import java.util.Comparator;

public class ComparatorByNameIGraphicCurves implements Comparator<IGraphicCurve> {

	@Override
	public int compare(IGraphicCurve o1, IGraphicCurve o2) {
		return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
	}
}
