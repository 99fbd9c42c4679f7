/*
 * Exercises saving, loading and refusing method and determination files through the File menu and
 * the toolbar, answering the file chooser and dialogs as a user would. The program starts once for
 * the class, so every test shares the frame and the DataStore singleton. Each test therefore
 * builds its own lead method with newMethod and works in a fresh temporary folder. After each
 * click, awaitIdle lets the Swing thread finish before the test reads the DataStore, the frame
 * title or the bytes on disk.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.choose;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.leadDetermination;
import static com.fenlenix.gui.GuiFixture.leadPeakHeight;
import static com.fenlenix.gui.GuiFixture.measuredCurve;
import static com.fenlenix.gui.GuiFixture.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.GUIMessageScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.WaitScriptAction;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

/**
 * The method (.detp) and determination (.det) file jobs of the File menu and the toolbar, run as a
 * user does: the test clicks the entry, then answers the file chooser and the dialogs that follow.
 */
public class MethodAndDeterminationFilesTest {

	/**
	 * JUnit gives each test a new empty folder and deletes it afterwards, so a file such as
	 * lead.detp never exists before a test's own save.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The resource key of the File menu, passed to clickMenu together with the key of each item.
	 */
	private static final String FILE = "mainframe.menu.file";

	/**
	 * The program runs once for the class, not once per test, so the determination in DataStore
	 * carries over between tests.
	 */
	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void methodSavedAsAndLoadedBackKeepsEveryValue() throws Exception {
		File file = new File(folder.getRoot(), "lead.detp");
		// The saved parameters are kept so that lists the test does not set itself can be compared
		// with what loads back.
		DeterminationParameters saved = newMethod().getDeterminationParameters();
		clickMenu(FILE, "mainframe.menu.file.savemethodas");
		choose(file);
		awaitIdle();
		// The in-memory determination is reset before the load, so every value checked below has
		// to come from the file.
		DataStore.getInstance().resetDetermination();

		clickToolbar("loadmethod");
		choose(file);
		awaitIdle();

		DeterminationParameters loaded = DataStore.getInstance().getDetermination().getDeterminationParameters();
		assertEquals("lead.detp", loaded.getMethodName());
		assertTrue(MainFrame.getInstance().getTitle().endsWith("lead.detp"));
		assertEquals("Lead in tap water", loaded.getRemarks());
		Substance pb = loaded.findSubstance("Pb");
		// A delta of 0 requires that the numbers survive saving and loading exactly.
		assertEquals(-0.45, pb.getCharacteristicPotential(), 0);
		assertEquals(ConcentrationUnits.mg_L, pb.getConcentrationUnits());
		assertEquals(ConcentrationUnits.ug_L, pb.getResultsUnits());
		assertEquals(saved.findSubstance("Pb").getListStandardConcentrations(), pb.getListStandardConcentrations());
		DeterminationActionsParameters actions = loaded.getActionsParam();
		assertTrue(actions.isBlankEnabled());
		assertEquals(10.0, actions.getSampleVolume(), 0);
		assertEquals(12.5, actions.getSampleTotalCellVolume(), 0);
		assertEquals(20.0, actions.getStirringTimeSample(), 0);
		assertEquals(2, actions.getNumStandardAdditions());
		assertEquals(5e-5, actions.getHashListStandardAdditions().get("Pb").get(1).getVolume(), 0);
		// The addition must point to the same Substance object that findSubstance returns, not to
		// an equal copy.
		assertSame(pb, actions.getHashListStandardAdditions().get("Pb").get(1).getSubstance());
		assertEquals(types(saved.getListActions()), types(loaded.getListActions()));
		assertEquals("Add 10 mL sample", ((GUIMessageScriptAction) loaded.getListActions().get(0)).getMessage());
		assertEquals(7.0, ((WaitScriptAction) loaded.getListActions().get(1)).getWaitingTime(), 0);
		// Index 10 is the loop end, and index 5 the loop begin that newMethod links to it; after
		// loading, the begin must point to the loaded end object.
		assertEquals(2, ((LoopEndScriptAction) loaded.getListActions().get(10)).getLoops());
		assertSame(loaded.getListActions().get(10), ((LoopBeginScriptAction) loaded.getListActions().get(5)).getRelatedAction());
		assertEquals(file.toURI(), DataStore.getInstance().getMethodURI());
	}

