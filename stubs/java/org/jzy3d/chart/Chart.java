/*
 * Stand-in for the 3D charting library jzy3d (org.jzy3d), which no package registry serves. It
 * holds what the program gives it and draws it with plain Java2D, no OpenGL. Only the members the
 * program calls, and those they need, are here.
 */
package org.jzy3d.chart;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import javax.swing.Timer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.util.texture.TextureData;

import org.jzy3d.plot3d.primitives.axes.layout.AxeLayout;
import org.jzy3d.plot3d.rendering.canvas.CanvasAWT;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.View;

/**
 * A 3D chart: a scene of drawables, the axes, a view that projects them, and the canvas that
 * shows them. The animator redraws the canvas whenever the view point has changed.
 */
public class Chart {

	private static final int ANIMATOR_DELAY_MS = 40;
	private static final double MOUSE_ROTATION = 0.01;
	private static final double KEY_ROTATION = 0.1;

	private final Scene scene = new Scene();
	private final AxeLayout axeLayout = new AxeLayout();
	private final View view;
	private final CanvasAWT canvas;
	private final Timer animator;

	/**
	 * Creates an empty chart and starts its animator.
	 *
	 * @param quality the drawing quality
	 */
	public Chart(Quality quality) {
		view = new View(scene.getGraph(), axeLayout, quality);
		canvas = new CanvasAWT(view);
		animator = new Timer(ANIMATOR_DELAY_MS, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (view.isChanged()) {
					canvas.repaint();
				}
			}
		});
		animator.start();
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}

	/**
	 * @return the axes
	 */
	public AxeLayout getAxeLayout() {
		return axeLayout;
	}

	/**
	 * @return the scene holding what is drawn
	 */
	public Scene getScene() {
		return scene;
	}

	/**
	 * @return the canvas, a Swing component
	 */
	public CanvasAWT getCanvas() {
		return canvas;
	}

	/**
	 * Lets the mouse turn the view: dragging turns it, pressing gives the canvas the keyboard.
	 */
	public void addMouseController() {
		MouseAdapter controller = new MouseAdapter() {

			private int lastX;
			private int lastY;

			@Override
			public void mousePressed(MouseEvent e) {
				canvas.requestFocusInWindow();
				lastX = e.getX();
				lastY = e.getY();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				view.rotate((e.getX() - lastX) * MOUSE_ROTATION, (e.getY() - lastY) * MOUSE_ROTATION);
				lastX = e.getX();
				lastY = e.getY();
			}
		};
		canvas.addMouseListener(controller);
		canvas.addMouseMotionListener(controller);
	}

	/**
	 * Lets the arrow keys turn the view.
	 */
	public void addKeyController() {
		canvas.addKeyController(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_LEFT:
						view.rotate(-KEY_ROTATION, 0);
						break;
					case KeyEvent.VK_RIGHT:
						view.rotate(KEY_ROTATION, 0);
						break;
					case KeyEvent.VK_UP:
						view.rotate(0, -KEY_ROTATION);
						break;
					case KeyEvent.VK_DOWN:
						view.rotate(0, KEY_ROTATION);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Stops redrawing on view changes.
	 */
	public void stopAnimator() {
		animator.stop();
	}

	/**
	 * Starts redrawing on view changes again.
	 */
	public void startAnimator() {
		animator.start();
	}

	/**
	 * Stops the animator and empties the scene.
	 */
	public void dispose() {
		animator.stop();
		scene.getGraph().clear();
	}

	/**
	 * Draws the chart at the canvas size into an image.
	 *
	 * @return the image as RGBA bytes, rows from the top
	 */
	public TextureData screenshot() {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		view.render(g, width, height);
		g.dispose();
		ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				buffer.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		buffer.rewind();
		// The rows run from the top, the reverse of OpenGL's order, hence mustFlipVertically.
		return new TextureData(null, GL.GL_RGBA, width, height, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE,
				false, false, true, buffer, null);
	}
}
