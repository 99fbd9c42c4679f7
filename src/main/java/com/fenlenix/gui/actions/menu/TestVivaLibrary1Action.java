/*
 * Runs fixed-data calls into the native evaluation and calibration wrappers (VAEvaluationJNI,
 * VACalibrationJNI) from a menu action and shows what they return. execute reads static boolean
 * switches to pick its steps. It can load a curves file from disk, show it in a single-curve
 * chart, smooth either the plotted series or the model points, and evaluate one peak. After that
 * it can run one hard-coded standard-addition calibration. Each calibration method fills parallel
 * arrays (used flags, currents, added concentrations, added volumes), formats the returned fit as
 * a text report, puts the report on the system clipboard with this object as owner, and shows it
 * in a modal dialog. The chart helpers find the plotted series through MainFrame by the file's
 * first curve id, so the chart must be created before they run.
 */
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
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.PointImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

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
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

/**
 * Menu action built on AbstractAction; it implements ClipboardOwner because every report method
 * passes the action itself as owner to Clipboard.setContents.
 */
public class TestVivaLibrary1Action extends AbstractAction implements ClipboardOwner {

	/**
	 * Panel whose tree is refreshed once a loaded file has been put into a chart; it is set only
	 * in the constructor.
	 */
	private GraphicsPanel graphicsPanel = null;
	/**
	 * Executor singleton taken in the constructor; both chart-loading helpers hand it one
	 * SmoothAction per plotted curve.
	 */
	private IActionExecutor actionExecutor = null;

	
	/**
	 * Source file that execute reads only when ENABLE_LOAD_CURVE is true. It is turned into a URI,
	 * and its name is passed along to the XML persistence service.
	 */
	private static String FILE_PATH = "U:/user/viva/curva.mts";
	/**
	 * Step switches read by execute. The smoothing and evaluation switches are tested only inside
	 * the load branch, so while ENABLE_LOAD_CURVE is false they have no effect, and only
	 * ENABLE_DO_CALIBRATION decides whether anything runs.
	 */
	private static boolean ENABLE_LOAD_CURVE = false;
	private static boolean ENABLE_SMOOTH_LOGIC = false;
	private static boolean ENABLE_SMOOTH_GRAPHIC = true;
	private static boolean ENABLE_DO_EVAL = true;
	private static boolean ENABLE_DO_CALIBRATION = true;
	
	/**
	 * Constructs the action.
	 */
	public TestVivaLibrary1Action(GraphicsPanel graphicsPanel) throws BusinessException {
		this.graphicsPanel = graphicsPanel;
		
		// setPsaNormalGraphAction is called on the MainFrame singleton while the action is being
		// built, so it happens even if execute is never called.
		MainFrame.getInstance().setPsaNormalGraphAction();

		actionExecutor = ActionExecutorImpl.getInstance();
	}

	/**
	 * Hook from AbstractAction that fills the inherited curvesServices and deviceServices fields.
	 * Each service comes from its own new ServicesFactoryImpl instance.
	 */
	@Override
	protected void initServices() throws BusinessException {

		// Create the services objects
		this.curvesServices = new ServicesFactoryImpl()
				.getCurvesServices();
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();

	}

	/**
	 * Executes the action.
	 */
	@Override
	public Object execute() throws BusinessException {

		// With the switch values declared above, only the calibration branch runs, and the method
		// returns null. When the load branch is on, loadSingleGraphicChart must run before
		// do_smooth_graphic and do_eval_Pb, because both look up the plotted series through
		// MainFrame. Smoothing the chart before evaluating means the evaluation reads the smoothed
		// y-values.
		if (ENABLE_LOAD_CURVE) {
			
	        // cargo el fichero
	        File f = new File(FILE_PATH);
			// The file is recorded through PersistenceUtils as the last path before the
			// persistence service loads it.
			IXMLPersistenceServices persistence = PersistenceFactoryImpl.getInstance().getXMLPersistenceServices();
			PersistenceUtils.getInstance().setLastPath(f);
	        ICurvesFile curvesFileLoaded = persistence.loadCurvesFile( f.toURI(), f.getName());
	        
			// Model curve with id 1, used only by the point-level smoothing. The chart helpers
			// take the first entry of getCurvesID instead, which need not be the same curve.
			ICurve curve1 = curvesFileLoaded.getCurve(1L);
	        
	        // Builds the chart panel and registers it with MainFrame; the graphic helpers below
	        // find the series through that registration.
	        loadSingleGraphicChart(curvesFileLoaded, TypeGraphicCurveEnum.TEC);
			// Refreshes the graphics panel tree so that the newly loaded file appears in it.
			graphicsPanel.updateTree();
	        
			if (ENABLE_SMOOTH_LOGIC) {
				do_smooth_logic_i1(curve1);
			}
			// A pre-smooth of 5 is passed; any value below 1 would make do_smooth_graphic return
			// without touching the chart.
			if (ENABLE_SMOOTH_GRAPHIC) {
				// suavizo la curva
				do_smooth_graphic(curvesFileLoaded, (short)5);
			}
			if (ENABLE_DO_EVAL) {
				// calculo la evaluación para la substance Pb
				do_eval_Pb(curvesFileLoaded);
			}
		}
		if (ENABLE_LOAD_CURVE) {
		}

		// Runs whether or not the load branch ran, on data that is fixed inside the called method.
		if (ENABLE_DO_CALIBRATION) {
			do_calibration_33_Pb();
		}
		
		return null;
	}

