/*
 * Runs every action through one shared, lazily created executor, which records the action in a
 * short list and then returns the result of the action's own execute.
 */
package com.fenlenix.gui.actions;

import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class ActionExecutorImpl implements IActionExecutor {
	private static IActionExecutor INSTANCE = null;
	private List<IAction> actions;
	private final int MAX_ACTIONS = 10;

	private ActionExecutorImpl() {
		actions = new ArrayList<IAction>(20);
	}

	public static IActionExecutor getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ActionExecutorImpl();
		}
		return INSTANCE;
	}

	/**
	 * The action is added first and then the list is trimmed. Once it reaches ten entries, the
	 * oldest one is dropped, so after each call it holds at most nine actions. The action's result
	 * is passed back unchanged.
	 */
	public Object execute(IAction action) throws BusinessException {
		this.actions.add(action);

		// if the number of actions reaches the defined max, we remove the first element of the list
		if (actions.size() >= MAX_ACTIONS) {
			actions.remove(0);
		}
		return action.execute();
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

	public void clearActionExecutor() {
		actions.clear();
	}
}
