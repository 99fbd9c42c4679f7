/*
 * Checked exception that carries only a message, with no cause or other state.
 */
package com.fenlenix.impl.dropview.persistence;

public class WarningException extends Exception {
	private static final long serialVersionUID = 1L;

	public WarningException(String msg) {
        super(msg);
    }
}
