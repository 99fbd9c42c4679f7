/*
 * Guard command that returns null only when the node ID is a key of the node-to-curves map;
 * otherwise it logs at debug level and throws a BusinessException. Other commands run it through
 * the command services before they read a node's set.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;
import java.util.Set;

public class CheckIfExistNodeCommand extends AbstractCommand {

	private Map<Integer, Set<ICurve>> storage;
	private int nodeID;
	
	public CheckIfExistNodeCommand(Map<Integer, Set<ICurve>> storage, int nodeID) {
		this.storage = storage;
		this.nodeID = nodeID;
	}
	
	@Override
	public Object execute() throws BusinessException {
		// Only the key is checked, so a node whose set is empty still counts as existing.
		if (!this.storage.containsKey(this.nodeID)) {
			Register.getLogger().debug("Error, the nodeID: " + this.nodeID + " is not valid");
			throw new BusinessException("Error, the nodeID: " + this.nodeID + " doesn't exist");
		}
		return null;
	}	

	@Override
	public void redo() throws BusinessException {
		
	}	

	@Override
	public void undo() throws BusinessException {
		
	}

}
