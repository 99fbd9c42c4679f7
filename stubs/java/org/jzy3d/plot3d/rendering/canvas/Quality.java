/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.rendering.canvas;

/**
 * Drawing quality.
 */
public class Quality {

	/** The best quality: smooth (antialiased) lines and edges. */
	public static final Quality Nicest = new Quality(true);

	private final boolean smooth;

	private Quality(boolean smooth) {
		this.smooth = smooth;
	}

	/**
	 * @return whether lines and edges are drawn smooth
	 */
	public boolean isSmooth() {
		return smooth;
	}
}
