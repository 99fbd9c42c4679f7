package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IXMLPersistenceServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.PointImpl;
import com.fenlenix.impl.dropview.model.determination.structures.SubstanceViva;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.model.viva.eval.VivaEvalResult;

import welletec.jni.va.calibration.StandardAdditionResult;
import welletec.jni.va.calibration.VACalibrationJNI;
import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.DoSmoothResult;
import welletec.jni.va.evaluation.MessageText;
import welletec.jni.va.evaluation.Output;
import welletec.jni.va.evaluation.Point;
import welletec.jni.va.evaluation.Result;
import welletec.jni.va.evaluation.Substance;
import welletec.jni.va.evaluation.VAEvaluationJNI;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

/**
 * This class is used only for development. The class performs experimental tests with the DLL libraries (WelleTec)
 * of programmatically controlled VIVA
 *
 */
public class TestVivaLibrary2Action extends AbstractAction implements ClipboardOwner{

	/**
	 * The tree is refreshed after each curve load, and both panels are handed to the overlay load.
	 */
	private GraphicsPanel graphicsPanel;
	private IActionExecutor actionExecutor;
	private NodesPanel nodesPanel;

	// Path to the VIVA template needed to programmatically import the data
	private static String FILE_PATH_VIVA = "U:\\testuser\\Viva\\lsv_template.mtl";

	// Load each of the curves
	private static boolean ENABLE_LOAD_CURVE = true;

	// Smooths the points of the loaded curve
	private static boolean ENABLE_SMOOTH_LOGIC = false;

	// Graphically makes smooth the curves after the load
	private static boolean ENABLE_SMOOTH_GRAPHIC = false;

	// Performs the metal Wave peak quantification for each of the curves
	private static boolean ENABLE_DO_EVAL = true;

	// Performs calibration of the evaluated peaks
	private static boolean ENABLE_DO_CALIBRATION = true;

	/**
	 * Creates an instance of the action.
	 * @param graphicsPanel panel of graphics
	 * @param nodesPanel panel of nodes
	 * @throws BusinessException .
	 */
	public TestVivaLibrary2Action(final GraphicsPanel graphicsPanel, final NodesPanel nodesPanel) throws BusinessException {

		// Building the action already switches the main frame to the PSA normal graph action,
		// before execute runs.
		this.graphicsPanel = graphicsPanel;
		MainFrame.getInstance().setPsaNormalGraphAction();
		this.actionExecutor = ActionExecutorImpl.getInstance();
		this.nodesPanel = nodesPanel;
	}

	/**
	 * Each service comes from its own new factory instance.
	 */
	@Override
	protected void initServices() throws BusinessException {

		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}

	/**
	 * Creates a substance used by the DLL WelleTec
	 * @param substanceName Substance name
	 * @param expectedPeakVoltage expected peak voltage
	 * @param peakVoltageTolerance peak voltage tolerance
	 * @param minPeakWidth minimum peak width
	 * @param maxPeakWidth maximum peak width
	 * @param minPeakHeight minimum peak height
	 * @param baseLineType base line type
	 * @param forceSingleBaseLine whether all samples use the same baseline
	 * @return the created substance
	 */
	public static SubstanceViva createSubstance(String substanceName, double expectedPeakVoltage, double peakVoltageTolerance, double minPeakWidth, double maxPeakWidth, double minPeakHeight, int baseLineType, boolean forceSingleBaseLine) {
		// Values are stored as given, with no range checks. Units follow the notes below: V for
		// voltages and width, uA for height.
		SubstanceViva obj = new SubstanceViva();
		obj.setName(substanceName);
		obj.setExpectedPeakVoltage(expectedPeakVoltage); //Expected Peak voltage (V)
		obj.setPeakVoltageTolerance(peakVoltageTolerance); // Peak Voltage tolerance (V)
		obj.setMinPeakWidth(minPeakWidth); // Minimum peak width (V)
		obj.setMaxPeakWidth(maxPeakWidth); // Maximum peak width (V)
		obj.setMinPeakHeight(minPeakHeight); //minimum peak height (uA) basic 0.1uA
		obj.setBaseLineType(baseLineType); //0: horizontal, 1: calculated by peak curves, 2: divisions
		obj.setForceSingleBaseLine(forceSingleBaseLine); //Obligate all samples to use the same baseline

		return obj;
	}

	/**
	 * Only the first curve of each file is read, and a file with no curves throws at next(). The
	 * first result of each file feeds do_calibration_results, which reads the first four, so file
	 * order decides which peaks are calibrated.
	 */
	void prueba_1() throws BusinessException {

		// Paths of the SWV curves to process
		String[] vecPathFiles = {	"U:/testuser/_Bugs_/#759 - Estudio y documentación DLL's/calibracion plomo/SWV_075ppb.mts",
									"U:/testuser/_Bugs_/#759 - Estudio y documentación DLL's/calibracion plomo/SWV_100ppb.mts",
									"U:/testuser/_Bugs_/#759 - Estudio y documentación DLL's/calibracion plomo/SWV_250ppb.mts",
									"U:/testuser/_Bugs_/#759 - Estudio y documentación DLL's/calibracion plomo/SWV_500ppb.mts"};

		//Substances to be discovered within each of the curves
	    List<Substance> lSubstances = new ArrayList<Substance>();
	    // Three lead candidates with a tolerance of 0.100 V each, so their search windows overlap:
	    // -0.70 to -0.50, -0.85 to -0.65 and -0.95 to -0.75 V.
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.60", -0.600, 0.100,  0.002, 1.000, 0.100, 1, false));
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.75", -0.750, 0.100,  0.002, 1.000, 0.100, 1, false));
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.85", -0.850, 0.100,  0.002, 1.000, 0.100, 1, false));

	    //Evaluation results that will be added and that will be used for the calibration
	    List<VivaEvalResult> lResults = new ArrayList<VivaEvalResult>();

		// Process each of  SWV cuves sequentially
		for (String path: vecPathFiles) {

			File f = new File(path);

			//Loads and creates a new curve
			IXMLPersistenceServices persistence = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices();
			PersistenceUtils.getInstance().setLastPath(f);
			ICurvesFile curvesFileLoaded= persistence.loadCurvesFile(f.toURI(), f.getName());
			ICurve curve1= curvesFileLoaded.getCurves().next();

			// Must run before do_eval_get_peak_voltage, because that method reads the same point
			// list this step replaces.
			if (ENABLE_SMOOTH_LOGIC)
				this.do_smooth_logic_i1(curve1);

			if (ENABLE_SMOOTH_GRAPHIC)
				this.do_smooth_graphic(curvesFileLoaded);

			//Update graphics
			this.loadSingleGraphicChart(curvesFileLoaded, TypeGraphicCurveEnum.TEC);
			this.graphicsPanel.updateTree();

			if (ENABLE_DO_EVAL) {
				// Perform the metal Wave peak quantification for the SWV curve
				List<VivaEvalResult> lVivaEvalResults = this.do_eval_get_peak_voltage(curve1, lSubstances);

				for (VivaEvalResult result: lVivaEvalResults) {
					// Only the first result of each file is calibrated, one peak per file.
					if (result == lVivaEvalResults.get(0))
						lResults.add(result);
					this.show_message_copy_clipboard(path + "\n" + result.getCadLog());
				}
			}
		}

		//Process the evaluation results
		this.do_calibration_results(lResults);
	}

