package com.fenlenix.impl.dropview.model.node;

/**
 * Type of a node.
 * 
 */
public enum TypeNode {
	/** Single node. */
	SNode("SNode"),
	/** Multi node. */
	MNode("MNode");

	/**
	 * The stored string equals the constant identifier, so SNode gives "SNode".
	 */
	TypeNode(String type) {
		this.type = type;
	}

	/**
	 * Returns the type of nodes.
	 * @return return the type of Node.
	 */
	public String getTypeNode() {
		return this.type;
	}

	String type;
}
