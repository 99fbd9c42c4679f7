package com.fenlenix.gui.panels.measurement;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node for one measurement of a curve, labelled with its name; its values hang under it.
 */
class MeasurementTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	private String name;

	/**
	 * @param name
	 *            the measurement name
	 */
	public MeasurementTreeNode(String name) {
		super(name);
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