	/**
	 * Loads the four files as overlays through the executor. A BusinessException is shown in a
	 * dialog instead of thrown.
	 */
	void prueba_2() {

		List<String> lFilePaths = new ArrayList<String>();

		lFilePaths.add("U:\\testuser\\_Bugs_\\#759 - Estudio y documentación DLL's\\calibracion plomo\\SWV_075ppb.mts");
		lFilePaths.add("U:\\testuser\\_Bugs_\\#759 - Estudio y documentación DLL's\\calibracion plomo\\SWV_100ppb.mts");
		lFilePaths.add("U:\\testuser\\_Bugs_\\#759 - Estudio y documentación DLL's\\calibracion plomo\\SWV_250ppb.mts");
		lFilePaths.add("U:\\testuser\\_Bugs_\\#759 - Estudio y documentación DLL's\\calibracion plomo\\SWV_500ppb.mts");

		try {
			this.actionExecutor.execute(new LoadOverylayCurvesFileAction(this.graphicsPanel, this.nodesPanel, lFilePaths));
		} catch (BusinessException e1) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	void prueba_3() throws BusinessException {

		//CSV file path with values smoothened by the VIVA application and exported by the application
		final String PATH_VIVA_EXPORTED = "U:\\testuser\\Viva\\viva_arsenico_smooth_1.csv";

		//Curvas importadas a través del CSV y guardadas en formato MTL
		//NOTA: el valor de I1 está multiplicado por 1E06
		final String [] VEC_PATH_CURVES =  {	"U:\\testuser\\Viva\\lsv_1_1.mtl",
												"U:\\testuser\\Viva\\lsv_1_2.mtl",
												"U:\\testuser\\Viva\\lsv_2_1.mtl",
												"U:\\testuser\\Viva\\lsv_2_2.mtl",
												"U:\\testuser\\Viva\\lsv_3_1.mtl",
												"U:\\testuser\\Viva\\lsv_3_2.mtl"};

		// Inicializamos substancias a buscar por el DLL
	    List<Substance> lSubstances = new ArrayList<Substance>();
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.60", -0.600, 0.100,  0.002, 1.000, 0.100, 1, false));
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.75", -0.750, 0.100,  0.002, 1.000, 0.100, 1, false));
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.85", -0.850, 0.100,  0.002, 1.000, 0.100, 1, false));

	    //Arsénico
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("As", 0.01, 0.05, 0.01, 0.5, 2.0E-10, 1, false));

	    //Resultados de las evaluaciones, que se añadirán y se utilizarán para la calibración
	    List<VivaEvalResult> lResults = new ArrayList<VivaEvalResult>();

		//Importamos datos de la prueba y se crean las curvas
		try {
			// The curve list below is fixed, so it must match the lsv_<var>_<rep>.mtl names that
			// loadDataViva writes. Parsing errors are RuntimeExceptions and pass this catch.
			this.loadDataViva(PATH_VIVA_EXPORTED);
		} catch (IOException e) {
			System.out.println(e);
			return;
		}

		String logPeaks = "";

		//Datos de cada medida para la calibración
		List<Boolean> lUsed = new ArrayList<Boolean>();
		List<Double> lPeaks = new ArrayList<Double>();
		List<Double> lCadd = new ArrayList<Double>();
		List<Double> lVadd = new ArrayList<Double>();

		//Procesamos cada una de la curvas secuencialmente
		for (String path: VEC_PATH_CURVES) {

			File f = new File(path);

			//Cargamos en memoria la curva y la renderizamos gráficamente
			IXMLPersistenceServices persistence = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices();
			PersistenceUtils.getInstance().setLastPath(f);
			ICurvesFile curvesFileLoaded= persistence.loadCurvesFile(f.toURI(), f.getName());
			ICurve curve1= curvesFileLoaded.getCurves().next();

			//Actualiza gráfica
			this.loadSingleGraphicChart(curvesFileLoaded, TypeGraphicCurveEnum.TEC);
			this.graphicsPanel.updateTree();

			try {
				// Búsqueda de picos
				List<VivaEvalResult> lVivaEvalResults = this.do_eval_get_peak_voltage(curve1, lSubstances);

				for (VivaEvalResult result: lVivaEvalResults) {
					lResults.add(result);
					logPeaks = logPeaks + result.getCadLog() + "\n";

					// One peak is added per curve, from its first result, so lPeaks lines up with
					// the six-entry lCadd and lVadd below.
					if (result == lVivaEvalResults.get(0))
						lPeaks.add(result.getPeakHeight());
				}

			} catch (BusinessException e) {

				// A curve without peaks ends the whole test before any calibration.
				this.show_message_copy_clipboard("Curve '" + curve1.getName()+ "' no peaks found");
				return;
			}
		}

		this.copy_clipboard(logPeaks);

		//Cálculos con las alícuotas
		double vAux 		= 0.0115;	//ml
		double vSample 		= 0.0001;	//ml (pAsc=0)
		double vElectrolyte	= 0.002;	//ml
		double vsmpl = 0.0136;	//ml
		int numBlankValues = 0;

		// Entries follow the order of VEC_PATH_CURVES; for example, index 2 (lsv_2_1) has cadd
		// 0.001 and vadd 5.0E-5. Arrays.asList gives fixed-size lists that replace the empty ones
		// built above.
		lUsed = Arrays.asList(true, true, true, true, true, true);

		lCadd = Arrays.asList(0.0, 0.0, 0.001, 0.001, 0.001, 0.001);

		lVadd = Arrays.asList(0.0, 0.0, 5.0E-5, 0.0, 5.0E-5, 0.0);

		this.show_message_copy_clipboard("Picos: " + lPeaks.toString());

		// Calibrates growing prefixes: n = 1 uses only the first curve and n = 6 uses all six, so
		// six calibrations run and six dialogs open. subList needs lPeaks and lUsed to hold at
		// least six entries.
		for (int n=1; n<=lCadd.size(); n++) {
			this.do_calibration_lists(lUsed.subList(0, n), lPeaks.subList(0, n), lCadd.subList(0, n), lVadd.subList(0, n), vsmpl, numBlankValues);
		}
	}