	/**
	 * Standard-addition calibration on twelve hard-coded readings, two of them declared as blanks.
	 * Index 7 is never set in used, so it stays false, and its NaN current is excluded. Every
	 * other index is used.
	 */
	private void do_calibration_1() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		// Java initializes boolean arrays to false, so any index not assigned below, here 7,
		// counts as unused.
		used = new boolean[12];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;

		Ig = new double[12];
		Ig[0] = 1.6e-09;
		Ig[1] = 2.1e-09;
		Ig[2] = 1.92e-08;
		Ig[3] = 2.04e-08;
		Ig[4] = 4.06e-08;
		Ig[5] = 4.12e-08;
		Ig[6] = 8.13e-08;
		// NaN placeholder at the one index that used leaves false.
		Ig[7] = Double.NaN;
		Ig[8] = 1.251e-07;
		Ig[9] = 1.237e-07;
		Ig[10] = 1.593e-07;
		Ig[11] = 1.618e-07;
		
		// Added concentration per reading. It is nonzero only at indices 4, 6, 8 and 10 (1e-6 up
		// to 4e-6), which are also the only indices given an added volume in vadd.
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 0.0;
		cadd[4] = 1.e-6;
		cadd[5] = 0.0;
		cadd[6] = 2.e-6;
		cadd[7] = 0.0;
		cadd[8] = 3.e-6;
		cadd[9] = 0.0;
		cadd[10] = 4.e-6;
		cadd[11] = 0.0;
		
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 0.0;
		vadd[4] = 1.e-4;
		vadd[5] = 0.0;
		vadd[6] = 1.e-4;
		vadd[7] = 0.0;
		vadd[8] = 1.e-4;
		vadd[9] = 0.0;
		vadd[10] = 1.e-4;
		vadd[11] = 0.0;
		
		numBlankValues = 2; // numero de valores blancos que se tienen
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.1e-02;
		//useweights debe de ser true
		useweights = true;
		// Zero option bits here, while the later calibration methods pass a full mask.
		opts = 0;      
		
