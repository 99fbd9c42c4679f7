/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.colors;

import org.jzy3d.colors.colormaps.ColorMapRainbow;
import org.jzy3d.maths.Coord3d;

/**
 * Colours a point by its z through a colour map spread over a z range, each component then
 * multiplied by a factor colour (white leaves the map's colour as it is).
 */
public class ColorMapper {

	private final ColorMapRainbow colorMap;
	private final double min;
	private final double max;
	private final Color factor;

	/**
	 * @param colorMap the colour map
	 * @param min the z that gets the map's first colour
	 * @param max the z that gets the map's last colour
	 * @param factor multiplies each component of the map's colour
	 */
	public ColorMapper(ColorMapRainbow colorMap, double min, double max, Color factor) {
		this.colorMap = colorMap;
		this.min = min;
		this.max = max;
		this.factor = factor;
	}

	/**
	 * @param coord a point
	 * @return the colour for the point's z
	 */
	public Color getColor(Coord3d coord) {
		Color c = colorMap.getColor(coord.z, min, max);
		return new Color(c.r * factor.r, c.g * factor.g, c.b * factor.b, c.a * factor.a);
	}
}