	void prueba_3_blancos() throws BusinessException {

		//Path de CSV file con los valores suavizados por la aplicación de Viva y exportado desde la propia aplicación
		final String PATH_VIVA_EXPORTED = "U:\\testuser\\Viva\\viva_arsenico_smooth_1.csv";

		//Curvas importadas a través del CSV y guardadas en formato MTL
		//NOTA: el valor de I1 está multiplicado por 1E06
		final String [] VEC_PATH_CURVES =  {	"U:\\testuser\\Viva\\lsv_1_1.mtl",
												"U:\\testuser\\Viva\\lsv_1_2.mtl",
												"U:\\testuser\\Viva\\lsv_2_1.mtl",
												"U:\\testuser\\Viva\\lsv_2_2.mtl",
												"U:\\testuser\\Viva\\lsv_3_1.mtl",
												"U:\\testuser\\Viva\\lsv_3_2.mtl"};

		// Inicializamos substancias a buscar por el DLL
	    List<Substance> lSubstances = new ArrayList<Substance>();
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.60", -0.600, 0.100,  0.002, 1.000, 0.100, 1, false));
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.75", -0.750, 0.100,  0.002, 1.000, 0.100, 1, false));
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("Pb_-0.85", -0.850, 0.100,  0.002, 1.000, 0.100, 1, false));

	    //Arsénico
	    lSubstances.add(TestVivaLibrary2Action.createSubstance("As", 0.01, 0.05, 0.01, 0.5, 2.0E-10, 1, false));

	    //Resultados de las evaluaciones, que se añadirán y se utilizarán para la calibración
	    List<VivaEvalResult> lResults = new ArrayList<VivaEvalResult>();

		//Importamos datos de la prueba y se crean las curvas
		try {
			// Same rule as in prueba_3: the fixed curve list must match the files written here.
			this.loadDataViva(PATH_VIVA_EXPORTED);
		} catch (IOException e) {
			System.out.println(e);
			return;
		}

		String logPeaks = "";

		ICurvesFile curvesFileLoaded = null;
		//Datos de cada medida para la calibración
		List<Boolean> lUsed = new ArrayList<Boolean>();
		List<Double> lPeaks = new ArrayList<Double>();
		List<Double> lCadd = new ArrayList<Double>();
		List<Double> lVadd = new ArrayList<Double>();

		//Procesamos cada una de la curvas secuencialmente
		for (String path: VEC_PATH_CURVES) {

			File f = new File(path);

			//Cargamos en memoria la curva y la renderizamos gráficamente
			IXMLPersistenceServices persistence = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices();
			PersistenceUtils.getInstance().setLastPath(f);
			curvesFileLoaded = persistence.loadCurvesFile(f.toURI(), f.getName());
			ICurve curve1 = curvesFileLoaded.getCurves().next();

			//Actualiza gráfica
			this.loadSingleGraphicChart(curvesFileLoaded, TypeGraphicCurveEnum.TEC);
			this.graphicsPanel.updateTree();

			try {
				// Búsqueda de picos
				List<VivaEvalResult> lVivaEvalResults = this.do_eval_get_peak_voltage(curve1, lSubstances);

				for (VivaEvalResult result: lVivaEvalResults) {
					lResults.add(result);
					logPeaks = logPeaks + result.getCadLog() + "\n";

					lPeaks.add(result.getPeakHeight());
					// One TRUE per peak keeps lUsed the same length as lPeaks.
					lUsed.add(Boolean.TRUE);
				}

			} catch (BusinessException e) {

				// Unlike prueba_3, the loop goes on after a curve without peaks. The curve keeps its
				// place with a zero peak marked as not used.
				this.show_message_copy_clipboard("No substance found");
				lPeaks.add(0.0);
				lUsed.add(Boolean.FALSE);
			}
		}

		this.copy_clipboard(logPeaks);

		//Cálculos con las alícuotas
		double vAux 		= 0.0115;	//ml
		double vSample 		= 0.0001;	//ml (pAsc=0)
		double vElectrolyte	= 0.002;	//ml
		double vsmpl = 0.0136;	//ml
		// The first two readings are counted as blanks and their peak heights are averaged in the
		// report.
		int numBlankValues = 2;

