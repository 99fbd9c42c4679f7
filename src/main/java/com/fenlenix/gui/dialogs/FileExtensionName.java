package com.fenlenix.gui.dialogs;

/**
 * A file type offered by a file chooser: its description and its extension without the dot.
 */
public class FileExtensionName {

	private final String description;
	private final String extension;

	/**
	 * Creates the file type.
	 * 
	 * @param description
	 *            text shown in the file chooser, such as "Portable graphics (.png)"
	 * @param extension
	 *            the extension without the dot, such as "png"
	 */
	public FileExtensionName(final String description, final String extension) {
		this.description = description;
		this.extension = extension;
	}

	/**
	 * @return the description of the file type
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the extension without the dot
	 */
	public String getExtension() {
		return extension;
	}
}
