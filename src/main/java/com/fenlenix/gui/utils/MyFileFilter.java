package com.fenlenix.gui.utils;

import com.fenlenix.impl.dropview.business.BusinessException;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Helper that allows the file to create a new me filter that can be used when choosing files, only a
 * filtered extension file or a directory can be chosen
 */
public class MyFileFilter extends FileFilter {

	/**
	 * Index 0 is the description and index 1 the extension without a dot. At least two entries are
	 * needed, and the array is kept as given, not copied.
	 */
	private String[] fileExtension;

	/**
	 * Allows the file to create a new me filter for filtering and choosing files, only a file with the extension or a
	 * directory can be chosen
	 * 
	 * @param fileExtension
	 * @throws BusinessException
	 *             is throw when you do not have a filer extension
	 **/
	public MyFileFilter(String[] fileExtension) throws BusinessException {
		if (fileExtension == null) {
			throw new BusinessException("The file filter for curves can not be created");
		}
		this.fileExtension = fileExtension;
	}

	/**
	 * 
	 * @param f
	 * @return true if the file has the right extension or is a directory or false in other case
	 */
	@Override
	public boolean accept(File f) {
		// Directories are always accepted so the chooser can navigate into them.
		if (f.isDirectory()) {
			return true;
		}
		// The file name is lowercased first, so only a lowercase extension can match.
		if (f.getName().toLowerCase().endsWith("." + fileExtension[1])) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return the description of the extension of the file
	 */
	@Override
	public String getDescription() {
		return fileExtension[0] + " (." + fileExtension[1] + ")";

	}
}
