/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.colors.colormaps;

import org.jzy3d.colors.Color;

/**
 * Rainbow colour map: blue at the low end of the range, through cyan, green and yellow, to red at
 * the high end.
 */
public class ColorMapRainbow {

	private static final float BLUE_HUE = 2f / 3f;

	/**
	 * @param value the value to colour
	 * @param min the low end of the range
	 * @param max the high end of the range
	 * @return the colour; a range of one value gets the middle colour
	 */
	public Color getColor(double value, double min, double max) {
		double t = max > min ? (value - min) / (max - min) : 0.5;
		int rgb = java.awt.Color.HSBtoRGB((float) ((1 - t) * BLUE_HUE), 1f, 1f);
		return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}
}
