/*
 * Empties every node's curve set and unloads every curves file. Node keys stay in the map, so the
 * nodes remain valid for CheckIfExistNodeCommand and for later adds. The determination curves list
 * is not touched here; RemoveAllCurvesDetermination clears it.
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

public class RemoveAllCurvesCommand extends AbstractCommand {

    private Map<Integer, Set<ICurve>> storage;
    private Map<String, ICurvesFile> loadedFiles;

    
    public RemoveAllCurvesCommand(Map<Integer, Set<ICurve>> storage, Map<String, ICurvesFile> loadedFiles) {
        this.storage = storage;
        this.loadedFiles = loadedFiles;
    }

    @Override
    public Object execute() throws BusinessException {

        final Iterator<Set<ICurve>> nodes = this.storage.values().iterator();
        
        // Remove the curves from the nodes
        while (nodes.hasNext()) {
        	// The set is cleared in place rather than its map entry removed, so the node count
        	// stays the same.
        	nodes.next().clear();
        }
        
        // File keys are copied first because removing from the map while looping over its keySet
        // would throw ConcurrentModificationException on the standard map types.
        final List<String> curvesFilesToRemove = new ArrayList<String>();
        
    	for (final String cuvesFile : this.loadedFiles.keySet()) {
    		curvesFilesToRemove.add(cuvesFile);
    	}
		
        for (final String cuvesFile : curvesFilesToRemove) {
			this.loadedFiles.remove(cuvesFile);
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
