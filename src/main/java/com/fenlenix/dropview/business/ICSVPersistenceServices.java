package com.fenlenix.dropview.business;

import com.fenlenix.impl.dropview.business.BusinessException;

import java.net.URI;
import java.util.List;

/**
 * Exports curves to CSV. Its one operation writes the curves named by their string IDs to a single
 * target URI.
 */
public interface ICSVPersistenceServices {

	/**
	 * Exports the curves to the file with the CSV format
	 * 
	 * @param curvesID
	 *            List with the IDs of the curves to export
	 * @param dstFileUri
	 *            Uri of the file
	 * 
	 * @throws BusinessException
	 *             The exception
	 */
	public void exportCurves(final List<String> curvesID, final URI dstFileUri) throws BusinessException;

}
