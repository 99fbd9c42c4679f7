/*
 * A lazily created singleton factory gives callers one entry point to the XML and CSV persistence
 * services, each obtained from its own class's getInstance.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICSVPersistenceServices;
import com.fenlenix.dropview.business.IPersistenceFactory;
import com.fenlenix.dropview.business.IXMLPersistenceServices;

public class PersistenceFactoryImpl implements IPersistenceFactory {

	private static IPersistenceFactory INSTANCE = null;

	private PersistenceFactoryImpl() {
		// Nothing to do
	}

	/**
	 * Builds the factory on the first call and returns that same object on every later call.
	 */
	public static IPersistenceFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PersistenceFactoryImpl();
		}
		return INSTANCE;
	}

	@Override
	public IXMLPersistenceServices getXMLPersistenceServices() {
		return XMLPersistenceServicesImpl.getInstance();
	}

	@Override
	public ICSVPersistenceServices getCSVPersistenceServices() {
		return CSVPersistenceServicesImpl.getInstance();
	}

}
