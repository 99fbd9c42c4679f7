package com.fenlenix.gui.utils;

/**
 * Wrapper that provides possible options to show depending on user choice
 */
public enum OptionsDialogs {
	/**
	 * Declaration order fixes ordinal(): OK is 0 and CANCEL is 1.
	 */
	OK, CANCEL
}
