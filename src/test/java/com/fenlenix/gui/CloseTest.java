package com.fenlenix.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Closing the window stores its bounds in the user's settings, and the next start restores them.
 * Closing ends the program, so each start runs in a program of its own, with its own home.
 */
public class CloseTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void closingStoresTheBoundsTheNextStartReads() throws Exception {
		assertEquals("", start("close"));
		assertEquals("BOUNDS 120,90,900,640", start("print"));
	}

	/** Runs {@link #main} in a program of its own and returns what it printed of the window. */
	private String start(String what) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home.getRoot(), "-cp", System.getProperty("java.class.path"), CloseTest.class.getName(), what);
		builder.redirectErrorStream(true);
		Process process = builder.start();
		List<String> printed = new ArrayList<String>();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line = out.readLine(); line != null; line = out.readLine()) {
				if (line.startsWith("BOUNDS")) {
					printed.add(line);
				}
			}
		}
		process.waitFor(60, TimeUnit.SECONDS);
		assertEquals(0, process.exitValue());
		return String.join("\n", printed);
	}

	/**
	 * Starts the program; "close" moves its window and closes it through the close box, "print"
	 * prints the bounds it starts with.
	 */
	public static void main(String[] args) throws Exception {
		MainFrame frame = GuiFixture.start();
		if (args[0].equals("close")) {
			Rectangle bounds = new Rectangle(120, 90, 900, 640);
			GuiFixture.edt(() -> frame.setBounds(bounds));
			GuiFixture.await(() -> bounds.equals(PersistenceUtils.getInstance().getMainFrameBoundsBeforeMaximize()));
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			// closing ends the program
			Thread.sleep(30000);
			System.exit(1);
		}
		Rectangle bounds = GuiFixture.edt(() -> frame.getBounds());
		System.out.println("BOUNDS " + bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
		System.exit(0);
	}
}
