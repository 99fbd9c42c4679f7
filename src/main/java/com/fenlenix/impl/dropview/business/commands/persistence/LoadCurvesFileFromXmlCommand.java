package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;

/**
 * Loads a curves file.
 */
public class LoadCurvesFileFromXmlCommand extends AbstractCommand{
	/** The path of the curves file*/
	private URI fileName;
	
	/** The name of the {@link CurvesFile}*/
	private String name;
	
	/**
	 * Constructor.
	 * @param fileName The name of the file to load
	 * @param name	the name of the new <code>CurvesFile</code>
	 */
	public LoadCurvesFileFromXmlCommand(URI fileName, String name ){
		
		this.fileName = fileName;
		this.name = name;
	}
	


	@Override
	public Object execute() throws BusinessException{
		
		try {
			 // The helper builds the curves file from fileName and gives it the name passed to the
			 // constructor.
			 return new XmlPersistenceHelper().loadCurvesFile(this.fileName, this.name);
		} catch (Exception e) {
			// Do log

			Register.getLogger().debug(e.getMessage());

			// Every exception, checked or not, is logged at debug level and rethrown with only its
			// message. The original cause and stack trace are dropped.
			throw new BusinessException(e.getMessage());
		}
		
	}

	/**
	 * Undo leaves the loaded curves file in place.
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
