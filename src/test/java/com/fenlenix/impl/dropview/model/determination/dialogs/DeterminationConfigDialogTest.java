/*
 * GUI tests that start the program once, open DeterminationConfigDialog through MainFrame's
 * toolbar and fill its tables and fields on the event dispatch thread. They then check what
 * DataStore's current determination and ScriptManagement hold after OK or Cancel. The dialog is
 * read through the static getInstance, so openDialog compares the instance before and after a
 * click to tell a new dialog from an earlier one. The tests share the one frame and the program
 * state it keeps, and each starts by opening a new method.
 */
package com.fenlenix.impl.dropview.model.determination.dialogs;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.button;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.fieldAfter;
import static com.fenlenix.gui.GuiFixture.find;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.ScriptXMLHelper;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.table.StandardAdditionsTableModel;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableModel;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

/**
 * File → new method opens the configuration dialog through MainFrame, as the toolbar button does;
 * what the user enters there reaches the determination on OK, and is reported or dropped otherwise.
 */
public class DeterminationConfigDialogTest {

	/**
	 * The main window started once for all tests; it gives the results panel and the
	 * resetProcedureScript call used below.
	 */
	private static MainFrame frame;

	@BeforeClass
	public static void startProgram() throws Exception {
		// Runs once before any test, and every Swing lookup below relies on the program it starts.
		frame = GuiFixture.start();
	}

	/** Clicks "new method" and returns the configuration dialog it opens. */
	private static DeterminationConfigDialog newMethod() throws Exception {
		return openDialog("newmethod");
	}

	/** Clicks a toolbar button and returns the configuration dialog it opens. */
	private static DeterminationConfigDialog openDialog(String toolbarKey) throws Exception {
		// Taken before the click so the wait below can tell the dialog this click opens from one
		// left over from an earlier test.
		DeterminationConfigDialog previous = edt(DeterminationConfigDialog::getInstance);
		clickToolbar(toolbarKey);
		// The click is handled on the event thread, so the test waits until a different instance
		// exists and is showing.
		await(() -> DeterminationConfigDialog.getInstance() != previous && DeterminationConfigDialog.getInstance().isShowing());
		return edt(DeterminationConfigDialog::getInstance);
	}

	private static JTable table(DeterminationConfigDialog dialog, Class<? extends TableModel> model) throws Exception {
		// The dialog holds both a substances and a standard-additions table, so the model's class
		// picks the table wanted.
		return edt(() -> find(dialog, JTable.class, t -> model.isInstance(t.getModel())));
	}

	private static DeterminationParameters current() throws Exception {
		// Read on the event thread at each call, since OK may put new parameters into DataStore
		// while Cancel must keep the same object.
		return edt(() -> DataStore.getInstance().getDetermination().getDeterminationParameters());
	}

	@Test
	public void newMethodConfiguredInTheDialogReachesTheDetermination() throws Exception {
		DeterminationConfigDialog dialog = newMethod();
		TableModel substances = table(dialog, SubstancesTableModel.class).getModel();
		edt(() -> {
			// Row 0 exists in a new method's table; the potential is entered as text, as a typed
			// cell is, and must arrive as the double -0.45.
			substances.setValueAt("Pb", 0, SubstancesTableModel.COLUMN_SUBSTANCE);
			substances.setValueAt("-0.45", 0, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL);
			// The "+" button adds row 1 for the second substance.
			button(dialog, "+").doClick();
			substances.setValueAt("Cd", 1, SubstancesTableModel.COLUMN_SUBSTANCE);
			substances.setValueAt("-0.6", 1, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL);
			// fieldAfter finds the text field that follows the label made of the localised message
			// and " (mL)".
			fieldAfter(dialog, message("reports.samplevolume") + " (mL)").setText("10");
			fieldAfter(dialog, message("reports.totalcellvolume") + " (mL)").setText("20");
			TableModel additions = find(dialog, JTable.class,
					t -> t.getModel() instanceof StandardAdditionsTableModel).getModel();
			// Every standard-addition row the new method has gets 0.05, however many there are.
			for (int row = 0; row < additions.getRowCount(); row++) {
				additions.setValueAt("0.05", row, StandardAdditionsTableModel.COLUMN_VOLUME_INDEX);
			}
		});
		// OK is pressed by its localised label; the entries reach DataStore afterwards, so the
		// next line waits for both substances.
		press(dialog, message("determinationconfigdialog.ok"));
		await(() -> current().getListSubstances().size() == 2);

		DeterminationParameters params = current();
		assertEquals("Pb", params.getListSubstances().get(0).getName());
		assertEquals(-0.45, params.getListSubstances().get(0).getCharacteristicPotential(), 1e-9);
		assertEquals("Cd", params.getListSubstances().get(1).getName());
		assertEquals(-0.6, params.getListSubstances().get(1).getCharacteristicPotential(), 1e-9);
		DeterminationActionsParameters actions = params.getActionsParam();
		assertEquals(10, actions.getSampleVolume(), 1e-9);
		assertEquals(20, actions.getSampleTotalCellVolume(), 1e-9);
		for (Substance substance : params.getListSubstances()) {
			// Standard additions are kept per substance name, each list holding
			// getNumStandardAdditions entries.
			List<StandardAddition> additions = actions.getHashListStandardAdditions().get(substance.getName());
			assertEquals(actions.getNumStandardAdditions(), additions.size());
			for (StandardAddition addition : additions) {
				// The 0.05 typed in the table is stored as 0.05e-3, a factor of 1e-3 between table
				// and model.
				assertEquals(0.05e-3, addition.getVolume(), 1e-12);
			}
		}
		// The results panel shows one tab per substance of the new method.
		assertTrue(edt(() -> find(frame.getResultsPanel(), JTabbedPane.class,
				p -> p.indexOfTab("Pb") >= 0 && p.indexOfTab("Cd") >= 0) != null));
	}

