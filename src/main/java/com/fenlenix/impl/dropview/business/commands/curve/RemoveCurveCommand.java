/*
 * Removes one curve by ID, looking first through the nodes and then through the loaded curves
 * files. Each node is searched with GetCurveNodeCommand through the command services. The first
 * node that holds the ID loses that curve, an info message is logged and the search stops. Only
 * when no node held it are the files asked to remove it, stopping at the first whose removeCurve
 * returns true. An ID found nowhere ends quietly with null, and the determination curves are never
 * searched.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoveCurveCommand extends AbstractCommand {

    private Map<Integer, Set<ICurve>> storage;
    private long curveID;
    private Map<String, ICurvesFile> loadedFiles;

    
    public RemoveCurveCommand(Map<Integer, Set<ICurve>> storage, Map<String, ICurvesFile> loadedFiles, long curveID) {
    	this.loadedFiles = loadedFiles;
    	this.storage = storage;
        this.curveID = curveID;
    }

    @Override
    public Object execute() throws BusinessException {
        final Iterator<Integer> nodes = this.storage.keySet().iterator();
        
        ICurve curve = null;
        
        while (nodes.hasNext()) {
        	final int node = nodes.next();
            
        	curve = (ICurve) new ServicesFactoryImpl().getCommandServices().execute( new GetCurveNodeCommand(this.storage, node, this.curveID));
            
    		if (curve != null) {
    			// The removal targets the node's set, not the key set being iterated, and the loop
    			// breaks right after, so the key iteration is not disturbed.
    			this.storage.get(node).remove(curve);
    			
    			Register.getLogger().info("The curve " + this.curveID + " was removed");
    			break;
    		}
        }
        
        // If the curve was not found trying to find in the files
        if (curve == null) {
        	for (final String curvesFile : this.loadedFiles.keySet()) {
        		if (this.loadedFiles.get(curvesFile).removeCurve(this.curveID)) {
        			break;
        		}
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
