/*
 * Adds one curve to a node's set in the shared node-to-curves map. It first runs
 * CheckIfExistNodeCommand through the command services, so a missing node fails with a
 * BusinessException before its set is read. A curve already held in the set is also rejected with
 * a BusinessException. undo and redo do nothing.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;
import java.util.Set;

public class AddCurveToNodeCommand extends AbstractCommand {
    
    private Map<Integer, Set<ICurve>> storage;
    private int nodeID;
    private ICurve curve;
    
    public AddCurveToNodeCommand(Map<Integer, Set<ICurve>> storage, int nodeID, ICurve curve) {
        this.storage = storage;
        this.nodeID = nodeID;
        this.curve = curve;
    }

    @Override
    public Object execute() throws BusinessException {
        // Check if the node exists into the storage.
        new ServicesFactoryImpl().getCommandServices().execute(new CheckIfExistNodeCommand(this.storage, this.nodeID));
        
        
        // Set.add returns false when an equal curve is already present, so a duplicate leaves the
        // set unchanged and becomes an error.
        if (!this.storage.get(this.nodeID).add(this.curve)) {
            throw new BusinessException("The identifier of the curve " + this.curve + " already exists");
        } 
        
        return null;
    }

    @Override
    public void redo() throws BusinessException {}

    @Override
    public void undo() throws BusinessException {}

}
