package com.fenlenix.impl.dropview.business.utils;

import com.fenlenix.dropview.utils.Register;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * What the program asks of its Windows host: registry listings and the version of the system.
 */
public class Win32Utils {

	private Win32Utils() {
	}

	/**
	 * Lists a registry key with the host's <code>reg query</code> program.
	 * 
	 * @param key
	 *            the key, such as HKLM\SYSTEM\CurrentControlSet\Enum\FTDIBUS\, in quotes where it
	 *            holds spaces
	 * @return the lines that <code>reg query</code> prints: the subkeys and the values of the key;
	 *         empty if the program can't be run
	 */
	public static List<String> listRegistry(String key) {
		List<String> lines = new ArrayList<String>();
		// The quotes only keep a key with spaces together on a command line; the key is handed
		// on as one argument.
		String argument = key.length() > 1 && key.startsWith("\"") && key.endsWith("\"") ? key.substring(1, key.length() - 1) : key;
		try {
			ProcessBuilder builder = new ProcessBuilder("reg", "query", argument);
			builder.redirectError(ProcessBuilder.Redirect.DISCARD);
			Process process = builder.start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
			}
			process.waitFor();
		} catch (IOException e) {
			Register.getLogger().debug("reg query " + key + ": " + e.getMessage());
		} catch (InterruptedException e) {
			Register.getLogger().debug("reg query " + key + ": " + e.getMessage());
			Thread.currentThread().interrupt();
		}
		return lines;
	}

	/**
	 * @return the name and version of the operating system, e.g. "Windows 10 10.0"
	 */
	public static String getWindowsVersion() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}
}