	@Test
	public void wrongEntriesAreReportedAndCancelKeepsTheMethod() throws Exception {
		DeterminationConfigDialog dialog = newMethod();
		DeterminationParameters before = current();
		List<String> namesBefore = names(before);
		double volumeBefore = before.getActionsParam().getSampleVolume();
		// The errors button is found by its label, the message in square brackets; a fresh method
		// gives it nothing to report.
		AbstractButton errors = edt(() -> button(dialog, "[" + message("determinationconfigdialog.errors") + "]"));
		assertFalse(edt(errors::isEnabled));

		// Remarks with a character the report font lacks (a Chinese one it prints), a volume that is
		// not a number and a cell fuller than its maximum light the errors button; OK lists them
		// and stays open.
		String sampleVolume = message("reports.samplevolume") + " (mL)";
		edt(() -> {
			// find with a predicate that is always true takes the first JTextArea found, the
			// remarks.
			find(dialog, JTextArea.class, t -> true).setText("ok \u9a8c \u05d0");
			fieldAfter(dialog, sampleVolume).setText("1x");
			// 100000 mL of total cell volume is the entry over the maximum, the third error.
			fieldAfter(dialog, message("reports.totalcellvolume") + " (mL)").setText("100000");
		});
		assertTrue(edt(errors::isEnabled));
		// Besides being enabled, the button takes the dialog's error colour.
		assertEquals(DeterminationConfigDialog.COLOR_BUTTON_ERRORS_ENABLED, edt(errors::getForeground));
		press(dialog, message("determinationconfigdialog.ok"));
		// closeMessage closes the message OK raised and returns its text, one error a line:
		// remarks, sample volume, then cell volume.
		String[] listed = closeMessage().split("\n");
		assertEquals(3, listed.length);
		assertEquals(message("determinationconfigdialog.errorremarks") + " '\u05d0'", listed[0]);
		assertEquals(sampleVolume + ": " + message("header.17"), listed[1]);
		// Compared by its start only, since more text follows that message.
		assertTrue(listed[2], listed[2].startsWith(message("error.playfieldsdialog.maximumtotalvolume.1")));
		// OK with errors leaves this same dialog open, and the checks below go on in it.
		assertTrue(edt(dialog::isShowing));

		// A potential that is not a number is refused when the cell is left.
		TableModel substances = table(dialog, SubstancesTableModel.class).getModel();
		// setValueAt raises a modal message on the event thread, so the call is queued with
		// invokeLater instead of waited for, and closeMessage dismisses that message from the test
		// thread.
		SwingUtilities.invokeLater(() -> substances.setValueAt("abc", 0, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL));
		assertEquals(message("header.17"), closeMessage());
		// The refused text is not kept; the cell reads "0" afterwards.
		assertEquals("0", edt(() -> substances.getValueAt(0, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL)));

		// A second substance may not take the name of the first.
		edt(() -> {
			substances.setValueAt("Pb", 0, SubstancesTableModel.COLUMN_SUBSTANCE);
			button(dialog, "+").doClick();
		});
		// Queued for the same reason as the potential above: the duplicate name raises a modal
		// message.
		SwingUtilities.invokeLater(() -> substances.setValueAt("Pb", 1, SubstancesTableModel.COLUMN_SUBSTANCE));
		// The message is built from two parts around the clashing name.
		assertEquals(message("header.substancefound.1") + "Pb" + message("header.substancefound.2"), closeMessage());
		// The duplicate is replaced with the table's name for a new substance rather than kept.
		assertEquals(SubstancesTableModel.SUBSTANCE_NEW_NAME,
				edt(() -> substances.getValueAt(1, SubstancesTableModel.COLUMN_SUBSTANCE)));

		press(dialog, message("determinationconfigdialog.cancel"));
		await(() -> !dialog.isShowing());
		// Cancel must leave the very same parameters object in DataStore, with its substance names
		// and sample volume as they were before the edits.
		assertSame(before, current());
		assertEquals(namesBefore, names(current()));
		// A delta of 0 demands the exact stored value.
		assertEquals(volumeBefore, current().getActionsParam().getSampleVolume(), 0);
	}

