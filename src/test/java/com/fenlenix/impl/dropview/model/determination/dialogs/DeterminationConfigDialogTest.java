package com.fenlenix.impl.dropview.model.determination.dialogs;

import static com.fenlenix.gui.SwingTestSupport.button;
import static com.fenlenix.gui.SwingTestSupport.call;
import static com.fenlenix.gui.SwingTestSupport.closeMessage;
import static com.fenlenix.gui.SwingTestSupport.fieldAfter;
import static com.fenlenix.gui.SwingTestSupport.find;
import static com.fenlenix.gui.SwingTestSupport.later;
import static com.fenlenix.gui.SwingTestSupport.run;
import static com.fenlenix.gui.SwingTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.SwingTestSupport;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.table.StandardAdditionsTableModel;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableModel;

/**
 * File → new method opens the configuration dialog through MainFrame, as the toolbar button does;
 * what the user enters there reaches the determination on OK, and is reported or dropped otherwise.
 */
public class DeterminationConfigDialogTest {

	private static MainFrame frame;
	private static ResourceBundle messages;

	@BeforeClass
	public static void startProgram() throws Exception {
		frame = SwingTestSupport.start();
		messages = PersistenceUtils.getInstance().getMessages();
	}

	/** Clicks "new method" and returns the configuration dialog it opens. */
	private static DeterminationConfigDialog newMethod() throws InterruptedException {
		DeterminationConfigDialog previous = call(DeterminationConfigDialog::getInstance);
		later(() -> frame.getToolbarButtons().get("newmethod").doClick());
		waitUntil(() -> call(() -> DeterminationConfigDialog.getInstance() != previous
				&& DeterminationConfigDialog.getInstance().isShowing()));
		return call(DeterminationConfigDialog::getInstance);
	}

	private static JTable table(DeterminationConfigDialog dialog, Class<? extends TableModel> model) {
		return call(() -> find(dialog, JTable.class, t -> model.isInstance(t.getModel())));
	}

	private static void press(DeterminationConfigDialog dialog, String key) {
		JButton bt = (JButton) call(() -> button(dialog, messages.getString(key)));
		later(bt::doClick);
	}

	private static DeterminationParameters current() {
		return call(() -> DataStore.getInstance().getDetermination().getDeterminationParameters());
	}

	@Test
	public void newMethodConfiguredInTheDialogReachesTheDetermination() throws Exception {
		DeterminationConfigDialog dialog = newMethod();
		TableModel substances = table(dialog, SubstancesTableModel.class).getModel();
		run(() -> {
			substances.setValueAt("Pb", 0, SubstancesTableModel.COLUMN_SUBSTANCE);
			substances.setValueAt("-0.45", 0, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL);
			button(dialog, "+").doClick();
			substances.setValueAt("Cd", 1, SubstancesTableModel.COLUMN_SUBSTANCE);
			substances.setValueAt("-0.6", 1, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL);
			fieldAfter(dialog, messages.getString("reports.samplevolume") + " (mL)").setText("10");
			fieldAfter(dialog, messages.getString("reports.totalcellvolume") + " (mL)").setText("20");
			TableModel additions = find(dialog, JTable.class,
					t -> t.getModel() instanceof StandardAdditionsTableModel).getModel();
			for (int row = 0; row < additions.getRowCount(); row++) {
				additions.setValueAt("0.05", row, StandardAdditionsTableModel.COLUMN_VOLUME_INDEX);
			}
		});
		press(dialog, "determinationconfigdialog.ok");
		waitUntil(() -> current().getListSubstances().size() == 2);

		DeterminationParameters params = current();
		assertEquals("Pb", params.getListSubstances().get(0).getName());
		assertEquals(-0.45, params.getListSubstances().get(0).getCharacteristicPotential(), 1e-9);
		assertEquals("Cd", params.getListSubstances().get(1).getName());
		assertEquals(-0.6, params.getListSubstances().get(1).getCharacteristicPotential(), 1e-9);
		DeterminationActionsParameters actions = params.getActionsParam();
		assertEquals(10, actions.getSampleVolume(), 1e-9);
		assertEquals(20, actions.getSampleTotalCellVolume(), 1e-9);
		for (Substance substance : params.getListSubstances()) {
			List<StandardAddition> additions = actions.getHashListStandardAdditions().get(substance.getName());
			assertEquals(actions.getNumStandardAdditions(), additions.size());
			for (StandardAddition addition : additions) {
				assertEquals(0.05e-3, addition.getVolume(), 1e-12);
			}
		}
		// The results panel shows one tab per substance of the new method.
		assertTrue(call(() -> find(frame.getResultsPanel(), JTabbedPane.class,
				p -> p.indexOfTab("Pb") >= 0 && p.indexOfTab("Cd") >= 0) != null));
	}

