package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;

/**
 * Loads a technique from an xml file.
 */
public class LoadTechnicFromXmlCommand extends AbstractCommand {
	/** the node id */
	private int node;
	/** the name of the file to load */
	private URI fileName;

	public LoadTechnicFromXmlCommand(int node, URI fileName) {
		this.node = node;
		this.fileName = fileName;
	}

	@Override
	public Object execute() throws BusinessException {
		try {
			// The helper does the loading itself and gives back nothing, so callers always receive
			// null on success.
			new XmlPersistenceHelper().loadTechnic(node, fileName);

			return null;
		} catch (Exception e) {
			// Do log

			Register.getLogger().debug(e.getMessage());

			// All exceptions are logged at debug level and rethrown as a BusinessException with
			// only the message.
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * The loaded technique is not reverted by undo.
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
