/*
 * Keeps one Node per index for a multi-channel device, where each node's id equals its array
 * index.
 */
package com.fenlenix.gui.scripts.potentiostatState;

import com.fenlenix.gui.scripts.Node;

public class PotentiostatStateMultiStat implements IPotentiostatState {
	
	private Node[] nodes;
	
	
	public PotentiostatStateMultiStat(int numberNodes) {
		// Allocates one slot more than numberNodes, so 8 nodes give an array of 9 with ids 0 to 8.
		nodes = new Node[numberNodes + 1];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new Node(i);
		}
	}

	
	/* (non-Javadoc)
	 * @see com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState#getNode(int)
	 */
	@Override
	public Node getNode(int id) {
		// There is no bounds check, so an id outside 0 to numberNodes throws
		// ArrayIndexOutOfBoundsException.
		return nodes[id];
	}
	
	/* (non-Javadoc)
	 * @see com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState#hasOneOrMoreNodesEnabled()
	 */
	@Override
	public boolean hasOneOrMoreNodesEnabled() {
		// The scan includes slot 0 and returns at the first enabled node.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].isEnable()) {
				return true;
			}
		}
		return false;
	}

	
}
