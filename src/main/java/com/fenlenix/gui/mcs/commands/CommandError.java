package com.fenlenix.gui.mcs.commands;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors that the check of a manual control script command (or of a script-wide rule) finds;
 * none when the command may run.
 */
public class CommandError {

	private final List<String> messagesError = new ArrayList<String>();

	/**
	 * Adds the message of one error found.
	 * 
	 * @param message the text shown to the user
	 */
	public void addErrorMessage(String message) {
		messagesError.add(message);
	}

	/**
	 * @return true if at least one error was added
	 */
	public boolean containErrors() {
		return !messagesError.isEmpty();
	}

	/**
	 * @return the messages of the errors, in the order they were added
	 */
	public List<String> getMessagesError() {
		return messagesError;
	}

}
