/*
 * Reads which device a given XML file belongs to by delegating to a new XmlPersistenceHelper on
 * each execute. Nothing is kept between calls, so undo and redo are empty.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Obtains the {@link DeviceType} from a xml file given.
 */
public class GetDeviceOfFile extends AbstractCommand {

	private File file;

	public GetDeviceOfFile(File file) {
		this.file = file;
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			return new XmlPersistenceHelper().getDeviceOfFile(file);
		}catch(ParserConfigurationException e) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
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
