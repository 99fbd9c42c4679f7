/*
 * Tests the method editor and two script actions on the running program. The first test resets the
 * determination and loads its actions into the script manager. It opens the editor from the menu,
 * adds three actions, then removes, moves and modifies them with the editor's buttons, and reads
 * back the actions the determination parameters hold once the editor is left. The other two tests
 * work on actions directly: the property text of a sample of 0.5 mL, and an add-standard step
 * whose modify dialog must still open and give two additions for a substance renamed after the
 * step was built. Each test starts the program itself.
 */
package com.fenlenix.gui.scripts;

import static com.fenlenix.gui.GuiFixture.answer;
import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.components;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.AddSampleScriptAction;
import com.fenlenix.gui.scripts.actions.AddStandardScriptAction;
import com.fenlenix.gui.scripts.actions.GUIMessageScriptAction;
import com.fenlenix.gui.scripts.actions.WaitScriptAction;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.dialogs.AddStandardConfigDialog;

/**
 * Method → advanced settings → method editor: actions added, configured, moved and removed there
 * become the procedure of the determination parameters when the editor is left.
 */
public class ScriptEditorTest {

	@Test
	public void editedProcedureReachesTheDeterminationParameters() throws Exception {
		GuiFixture.start();
		// The determination is reset and its actions are loaded before the editor opens, so the
		// procedure list starts from a known state.
		edt(() -> {
			DataStore.getInstance().resetDetermination();
			DataStore.getInstance().getDetermination().loadActionsToScriptManager();
		});
		clickMenu("mainframe.menu.method", "mainframe.menu.method.advancedsettings", "mainframe.menu.method.methodeditor");
		ScriptEditor editor = await(ScriptEditor.class);
		// Its lists are, in order, the actions, the procedure and the properties.
		JList<ActionsEnum> actions = list(editor, 0);
		JList<ActionsEnum> procedure = list(editor, 1);

		// Each add selects the action, presses ">>" and types its value: a 30 s wait, then two
		// messages.
		add(editor, actions, ActionsEnum.WAIT, "30");
		add(editor, actions, ActionsEnum.GUIMESSAGE, "Insert the sample");
		add(editor, actions, ActionsEnum.GUIMESSAGE, "spare");
		// The newest action is on top: remove it, move the message below the wait, then set the
		// wait to 45 s.
		edt(() -> procedure.setSelectedIndex(0));
		// After the adds the list reads spare, Insert the sample, wait 30; "<<" on index 0 leaves
		// Insert the sample, wait 30, and "down" on index 0 gives wait 30, Insert the sample.
		press(editor, "<<");
		edt(() -> procedure.setSelectedIndex(0));
		press(editor, message("methodeditor.down"));
		edt(() -> procedure.setSelectedIndex(0));
		press(editor, message("methodeditor.modify"));
		// The modify button opens an input box for the selected wait, answered with 45.
		answer("45");
		// The procedure reaches the parameters only when the editor is left, so the read waits
		// until it is hidden.
		press(editor, message("methodeditor.exit"));
		await(() -> !editor.isShowing());

		List<AbstractScriptAction> kept = edt(
				() -> DataStore.getInstance().getDetermination().getDeterminationParameters().getListActions());
		// Both the order and the count must match, so the removed spare message must be gone.
		assertEquals(List.of(ActionsEnum.WAIT, ActionsEnum.GUIMESSAGE),
				kept.stream().map(AbstractScriptAction::getActionType).collect(Collectors.toList()));
		assertEquals(45, ((WaitScriptAction) kept.get(0)).getWaitingTime(), 0);
		assertEquals("Insert the sample", ((GUIMessageScriptAction) kept.get(1)).getMessage());
	}

	@Test
	public void anAddedSampleShowsItsFractionalVolume() throws Exception {
		GuiFixture.start();
		AddSampleScriptAction action = new AddSampleScriptAction(true);
		// The volume property, row 0, second cell, must show the fraction, "0.5 mL".
		action.getDeterminationSampleParameters().setSampleVolume(0.5);
		assertEquals("0.5 mL", action.getProperties().get(0)[1]);
	}

	@Test
	public void anAddStandardStepStillOpensAfterItsSubstanceIsRenamed() throws Exception {
		GuiFixture.start();
		// The step is built first and substance 0 is renamed to "Pb" only afterwards, so modify
		// has to work with the new name.
		AddStandardScriptAction addStandard = edt(() -> {
			DataStore.getInstance().resetDetermination();
			AddStandardScriptAction action = new AddStandardScriptAction(true);
			DataStore.getInstance().getDetermination().getListSubstances().get(0).setName("Pb");
			return action;
		});
		// What the editor's modify button runs.
		SwingUtilities.invokeLater(() -> {
			try {
				addStandard.modify();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		AddStandardConfigDialog dialog = await(AddStandardConfigDialog.class);
		press(dialog, "OK");
		await(() -> !dialog.isShowing());
		// After OK, the step's parameters hold two standard additions under the new name.
		assertEquals(2, (int) edt(() -> addStandard.getDeterminationStandardParameters().getlStandardAdditions("Pb").size()));
	}

	/**
	 * components is given the raw JList class, so the cast to JList<ActionsEnum> is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static JList<ActionsEnum> list(ScriptEditor editor, int index) throws Exception {
		return edt(() -> components(editor, JList.class).get(index));
	}

	/** Selects an action, presses ">>" and answers its input box. */
	private static void add(ScriptEditor editor, JList<ActionsEnum> actions, ActionsEnum action, String value)
			throws Exception {
		// false asks JList not to scroll to the value it selects.
		edt(() -> actions.setSelectedValue(action, false));
		press(editor, ">>");
		// answer fills the input box that ">>" opens for the new action's value.
		answer(value);
	}
}
