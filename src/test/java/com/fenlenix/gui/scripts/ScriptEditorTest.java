package com.fenlenix.gui.scripts;

import static com.fenlenix.gui.SwingTestSupport.answer;
import static com.fenlenix.gui.SwingTestSupport.button;
import static com.fenlenix.gui.SwingTestSupport.call;
import static com.fenlenix.gui.SwingTestSupport.find;
import static com.fenlenix.gui.SwingTestSupport.later;
import static com.fenlenix.gui.SwingTestSupport.menuItem;
import static com.fenlenix.gui.SwingTestSupport.run;
import static com.fenlenix.gui.SwingTestSupport.waitForWindow;
import static com.fenlenix.gui.SwingTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JMenuItem;

import org.junit.Test;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.SwingTestSupport;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.GUIMessageScriptAction;
import com.fenlenix.gui.scripts.actions.WaitScriptAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;

/**
 * Method → advanced settings → method editor: actions added, configured, moved and removed there
 * become the procedure of the determination parameters when the editor is left.
 */
public class ScriptEditorTest {

	@Test
	public void editedProcedureReachesTheDeterminationParameters() throws Exception {
		MainFrame frame = SwingTestSupport.start();
		ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
		run(() -> {
			DataStore.getInstance().resetDetermination();
			DataStore.getInstance().getDetermination().loadActionsToScriptManager();
		});
		JMenuItem item = call(() -> menuItem(frame, messages.getString("mainframe.menu.method.methodeditor") + "..."));
		later(item::doClick);
		ScriptEditor editor = waitForWindow(ScriptEditor.class, e -> true);
		// Its lists are, in order, the actions, the procedure and the properties.
		JList<ActionsEnum> actions = list(editor, 1);
		JList<ActionsEnum> procedure = list(editor, 2);

		add(editor, actions, ActionsEnum.WAIT, "30");
		add(editor, actions, ActionsEnum.GUIMESSAGE, "Insert the sample");
		add(editor, actions, ActionsEnum.GUIMESSAGE, "spare");
		// The newest action is on top: remove it, move the message below the wait, then set the
		// wait to 45 s.
		run(() -> procedure.setSelectedIndex(0));
		run(() -> button(editor, "<<").doClick());
		run(() -> procedure.setSelectedIndex(0));
		run(() -> button(editor, messages.getString("methodeditor.down")).doClick());
		run(() -> procedure.setSelectedIndex(0));
		later(() -> button(editor, messages.getString("methodeditor.modify")).doClick());
		answer("45");
		later(() -> button(editor, messages.getString("methodeditor.exit")).doClick());
		waitUntil(() -> !call(editor::isShowing));

		List<AbstractScriptAction> kept = call(
				() -> DataStore.getInstance().getDetermination().getDeterminationParameters().getListActions());
		assertEquals(List.of(ActionsEnum.WAIT, ActionsEnum.GUIMESSAGE),
				kept.stream().map(AbstractScriptAction::getActionType).collect(Collectors.toList()));
		assertEquals(45, ((WaitScriptAction) kept.get(0)).getWaitingTime(), 0);
		assertEquals("Insert the sample", ((GUIMessageScriptAction) kept.get(1)).getMessage());
	}

	@SuppressWarnings("unchecked")
	private static JList<ActionsEnum> list(ScriptEditor editor, int position) {
		int[] count = new int[1];
		return call(() -> find(editor, JList.class, l -> ++count[0] == position));
	}

	/** Selects an action, presses ">>" and answers its input box. */
	private static void add(ScriptEditor editor, JList<ActionsEnum> actions, ActionsEnum action, String value)
			throws InterruptedException {
		run(() -> actions.setSelectedValue(action, false));
		later(() -> button(editor, ">>").doClick());
		answer(value);
	}
}
