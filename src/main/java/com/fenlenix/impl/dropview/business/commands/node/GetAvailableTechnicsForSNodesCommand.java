/*
 * Returns, as an Object, what the node management reports as the techniques available for S nodes.
 * The constructor and execute both reject a null node management with the same BusinessException
 * message.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

public class GetAvailableTechnicsForSNodesCommand extends AbstractCommand{
	
	private INodeManagement nodeManagement;
	
	public GetAvailableTechnicsForSNodesCommand(INodeManagement nodeManagement) throws BusinessException{
		
		if(nodeManagement == null){
			throw new BusinessException("The node management is null");
		}
		
		this.nodeManagement = nodeManagement;
	}

	@Override
	public Object execute() throws BusinessException {
		
		// The field is assigned only from the checked constructor argument, so this repeats the
		// same guard at execution time.
		if(this.nodeManagement==null){
			throw new BusinessException("The node management is null");
		}
		
		// The result is passed through uncast, so callers cast it to the type the node management
		// returns.
		return this.nodeManagement.getAvailableTechnicsForSNodes();
		
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
