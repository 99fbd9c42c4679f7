/*
 * Fixed state of nine Nodes with ids 0 to 8, looked up by id.
 */
package com.fenlenix.gui.mcs.potentiostatState;

import com.fenlenix.gui.mcs.Node;

/**
 * Represents the Potentiostat State for UStat8000 Potentiostat.
 * 
 * 
 */
public class PotentiostatStateUStat8000 implements IPotentiostatState
{

	/**
	 * The size is fixed at nine and does not depend on any device node count.
	 */
	private Node[] nodes = new Node[9];

	/**
	 * Constructor for the class.
	 * 
	 */
	public PotentiostatStateUStat8000()
	{
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i] = new Node(i);
		}
	}
	
	
	@Override
	public Node getNode(int id)
	{
		// Ids outside 0 to 8 throw ArrayIndexOutOfBoundsException.
		return nodes[id];
	}


	@Override
	public boolean hasOneOrMoreNodesEnabled()
	{
		// Returns at the first enabled node, and returns false only when all nine are disabled.
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i].isEnable()) return true;
		}
		return false;
	}


	
}
