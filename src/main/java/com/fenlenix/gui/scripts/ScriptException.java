/*
 * Checked exception carrying a message for a rejected editor operation.
 */
package com.fenlenix.gui.scripts;

public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;


	public ScriptException(String message) {
		super(message);
	}

}
