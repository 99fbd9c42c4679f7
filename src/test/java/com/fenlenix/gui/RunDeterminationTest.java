/*
 * Runs determinations end to end through the menus, the toolbar, the sample fields dialog and the
 * messages panel, against an instrument process started once for the class. Results are then read
 * from DataStore, ScriptManagement, the results table and the lead calibration chart. Setup
 * connects and loads the example lead method, and the tests run in name order within one session.
 * The full run in d leaves the curves that e to g reprocess, and the concentration that e compares
 * against. The private helpers find widgets, parse the concentration text, count chart series
 * points and press operator prompts.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.awaitState;
import static com.fenlenix.gui.GuiFixture.button;
import static com.fenlenix.gui.GuiFixture.choose;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.connect;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.fieldAfter;
import static com.fenlenix.gui.GuiFixture.find;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static com.fenlenix.gui.GuiFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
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
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AddSampleScriptAction;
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
 * 0.1 mL of a 1 mg/L standard into a cell of 20 mL holding 10 mL of sample. The stand-in's sample
 * holds one unit of lead, and each standard addition adds one unit, so the sample holds
 * 1 mg/L * 0.1 mL / 10 mL = 10 ug/L. The tests are one session, in name order: reprocessing edits
 * the determination of the full run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunDeterminationTest {

	private static final String SERIAL = "UST400T2";
	private static Process standIn;
	/**
	 * Set by d and compared in e, which relies on the name order to run after d.
	 */
	private static double fullRunConcentration;

	@BeforeClass
	public static void connectAndLoadTheExampleMethod() throws Exception {
		standIn = GuiFixture.startStandIn(SERIAL);
		connect();
		clickMenu("mainframe.menu.file", "mainframe.menu.file.loaddeterminationmethod");
		// The Examples folder is a sibling of the autosave folder, under the same parent.
		File examples = new File(new File(PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_DETERMINATION()).getParentFile(), "Examples");
		choose(new File(examples, "Pb standard addition.detp"));
		// The test waits until the loaded method's main program is built, since every run uses it.
		await(() -> determination().getDeterminationParameters().isMainProgramCreated());
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		GuiFixture.stopStandIn(standIn);
	}

	@Test
	public void a_anEmptySampleVolumeIsReportedAndTheRunDoesNotStart() throws Exception {
		// The autosave files are counted first, so the test can show that a refused run writes no
		// autosave.
		int autosaved = autosaveFolder().list().length;
		JDialog fields = openSampleFields();
		edt(() -> fieldAfter(fields, message("playfields.samplevolume")).setText(""));
		// The errors button's label is the errors message in square brackets.
		String errors = "[" + message("determinationconfigdialog.errors") + "]";

		press(fields, message("determinationconfigdialog.ok"));
		assertEquals(message("error.playfieldsdialog.samplevolume.real"), closeMessage().trim());
		// After the failed OK, the errors button is enabled, and pressing it repeats the same
		// volume error.
		assertTrue(edt(() -> button(fields, errors).isEnabled()));
		press(fields, errors);
		assertEquals(message("error.playfieldsdialog.samplevolume.real"), closeMessage().trim());
		press(fields, message("determinationconfigdialog.cancel"));

		await(() -> !fields.isShowing());
		// After Cancel the program must be back to connected and idle, with no procedure running.
		assertEquals(EnumMenuState.CONNECTED, MenuManager.getInstance().getState());
		assertTrue(ScriptManagement.getInstance().programIsFinished());
		assertEquals(autosaved, autosaveFolder().list().length);
		// The procedure's add-sample step keeps the method's volume, not the cancelled edit.
		AddSampleScriptAction addSample = (AddSampleScriptAction) ScriptManagement.getInstance().findActionByType(ActionsEnum.ADDSAMPLE);
		assertEquals(determination().getDeterminationParameters().getActionsParam().getSampleVolume(),
				addSample.getDeterminationSampleParameters().getSampleVolume(), 0);
	}

	/**
	 * A short run: the sample's curve follows the method's potentials and its evaluation finds the
	 * stand-in's lead peak, of one unit (1 uA); then Stop in the sweep of the first addition.
	 */
	@Test
	public void b_stopInASweepKeepsTheCurvesMeasuredAndLeavesTheProgramConnectedAndIdle() throws Exception {
		startRun("short");
		// One operator prompt is answered before the sample's curve is measured and evaluated.
		pressToContinue();
		ICurve sample = determination().getListCurves().get(0);
		List<IPoint> points = sample.getListPoints();
		// The curve must have 101 points, plus or minus 2.
		assertEquals(101, points.size(), 2);
		for (int i = 1; i < points.size(); i++) {
			// Point i must sit near -0.7 + 0.005·i: i = 20 gives -0.6 V and i = 100 gives -0.2 V,
			// each within 6 mV. Point 0 is not checked.
			assertEquals(-0.7 + 0.005 * i, points.get(i).getPotential(), 0.006);
		}
		// Peak data is kept per substance and then per curve name.
		ResultsPeakData peak = determination().getCalculatesOfSustancesMap().get("Pb").getBaselinesAndPeaksOfCurvesMap()
				.get(sample.getName()).getPeak();
		assertTrue(peak.isValid());
		assertEquals(-0.42, peak.getPeakPotential(), 0.006);
		assertEquals(1.0, peak.getPeakHeight(), 0.05);

		// The test waits until the last added curve is a new SWV curve with more than 10 points,
		// meaning the first addition's sweep is under way.
		await(60, () -> {
			ICurve live = new ServicesFactoryImpl().getCurvesServices().getLastAddedCurve();
			return live.getName().startsWith("SWV") && live.getID() != sample.getID() && live.getListPoints().size() > 10;
		});
		clickMenu("mainframe.menu.devices.devices", "mainframe.menu.devices.stop");
		// Stopping still saves the determination and reports it.
		assertEquals(message("determinationsaved"), closeMessage());

		awaitState(EnumMenuState.CONNECTED);
		assertTrue(ScriptManagement.getInstance().programIsFinished());
		// The device must report STOP, and the sample curve measured before the stop must remain
		// in the determination.
		assertEquals(DeviceState.STOP, new ServicesFactoryImpl().getDeviceServices().getState());
		assertTrue(determination().getListCurves().contains(sample));
		assertTrue(statusBar().contains(message("connected")));
		assertTrue(edt(MainFrame.getInstance().getToolbarButtons().get("run")::isEnabled));
	}

	@Test
	public void c_pauseHoldsTheProcedureUntilResumed() throws Exception {
		startRun("pause");
		// the stirring before the sample's measurement, which lasts 2 s
		await(20, () -> ScriptManagement.getInstance().getPc() == 6);
		clickToolbar("pause");
		awaitState(EnumMenuState.PAUSED);
		// Three seconds is longer than the 2 s of stirring, so an unpaused program would have left
		// step 6 by now.
		Thread.sleep(3000);
		assertEquals(6, ScriptManagement.getInstance().getPc());
		assertTrue(statusBar().contains(message("paused")));

		clickToolbar("pause");
		awaitState(EnumMenuState.RUNNING);
		// After resuming, the counter has to move past 6 before the run is stopped.
		await(10, () -> ScriptManagement.getInstance().getPc() > 6);
		clickToolbar("stop");
		// Stop shows the saved message, which is closed so the state can return to connected.
		closeMessage();
		awaitState(EnumMenuState.CONNECTED);
	}

	@Test
	public void d_aFullRunCalibratesTheStandInSampleAndIsAutosaved() throws Exception {
		startRun("full");
		pressToContinue();
		// The full run has two operator prompts.
		pressToContinue();
		await(60, () -> ScriptManagement.getInstance().programIsFinished());
		assertEquals(message("determinationsaved"), closeMessage());
		awaitState(EnumMenuState.CONNECTED);

		Determination det = determination();
		assertEquals(3, det.getListCurves().size());
		DeterminationActionsParameters actions = det.getDeterminationParameters().getActionsParam();
		// The expected sample concentration is computed from the method's own standard
		// concentration, first addition volume and sample volume. With the example method it must
		// equal 10, that is 1 mg/L · 0.1 mL / 10 mL.
		double sampleUgL = det.findSubstance("Pb").getListStandardConcentrations().get(0)
				* actions.getHashListStandardAdditions().get("Pb").get(0).getVolume() / (actions.getSampleVolume() / 1000) * 1e6;
		assertEquals(10, sampleUgL, 1e-9);
		fullRunConcentration = concentration();
		// A 3 % tolerance accepts anything from 9.7 to 10.3 ug/L.
		assertEquals(sampleUgL, fullRunConcentration, 0.03 * sampleUgL);
		// The peaks series must hold one point for each of the three curves.
		assertEquals(3, seriesItems("peaks-Pb"));
		assertEquals(2, seriesItems("Pb"));

		File autosave = new File(DataStore.getInstance().getDeterminationURI());
		assertEquals(autosaveFolder(), autosave.getParentFile());
		// The autosave name ends with the sample ID given to startRun.
		assertTrue(autosave.getName(), autosave.getName().endsWith(" full.det"));
		assertTrue(new XmlPersistenceHelper().checkDeterminationFileIsAutosaved(autosave.toURI()));
	}

	@Test
	public void e_reprocessWithoutOneAdditionChangesTheConcentrationAndTheTableCopies() throws Exception {
		// The results table is the JTable inside the SubstanceJPanel named Pb.
		JTable table = edt(() -> find(MainFrame.getInstance().getResultsPanel(), JTable.class,
				t -> SwingUtilities.getAncestorOfClass(SubstanceJPanel.class, t).getName().equals("Pb")));
		int addition = row(table, "Addition_02");
		// Column 0 holds the used flag; clearing it for Addition_02 leaves that curve out of the
		// reprocess, so the peaks series drops to 2 points.
		edt(() -> table.setValueAt(false, addition, 0));
		clickMenu("mainframe.menu.file", "mainframe.menu.file.reprocess");
		await(() -> seriesItems("peaks-Pb") == 2);

		// the line through the sample and the first addition, of 1 mg/L * 0.1 mL into 20 mL
		double sample = Double.parseDouble(table.getValueAt(row(table, "Sample"), 3).toString());
		double first = Double.parseDouble(table.getValueAt(row(table, "Addition_01"), 3).toString());
		// Column 3 holds the peak value. One addition of 0.1 mL of 1000 ug/L into 20 mL adds
		// 1000·0.1/20.1 ≈ 4.975 ug/L to the cell, and the sample's share is S/(F−S) of that. For
		// example, S = 1 and F = 2 give 4.975 in the cell.
		double inCellUgL = sample / (first - sample) * 1000 * 0.1 / 20.1;
		assertNotEquals(fullRunConcentration, concentration(), 1e-3);
		// Multiplying by 20/10 converts the cell concentration to the sample: 4.975 becomes 9.95
		// ug/L.
		assertEquals(inCellUgL * 20 / 10, concentration(), 0.002);

		// The popup's first item copies the table to the system clipboard, one line per row plus a
		// header line.
		edt(() -> ((AbstractButton) table.getComponentPopupMenu().getComponent(0)).doClick());
		String[] lines = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString().split("\n");
		assertEquals(4, lines.length);
		assertTrue(lines[0].startsWith(table.getColumnName(0) + ";" + table.getColumnName(1) + ";"));
		assertTrue(lines[1 + addition], lines[1 + addition].startsWith("\"" + message("no") + "\";\"" + table.getValueAt(addition, 1)));
		assertFalse(lines[1].startsWith("\"" + message("no")));
	}

	@Test
	public void f_aMovedCheckBoxColumnShowsAndEditsTheValuesOfItsOwnColumn() throws Exception {
		JTable table = edt(() -> find(MainFrame.getInstance().getResultsPanel(), JTable.class,
				t -> SwingUtilities.getAncestorOfClass(SubstanceJPanel.class, t).getName().equals("Pb")));
		int[] rows = { row(table, "Sample"), row(table, "Addition_02") };
		// Model column 0 now shows at view column 2. The renderer and the editor there must still
		// reflect the model's used flag.
		edt(() -> table.moveColumn(0, 2));
		try {
			for (int r : rows) {
				boolean used = (Boolean) table.getModel().getValueAt(r, 0);
				assertEquals(used, edt(() -> ((JCheckBox) table.prepareRenderer(table.getCellRenderer(r, 2), r, 2)).isSelected()));
				assertEquals(used, edt(() -> ((JCheckBox) table.prepareEditor(table.getCellEditor(r, 2), r, 2)).isSelected()));
			}
		} finally {
			// The original column order is restored even if an assertion fails, so later tests
			// find the used flag in view column 0.
			edt(() -> table.moveColumn(2, 0));
		}
	}

	/** View → Show raw data reprocesses without the results, and hiding it again brings them back. */
	@Test
	public void g_showingTheRawDataHidesTheResultsUntilItIsHidden() throws Exception {
		double shown = concentration();
		clickMenu("mainframe.menu.view", "mainframe.menu.view.showrawdata");
		// the click, then the reprocess it queues
		edt(() -> {});
		edt(() -> {});
		// With raw data shown, the Pb concentration reads as the not-available message.
		assertEquals(message("na"), determination().getConcentrationData(determination().findSubstance("Pb")).getConcentration());
		clickMenu("mainframe.menu.view", "mainframe.menu.view.showrawdata");
		edt(() -> {});
		edt(() -> {});
		// Hiding the raw data again must give back the same concentration, within 1e-9.
		assertEquals(shown, concentration(), 1e-9);
	}

	private static Determination determination() {
		return DataStore.getInstance().getDetermination();
	}

	private static File autosaveFolder() {
		return new File(PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_DETERMINATION());
	}

	private static List<String> statusBar() throws Exception {
		return edt(() -> texts(MainFrame.getInstance().getStatusBar()));
	}

	/** The lead concentration shown in the results, in ug/L. */
	private static double concentration() {
		String text = determination().getConcentrationData(determination().findSubstance("Pb")).getConcentration();
		assertTrue(text, text.endsWith("µg/L"));
		// The number is the text before the first space, with a decimal comma read as a dot, for
		// example "10,02 µg/L" gives 10.02.
		return Double.parseDouble(text.split(" ")[0].replace(',', '.'));
	}

	/** The number of points of a series of the lead calibration chart. */
	private static int seriesItems(String key) {
		XYPlot plot = MainFrame.getInstance().getRegressionsPanel("RG-Pb").getChartPanel().getChart().getXYPlot();
		// Every dataset of the plot is searched, skipping empty slots, for the series whose key
		// matches.
		for (int d = 0; d < plot.getDatasetCount(); d++) {
			XYDataset dataset = plot.getDataset(d);
			for (int s = 0; dataset != null && s < dataset.getSeriesCount(); s++) {
				if (dataset.getSeriesKey(s).toString().equals(key)) {
					return dataset.getItemCount(s);
				}
			}
		}
		// A missing series counts as 0 points, so an await on the count keeps polling instead of
		// failing.
		return 0;
	}

	/** The row of the results table whose curve name holds the text. */
	private static int row(JTable table, String curve) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// Column 1 holds the curve name, matched by contains, so "Sample" finds any name that
			// includes it.
			if (table.getValueAt(i, 1).toString().contains(curve)) {
				return i;
			}
		}
		// An AssertionError fails the test at once when no row matches.
		throw new AssertionError("no curve " + curve);
	}

	/** Run from the toolbar: the sample fields open. */
	private static JDialog openSampleFields() throws Exception {
		clickToolbar("run");
		return GuiFixture.await(JDialog.class, d -> message("playfields.title").equals(d.getTitle()));
	}

	/** Run from the toolbar; the sample fields get a sample ID and OK. */
	private static void startRun(String sampleId) throws Exception {
		JDialog fields = openSampleFields();
		// The sample ID also ends up in the autosave name, as d checks with " full.det".
		edt(() -> fieldAfter(fields, message("playfields.sampleid")).setText(sampleId));
		press(fields, message("determinationconfigdialog.ok"));
		awaitState(EnumMenuState.RUNNING);
	}

	/** Waits for an operator prompt in the messages panel, clicks it and waits for it to go. */
	private static void pressToContinue() throws Exception {
		String text = message("determinationconfigdialog.presstocontinue");
		// The wait requires a showing label, while the click below looks the label up by its text
		// alone.
		Callable<Boolean> shown = () -> find(MainFrame.getInstance().getMessagesPanel(), JLabel.class,
				l -> l.isShowing() && text.equals(l.getText())) != null;
		await(90, shown);
		edt(() -> {
			JLabel label = find(MainFrame.getInstance().getMessagesPanel(), JLabel.class, l -> text.equals(l.getText()));
			// A single synthetic press is sent at (1, 1) on the Swing thread, the event that
			// answers the prompt.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		});
		// Waiting for the prompt to go keeps a following pressToContinue from clicking the same
		// prompt twice.
		await(() -> !shown.call());
	}
}
