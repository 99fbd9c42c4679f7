/*
 * Checks that Interpolation, after setNewSeries, interpolates on the new series' points and no
 * longer on the first series given to its constructor.
 */
package com.fenlenix.gui.tools;

import static org.junit.Assert.assertEquals;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * {@link Interpolation} reads each value from the series it was last given.
 */
public class InterpolationTest {

	/**
	 * Builds a series whose x values are the indices 0, 1, 2 … and whose y values are the
	 * arguments in order.
	 */
	private static XYSeries series(double... y) {
		XYSeries series = new XYSeries("s");
		for (int i = 0; i < y.length; i++) {
			series.add(i, y[i]);
		}
		return series;
	}

	@Test
	public void aNewSeriesIsInterpolatedOnItsOwnPoints() {
		Interpolation interpolation = new Interpolation(series(0, 10, 20, 30));
		// 2.5 lies halfway between (2, 20) and (3, 30), so linear interpolation gives 25.
		assertEquals(25.0, interpolation.f(2.5), 1e-9);

		interpolation.setNewSeries(series(100, 110, 120, 130));
		// Halfway between (0, 100) and (1, 110) gives 105; the first series would have given 5
		// here.
		assertEquals(105.0, interpolation.f(0.5), 1e-9);
		assertEquals(125.0, interpolation.f(2.5), 1e-9);
	}
}