	/**
	 * A new method gets the main program of the example method: the same steps, loops and links,
	 * in the script manager that runs it, filled from the parameters.
	 */
	@Test
	public void newMethodGetsTheMainProgramOfTheExampleMethod() throws Exception {
		// A one-substance method whose program is compared with the example file's program.
		DeterminationConfigDialog dialog = newMethod();
		TableModel substances = table(dialog, SubstancesTableModel.class).getModel();
		edt(() -> {
			substances.setValueAt("Cd", 0, SubstancesTableModel.COLUMN_SUBSTANCE);
			substances.setValueAt("-0.62", 0, SubstancesTableModel.COLUMN_CHARACTERISTIC_POTENTIAL);
		});
		press(dialog, message("determinationconfigdialog.ok"));
		// isMainProgramCreated becomes true once OK has built the procedure from the parameters.
		await(() -> current().isMainProgramCreated());

		// The example method is read from a path relative to the working directory; its first
		// procedure element is the reference.
		Document example = new XmlPersistenceHelper().readDocument(new File("Examples/Pb standard addition.detp").toURI(), null);
		// The empty document only serves as the owner createProcedureElement builds its elements
		// in.
		Document created = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Both procedures are reduced by steps to the same five attributes an action, so order,
		// loop types and links must match, while other settings are not compared.
		assertEquals(steps((Element) example.getElementsByTagName("procedure").item(0)),
				steps(edt(() -> ScriptXMLHelper.getInstance().createProcedureElement(created,
						ScriptManagement.getInstance().getListActions(), current().getListSubstances()))));
		// The loop that ends the additions runs once for each standard addition in the parameters.
		assertEquals(current().getActionsParam().getNumStandardAdditions(),
				ScriptManagement.getInstance().findActionLoopEndAddition().getLoops());
	}

	/**
	 * After the script manager was emptied, as a manual connection does, OK of "configure
	 * determination" closes the window and puts the method's main program back.
	 */
	@Test
	public void configuringAfterTheProcedureWasEmptiedRestoresTheMainProgram() throws Exception {
		// A first method is created so there is a main program to empty.
		DeterminationConfigDialog created = newMethod();
		TableModel substances = table(created, SubstancesTableModel.class).getModel();
		edt(() -> substances.setValueAt("Cd", 0, SubstancesTableModel.COLUMN_SUBSTANCE));
		press(created, message("determinationconfigdialog.ok"));
		// Waits for both the program and the closed dialog before emptying, so the reset acts on a
		// finished method.
		await(() -> current().isMainProgramCreated() && !created.isShowing());
		// Empties the script manager's actions as a manual connection does.
		edt(frame::resetProcedureScript);

		// The second dialog comes from the "configdetermination" button, not "newmethod".
		DeterminationConfigDialog dialog = openDialog("configdetermination");
		press(dialog, message("determinationconfigdialog.ok"));
		await(() -> !dialog.isShowing());
		// The main program of this one-substance method has 16 actions; with an empty manager the
		// list would not have them back.
		assertEquals(16, current().getListActions().size());
		// The manager's list is copied on the event thread, so the comparison uses a snapshot
		// taken where the GUI changes it.
		assertEquals(current().getListActions(), edt(() -> new ArrayList<>(ScriptManagement.getInstance().getListActions())));
	}

	/** The steps of a procedure element: type, loop, the loop end a loop begins, the stirred measurement. */
	private static List<String> steps(Element procedure) {
		// One string per action child of the procedure, in document order.
		List<String> steps = new ArrayList<String>();
		for (Element action : XmlPersistenceHelper.getChildren(procedure, "action")) {
			// The five attributes are joined with spaces in a fixed order, so two actions match
			// only when all five agree.
			steps.add(String.join(" ", action.getAttribute("type"), action.getAttribute("loopType"),
					action.getAttribute("name"), action.getAttribute("pcRelatedAction"), action.getAttribute("actionRelated")));
		}
		return steps;
	}

	/**
	 * Substance names in table order, compared before and after Cancel.
	 */
	private static List<String> names(DeterminationParameters params) {
		return params.getListSubstances().stream().map(Substance::getName).collect(Collectors.toList());
	}
}
