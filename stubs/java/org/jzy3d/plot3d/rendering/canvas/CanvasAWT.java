/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.plot3d.rendering.canvas;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

import org.jzy3d.plot3d.rendering.view.View;

/**
 * The Swing component a chart is drawn on. It takes the keyboard focus, so key listeners added to
 * it hear the keys pressed in its window.
 */
public class CanvasAWT extends JPanel {

	private static final long serialVersionUID = 1L;

	private final View view;

	/**
	 * @param view the view that draws the chart
	 */
	public CanvasAWT(View view) {
		this.view = view;
		setFocusable(true);
	}

	/**
	 * @param listener hears the keys pressed while the canvas has the focus
	 */
	public void addKeyController(KeyListener listener) {
		addKeyListener(listener);
	}

	@Override
	protected void paintComponent(Graphics g) {
		view.render((Graphics2D) g, getWidth(), getHeight());
	}
}
