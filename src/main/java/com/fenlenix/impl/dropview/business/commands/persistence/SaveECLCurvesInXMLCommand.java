package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;
import java.util.List;

/**
 * Command that saves a list of curves into a ECL file.
 */
public class SaveECLCurvesInXMLCommand extends AbstractCommand {

	private URI fileName;

	private List<String> curveIDs;
	
	private String title;

	/**
	 * Constructor.
	 * @param fileName the file to save to
	 * @param title the title of the file
	 * @param curveIDs the identifiers of the curves to save
	 */
	public SaveECLCurvesInXMLCommand(URI fileName, String title, List<String> curveIDs) {
		this.fileName = fileName;
		this.title = title;
		this.curveIDs = curveIDs;
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			
			// The helper takes file, title and ids in this order, which differs from the order
			// used by saveCurves.
			new XmlPersistenceHelper().saveECLCurves(fileName, title, curveIDs);
			
		} catch (Exception e) {
			// Do log
			Register.getLogger().debug(e.getMessage());

			// Every failure is logged at debug level and rethrown as a BusinessException with only
			// the message.
			throw new BusinessException(e.getMessage());
		}

		// On success, null is always returned.
		return null;
	}

	/**
	 * Undo leaves the saved file untouched.
	 */
	@Override
	public void undo() throws BusinessException {
		
	}

	@Override
	public void redo() throws BusinessException {
		// Do nothing
	}



}
