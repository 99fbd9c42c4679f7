/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.analysis;

import org.jzy3d.chart.Chart;

/**
 * Base of a plot: the subclass creates the chart in its own init method and fills its scene.
 */
public abstract class AbstractAnalysis {

	/** The chart, created by the subclass. */
	protected Chart chart;

	/**
	 * @return the chart the subclass created
	 */
	public Chart getChart() {
		return chart;
	}

	/**
	 * @return the kind of canvas to create the chart with: "awt"
	 */
	public String getCanvasType() {
		return "awt";
	}
}
