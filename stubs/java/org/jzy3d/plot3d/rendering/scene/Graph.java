/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.rendering.scene;

import java.util.ArrayList;
import java.util.List;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.AbstractWireframeable;

/**
 * The drawables of a scene, drawn in the order added.
 */
public class Graph {

	private final List<AbstractWireframeable> drawables = new ArrayList<AbstractWireframeable>();

	/**
	 * @param drawable a shape or line to show
	 */
	public void add(AbstractWireframeable drawable) {
		drawables.add(drawable);
	}

	/**
	 * Removes every drawable.
	 */
	public void clear() {
		drawables.clear();
	}

	/**
	 * @return the drawables in the order added
	 */
	public List<AbstractWireframeable> getDrawables() {
		return drawables;
	}

	/**
	 * @return the smallest box holding every drawable
	 */
	public BoundingBox3d getBounds() {
		BoundingBox3d bounds = new BoundingBox3d();
		for (AbstractWireframeable d : drawables) {
			bounds.add(d.getBounds());
		}
		return bounds;
	}
}
