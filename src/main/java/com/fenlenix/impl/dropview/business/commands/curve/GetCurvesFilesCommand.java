/*
 * Returns an Iterator over all loaded curves files, copied into a new list and sorted by file name
 * without regard to letter case. An empty map gives an empty iterator, and later changes to the
 * map do not alter the returned order.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GetCurvesFilesCommand extends AbstractCommand {

    private Map<String, ICurvesFile> loadedFiles;
	
    public GetCurvesFilesCommand(Map<String, ICurvesFile> loadedFiles) {
    	this.loadedFiles = loadedFiles;
    }

    @Override
    public Object execute() throws BusinessException {

    	final List<ICurvesFile> listOfCurves = new ArrayList<ICurvesFile>(
    		this.loadedFiles.values());

    	// Both names are lower-cased before comparing, so "b.crv" and "A.crv" are compared as
    	// "b.crv" and "a.crv", and A.crv comes first. Collections.sort is stable, so names that
    	// differ only in case keep the map's iteration order.
    	Collections.sort(listOfCurves, new Comparator<ICurvesFile>() {
            @Override
            public int compare(final ICurvesFile o1, final ICurvesFile o2) {
                return o1.getFileName().toLowerCase().compareTo(
                    o2.getFileName().toLowerCase());
            }
        });
    	
    	return listOfCurves.iterator();
    }
    
    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