		// The first four curves get no added concentration. Only the last two carry 0.001, and
		// only the fifth adds volume.
		lCadd = Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.001, 0.001);

		lVadd = Arrays.asList(0.0, 0.0, 0.0, 0.0, 5.0E-5, 0.0);

		this.show_message_copy_clipboard("Picos: " + lPeaks.toString());

		for (int n=1; n<=lCadd.size(); n++) {

			this.do_calibration_lists(lUsed.subList(0, n), lPeaks.subList(0, n), lCadd.subList(0, n), lVadd.subList(0, n), vsmpl, numBlankValues);
		}
	}



	/**
	 * Loads one curve, draws it with SmoothAction applied by loadSingleGraphicChart, and then runs
	 * the native smoothing on the displayed series.
	 */
	void prueba_4_despike() throws BusinessException {
		String path;
		List<Double> lPeaks = new ArrayList<Double>();
		String logPeaks = "";
		path = "U:\\testuser\\Viva\\lsv_spiked.mtl";

		File f = new File(path);

		//Cargamos en memoria la curva y la renderizamos gráficamente
		IXMLPersistenceServices persistence = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices();
		PersistenceUtils.getInstance().setLastPath(f);
		ICurvesFile curvesFileLoaded= persistence.loadCurvesFile(f.toURI(), f.getName());
		ICurve curve1= curvesFileLoaded.getCurves().next();

		//Actualiza gráfica
		this.loadSingleGraphicChart(curvesFileLoaded, TypeGraphicCurveEnum.TEC);
		this.graphicsPanel.updateTree();

		do_smooth_graphic(curvesFileLoaded);
	}

	/**
	 * Parses the exported text file block by block and writes one MTL file per block through
	 * createLsvFromDataViva. Returns the written paths in file order.
	 */
	List<String> loadDataViva(String path) throws IOException {

		//Lista de paths de curvas exportadas
		List<String> lPathsOut = new ArrayList<String>();

		//double[]: comprende 3 elementos: [0] = time(s), [1] = I(A), [2] = V(V)
		List<double[]> lVecD = null;

		//Utilizar máquina de estados
		final int STATE_FIND_ASV = 1;
		final int STATE_READ_LINE_DATA = 2;
		final int STATE_FIND_LINE_EMPTY = 3;

		BufferedReader fIn = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
		int state = STATE_FIND_ASV;

		int var = -1;
		int rep = -1;

		String sLine;
		do {
			sLine = fIn.readLine();
			if (sLine == null) break;

			switch (state) {

				case STATE_FIND_ASV:
					// The header is split on single spaces, and tokens 2 and 4 must be integers.
					// For example, tokens ASV, Var, 3, x, 1 give var 3 and rep 1, written as
					// lsv_3_1.mtl. Fewer than five tokens, or non-integers, throw.
					if (sLine.startsWith("ASV Var")) {
						System.out.println("Encontrado " + sLine);
						String [] pLine = sLine.split(" ");
						var = Integer.parseInt(pLine[2]);
						rep = Integer.parseInt(pLine[4]);
						lVecD = new ArrayList<double[]>();
						// The two lines after the header are skipped unread, so data rows start on
						// the third line after it.
						fIn.readLine();
						fIn.readLine();
						state = STATE_READ_LINE_DATA;
					}
					break;

				case STATE_READ_LINE_DATA:
					// An empty line closes a block. A block that runs to the end of the file
					// without one is written after the loop.
					if (sLine.length() == 0) {
						state = STATE_FIND_ASV;
						// The file name comes only from var and rep, so two blocks with the same
						// pair write to the same file and the later one replaces the earlier.
						String name = "lsv_" + var + "_" + rep;
						String pathOut = "U:\\testuser\\Viva\\lsv_" + var + "_" + rep + ".mtl";
						this.createLsvFromDataViva(lVecD, name, pathOut);
						lPathsOut.add(pathOut);
					} else {
						// Each row needs exactly five numeric fields separated by ';'. split drops
						// trailing empty strings, so a row ending in ';;' counts as shorter. Only
						// fields 0, 1 and 2 are kept, as time, current and potential.
						String [] pLine = sLine.split(";");
						if (pLine.length != 5) {
							throw new RuntimeException("Error parsing viva exported data file");
						} else {
							//Verificamos que los campos son numéricos
							for (String cad: pLine) {
								try {
									Double.parseDouble(cad);
								} catch (NumberFormatException e) {
									throw new RuntimeException("Error parsing viva exported data file");
								}
							}
							//Se añade el punto a la curva.
							//El valor de la corriente no se cambia de orden de magnitud
							lVecD.add(new double[] {Double.parseDouble(pLine[0]), Double.parseDouble(pLine[1]), Double.parseDouble(pLine[2])});
						}
					}
					break;

				default:
					break;
			}
		} while(sLine != null);

		if (state == STATE_READ_LINE_DATA && !lVecD.isEmpty()) {
			String name = "lsv_" + var + "_" + rep;
			String pathOut = "U:\\testuser\\Viva\\lsv_" + var + "_" + rep + ".mtl";
			this.createLsvFromDataViva(lVecD, name, pathOut);
			lPathsOut.add(pathOut);
		}

		fIn.close();

		return lPathsOut;
	}

	/**
	 * Copies the template at FILE_PATH_VIVA line by line into path, substituting the placeholders.
	 * Lines without placeholders are copied unchanged.
	 */
	void createLsvFromDataViva(List<double[]> lVecDoubles, String name, String path) throws IOException {

		BufferedReader fIn = new BufferedReader(new InputStreamReader(new FileInputStream(FILE_PATH_VIVA)));
		PrintStream fOut = new PrintStream(new FileOutputStream(path));

		String sLine;
		do {
			sLine = fIn.readLine();
			if (sLine == null) break;

			//Título
			if (sLine.contains("__TITLE__")) {
				// String.replace substitutes every occurrence, and the checks run in sequence, so
				// one line may carry several placeholders.
				sLine = sLine.replace("__TITLE__", name);
			}

			//Nombre
			if (sLine.contains("__NAME__")) {
				sLine = sLine.replace("__NAME__", name);
			}

			//Time
			if (sLine.contains("__TIME__")) {
				StringBuffer sb = new StringBuffer();
				for (double [] vecD: lVecDoubles)
					sb.append(vecD[0] + ",");
				// Drops the trailing comma. An empty point list makes this substring(0, -1) and
				// throws, so each block needs at least one point.
				String cad = (sb.toString()).substring(0, sb.toString().length() - 1);
				sLine = sLine.replace("__TIME__", cad);
			}

			//Potential
			if (sLine.contains("__POTENTIAL__")) {
				StringBuffer sb = new StringBuffer();
				for (double [] vecD: lVecDoubles)
					sb.append(vecD[2] + ",");
				String cad = (sb.toString()).substring(0, sb.toString().length() - 1);
				sLine = sLine.replace("__POTENTIAL__", cad);
			}

			//Current I1
			if (sLine.contains("__CURRENT__")) {

				//Procesamos la corriente multiplicando por 10^(6)
				StringBuffer sb = new StringBuffer();
				for (double [] vecD: lVecDoubles)
					sb.append((vecD[1] * 1.0E06) + ",");
				String cad = (sb.toString()).substring(0, sb.toString().length() - 1);
				sLine = sLine.replace("__CURRENT__", cad);
			}

			fOut.println(sLine);

		} while (sLine != null);

		fOut.close();
		fIn.close();
	}

	/**
	 * Prints each point's values tab-separated, one point per line, with a blank line after each
	 * curve.
	 */
	void showDataViva(List<List<double []>> lDataViva) {

		for (List<double[]> lVectorDoubles: lDataViva) {
			for (double [] vecDoubles: lVectorDoubles) {
				for (double d: vecDoubles)
					System.out.print(d + "\t");
				System.out.println();
			}
			System.out.println();
		}
	}

	/**
	 * Schedules prueba_3_blancos on the event dispatch thread and returns null at once. File
	 * reading, native calls and modal dialogs then all run on that thread and block the interface
	 * until done. Only BusinessException is shown; runtime errors from parsing are not caught
	 * here.
	 */
	@Override
	public Object execute() throws BusinessException {

		// Runs the test on the event dispatch thread
		SwingUtilities.invokeLater(() -> {

			try {
				this.prueba_3_blancos();
			} catch (BusinessException e) {
				JOptionPane.showMessageDialog(null, "Error: " + e.getMessage());
			}
		});

		return null;
	}




	private void do_calibration(ICurvesFile curvesFileLoaded) {

		long curveId = Long.parseLong(curvesFileLoaded.getCurvesID().get(0));

		GraphicChartPanel gchpanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(curveId);
		IGraphicCurve gCurve = gchpanel.getGraphicCurve(curveId);
		XYSeries xySeries = gCurve.getXYSerie();

		double [] vecI = new double[xySeries.getItemCount()];
		for (int i=0; i<xySeries.getItemCount(); i++)
			vecI[i] = xySeries.getY(i).doubleValue();

		double uStart = xySeries.getX(0).doubleValue();
		double uEnd = xySeries.getX(xySeries.getItemCount() - 1).doubleValue();

		VACalibrationJNI vaCal = new VACalibrationJNI();

		boolean [] used = new boolean[] {};
		double [] Ig = new double[] {};
		int numBlankValues = 0;
		double [] cadd = new double[] {};
		double [] vadd = new double[] {};
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;

		StandardAdditionResult ret = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + ret);
	}

	/**
	 * Calculates the standard addition calibration of the peaks obtained over a list of curves
	 * and shows the result.
	 * @param lUsed whether each value is used
	 * @param lPeaks peak heights
	 * @param lCadd added concentrations
	 * @param lVadd added volumes
	 * @param vsmpl sample volume
	 * @param numBlankValues number of blank values
	 * @return the text with the calibration results
	 */
	public static String do_calibration_lists(List<Boolean> lUsed, List<Double> lPeaks, List<Double> lCadd, List<Double> lVadd, double vsmpl, int numBlankValues) {

		// The four lists are copied by index and must have equal length. The callers pass prefixes
		// of the same n.
		boolean [] used = new boolean[lUsed.size()];
		for (int i=0; i<used.length; i++)
			used[i] = (lUsed.get(i)).booleanValue();

		double [] Ig = new double[lPeaks.size()];
		for (int i=0; i<Ig.length; i++)
			Ig[i] = lPeaks.get(i).doubleValue();

		double [] cadd = new double[lCadd.size()];
		for (int i=0; i<cadd.length; i++)
			cadd[i] = lCadd.get(i).doubleValue();

		double [] vadd = new double[lVadd.size()];
		for (int i=0; i<vadd.length; i++)
			vadd[i] = lVadd.get(i).doubleValue();

		boolean useweights = true;
		int opts = 524287;

		VACalibrationJNI vaCal = new VACalibrationJNI();

		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);

		String cad = "";
		cad += "values\n";
		cad += "--------\n";
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());

		ArrayList<Double> lConcValues = result.getConcValues();
		for (int i=0; i<lConcValues.size(); i++)
			cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));

		// The linear fit line is appended before coefficients 2 and 3 are read. A coefficient
		// array of two entries therefore leaves that line in the text, followed by the
		// no-coefficient note. The catch also takes any index error from the blank average below.
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];

			// Printed as coef1*x + coef0 = 0, so index 1 is the slope and index 0 the constant.
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);

			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];

			if (fitCurveCoef2 != 0.0)
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			if (fitCurveCoef3 != 0.0)
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			cad += "\n\n";

			// Averages the first numBlankValues peak heights; for example, blanks 0.2 and 0.4 give
			// 0.3.
			double sumaBlankValues = 0.0;
		    for (int i=0; i<numBlankValues; i++)
		    	sumaBlankValues += Ig[i];

			double mediaBlank = sumaBlankValues / (double)numBlankValues;

			cad += "Average Blank Values = " + mediaBlank;

		} catch (Exception e) {
			cad += "No hay vector de coeficientes\n";
		}

		StringSelection stringSelection = new StringSelection(cad);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);

		return cad;
	}

	/**
	 * It finds metal Wave peaks in a curve of data already loaded. The DLL's
	 * WelleTec receives a list of substances (name, expected potential, tolerance,
	 * etc.) and scans the current vector to find the peaks of each of them.
	 *
	 * @param iCurve Curve
	 * @param lSubstances Substances to search for
	 * @return the evaluation result of each found substance
	 * @throws BusinessException if no result is found
	 */
	private List<VivaEvalResult> do_eval_get_peak_voltage(ICurve iCurve, List<Substance> lSubstances) throws BusinessException {

		List<VivaEvalResult> lResults = new ArrayList<VivaEvalResult>();

		// The current handed to the evaluation is I1 minus I2 of each point, in point order.
		List<IPoint> lPoints= iCurve.getListPoints();

		//Vector with the intensity values
		double [] vecI = new double[lPoints.size()];
		for (int i=0; i<vecI.length; i++)
			vecI[i] = lPoints.get(i).getI1minusI2();

		// Only the first and last potentials go to the library with the current vector, so no
		// per-point potential is passed. An empty point list throws here on get(0).
		double uStart = lPoints.get(0).getPotential();
		double uEnd = lPoints.get(lPoints.size() - 1).getPotential();

		/*
		0: La eval solo usa el valor de la inferencia del usuario. Mide desde el potencial esperado menos la
		tolerancia al esperado más la tolerancia. En caso de no encontrar el pico usa el mayor de esa zona.
		1: Opción habitual. Mezcla inferencia y busqueda en de potencial tolerado según la versión anterior.
		2: Igual que 1, pero busca en el rango completo. Lo busca desde el inicio. En caso de no encontrar el pico
		igual con el caso 1 usa el mayor de la zona.
		 */
		short routine = 1;

		//Voltage values where the correlated value Intensity must be ignored
		double [] vecJumps = new double[] {};

		//0: No PreSmooth (FastEval), 1: DespikeOnce,
		//2: DespikeInfinite, 3: SmoothOnce,
		//4: SmoothInfinite, 5: SmoothOnceAndDespikeOnce,
		//6: SmoothOnceAndDespikeInfinite, 7: SmoothInfiniteAndDespikeOnce,
		//8: SmoothInfiniteAndDespikeInfinite,
		//9: SmoothOnceDespikeOnceSmoothOnce, 10: SmoothInfiniteAndDespikeInfiniteAndSmoothInfinite
		short preSmooth = 2;

		//0: EVAL_OPTIONS_NONE, 1: EVAL_OPTIONS_USE_SBCOBBM, 2: EVAL_OPTIONS_IGNORE_BASE_LINE_LOOP
		int evalOptions = 0;

		//0: DO_NOT_DEBUG, 1: DO_DEBUG
		int debugOptions = 0;

		//Build the substances vector
		Substance [] vecSubstances = new Substance[lSubstances.size()];
		for (int i=0; i<lSubstances.size(); i++)
			vecSubstances[i] = lSubstances.get(i);

		VAEvaluationJNI vEval = new VAEvaluationJNI();
		DoEvalResult evalResult = vEval.doEval(routine, vecI, uStart, uEnd, vecSubstances, vecJumps, preSmooth, evalOptions, debugOptions);

		String cadLog = "";

		// The count comes from getResults() but the loop reads getOutputs(), so the outputs array
		// must be at least as long as the results array.
		int numResults = evalResult.getResults().length;

		if (numResults == 0)
			throw new BusinessException("Result not found");// substance not found

		for (int i=0; i<numResults; i++) {
			Output output = evalResult.getOutputs()[i];

	  	  	// cadLog is restarted for each output, so each result carries only its own log.
	  	  	cadLog = "Substance Name = " + output.getSubstanceName() + "\n";
			cadLog += "Base Start Voltage = " + output.getBaseStartVoltage() + "\n";
	  	  	cadLog += "Base End Voltage = " + output.getBaseEndVoltage() + "\n";

	  	  	Point [] vecBaseLinePoints = output.getBaseLineFunction();
	  	  	if (vecBaseLinePoints.length == 2)
	  	  		cadLog += String.format("BaseLine = (%f,%f) ---> (%f,%f)\n", vecBaseLinePoints[0].getX(), vecBaseLinePoints[0].getY(), vecBaseLinePoints[1].getX(), vecBaseLinePoints[1].getY());

	  	  	cadLog += "Peak Area = " + output.getPeakArea() + "\n";
	  	  	cadLog += "Peak Height = " + output.getPeakHeight() + "\n";
	  	  	cadLog += "Peak Voltage = " + output.getPeakVoltage() + "\n";

	  	  	// Both base-line points are read here without the length check used for the log above,
	  	  	// so every output needs at least two base-line points.
	  	  	VivaEvalResult result = new VivaEvalResult(
	  	  					output.getSubstanceName(),
	  	  					output.getBaseStartVoltage(),
	  	  					output.getBaseEndVoltage(),
	  	  					output.getPeakVoltage(),
	  	  					output.getPeakArea(),
	  	  					output.getPeakHeight(),
	  	  					output.getBaseLineFunction()[0], //p0
	  	  					output.getBaseLineFunction()[1], //p1
	  	  					cadLog);
	  	  lResults.add(result);
		}

		return lResults;
	}

	/**
	 * It finds the metal Wave peak of lead in the first curve of a loaded curves file
	 * and shows the result.
	 *
	 * @param curvesFileLoaded Loaded curves file
	 */
	private void do_eval_Pb(ICurvesFile curvesFileLoaded) {

		// Reads the current from the displayed chart series, which loadSingleGraphicChart has
		// passed through SmoothAction, not from the curve's points.
		long curveId = Long.parseLong(curvesFileLoaded.getCurvesID().get(0));

		GraphicChartPanel gchpanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(curveId);
		IGraphicCurve gCurve = gchpanel.getGraphicCurve(curveId);
		XYSeries xySeries = gCurve.getXYSerie();

		//Vector with the intensity values
		double [] vecI = new double[xySeries.getItemCount()];
		for (int i=0; i<xySeries.getItemCount(); i++)
			vecI[i] = xySeries.getY(i).doubleValue();

		double uStart = xySeries.getX(0).doubleValue();
		double uEnd = xySeries.getX(xySeries.getItemCount() - 1).doubleValue();

		/*
		0: La eval solo usa el valor de la inferencia del usuario. Mide desde el potencial esperado menos la
		tolerancia al esperado más la tolerancia. En caso de no encontrar el pico usa el mayor de esa zona.
		1: Opción habitual. Mezcla inferencia y busqueda en de potencial tolerado según la versión anterior.
		2: Igual que 1, pero busca en el rango completo. Lo busca desde el inicio. En caso de no encontrar el pico
		igual con el caso 1 usa el mayor de la zona.
		 */
		short routine = 1;

		//Voltage values where the correlated value Intensity must be ignored
		double [] vecJumps = new double[] {};

		//0: No PreSmooth (FastEval), 1: DespikeOnce,
		//2: DespikeInfinite, 3: SmoothOnce,
		//4: SmoothInfinite, 5: SmoothOnceAndDespikeOnce,
		//6: SmoothOnceAndDespikeInfinite, 7: SmoothInfiniteAndDespikeOnce,
		//8: SmoothInfiniteAndDespikeInfinite,
		//9: SmoothOnceDespikeOnceSmoothOnce, 10: SmoothInfiniteAndDespikeInfiniteAndSmoothInfinite
		short preSmooth = 10;

		//0: EVAL_OPTIONS_NONE, 1: EVAL_OPTIONS_USE_SBCOBBM, 2: EVAL_OPTIONS_IGNORE_BASE_LINE_LOOP
		int evalOptions = 0;

		//0: DO_NOT_DEBUG, 1: DO_DEBUG
		int debugOptions = 1;

		Substance substance1 = new Substance();
		substance1.setName("Pb");
		substance1.setExpectedPeakVoltage(-0.800); //Expected Peak voltage (V)
		substance1.setPeakVoltageTolerance(0.100); // Peak Voltage tolerance (V)
		substance1.setMinPeakWidth(0.002); // Minimum peak width (V)
		substance1.setMaxPeakWidth(1.000); // Maximum peak width (V)
		substance1.setMinPeakHeight(0.1); //minimum peak height (uA)
		substance1.setBaseLineType(1); //0: horizontal, 1: calculated by peak curves, 2: divisions
		substance1.setForceSingleBaseLine(false); //Obligate all samples to use the same baseline

		Substance [] vecSubstances = new Substance[] {substance1};

		VAEvaluationJNI vEval = new VAEvaluationJNI();
		DoEvalResult evalResult = vEval.doEval(routine, vecI, uStart, uEnd, vecSubstances, vecJumps, preSmooth, evalOptions, debugOptions);

		String cad = "";
		// Results and outputs are read separately and only at index 0. Either part is left out of
		// the text when its array is empty.
		if (evalResult.getResults().length >= 1) {
			  Result result = evalResult.getResults()[0];

			  cad += "Peak Area = " + result.getPeakArea() + "\n";
			  cad += "Peak Height = " + result.getPeakHeight() + "\n";
			  cad += "Substance Name = " + result.getSubstanceName() + "\n";
		}

		if (evalResult.getOutputs().length >= 1) {
			  Output output = evalResult.getOutputs()[0];
			  cad += "Base Start Voltage = " + output.getBaseStartVoltage() + "\n";
			  cad += "Base End Voltage = " + output.getBaseEndVoltage() + "\n";
			  Point [] vecBaseLinePoints = output.getBaseLineFunction();
			  if (vecBaseLinePoints.length == 2)
			  { cad += String.format("BaseLine = (%f,%f) ---> (%f,%f)\n", vecBaseLinePoints[0].getX(), vecBaseLinePoints[0].getY(), vecBaseLinePoints[1].getX(), vecBaseLinePoints[1].getY()); }
			  cad += "Peak Area = " + output.getPeakArea() + "\n";
			  cad += "Peak Height = " + output.getPeakHeight() + "\n";
			  cad += "Peak Voltage = " + output.getPeakVoltage() + "\n";
		}

		StringSelection stringSelection = new StringSelection(cad);
		Toolkit.getDefaultToolkit();
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, this);

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);

		System.out.println(".");
	}

	/**
	 * Calculates the standard addition calibration of the peak heights of the evaluation results
	 * and shows the result.
	 * @param lResults evaluation results; the first four are used
	 */
	private void do_calibration_results(List<VivaEvalResult> lResults) {

		//4 lecturas, todas se usan
		boolean [] used = new boolean[] {true, true, true, true};
		//Se rellenan con la altura de los picos
		double [] Ig = new double[] {0.0, 0.0, 0.0, 0.0};
		//Los valores de adición estándar
		double [] cadd = new double[] {0.0, 266.6E-6, 250E-6, 500E-6};
		//Los volúmenes de la adición
		double [] vadd = new double[] {0.0, 300E-6, 1000E-6, 1000E-6};
		//Sin blancos
		int numBlankValues = 0;
		double vsmpl = 0.011;
		boolean useweights = true;
		int opts = 524287;

		for (int i=0; i<Ig.length; i++)
			Ig[i] = lResults.get(i).getPeakHeight();

		VACalibrationJNI vaCal = new VACalibrationJNI();

		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);

		String cad = "";
		cad += "values\n";
		cad += "--------\n";
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());

		ArrayList<Double> lConcValues = result.getConcValues();
		for (int i=0; i<lConcValues.size(); i++)
			cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));

		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];

			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);

			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];

			if (fitCurveCoef2 != 0.0)
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			if (fitCurveCoef3 != 0.0)
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			cad += "\n\n";

			double sumBlankValues = 0.0;
		    for (int i=0; i<numBlankValues; i++)
		    	sumBlankValues += Ig[i];

			double mediaBlank = sumBlankValues / (double)numBlankValues;

			cad += "Average Blank Values = " + mediaBlank;

		} catch (Exception e) {
			cad += "No hay vector de coeficientes\n";
		}

		StringSelection stringSelection = new StringSelection(cad);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, this);

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}

	/**
	 * Registers this action as owner. lostOwnership does nothing, so losing the clipboard to
	 * another program needs no cleanup.
	 */
	private void copy_clipboard(String message) {
		StringSelection stringSelection = new StringSelection(message);
		Toolkit.getDefaultToolkit();
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, this);
	}

	private void show_message_copy_clipboard(String message) {
		// Copies first, so the text is on the clipboard while the modal dialog blocks.
		this.copy_clipboard(message);
		JOptionPane.showMessageDialog(MainFrame.getInstance(), message);
	}

	/**
	 * Realiza el suavizado de la serie gráfica de la primera curva cargada
	 * @param curvesFileLoaded: fichero de curvas cargado
	 */
	private void do_smooth_graphic(ICurvesFile curvesFileLoaded) {

		//Serie gráfica de la primera curva
		long curveId = Long.parseLong(curvesFileLoaded.getCurvesID().get(0));
		GraphicChartPanel gchpanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(curveId);
		IGraphicCurve gCurve = gchpanel.getGraphicCurve(curveId);
		XYSeries xySeries = gCurve.getXYSerie();

		//Obtenemos el vector de datos para el suavizado
		double [] vecI = new double[xySeries.getItemCount()];
		for (int i=0; i<xySeries.getItemCount(); i++)
			vecI[i] = xySeries.getY(i).doubleValue();

		/*
		0: Routine calculate Step,Width;  1: Routine without calculate sSep, using previousuStep
		 */
		short rutine = 1;
		// The step is the absolute spacing of the first two x values, so at least two items are
		// needed. The smoothed array must hold at least as many values as the series.
		double uStep = Math.abs(xySeries.getX(1).doubleValue()- xySeries.getX(0).doubleValue());
		double [] jumps = {};

		/*
		0: No PreSmooth (FastEval), 1: DespikeOnce,
		2: DespikeInfinite, 3: SmoothOnce,
		4: SmoothInfinite, 5: SmoothOnceAndDespikeOnce,
		6: SmoothOnceAndDespikeInfinite, 7: SmoothInfiniteAndDespikeOnce,
		8: SmoothInfiniteAndDespikeInfinite,
		9: SmoothOnceDespikeOnceSmoothOnce, 10: SmoothInfiniteAndDespikeInfiniteAndSmoothInfinite
		 */
		short preSmooth = 0;

		/*
		0: DO_NOT_DEBUG, 1: DO_DEBUG
		 */
		int debugOptions = 0;

		try {
			VAEvaluationJNI vEval = new VAEvaluationJNI();
			DoSmoothResult smoothResult = vEval.doSmooth(rutine, vecI, uStep, jumps, preSmooth, debugOptions);

			//Actualizamos los valores de la serie con los datos suavizados
			double [] vecInuevo = smoothResult.getDespikedSmoothedData();

			for (int i=0; i<xySeries.getItemCount(); i++)
				((XYDataItem)xySeries.getItems().get(i)).setY(vecInuevo[i]);
			xySeries.fireSeriesChanged();

			System.out.println("----------------");
			MessageText [] vecMessageText = smoothResult.getMessages();
			for (MessageText msg: vecMessageText)
				System.out.println("msg=" + msg.getMessage());

			System.out.println("----------------");
			String [] vecString = smoothResult.getDebugMessages();
			for (String cad2: vecString) System.out.println("cad=" + cad2);

			System.out.println("----------------");
			System.out.println("DoSmoothResult=" + smoothResult);

		} catch (Exception e) {
			System.out.println("Error: " + e);
		}
	}

	/**
	 * Realiza el suavizado lógico de una curva. Los resultados son volcados a los
	 * "points" y se pueden acceder a través de I1
	 * @param curve1 curva a suavizar
	 */
	private void do_smooth_logic_i1(ICurve curve1) {

		List<IPoint> lPoints = curve1.getListPoints();

		//Obtenemos el vector de datos para el suavizado con los valores de corriente I1
		double [] vecI = new double[lPoints.size()];
		for (int i=0; i<lPoints.size(); i++)
			vecI[i] = lPoints.get(i).getI1();

		/*
		0: Routine calculate Step,Width;  1: Routine without calculate sSep, using previousuStep
		 */
		short rutine = 1;
		// Signed difference, unlike the absolute step in do_smooth_graphic, so a curve scanned
		// toward lower potentials gives a negative step.
		double uStep = lPoints.get(1).getPotential() - lPoints.get(0).getPotential();
		double [] jumps = {};

		/*
		0: No PreSmooth (FastEval), 1: DespikeOnce,
		2: DespikeInfinite, 3: SmoothOnce,
		4: SmoothInfinite, 5: SmoothOnceAndDespikeOnce,
		6: SmoothOnceAndDespikeInfinite, 7: SmoothInfiniteAndDespikeOnce,
		8: SmoothInfiniteAndDespikeInfinite,
		9: SmoothOnceDespikeOnceSmoothOnce, 10: SmoothInfiniteAndDespikeInfiniteAndSmoothInfinite
		 */
		short preSmooth = 10;

		/*
		0: DO_NOT_DEBUG, 1: DO_DEBUG
		 */
		int debugOptions = 0;

		try {
			VAEvaluationJNI vEval = new VAEvaluationJNI();
			DoSmoothResult smoothResult = vEval.doSmooth(rutine, vecI, uStep, jumps, preSmooth, debugOptions);

			//Sustituimos los puntos por los valores suavizados
			double [] vecInuevo = smoothResult.getDespikedSmoothedData();
			IPoint p1, p2;
			for (int i=0; i<lPoints.size(); i++) {
				p1 = lPoints.get(i);

				// Keeps time and potential and puts the smoothed value, narrowed to float, in the
				// third argument. The last two are set to 0.0F.
				p2 = new PointImpl(p1.getTime(), p1.getPotential(), (float)vecInuevo[i], 0.0F, 0.0F);

				// Replaces through set on the list from getListPoints, the same list
				// do_eval_get_peak_voltage later reads.
				lPoints.set(i, p2);
			}

			System.out.println("----------------");
			MessageText [] vecMessageText = smoothResult.getMessages();
			for (MessageText msg: vecMessageText)
				System.out.println("msg=" + msg.getMessage());

			System.out.println("----------------");
			String [] vecString = smoothResult.getDebugMessages();
			for (String cad2: vecString) System.out.println("cad=" + cad2);

			System.out.println("----------------");
			System.out.println("DoSmoothResult=" + smoothResult);

		} catch (Exception e) {
			System.out.println("Error: " + e);
		}
	}

	private void loadSingleGraphicChart(ICurvesFile curvesFileLoaded, TypeGraphicCurveEnum type) throws BusinessException {

		// The title falls back to "Untitled" when missing or empty.
		SingleGraphicChartPanel singleGraphicChartPanel = MainFrame.getInstance().createGraphicChartPanel(curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);
		singleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);
		singleGraphicChartPanel.setTitle((curvesFileLoaded.getTitle() != null && !curvesFileLoaded.getTitle().equals("") ? curvesFileLoaded.getTitle() : "Untitled"));

		Iterator<IGraphicCurve> iteradorCurvas = singleGraphicChartPanel.getGraphicCurves();
		IGraphicCurve curvaAux;
		while (iteradorCurvas.hasNext()) {
			curvaAux = iteradorCurvas.next();
			// Every curve gets SmoothAction through the executor before autoscaling, so the axes
			// fit the smoothed data.
			actionExecutor.execute(new SmoothAction(curvaAux));
		}

		singleGraphicChartPanel.autoscaleAllAxis(true);

		// endsWith("ecl") matches any file name ending in those letters, not only an ".ecl"
		// extension. Only then is the first curve switched to graph type C.
		if (curvesFileLoaded.getFileName().endsWith("ecl")) {
			IGraphicCurve curve = singleGraphicChartPanel.getGraphicCurves().next();
			MainFrame.getInstance().setTypeGraph(TypeGraphEnum.C, curve.getId());
		}
	}

	/**
	 * Same as loadSingleGraphicChart, without the graph-type switch.
	 */
	private void loadMultipleGraphicChart(ICurvesFile curvesFileLoaded) throws BusinessException {
		MultipleGraphicChartPanel multipleGraphicChartPanel = MainFrame.getInstance().createMultipleGraphicChartPanel(curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);
		multipleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);
		multipleGraphicChartPanel.setTitle((curvesFileLoaded.getTitle() != null && !curvesFileLoaded.getTitle().equals("") ? curvesFileLoaded.getTitle() : "Untitled"));

		Iterator<IGraphicCurve> iteradorCurvas = multipleGraphicChartPanel.getGraphicCurves();
		IGraphicCurve curvaAux;
		while (iteradorCurvas.hasNext()) {
			curvaAux = iteradorCurvas.next();

			actionExecutor.execute(new SmoothAction(curvaAux));
		}

		multipleGraphicChartPanel.autoscaleAllAxis(true);
	}

	/**
	 * Drops ECL curves from the given file and returns that same object, so the caller's file is
	 * changed.
	 */
	private ICurvesFile tecCurves(ICurvesFile curvesFile) {

		Iterator<ICurve> curves = curvesFile.getCurves();
		ICurve curve = null;

		while (curves.hasNext()) {
			curve = curves.next();
			if (curve.getType() == TypeGraphicCurveEnum.ECL)
				curvesFile.removeCurve(curve.getID());
		}
		return curvesFile;
	}

	/**
	 * Mirror of tecCurves: drops TEC curves from the given file and returns it.
	 */
	private ICurvesFile eclCurves(ICurvesFile curvesFile) {

		Iterator<ICurve> curves = curvesFile.getCurves();
		ICurve curve = null;

		while (curves.hasNext()) {
			curve = curves.next();
			if (curve.getType() == TypeGraphicCurveEnum.TEC)
				curvesFile.removeCurve(curve.getID());
		}
		return curvesFile;
	}

	/**
	 * There is no state to restore, so redo and undo do nothing.
	 */
	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {

	}
}
