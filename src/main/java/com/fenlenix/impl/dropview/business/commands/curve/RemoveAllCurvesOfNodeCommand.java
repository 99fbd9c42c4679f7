/*
 * Empties one node's curve set after CheckIfExistNodeCommand confirms the node exists; an unknown
 * node raises a BusinessException. The key is kept, so the node still counts in
 * GetNumberNodesCommand and can take new curves through AddCurveToNodeCommand.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;
import java.util.Set;

public class RemoveAllCurvesOfNodeCommand extends AbstractCommand {

    private Map<Integer, Set<ICurve>> storage;
    private int nodeID;
	
    public RemoveAllCurvesOfNodeCommand(Map<Integer, Set<ICurve>> storage, int nodeID) {
        this.storage = storage;
        this.nodeID = nodeID;
    }

    @Override
    public Object execute() throws BusinessException {
    	// Checks if the node exists into the storage
    	new ServicesFactoryImpl().getCommandServices().execute(new CheckIfExistNodeCommand(this.storage, this.nodeID));
    	
        // Get the node given its nodeID
        final Set<ICurve> curves = this.storage.get(this.nodeID);
        
        // Remove all the curves of the node
        curves.clear();
        // The set is cleared in place, so any other holder of the same set also sees it empty.
        return null;
    }

    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
