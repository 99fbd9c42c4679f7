/*
 * Holds a node's numeric id and two flags, enabled and used by multichannel, which both start
 * false and change only through the setters.
 */
package com.fenlenix.gui.mcs;

public class Node {

	private int id;
	private boolean enable;
	private boolean useByMultichannel;

	public Node(final int id) {
		this.id = id;

		enable = false;
		useByMultichannel = false;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(final boolean enable) {
		this.enable = enable;
	}

	public boolean isUseByMultichannel() {
		return useByMultichannel;
	}

	public void setUseByMultichannel(final boolean useByMultichannel) {
		this.useByMultichannel = useByMultichannel;
	}

	public int getId() {
		return id;
	}
}
