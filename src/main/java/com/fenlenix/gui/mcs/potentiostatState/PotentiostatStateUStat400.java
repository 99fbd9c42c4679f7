/*
 * Single-node state for the UStat400: one Node with id 0 stands for the whole device.
 */
package com.fenlenix.gui.mcs.potentiostatState;

import com.fenlenix.gui.mcs.Node;

/**
 * Represents the Potentiostat State for UTS400 Potentiostat.
 * 
 */
public class PotentiostatStateUStat400 implements IPotentiostatState
{

	private Node nodes;


	public PotentiostatStateUStat400()
	{
		nodes = new Node(0);
	}


	@Override
	public Node getNode(int id)
	{
		// The id is ignored, so every id returns the same node.
		return nodes;
	}


	@Override
	public boolean hasOneOrMoreNodesEnabled()
	{
		if (nodes.isEnable()) return true;
		return false;
	}
}
