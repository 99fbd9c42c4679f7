/*
 * Reads the channel count stored in a given XML method file through a new XmlPersistenceHelper
 * each time execute runs. The command holds only the file and keeps no other state, so undo and
 * redo do nothing.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Obtains the channels number from a xml file given.
 */
public class GetNumberOfChannelOfMethodFile extends AbstractCommand {

	private File file;

	public GetNumberOfChannelOfMethodFile(File file) {
		this.file = file;
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			return new XmlPersistenceHelper().getNumberOfChannelOfMethodFile(file);
		}catch(ParserConfigurationException e) {
			// A parser setup failure is reported as a BusinessException carrying only its message.
			throw new BusinessException(e.getMessage());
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
