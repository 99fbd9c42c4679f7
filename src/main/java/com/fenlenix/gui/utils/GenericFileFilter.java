package com.fenlenix.gui.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files ending in one of several extensions.
 */
public class GenericFileFilter extends FileFilter {

	/**
	 * Extensions without the dot, such as "csv".
	 */
	private final String[] extensions;

	/**
	 * Text shown in the file chooser for this filter.
	 */
	private final String description;

	/**
	 * Creates the filter.
	 * 
	 * @param extensions
	 *            the accepted extensions, without the dot
	 * @param description
	 *            the description shown in the file chooser
	 */
	public GenericFileFilter(final String[] extensions, final String description) {
		this.extensions = extensions;
		this.description = description;
	}

	/**
	 * @return true if the file is a directory or ends in one of the extensions, whatever its case
	 */
	@Override
	public boolean accept(final File f) {
		if (f.isDirectory()) {
			return true;
		}
		final String name = f.getName().toLowerCase();
		for (String extension : extensions) {
			if (name.endsWith("." + extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the description of the filter
	 */
	@Override
	public String getDescription() {
		return description;
	}
}
