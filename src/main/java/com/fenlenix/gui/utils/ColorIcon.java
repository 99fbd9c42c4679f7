package com.fenlenix.gui.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small square icon filled with one colour, such as the colour of a curve.
 */
public class ColorIcon implements Icon {

	/**
	 * Width and height of the icon, the size of the other tree icons.
	 */
	private static final int SIZE = 16;

	/**
	 * Margin between the border of the icon and the painted square.
	 */
	private static final int MARGIN = 2;

	private final Color color;

	/**
	 * Creates an icon painted in the given colour.
	 * 
	 * @param color
	 *            colour of the icon
	 */
	public ColorIcon(final Color color) {
		this.color = color;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		final Color previous = g.getColor();
		g.setColor(color);
		g.fillRect(x + MARGIN, y + MARGIN, SIZE - 2 * MARGIN, SIZE - 2 * MARGIN);
		g.setColor(Color.BLACK);
		g.drawRect(x + MARGIN, y + MARGIN, SIZE - 2 * MARGIN - 1, SIZE - 2 * MARGIN - 1);
		g.setColor(previous);
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}
