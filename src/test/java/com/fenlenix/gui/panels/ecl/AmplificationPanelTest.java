package com.fenlenix.gui.panels.ecl;

import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.message;
import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.MainFrame;

/**
 * The gain selector of the program's ECL panel, which sends the gain to the device.
 */
public class AmplificationPanelTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void aGainThatCannotBeSentIsReportedToTheUser() throws Exception {
		// No device is connected, so the first command fails.
		SwingUtilities.invokeLater(() -> MainFrame.getInstance().getECLpanel().setAmplification(1));

		assertEquals(message("error.connection.error"), closeMessage());
	}
}
