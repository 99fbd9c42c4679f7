/*
 * Looks up one curves-file extension by technique name in the general curves extension enum and
 * returns it as a {long name, extension} array; a name with no matching constant becomes a
 * BusinessException.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.allextensions.CurvesFileExtensionEnum;

/**
 * Obtain the file extension of a particular curves file.
 */
public class GetCurvesFileExtensionCommand extends AbstractCommand {

	private String technic;
	
	public GetCurvesFileExtensionCommand(String technic) {
		this.technic = technic;
	}

	@Override
	public Object execute() throws BusinessException{
		try {
			// valueOf needs the exact, case-sensitive constant name, and both calls resolve to the
			// same constant.
			String[] fileExtension = {CurvesFileExtensionEnum.valueOf(
				technic).getLongName(),CurvesFileExtensionEnum
				.valueOf(technic).getFileExtension()};
		  return fileExtension;
		} catch (IllegalArgumentException iae) {
			throw new BusinessException(
				"The file extension for technique \"" + technic + "\" not found.");
		}

	}

	@Override
	public void undo() throws BusinessException {
		// Do nothing
	}

	@Override
	public void redo() throws BusinessException {
		// Do nothing
	}
}
