/*
 * Looks up one node by its integer ID through the node management and returns it as an Object. The
 * constructor rejects a null node management with BusinessException but stores the ID unchecked.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class GetNodeCommand extends AbstractCommand {

	private INodeManagement nodeManagement;
	private int nodeID;
	
	public GetNodeCommand(INodeManagement nodeManagement, int nodeID) throws BusinessException{
		if(nodeManagement == null){
			throw new BusinessException("The node management is null");
		}
		this.nodeManagement = nodeManagement;
		
		this.nodeID = nodeID;
	}

	@Override
	public Object execute() throws BusinessException {
		
		// What happens for an ID with no node is decided by getNode, not here. The result is
		// returned as it comes.
		return this.nodeManagement.getNode(nodeID);
		
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
