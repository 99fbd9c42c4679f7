package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;
import java.util.List;

/**
 * Saves a Curve into a xml file.
 */
public class SaveCurveInXMLCommand extends AbstractCommand {
	/** the list of curve ids */
	private List<String> curveIDs;
	/** the path where the file will be saved */
	private URI fileName;
	/** the title*/
	private String title;

	/**
	 * Constructor.
	 * @param curveIDs the list of curves ids to save
	 * @param fileName the name of the file to save to
	 * @param title The title of the file to save
	 */
	public SaveCurveInXMLCommand(List<String> curveIDs, URI fileName, String title){
		this.curveIDs = curveIDs;
		this.fileName = fileName;
		this.title = title;
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			// The curve ids are passed on exactly as given, and the title is written into the
			// file.
			new XmlPersistenceHelper().saveCurves(curveIDs, fileName, title);
		} catch (Exception e) {
			// Do log

			Register.getLogger().debug(e.getMessage());

			// Any exception is logged at debug level and wrapped in a BusinessException, keeping
			// only its message.
			throw new BusinessException(e.getMessage());
		}

		// A normal return always gives null, and failure is reported only through the exception.
		return null;
	}

	/**
	 * Undo does not delete or restore the written file.
	 */
	@Override
	public void redo() throws BusinessException {
		// Do nothing
	}

	@Override
	public void undo() throws BusinessException {
		// Do nothing
	}

}