	@Test
	public void wrongEntriesAreReportedAndCancelKeepsTheMethod() throws Exception {
		DeterminationConfigDialog dialog = newMethod();
		DeterminationParameters before = current();
		List<String> namesBefore = names(before);
		double volumeBefore = before.getActionsParam().getSampleVolume();
		JButton errors = (JButton) call(() -> button(dialog,
				"[" + messages.getString("determinationconfigdialog.errors") + "]"));
		assertFalse(call(errors::isEnabled));

		// Remarks the report cannot print, a volume that is not a number and a cell fuller than its
		// maximum light the errors button; OK lists them and stays open.
		String sampleVolume = messages.getString("reports.samplevolume") + " (mL)";
		run(() -> {
			find(dialog, JTextArea.class, t -> true).setText("ok \u03a9");
			fieldAfter(dialog, sampleVolume).setText("1x");
			fieldAfter(dialog, messages.getString("reports.totalcellvolume") + " (mL)").setText("100000");
		});
		assertTrue(call(errors::isEnabled));
		assertEquals(DeterminationConfigDialog.COLOR_BUTTON_ERRORS_ENABLED, call(errors::getForeground));
		press(dialog, "determinationconfigdialog.ok");
		String[] listed = closeMessage().split("\n");
		assertEquals(3, listed.length);
		assertEquals(messages.getString("determinationconfigdialog.errorremarks") + " '\u03a9'", listed[0]);
		assertEquals(sampleVolume + ": " + messages.getString("header.17"), listed[1]);
		assertTrue(listed[2], listed[2].startsWith(messages.getString("error.playfieldsdialog.maximumtotalvolume.1")));
		assertTrue(call(dialog::isShowing));

		// A potential that is not a number is refused when the cell is left.
		TableModel substances = table(dialog, SubstancesTableModel.class).getModel();
		later(() -> substances.setValueAt("abc", 0, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL));
		assertEquals(messages.getString("header.17"), closeMessage());
		assertEquals("0", call(() -> substances.getValueAt(0, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL)));

		// A second substance may not take the name of the first.
		run(() -> {
			substances.setValueAt("Pb", 0, SubstancesTableModel.COLUMN_SUBSTANCE);
			button(dialog, "+").doClick();
		});
		later(() -> substances.setValueAt("Pb", 1, SubstancesTableModel.COLUMN_SUBSTANCE));
		assertEquals(messages.getString("header.substancefound.1") + "Pb" + messages.getString("header.substancefound.2"),
				closeMessage());
		assertEquals(SubstancesTableModel.SUBSTANCE_NEW_NAME,
				call(() -> substances.getValueAt(1, SubstancesTableModel.COLUMN_SUBSTANCE)));

		press(dialog, "determinationconfigdialog.cancel");
		waitUntil(() -> !call(dialog::isShowing));
		assertSame(before, current());
		assertEquals(namesBefore, names(current()));
		assertEquals(volumeBefore, current().getActionsParam().getSampleVolume(), 0);
	}

	private static List<String> names(DeterminationParameters params) {
		return params.getListSubstances().stream().map(Substance::getName).collect(Collectors.toList());
	}
}
