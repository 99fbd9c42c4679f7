/*
 * Fetches a loaded curves file by its key in the loaded-files map and throws a BusinessException
 * when no key matches. The keys are scanned and compared with equals, so the match is exact and
 * case-sensitive, and a null file name never matches and also ends in the exception.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;

public class GetCurvesFileCommand extends AbstractCommand {
	
    private Map<String, ICurvesFile> loadedFiles;
    private String fileName;
	
	public GetCurvesFileCommand(Map<String, ICurvesFile> loadedFiles, String fileName) {
		this.loadedFiles = loadedFiles;
		this.fileName = fileName;
    }

	@Override
    public Object execute() throws BusinessException {
		for (final String loadedFile : this.loadedFiles.keySet()) {
			if (loadedFile.equals(this.fileName)) {
				return this.loadedFiles.get(loadedFile);
			}
		}
    	
		throw new BusinessException("The file " + this.fileName + " is not loaded");
    } 

    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
