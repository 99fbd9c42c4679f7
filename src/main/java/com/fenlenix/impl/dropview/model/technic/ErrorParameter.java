package com.fenlenix.impl.dropview.model.technic;

/**
 * A user parameter that failed a check, with the message that tells the user why (for example its
 * allowed range). The parameter panels match it to their rows by the parameter name.
 */
public class ErrorParameter {

	private final String name;

	private final String message;

	/**
	 * @param name the name of the parameter that failed the check
	 * @param message the text shown to the user
	 */
	public ErrorParameter(String name, String message) {
		this.name = name;
		this.message = message;
	}

	/**
	 * @return the name of the parameter that failed the check
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the text shown to the user
	 */
	public String getMessage() {
		return message;
	}

}
