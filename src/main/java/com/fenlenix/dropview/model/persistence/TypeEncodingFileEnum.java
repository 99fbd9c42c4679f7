package com.fenlenix.dropview.model.persistence;

/**
 * All possible types of file encoding supported by the application
 * 
 */
public enum TypeEncodingFileEnum
{
	/**
	 * Files stored without compression.
	 */
	PLAIN,
	/**
	 * Files compressed with gzip.
	 */
	GZIPPED;
}
