/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.chart.factories;

import org.jzy3d.chart.Chart;
import org.jzy3d.plot3d.rendering.canvas.Quality;

/**
 * Creates charts.
 */
public class AWTChartComponentFactory {

	/**
	 * Creates a chart drawn on a Swing canvas. This stand-in has that one kind of canvas, so the
	 * toolkit name is not looked at.
	 *
	 * @param quality the drawing quality
	 * @param toolkit the kind of canvas asked for
	 * @return the new chart, its animator running
	 */
	public static Chart chart(Quality quality, String toolkit) {
		return new Chart(quality);
	}
}
