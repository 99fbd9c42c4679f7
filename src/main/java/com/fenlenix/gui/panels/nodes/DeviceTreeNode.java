/*
 * Tree node that carries only a display label, which the tree shows through toString.
 */
package com.fenlenix.gui.panels.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

class DeviceTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;
	private String name;
	
	public DeviceTreeNode(final String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	
}
