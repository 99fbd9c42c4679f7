/*
 * Tree node that never allows children, shows a node name through toString and carries its numeric
 * id, built either from an INode or from a given name and id.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.model.node.INode;

import javax.swing.tree.DefaultMutableTreeNode;

class NodeTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String name;

	private int id;
	
	public NodeTreeNode(INode node) {
		super(node.getName(), false);
		this.name = node.getName();
		this.id = node.getID();
	}

	public NodeTreeNode(String name, int id) {
		super(name, false);
		this.name = name;
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
