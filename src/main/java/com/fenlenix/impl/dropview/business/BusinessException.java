/*
 * Checked exception carrying a message, thrown when a business operation fails.
 */
package com.fenlenix.impl.dropview.business;

public class BusinessException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public BusinessException(String msg) {
		super(msg);
	}

}
