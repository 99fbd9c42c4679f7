/*
 * Enables or disables a list of nodes in one call. The command keeps the node management, a list
 * of node IDs and one flag, and execute hands them all to setEnableNodes before returning null.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.List;

public class SetEnableNodesCommand extends AbstractCommand {

	private INodeManagement nodeManagement;
	private List <Integer> nodesToEnableOrDisable;
	
	private boolean value;
	
	/**
	 * No null checks are made here. The list is kept by reference, so changes the caller makes to
	 * it before execute are seen when it runs.
	 */
	public SetEnableNodesCommand(INodeManagement nodeManagement, List <Integer> nodesToEnableOrDisable, boolean value){
		this.nodeManagement = nodeManagement;
		this.nodesToEnableOrDisable = nodesToEnableOrDisable;
		this.value = value;
	}
	
	@Override
	public Object execute() throws BusinessException {

		// Every listed node gets the same flag. How an empty list or duplicate IDs are handled is
		// left to setEnableNodes.
		this.nodeManagement.setEnableNodes(this.nodesToEnableOrDisable, this.value);
		
		return null;
		
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