		// A new wrapper is created for each call. It receives all four arrays plus the blank
		// count, sample volume, weighting flag and option bits, and returns everything the report
		// prints.
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		// The report is built line by line. Each numeric field uses %e, so a value of 1.6e-09
		// would print as 1.600000e-09.
		String cad = "";
		cad += ("12 values (2 blank)\n");
		cad += ("--------\n");
		// getRes is formatted as it comes, while the standard deviation and R-squared are wrapper
		// objects read through getValue.
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		// One line is written per entry of the returned concentration list; an empty list adds no
		// lines.
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		// Index 0 is printed as the constant and index 1 as the x factor of a linear equation. If
		// the array has two or three entries, the linear line is already appended when index 2 or
		// 3 throws, and the catch adds the no-coefficients message after it. A null array or fewer
		// than two entries gives only the message.
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			// Higher-order terms are shown only when nonzero, so a purely linear fit prints just
			// the one equation line.
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    // The report goes onto the system clipboard before the dialog opens, so it can be pasted
	    // while the modal dialog is still showing.
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		// Blocks the calling thread until the user closes the dialog, which is parented to
		// MainFrame.
		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}
	
	
	/**
	 * Ten-reading version of do_calibration_1's data with its first two entries dropped: Ig, cadd
	 * and vadd here are that method's indices 2 to 11. No blanks are declared. Index 5 is left
	 * unset in used and carries the NaN current.
	 */
	private void do_calibration_2() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[10];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;

		Ig = new double[10];
		Ig[0] = 1.92e-08;
		Ig[1] = 2.04e-08;
		Ig[2] = 4.06e-08;
		Ig[3] = 4.12e-08;
		Ig[4] = 8.13e-08;
		Ig[5] = Double.NaN;
		Ig[6] = 1.251e-07;
		Ig[7] = 1.237e-07;
		Ig[8] = 1.593e-07;
		Ig[9] = 1.618e-07;
		
		cadd = new double[10];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 1.e-6;
		cadd[3] = 0.0;
		cadd[4] = 2.e-6;
		cadd[5] = 0.0;
		cadd[6] = 3.e-6;
		cadd[7] = 0.0;
		cadd[8] = 4.e-6;
		cadd[9] = 0.0;
		
		vadd = new double[10];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 1.e-4;
		vadd[3] = 0.0;
		vadd[4] = 1.e-4;
		vadd[5] = 0.0;
		vadd[6] = 1.e-4;
		vadd[7] = 0.0;
		vadd[8] = 1.e-4;
		vadd[9] = 0.0;
		
		numBlankValues = 0;
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.1e-02;
		//useweights debe de ser true
		useweights = true;
		opts = 0;       
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		// The header states the reading and blank counts assigned above.
		cad += ("10 values (0 blank)\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}

	
	/**
	 * Five-reading version in which every reading is used and there is no NaN entry and no blank.
	 * Indices 1 to 4 add concentrations of 1e-6 to 4e-6, each with the same added volume of 1e-4.
	 * The currents are indices 0, 2, 4, 6 and 8 of do_calibration_2.
	 */
	private void do_calibration_3() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[5];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		
		Ig = new double[5];
		Ig[0] = 1.92e-08;
		Ig[1] = 4.06e-08;
		Ig[2] = 8.13e-08;
		Ig[3] = 1.251e-07;
		Ig[4] = 1.593e-07;
		
		cadd = new double[5];
		cadd[0] = 0.0;
		cadd[1] = 1.e-6;
		cadd[2] = 2.e-6;
		cadd[3] = 3.e-6;
		cadd[4] = 4.e-6;
		
		vadd = new double[5];
		vadd[0] = 0.0;
		vadd[1] = 1.e-4;
		vadd[2] = 1.e-4;
		vadd[3] = 1.e-4;
		vadd[4] = 1.e-4;
		
		numBlankValues = 0;
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.1e-02;
		//useweights debe de ser true
		useweights = true;
		opts = 0;       
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("5 values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}

	
	
    /**
     * Reads the plotted series of the file's first curve. The id string is parsed with
     * Long.parseLong, so a non-numeric id throws NumberFormatException. The chart panel and
     * graphic curve are found through MainFrame, and the y-values are copied in order into vecI.
     */
    private void do_calibration(ICurvesFile curvesFileLoaded) {
    	
        long curveId = Long.parseLong(curvesFileLoaded.getCurvesID().get(0));
    	GraphicChartPanel gchpanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(curveId);
		IGraphicCurve gCurve = gchpanel.getGraphicCurve(curveId);
		XYSeries xySeries = gCurve.getXYSerie();
		
		double[] vecI = new double[xySeries.getItemCount()];
		for (int i=0; i<xySeries.getItemCount(); i++) {
		    vecI[i] = xySeries.getY(i).doubleValue();
		}

		// First and last x of the series; on an empty series, getX(0) throws.
		double x0 = xySeries.getX(0).doubleValue();
		double x1 = xySeries.getX(xySeries.getItemCount()-1).doubleValue();
        
		VACalibrationJNI vaCal = new VACalibrationJNI();
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;       
		
		StandardAdditionResult ret = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + ret);
	}

    
	/**
	 * Twelve readings in groups of three. Indices 0 to 2 are the declared blanks, but they are
	 * marked unused and hold NaN currents. Indices 3 to 5 carry no addition, and indices 6 to 11
	 * each carry 3.0E-4, with a volume only on 6 and 9. This method passes the full option mask
	 * and a sample volume of 1.01e-02, and its report ends with the blank mean.
	 */
	private void do_calibration_21_Cd() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = false;
		used[1] = false;
		used[2] = false;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = Double.NaN;
		Ig[1] = Double.NaN;
		Ig[2] = Double.NaN;
		Ig[3] = 8.500696452366423E-9;
		Ig[4] = 8.414241366893803E-9;
		Ig[5] = 8.519089382395087E-9;
		Ig[6] = 1.709517834589422E-8;
		Ig[7] = 1.6892373775854608E-8;
		Ig[8] = 1.6542440730703704E-8;
		Ig[9] = 2.491019472036719E-8;
		Ig[10] = 2.4807455869711587E-8;
		Ig[11] = 2.5183309437936644E-8;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 0.0;
		cadd[4] = 0.0;
		cadd[5] = 0.0;
		cadd[6] = 3.0E-4;
		cadd[7] = 3.0E-4;
		cadd[8] = 3.0E-4;
		cadd[9] = 3.0E-4;
		cadd[10] = 3.0E-4;
		cadd[11] = 3.0E-4;
		
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 0.0;
		vadd[4] = 0.0;
		vadd[5] = 0.0;
		vadd[6] = 1.e-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 1.e-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 3; // numero de valores blancos que se tienen posiciones 0, 1 y 2 (Ig posicion 0, 1 y 2)
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.01e-02;	// (1.01E-2)

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("5 values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			// The blank mean is computed here from the first numBlankValues entries of Ig. In this
			// method those are the three NaN placeholders, so the sum and the printed average are
			// both NaN.
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			double mediaBlank = sumaBlankValues / numBlankValues;
			// No newline follows this value, so it is the last line of the report. It sits inside
			// the same try, so a short coefficient array also skips it.
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}
	
	/**
	 * All twelve readings are used and no blanks are declared. Indices 0 to 2 carry no addition.
	 * Then come three groups of three, each with its own concentration and a volume only on its
	 * first reading (3, 6 and 9). The first nine currents are indices 3 to 11 of
	 * do_calibration_21_Cd, and the last three are a flat 3.0e-8.
	 */
	private void do_calibration_21_Cd_BIS() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = 8.500696452366423E-9;
		Ig[1] = 8.414241366893803E-9;
		Ig[2] = 8.519089382395087E-9;
		Ig[3] = 1.709517834589422E-8;
		Ig[4] = 1.6892373775854608E-8;
		Ig[5] = 1.6542440730703704E-8;
		Ig[6] = 2.491019472036719E-8;
		Ig[7] = 2.4807455869711587E-8;
		Ig[8] = 2.5183309437936644E-8;
		Ig[9] = 3.0e-8;
		Ig[10] = 3.0e-8;
		Ig[11] = 3.0e-8;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 2.666666666666666E-4;
		cadd[4] = 2.666666666666666E-4;
		cadd[5] = 2.666666666666666E-4;
		cadd[6] = 7.272727272727273E-5;
		cadd[7] = 7.272727272727273E-5;
		cadd[8] = 7.272727272727273E-5;
		cadd[9] = 1.4545454545454546E-4;
		cadd[10] = 1.4545454545454546E-4;
		cadd[11] = 1.4545454545454546E-4;
		
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 3.0000000000000014E-4;
		vadd[4] = 0.;
		vadd[5] = 0.;
		vadd[6] = 2.7500000000000007E-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 2.7499999999999985E-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 0; // numero de valores blancos que se tienen
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.1e-02;

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("5 values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			// With numBlankValues 0 the loop never runs, and 0.0 / 0 in double arithmetic gives
			// NaN, so the average line prints NaN.
			double mediaBlank = sumaBlankValues / numBlankValues;
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}
	
	
	
	/**
	 * Same layout as do_calibration_21_Cd (three declared blanks, three readings with no addition,
	 * then six spiked readings with a volume on 6 and 9). Here all twelve readings are used, the
	 * blank currents are real values, and the added concentration is 7.999999999999999E-4.
	 */
	private void do_calibration_22_Zink() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = 2.3734301012604683E-9;
		Ig[1] = 2.36815636884704E-9;
		Ig[2] = 2.463888650075792E-9;
		Ig[3] = 4.5017950657526336E-8;
		Ig[4] = 4.4744952315767476E-8;
		Ig[5] = 4.5278936425201875E-8;
		Ig[6] = 8.808219071776121E-8;
		Ig[7] = 8.66893290168465E-8;
		Ig[8] = 8.502576405779052E-8;
		Ig[9] = 1.2742521734551992E-7;
		Ig[10] = 1.268992523431623E-7;
		Ig[11] = 1.2845427880488416E-7;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 0.0;
		cadd[4] = 0.0;
		cadd[5] = 0.0;
		cadd[6] = 7.999999999999999E-4;
		cadd[7] = 7.999999999999999E-4;
		cadd[8] = 7.999999999999999E-4;
		cadd[9] = 7.999999999999999E-4;
		cadd[10] = 7.999999999999999E-4;
		cadd[11] = 7.999999999999999E-4;
				
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 0.0;
		vadd[4] = 0.0;
		vadd[5] = 0.0;
		vadd[6] = 1.e-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 1.e-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 3; // numero de valores blancos que se tienen posiciones 0, 1 y 2 (Ig posicion 0, 1 y 2)
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.01e-02;	// (1.01E-2)

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("5 values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			// Worked value: (2.3734e-9 + 2.3682e-9 + 2.4639e-9) / 3 gives a printed blank average
			// of about 2.4018e-9.
			double mediaBlank = sumaBlankValues / numBlankValues;
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}
	
	
	/**
	 * Mirrors do_calibration_21_Cd. The three declared blanks are unused NaN entries, so the blank
	 * average prints NaN. Indices 6 to 11 carry 5.E-4, and indices 6 and 9 carry the volume 1.e-4.
	 */
	private void do_calibration_23_Pb() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = false;
		used[1] = false;
		used[2] = false;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = Double.NaN;
		Ig[1] = Double.NaN;
		Ig[2] = Double.NaN;
		Ig[3] = 8.839468456999158E-9;
		Ig[4] = 8.753623779147036E-9;
		Ig[5] = 8.859161845778262E-9;
		Ig[6] = 1.760252310320662E-8;
		Ig[7] = 1.7386524384718364E-8;
		Ig[8] = 1.708322540770575E-8;
		Ig[9] = 2.5519306290913505E-8;
		Ig[10] = 2.5404773333641125E-8;
		Ig[11] = 2.592736811304641E-8;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 0.0;
		cadd[4] = 0.0;
		cadd[5] = 0.0;
		cadd[6] = 5.E-4;
		cadd[7] = 5.E-4;
		cadd[8] = 5.E-4;
		cadd[9] = 5.E-4;
		cadd[10] = 5.E-4;
		cadd[11] = 5.E-4;
		
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 0.0;
		vadd[4] = 0.0;
		vadd[5] = 0.0;
		vadd[6] = 1.e-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 1.e-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 3; // numero de valores blancos que se tienen posiciones 0, 1 y 2 (Ig posicion 0, 1 y 2)
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.01e-02;	// (1.01E-2)

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("5 values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			double mediaBlank = sumaBlankValues / numBlankValues;
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}

	

	/**
	 * Same layout as do_calibration_22_Zink, with every reading used and real blank currents; the
	 * spiked readings carry 0.001.
	 */
	private void do_calibration_24_Cu() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = 2.359358057515686E-9;
		Ig[1] = 2.2803379351895054E-9;
		Ig[2] = 2.3378447882053997E-9;
		Ig[3] = 4.6453878327440366E-8;
		Ig[4] = 4.5476862798241077E-8;
		Ig[5] = 4.557546019630559E-8;
		Ig[6] = 8.810691266499549E-8;
		Ig[7] = 8.636712253466606E-8;
		Ig[8] = 8.37276449644224E-8;
		Ig[9] = 1.244422515362984E-7;
		Ig[10] = 1.225704236500366E-7;
		Ig[11] = 1.2355059266263744E-7;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 0.0;
		cadd[4] = 0.0;
		cadd[5] = 0.0;
		cadd[6] = 0.001;
		cadd[7] = 0.001;
		cadd[8] = 0.001;
		cadd[9] = 0.001;
		cadd[10] = 0.001;
		cadd[11] = 0.001;
		
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 0.0;
		vadd[4] = 0.0;
		vadd[5] = 0.0;
		vadd[6] = 1.e-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 1.e-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 3; // numero de valores blancos que se tienen posiciones 0, 1 y 2 (Ig posicion 0, 1 y 2)
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.01e-02;	// (1.01E-2)

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("5 values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			// Worked value: (2.3594e-9 + 2.2803e-9 + 2.3378e-9) / 3 gives a printed blank average
			// of about 2.3258e-9.
			double mediaBlank = sumaBlankValues / numBlankValues;
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}

	
	/**
	 * Uses the grouped layout of do_calibration_21_Cd_BIS, with no blanks. Readings 3, 6 and 9
	 * open groups with their own concentration and hold the only nonzero volumes, and readings 0
	 * to 2 have no addition. All twelve currents are real and used.
	 */
	private void do_calibration_31_Cu() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = 4.641260014330501E-8;
		Ig[1] = 4.600614061829817E-8;
		Ig[2] = 4.5999714216164155E-8;
		Ig[3] = 8.264060928003532E-8;
		Ig[4] = 8.361494125623E-8;
		Ig[5] = 8.185135224796303E-8;
		Ig[6] = 1.54519427885657E-7;
		Ig[7] = 1.5645347599689963E-7;
		Ig[8] = 1.5535740842166677E-7;
		Ig[9] = 2.0791391992070262E-7;
		Ig[10] = 2.0697054066640834E-7;
		Ig[11] = 2.075382758603531E-7;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 3.333333333333333E-4;
		cadd[4] = 3.333333333333333E-4;
		cadd[5] = 3.333333333333333E-4;
		cadd[6] = 7.272727272727273E-4;
		cadd[7] = 7.272727272727273E-4;
		cadd[8] = 7.272727272727273E-4;
		cadd[9] = 5.454545454545454E-4;
		cadd[10] = 5.454545454545454E-4;
		cadd[11] = 5.454545454545454E-4;
				
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 3.0000000000000014E-4;
		vadd[4] = 0.0;
		vadd[5] = 0.0;
		vadd[6] = 2.7500000000000007E-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 2.749999999999998E-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 0; // numero de valores blancos que se tienen
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.1e-02;

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			double mediaBlank = sumaBlankValues / numBlankValues;
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}
	
	

	
	/**
	 * Another grouped data set with the same volume pattern as do_calibration_31_Cu. Only the
	 * currents and the three group concentrations differ, and the blank average again divides by
	 * zero blanks and prints NaN.
	 */
	private void do_calibration_32_Cd() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = 2.3635455846144002E-8;
		Ig[1] = 2.346916263995529E-8;
		Ig[2] = 2.3381685937422407E-8;
		Ig[3] = 4.306927746198711E-8;
		Ig[4] = 4.3406848768620484E-8;
		Ig[5] = 4.247131411696346E-8;
		Ig[6] = 5.148964838543946E-8;
		Ig[7] = 5.20104749485923E-8;
		Ig[8] = 5.169095713781487E-8;
		Ig[9] = 6.596702091315586E-8;
		Ig[10] = 6.562481616216695E-8;
		Ig[11] = 6.540950412110476E-8;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 3.333333333333333E-4;
		cadd[4] = 3.333333333333333E-4;
		cadd[5] = 3.333333333333333E-4;
		cadd[6] = 1.8181818181818183E-4;
		cadd[7] = 1.8181818181818183E-4;
		cadd[8] = 1.8181818181818183E-4;
		cadd[9] = 2.727272727272727E-4;
		cadd[10] = 2.727272727272727E-4;
		cadd[11] = 2.727272727272727E-4;
				
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 3.0000000000000014E-4;
		vadd[4] = 0.0;
		vadd[5] = 0.0;
		vadd[6] = 2.7500000000000007E-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 2.7499999999999985E-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 0; // numero de valores blancos que se tienen
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.1e-02;

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			double mediaBlank = sumaBlankValues / numBlankValues;
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}

	
	/**
	 * This is the calibration that execute runs with the current switch values. Its concentrations
	 * and volumes equal those of do_calibration_21_Cd_BIS, but the currents differ. All twelve
	 * readings are used and no blanks are declared, so the appended blank average is NaN.
	 */
	private void do_calibration_33_Pb() {
		boolean[] used = new boolean[0];
		double[] Ig = new double[0];
		int numBlankValues = 0;
		double[] cadd = new double[0];
		double[] vadd = new double[0];
		double vsmpl = 0.0;
		boolean useweights = false;
		int opts = 0;
		
		used = new boolean[12];
		used[0] = true;
		used[1] = true;
		used[2] = true;
		used[3] = true;
		used[4] = true;
		used[5] = true;
		used[6] = true;
		used[7] = true;
		used[8] = true;
		used[9] = true;
		used[10] = true;
		used[11] = true;
		

		Ig = new double[12];
		Ig[0] = 2.1315237297213136E-8;
		Ig[1] = 2.1138007752351733E-8;
		Ig[2] = 2.1058536430841057E-8;
		Ig[3] = 3.054857340635493E-8;
		Ig[4] = 3.078063773974561E-8;
		Ig[5] = 3.0049725263713355E-8;
		Ig[6] = 3.196832337730252E-8;
		Ig[7] = 3.225415688523893E-8;
		Ig[8] = 3.2061684727560424E-8;
		Ig[9] = 3.65951781993013E-8;
		Ig[10] = 3.642787013061663E-8;
		Ig[11] = 3.627512874075508E-8;
		
		cadd = new double[12];
		cadd[0] = 0.0;
		cadd[1] = 0.0;
		cadd[2] = 0.0;
		cadd[3] = 2.666666666666666E-4;
		cadd[4] = 2.666666666666666E-4;
		cadd[5] = 2.666666666666666E-4;
		cadd[6] = 7.272727272727273E-5;
		cadd[7] = 7.272727272727273E-5;
		cadd[8] = 7.272727272727273E-5;
		cadd[9] = 1.4545454545454546E-4;
		cadd[10] = 1.4545454545454546E-4;
		cadd[11] = 1.4545454545454546E-4;
				
		vadd = new double[12];
		vadd[0] = 0.0;
		vadd[1] = 0.0;
		vadd[2] = 0.0;
		vadd[3] = 3.0000000000000014E-4;
		vadd[4] = 0.0;
		vadd[5] = 0.0;
		vadd[6] = 2.7500000000000007E-4;
		vadd[7] = 0.0;
		vadd[8] = 0.0;
		vadd[9] = 2.7499999999999985E-4;
		vadd[10] = 0.0;
		vadd[11] = 0.0;
		
		numBlankValues = 0; // numero de valores blancos que se tienen
		// vSampl Es el tamaño de la mueta
		vsmpl = 1.1e-02;

		
		//useweights debe de ser true
		useweights = true;
		opts = 524287;  // 0x7FFFF
		
		VACalibrationJNI vaCal = new VACalibrationJNI();
		// The native call is outside any try, so if it throws, nothing reaches the clipboard, no
		// dialog opens, and the exception leaves execute.
		StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, numBlankValues, cadd, vadd, vsmpl, useweights, opts);
		System.out.println("ret=" + result);
		String cad = "";
		cad += ("values\n");
		cad += ("--------\n");
		cad += String.format("Concentration = %e\n", result.getRes());
		cad += String.format("Standard deviation = %e\n", result.getStd().getValue());
		cad += String.format("Coefficient R-squared = %e\n", result.getR2().getValue());
		
		ArrayList<Double> lConcValues = result.getConcValues(); 
		for (int i=0; i<lConcValues.size(); i++) {
		    cad += String.format("concValues[%d] = %e\n", i, lConcValues.get(i));
		}
		
		try {
			double fitCurveCoef0 = result.getFung()[0];
			double fitCurveCoef1 = result.getFung()[1];
			cad += String.format("Fit Curve: %e*x + %e = 0\n", fitCurveCoef1, fitCurveCoef0);
			double fitCurveCoef2 = result.getFung()[2];
			double fitCurveCoef3 = result.getFung()[3];
			if (fitCurveCoef2 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^2: %e\n", fitCurveCoef2);
			}
			if (fitCurveCoef3 != 0.) {
				cad += String.format("Fit Curve: Coefficient x^3: %e\n", fitCurveCoef3);
			}
			
			cad += ("\n\n");
			double sumaBlankValues = 0;
			for (int i=0; i<numBlankValues; i++) {
				sumaBlankValues += Ig[i];
			}
			double mediaBlank = sumaBlankValues / numBlankValues;
			cad += ("Average Blank Values = ") + mediaBlank;
		} catch(Exception e) {
			cad += ("No hay vector de coeficientes\n");
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
	}

	
	/**
	 * Evaluates one peak on the plotted series of the file's first curve. The y-values are copied
	 * as the current vector, and the first and last x are passed as the range. doEval gets routine
	 * 1, a pre-smooth of 10, no jumps, and zero evaluation and debug options. Only the first
	 * Result and the first Output are reported.
	 */
	private void do_eval_Pb(ICurvesFile curvesFileLoaded) {
		
        // Same lookup as do_calibration; an id string that is not a number throws
        // NumberFormatException.
        long curveId = Long.parseLong(curvesFileLoaded.getCurvesID().get(0));
    	GraphicChartPanel gchpanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(curveId);
		IGraphicCurve gCurve = gchpanel.getGraphicCurve(curveId);
		XYSeries xySeries = gCurve.getXYSerie();
		
		// When execute ran do_smooth_graphic first, these are the smoothed y-values it wrote back
		// into the series.
		double[] vecI = new double[xySeries.getItemCount()];
		for (int i=0; i<xySeries.getItemCount(); i++) {
		    vecI[i] = xySeries.getY(i).doubleValue();
		}

		double x0 = xySeries.getX(0).doubleValue();
		double x1 = xySeries.getX(xySeries.getItemCount()-1).doubleValue();
		
		
		short routine = 1;
		double[] vecJumps = new double[0];
		short preSmooth = 10;
		int evalOptions = 0;
		int debugOptions = 0;
		
		// Search settings for a single substance: expected peak at -0.775 with tolerance 0.1,
		// width between 0.002 and 1., minimum height 0.1, baseline type 1, and no forced single
		// baseline.
		Substance subst1 = new Substance();
		{
			subst1.setName("Pb");
			subst1.setExpectedPeakVoltage(-0.775);
			subst1.setPeakVoltageTolerance(0.1);
			subst1.setMinPeakWidth(0.002);
			subst1.setMaxPeakWidth(1.);
			subst1.setMinPeakHeight(0.1);
	   		subst1.setBaseLineType((short) 1);
			subst1.setForceSingleBaseLine(false);
		}
		// A one-element array, so the report reads index 0 of the results and outputs.
		Substance[] vecSubstances = new Substance[1];
		vecSubstances[0] = subst1;
		
		// llamada a doEval
		VAEvaluationJNI vEval = new VAEvaluationJNI();
		DoEvalResult evalResult = vEval.doEval(routine, vecI, x0, x1, vecSubstances, vecJumps, preSmooth, evalOptions, debugOptions);

		String cad = "";
		// Each block checks the array length first, so an evaluation that returns no entries
		// simply leaves its block out.
		if (evalResult.getResults().length >= 1) {
			Result result = evalResult.getResults()[0];
			cad += ("Peak Area = ") + result.getPeakArea() + "\n";
			cad += ("Peak Height = ") + result.getPeakHeight() + "\n";
			cad += ("Substance Name = ") + result.getSubstanceName() + "\n";
			
		}
		if (evalResult.getOutputs().length >= 1) {
			Output output = evalResult.getOutputs()[0];
			cad += ("Base Start Voltage = ") + output.getBaseStartVoltage() + "\n";
			cad += ("Base End Voltage = ") + output.getBaseEndVoltage() + "\n";
			Point[] vecBaseLinePoints = output.getBaseLineFunction();
	        // The baseline is printed as a segment only when exactly two points come back, and any
	        // other count skips the line. %f prints six decimals, so -0.775 would show as
	        // -0.775000.
	        if (vecBaseLinePoints.length == 2) {
				cad += String.format("BaseLine = (%f,%f) ---> (%f,%f)\n", vecBaseLinePoints[0].getX(), vecBaseLinePoints[0].getY(), vecBaseLinePoints[1].getX(), vecBaseLinePoints[1].getY());
	        }
	        cad += ("Peak Area = ") + output.getPeakArea() + "\n";
			cad += ("Peak Height = ") + output.getPeakHeight() + "\n";
			cad += ("Peak Voltage = ") + output.getPeakVoltage() + "\n";
		}
		
	    StringSelection stringSelection = new StringSelection( cad );
	    Toolkit.getDefaultToolkit();
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clipboard.setContents( stringSelection, this );

		JOptionPane.showMessageDialog(MainFrame.getInstance(), cad);
		
		
		Result[] vecResultsZZZ = evalResult.getResults();
		Output[] vecOutputsZZZ = evalResult.getOutputs();
		double[] smoothedDataZZZ = evalResult.getSmoothedData();
		int[] indicesOfSpikesZZZ = evalResult.getIndicesOfSpikes();
		MessageText[] messagesZZZ = evalResult.getMessages();
		String[] debugMessagesZZZ = evalResult.getDebugMessages();
		System.out.println(".");
	}
	
	/**
	 * Replaces the y-values of the plotted series of the file's first curve with the despiked,
	 * smoothed data from doSmooth. The step is the x-distance between the first two items, so the
	 * series needs at least two items; with fewer, getX(1) throws before the try is reached.
	 */
	private void do_smooth_graphic(ICurvesFile curvesFileLoaded, short preSmooth) {

		// A pre-smooth of zero or less means no smoothing, and the chart is left as it is.
		if (preSmooth < 1) return;
		
        long curveId = Long.parseLong(curvesFileLoaded.getCurvesID().get(0));
    	GraphicChartPanel gchpanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(curveId);
		IGraphicCurve gCurve = gchpanel.getGraphicCurve(curveId);
		XYSeries xySeries = gCurve.getXYSerie();
		
		double[] vecI = new double[xySeries.getItemCount()];
		for (int i=0; i<xySeries.getItemCount(); i++) {
		    vecI[i] = xySeries.getY(i).doubleValue();
		}
		
		short routine = 1;
		// Math.abs makes the step positive whichever way the sweep runs. For example, items at x =
		// 0.105 and 0.100 give uStep = 0.005.
		double uStep = Math.abs(xySeries.getX(1).doubleValue() - xySeries.getX(0).doubleValue());
		double[] jumps = new double[0];
		
		int debugOptions = 0;
		
		try {
			VAEvaluationJNI vEval = new VAEvaluationJNI();
			DoSmoothResult smoothResult = vEval.doSmooth(routine, vecI, uStep, jumps, preSmooth, debugOptions);
			double[] vecInuevo = smoothResult.getDespikedSmoothedData();
			
			// Set the new data   ------------------------------------------
			for (int i=0; i<xySeries.getItemCount(); i++) {
				// XYDataItem.setY changes the item directly without notifying the series, so the
				// fireSeriesChanged call after the loop is what makes the chart redraw. If the
				// returned array is shorter than the series, the index error is caught below after
				// some items have already changed, and no change event is fired.
				XYDataItem it = (XYDataItem) xySeries.getItems().get(i);
				it.setY (vecInuevo[i]);
			}
			xySeries.fireSeriesChanged();
			
		} 
		catch (Exception e) {
			// Failures from the native call or the copy loop are only printed; the series keeps
			// whatever values it had reached.
			System.out.println("Error: " + e);
		}
	}
	
	/**
	 * Smooths the I1 values of a model curve's points rather than the chart series. Unlike
	 * do_smooth_graphic, the step is the signed potential difference of the first two points, so a
	 * falling sweep gives a negative step. The pre-smooth is fixed at 10.
	 */
	private void do_smooth_logic_i1(ICurve curve1) {
		
		List<IPoint> lPoints = curve1.getListPoints();
		double[] vecI = new double[lPoints.size()];
		for (int i=0; i<lPoints.size(); i++) {
		    vecI[i] = (double) lPoints.get(i).getI1();
		}

		
		short rutine = 1;
		double uStep = lPoints.get(1).getPotential() - lPoints.get(0).getPotential();
		double[] jumps = new double[0];
		short preSmooth = 10;
		int debugOptions = 0;
		
		try {
			VAEvaluationJNI vEval = new VAEvaluationJNI();
			DoSmoothResult smoothResult = vEval.doSmooth(rutine, vecI, uStep, jumps, preSmooth, debugOptions);
			double[] vecInuevo = smoothResult.getDespikedSmoothedData();
			
			// Set the new data   ------------------------------------------
			for (int i=0; i<lPoints.size(); i++) {
				IPoint p1 = lPoints.get(i);
				// Each point is rebuilt with its time and potential kept, the smoothed value as
				// the third constructor argument and 0 for the last two. It is then stored back at
				// the same index of the list returned by getListPoints.
				IPoint p2 = new PointImpl (p1.getTime(), p1.getPotential(), (float)vecInuevo[i], 0, 0);
				lPoints.set (i, p2);
			}
			
			System.out.println("----------------");
			// Messages and debug strings from the native routine are printed to the console
			// between separator lines, followed by the whole result.
			MessageText[] vecMessageText = smoothResult.getMessages();
			for (MessageText msg : vecMessageText) {
				System.out.println("msg=" + msg.getMessage());
			}

			System.out.println("----------------");
			String[] vecString = smoothResult.getDebugMessages();
			for (String cad : vecString) {
				System.out.println("cad=" + cad);
			}
			
			System.out.println("----------------");
			System.out.println("DoSmoothResult=" + smoothResult);
			
		} 
		catch (Exception e) {
			System.out.println("Error: " + e);
		}
	}

    
    /**
     * Creates a single-curve chart panel for the file through MainFrame and loads the file's
     * curves into it. The title falls back to Untitled when the file title is null or empty.
     */
    private void loadSingleGraphicChart(ICurvesFile curvesFileLoaded, TypeGraphicCurveEnum type) throws BusinessException {
        // Creates the panels for graphic charts
        // Creates the graphic chart panel for single curve mode
        SingleGraphicChartPanel singleGraphicChartPanel = MainFrame.getInstance().createGraphicChartPanel(
                curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);
        singleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);

        // Define the title of graphic chart
        singleGraphicChartPanel.setTitle(curvesFileLoaded.getTitle() != null && !curvesFileLoaded.getTitle().equals("") ? curvesFileLoaded
                        .getTitle() : "Untitled");

        // Each graphic curve is wrapped in its own SmoothAction and handed to the shared executor,
        // one call per curve, before the axes are autoscaled.
        Iterator<IGraphicCurve> iteradorCurvas= singleGraphicChartPanel.getGraphicCurves();
        while (iteradorCurvas.hasNext()) {
           IGraphicCurve curvaAux = iteradorCurvas.next();

           this.actionExecutor.execute(new SmoothAction(curvaAux));
        }
        singleGraphicChartPanel.autoscaleAllAxis(true);
        
        // establezco el tipo de grafico de las curvas ECL
        
        if (curvesFileLoaded.getFileName().endsWith("ecl")){
        	// The suffix test matches any file name that ends in the letters ecl. Only the first
        	// graphic curve of the panel is switched to graph type C, and next() throws if the
        	// panel holds no curves.
        	IGraphicCurve curve = singleGraphicChartPanel.getGraphicCurves().next();
            MainFrame.getInstance().setTypeGraph(TypeGraphEnum.C, curve.getId());
        }
    }
    
    

    /**
     * Multiple-curve counterpart of loadSingleGraphicChart, with the same load, title fallback,
     * per-curve SmoothAction and autoscale, but without the ecl graph-type switch.
     */
    private void loadMultipleGraphicChart(ICurvesFile curvesFileLoaded) throws BusinessException {
        // Creates the panels for graphic charts
        // Creates the graphic chart panel for multiple curve mode
        MultipleGraphicChartPanel multipleGraphicChartPanel = MainFrame.getInstance().createMultipleGraphicChartPanel(
                curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);
        multipleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);
        
        // Define the title of graphic chart
        multipleGraphicChartPanel.setTitle(curvesFileLoaded.getTitle() != null && !curvesFileLoaded.getTitle().equals("") ? curvesFileLoaded.getTitle() : "Untitled");
        Iterator<IGraphicCurve> iteradorCurvas= multipleGraphicChartPanel.getGraphicCurves();
        while (iteradorCurvas.hasNext()) {
           IGraphicCurve curvaAux = iteradorCurvas.next();

           this.actionExecutor.execute(new SmoothAction(curvaAux));
        }
        multipleGraphicChartPanel.autoscaleAllAxis(true);
    }

    
    
    /**
     * Removes every curve of type ECL, by id, from the given file and returns that same object, so
     * the caller's file is changed too.
     */
    private ICurvesFile tecCurves(ICurvesFile curvesFile) {
    	Iterator<ICurve> curves = curvesFile.getCurves();
    	ICurve curve = null;
    	while(curves.hasNext()) {
        	curve = curves.next();
        	if (curve.getType() == TypeGraphicCurveEnum.ECL)
        		curvesFile.removeCurve(curve.getID());
    	}
    	return curvesFile;
    }
    
    /**
     * Counterpart of tecCurves: it removes the TEC curves, keeps the rest, and returns the file it
     * was given.
     */
    private ICurvesFile eclCurves(ICurvesFile curvesFile) {
    	Iterator<ICurve> curves = curvesFile.getCurves();
    	ICurve curve = null;
    	while(curves.hasNext()) {
        	curve = curves.next();
        	if (curve.getType() == TypeGraphicCurveEnum.TEC)
        		curvesFile.removeCurve(curve.getID());
    	}
    	return curvesFile;
    }
    
    
	/**
	 * Neither redo nor undo does anything, so the chart, point and clipboard changes made by
	 * execute stay as they are.
	 */
	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}

	/**
	 * ClipboardOwner callback, called by AWT when another owner replaces the report text; the
	 * action keeps nothing that would need releasing then.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
	
}
