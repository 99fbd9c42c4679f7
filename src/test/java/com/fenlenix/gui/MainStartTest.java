package com.fenlenix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Starts the program as {@link Main} does (the build points user.home at a folder under target/)
 * and finds the main window with its menus (Alt shortcuts), toolbar, docked panels and status bar.
 */
public class MainStartTest {

	@Test
	public void startOpensTheMainWindow() throws Exception {
		Main.main(new String[0]);
		MainFrame[] frame = new MainFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = MainFrame.getInstance());

		JMenuBar menuBar = frame[0].getJMenuBar();
		String[] menus = { "File", "Device", "View", "Curves", "Method", "Reports", "Language", "Help" };
		assertEquals(menus.length, menuBar.getMenuCount());
		for (int i = 0; i < menus.length; i++) {
			assertEquals(menus[i], menuBar.getMenu(i).getText());
		}
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK),
				frame[0].getMenuItem("configdetermination").getAccelerator());
		assertShowing(frame[0]);
		assertShowing(frame[0].getToolbarButtons().get("connect"));
		assertShowing(frame[0].getToolbarButtons().get("run"));
		assertShowing(frame[0].getCurvesPanel());
		assertShowing(frame[0].getGraphicsPanel());
		assertShowing(frame[0].getRunScriptPanel());
		assertShowing(frame[0].getStatusBar());
	}

	/** The docking layout is applied after the frame is built: waits a little for it. */
	private static void assertShowing(Component component) throws Exception {
		boolean[] showing = new boolean[1];
		for (int i = 0; i < 100 && !showing[0]; i++) {
			SwingUtilities.invokeAndWait(() -> showing[0] = component.isShowing());
			Thread.sleep(50);
		}
		assertTrue(component.getName() + " " + component.getClass().getSimpleName(), showing[0]);
	}
}
