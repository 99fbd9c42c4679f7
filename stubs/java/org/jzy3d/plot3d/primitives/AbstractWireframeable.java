/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.primitives;

import java.awt.Graphics2D;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * Something the scene draws, with faces and a wireframe that can each be shown or hidden.
 */
public abstract class AbstractWireframeable {

	/** Whether the faces are drawn. */
	protected boolean faceDisplayed = true;
	/** Whether the wireframe is drawn. */
	protected boolean wireframeDisplayed = true;
	/** Colour of the wireframe. */
	protected Color wireframeColor = Color.BLACK;

	/**
	 * @param displayed whether the faces are drawn
	 */
	public void setFaceDisplayed(boolean displayed) {
		faceDisplayed = displayed;
	}

	/**
	 * @param displayed whether the wireframe is drawn
	 */
	public void setWireframeDisplayed(boolean displayed) {
		wireframeDisplayed = displayed;
	}

	/**
	 * @param color colour of the wireframe
	 */
	public void setWireframeColor(Color color) {
		wireframeColor = color;
	}

	/**
	 * @return the smallest box holding every point
	 */
	public abstract BoundingBox3d getBounds();

	/**
	 * Draws this through the view's projection.
	 *
	 * @param g where to draw
	 * @param view the view that projects the points
	 */
	public abstract void draw(Graphics2D g, View view);
}
