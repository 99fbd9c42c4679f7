/*
 * Lazily created singleton for exporting curves by ID to a CSV file at a URI. Callers reach it
 * only through getInstance, because the constructor is private.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICSVPersistenceServices;

import java.net.URI;
import java.util.List;

public class CSVPersistenceServicesImpl implements ICSVPersistenceServices {

	private static ICSVPersistenceServices	INSTANCE	= null;

	private CSVPersistenceServicesImpl() {

	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static ICSVPersistenceServices getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CSVPersistenceServicesImpl();
		}
		return INSTANCE;
	}

	@Override
	public void exportCurves(final List<String> curveIDs, final URI fileName) throws BusinessException {

	}
}
