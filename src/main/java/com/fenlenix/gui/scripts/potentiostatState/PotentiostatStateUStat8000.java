/*
 * Fixed nine-node state with ids 0 to 8, looked up by index and scanned in order for an enabled
 * node.
 */
package com.fenlenix.gui.scripts.potentiostatState;

import com.fenlenix.gui.scripts.Node;

public class PotentiostatStateUStat8000 implements IPotentiostatState {
	
	private Node[] nodes;
	
	
	public PotentiostatStateUStat8000() {
		// The size is fixed at 9 and is not taken from the device, and each node's id equals its
		// index.
		nodes = new Node[9];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new Node(i);
		}
	}

	
	/* (non-Javadoc)
	 * @see com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState#getNode(int)
	 */
	@Override
	public Node getNode(int id) {
		// Any id outside 0 to 8 throws ArrayIndexOutOfBoundsException.
		return nodes[id];
	}
	
	/* (non-Javadoc)
	 * @see com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState#hasOneOrMoreNodesEnabled()
	 */
	@Override
	public boolean hasOneOrMoreNodesEnabled() {
		// The scan returns true at the first enabled node and false only after all nine are
		// checked.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].isEnable()) {
				return true;
			}
		}
		return false;
	}

	
}
