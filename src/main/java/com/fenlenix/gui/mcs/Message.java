package com.fenlenix.gui.mcs;

/**
 * Pairs a text with a sleep value, which toString shows together. Both can be changed after
 * construction.
 */
public class Message {

	private String message;
	private long sleep;

	public Message(final String message, final long sleep) {
		this.message = message;
		this.sleep = sleep;
	}

	@Override
	public String toString() {
		return "Message [message=" + message + ", sleep=" + sleep + "]";
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(final String message) {
		this.message = message;
	}

	/**
	 * @return the sleep
	 */
	public long getSleep() {
		return sleep;
	}

	/**
	 * @param sleep
	 *            the sleep to set
	 */
	public void setSleep(final long sleep) {
		this.sleep = sleep;
	}
}
