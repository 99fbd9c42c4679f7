/*
 * Finds a curve by numeric ID in three sources, in a fixed order: every node set in the shared
 * map, then every loaded curves file, then the determination curves list. The first match is
 * returned, so an ID held in two sources resolves to the node copy. Each node is searched with
 * GetCurveNodeCommand, run through the command services, which yields null when that node lacks
 * the ID. When no source has the ID, a BusinessException is thrown.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetCurveCommand extends AbstractCommand {

    private Map<Integer, Set<ICurve>> storage;
    private Map<String, ICurvesFile> loadedFiles;
    private final long curveID;
    private List<ICurve> determinationCurves;
	
    public GetCurveCommand(Map<Integer, Set<ICurve>> storage, Map<String, ICurvesFile> loadedFiles, List<ICurve> determinationCurves, long curveID) {
    	this.storage = storage;
    	this.loadedFiles = loadedFiles;
        this.curveID = curveID;
       
        this.determinationCurves = determinationCurves;
    }

    @Override
    public Object execute() throws BusinessException {
    	ICurve curve = null;
	    
        // The keys come from the map itself, so the existence check inside GetCurveNodeCommand
        // always passes here, and a null result just moves the search to the next node.
        for (final int i : this.storage.keySet()) {
        	//Try to find the curve into others nodes
        	curve = (ICurve) new ServicesFactoryImpl().getCommandServices().execute( new GetCurveNodeCommand(this.storage, i, this.curveID));
        	
    		if (curve != null) {
    			return curve;
    		}
        }
        
        for (final String fileName : this.loadedFiles.keySet()) {
        	// A null from getCurve is treated as a miss, and the search moves on to the next file.
        	curve = this.loadedFiles.get(fileName).getCurve(this.curveID);
        	
        	if (curve != null) {
        		return curve;
        	}
        }
        
		final Iterator<ICurve> iter = this.determinationCurves.iterator();
        
        while (iter.hasNext()) {
        	final ICurve iCurve = iter.next();
        	
        	if (iCurve.getID() == this.curveID) {
        		return iCurve;
        	}
        }
		
		// Reached only after all three sources missed.
		throw new BusinessException("The curve " + this.curveID + " doesn't exist");
    }

    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
