package com.fenlenix.gui.scripts.potentiostatState;

import com.fenlenix.gui.scripts.Node;

/**
 * Specific methods required to handle the different potentiostat states needed in the block diagram. A class implementing this
 * interface will provide the nodes to handle through block diagram. 
 */
public interface IPotentiostatState {
	
	/**
	 * Gets the node by its id  
	 * @param id 
	 * @return node
	 */
	public Node getNode(int id);
	
	/**
	 * Returns if one of more nodes contained in the potentiostat state are enabled. 
	 * @return boolean is 1 or + nodes enabled
	 */	
	boolean hasOneOrMoreNodesEnabled();

}
