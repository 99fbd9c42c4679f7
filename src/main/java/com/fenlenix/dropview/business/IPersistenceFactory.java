package com.fenlenix.dropview.business;

/**
 * Interface for factories to create diferent presistence services.
 * 
 */
public interface IPersistenceFactory {

	/**
	 * Get the xml persistence services that manages xml file operations.
	 */
	public IXMLPersistenceServices getXMLPersistenceServices();

	/**
	 * Get the csv persistence services that manages csv file operations.
	 */
	public ICSVPersistenceServices getCSVPersistenceServices();
}
