/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.rendering.scene;

/**
 * What a chart shows.
 */
public class Scene {

	private final Graph graph = new Graph();

	/**
	 * @return the drawables of the scene
	 */
	public Graph getGraph() {
		return graph;
	}
}
