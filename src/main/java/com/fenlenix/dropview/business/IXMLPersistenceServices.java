package com.fenlenix.dropview.business;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Reads and writes curves and technics as XML files and answers file-type queries. Save and load
 * methods address files by URI, while getDeviceOfFile and getNumberOfChannelOfMethodFile take a
 * java.io.File, so callers convert between the two. Curves are chosen by their IDs as strings in
 * the save methods. The load methods return the IDs as Long values: for loadCurvesToNodeFromXml
 * these are the curves that were not loaded because they were not compatible. Its forceCoerce flag
 * asks for the technic to be converted where needed. Loading starts at startingNode, so the target
 * node is not given per curve. The single-technic extension queries return a String array. The
 * list variants return one array per technic, described as Technic - Extension pairs, filtered by
 * device type. Every method declares BusinessException, including the pure lookups, so callers
 * must handle it even when nothing is written.
 */
public interface IXMLPersistenceServices {

	/**
	 * Save curves and technic to an xml formatted File
	 * 
	 * @param idCurves
	 *            list of the selected curves
	 * @param fileName
	 *            the file to save the data
	 * @param author
	 *            author that is saving the file
	 * @throws BusinessException
	 *             the exception if something fails
	 */
	public void saveCurves(final List<String> idCurves, final URI fileName, final String author) throws BusinessException;

	/**
	 * Save the current visible curves
	 * 
	 * @param idCurves
	 *            list of the ids of the curves
	 * @param fileName
	 *            the file to save the data
	 * @param author
	 *            author that is saving the file
	 * @throws BusinessException
	 */
	public void saveVisibleCurves(final List<String> idCurves, final URI fileName, final String author) throws BusinessException;

	/**
	 * Save the PIOscan data
	 * 
	 * @param fileName
	 *            the file to save the data
	 * @param author
	 *            author that is saving the file
	 * @throws BusinessException
	 */
	public void savePIOCurves(final URI fileName, final String author, final ITechnic tech, final String deviceName) throws BusinessException;

	/**
	 * Save ECL curves with technic
	 * 
	 * @param fileName
	 *            the file to save
	 * @param author
	 *            name of the author
	 * @param idCurves
	 *            idCurves to save
	 * @throws BusinessException
	 */
	public void saveECLCurves(final URI fileName, final String author, final List<String> idCurves) throws BusinessException;

	/**
	 * Saves the technic to a concrete file name
	 * 
	 * @param technic
	 *            the technic to save
	 * @param fileName
	 *            the name of the file
	 * @throws BusinessException
	 */
	public void saveTechnic(final ITechnic technic, final URI fileName) throws BusinessException;

	/**
	 * Load technic from .XML file to a node
	 * 
	 * @param node
	 *            the node number
	 * @param xmlFile
	 *            the xml file to use
	 * @throws BusinessException
	 */
	public void loadTechnicToNodeFromXml(final int node, final URI xmlFile) throws BusinessException;

	/**
	 * Load all curves from the file selected and save them in the nodes
	 * 
	 * @param startingNode
	 *            number of node to start loading curves
	 * @param xmlFile
	 *            the xml file with the curves
	 * @param forceCoerce
	 *            if neccesary to force the technic converting
	 * @return the List of which one curve was not loaded because the curve was not compatible
	 * @throws BusinessException
	 *             if the method fails to do the conversion
	 */
	public List<Long> loadCurvesToNodeFromXml(final int startingNode, final URI xmlFile, final boolean forceCoerce) throws BusinessException;

	/**
	 * Load all curves from the file selected and save them to a curves file
	 * 
	 * @param idCurvesFile the name of the syntetic curves file
	 * @param xmlFile the xml file with the curves
	 * @throws BusinessException
	 *             if the method fails to do the conversion
	 */
	public List<Long> loadCurvesToCurvesFile(final String idCurvesFile, final URI xmlFile) throws BusinessException;

	/**
	 * Loads curves file from an xml file
	 * 
	 * @param xmlFile the xml file that contains the curves
	 * @param idCurvesFile the name of the curves file
	 * @throws BusinessException
	 *             if the method fails to do the conversion
	 */
	public ICurvesFile loadCurvesFile(final URI xmlFile, final String idCurvesFile) throws BusinessException;

	/**
	 * Gets the curves file extension for a technic.
	 * 
	 * @param technic
	 *            the technic name to obtain the list for
	 * @return the extension of the curves files
	 * @throws BusinessException
	 *             if the method fails to do the conversion
	 */
	public String[] getCurvesFileExtension(final String technic) throws BusinessException;

	/**
	 * Gets the curves file extensions of all the technics for the device type
	 */
	public List<String[]> getAllCurvesFileExtensions(final DeviceType deviceType) throws BusinessException;

	/**
	 * Gets the file extension of the technic
	 * 
	 * @param technic
	 *            the technic selected on the GUI
	 * @throws BusinessException
	 */
	public String[] getTechnicFileExtension(final String technic) throws BusinessException;

	/**
	 * Gets the file extension of all the technic loaded
	 * 
	 * @return the list of pairs Technic - Extension
	 * @throws BusinessException
	 */
	public List<String[]> getAllTechnicFileExtensions(final DeviceType deviceType) throws BusinessException;

	/**
	 * Gets the device type registered for a concrete file
	 * 
	 * @param file
	 *            the file to obtain the device register from
	 * @return the device registered
	 * @throws BusinessException
	 */
	public String getDeviceOfFile(final File file) throws BusinessException;

	/**
	 * Return the Number Of Channel applied to the pointed method
	 * 
	 * @param fileMethod
	 *            file that stores the method
	 * @return Number Of Channel of the pointed method
	 * @throws BusinessException
	 */
	public Integer getNumberOfChannelOfMethodFile(final File fileMethod) throws BusinessException;
}
