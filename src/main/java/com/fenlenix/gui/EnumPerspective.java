package com.fenlenix.gui;

/**
 * Enum to control perspective.
 * 
 *
 */
public enum EnumPerspective {
	/**
	 * NONE is the starting value; reloadPerspective does nothing for it.
	 */
	NONE, DEFAULT, MOSAIC, TABBED, NETBOOK;
}
