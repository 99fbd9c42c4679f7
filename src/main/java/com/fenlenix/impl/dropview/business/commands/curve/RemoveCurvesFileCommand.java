/*
 * Drops a loaded curves file, keyed by its file name, from the loaded-files map shared with the
 * caller, then logs the removal at debug level.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;

public class RemoveCurvesFileCommand extends AbstractCommand {

	private Map<String, ICurvesFile> loadedFiles;

	private String fileName;

	public RemoveCurvesFileCommand(
			final Map<String, ICurvesFile> loadedFiles, final String fileName) {

		this.loadedFiles = loadedFiles;
		this.fileName = fileName;

	}

	public Object execute() throws BusinessException {

		// Map.remove does nothing for a name that is not present, so removing an unknown or
		// already removed file still logs and returns null.
		loadedFiles.remove(fileName);
		Register.getLogger().debug(
				new StringBuilder("Remove the curves file ").append(fileName)
						.toString());
		return null;
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

}
