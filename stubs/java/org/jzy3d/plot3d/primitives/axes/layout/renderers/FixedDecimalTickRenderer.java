/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.primitives.axes.layout.renderers;

/**
 * Writes tick values with a fixed number of decimals.
 */
public class FixedDecimalTickRenderer {

	private final int decimals;

	/**
	 * @param decimals number of decimals, e.g. 3 writes 0.5 as 0.500
	 */
	public FixedDecimalTickRenderer(int decimals) {
		this.decimals = decimals;
	}

	/**
	 * @param value a tick value
	 * @return the value with the fixed number of decimals
	 */
	public String format(double value) {
		return String.format("%." + decimals + "f", value);
	}
}
