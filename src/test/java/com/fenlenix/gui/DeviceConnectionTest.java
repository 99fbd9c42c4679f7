package com.fenlenix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

/**
 * The connection jobs against the instrument stand-in (stubs/device), which the test starts on a
 * port of its own. As after an earlier session, that port is the remembered one, so the program
 * probes it first, and the FTDI driver stand-in lists the stand-in's serial number.
 */
public class DeviceConnectionTest {

	private static final String SERIAL = "UST400T1";
	private static String port;
	private static Process standIn;

	@BeforeClass
	public static void startStandInAndProgram() throws Exception {
		port = "/dev/ttyUSB" + ThreadLocalRandom.current().nextInt(100, 1000);
		File log = new File("target/standin-test.log");
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/device/UStat400StandIn.java");
		builder.environment().put("STANDIN_PORT", port);
		builder.environment().put("STANDIN_SERIAL", SERIAL);
		standIn = builder.redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 300 && !new String(Files.readAllBytes(log.toPath())).contains("ready"); i++) {
			assertTrue("stand-in ended: " + new String(Files.readAllBytes(log.toPath())), standIn.isAlive());
			Thread.sleep(100);
		}
		System.setProperty("ftdi.serials", SERIAL);
		PersistenceUtils.getInstance().setCommPort(port);
		Main.main(new String[0]);
		SwingUtilities.invokeAndWait(MainFrame::getInstance);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		System.clearProperty("ftdi.serials");
		standIn.destroy();
		standIn.waitFor();
	}

	@Test
	public void connectsFromTheMenuAndDisconnectsFromTheToolbar() throws Exception {
		click(menuItem(1, "mainframe.menu.devices.connect"));
		awaitState(EnumMenuState.CONNECTED);
		List<String> status = texts(MainFrame.getInstance().getStatusBar());
		assertTrue(status.toString(), status.contains("uStat400") && status.contains(message("connected")));
		assertEquals(port, PersistenceUtils.getInstance().getCommPort());

		click(MainFrame.getInstance().getToolbarButtons().get("disconnect"));
		awaitState(EnumMenuState.DISCONNECTED);
		assertTrue(texts(MainFrame.getInstance().getStatusBar()).contains(message("disconnected")));
		assertTrue(MainFrame.getInstance().getToolbarButtons().get("connect").isEnabled());
	}

	@Test
	public void batteryLevelIsComputedFromTheMillivoltsTheDeviceAnswers() throws Exception {
		connect();
		try {
			click(menuItem(1, "mainframe.menu.devices.viewbatterylevel"));
			// 4000 mV: -0.000142 v^2 + 1.240848 v - 2605.850507
			assertTrue(answerDialog(null).contains("85.54%"));
		} finally {
			disconnect();
		}
	}

	@Test
	public void serialNumberSetInServiceShowsInTheVersions() throws Exception {
		connect();
		try {
			SwingUtilities.invokeLater(() -> MainFrame.getInstance().menuSetSerialNumner());
			answerDialog("UST400T9");
			assertEquals(message("mainframe.menu.service.setserial.message.set"), answerDialog(null));

			click(menuItem(7, "mainframe.menu.help.deviceversioncontrol"));
			String versions = answerDialog(null);
			assertTrue(versions, versions.contains("uStat400") && versions.contains("1.06") && versions.contains("UST400T9"));
		} finally {
			disconnect();
		}
	}

	@Test(timeout = 10000)
	public void probeOfAPortWhereNothingAnswersEndsInNotFound() throws Exception {
		// four digits: the serial library doesn't list it, so no automatic connect probes it
		String silent = port + "0";
		Process socat = new ProcessBuilder("socat", "PTY,link=" + silent + ",raw,echo=0,ignoreeof", "STDIO").start();
		try {
			for (int i = 0; i < 100 && !new File(silent).exists(); i++) {
				Thread.sleep(50);
			}
			new ServicesFactoryImpl().getConnectionServices().connect(silent);
			fail("connected to a silent port");
		} catch (BusinessException e) {
			assertEquals(message("connectionservices.potentiostatnotfound"), e.getMessage());
		} finally {
			socat.destroy();
		}
	}

	private static void connect() throws Exception {
		click(MainFrame.getInstance().getToolbarButtons().get("connect"));
		awaitState(EnumMenuState.CONNECTED);
	}

	private static void disconnect() throws Exception {
		click(menuItem(1, "mainframe.menu.devices.disconnect"));
		awaitState(EnumMenuState.DISCONNECTED);
	}

	private static String message(String key) {
		return PersistenceUtils.getInstance().getMessages().getString(key);
	}

	private static JMenuItem menuItem(int menu, String key) {
		JMenu items = MainFrame.getInstance().getJMenuBar().getMenu(menu);
		for (int i = 0; i < items.getItemCount(); i++) {
			if (items.getItem(i) != null && items.getItem(i).getText().startsWith(message(key))) {
				return items.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + key);
	}

	/** Clicks later on the Swing thread, as a user does: a dialog it opens doesn't block the test. */
	private static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	private static void awaitState(EnumMenuState state) throws Exception {
		for (int i = 0; i < 200 && MenuManager.getInstance().getState() != state; i++) {
			Thread.sleep(50);
		}
		assertEquals(state, MenuManager.getInstance().getState());
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Waits for a dialog, types the text into its field if one is given, presses its first button
	 * (OK) and returns the texts it showed.
	 */
	private static String answerDialog(String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					String[] shown = new String[1];
					SwingUtilities.invokeAndWait(() -> {
						List<Component> fields = components(window, JTextField.class);
						if (text != null) {
							((JTextField) fields.get(0)).setText(text);
						}
						shown[0] = String.join("\n", texts(window));
						((AbstractButton) components(window, AbstractButton.class).get(0)).doClick();
					});
					return shown[0];
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	private static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component label : components(container, JLabel.class)) {
			if (((JLabel) label).getText() != null) {
				texts.add(((JLabel) label).getText());
			}
		}
		return texts;
	}

	private static List<Component> components(Container container, Class<?> type) {
		List<Component> found = new ArrayList<Component>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(component);
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}
}
