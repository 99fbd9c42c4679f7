/*
 * Writes one curve, identified by its ID, together with a title and a technique, to an XML file
 * through XmlPersistenceHelper.savePIOCurves. Any exception from the helper is logged at debug
 * level and rethrown as a BusinessException with the same message, and on success execute returns
 * null.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;

public class SavePIOCurvesInXMLCommand extends AbstractCommand {

	private URI fileName;

	private String curveID;
	
	private String title;
	
	private ITechnic technic;

	/**
	 * Constructor.
	 * @param curveID the identifier of the curve where the samples will be obtained
	 */
	public SavePIOCurvesInXMLCommand(URI fileName, String title, ITechnic technic, String curveID) {
		this.fileName = fileName;
		this.title = title;
		this.technic = technic;
		this.curveID = curveID;
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			
			new XmlPersistenceHelper().savePIOCurves(fileName, title, technic, curveID);
			
		} catch (Exception e) {
			// Do log
			Register.getLogger().debug(e.getMessage());

			throw new BusinessException(e.getMessage());
		}

		return null;
	}

	/**
	 * Nothing is reversed here, so after undo the saved file stays as written.
	 */
	@Override
	public void undo() throws BusinessException {
		
	}

	@Override
	public void redo() throws BusinessException {
		// Do nothing
	}

}
