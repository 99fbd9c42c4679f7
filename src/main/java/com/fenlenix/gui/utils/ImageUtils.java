package com.fenlenix.gui.utils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Utils to use the images from a path
 */
public class ImageUtils {

	/**
	 * Constructor is private
	 */
	@SuppressWarnings("unused")
	private ImageUtils() {
		// Do nothing
	}

	/**
	 * @param imagePath
	 *            Path to the image
	 * @param classLoader
	 *            the image extract the files from the resources of the project, you need the classLoader of the java class
	 *            which calls this operation
	 * @return an imageIcon loaded from the path
	 */
	public static ImageIcon loadImageIcon(String imagePath, ClassLoader classLoader) {
		ImageIcon imageIcon = null;
		// Resource names are relative to the class loader root, use '/' and have no leading slash;
		// getResource returns null when nothing is found.
		URL imageUrl = classLoader.getResource(imagePath);
		imageIcon = new ImageIcon(imageUrl);

		return imageIcon;
	}

	/**
	 * 
	 * @param imagePath
	 *            Path to the image
	 * @param classLoader
	 *            the image extract the files from the resources of the project, you need the classLoader of the java class
	 *            which calls this operation
	 * @return a BufferedImage loaded from the path
	 * @throws IOException
	 */
	public static BufferedImage loadImage(String imagePath, ClassLoader classLoader) throws IOException {
		URL imageUrl = classLoader.getResource(imagePath);

		// ImageIO.read throws IllegalArgumentException for a null URL and returns null when no
		// reader handles the format.
		BufferedImage img = ImageIO.read(imageUrl);

		return img;
	}
}
