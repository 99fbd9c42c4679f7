/*
 * Resolves a technique name to its entry in the general technique extension enum and returns a
 * {long name, extension} array; an unknown name is turned into a BusinessException that quotes it.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.allextensions.TechnicFileExtensionEnum;

/**
 * Obtain the file extension of a particular technique file.
 */
public class GetTechnicFileExtensionCommand extends AbstractCommand {

	private String technic;
	
	public GetTechnicFileExtensionCommand(String technic) {
		this.technic = technic;
	}

	@Override
	public Object execute() throws BusinessException{
		try {
			String[] fileExtension = {TechnicFileExtensionEnum.valueOf(
				technic).getLongName(),TechnicFileExtensionEnum
				.valueOf(technic).getFileExtension()};
	
			return fileExtension;
		} catch (IllegalArgumentException iae) {
			// IllegalArgumentException here means valueOf found no constant with exactly that
			// name, for example a name that differs only in letter case.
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
