/*
 * Collects the IDs of all known curves as strings in one list: first the curves of each node, then
 * each loaded file's getCurvesID() entries, then the determination curves. The list follows that
 * source order, keeps duplicates across sources, and is empty when nothing is stored.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetCurveIDsCommand extends AbstractCommand {

    private Map<Integer, Set<ICurve>> storage;
    private Map<String, ICurvesFile> loadedFiles;
    private List<ICurve> determinationCurves;
	
    public GetCurveIDsCommand(Map<Integer, Set<ICurve>> storage, Map<String, ICurvesFile> loadedFiles, List<ICurve> determinationCurves) {
    	this.storage = storage;
    	this.loadedFiles = loadedFiles;
    	this.determinationCurves = determinationCurves;
    }

    @Override
    public Object execute() throws BusinessException {
    	final List<String> idList = new ArrayList<String>();
	    
        // Nodes are read by key 0 up to the node count minus one, so this relies on node keys
        // running contiguously from 0; with keys 0, 1 and 2, all three sets are read.
        for (int index = 0; index < this.storage.keySet().size(); index++) {
        	Iterator<ICurve> curves = this.storage.get(index).iterator(); 
        	                                               

        	while (curves.hasNext()) {
        		idList.add(String.valueOf(curves.next().getID()));	
			}
        }
        
        for (final String fileName : this.loadedFiles.keySet()) {
        	idList.addAll(this.loadedFiles.get(fileName).getCurvesID());
        }
        
    	final Iterator<ICurve> iter = this.determinationCurves.iterator();
        
        while (iter.hasNext()) {
        	ICurve curve = iter.next();
        	// Concatenating with "" gives the same decimal text as String.valueOf above.
        	idList.add(curve.getID() + "");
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
