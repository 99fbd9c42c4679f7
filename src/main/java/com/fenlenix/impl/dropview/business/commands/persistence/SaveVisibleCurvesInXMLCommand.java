/*
 * Saves a titled list of curve IDs to an XML file at the given URI through a new
 * XmlPersistenceHelper created on each execute call, returning null on success. Any exception,
 * checked or unchecked, is logged at debug level and turned into a BusinessException that receives
 * only the message, not the exception itself. Undo and redo are empty, so the written file is not
 * removed.
 */
package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;
import java.util.List;

public class SaveVisibleCurvesInXMLCommand extends AbstractCommand {

	private List<String> curveIDs;
	private URI fileName;
	private String title;

	public SaveVisibleCurvesInXMLCommand(List<String> curveIDs, URI fileName, String title) {
		this.curveIDs = curveIDs;
		this.fileName = fileName;
		this.title = title;
		
	}

	@Override
	public Object execute() throws BusinessException {

		try {
			XmlPersistenceHelper xmlPersistenceHelper = new XmlPersistenceHelper();
			xmlPersistenceHelper.saveVisibleCurves(curveIDs, fileName, title);
			
			return null;

		} catch (Exception e) {
			Register.getLogger().debug(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
		
	}

	@Override
	public void redo() throws BusinessException {}

	@Override
	public void undo() throws BusinessException {}
}
