package com.fenlenix.gui.panels.graphics;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node for the connected device, parent of its node branches. The device name is both its id and
 * its label.
 */
class DeviceTreeNode extends DefaultMutableTreeNode implements ITreeNode {

	private static final long serialVersionUID = 1L;
	private String name;

	/**
	 * @param name
	 *            the device name
	 */
	public DeviceTreeNode(String name) {
		super(name);
		this.name = name;
	}

	@Override
	public String getId() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
