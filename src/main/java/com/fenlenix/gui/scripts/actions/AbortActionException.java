/*
 * Signals that creating a script action was abandoned; the message is the localized aborted text,
 * then ": " and the given string.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * To abort the action's creation
 *
 *
 */
public class AbortActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbortActionException(String action) {
		super(PersistenceUtils.getInstance().getMessages().getString(
				"actions.scriptactionaborted")
				+ ": " + action);
	}
}
