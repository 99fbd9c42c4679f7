/*
 * Lists, as strings, the IDs of the non-primitive curves in one node's set, in the set's iteration
 * order. Primitive curves are skipped, so a node that holds only primitive curves yields an empty
 * list.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetCurveIDsOfNodeCommand extends AbstractCommand {

    private int node;
    private Map<Integer, Set<ICurve>> storage;

    
    public GetCurveIDsOfNodeCommand(int node, Map<Integer, Set<ICurve>> storage) {
        this.node = node;
        this.storage = storage;
    }

    @Override
    public Object execute() throws BusinessException {
        final List<String> idList = new ArrayList<String>();
        ICurve aux = null;
        // The node must be a key of the map, since no CheckIfExistNodeCommand runs first here.
        Iterator<ICurve> curves = this.storage.get(this.node).iterator(); 
        
        while (curves.hasNext()) {
        		aux = curves.next();
        		
        		// Only curves whose isPrimitive() is false are reported.
        		if (!aux.isPrimitive()) {
        			idList.add(String.valueOf(aux.getID()));
        		}
		}
        
        return idList;
    }

    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
