package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.await;
import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Starts the program as {@link Main} does (the build points user.home at a folder under target/)
 * and finds the main window with its menus (Alt shortcuts), toolbar, docked panels and status bar.
 */
public class MainStartTest {

	@Test
	public void startOpensTheMainWindow() throws Exception {
		MainFrame frame = GuiFixture.start();

		JMenuBar menuBar = frame.getJMenuBar();
		String[] menus = { "File", "Device", "View", "Curves", "Method", "Reports", "Language", "Help" };
		assertEquals(menus.length, menuBar.getMenuCount());
		for (int i = 0; i < menus.length; i++) {
			assertEquals(menus[i], menuBar.getMenu(i).getText());
		}
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK),
				frame.getMenuItem("configdetermination").getAccelerator());
		// the docking layout is applied after the frame is built
		await(frame::isShowing);
		await(frame.getToolbarButtons().get("connect")::isShowing);
		await(frame.getToolbarButtons().get("run")::isShowing);
		await(frame.getCurvesPanel()::isShowing);
		await(frame.getGraphicsPanel()::isShowing);
		await(frame.getRunScriptPanel()::isShowing);
		await(frame.getStatusBar()::isShowing);
	}
}
