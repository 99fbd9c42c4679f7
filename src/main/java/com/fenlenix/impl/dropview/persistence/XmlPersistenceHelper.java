package com.fenlenix.impl.dropview.persistence;

import com.fenlenix.Globals;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.persistence.TypeEncodingFileEnum;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.pio.PIOStateFactory;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptXMLHelper;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.CurvesFileImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.CurrentsRange;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationCvParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationSweepParameters;
import com.fenlenix.impl.dropview.model.determination.structures.EnumBaselineType;
import com.fenlenix.impl.dropview.model.determination.structures.EnumCalibrationMethod;
import com.fenlenix.impl.dropview.model.determination.structures.EnumDeterminationMode;
import com.fenlenix.impl.dropview.model.determination.structures.RecalculationParameter;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.UserParameters;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes the program's XML files: methods (.detp, a DeterminationParameters with its
 * procedure), determinations (.det, the method plus the curves and the recalculation parameters of
 * each curve and substance), curves files, technique files and PIO configurations (.ioc). Every
 * file has a "root" element that starts with a "file" element; its type attribute names what the
 * file holds and a reader refuses a file of another type. Methods and determinations are written
 * GZIP-wrapped or plain as Globals.SAVED_FILES_ENCODING says, the other files plain; every reader
 * accepts both. Curves files use the layout of the manual control data files
 * (ManualControlScriptXMLHelper.saveData), so those load as curves files too. Techniques read from
 * a file are built by the uStat400 technique factory, the one family the program connects to. The
 * procedure part is written and read by ScriptXMLHelper.
 */
public class XmlPersistenceHelper {

	private static final String TYPE_METHOD = "method";
	private static final String TYPE_DETERMINATION = "determination";
	private static final String TYPE_TECHNIC = "technic";
	private static final String TYPE_PIO = "pio";
	/**
	 * File type of curves files, the one ManualControlScriptXMLHelper writes for its data files.
	 */
	private static final String TYPE_CURVES = "normal";
	/**
	 * Value of the common user parameter "Interval" that makes the charts label a PIO curve as time
	 * in s against potential in mV.
	 */
	private static final float PIO_INTERVAL = 30.0f;

	/**
	 * Creates a helper; it holds no state.
	 */
	public XmlPersistenceHelper() {
	}

	/* ---------------------------------------------------------------------------------------------
	 * Methods and determinations
	 * -------------------------------------------------------------------------------------------*/

	/**
	 * Writes a method file.
	 *
	 * @param param the method
	 * @param uri the file to write
	 * @param autosaved whether the file is marked as autosaved
	 * @throws ParserConfigurationException if no document can be built
	 * @throws TransformerException if the file can't be written
	 */
	public void saveDeterminationParamters(DeterminationParameters param, URI uri, boolean autosaved)
			throws ParserConfigurationException, TransformerException {
		Document document = createDocument(TYPE_METHOD);
		getFileElement(document).setAttribute("autosaved", String.valueOf(autosaved));
		document.getDocumentElement().appendChild(createParametersElement(document, param));
		writeDocument(document, uri, Globals.SAVED_FILES_ENCODING == TypeEncodingFileEnum.GZIPPED);
		Register.getLogger().info("Save method to " + uri);
	}

	/**
	 * Reads a method file.
	 *
	 * @param uri the file to read
	 * @return the method, with its procedure
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws SAXException never: a file that is not XML gives a BusinessException
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file is not a method file
	 */
	public DeterminationParameters loadDeterminationParameters(URI uri)
			throws ParserConfigurationException, SAXException, IOException, BusinessException {
		Document document = readDocument(uri, TYPE_METHOD);
		try {
			DeterminationParameters param = readParameters(getChild(document.getDocumentElement(), "parameters"));
			Register.getLogger().info("Load method from " + uri);
			return param;
		} catch (RuntimeException e) {
			throw invalidFile(uri, e);
		}
	}

	/**
	 * Writes a determination file: its method, curves and recalculation parameters.
	 *
	 * @param determination the determination
	 * @param uri the file to write
	 * @param autosaved whether the file is marked as autosaved
	 * @throws BusinessException if a curve's technique can't be read
	 * @throws ParserConfigurationException if no document can be built
	 * @throws TransformerException if the file can't be written
	 */
	public void saveDetermination(Determination determination, URI uri, boolean autosaved)
			throws BusinessException, ParserConfigurationException, TransformerException {
		Document document = createDocument(TYPE_DETERMINATION);
		Element root = document.getDocumentElement();
		getFileElement(document).setAttribute("autosaved", String.valueOf(autosaved));
		root.appendChild(createParametersElement(document, determination.getDeterminationParameters()));

		Element curves = document.createElement("curves");
		for (ICurve curve : determination.getListCurves()) {
			curves.appendChild(createCurveElement(document, curve));
		}
		root.appendChild(curves);

		Element recalculation = document.createElement("recalculationParameters");
		for (Map.Entry<String, Map<Long, RecalculationParameter>> entry : determination.getHashRecalculationParameters().entrySet()) {
			for (ICurve curve : determination.getListCurves()) {
				RecalculationParameter param = entry.getValue().get(curve.getID());
				if (param != null) {
					Element element = document.createElement("recalculationParameter");
					setAttribute(element, "substance", entry.getKey());
					setAttribute(element, "curve", curve.getID());
					setAttribute(element, "substanceName", param.getSubstanceName());
					setAttribute(element, "valid", param.isValid());
					setAttribute(element, "used", param.isUsed());
					setAttribute(element, "forceBaseLine", param.isForceBaseLine());
					setAttribute(element, "baseLineStart", param.getBaseLineStart());
					setAttribute(element, "baseLineEnd", param.getBaseLineEnd());
					setAttribute(element, "customBaseLine", param.isCustomBaseLine());
					setAttribute(element, "customStartBasePoint", param.getCustomStartBasePoint());
					setAttribute(element, "customEndBasePoint", param.getCustomEndBasePoint());
					recalculation.appendChild(element);
				}
			}
		}
		root.appendChild(recalculation);

		writeDocument(document, uri, Globals.SAVED_FILES_ENCODING == TypeEncodingFileEnum.GZIPPED);
		Register.getLogger().info("Save determination to " + uri);
	}

