package com.fenlenix.gui.mcs.potentiostatState;

import com.fenlenix.gui.mcs.Node;

/**
 * Represents the Potentiostat State for UTS Potentiostat.
 * 
 */
public class PotentiostatStateUStat300 implements IPotentiostatState
{

	private Node nodes;
		
	/**
	 * Constructor for the class.
	 * 
	 */
	public PotentiostatStateUStat300()
	{
		nodes = new Node(0);
	}
	
	

	@Override
	public Node getNode(int id)
	{
		// Single-node device: the id is ignored and every id returns the one node created with id
		// 0.
		return nodes;
	}


	@Override
	public boolean hasOneOrMoreNodesEnabled()
	{
		if (nodes.isEnable()) return true;
		return false;
	}
}
