/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.colors;

/**
 * A colour with red, green, blue and alpha between 0 and 1.
 */
public class Color {

	/** Opaque black. */
	public static final Color BLACK = new Color(0f, 0f, 0f, 1f);

	/** Red, green, blue and alpha, from 0 to 1. */
	public final float r;
	public final float g;
	public final float b;
	public final float a;

	/**
	 * @param r red, 0 to 1
	 * @param g green, 0 to 1
	 * @param b blue, 0 to 1
	 * @param a alpha, 0 to 1
	 */
	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * An opaque colour.
	 *
	 * @param r red, 0 to 255
	 * @param g green, 0 to 255
	 * @param b blue, 0 to 255
	 */
	public Color(int r, int g, int b) {
		this(r / 255f, g / 255f, b / 255f, 1f);
	}

	/**
	 * @return the same colour for Java2D
	 */
	public java.awt.Color toAWT() {
		return new java.awt.Color(r, g, b, a);
	}
}
