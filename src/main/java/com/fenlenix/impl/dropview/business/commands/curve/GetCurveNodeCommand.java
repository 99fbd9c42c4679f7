/*
 * Looks up a curve by ID within a single node. It first runs CheckIfExistNodeCommand, so an
 * unknown node raises a BusinessException, and then scans that node's set. It returns the first
 * curve whose getID() equals the requested ID, or null when the node holds none; GetCurveCommand
 * and RemoveCurveCommand read that null as a signal to try the next node.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetCurveNodeCommand extends AbstractCommand {

    private Map<Integer, Set<ICurve>> storage;
    private int nodeID;
    private long curveID;

	public GetCurveNodeCommand(Map<Integer, Set<ICurve>> storage, int nodeID,
			long curveID) {
		this.storage = storage;
		this.nodeID = nodeID;
		this.curveID = curveID;
	}

    @Override
    public Object execute() throws BusinessException {
    	// Checks if the node exists into the storage
    	new ServicesFactoryImpl().getCommandServices().execute(new CheckIfExistNodeCommand(this.storage, this.nodeID));
	    	
        final Iterator<ICurve> it = this.storage.get(this.nodeID).iterator();
        ICurve curve;
            
        while (it.hasNext()) {
        	curve = it.next();
            
        	// IDs are compared as long primitives, so a match must be exact.
        	if (curve.getID() == this.curveID) {
        		return curve;
        	}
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
