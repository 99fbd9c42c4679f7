/*
 * Returns the node management's node collection as an Object. The constructor has already rejected
 * a null node management with BusinessException.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class GetNodesCommand extends AbstractCommand{

	private INodeManagement nodeManagement;
	
	public GetNodesCommand(INodeManagement nodeManagement) throws BusinessException{
		if(nodeManagement == null){
			throw new BusinessException("The node management is null");
		}
		this.nodeManagement = nodeManagement;
	}

	@Override
	public Object execute() throws BusinessException {
		
		// No copy or filtering happens here, so the caller receives exactly what getNodes returns.
		return this.nodeManagement.getNodes();
		
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
