/*
 * Static helpers for the desktop app: identify the host operating system from JVM properties,
 * pause the current thread, and put text on the system clipboard.
 */
package com.fenlenix.dropview.utils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class OsUtils {

	// Operating system, with Windows split by version
	public enum OSTYPE {
		WINDOWS_8, WINDOWS_7, WINDOWS_VISTA, LINUX, WINDOWS, MAC
	};

	public static OSTYPE getOSType() {

		OSTYPE osType = null;

		String os = System.getProperty("os.name").toLowerCase();
		String v = System.getProperty("os.version").toLowerCase();

		if (os.contains("windows")) {

			// Windows versions are matched by substring of os.version: 6.0 gives Vista, 6.1 gives
			// 7, 6.2 gives 8; for example "10.0" matches none and gives WINDOWS.
			if (v.contains("6.0")) {
				return OSTYPE.WINDOWS_VISTA;
			}

			if (v.contains("6.1")) {
				return OSTYPE.WINDOWS_7;
			}

			if (v.contains("6.2")) {
				return OSTYPE.WINDOWS_8;
			}

			return OSTYPE.WINDOWS;

		}

		if (os.contains("linux")) {
			return OSTYPE.LINUX;
		}

		if (os.contains("mac")) {
			return OSTYPE.MAC;
		}

		// Still null here, so any unrecognised system yields null.
		return osType;

	}



	// To pause an execution
	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Register.getLogger().info(e.getMessage());
			// Restores the interrupt flag that the exception cleared, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}


	// To copy to clipboard
	public static void copyToClibpard(String myString) {
		StringSelection stringSelection = new StringSelection(myString);
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(stringSelection, null);
	}

}
