/*
 * Registers a curves file in the shared loaded-files map under its getId() value and refuses a
 * second file whose id is already present by throwing a BusinessException; undo and redo do
 * nothing.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;

public class AddCurvesFileCommand extends AbstractCommand {

	private Map<String, ICurvesFile> loadedFiles;
	private ICurvesFile curvesFile;
	
	public AddCurvesFileCommand(Map<String, ICurvesFile> loadedFiles, ICurvesFile curvesFile ) {
		this.loadedFiles = loadedFiles;
		this.curvesFile = curvesFile;
	}
	
	@Override
	public Object execute() throws BusinessException {
		// The check runs before put, so an existing entry is never overwritten.
		if (this.loadedFiles.containsKey(this.curvesFile.getId())) {
			throw new BusinessException("This file was loaded before");
		}
		
		this.loadedFiles.put(this.curvesFile.getId(), this.curvesFile);
		return null;
	}

	@Override
	public void redo() throws BusinessException {
		
	}

	@Override
	public void undo() throws BusinessException {
		
	}

}
