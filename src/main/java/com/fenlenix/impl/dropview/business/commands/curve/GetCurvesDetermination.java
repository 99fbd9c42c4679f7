/*
 * Returns an Iterator over a copy of the determination curves list, in list order. Because the
 * copy is a new ArrayList, later changes to the shared list do not affect a caller partway through
 * iterating, and remove() on the returned iterator only alters the copy.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetCurvesDetermination extends AbstractCommand {

    private List<ICurve> determinationCurves;
	
    public GetCurvesDetermination(List<ICurve> determinationCurves) {
    	this.determinationCurves = determinationCurves;
    }
    
    @Override
    public Object execute() throws BusinessException {

    	List<ICurve> lCurves = new ArrayList<ICurve>(this.determinationCurves);
    	
    	Iterator<ICurve> iter = lCurves.iterator();
    	return iter;
    }
    
    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
