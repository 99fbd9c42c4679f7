package com.fenlenix.gui.tools;

import org.jfree.data.xy.XYSeries;

/**
 * Subtracts one curve from another point by point.
 */
public class SubstractUtilities {

	private static SubstractUtilities instance = null;

	/**
	 * @return the only instance
	 */
	public static synchronized SubstractUtilities getInstance() {
		if (instance == null) {
			instance = new SubstractUtilities();
		}
		return instance;
	}

	private SubstractUtilities() {
	}

	/**
	 * Subtracts the subtrahend from the minuend. Each minuend point keeps its X and gets its Y less
	 * the subtrahend's Y at that X, interpolated linearly between the two subtrahend points around
	 * it. Both curves are walked in their own order, the search going on from the subtrahend
	 * segment used for the previous point, so a cyclic curve is paired sweep with sweep. Minuend
	 * points outside the X range of the subtrahend have nothing to subtract and are left out.
	 * 
	 * @param minuend
	 *            curve to subtract from
	 * @param subtrahend
	 *            curve to subtract
	 * @return the difference, in the point order of the minuend
	 */
	public XYSeries substractCurves(XYSeries minuend, XYSeries subtrahend) {
		XYSeries result = new XYSeries(minuend.getKey() + " - " + subtrahend.getKey(), false);
		int segments = subtrahend.getItemCount() - 1;
		int segment = 0;
		for (int i = 0; i < minuend.getItemCount(); i++) {
			double x = minuend.getX(i).doubleValue();
			int found = -1;
			for (int k = 0; k < segments && found < 0; k++) {
				// Starts at the last segment used and wraps around to the first.
				int candidate = (segment + k) % segments;
				double x1 = subtrahend.getX(candidate).doubleValue();
				double x2 = subtrahend.getX(candidate + 1).doubleValue();
				if (x >= Math.min(x1, x2) && x <= Math.max(x1, x2)) {
					found = candidate;
				}
			}
			if (found >= 0) {
				segment = found;
				double x1 = subtrahend.getX(found).doubleValue();
				double y1 = subtrahend.getY(found).doubleValue();
				double x2 = subtrahend.getX(found + 1).doubleValue();
				double y2 = subtrahend.getY(found + 1).doubleValue();
				double y = x2 == x1 ? y1 : y1 + (y2 - y1) * (x - x1) / (x2 - x1);
				result.add(x, minuend.getY(i).doubleValue() - y);
			}
		}
		return result;
	}
}
