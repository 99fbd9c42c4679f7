package com.fenlenix.impl.dropview.business.commands.persistence;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.net.URI;
import java.util.List;

/**
 * Loads a list of curves to a node.
 */
public class LoadCurvesToNodeFromXmlCommand extends AbstractCommand {
	/** the node number*/
	private int node;
	/** the name of the file to load*/
	private URI fileName;
	/** whether to load the technic of the file too */
	private boolean loadTechnic;

	/**
	 * Contructor.
	 * @param node the node number
	 * @param fileName the name of the file
	 * @param loadTechnic whether to load the technic of the file too
	 */
	public LoadCurvesToNodeFromXmlCommand(int node, URI fileName, boolean loadTechnic) {
		this.node = node;
		this.fileName = fileName;
		this.loadTechnic = loadTechnic;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object execute() throws BusinessException {
		try {
			// When loadTechnic is true, the helper also loads the file's technique for this node.
			// The ids of the loaded curves are returned.
			List<Long> curvesID = new XmlPersistenceHelper().loadCurvesToNode(node, fileName, loadTechnic);
			return curvesID;
		} catch (Exception e) {
			// Do log

			Register.getLogger().debug(e.getMessage());

			// Any exception is logged at debug level and rewrapped as a BusinessException holding
			// only the message, so the cause is lost.
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Neither redo nor undo reverses the load.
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
