package com.fenlenix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYDataset;
import org.jfree.chart.plot.XYPlot;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.panels.determination.SubstanceJPanel;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.table.ResultsPeakData;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

/**
 * Runs determinations from the menus and the toolbar against the instrument stand-in
 * (stubs/device), started on a port of its own, with the example method that the program copies
 * to the user's Examples folder: lead (Pb) by square wave, one sample and two standard additions of
 * 0.1 mL of a 1 mg/L standard. The stand-in's sample holds one unit of lead, and each standard
 * addition adds one unit, so the sample holds 1 mg/L * 0.1 mL / 10 mL = 10 ug/L. The tests are one
 * session, in name order: reprocessing edits the determination of the full run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunDeterminationTest {

	private static final String SERIAL = "UST400T2";
	private static Process standIn;
	private static double fullRunConcentration;

	@BeforeClass
	public static void connectAndLoadTheExampleMethod() throws Exception {
		String port = "/dev/ttyUSB" + ThreadLocalRandom.current().nextInt(100, 1000);
		File log = new File("target/standin-run.log");
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/device/UStat400StandIn.java");
		builder.environment().put("STANDIN_PORT", port);
		builder.environment().put("STANDIN_SERIAL", SERIAL);
		standIn = builder.redirectErrorStream(true).redirectOutput(log).start();
		await(() -> new String(Files.readAllBytes(log.toPath())).contains("ready") || !standIn.isAlive(), 30);
		assertTrue(new String(Files.readAllBytes(log.toPath())), standIn.isAlive());
		System.setProperty("ftdi.serials", SERIAL);
		PersistenceUtils.getInstance().setCommPort(port);
		Main.main(new String[0]);
		SwingUtilities.invokeAndWait(MainFrame::getInstance);

		click(button("connect"));
		awaitState(EnumMenuState.CONNECTED);
		click(menuItem(0, "mainframe.menu.file.loaddeterminationmethod"));
		File example = new File(new File(PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_DETERMINATION()).getParentFile(),
				"Examples/Pb standard addition.detp");
		JDialog chooser = awaitDialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser fileChooser = (JFileChooser) components(chooser, JFileChooser.class).get(0);
			fileChooser.setSelectedFile(example);
			fileChooser.approveSelection();
		});
		await(() -> determination().getDeterminationParameters().isMainProgramCreated(), 10);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		System.clearProperty("ftdi.serials");
		standIn.destroy();
		standIn.waitFor();
	}

	@Test
	public void a_anEmptySampleVolumeIsReportedAndTheRunDoesNotStart() throws Exception {
		int autosaved = autosaveFolder().list().length;
		click(button("run"));
		JDialog fields = awaitDialog(JTextField.class);
		SwingUtilities.invokeAndWait(() -> ((JTextField) components(fields, JTextField.class).get(3)).setText(""));
		AbstractButton errors = labelled(fields, "[" + message("determinationconfigdialog.errors") + "]");

		click(labelled(fields, message("determinationconfigdialog.ok")));
		assertEquals(message("error.playfieldsdialog.samplevolume.real"), closeMessage());
		assertTrue(errors.isEnabled());
		click(errors);
		assertEquals(message("error.playfieldsdialog.samplevolume.real"), closeMessage());
		click(labelled(fields, message("determinationconfigdialog.cancel")));

		await(() -> !fields.isShowing(), 5);
		assertEquals(EnumMenuState.CONNECTED, MenuManager.getInstance().getState());
		assertTrue(ScriptManagement.getInstance().programIsFinished());
		assertEquals(autosaved, autosaveFolder().list().length);
	}

	/**
	 * A short run: the sample's curve follows the method's potentials and its evaluation finds the
	 * stand-in's lead peak, of one unit (1 uA); then Stop in the sweep of the first addition.
	 */
	@Test
	public void b_stopInASweepKeepsTheCurvesMeasuredAndLeavesTheProgramConnectedAndIdle() throws Exception {
		startRun("short");
		pressToContinue();
		ICurve sample = determination().getListCurves().get(0);
		List<IPoint> points = sample.getListPoints();
		assertEquals(101, points.size(), 2);
		for (int i = 1; i < points.size(); i++) {
			assertEquals(-0.7 + 0.005 * i, points.get(i).getPotential(), 0.006);
		}
		ResultsPeakData peak = determination().getCalculatesOfSustancesMap().get("Pb").getBaselinesAndPeaksOfCurvesMap()
				.get(sample.getName()).getPeak();
		assertTrue(peak.isValid());
		assertEquals(-0.42, peak.getPeakPotential(), 0.006);
		assertEquals(1.0, peak.getPeakHeight(), 0.05);

		await(() -> {
			ICurve live = new ServicesFactoryImpl().getCurvesServices().getLastAddedCurve();
			return live.getName().startsWith("SWV") && live.getID() != sample.getID() && live.getListPoints().size() > 10;
		}, 60);
		click(menuItem(1, "mainframe.menu.devices.stop"));
		assertEquals(message("determinationsaved"), closeMessage());

		awaitState(EnumMenuState.CONNECTED);
		assertTrue(ScriptManagement.getInstance().programIsFinished());
		assertEquals(DeviceState.STOP, new ServicesFactoryImpl().getDeviceServices().getState());
		assertTrue(determination().getListCurves().contains(sample));
		assertTrue(texts(MainFrame.getInstance().getStatusBar()).contains(message("connected")));
		assertTrue(button("run").isEnabled());
	}

	@Test
	public void c_pauseHoldsTheProcedureUntilResumed() throws Exception {
		startRun("pause");
		// the stirring before the sample's measurement, which lasts 2 s
		await(() -> ScriptManagement.getInstance().getPc() == 6, 20);
		click(button("pause"));
		awaitState(EnumMenuState.PAUSED);
		Thread.sleep(3000);
		assertEquals(6, ScriptManagement.getInstance().getPc());
		assertTrue(texts(MainFrame.getInstance().getStatusBar()).contains(message("paused")));

		click(button("pause"));
		awaitState(EnumMenuState.RUNNING);
		await(() -> ScriptManagement.getInstance().getPc() > 6, 10);
		click(button("stop"));
		closeMessage();
		awaitState(EnumMenuState.CONNECTED);
	}

	@Test
	public void d_aFullRunCalibratesTheStandInSampleAndIsAutosaved() throws Exception {
		startRun("full");
		for (int i = 0; i < 2; i++) {
			pressToContinue();
		}
		assertEquals(message("determinationsaved"), closeMessage());
		awaitState(EnumMenuState.CONNECTED);

		Determination det = determination();
		assertEquals(3, det.getListCurves().size());
		DeterminationActionsParameters actions = det.getDeterminationParameters().getActionsParam();
		double sampleUgL = det.findSubstance("Pb").getListStandardConcentrations().get(0)
				* actions.getHashListStandardAdditions().get("Pb").get(0).getVolume() / (actions.getSampleVolume() / 1000) * 1e6;
		assertEquals(10, sampleUgL, 1e-9);
		fullRunConcentration = concentration();
		assertEquals(sampleUgL, fullRunConcentration, 0.03 * sampleUgL);
		assertEquals(3, seriesItems("peaks-Pb"));
		assertEquals(2, seriesItems("Pb"));

		File autosave = new File(DataStore.getInstance().getDeterminationURI());
		assertEquals(autosaveFolder(), autosave.getParentFile());
		assertTrue(autosave.getName(), autosave.getName().endsWith(" full.det"));
		assertTrue(new XmlPersistenceHelper().checkDeterminationFileIsAutosaved(autosave.toURI()));
	}

	@Test
	public void e_reprocessWithoutOneAdditionChangesTheConcentrationAndTheTableCopies() throws Exception {
		JTable table = (JTable) components(MainFrame.getInstance().getResultsPanel(), JTable.class).stream()
				.filter(t -> SwingUtilities.getAncestorOfClass(SubstanceJPanel.class, t).getName().equals("Pb")).findFirst().get();
		int addition = row(table, "Addition_02");
		SwingUtilities.invokeAndWait(() -> table.setValueAt(false, addition, 0));
		click(menuItem(0, "mainframe.menu.file.reprocess"));
		await(() -> seriesItems("peaks-Pb") == 2, 10);

		// the line through the sample and the first addition, of 1 mg/L * 0.1 mL into 20 mL
		double sample = Double.parseDouble(table.getValueAt(row(table, "Sample"), 3).toString());
		double first = Double.parseDouble(table.getValueAt(row(table, "Addition_01"), 3).toString());
		double inCellUgL = sample / (first - sample) * 1000 * 0.1 / 20.1;
		assertNotEquals(fullRunConcentration, concentration(), 1e-3);
		assertEquals(inCellUgL * 20 / 10, concentration(), 0.002);

		SwingUtilities.invokeAndWait(() -> ((AbstractButton) table.getComponentPopupMenu().getComponent(0)).doClick());
		String[] lines = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString().split("\n");
		assertEquals(4, lines.length);
		assertTrue(lines[0].startsWith(table.getColumnName(0) + ";" + table.getColumnName(1) + ";"));
		assertTrue(lines[1 + addition], lines[1 + addition].startsWith("\"" + message("no") + "\";\"" + table.getValueAt(addition, 1)));
		assertFalse(lines[1].startsWith("\"" + message("no")));
	}

	/** The row of the results table whose curve name holds the text. */
	private static int row(JTable table, String curve) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.getValueAt(i, 1).toString().contains(curve)) {
				return i;
			}
		}
		throw new AssertionError("no curve " + curve);
	}

	private static Determination determination() {
		return DataStore.getInstance().getDetermination();
	}

	private static File autosaveFolder() {
		return new File(PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_DETERMINATION());
	}

	/** The lead concentration shown in the results, in ug/L. */
	private static double concentration() {
		String text = determination().getConcentrationData(determination().findSubstance("Pb")).getConcentration();
		assertTrue(text, text.endsWith("µg/L"));
		return Double.parseDouble(text.split(" ")[0].replace(',', '.'));
	}

	/** The number of points of a series of the lead calibration chart. */
	private static int seriesItems(String key) throws Exception {
		XYPlot plot = MainFrame.getInstance().getRegressionsPanel("RG-Pb").getChartPanel().getChart().getXYPlot();
		for (int d = 0; d < plot.getDatasetCount(); d++) {
			XYDataset dataset = plot.getDataset(d);
			for (int s = 0; dataset != null && s < dataset.getSeriesCount(); s++) {
				if (dataset.getSeriesKey(s).toString().equals(key)) {
					return dataset.getItemCount(s);
				}
			}
		}
		return 0;
	}

	/** Run from the toolbar; the sample fields get a sample ID and OK. */
	private static void startRun(String sampleId) throws Exception {
		click(button("run"));
		JDialog fields = awaitDialog(JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) components(fields, JTextField.class).get(0)).setText(sampleId);
			labelled(fields, message("determinationconfigdialog.ok")).doClick();
		});
		awaitState(EnumMenuState.RUNNING);
	}

	/** Waits for an operator prompt in the messages panel and clicks it. */
	private static void pressToContinue() throws Exception {
		MessagesPanelClick click = new MessagesPanelClick();
		await(click, 90);
		SwingUtilities.invokeAndWait(click::press);
		await(() -> !click.call(), 10);
	}

	/** Finds the shown "press to continue" label of the messages panel. */
	private static class MessagesPanelClick implements Callable<Boolean> {
		private Component label;

		@Override
		public Boolean call() throws Exception {
			SwingUtilities.invokeAndWait(() -> label = components(MainFrame.getInstance().getMessagesPanel(), JLabel.class).stream()
					.filter(l -> l.isShowing() && ((JLabel) l).getText().equals(message("determinationconfigdialog.presstocontinue"))).findFirst()
					.orElse(null));
			return label != null;
		}

		void press() {
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		}
	}

	/** Waits for a message box, closes it and returns its message. */
	private static String closeMessage() throws Exception {
		JDialog dialog = awaitDialog(JOptionPane.class);
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			JOptionPane pane = (JOptionPane) components(dialog, JOptionPane.class).get(0);
			text[0] = pane.getMessage().toString().trim();
			dialog.dispose();
		});
		return text[0];
	}

	/** Waits for a shown dialog that holds a component of the given type. */
	private static JDialog awaitDialog(Class<?> content) throws Exception {
		JDialog[] found = new JDialog[1];
		await(() -> {
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && !components((JDialog) window, content).isEmpty()
							&& (content != JTextField.class || components((JDialog) window, JOptionPane.class).isEmpty())) {
						found[0] = (JDialog) window;
					}
				}
			});
			return found[0] != null;
		}, 120);
		return found[0];
	}

	private static void await(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	private static void awaitState(EnumMenuState state) throws Exception {
		await(() -> MenuManager.getInstance().getState() == state, 20);
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static String message(String key) {
		return PersistenceUtils.getInstance().getMessages().getString(key);
	}

	private static AbstractButton button(String key) {
		return MainFrame.getInstance().getToolbarButtons().get(key);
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

	private static AbstractButton labelled(Container container, String text) {
		return (AbstractButton) components(container, AbstractButton.class).stream().filter(b -> text.equals(((AbstractButton) b).getText()))
				.findFirst().get();
	}

	private static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component label : components(container, JLabel.class)) {
			texts.add(((JLabel) label).getText());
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
