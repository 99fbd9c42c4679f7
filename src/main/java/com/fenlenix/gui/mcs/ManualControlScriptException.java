package com.fenlenix.gui.mcs;

/**
 * An editing step on a manual control script cannot be done, such as moving the first command
 * up or modifying with no command selected. The message is shown to the user.
 */
public class ManualControlScriptException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            the reason, shown to the user.
	 */
	public ManualControlScriptException(String message) {
		super(message);
	}
}
