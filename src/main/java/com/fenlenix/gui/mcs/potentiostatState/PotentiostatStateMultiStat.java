/*
 * Holds one Node per channel of a multi-channel potentiostat, indexed by node id.
 */
package com.fenlenix.gui.mcs.potentiostatState;

import com.fenlenix.gui.mcs.Node;

/**
 * Represents the Potentiostat State for MultiStat Potentiostat.
 * 
 * 
 */
public class PotentiostatStateMultiStat implements IPotentiostatState
{

	private Node nodes[];

	public PotentiostatStateMultiStat(int numberNodes)
	{
		// Allocating numberNodes + 1 slots makes ids 0 through numberNodes valid; e.g. 8 nodes
		// gives 9 Node objects.
		nodes = new Node[numberNodes + 1];
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i] = new Node(i);
		}
	}
	
	
	@Override
	public Node getNode(int id)
	{
		// An id outside that range throws ArrayIndexOutOfBoundsException.
		return nodes[id];
	}


	@Override
	public boolean hasOneOrMoreNodesEnabled()
	{
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i].isEnable()) return true;
		}
		return false;
	}
	
}