	/**
	 * Reads a determination file into a determination: its method, its curves (with new IDs) and
	 * the recalculation parameters of each curve. The determination changes only once the whole
	 * file has been read.
	 *
	 * @param uri the file to read
	 * @param determination the determination to fill
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws SAXException never: a file that is not XML gives a BusinessException
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file is not a determination file
	 */
	public void loadDetermination(URI uri, Determination determination)
			throws ParserConfigurationException, SAXException, IOException, BusinessException {
		Document document = readDocument(uri, TYPE_DETERMINATION);
		Element root = document.getDocumentElement();
		try {
			DeterminationParameters param = readParameters(getChild(root, "parameters"));

			// Curves get new IDs, so the saved IDs are mapped to the loaded curves.
			Map<Long, ICurve> curves = new LinkedHashMap<Long, ICurve>();
			for (Element element : getChildren(getChild(root, "curves"), "curve")) {
				curves.put(Long.parseLong(element.getAttribute("id")), readCurve(element));
			}

			Map<String, Map<Long, RecalculationParameter>> hash = new HashMap<String, Map<Long, RecalculationParameter>>();
			for (Element element : getChildren(getChild(root, "recalculationParameters"), "recalculationParameter")) {
				ICurve curve = curves.get(Long.parseLong(element.getAttribute("curve")));
				RecalculationParameter recalcParam = new RecalculationParameter(getAttribute(element, "substanceName"),
						Boolean.parseBoolean(element.getAttribute("valid")), Boolean.parseBoolean(element.getAttribute("used")),
						Boolean.parseBoolean(element.getAttribute("forceBaseLine")), Double.parseDouble(element.getAttribute("baseLineStart")),
						Double.parseDouble(element.getAttribute("baseLineEnd")), Boolean.parseBoolean(element.getAttribute("customBaseLine")),
						Double.parseDouble(element.getAttribute("customStartBasePoint")),
						Double.parseDouble(element.getAttribute("customEndBasePoint")));
				recalcParam.setCurveId(curve.getID());
				String substance = element.getAttribute("substance");
				if (!hash.containsKey(substance)) {
					hash.put(substance, new HashMap<Long, RecalculationParameter>());
				}
				hash.get(substance).put(curve.getID(), recalcParam);
			}

			determination.setParam(param);
			for (ICurve curve : curves.values()) {
				determination.addCurve(curve);
			}
			determination.setHashRecalculationParameters(hash);
			Register.getLogger().info("Load determination from " + uri);
		} catch (RuntimeException e) {
			throw invalidFile(uri, e);
		}
	}

	/**
	 * Tells whether a method or determination file is marked as autosaved.
	 *
	 * @param uri the file
	 * @return true when the file carries the autosave mark
	 * @throws SAXException if the file is not XML
	 * @throws IOException if the file can't be read
	 * @throws ParserConfigurationException if no parser can be built
	 */
	public boolean checkDeterminationFileIsAutosaved(URI uri) throws SAXException, IOException, ParserConfigurationException {
		Element fileElement = getFileElement(parse(new File(uri)));
		return fileElement != null && Boolean.parseBoolean(fileElement.getAttribute("autosaved"));
	}

	/* ---------------------------------------------------------------------------------------------
	 * PIO configuration
	 * -------------------------------------------------------------------------------------------*/

	/**
	 * Writes a PIO configuration: its type and its serialized values.
	 *
	 * @param uri the file to write
	 * @param pioState the configuration
	 * @throws ParserConfigurationException if no document can be built
	 * @throws TransformerException if the file can't be written
	 */
	public void savePIOconfiguration(URI uri, IPIOState pioState) throws ParserConfigurationException, TransformerException {
		Document document = createDocument(TYPE_PIO);
		Element pio = document.createElement("pio");
		setAttribute(pio, "type", pioState.getType());
		Hashtable<String, String> values = pioState.serialize();
		for (String name : pioState.getParameters()) {
			appendText(document, pio, "parameter", values.get(name)).setAttribute("id", name);
		}
		document.getDocumentElement().appendChild(pio);
		writeDocument(document, uri, false);
		Register.getLogger().info("Save PIO configuration to " + uri);
	}

	/**
	 * Reads a PIO configuration.
	 *
	 * @param uri the file to read
	 * @return a new PIO state of the file's type holding its values
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws SAXException never: a file that is not XML gives a BusinessException
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file is not a PIO configuration
	 */
	public IPIOState loadPIOconfiguration(URI uri) throws ParserConfigurationException, SAXException, IOException, BusinessException {
		Document document = readDocument(uri, TYPE_PIO);
		try {
			Element pio = getChild(document.getDocumentElement(), "pio");
			IPIOState pioState = PIOStateFactory.createPIOState(pio.getAttribute("type"));
			Hashtable<String, String> values = new Hashtable<String, String>();
			for (Element parameter : getChildren(pio, "parameter")) {
				values.put(parameter.getAttribute("id"), parameter.getTextContent());
			}
			pioState.deserialize(values);
			return pioState;
		} catch (RuntimeException e) {
			throw invalidFile(uri, e);
		}
	}

	/* ---------------------------------------------------------------------------------------------
	 * Curves files
	 * -------------------------------------------------------------------------------------------*/

	/**
	 * Writes curves to a curves file.
	 *
	 * @param curveIDs the IDs of the curves
	 * @param fileName the file to write
	 * @param title the title of the file, which names the device; without one, the connected device
	 *            is written
	 * @throws BusinessException if a curve is unknown or no device is known
	 * @throws ParserConfigurationException if no document can be built
	 * @throws TransformerException if the file can't be written
	 */
	public void saveCurves(List<String> curveIDs, URI fileName, String title)
			throws BusinessException, ParserConfigurationException, TransformerException {
		writeCurvesFile(getCurves(curveIDs, false), fileName, title);
	}

	/**
	 * Writes the visible ones of the given curves to a curves file.
	 *
	 * @param curveIDs the IDs of the curves
	 * @param fileName the file to write
	 * @param title the title of the file, as in saveCurves
	 * @throws BusinessException if a curve is unknown or no device is known
	 * @throws ParserConfigurationException if no document can be built
	 * @throws TransformerException if the file can't be written
	 */
	public void saveVisibleCurves(List<String> curveIDs, URI fileName, String title)
			throws BusinessException, ParserConfigurationException, TransformerException {
		writeCurvesFile(getCurves(curveIDs, true), fileName, title);
	}

	/**
	 * Writes ECL curves, with their technique, to a curves file.
	 *
	 * @param fileName the file to write
	 * @param title the title of the file, as in saveCurves
	 * @param curveIDs the IDs of the curves
	 * @throws BusinessException if a curve is unknown or no device is known
	 * @throws ParserConfigurationException if no document can be built
	 * @throws TransformerException if the file can't be written
	 */
	public void saveECLCurves(URI fileName, String title, List<String> curveIDs)
			throws BusinessException, ParserConfigurationException, TransformerException {
		writeCurvesFile(getCurves(curveIDs, false), fileName, title);
	}

