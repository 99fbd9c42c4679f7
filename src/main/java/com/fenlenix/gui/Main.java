package com.fenlenix.gui;

import javax.swing.SwingUtilities;

/**
 * Starts the program: creates the main window on the Swing thread. It is run from the folder that
 * holds dll/, Manual/ and Examples/, which the program reads relative to where it starts.
 */
public class Main {

	/**
	 * @param args not used
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(MainFrame::getInstance);
	}
}
