/*
 * Single-channel state for the ECL type that holds one Node with id 0 for every lookup.
 */
package com.fenlenix.gui.scripts.potentiostatState;

import com.fenlenix.gui.scripts.Node;

public class PotentiostatStateUStatECL implements IPotentiostatState {
	
	private Node nodes;
	
	
	/**
	 * Constructor.
	 */
	public PotentiostatStateUStatECL() {
		nodes = new Node(0);
	}

	
	/* (non-Javadoc)
	 * @see com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState#getNode(int)
	 */
	@Override
	public Node getNode(int id) {
		// The requested id is ignored, and the one node is always returned.
		return nodes;
	}
	
	/* (non-Javadoc)
	 * @see com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState#hasOneOrMoreNodesEnabled()
	 */
	@Override
	public boolean hasOneOrMoreNodesEnabled() {
			// True exactly when the single node reports it is enabled.
			if (nodes.isEnable()) {
				return true;
			}
		return false;
	}

}
