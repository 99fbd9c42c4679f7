/*
 * Empties the shared determination curves list in place, so every holder of that list sees it
 * empty. Node sets and loaded files are left as they are, and an already empty list just stays
 * empty.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.List;

public class RemoveAllCurvesDetermination extends AbstractCommand {

    private List<ICurve> determinationCurves;
	
    public RemoveAllCurvesDetermination(List<ICurve> determinationCurves) {
    	this.determinationCurves = determinationCurves;
    }
    
    @Override
    public Object execute() throws BusinessException {
    	this.determinationCurves.clear();
    	return null;
    }
    
    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