	@Test
	public void saveMethodWritesTheMethodInUseAgain() throws Exception {
		File file = new File(folder.getRoot(), "lead.detp");
		newMethod();
		clickMenu(FILE, "mainframe.menu.file.savemethodas");
		choose(file);
		awaitIdle();

		// Only the in-memory remark changes. Save then writes to the method URI set by the Save
		// As, without opening a chooser.
		DataStore.getInstance().getDetermination().getDeterminationParameters().setRemarks("Lead, second try");
		clickMenu(FILE, "mainframe.menu.file.savemethod");
		awaitIdle();

		// The file is read back directly, without the GUI, so the check does not depend on the
		// state in memory.
		assertEquals("Lead, second try", new XmlPersistenceHelper().loadDeterminationParameters(file.toURI()).getRemarks());
	}

	@Test
	public void closingTheOverwriteQuestionKeepsTheMethodFile() throws Exception {
		File file = new File(folder.getRoot(), "lead.detp");
		newMethod();
		clickMenu(FILE, "mainframe.menu.file.savemethodas");
		choose(file);
		awaitIdle();
		// These bytes are the reference: after the second Save As is answered by closing the
		// window, the file must be byte for byte the same.
		byte[] before = Files.readAllBytes(file.toPath());

		DataStore.getInstance().getDetermination().getDeterminationParameters().setRemarks("Lead, second try");
		clickMenu(FILE, "mainframe.menu.file.savemethodas");
		choose(file);
		// The test waits for the overwrite question, then closes its window with WINDOW_CLOSING
		// instead of pressing a button, which must count as no overwrite.
		Window question = SwingUtilities.getWindowAncestor(await(JOptionPane.class));
		edt(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		awaitIdle();

		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void determinationWithCurvesLoadsBackWithItsCurvesAndResults() throws Exception {
		File file = new File(folder.getRoot(), "tap 3.det");
		Determination det = newMethod();
		det.getDeterminationParameters().setSample("Tap 3");
		det.getDeterminationParameters().setUserName("Ana");
		// Three curves are added: index 0 as the sample, 1 and 2 as standard additions, each with
		// a peak height from leadPeakHeight.
		for (int i = 0; i < 3; i++) {
			addMeasuredCurve(i == 0 ? ActionsEnum.PLAYSAMPLE : ActionsEnum.PLAYSTANDARD, leadPeakHeight(i, 12.5));
		}
		// The rebuild gives each curve an entry under Pb in the recalculation map, which the loop
		// below checks as used.
		det.rebuildHashRecalculationParameters();
		// The list is taken before the load replaces the determination in DataStore, so the
		// originals stay available for comparison.
		List<ICurve> curves = det.getListCurves();
		clickMenu(FILE, "mainframe.menu.file.savedeterminationas");
		choose(file);
		awaitIdle();

		clickToolbar("loaddetermination");
		choose(file);
		awaitIdle();

		Determination loaded = DataStore.getInstance().getDetermination();
		assertEquals(file.toURI(), DataStore.getInstance().getDeterminationURI());
		assertEquals("Tap 3", loaded.getDeterminationParameters().getSample());
		assertEquals("Ana", loaded.getDeterminationParameters().getUserName());
		assertEquals(3, loaded.getListCurves().size());
		for (int i = 0; i < 3; i++) {
			ICurve before = curves.get(i), after = loaded.getListCurves().get(i);
			assertEquals(before.getName(), after.getName());
			assertEquals(before.getPlayType(), after.getPlayType());
			assertEquals(TechnicEnum.DPV, after.getTechnic().getTechniqueID().getTechnic());
			assertArrayEquals(currents(before), currents(after), 0);
			assertTrue(loaded.getHashRecalculationParameters().get("Pb").get(after.getID()).isUsed());
			// The curves panel must hold a graphic curve for every loaded ID, not just the
			// determination.
			assertNotNull(MainFrame.getInstance().getCurvesPanel().getGraphicCurve(after.getID()));
		}
		String concentration = loaded.getConcentrationData(loaded.findSubstance("Pb")).getConcentration();
		// Only the first word of the text is parsed, and a decimal comma becomes a dot, so "19,8
		// µg/L" reads as 19.8.
		assertEquals(20.0, Double.parseDouble(concentration.split(" ")[0].replace(',', '.')), 0.4);
	}

	@Test
	public void autosavedDeterminationIsNotOverwritten() throws Exception {
		File file = new File(folder.getRoot(), "autosaved.det");
		Determination det = newMethod();
		addMeasuredCurve(ActionsEnum.PLAYSAMPLE, 1.0);
		det.rebuildHashRecalculationParameters();
		// The file is written directly rather than through the menu, so it is the autosaved kind
		// that the Save checks below refuse.
		new XmlPersistenceHelper().saveDetermination(det, file.toURI(), true);
		byte[] autosaved = Files.readAllBytes(file.toPath());
		clickMenu(FILE, "mainframe.menu.file.loaddetermination");
		choose(file);
		awaitIdle();

		clickMenu(FILE, "mainframe.menu.file.savedetermination");
		// Save must refuse the loaded autosaved determination and show the autosaved-determination
		// error.
		assertEquals(message("mainframe.autosaveddeterminationerror"), closeMessage());
		clickMenu(FILE, "mainframe.menu.file.savedeterminationas");
		choose(file);
		// Yes, overwrite
		closeMessage();
		// The message after the Yes must contain "overwritten", and the final byte comparison
		// shows the autosave stayed untouched.
		assertTrue(closeMessage().contains("overwritten"));
		awaitIdle();

		assertArrayEquals(autosaved, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void fileThatIsNoMethodIsRefusedAndChangesNothing() throws Exception {
		File method = new File(folder.getRoot(), "lead.detp");
		newMethod();
		clickMenu(FILE, "mainframe.menu.file.savemethodas");
		choose(method);
		awaitIdle();
		DeterminationParameters inUse = DataStore.getInstance().getDetermination().getDeterminationParameters();
		// Three kinds of wrong input are tried: an empty file, plain text, and a determination
		// saved under a .detp name.
		File empty = folder.newFile("empty.detp");
		File text = new File(folder.getRoot(), "notes.detp");
		Files.write(text.toPath(), "Lead in tap water\n".getBytes());
		File determination = new File(folder.getRoot(), "a.detp");
		new XmlPersistenceHelper().saveDetermination(DataStore.getInstance().getDetermination(), determination.toURI(), false);

		for (File file : new File[] { empty, text, determination }) {
			clickMenu(FILE, "mainframe.menu.file.loaddeterminationmethod");
			choose(file);
			// Each refusal names the file after the wrong-file-type message.
			assertEquals(message("error.persistence.wrongfiletype") + ": " + file.getName(), closeMessage());
			awaitIdle();
		}

		// assertSame requires the very same parameters object, so even a load that produced equal
		// values would fail.
		assertSame(inUse, DataStore.getInstance().getDetermination().getDeterminationParameters());
		assertEquals(method.toURI(), DataStore.getInstance().getMethodURI());

		Determination inMemory = DataStore.getInstance().getDetermination();
		File notADetermination = new File(folder.getRoot(), "notes.det");
		Files.write(notADetermination.toPath(), "Lead in tap water\n".getBytes());
		clickMenu(FILE, "mainframe.menu.file.loaddetermination");
		choose(notADetermination);
		assertEquals(message("error.persistence.wrongfiletype") + ": " + notADetermination.getName(), closeMessage());
		awaitIdle();
		// A .det file that is not a determination must leave the determination object in DataStore
		// as it was.
		assertSame(inMemory, DataStore.getInstance().getDetermination());
	}

	@Test
	public void checkingTheSampleIdKeepsTheAutosaveOfThatSecond() throws Exception {
		// The run dialog checks the sample ID through the autosave name once more after the run
		// has autosaved under that name.
		File autosave = new File(Utils.generateAutosaveFilename("River 1"));
		// A one-byte file is written under the generated name, as if a run had autosaved there.
		Files.write(autosave.toPath(), new byte[] { 1 });

		String again = Utils.generateAutosaveFilename("River 1");

		// The check passes if the first file survives or the second call returns another path. It
		// fails only when the same name comes back and the file is gone.
		assertTrue(autosave.exists() || !again.equals(autosave.getPath()));
		// Another sample ID must lead to a name with no file behind it.
		assertFalse(new File(Utils.generateAutosaveFilename("River 2")).exists());
		// The file is deleted because it sits in the shared autosave folder, not in the temporary
		// folder.
		autosave.delete();
	}

	/**
	 * A method as the configuration window and the method editor leave it: Pb with its units and
	 * standard, the sample, blank and addition values, and a procedure with a message, a wait and
	 * the sample and addition loops.
	 */
	private static Determination newMethod() throws Exception {
		GUIMessageScriptAction prompt = new GUIMessageScriptAction(true);
		prompt.setMessage("Add 10 mL sample");
		WaitScriptAction wait = new WaitScriptAction(true);
		wait.setWaitingTime(7);
		Determination det = leadDetermination(-0.45, prompt, wait);
		// The method URI left by an earlier test is cleared, so the URI checked after loading
		// comes only from this test's Save As.
		DataStore.getInstance().setMethodURI(null);
		DeterminationParameters param = det.getDeterminationParameters();
		param.setRemarks("Lead in tap water");
		// The first substance's units are set to mg/L here, and the round-trip test checks them
		// after loading.
		det.getListSubstances().get(0).setConcentrationUnits(ConcentrationUnits.mg_L);
		DeterminationActionsParameters actions = param.getActionsParam();
		actions.setBlankEnabled(true);
		actions.setSampleTotalCellVolume(12.5);
		actions.setStirringTimeSample(20);
		// the additions loop, from its begin to its end
		((LoopBeginScriptAction) param.getListActions().get(5)).setRelatedAction(param.getListActions().get(10));
		return det;
	}

	/** A differential pulse curve with a peak of the given height at -0.45 V, added as a run does. */
	private static void addMeasuredCurve(ActionsEnum playType, double height) throws Exception {
		// The name uses the count of curves already present, so successive calls give DPV_0, DPV_1
		// and DPV_2.
		int n = DataStore.getInstance().getDetermination().getListCurves().size();
		ICurve curve = measuredCurve("DPV_" + n, playType, -0.45, height, i -> 0);
		// The curve goes through the curves service, not straight into the list, the way a
		// measured curve is added.
		new ServicesFactoryImpl().getCurvesServices().addCurveDetermination(curve);
	}

	private static double[] currents(ICurve curve) {
		// Each point's I1minusI2 value, in point order, lets curves be compared with a delta of 0.
		return curve.getListPoints().stream().mapToDouble(p -> p.getI1minusI2()).toArray();
	}

	private static List<ActionsEnum> types(List<AbstractScriptAction> actions) {
		return actions.stream().map(AbstractScriptAction::getActionType).collect(Collectors.toList());
	}


	/** Waits until the Swing thread has handled what the last click started. */
	private static void awaitIdle() throws Exception {
		// Each edt call runs an empty task on the Swing thread, so it returns after events queued
		// before it. The second call also covers work those events queued in turn.
		edt(() -> {
		});
		edt(() -> {
		});
	}
}
