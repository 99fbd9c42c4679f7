package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;
import java.util.List;

/**
 * Loads a list of curves to a curves file.
 */
public class LoadCurvesToCurvesFileFromXmlCommand extends AbstractCommand {
	/** the id of the <code>CurvesFile</code> */
	private String idCurvesFile;
	/** the file to load */
	private URI fileName;

	/**
	 * Contructor.
	 * @param idCurvesFile ID of the curves file to load
	 * @param fileName file to load 
	 */
	public LoadCurvesToCurvesFileFromXmlCommand(String idCurvesFile, URI fileName) {
		this.idCurvesFile = idCurvesFile;
		this.fileName = fileName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object execute() throws BusinessException {
		try {
			// The helper loads the file's curves into the curves file identified by idCurvesFile.
			// Its result is returned as the list of curve ids.
			List<Long> curvesID = 
				new XmlPersistenceHelper().loadCurvesToCurvesFile(idCurvesFile, fileName);

			return curvesID;
		} catch (Exception e) {
			// Do log
			Register.getLogger().debug(e.getMessage());

			// Any failure is logged at debug level and rethrown as a BusinessException. Only the
			// message survives, not the cause.
			throw new BusinessException(e.getMessage());
		}
	}
	
	/**
	 * Undo does not remove the curves that were added.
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
