/*
 * Assigns a technique type to a node, then deletes every curve stored for that node through the
 * curves service, and returns null. The constructor rejects a null node management with
 * BusinessException but stores the node ID and technique value unchecked.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

public class SetTechnicToNodeCommand extends AbstractCommand{

	private INodeManagement nodeManagement;
	private int nodeID;
	private TechnicEnum technicEnum;
	
	public SetTechnicToNodeCommand(INodeManagement nodeManagement, int nodeID, TechnicEnum technicEnum) throws BusinessException{
		if(nodeManagement == null){
			throw new BusinessException("The node management is null");
		}
		this.nodeManagement = nodeManagement;
		
		this.nodeID = nodeID;
		this.technicEnum = technicEnum;
	}

	@Override
	public Object execute() throws BusinessException {

		// This runs before the curve removal, so if setTechnicToNode throws, the node's curves are
		// left in place.
		this.nodeManagement.setTechnicToNode(this.nodeID, this.technicEnum);
		
		//Eliminar curvas del nodo
		new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(this.nodeID);
		
		
		return null;
		
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
