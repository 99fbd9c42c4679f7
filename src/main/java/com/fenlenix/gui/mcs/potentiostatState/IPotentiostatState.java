package com.fenlenix.gui.mcs.potentiostatState;

import com.fenlenix.gui.mcs.Node;

/**
 * Defines the interface of the classes which implement the state that the potentiostat
 * may have.
 * 
 * 
 */
public interface IPotentiostatState 
{
	/**
	 * Returns the node associated to the identifier passed
	 * 
	 * @param id the node id
	 * 
	 * @return the node associated to the id
	 */
	Node getNode(int id);

	/**
	 * Checks if exist at least one node enabled.
	 * 
	 * @return true if there is at least one node enabled, false otherwise
	 */
	boolean hasOneOrMoreNodesEnabled();
	
}
