/*
 * Enables or disables one node. The constructor rejects a null node management and keeps the node
 * ID and target flag, and execute passes both to the node management and returns null.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class SetEnableNodeCommand extends AbstractCommand {

	private INodeManagement nodeManagement;
	private int nodeID;
	private boolean value;
	
	public SetEnableNodeCommand(INodeManagement nodeManagement, int nodeID, boolean value) throws BusinessException{
		if(nodeManagement == null){
			throw new BusinessException("The node management is null");
		}
		this.nodeManagement = nodeManagement;
		this.nodeID = nodeID;
		this.value = value;
	}
	
	@Override
	public Object execute() throws BusinessException {

		// True and false both go through the same call. The flag is fixed at construction, so one
		// instance always applies the same state.
		this.nodeManagement.setEnableNode(this.nodeID, this.value);
		
		return null;
		
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
