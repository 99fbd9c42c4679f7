/*
 * Removes the first curve with a given ID from the determination curves list and throws a
 * BusinessException when no curve there has that ID. Node sets and loaded files are not touched.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Iterator;
import java.util.List;

public class RemoveCurveDetermination extends AbstractCommand {

    private List<ICurve> determinationCurves;
    private long curveID;
	
    public RemoveCurveDetermination(List<ICurve> determinationCurves, long curveID) {
    	this.determinationCurves = determinationCurves;
    	this.curveID = curveID;
    }
    
    @Override
    public Object execute() throws BusinessException {

    	final Iterator<ICurve> iter = this.determinationCurves.iterator();
        
        while (iter.hasNext()) {
        	ICurve curve = iter.next();
        	
        	if (curve.getID() == this.curveID) {
        		// Returning straight after list.remove keeps the iterator from advancing over the
        		// modified list, which would throw ConcurrentModificationException. remove(Object)
        		// drops the first element equal to the curve found.
        		this.determinationCurves.remove(curve);
        		return null;
        	}
        }
		
		throw new BusinessException("No curve found with " + "id=" + this.curveID + " in determination curves");
    }
    
    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
