package com.fenlenix.gui.utils;

import java.awt.Color;

/**
 * Offers a way to get preset colors 
 */
public class ColorUtils {

	/**
	 * Pre charged set of colors
	 */
	public static final Color[] colors = new Color[] { Color.BLUE, Color.RED,
		new Color(0, 153, 0), Color.BLACK, 
		new Color(204, 102, 0), Color.MAGENTA,
		new Color(102, 0, 0), new Color(0, 153, 153) };

	/**
	 * @return the fixed color that we use to set the tafel line
	 */
	public Color getTafelColor() {
		// Each call returns a new Color instance.
		return new Color(0, 255, 51);
	}

	/**
	 * @return the fixed brand base color but with the given alpha
	 */
	public Color getMetrohmColor(int alpha) {
		// alpha must be 0 to 255, otherwise the Color constructor throws IllegalArgumentException.
		return new Color(0, 178, 169, alpha);
	}

	/**
	 * @return the fixed color that we use to paint an alert on background
	 */
	public Color getBackGroundErrorColor() {
		// Alpha 172 of 255, so the background shows partly through.
		return new Color(255, 0, 0, 172);
	}

	/**
	 * @return the fixed color that we use to paint a selection item on a list when focus is on
	 */
	public Color getSelectedBackGroundColor() {
		return Color.BLUE;
	}

	/**
	 * @return the fixed color that we use to paint a selection forground on a list component
	 */
	public Color getSelectedForeGroundColor() {
		return Color.WHITE;
	}

	/**
	 * @return the fixed color that we use to paint the text of a list component
	 */
	public Color getTextColor() {
		return Color.BLACK;
	}

	/**
	 * @return the fixed color that we use to paint a background on a list component  when focus is on
	 */
	public Color getBackGroundColor() {
		return Color.WHITE;
	}
}
