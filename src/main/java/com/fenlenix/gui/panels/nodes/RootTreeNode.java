/*
 * Tree node whose label, through toString, is always Devices, whatever it holds.
 */
package com.fenlenix.gui.panels.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

class RootTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "Devices";
	}
}
