/*
 * Returns an Iterator over one node's curves, copied into a list and sorted with ComparatorByName.
 * It implements ICommand directly and does its own key check, throwing a BusinessException for an
 * unknown node. Because it works on a copy, neither the sort nor a removal through the iterator
 * changes the node's set.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.utils.ComparatorByName;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetCurvesOfNodeCommand implements ICommand {

	private int nodeID;
	private Map<Integer, Set<ICurve>> storage;
	
	public GetCurvesOfNodeCommand( Map<Integer, Set<ICurve>> storage, int nodeID) {
		this.storage = storage;
		this.nodeID = nodeID;
	}
	
	@Override
    public Object execute() throws BusinessException {
		if (!this.storage.containsKey(this.nodeID)) {
			throw new BusinessException("The nodeID " + this.nodeID + " doesn't exists");
		}
		   
        final List<ICurve> listOfCurves = new ArrayList<ICurve>(this.storage.get(Integer.valueOf(this.nodeID)));
        Collections.sort(listOfCurves, new ComparatorByName());
        
        return listOfCurves.iterator();
    }

    @Override
    public void redo() throws BusinessException {
        
    }

    @Override
    public void undo() throws BusinessException {
        
    }
}
