/*
 * Runs the connection jobs of the Devices and Help menus against the instrument process that
 * GuiFixture.startStandIn launches on a random port it also stores as the remembered port, so the
 * program probes that port first. Tests connect and disconnect through the menus or toolbar and
 * wait on the menu state, and the ones that connect disconnect in a finally block so the next test
 * starts disconnected. Dialogs the program opens are answered from the test thread while the click
 * runs on the Swing thread. One test calls the connection services directly on a port where
 * nothing answers.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.answer;
import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.awaitState;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.connect;
import static com.fenlenix.gui.GuiFixture.find;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

/**
 * The connection jobs against the instrument stand-in (stubs/device), which the test starts on a
 * port of its own. As after an earlier session, that port is the remembered one, so the program
 * probes it first, and the FTDI driver stand-in lists the stand-in's serial number.
 */
public class DeviceConnectionTest {

	private static final String DEVICES = "mainframe.menu.devices.devices";
	private static String port;
	private static Process standIn;

	@BeforeClass
	public static void startStandInAndProgram() throws Exception {
		standIn = GuiFixture.startStandIn("UST400T1");
		// Read after startStandIn has stored it; the first test checks a connection leaves it
		// unchanged.
		port = PersistenceUtils.getInstance().getCommPort();
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		GuiFixture.stopStandIn(standIn);
	}

	@Test
	public void connectsFromTheMenuAndDisconnectsFromTheToolbar() throws Exception {
		clickMenu(DEVICES, "mainframe.menu.devices.connect");
		awaitState(EnumMenuState.CONNECTED);
		List<String> status = texts(MainFrame.getInstance().getStatusBar());
		// The status bar is checked for both the device name and the connected text; the list is
		// printed if either is missing.
		assertTrue(status.toString(), status.contains("uStat400") && status.contains(message("connected")));
		assertEquals(port, PersistenceUtils.getInstance().getCommPort());

		clickToolbar("disconnect");
		awaitState(EnumMenuState.DISCONNECTED);
		assertTrue(texts(MainFrame.getInstance().getStatusBar()).contains(message("disconnected")));
		// After a disconnect the toolbar's connect button must be usable again.
		assertTrue(MainFrame.getInstance().getToolbarButtons().get("connect").isEnabled());
	}

	@Test
	public void batteryLevelIsComputedFromTheMillivoltsTheDeviceAnswers() throws Exception {
		connect();
		try {
			// At 4000 in the formula below: -0.000142 * 16,000,000 = -2272, plus 4963.392, minus
			// 2605.8505, gives 85.5415, shown as 85.54%.
			clickMenu(DEVICES, "mainframe.menu.devices.viewbatterylevel");
			// 4000 mV: -0.000142 v^2 + 1.240848 v - 2605.850507
			assertTrue(closeMessage().contains("85.54%"));
		} finally {
			disconnect();
		}
	}

	@Test
	public void serialNumberSetInServiceShowsInTheVersions() throws Exception {
		connect();
		try {
			// Posted rather than run and waited for, because the method opens a modal input box
			// that answer fills from this thread.
			SwingUtilities.invokeLater(() -> MainFrame.getInstance().menuSetSerialNumner());
			answer("UST400T9");
			assertEquals(message("mainframe.menu.service.setserial.message.set"), closeMessage());

			clickMenu("mainframe.menu.help", "mainframe.menu.help.deviceversioncontrol");
			String versions = closeMessage();
			// The versions message must carry the serial number set just above, not the one the
			// device started with.
			assertTrue(versions, versions.contains("uStat400") && versions.contains("1.06") && versions.contains("UST400T9"));
		} finally {
			disconnect();
		}
	}

	@Test(timeout = 10000)
	public void probeOfAPortWhereNothingAnswersEndsInNotFound() throws Exception {
		// four digits: the serial library doesn't list it, so no automatic connect probes it
		String silent = port + "0";
		// The random port has three digits, so this one has four; socat makes a pseudo-terminal
		// linked at that path that keeps open but never replies.
		Process socat = new ProcessBuilder("socat", "PTY,link=" + silent + ",raw,echo=0,ignoreeof", "STDIO").start();
		try {
			// socat creates the link asynchronously, so the probe waits until the path exists.
			await(() -> new File(silent).exists());
			// Called directly on the business layer, so the failure arrives as a BusinessException
			// instead of a dialog.
			new ServicesFactoryImpl().getConnectionServices().connect(silent);
			fail("connected to a silent port");
		} catch (BusinessException e) {
			assertEquals(message("connectionservices.potentiostatnotfound"), e.getMessage());
		} finally {
			socat.destroy();
		}
	}

	@Test
	public void aGainThatCannotBeSentForWantOfADeviceIsReported() throws Exception {
		// The gain selector of the ECL panel, used as a user selects a gain.
		JComboBox<?> gain = find(MainFrame.getInstance().getECLpanel(), JComboBox.class, combo -> true);
		// Posted because the error box is modal; nothing is connected here, since every other test
		// disconnects before it ends.
		SwingUtilities.invokeLater(() -> gain.setSelectedIndex(1));

		assertEquals(message("error.connection.error"), closeMessage());
	}

	private static void disconnect() throws Exception {
		clickMenu(DEVICES, "mainframe.menu.devices.disconnect");
		awaitState(EnumMenuState.DISCONNECTED);
	}
}
