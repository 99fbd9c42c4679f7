/*
 * Writes one technic to an XML file as an undoable-looking but irreversible command. The
 * constructor stores the technic and target URI, and execute passes both to a new
 * XmlPersistenceHelper and returns null on success. A ParserConfigurationException is logged at
 * debug level and rethrown as a BusinessException with the same message. Undo and redo are empty,
 * so a completed save cannot be reverted through this command.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;

import javax.xml.parsers.ParserConfigurationException;

public class SaveTechnicInXMLCommand extends AbstractCommand { 
 
	private ITechnic technic;
	private URI fileName;

	public SaveTechnicInXMLCommand(ITechnic technic, URI fileName) {
		this.technic = technic;
		this.fileName = fileName;
	}	

	@Override
	public Object execute() throws BusinessException {
		try {
			XmlPersistenceHelper xmlPersistenceHelper = new XmlPersistenceHelper();
			xmlPersistenceHelper.saveTechnic(technic, fileName);

			return null;
		} catch (ParserConfigurationException e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

	}

	@Override
	public void redo() throws BusinessException { }

	@Override
	public void undo() throws BusinessException { }
}
