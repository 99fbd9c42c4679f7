/*
 * Queries whether one node is enabled. The constructor rejects a null node management and stores
 * the node ID, and execute returns the node management's answer.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class IsEnableNodeCommand extends AbstractCommand {

	private INodeManagement nodeManagement;
	private int nodeID;
	
	public IsEnableNodeCommand(INodeManagement nodeManagement, int nodeId) throws BusinessException{
		if(nodeManagement == null){
			throw new BusinessException("The node management is null");
		}
		this.nodeManagement = nodeManagement;
		this.nodeID=nodeId;
	}
	
	@Override
	public Object execute() throws BusinessException {
		
		// The answer is returned as an Object, so callers must unbox or cast it.
		return this.nodeManagement.isEnableNode(nodeID);
		
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