	/**
	 * Writes the analog input samples taken with a curve to a PIO curves file: one curve per analog
	 * input of the analog input chart, named after the curve, time in s against potential in mV, with
	 * the sensor and sample of the measuring technique.
	 *
	 * @param fileName the file to write
	 * @param title the title of the file, as in saveCurves
	 * @param technic the technique the curve was measured with
	 * @param curveID the ID of the curve
	 * @throws BusinessException if the curve is unknown or no device is known
	 * @throws ParserConfigurationException if no document can be built
	 * @throws TransformerException if the file can't be written
	 */
	public void savePIOCurves(URI fileName, String title, ITechnic technic, String curveID)
			throws BusinessException, ParserConfigurationException, TransformerException {
		String curveName = new ServicesFactoryImpl().getCurvesServices().getCurve(Long.parseLong(curveID)).getName();
		List<ICurve> curves = new ArrayList<ICurve>();
		for (Object item : AnalogInputChart.getSingletonObject().getDataset().getSeries()) {
			XYSeries series = (XYSeries) item;
			ITechnic pioTechnic = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.FP);
			pioTechnic.setCommonUserParameter(UserParameters.INTER.getName(), PIO_INTERVAL);
			pioTechnic.setSensor(technic.getSensor());
			pioTechnic.setSample(technic.getSample());
			ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), pioTechnic, 0);
			curve.setName(curveName + " " + series.getKey());
			for (Object data : series.getItems()) {
				XYDataItem point = (XYDataItem) data;
				curve.addPoint(point.getX().floatValue(), point.getY().floatValue(), 0.0f, 0.0f, 0.0f);
			}
			curves.add(curve);
		}
		writeCurvesFile(curves, fileName, title);
	}

	/**
	 * Reads a curves file as a new curves file of the curves services.
	 *
	 * @param fileName the file to read
	 * @param name the ID of the new curves file
	 * @return the curves file, with its curves under new IDs
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws SAXException never: a file that is not XML gives a BusinessException
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file holds no curves or a file with this ID is loaded
	 */
	public ICurvesFile loadCurvesFile(URI fileName, String name) throws ParserConfigurationException, SAXException, IOException, BusinessException {
		Document document = readDocument(fileName, null);
		Element root = document.getDocumentElement();
		List<ICurve> curves = readCurves(fileName, document);
		String device = getText(root, "device");
		ICurvesFile curvesFile = new CurvesFileImpl(name, new File(fileName).getName(), getText(root, "title"), device != null ? device : "");
		for (ICurve curve : curves) {
			curvesFile.addCurve(curve);
		}
		new ServicesFactoryImpl().getCurvesServices().addCurvesFile(curvesFile);
		Register.getLogger().info("Load curves file " + name + " from " + fileName);
		return curvesFile;
	}

	/**
	 * Adds the curves of a file to a loaded curves file.
	 *
	 * @param idCurvesFile the ID of the curves file
	 * @param fileName the file to read
	 * @return the IDs of the added curves
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws SAXException never: a file that is not XML gives a BusinessException
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file holds no curves or the curves file is not loaded
	 */
	public List<Long> loadCurvesToCurvesFile(String idCurvesFile, URI fileName)
			throws ParserConfigurationException, SAXException, IOException, BusinessException {
		ICurvesFile curvesFile = new ServicesFactoryImpl().getCurvesServices().getCurvesFile(idCurvesFile);
		List<Long> ids = new ArrayList<Long>();
		for (ICurve curve : readCurves(fileName, readDocument(fileName, null))) {
			curvesFile.addCurve(curve);
			ids.add(curve.getID());
		}
		return ids;
	}

	/**
	 * Adds the curves of a file to a node. When the technique is loaded too, the node gets the
	 * technique of the first curve, which also removes the node's curves.
	 *
	 * @param node the node
	 * @param fileName the file to read
	 * @param loadTechnic whether the node takes the technique of the file
	 * @return the IDs of the added curves
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws SAXException never: a file that is not XML gives a BusinessException
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file holds no curves or the node can't take them
	 */
	public List<Long> loadCurvesToNode(int node, URI fileName, boolean loadTechnic)
			throws ParserConfigurationException, SAXException, IOException, BusinessException {
		Document document = readDocument(fileName, null);
		List<ICurve> curves = readCurves(fileName, document);
		if (loadTechnic && !curves.isEmpty()) {
			Element curvesElement = getChild(document.getDocumentElement(), "curves");
			setTechnicToNode(node, getChild(getChildren(curvesElement, "curve").get(0), "technic"));
		}
		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
		List<Long> ids = new ArrayList<Long>();
		for (ICurve curve : curves) {
			curvesServices.addCurve(curve, node);
			ids.add(curve.getID());
		}
		return ids;
	}

	/**
	 * Reads the device a curves or technique file was saved with.
	 *
	 * @param file the file
	 * @return the device type name, or "" when the file names none
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws BusinessException if the file can't be read as XML
	 */
	public String getDeviceOfFile(File file) throws ParserConfigurationException, BusinessException {
		try {
			String device = getText(parse(file).getDocumentElement(), "device");
			return device != null ? device : "";
		} catch (SAXException | IOException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * Reads the number of channels of the (first) technique of a technique or curves file.
	 *
	 * @param file the file
	 * @return the number of channels, or null when the file holds no technique
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws BusinessException if the file can't be read as XML
	 */
	public Integer getNumberOfChannelOfMethodFile(File file) throws ParserConfigurationException, BusinessException {
		try {
			Node numChannels = parse(file).getElementsByTagName("numchannels").item(0);
			return numChannels != null ? Integer.valueOf(numChannels.getTextContent().trim()) : null;
		} catch (SAXException | IOException e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/* ---------------------------------------------------------------------------------------------
	 * Technique files
	 * -------------------------------------------------------------------------------------------*/

	/**
	 * Writes a technique file, with the connected device.
	 *
	 * @param technic the technique
	 * @param fileName the file to write
	 * @throws ParserConfigurationException if no document can be built
	 * @throws BusinessException if no device is connected or the file can't be written
	 */
	public void saveTechnic(ITechnic technic, URI fileName) throws ParserConfigurationException, BusinessException {
		Document document = createDocument(TYPE_TECHNIC);
		Element root = document.getDocumentElement();
		appendText(document, root, "device", new ServicesFactoryImpl().getDeviceServices().getDeviceType());
		root.appendChild(createTechnicElement(document, technic));
		try {
			writeDocument(document, fileName, false);
		} catch (TransformerException e) {
			throw new BusinessException(e.getMessage());
		}
		Register.getLogger().info("Save technique to " + fileName);
	}

	/**
	 * Sets the technique of a technique file, with its values, to a node. This removes the node's
	 * curves.
	 *
	 * @param node the node
	 * @param fileName the file to read
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws SAXException never: a file that is not XML gives a BusinessException
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file is not a technique file or the node can't take it
	 */
	public void loadTechnic(int node, URI fileName) throws ParserConfigurationException, SAXException, IOException, BusinessException {
		Document document = readDocument(fileName, TYPE_TECHNIC);
		try {
			setTechnicToNode(node, getChild(document.getDocumentElement(), "technic"));
		} catch (RuntimeException e) {
			throw invalidFile(fileName, e);
		}
	}

	/* ---------------------------------------------------------------------------------------------
	 * Documents, shared with ScriptXMLHelper
	 * -------------------------------------------------------------------------------------------*/

	/**
	 * Creates a document with its root and file elements.
	 *
	 * @param type the file type
	 * @return the document
	 * @throws ParserConfigurationException if no document can be built
	 */
	public Document createDocument(String type) throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("root");
		document.appendChild(root);
		Element fileElement = document.createElement("file");
		fileElement.setAttribute("type", type);
		fileElement.setAttribute("version", Globals.SOFTWARE_VERSION);
		root.appendChild(fileElement);
		return document;
	}

	/**
	 * Writes a document to a file, indented, GZIP-wrapped or plain.
	 *
	 * @param document the document
	 * @param uri the file to write
	 * @param compressed whether the file is GZIP-wrapped
	 * @throws TransformerException if the document can't be serialized or the file can't be written
	 */
	public void writeDocument(Document document, URI uri, boolean compressed) throws TransformerException {
		try {
			byte[] data = GZipHelper.createOutputStream(document).toByteArray();
			if (compressed) {
				GZipHelper.compressGZipOutputStream(data, new File(uri));
			} else {
				Files.write(new File(uri).toPath(), data);
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			Register.getLogger().debug(e.getMessage());
			throw new TransformerException(e.getMessage(), e);
		}
	}

	/**
	 * Reads a file, GZIP-wrapped or plain, and checks its type.
	 *
	 * @param uri the file to read
	 * @param type the file type it must have, or null for any
	 * @return the document
	 * @throws ParserConfigurationException if no parser can be built
	 * @throws IOException if the file can't be read
	 * @throws BusinessException if the file is not XML (an empty or a text file) or has another type
	 */
	public Document readDocument(URI uri, String type) throws ParserConfigurationException, IOException, BusinessException {
		Document document;
		try {
			document = parse(new File(uri));
		} catch (SAXException e) {
			throw invalidFile(uri, e);
		}
		Element fileElement = getFileElement(document);
		if (type != null && (fileElement == null || !type.equals(fileElement.getAttribute("type")))) {
			throw invalidFile(uri, null);
		}
		return document;
	}

	/**
	 * Sets an attribute to the text of a value: the constant name of an enum, nothing for null.
	 *
	 * @param element the element
	 * @param name the attribute
	 * @param value the value
	 */
	public static void setAttribute(Element element, String name, Object value) {
		if (value != null) {
			element.setAttribute(name, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
		}
	}

	/**
	 * @param element the element
	 * @param name the attribute
	 * @return the attribute's text, or null when the element has no such attribute
	 */
	public static String getAttribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * @param parent the element
	 * @param tag the tag name
	 * @return the first child element with this tag, or null
	 */
	public static Element getChild(Element parent, String tag) {
		List<Element> children = getChildren(parent, tag);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * @param parent the element
	 * @param tag the tag name
	 * @return the child elements with this tag, in document order
	 */
	public static List<Element> getChildren(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && tag.equals(nodes.item(i).getNodeName())) {
				children.add((Element) nodes.item(i));
			}
		}
		return children;
	}

	/* ---------------------------------------------------------------------------------------------
	 * Private helpers
	 * -------------------------------------------------------------------------------------------*/

	private Document parse(File file) throws ParserConfigurationException, SAXException, IOException {
		byte[] data;
		try {
			data = GZipHelper.decompressGZipFile(file);
		} catch (ZipException | EOFException e) {
			// Not GZIP data: the file is plain XML.
			data = Files.readAllBytes(file.toPath());
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage(), e);
		}
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations to avoid external entity resolution
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbFactory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
	}

	private Element getFileElement(Document document) {
		return getChild(document.getDocumentElement(), "file");
	}

	private BusinessException invalidFile(URI uri, Exception cause) {
		if (cause != null) {
			Register.getLogger().debug(cause.toString());
		}
		return new BusinessException(PersistenceUtils.getInstance().getMessages().getString("error.persistence.wrongfiletype") + ": "
				+ new File(uri).getName());
	}

	/**
	 * Appends a child element holding the text of a value, the constant name of an enum; nothing for
	 * null.
	 *
	 * @return the new element, or null for a null value
	 */
	private Element appendText(Document document, Element parent, String tag, Object value) {
		if (value == null) {
			return null;
		}
		Element element = document.createElement(tag);
		element.setTextContent(value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
		parent.appendChild(element);
		return element;
	}

	private String getText(Element parent, String tag) {
		Element child = getChild(parent, tag);
		return child != null ? child.getTextContent() : null;
	}

	private static String join(List<?> values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			sb.append(sb.length() > 0 ? "," : "").append(value);
		}
		return sb.toString();
	}

	private static String[] split(String text) {
		return text.trim().isEmpty() ? new String[0] : text.trim().split(",");
	}

	private Element createParametersElement(Document document, DeterminationParameters param) {
		Element element = document.createElement("parameters");
		setAttribute(element, "sensor", param.getSensor());
		setAttribute(element, "sample", param.getSample());
		setAttribute(element, "userName", param.getUserName());
		setAttribute(element, "instrument", param.getInstrument());
		setAttribute(element, "dateTime", param.getDateTime());
		setAttribute(element, "dateTimeModified", param.getDateTimeModified());
		setAttribute(element, "remarks", param.getRemarks());
		setAttribute(element, "softwareVersion", param.getSoftwareVersion());
		setAttribute(element, "methodName", param.getMethodName());
		setAttribute(element, "mainProgramCreated", param.isMainProgramCreated());
		setAttribute(element, "generateReport", param.isGenerateReport());
		setAttribute(element, "calibrationMethod", param.getCalibrationMethod());
		setAttribute(element, "determinationMode", param.getDeterminationMode());
		setAttribute(element, "smooth", param.getSmooth());
		setAttribute(element, "blankValueCorrection", param.isBlankValueCorrection());
		setAttribute(element, "stirrerSpeedValue", param.getStirrerSpeedValue());
		setAttribute(element, "original", param.isOriginal());
		List<Boolean> reportConfiguration = new ArrayList<Boolean>();
		for (boolean flag : param.getReportConfiguration()) {
			reportConfiguration.add(flag);
		}
		setAttribute(element, "reportConfiguration", join(reportConfiguration));

		Element substances = document.createElement("substances");
		for (Substance substance : param.getListSubstances()) {
			Element substanceElement = document.createElement("substance");
			setAttribute(substanceElement, "name", substance.getName());
			setAttribute(substanceElement, "active", substance.isActive());
			setAttribute(substanceElement, "characteristicPotential", substance.getCharacteristicPotential());
			setAttribute(substanceElement, "tolerance", substance.getTolerance());
			setAttribute(substanceElement, "minWidth", substance.getMinWidth());
			setAttribute(substanceElement, "maxWidth", substance.getMaxWidth());
			setAttribute(substanceElement, "minMeasuredQuantity", substance.getMinMeasuredQuantity());
			setAttribute(substanceElement, "baselineType", substance.getBaselineType());
			setAttribute(substanceElement, "basePointAutomatic", substance.isBasePointAutomatic());
			setAttribute(substanceElement, "startBasePoint", substance.getStartBasePoint());
			setAttribute(substanceElement, "endBasePoint", substance.getEndBasePoint());
			setAttribute(substanceElement, "concentrationUnits", substance.getConcentrationUnits());
			setAttribute(substanceElement, "resultsUnits", substance.getResultsUnits());
			setAttribute(substanceElement, "numStandards", substance.getNumStandards());
			setAttribute(substanceElement, "standardConcentrations", substance.serializeListStandardConcentrationsAsString());
			substances.appendChild(substanceElement);
		}
		element.appendChild(substances);

		DeterminationCvParameters cv = param.getCvParam();
		Element cvElement = document.createElement("cv");
		setAttribute(cvElement, "startPotential", cv.getStartPotential());
		setAttribute(cvElement, "vertexPotential", cv.getVertexPotential());
		setAttribute(cvElement, "estep", cv.getEstep());
		setAttribute(cvElement, "srate", cv.getSrate());
		setAttribute(cvElement, "nscans", cv.getNscans());
		element.appendChild(cvElement);

		DeterminationSweepParameters sweep = param.getSweepParam();
		Element sweepElement = document.createElement("sweep");
		setAttribute(sweepElement, "cleaningPotential", sweep.getCleaningPotential());
		setAttribute(sweepElement, "cleaningTime", sweep.getCleaningTime());
		setAttribute(sweepElement, "depositionPotential", sweep.getDepositionPotential());
		setAttribute(sweepElement, "depositionTime", sweep.getDepositionTime());
		setAttribute(sweepElement, "equilibrationTime", sweep.getEquilibrationTime());
		setAttribute(sweepElement, "leaveCellOn", sweep.isLeaveCellOn());
		setAttribute(sweepElement, "standByPotential", sweep.isStandByPotential());
		setAttribute(sweepElement, "standByVoltage", sweep.getStandByVoltage());
		setAttribute(sweepElement, "currentRange", sweep.getCurrentRange() != null ? sweep.getCurrentRange().getName() : null);
		setAttribute(sweepElement, "startPotential", sweep.getStartPotential());
		setAttribute(sweepElement, "endPotential", sweep.getEndPotential());
		setAttribute(sweepElement, "potentialStep", sweep.getPotentialStep());
		setAttribute(sweepElement, "amplitude", sweep.getAmplitude());
		setAttribute(sweepElement, "frequency", sweep.getFrequency());
		setAttribute(sweepElement, "sweepRateLSV", sweep.getSweepRateLSV());
		setAttribute(sweepElement, "sweepRateDP", sweep.getSweepRateDP());
		setAttribute(sweepElement, "pulsePotential", sweep.getPulsePotential());
		setAttribute(sweepElement, "pulseTime", sweep.getPulseTime());
		element.appendChild(sweepElement);

		DeterminationActionsParameters actions = param.getActionsParam();
		Element actionsElement = document.createElement("actions");
		setAttribute(actionsElement, "blankEnabled", actions.isBlankEnabled());
		setAttribute(actionsElement, "blankReplications", actions.getBlankReplicationsRAW());
		setAttribute(actionsElement, "sampleVolume", actions.getSampleVolume());
		setAttribute(actionsElement, "sampleTotalCellVolume", actions.getSampleTotalCellVolume());
		setAttribute(actionsElement, "sampleReplications", actions.getSampleReplications());
		setAttribute(actionsElement, "standardReplications", actions.getStandardReplications());
		setAttribute(actionsElement, "numStandardAdditions", actions.getNumStandardAdditions());
		setAttribute(actionsElement, "stirringTimeBlank", actions.getStirringTimeBlank());
		setAttribute(actionsElement, "stirringTimeSample", actions.getStirringTimeSample());
		setAttribute(actionsElement, "stirringTimeStandard", actions.getStirringTimeStandard());
		setAttribute(actionsElement, "volumes", join(actions.getListVolumes()));
		for (Substance substance : actions.getListSubstances()) {
			Element substanceElement = document.createElement("substance");
			setAttribute(substanceElement, "name", substance.getName());
			actionsElement.appendChild(substanceElement);
		}
		for (Map.Entry<String, List<StandardAddition>> entry : actions.getHashListStandardAdditions().entrySet()) {
			actionsElement.appendChild(ScriptXMLHelper.getInstance().createStandardAdditionsElement(document, entry.getKey(), entry.getValue()));
		}
		element.appendChild(actionsElement);

		element.appendChild(ScriptXMLHelper.getInstance().createProcedureElement(document, param.getListActions(), param.getListSubstances()));
		return element;
	}

	private DeterminationParameters readParameters(Element element) throws BusinessException {
		DeterminationParameters param = new DeterminationParameters();
		param.setSensor(getAttribute(element, "sensor"));
		param.setSample(getAttribute(element, "sample"));
		param.setUserName(getAttribute(element, "userName"));
		param.setInstrument(getAttribute(element, "instrument"));
		param.setDateTime(getAttribute(element, "dateTime"));
		param.setDateTimeModified(getAttribute(element, "dateTimeModified"));
		param.setRemarks(getAttribute(element, "remarks"));
		param.setSoftwareVersion(getAttribute(element, "softwareVersion"));
		param.setMethodName(getAttribute(element, "methodName"));
		param.setMainProgramCreated(Boolean.parseBoolean(element.getAttribute("mainProgramCreated")));
		param.setGenerateReport(Boolean.parseBoolean(element.getAttribute("generateReport")));
		param.setCalibrationMethod(element.hasAttribute("calibrationMethod")
				? EnumCalibrationMethod.valueOf(element.getAttribute("calibrationMethod")) : null);
		param.setDeterminationMode(element.hasAttribute("determinationMode")
				? EnumDeterminationMode.valueOf(element.getAttribute("determinationMode")) : null);
		param.setSmooth(Integer.parseInt(element.getAttribute("smooth")));
		param.setBlankValueCorrection(Boolean.parseBoolean(element.getAttribute("blankValueCorrection")));
		param.setStirrerSpeedValue(Integer.parseInt(element.getAttribute("stirrerSpeedValue")));
		param.setOriginal(Boolean.parseBoolean(element.getAttribute("original")));
		String[] flags = split(element.getAttribute("reportConfiguration"));
		boolean[] reportConfiguration = new boolean[flags.length];
		for (int i = 0; i < flags.length; i++) {
			reportConfiguration[i] = Boolean.parseBoolean(flags[i]);
		}
		param.setReportConfiguration(reportConfiguration);

		for (Element substanceElement : getChildren(getChild(element, "substances"), "substance")) {
			Substance substance = new Substance();
			substance.setName(getAttribute(substanceElement, "name"));
			substance.setActive(Boolean.parseBoolean(substanceElement.getAttribute("active")));
			substance.setCharacteristicPotential(Double.parseDouble(substanceElement.getAttribute("characteristicPotential")));
			substance.setTolerance(Double.parseDouble(substanceElement.getAttribute("tolerance")));
			substance.setMinWidth(Double.parseDouble(substanceElement.getAttribute("minWidth")));
			substance.setMaxWidth(Double.parseDouble(substanceElement.getAttribute("maxWidth")));
			substance.setMinMeasuredQuantity(Double.parseDouble(substanceElement.getAttribute("minMeasuredQuantity")));
			substance.setBaselineType(substanceElement.hasAttribute("baselineType")
					? EnumBaselineType.valueOf(substanceElement.getAttribute("baselineType")) : null);
			substance.setBasePointAutomatic(Boolean.parseBoolean(substanceElement.getAttribute("basePointAutomatic")));
			substance.setStartBasePoint(Double.parseDouble(substanceElement.getAttribute("startBasePoint")));
			substance.setEndBasePoint(Double.parseDouble(substanceElement.getAttribute("endBasePoint")));
			substance.setConcentrationUnits(substanceElement.hasAttribute("concentrationUnits")
					? ConcentrationUnits.valueOf(substanceElement.getAttribute("concentrationUnits")) : null);
			substance.setResultsUnits(substanceElement.hasAttribute("resultsUnits")
					? ConcentrationUnits.valueOf(substanceElement.getAttribute("resultsUnits")) : null);
			// The list comes first, so setting the count keeps it as read.
			substance.setListStandardConcentrations(Substance.parseListStandardConcentrations(substanceElement.getAttribute("standardConcentrations")));
			substance.setNumStandards(Integer.parseInt(substanceElement.getAttribute("numStandards")));
			param.getListSubstances().add(substance);
		}

		Element cvElement = getChild(element, "cv");
		DeterminationCvParameters cv = param.getCvParam();
		cv.setStartPotential(Float.parseFloat(cvElement.getAttribute("startPotential")));
		cv.setVertexPotential(Float.parseFloat(cvElement.getAttribute("vertexPotential")));
		cv.setEstep(Float.parseFloat(cvElement.getAttribute("estep")));
		cv.setSrate(Float.parseFloat(cvElement.getAttribute("srate")));
		cv.setNscans(Integer.parseInt(cvElement.getAttribute("nscans")));

		Element sweepElement = getChild(element, "sweep");
		DeterminationSweepParameters sweep = param.getSweepParam();
		sweep.setCleaningPotential(Float.parseFloat(sweepElement.getAttribute("cleaningPotential")));
		sweep.setCleaningTime(Float.parseFloat(sweepElement.getAttribute("cleaningTime")));
		sweep.setDepositionPotential(Float.parseFloat(sweepElement.getAttribute("depositionPotential")));
		sweep.setDepositionTime(Float.parseFloat(sweepElement.getAttribute("depositionTime")));
		sweep.setEquilibrationTime(Float.parseFloat(sweepElement.getAttribute("equilibrationTime")));
		sweep.setLeaveCellOn(Boolean.parseBoolean(sweepElement.getAttribute("leaveCellOn")));
		sweep.setStandByPotential(Boolean.parseBoolean(sweepElement.getAttribute("standByPotential")));
		sweep.setStandByVoltage(Float.parseFloat(sweepElement.getAttribute("standByVoltage")));
		sweep.setCurrentRange(sweepElement.hasAttribute("currentRange")
				? CurrentsRange.getInstance().getCurrentByName(sweepElement.getAttribute("currentRange")) : null);
		sweep.setStartPotential(Float.parseFloat(sweepElement.getAttribute("startPotential")));
		sweep.setEndPotential(Float.parseFloat(sweepElement.getAttribute("endPotential")));
		sweep.setPotentialStep(Float.parseFloat(sweepElement.getAttribute("potentialStep")));
		sweep.setAmplitude(Float.parseFloat(sweepElement.getAttribute("amplitude")));
		sweep.setFrequency(Float.parseFloat(sweepElement.getAttribute("frequency")));
		sweep.setSweepRateLSV(Float.parseFloat(sweepElement.getAttribute("sweepRateLSV")));
		sweep.setSweepRateDP(Float.parseFloat(sweepElement.getAttribute("sweepRateDP")));
		sweep.setPulsePotential(Float.parseFloat(sweepElement.getAttribute("pulsePotential")));
		sweep.setPulseTime(Float.parseFloat(sweepElement.getAttribute("pulseTime")));

		Element actionsElement = getChild(element, "actions");
		DeterminationActionsParameters actions = param.getActionsParam();
		actions.setBlankEnabled(Boolean.parseBoolean(actionsElement.getAttribute("blankEnabled")));
		actions.setBlankReplications(Integer.parseInt(actionsElement.getAttribute("blankReplications")));
		actions.setSampleVolume(Double.parseDouble(actionsElement.getAttribute("sampleVolume")));
		actions.setSampleTotalCellVolume(Double.parseDouble(actionsElement.getAttribute("sampleTotalCellVolume")));
		actions.setSampleReplications(Integer.parseInt(actionsElement.getAttribute("sampleReplications")));
		actions.setStandardReplications(Integer.parseInt(actionsElement.getAttribute("standardReplications")));
		// Setting the count resizes the volume list it holds, so the read list replaces it after.
		actions.setNumStandardAdditions(Integer.parseInt(actionsElement.getAttribute("numStandardAdditions")));
		List<Double> volumes = new ArrayList<Double>();
		for (String volume : split(actionsElement.getAttribute("volumes"))) {
			volumes.add(Double.parseDouble(volume));
		}
		actions.setListVolumes(volumes);
		actions.setStirringTimeBlank(Double.parseDouble(actionsElement.getAttribute("stirringTimeBlank")));
		actions.setStirringTimeSample(Double.parseDouble(actionsElement.getAttribute("stirringTimeSample")));
		actions.setStirringTimeStandard(Double.parseDouble(actionsElement.getAttribute("stirringTimeStandard")));
		List<Substance> actionsSubstances = new ArrayList<Substance>();
		for (Element substanceElement : getChildren(actionsElement, "substance")) {
			actionsSubstances.add(param.findSubstance(substanceElement.getAttribute("name")));
		}
		actions.setListSubstances(actionsSubstances);
		actions.setHashListStandardAdditions(ScriptXMLHelper.getInstance().readStandardAdditions(actionsElement, param.getListSubstances()));

		for (AbstractScriptAction action : ScriptXMLHelper.getInstance().readProcedure(getChild(element, "procedure"), param.getListSubstances())) {
			param.addAction(action);
		}
		return param;
	}

	private List<ICurve> getCurves(List<String> curveIDs, boolean onlyVisible) throws BusinessException {
		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
		List<ICurve> curves = new ArrayList<ICurve>();
		for (String curveID : curveIDs) {
			ICurve curve = curvesServices.getCurve(Long.parseLong(curveID));
			if (!onlyVisible || curve.isVisible()) {
				curves.add(curve);
			}
		}
		return curves;
	}

	private void writeCurvesFile(List<ICurve> curves, URI fileName, String title)
			throws BusinessException, ParserConfigurationException, TransformerException {
		Document document = createDocument(TYPE_CURVES);
		Element root = document.getDocumentElement();
		if (title != null) {
			appendText(document, root, "title", title);
		}
		appendText(document, root, "device", title != null ? title : new ServicesFactoryImpl().getDeviceServices().getDeviceType().name());
		Element curvesElement = document.createElement("curves");
		for (ICurve curve : curves) {
			curvesElement.appendChild(createCurveElement(document, curve));
		}
		root.appendChild(curvesElement);
		writeDocument(document, fileName, false);
		Register.getLogger().info("Save " + curves.size() + " curves to " + fileName);
	}

	private List<ICurve> readCurves(URI fileName, Document document) throws BusinessException {
		Element curvesElement = getChild(document.getDocumentElement(), "curves");
		if (curvesElement == null) {
			throw invalidFile(fileName, null);
		}
		try {
			List<ICurve> curves = new ArrayList<ICurve>();
			for (Element element : getChildren(curvesElement, "curve")) {
				curves.add(readCurve(element));
			}
			return curves;
		} catch (RuntimeException e) {
			throw invalidFile(fileName, e);
		}
	}

	private Element createCurveElement(Document document, ICurve curve) throws BusinessException {
		Element element = document.createElement("curve");
		setAttribute(element, "id", curve.getID());
		appendText(document, element, "name", curve.getName());
		if (curve.getColor() != null) {
			int[] color = curve.getColor();
			appendText(document, element, "color", color[0] + "," + color[1] + "," + color[2]);
		}
		if (curve.getSmooth() != null) {
			appendText(document, element, "smooth", curve.getSmooth()[0] + "," + curve.getSmooth()[1]);
		}
		appendText(document, element, "channel", curve.getChannel());
		appendText(document, element, "type", curve.getType());
		appendText(document, element, "visible", curve.isVisible());
		appendText(document, element, "lineWidth", curve.getLineWidth());
		appendText(document, element, "amplification", curve.getAmplification());
		appendText(document, element, "value", curve.getValue());
		appendText(document, element, "surface", curve.getSurface());
		appendText(document, element, "weight", curve.getWeight());
		appendText(document, element, "density", curve.getDensity());
		appendText(document, element, "primitive", curve.isPrimitive());
		appendText(document, element, "playType", curve.getPlayType());
		appendText(document, element, "indexAddition", curve.getIndexAddition());
		appendText(document, element, "indexReplica", curve.getIndexReplica());
		element.appendChild(createTechnicElement(document, curve.getTechnic()));

		StringBuilder time = new StringBuilder();
		StringBuilder potential = new StringBuilder();
		StringBuilder i1 = new StringBuilder();
		StringBuilder i2 = new StringBuilder();
		StringBuilder ecl = new StringBuilder();
		String separator = "";
		for (IPoint point : curve.getListPoints()) {
			time.append(separator).append(point.getTime());
			potential.append(separator).append(point.getPotential());
			i1.append(separator).append(point.getI1());
			i2.append(separator).append(point.getI2());
			ecl.append(separator).append(point.getECL());
			separator = ",";
		}
		Element points = document.createElement("points");
		appendText(document, points, "time", time);
		appendText(document, points, "potential", potential);
		appendText(document, points, "i1", i1);
		appendText(document, points, "i2", i2);
		appendText(document, points, "ecl", ecl);
		element.appendChild(points);
		return element;
	}

	private ICurve readCurve(Element element) throws BusinessException {
		Element technicElement = getChild(element, "technic");
		ITechnic technic = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.valueOf(technicElement.getAttribute("id")));
		fillTechnic(technicElement, technic);
		ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), technic, Integer.parseInt(getText(element, "channel").trim()));
		curve.setName(getText(element, "name"));
		if (getText(element, "color") != null) {
			String[] color = split(getText(element, "color"));
			curve.setColor(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]));
		}
		if (getText(element, "smooth") != null) {
			String[] smooth = split(getText(element, "smooth"));
			curve.setSmooth(Integer.parseInt(smooth[0]), Integer.parseInt(smooth[1]));
		}
		// The elements below are not in manual control data files.
		if (getText(element, "type") != null) {
			curve.setType(TypeGraphicCurveEnum.valueOf(getText(element, "type")));
		}
		if (getText(element, "visible") != null) {
			curve.setVisible(Boolean.parseBoolean(getText(element, "visible")));
		}
		if (getText(element, "lineWidth") != null) {
			curve.setLineWidth(Integer.parseInt(getText(element, "lineWidth")));
		}
		if (getText(element, "amplification") != null) {
			curve.setAmplification(Integer.parseInt(getText(element, "amplification")));
		}
		if (getChild(element, "value") != null) {
			curve.setValue(getText(element, "value"));
		}
		if (getText(element, "surface") != null) {
			curve.setSurface(Float.parseFloat(getText(element, "surface")));
			curve.setWeight(Float.parseFloat(getText(element, "weight")));
			curve.setDensity(Float.parseFloat(getText(element, "density")));
		}
		if (Boolean.parseBoolean(getText(element, "primitive"))) {
			curve.setAsPrimitive();
		}
		if (getText(element, "playType") != null) {
			curve.setPlayType(ActionsEnum.valueOf(getText(element, "playType")));
		}
		if (getText(element, "indexAddition") != null) {
			curve.setIndexAddition(Integer.parseInt(getText(element, "indexAddition")));
			curve.setIndexReplica(Integer.parseInt(getText(element, "indexReplica")));
		}

		Element points = getChild(element, "points");
		String[] time = split(getText(points, "time"));
		String[] potential = split(getText(points, "potential"));
		String[] i1 = split(getText(points, "i1"));
		String[] i2 = split(getText(points, "i2"));
		String[] ecl = getText(points, "ecl") != null ? split(getText(points, "ecl")) : null;
		for (int i = 0; i < time.length; i++) {
			curve.addPoint(Float.parseFloat(time[i]), Float.parseFloat(potential[i]), Float.parseFloat(i1[i]), Float.parseFloat(i2[i]),
					ecl != null ? Float.parseFloat(ecl[i]) : 0.0f);
		}
		return curve;
	}

	private Element createTechnicElement(Document document, ITechnic technic) throws BusinessException {
		Element element = document.createElement("technic");
		setAttribute(element, "id", technic.getTechniqueID().getTechnic());
		appendText(document, element, "sensor", technic.getSensor());
		appendText(document, element, "sample", technic.getSample());
		appendText(document, element, "value", technic.getValue());
		appendText(document, element, "interval", technic.getInterval());
		appendText(document, element, "numchannels", technic.getNumChannels());
		appendText(document, element, "cellOn", technic.isCellOn());
		appendText(document, element, "standByPotential", technic.isStandByPotential());
		appendText(document, element, "standByPotentialValue", technic.getStandByPotentialValue());
		appendText(document, element, "tafel", technic.getTafel());
		appendText(document, element, "typeGraph", technic.getTypeGraph().getTypeGraph());
		element.appendChild(createParametersList(document, "pretreatmentUserParameters", technic.getPretreatmentUserParameters()));
		element.appendChild(createParametersList(document, "commonUserParameters", technic.getCommonUserParameters()));
		Element channels = document.createElement("channelUserParameters");
		for (int i = 0; i < technic.getNumChannels(); i++) {
			Element channel = createParametersList(document, "channel", technic.getChannelUserParameters(i));
			channel.setAttribute("id", Integer.toString(i));
			channels.appendChild(channel);
		}
		element.appendChild(channels);
		return element;
	}

	private Element createParametersList(Document document, String tag, List<IParameter> parameters) {
		Element element = document.createElement(tag);
		for (IParameter parameter : parameters) {
			appendText(document, element, "parameter", parameter.getValue()).setAttribute("id", parameter.getName());
		}
		return element;
	}

	/**
	 * Sets the values of a "technic" element to a technique of the element's kind. Channels with
	 * parameters are added to the technique as needed.
	 */
	private void fillTechnic(Element element, ITechnic technic) throws BusinessException {
		technic.setSensor(getText(element, "sensor"));
		technic.setSample(getText(element, "sample"));
		technic.setValue(Float.parseFloat(getText(element, "value")));
		technic.setInterval(Float.parseFloat(getText(element, "interval")));
		// The elements below are not in manual control data files.
		if (getText(element, "cellOn") != null) {
			technic.setCellOn(Boolean.parseBoolean(getText(element, "cellOn")));
			technic.setStandByPotential(Boolean.parseBoolean(getText(element, "standByPotential")));
			technic.setStandByPotentialValue(Float.parseFloat(getText(element, "standByPotentialValue")));
			technic.setTafel(Boolean.parseBoolean(getText(element, "tafel")));
			technic.setTypeGraph(TypeGraphEnum.valueOf(getText(element, "typeGraph")));
		}
		for (Element parameter : getChildren(getChild(element, "pretreatmentUserParameters"), "parameter")) {
			technic.setPretreatmentUserParameter(parameter.getAttribute("id"), Float.parseFloat(parameter.getTextContent()));
		}
		for (Element parameter : getChildren(getChild(element, "commonUserParameters"), "parameter")) {
			technic.setCommonUserParameter(parameter.getAttribute("id"), Float.parseFloat(parameter.getTextContent()));
		}
		for (Element channel : getChildren(getChild(element, "channelUserParameters"), "channel")) {
			int index = Integer.parseInt(channel.getAttribute("id"));
			List<Element> parameters = getChildren(channel, "parameter");
			if (!parameters.isEmpty() && index >= technic.getNumChannels()) {
				((TechnicImpl) technic).setNumChannels(index + 1);
			}
			for (Element parameter : parameters) {
				technic.setChannelUserParameter(parameter.getAttribute("id"), Float.parseFloat(parameter.getTextContent()), index);
			}
		}
	}

	/**
	 * Sets the technique of a "technic" element to a node, which removes the node's curves, then
	 * sets its values.
	 */
	private void setTechnicToNode(int node, Element technicElement) throws BusinessException {
		INodesServices nodesServices = new ServicesFactoryImpl().getNodesServices();
		nodesServices.setTechnicToNode(node, TechnicEnum.valueOf(technicElement.getAttribute("id")));
		fillTechnic(technicElement, nodesServices.getNode(node).getTechnic());
	}
}
