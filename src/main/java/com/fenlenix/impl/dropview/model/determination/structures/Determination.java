package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.determination.RunScriptPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.determination.table.ResultsBaselineData;
import com.fenlenix.impl.dropview.model.determination.table.ResultsPeakData;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;
import com.fenlenix.impl.dropview.model.viva.eval.VivaEvalResult;

import welletec.jni.va.calibration.StandardAdditionResult;
import welletec.jni.va.calibration.VACalibrationJNI;
import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.ManualBase;
import welletec.jni.va.evaluation.Output;
import welletec.jni.va.evaluation.Point;
import welletec.jni.va.evaluation.VAEvaluationJNI;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * One determination: curves, substances, per-curve recalculation parameters and per-substance
 * calibration lists, all keyed by substance name. Curves are evaluated natively and calibrated by
 * standard addition for each active substance.
 */
public class Determination {
	private static final boolean FLAG_REMOVE_VALID_CURVES_ENABLED = false;
	private static final String FLAG_REMOVE_VALID_CURVES_CONTAINS = "_sample_";
	/**
	 * Chart concentrations are multiplied by this, so 2.5e-6 plots as 2.5.
	 */
	private static final double SCALE_MULTIPLIER = 1.0e6;
	
	private List<ICurve> lCurves;
	private List<ICurve> lRegressionCurves;
	private ICurvesServices curvesServices;
	private DeterminationParameters determinationParameters;
	/** Hash that asociates substance name with the RecalculationParameters of each curve (key: curve ID) */
	private Map<String, Map<Long, RecalculationParameter>> hashRecalculationParameters;
	/** Hash that asociates substance name with its concentration correspondent data */
	private Map<String, SubstanceData> calculatesOfSustancesMap;
	private Map<String, CalibrationParameters> hashCalibrationParameters;
	/** True once all curves have been evaluated and calibrated. */
	private boolean recalculated;
	private boolean editable;
	// Guarda los IDs de las curvas evaluadas
	private Set<Long> setIdsEvaluatedCurves = new HashSet<>();

	public Determination() {
		init();
	}

	/**
	 * setIdsEvaluatedCurves is not cleared here; use resetIdsSetEvaluatedCurves.
	 */
	public void init() {
		this.recalculated = false;
		this.calculatesOfSustancesMap = new HashMap<String, SubstanceData>();
		this.lCurves = new ArrayList<ICurve>();
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
		this.determinationParameters = new DeterminationParameters();
		this.hashCalibrationParameters = new HashMap<String, CalibrationParameters>();
		this.lRegressionCurves = new ArrayList<ICurve>();
		this.hashRecalculationParameters = new HashMap<String, Map<Long,RecalculationParameter>>();
		this.editable = true;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isRecalculated() {
		return recalculated;
	}

	public void setRecalculated(boolean recalculated) {
		this.recalculated = recalculated;
	}

	public void addFirstSubstance() {
		Substance substance = new Substance();
		substance.setName("-");
		// Requires the standard concentration list to already have an element at index 0.
		substance.getListStandardConcentrations().set(0, 0.001);
		this.determinationParameters.getListSubstances().add(substance);
	}

	/**
	 * Load temp data from services & panels to Determination data.
	 * @throws BusinessException 
	 */
	public void loadFromPanels() throws BusinessException {
		// load all curves wrapper to curvesCollection
		Iterator<ICurve> iterCurves = this.curvesServices.getCurvesDetermination();
		while (iterCurves.hasNext()) {
			ICurve iCurve = iterCurves.next();
			this.lCurves.add(iCurve);
		}

		// Add all actions to Determination actions parameter
		Iterator<AbstractScriptAction> iterActions = ScriptManagement.getInstance().getActionsIt();
		while (iterActions.hasNext()) {
			AbstractScriptAction action = iterActions.next();
			this.determinationParameters.addAction(action);
		}
	}

	/**
	 * Load Data in this object to panels and services
	 * @throws BusinessException 
	 */
	public void loadToPanels() throws BusinessException {
		// Emptied first so the services hold exactly lCurves afterwards.
		this.curvesServices.removeAllCurvesDetermination();

		// add all curves
		for (ICurve curve : this.lCurves) {
			this.curvesServices.addCurveDetermination(curve);
		}

		// Load graphics panel
		MainFrame.getInstance().getCurvesPanel().removeAllGraphicCurves();
		MainFrame.getInstance().getCurvesPanel().loadCurves(this.getListCurves());

		// Load regression panels
		MainFrame.getInstance().clearAllCurvesOfRegressionPanels();
		

		// Load results panel
		MainFrame.getInstance().getResultsPanel().clearData();

		MainFrame.getInstance().setAxisForCathodic();
		
		// Load actions to ScriptManager
		this.loadActionsToScriptManager();

		// Recalculate panels on RunScriptPanel
		RunScriptPanel.getInstance().createPanels();
	}

	public void loadActionsToScriptManager() {
		// Reset first so reloading does not duplicate actions.
		ScriptManagement.getInstance().resetProcedure();
		
		for (AbstractScriptAction action : this.determinationParameters.getListActions()) {
			ScriptManagement.getInstance().addAction(action);
		}
		
		// Actualizar paneles de RunScriptPanel
		MainFrame.getInstance().getRunScriptPanel().createPanels();
		
		// Recorrer estructure, enlazar acciones de LoopBegin con su loop End
		for (int i=0; i<ScriptManagement.getInstance().getListActions().size(); i++) {
			AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(i);
			
			if (action.getActionType() == ActionsEnum.LOOPBEGIN) {
				// Enlazar loop con acción LoopEnd
				LoopBeginScriptAction loopBeginAction = (LoopBeginScriptAction) action;
				int pcRelatedAction = loopBeginAction.getPcRelatedAction();
				if (pcRelatedAction>=0) {
					AbstractScriptAction relatedAction = ScriptManagement.getInstance().getListActions().get(pcRelatedAction);
					loopBeginAction.setRelatedAction(relatedAction);
				}
			}
		}
	}
	
	/** 
	 * Add a curve to determination
	 * @param curve Curve to add to collection
	 */
	public void addCurve(ICurve curve) {
		this.lCurves.add(curve);
	}

	/** 
	 * Add an action to determination
	 * @param action Action to add to collection
	 */
	public void addAction(AbstractScriptAction action) {
		this.determinationParameters.addAction(action);
	}

	public DeterminationParameters getDeterminationParameters() {
		return determinationParameters;
	}

	public void setParam(DeterminationParameters param) {
		this.determinationParameters = param;
	}

	/** 
	 * Get VivaEvalResults params for all substances on a curve
	 * @param iCurve Curve to evaluate
	 * @return Map with VivaEvalResults (key: substance name, value: VivaEvalResult)
	 * @throws BusinessException 
	 */
	public Map<String, VivaEvalResult> do_eval_get_peak_voltage(ICurve iCurve) throws BusinessException {
		VivaEvalResult vivaEvalResult;
		// Hashtable rejects null keys and values, so substance names must be non-null.
		Map<String, VivaEvalResult> mapVivaEvalResults = new Hashtable<String, VivaEvalResult>();
		List<SubstanceViva> lSubstances = new ArrayList<SubstanceViva>();	// lista de sustancias a evaluar
		
		for (Substance sub : this.determinationParameters.getListSubstancesActive()) {
			SubstanceViva subViva = SubstanceViva.parseFromSubstance(sub);
			
			// Por cada sustancia, crear un par en el mapa con un VivaEvalResult que solo tiene el nombre
			lSubstances.add(subViva);
			// A name-only placeholder comes first so that every active substance has a map entry
			// even when the native call returns no output for it. evaluateCurve reads this map
			// without a null check.
			mapVivaEvalResults.put(subViva.getName(), new VivaEvalResult(subViva.getName()));
			
			// Mirar si la sustancia hay que recalcularla con baseline manual o nope
			Map<Long, RecalculationParameter> hash = this.getHashRecalculationParameters().get(sub.getName());
			// Needs an entry for every substance name and curve ID, as built by
			// rebuildHashRecalculationParameters. Without one this throws NullPointerException.
			RecalculationParameter recalcParam = hash.get(iCurve.getID()); 
			// Only a custom baseline overrides the type set by parseFromSubstance. The numeric
			// codes are passed to the native routine unchanged.
			if (sub.getBaselineType()==EnumBaselineType.LINEAR && recalcParam.isCustomBaseLine()) {
				subViva.setBaseLineType(2);
				ManualBase mb = new ManualBase();
				mb.setStart(recalcParam.getCustomStartBasePoint());
				mb.setEnd(recalcParam.getCustomEndBasePoint());
				subViva.setManualBase(mb);
			}
			if (sub.getBaselineType()==EnumBaselineType.EXPONENTIAL && recalcParam.isCustomBaseLine()) {
				subViva.setBaseLineType(4);
				ManualBase mb = new ManualBase();
				mb.setStart(recalcParam.getCustomStartBasePoint());
				mb.setEnd(recalcParam.getCustomEndBasePoint());
				subViva.setManualBase(mb);
			}
			if (sub.getBaselineType()==EnumBaselineType.POLYNOMIAL && recalcParam.isCustomBaseLine()) {
				subViva.setBaseLineType(6);
				ManualBase mb = new ManualBase();
				mb.setStart(recalcParam.getCustomStartBasePoint());
				mb.setEnd(recalcParam.getCustomEndBasePoint());
				subViva.setManualBase(mb);
			}
			if (sub.getBaselineType()==EnumBaselineType.HORIZONTAL_START && recalcParam.isCustomBaseLine()) {
				subViva.setBaseLineType(9);
				ManualBase mb = new ManualBase();
				mb.setStart(recalcParam.getCustomStartBasePoint());
				mb.setEnd(recalcParam.getCustomEndBasePoint());
				subViva.setManualBase(mb);
			}
			if (sub.getBaselineType()==EnumBaselineType.HORIZONTAL_END && recalcParam.isCustomBaseLine()) {
				subViva.setBaseLineType(10);
				ManualBase mb = new ManualBase();
				mb.setStart(recalcParam.getCustomStartBasePoint());
				mb.setEnd(recalcParam.getCustomEndBasePoint());
				subViva.setManualBase(mb);
			}
		}
		
		// ****************************************************************************
		// Curve initialization
		// ****************************************************************************
		
		List<IPoint> lPoints = iCurve.getListPoints();
		double vecI[] = new double[lPoints.size()];					// vector con los valores I1-I2 de cada punto
		for (int i=0; i<vecI.length; i++) {
			vecI[i] = lPoints.get(i).getI1minusI2();
		}
		
		// The curve must hold at least one point, or get(0) throws.
		double uStart = lPoints.get(0).getPotential();				// potential at which curve starts
		double uEnd = lPoints.get(lPoints.size()-1).getPotential();	// potential at which curve ends
		double dV = Math.abs((uEnd - uStart) / lPoints.size());
		
		// -----------------------------------------------------------------------------
		// Parameters
		// -----------------------------------------------------------------------------
		short routine = 1;										// Routine to be carried out
		double vecJumps[] = new double[0];						// Vector with potentials where curve jumps to another column
		
		short preSmooth = (short)this.determinationParameters.getSmooth();						// number of samples for pre-smoothing

		int evalOptions;
		if (this.determinationParameters.getSweepParam().getEndPotential()-this.determinationParameters.getSweepParam().getStartPotential() >= 0) {
			evalOptions = 0;		// evaluate forward sweep
		} else {
			evalOptions = 1;		// evaluate backward sweep
		}
		
		int debugOptions = 0;			// Options to display information during evaluation
		
		
		
		// Crear vector (array) SubstanceViva[] para llamada (desde lista de SubstanceViva)
		SubstanceViva vecSubstances[] = new SubstanceViva[lSubstances.size()];
		for (int i=0; i<lSubstances.size(); i++)
			vecSubstances[i] = lSubstances.get(i);

		
		// LLAMADA A LA IMPLEMENTACION JNI
		evalOptions = 0;
		VAEvaluationJNI vEval = new VAEvaluationJNI();
		DoEvalResult evalResult = vEval.doEval(routine, vecI, uStart, uEnd, vecSubstances, vecJumps, preSmooth, evalOptions, debugOptions);
		
		// Componer el log de resultados
		int numResults = evalResult.getResults().length;
		String cadLog = "";
		for (int i=0; i < numResults; i++) {
			Output output = evalResult.getOutputs()[i];
			// cadLog is not reset per substance, so each result carries the log of all substances
			// up to and including its own. The second result, for example, holds two blocks.
			cadLog += "Substance.name.............: " + output.getSubstanceName() + "\n";
			cadLog += "Curve.name.................: " + iCurve.getName() + "\n";
			cadLog += "BaseLineType...............: " + evalResult.getResults()[i].getBaseLineType() + "\n";
			cadLog += "Base Start Voltage.........: " + output.getBaseStartVoltage() + "\n";
			cadLog += "Base End Voltage...........: " + output.getBaseEndVoltage() + "\n";
			Point vecBaseLinePoints[] = output.getBaseLineFunction();
			if (vecBaseLinePoints.length == 2) {
				cadLog += String.format("BaseLine = (%f,%f) ---> (%f,%f)\n", vecBaseLinePoints[0].getX(), vecBaseLinePoints[0].getY(), vecBaseLinePoints[1].getX(), vecBaseLinePoints[1].getY());
			}
			cadLog += "Peak Area = " + output.getPeakArea() + "\n";
			cadLog += "Peak Height = " + output.getPeakHeight() + "\n";
			cadLog += "Peak Voltage = " + output.getPeakVoltage() + "\n";
			
			// Generar objeto con el resultado de la evaluación para la sustancia i
			vivaEvalResult = new VivaEvalResult(
					output.getSubstanceName(),	// substanceName (key of the map)
					output.getBaseStartVoltage(),
					output.getBaseEndVoltage(),
					output.getPeakVoltage(), 
					output.getPeakArea(),
					output.getPeakHeight(),
					output.getBaseLineFunction()[0],
					output.getBaseLineFunction()[1],
					cadLog);
			
			// Guardar resultado de la evaulación de la sustancia en el mapa
			 mapVivaEvalResults.put(output.getSubstanceName(), vivaEvalResult);
		}
		
		// escribir el log
		Register.getLogger().debug("\n" + cadLog);
		
		// Store the complete evaluation result on the curve object
		iCurve.setEvalResult(evalResult);
		
		return mapVivaEvalResults;
	}
	
	/** 
	 * Evaluate all curves of a determination
	 * @throws BusinessException 
	 */
	public void evaluateAllCurves() throws BusinessException {
		this.calculatesOfSustancesMap.clear();					// First clear all data of unnecesary substances
		
		MainFrame.getInstance().clearResultsPanels();
		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();
		int contCurves = 0;
		
		// evaluate all curves contained on determination
		Iterator<ICurve> iter = curvesServices.getCurvesDetermination();
		while (iter.hasNext()) {
			ICurve curve = iter.next();
			Register.getLogger().debug("evaluateAllCurves() curve ID=" + curve.getID());
			// Curves whose IDs are already in setIdsEvaluatedCurves are skipped. Because the
			// substance data was cleared above, their peak tables are only rebuilt if the ID set
			// was reset first.
			this.evaluateCurve(curve);
			contCurves++;
		}
		
		if (contCurves>0) {
			Determination det = this;
			
			for (Substance substance : det.getDeterminationParameters().getListSubstancesActive()) {
				CalibrationParameters param = det.getCalibrationParameters(substance.getName());
				// lUsed is rebuilt in lCurves order, while lValid and lPeaks were filled in
				// service iteration order. Index i only matches the same curve when both orders
				// agree.
				param.getlUsed().clear();
				
				// Recalculate flag samplePeaks, will be true when the substance contains any peak in sample
				if (!this.calculatesOfSustancesMap.containsKey(substance.getName())) {
					this.createNewSubstanceData(substance.getName());
				}
				SubstanceData substanceData = this.calculatesOfSustancesMap.get(substance.getName());
				substanceData.setSamplePeaks(false);
				
				Map<String, Map<Long, RecalculationParameter>> hashRecalc = det.getHashRecalculationParameters();
				for (ICurve curve : det.getListCurves()) {
					RecalculationParameter recalcParam = hashRecalc.get(substance.getName()).get(curve.getID());
					param.getlUsed().add(recalcParam.isUsed());
					
					// samplePeaks only needs a used sample curve; validity is checked later in
					// getConcentrationData.
					if (curve.getPlayType() == ActionsEnum.PLAYSAMPLE && recalcParam.isUsed()) {
						substanceData.setSamplePeaks(true);
					}
				}
	
				// Realizar llamadas JNI para la calibración
				try {
					this.do_calibration(substance, param);
				} catch (Exception e) {
					substanceData.setValid(false);
					e.printStackTrace();
				}
			}
		}
		// Set even when no curves were evaluated.
		this.recalculated = true;
		MainFrame.getInstance().updateResultsPanel();		
	}
	
	/** 
	 * Evaluate last curve of a determination
	 * @throws BusinessException 
	 */
	public void evaluateLastCurve() throws BusinessException {
		ICurvesServices curvesServices = new ServicesFactoryImpl().getCurvesServices();

		// evaluar la curva iCurve
		ICurve iCurve = curvesServices.getLastAddedCurve();
		evaluateCurve(iCurve);

		List<String> listCurves = curvesServices.getCurveDeterminationIDs();
		Register.getLogger().debug("listCurves: " + listCurves);
		Register.getLogger().debug("");
		
		
		// Realizar llamadas JNI para la calibración
		for (Substance substance : this.getDeterminationParameters().getListSubstancesActive()) {
			CalibrationParameters param = this.getCalibrationParameters(substance.getName());

			try {
				this.do_calibration(substance, param);
			} catch (Exception e) {
				SubstanceData substanceData = this.calculatesOfSustancesMap.get(substance.getName());
				substanceData.setValid(false);
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * Evaluate a concrete curve of a determination
	 * @param curve Curve to evaluate
	 * @throws BusinessException 
	 */
	private void evaluateCurve(ICurve curve) throws BusinessException {
		// this curve has already being evaluated
		if (this.setIdsEvaluatedCurves.contains(curve.getID())) {
			return;
		}

		this.setIdsEvaluatedCurves.add(curve.getID());

			
			// realizar la evaluación de esta curva mediante llamada JNI
			Map<String, VivaEvalResult> mapVivaEvalResult = this.do_eval_get_peak_voltage(curve);

			// Recorrer la lista de sustancias declaradas en la determinación para almacenar los resultados de la curva
			for (Substance substance : this.determinationParameters.getListSubstancesActive()) {
				if (!this.calculatesOfSustancesMap.containsKey(substance.getName()))	{
					this.createNewSubstanceData(substance.getName());
				}
				
				// select SubstanceData of concrete substance
				SubstanceData substanceData = this.calculatesOfSustancesMap.get(substance.getName());
				
				// eliminar peak previo de esta curva
				substanceData.getBaselinesAndPeaksOfCurvesMap().remove(curve.getName());
	
				
				/*************************************************
				 * Add baseline data to table
				 *************************************************/
				// get results
				String substanceName = substance.getName();
				VivaEvalResult vivaEvalResult = mapVivaEvalResult.get(substanceName);
				
				// Add a new peak for the substance with the result
				RecalculationParameter recalcParam = this.getHashRecalculationParameters().get(substance.getName()).get(curve.getID());
				ResultsPeakData peak = new ResultsPeakData(
						recalcParam,
						vivaEvalResult.isValid(),
						vivaEvalResult.isValid() && recalcParam.isUsed(), 
						curve.getID(), curve.getName(), 
						vivaEvalResult.isValid() ? vivaEvalResult.getPeakVoltage() : 0.0,
						vivaEvalResult.isValid() ? vivaEvalResult.getPeakHeight() : 0.0,
						vivaEvalResult.isValid() ? vivaEvalResult.getPeakArea() : 0.0,
						vivaEvalResult.getSubstanceName());
	
				// Actualizar parámetros de calibración CalibrationParameters
				CalibrationParameters calibrationParam = this.getCalibrationParameters(vivaEvalResult.getSubstanceName());				
				// One entry is appended to lValid and lPeaks per evaluated curve and substance,
				// with NaN standing in for an invalid peak so indexes stay aligned with curve
				// order. CalibrationParameters must already exist for the substance;
				// getCalibrationParameters returns null otherwise.
				if (!vivaEvalResult.isValid()) {
					recalcParam.setValid(false);
					calibrationParam.getlValid().add(false);
					calibrationParam.getlPeaks().add(Double.NaN);	// A valor inválido se pone el valor NaN
				} else {
					recalcParam.setValid(true);
					calibrationParam.getlValid().add(true);
					calibrationParam.getlPeaks().add(vivaEvalResult.getPeakHeight());		// A valor válido se guarda el valor real el peak
				}
				
				// Añadir resultados de la baseline
				ResultsBaselineData baseline = new ResultsBaselineData(
						vivaEvalResult.isValid(),
						curve.getName(),
						vivaEvalResult.isValid() ? vivaEvalResult.getBaseStartVoltage() : 0.0,
						vivaEvalResult.isValid() ? vivaEvalResult.getBaseEndVoltage() : 0.0,
						vivaEvalResult.getSubstanceName(),
						recalcParam.isCustomBaseLine(),
						recalcParam.getCustomStartBasePoint(),
						recalcParam.getCustomEndBasePoint(),
						recalcParam);
	
				// Add baseline and peak to table
				substanceData.getBaselinesAndPeaksOfCurvesMap().put(curve.getName(), new BaseLineAndPeak(peak, baseline));
			}				
	}
	
	public List<ICurve> getListCurves() {
		return this.lCurves;
	}
	
	/**
	 * Filtrar las curvas de la lista de curvas solo con las que son muestras
	 * @return
	 */
	public List<ICurve> getListSampleCurves() {
		// realizar un filtro sobre lCurves para dejar solo las que son muestras
		List<ICurve> lCurvesSample = this.getListCurves().stream()
				.filter(p -> p.getPlayType() == ActionsEnum.PLAYSAMPLE)
				.collect(Collectors.toList());
		
		return lCurvesSample;
	}
	
	public List<ICurve> getListRegressionCurves() {
		return this.lRegressionCurves;
	}

	public List<Substance> getListSubstances() {
		return determinationParameters.getListSubstances();
	}

	public CalibrationParameters getCalibrationParameters(String substanceName) {
		return hashCalibrationParameters.get(substanceName);
	}

	/**
	 * Create calibration parameters for a concrete substance, replacing any existing ones.
	 * @param substanceName
	 */
	public void createCalibrationParameters(String substanceName) {
		// Replacing the entry drops any lists already accumulated for the substance.
		CalibrationParameters param = new CalibrationParameters();
		this.hashCalibrationParameters.put(substanceName, param);
	}
	
	/**
	 * Calibration parameters and evaluated curve IDs are kept.
	 */
	public void clearCurves() {
		// borrar las referencias a la colección donde se almacenan las curvas.
		this.lCurves.clear();
		// resetear también el hashRecalculationParameters
		this.hashRecalculationParameters.clear();
	}
	
	/**
	 * Find substance by name on determination.
	 * @param substanceName to find
	 * @return searched Substance
	 */
	public Substance findSubstance(String substanceName) {
		// Searchs substance on Determination
		return this.getDeterminationParameters().findSubstance(substanceName);
	}
	
	/**
	 * Do JNI call to perform calibration & return results
	 * @param substance Actual substance on calibration process
	 * @param param Calibrations parameters
	 * @return Formated results
	 * @throws BusinessException 
	 */
	public String do_calibration(Substance substance, CalibrationParameters param) throws BusinessException {
		String cad;
		
		// Runs only while lVadd is empty, so at most once per CalibrationParameters. lVadd and
		// lCadd get one zero per existing lValid entry, then all five lists get one extra unused
		// slot. Example: 3 evaluated curves leave lValid at 3, so lVadd and lCadd get 3 zeros and
		// every list ends at 4.
		if (param.getlVadd().size() == 0) {
			// Sin datos de adición: rellenar con ceros y añadir una entrada no usada
			int sizeOrig = param.getlValid().size();
			for (int i=0; i<sizeOrig; i++) {
				param.getlVadd().add(0.0);
				param.getlCadd().add(0.0);
			}
			param.getlValid().add(false);
			param.getlUsed().add(false);
			param.getlPeaks().add(0.0);
			
			param.getlCadd().add(0.0);
			param.getlVadd().add(0.0);
		}
		
		// Regression panels are looked up by "RG-" plus the substance name.
		MultipleGraphicChartPanel regressionsPanel = MainFrame.getInstance().getRegressionsPanel("RG-" + substance.getName());
		SubstanceData substanceData = null;
		
		try {
			int SIZE = param.getlVadd().size();

			// create arrays for invoke method
			boolean[] used = new boolean[SIZE];
			double[] Ig = new double[SIZE];
			double[] cadd = new double[SIZE];
			double[] vadd = new double[SIZE];

			for (int i = 0; i < SIZE; i++) {
				if (param.getlUsed().size() >= SIZE) {
					break;
				}
				param.getlUsed().add(true);
			}
			
			
			if (param.getlValid().size() > param.getlUsed().size()) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), PersistenceUtils.getInstance().getMessages().getString("internalerror"), PersistenceUtils.getInstance().getMessages().getString("error"), JOptionPane.ERROR_MESSAGE);
			}
			
			// Create Calculate objects for store calculates information
			if (!this.calculatesOfSustancesMap.containsKey(substance.getName())) {
				this.createNewSubstanceData(substance.getName());
			}
			
			// Datos de cálculo de esta sustancia
			substanceData = this.calculatesOfSustancesMap.get(substance.getName());
			
			// generate params for call to JNI

			for (int i = 0; i < param.getlValid().size(); i++) {
				used[i] = param.getlValid().get(i) ? param.getlUsed().get(i) : false;
				Ig[i] = param.getlPeaks().get(i);
				cadd[i] = param.getlCadd().get(i);
				vadd[i] = param.getlVadd().get(i);
			}

			int NUM_BLANKS_RAW = this.determinationParameters.getActionsParam().getBlankReplicationsRAW();
			
			// Without blank value correction, the first getBlankReplications entries are forced
			// out of the regression.
			if (this.determinationParameters.getActionsParam().isBlankEnabled() && !this.determinationParameters.isBlankValueCorrection()) {
				for (int i=0; i<this.determinationParameters.getActionsParam().getBlankReplications();i++) {
					used[i] = false;
				}
			}
			
			// create the vector "used" and "ExtraParams"
			boolean useweights = true;
			// Sets the low 19 option bits: (1 << 19) - 1 = 524287 = 0x7FFFF.
			int opts = (1 << 19) - 1;

			double vsmpl = param.getVsmpl() / 1000.0;
			VACalibrationJNI vaCal = new VACalibrationJNI();
			StandardAdditionResult result = vaCal.standardAdditionMultipleConcentrations(used, Ig, param.getNumBlanks(), cadd, vadd, vsmpl, useweights, opts);

			// ----------------------------------------------------------------------------------------------
			// Formated message and put on result table
			// ----------------------------------------------------------------------------------------------

			cad = "";

			// Formated results
			cad += "Concentration\n";
			cad += "--------------------------\n";

			double cm = result.getRes();
			double sd = result.getStd().getValue();
			double vSample = param.getVsmpl() / 1000d;
			double vm = param.getSampleVolume() / 1000d;
			
			// Rescales the calibration result by the volume ratio. Example: cm = 2.0, vsmpl = 10,
			// sampleVolume = 20 gives 2.0 * 0.01 / 0.02 = 1.0. A zero sample volume yields an
			// infinite value, not NaN.
			double concentration = cm * vSample / vm;
			
			double standardDeviation = sd * vSample / vm;
			// Example: sd scaled to 0.05 with concentration 1.0 gives RSD 5.00. A zero
			// concentration gives NaN or infinity.
			double rsd = standardDeviation / concentration * 100.0;
			
			// Obtain SubstanceConcentration units
			ConcentrationUnits units1;
			MassType massType = substance.getConcentrationUnits().getMassType();
			
			// Only GRAM and MOL are handled. Any other mass type throws, the outer catch rethrows
			// it, and the callers then mark the substance invalid.
			switch (massType) {
				case GRAM:
					units1 = ConcentrationUnits.g_L;
					break;

				case MOL:
					units1 = ConcentrationUnits.mol_L;
					break;

				default:
					throw new RuntimeException(PersistenceUtils.getInstance().getMessages().getString("incorrectmasstype"));
			}
			
			// Create Value and convert to Results Units
			ConcentrationValue valueConcentration1 = new ConcentrationValue(units1,concentration);
			ConcentrationValue valueConcentration2 = valueConcentration1.convertUnits(substance.getResultsUnits());

			ConcentrationValue valueAsd1 = new ConcentrationValue(units1,standardDeviation);
			ConcentrationValue valueAsd2 = valueAsd1.convertUnits(substance.getResultsUnits());

			// ---- CONCENTRATION ----
			cad += String.format("Concentration = %.3f %s\n", valueConcentration2.getValue(), valueConcentration2.getUnits().getName());
			// ---- ASD ----
			cad += String.format("ASD = %.3f %s\n", valueAsd2.getValue(), valueAsd2.getUnits().getName());
			cad += String.format("RSD = %.2f ", rsd) + "% \n";
			
			substanceData.setName(substance.getName());
			// The sign is taken after unit conversion. getConcentrationData shows n/a for negative
			// results.
			substanceData.setConcentrationNegative(valueConcentration2.getValue() < 0 ? true : false);

			// ---- CONCENTRATION ----
			if (valueConcentration2.getValue() != 0 && !Double.isNaN(valueConcentration2.getValue()))
				substanceData.setConcentration(String.format("%.3f %s", valueConcentration2.getValue(), valueConcentration2.getUnits().getName()));
			else
				substanceData.setConcentration(PersistenceUtils.getInstance().getMessages().getString("na"));
			// ---- ASD ----
			if (valueAsd2.getValue() != 0 && !Double.isNaN(valueAsd2.getValue()))
				substanceData.setASD(String.format("%.3f %s", valueAsd2.getValue(), valueAsd2.getUnits().getName()));
			else
				substanceData.setASD(PersistenceUtils.getInstance().getMessages().getString("na"));
			// ---- RSD ----
			if (rsd != 0 && !Double.isNaN(rsd))
				substanceData.setRSD(String.format("%.2f ", rsd) + "%");
			else
				substanceData.setRSD(PersistenceUtils.getInstance().getMessages().getString("na"));
			
			
			cad += "\n";
			cad += "Regression data\n";
			cad += "--------------------------\n";
			
			double fitCurveCoef0 = 0, fitCurveCoef1 = 0;
			char cSignum;
			
			// Funcion de ecuacion de regresion del tipo y=mx+c. Valores: F(0)=c,F(1)=m
			try {
				// fung[0] is the intercept and fung[1] the slope. They are printed scaled by 1e-06
				// with the sign split out, so a slope of 2.0e6 prints as 2.000e+00.
				fitCurveCoef0 = result.getFung()[0];
				fitCurveCoef1 = result.getFung()[1];
				cSignum = Math.signum(fitCurveCoef0) == -1 ? '-' : '+';
	
				cad += String.format("Function: y = %.3e*x %c %.3e\n", fitCurveCoef1 * 1e-06, cSignum, Math.abs(fitCurveCoef0 * 1e-06));
				substanceData.setFunction(String.format("y = %.3e*x %c %.3e", fitCurveCoef1 * 1e-06, cSignum, Math.abs(fitCurveCoef0 * 1e-06)));
	
				// A fung shorter than 4 throws here and appends "No coef.vector" even after the
				// linear function was already written. Coefficients not reached stay 0.
				double fitCurveCoef2 = result.getFung()[2];
				double fitCurveCoef3 = result.getFung()[3];
	
				// Coef x^2
				if (fitCurveCoef2 != 0)
					cad += String.format("Function: Coefficient x^2: %.3e\n", fitCurveCoef2);
	
				// Coef x^3
				if (fitCurveCoef3 != 0)
					cad += String.format("Function: Coefficient x^3: %.3e\n", fitCurveCoef3);
			} catch (Exception e) {
				cad += "No coef.vector\n";
			}
			
			// R2
			cad += String.format("Coefficient R-squared = " + String.format("%.5f", result.getR2().getValue()) + "\n");
			if (result.getR2().getValue() != 0 && !Double.isNaN(result.getR2().getValue()))
				substanceData.setR2Coefficient(String.format(String.format("%.5f", (result.getR2().getValue()))));
			else
				substanceData.setR2Coefficient(PersistenceUtils.getInstance().getMessages().getString("na"));
				

			// BLANK CORRECTION (RAW data)
			double mediaBlank = 0d;
			if (this.determinationParameters.getActionsParam().isBlankEnabled() && this.determinationParameters.isBlankValueCorrection()) {
				
				cad += "\n\n";
				double sumaBlankValues = 0d;		// Total sum of all marked Ig values
				
				// Capped at lValid.size() so the loop cannot index past the lists. The mean covers
				// only used, non-NaN blank peaks, and is 0 (shown as n/a) when none qualify.
				int numBlanks = Math.min(param.getNumBlanks(), param.getlValid().size());
				
				int contUsedBlanks = 0;
				for (int i = 0; i < numBlanks; i++) {
					if (param.getlUsed().get(i) && !Double.isNaN(Ig[i])) {
						contUsedBlanks++;
						sumaBlankValues += Ig[i];
					}
				}

				if (contUsedBlanks == 0) {
					mediaBlank = 0d;
				} else {
					mediaBlank = sumaBlankValues / contUsedBlanks;
				}
				
				cad += "Average Blank Values = " + String.format("%.5f", mediaBlank) + " \u03bcA\n";

				if (mediaBlank != 0 && !Double.isNaN(mediaBlank))
					substanceData.setAverageBlankValues(String.format("%.5f", mediaBlank));
				else
					substanceData.setAverageBlankValues(PersistenceUtils.getInstance().getMessages().getString("na"));
			} 

			ArrayList<Double> lConcValues = result.getConcValues();

			cad += "\n----------------------------------------------------\n\n";

			// Graphic chart
			ITechnic technic = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.LSV);
			ICurve peaksCurve = new CurveImpl(GeneratorIdCurve.getNewId(), technic, 0);
			peaksCurve.setName("peaks-" + substance.getName());
			peaksCurve.setColor(Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue());
			CalibrationParameters calibrationParam = this.hashCalibrationParameters.get(substance.getName());

			// Min and max values
			double maxCurrent = Double.NEGATIVE_INFINITY;
			double minCurrent = Double.POSITIVE_INFINITY;
			double maxConcentration = Double.NEGATIVE_INFINITY;
			double minConcentration = Double.POSITIVE_INFINITY;
			
			// Taken from the action parameters, not from param.getNumBlanks(). lConcValues is
			// indexed from the first entry after these blanks and must hold lValid.size() -
			// NUM_BLANKS values.
			int NUM_BLANKS = this.determinationParameters.getActionsParam().getBlankReplications();
			// los BLANKS no tienen concentración asociada, se empieza tras ellos
			for (int i = NUM_BLANKS; i < param.getlValid().size(); i++) {

				double dPeakConcentration = lConcValues.get(i - NUM_BLANKS);
				double dPeakCurrent = calibrationParam.getlPeaks().get(i);
				
				// al pico se le resta el valor medio de los blanks
				if (calibrationParam.getlUsed().get(i)) {
					// The x-axis uses concentration times 1e6 and the y-axis uses peak minus blank
					// mean (0 without correction). Only used entries are plotted, but the min/max
					// below include unused ones.
					peaksCurve.addPoint((float)0.0, (float) (dPeakConcentration * SCALE_MULTIPLIER), (float) dPeakCurrent - (float) mediaBlank, (float)0.0, (float)0.0);
				}
				
				// Calcular los mínimos y máximos
				maxCurrent =  dPeakCurrent > maxCurrent  ? dPeakCurrent : maxCurrent;
				minCurrent =  dPeakCurrent < minCurrent  ? dPeakCurrent : minCurrent;
				maxConcentration =  dPeakConcentration > maxConcentration ? dPeakConcentration : maxConcentration;
				// The regression line always starts at -|cm|, so it reaches back to the
				// extrapolated sample concentration. If no non-blank entries exist, both ends stay
				// infinite.
				minConcentration = -Math.abs(cm);
			}
			
			peaksCurve.setType(TypeGraphicCurveEnum.TEC);
		
			// Generate regression & peaks objects to draw
			if (MainFrame.getInstance().isShowRawData()) {
				this.removeSubstanceData(substance.getName());
				
				// Crear el objeto para almacenar los datos para este cálculo
				substanceData = this.createNewSubstanceData(substance.getName()); 
			}
				
			// Recta de regresión
			ICurve regressionCurve = new CurveImpl(GeneratorIdCurve.getNewId(), technic, 0);
			regressionCurve.setName(substance.getName());
			regressionCurve.setColor(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue());

			double x1 = minConcentration * SCALE_MULTIPLIER;		// Concentración x1 y su correspondiente valor en la recta de regresión
			// The slope is divided by the same factor the x-axis was multiplied by, so y = fung[1]
			// * concentration + fung[0]. Example: 2e-6 becomes x = 2.0 and y = fung[1] * 2e-6 +
			// fung[0].
			double y1 = (fitCurveCoef1 / SCALE_MULTIPLIER) * x1 + fitCurveCoef0;

			double x2 = maxConcentration * SCALE_MULTIPLIER;
		    double y2 = (fitCurveCoef1 / SCALE_MULTIPLIER) * x2 + fitCurveCoef0;
		    
		    if (result.getFung().length > 0) {
		    	regressionsPanel.setMinConcentration(y1);
		    	regressionCurve.addPoint((float)0.0, (float) x1, (float)y1, (float)0.0, (float)0.0);
	    		regressionCurve.addPoint((float)0.0, (float) x2, (float)y2, (float)0.0, (float)0.0);
		    }
		    
		    // volcar datos en el panel de regresión
			regressionsPanel.setRegressionData(regressionCurve, peaksCurve);
			regressionsPanel.setTitle(null);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// grava la imagen del chart al objeto SubstanceData
			try {
 				BufferedImage bufferedImage = regressionsPanel.getChartPanel().getChart().createBufferedImage(800, 600);
 				substanceData.setRegressionImage(bufferedImage, 0.5f);
 				Register.getLogger().debug("");
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		return cad;
	}
	
	/** 
	 * Clear information to search substance. Remove key and value.
	 * 
	 */
	public void clearHashCalibrationParameters() {
		this.hashCalibrationParameters.clear();
	}
	
	/**
	 * @return the hashRecalculationParameters
	 */
	public Map<String, Map<Long, RecalculationParameter>> getHashRecalculationParameters() {
		return hashRecalculationParameters;
	}
	
	/**
	 * @param hashRecalculationParameters the hashRecalculationParameters to set
	 */
	public void setHashRecalculationParameters(Map<String, Map<Long, RecalculationParameter>> hashRecalculationParameters) {
		this.hashRecalculationParameters = hashRecalculationParameters;
	}
	
	/** 
	 * Clear information to search recalculation parameters. Remove key and value.
	 * 
	 */
	public void clearHashRecalculationParameters() {
		this.hashRecalculationParameters.clear();
	}
	
	/**
	 * Method to put a StandardAdditionResult to string
	 * @param result
	 * @return
	 */
	public String debugToStringStandardAdditionResult(StandardAdditionResult result) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("res..............: " + result.getRes() + "\n");
		sb.append("std..............: " + result.getStd() + "\n");
		sb.append("R2...............: " + result.getR2() + "\n");
		sb.append("ConcValues.......: " + result.getConcValues() + "\n");
		sb.append("fung.............: ");
		for (double dValue : result.getFung())
			sb.append(dValue + " ");
		sb.append("\n");
		
		return sb.toString();
	}

	/**
	 * To string method of complete hashCalibrationParameters
	 * @return
	 */
	public String debugToStringHashCalibrationParameters() {
		StringBuffer sb = new StringBuffer();
		
		for (String sKey : this.hashCalibrationParameters.keySet()) {
			CalibrationParameters calibrationParam = this.hashCalibrationParameters.get(sKey);
			
			sb.append("+ Substance = " + sKey + "\n");
			sb.append("vsmpl:           " + calibrationParam.getVsmpl() + "\n");
			sb.append("sampleVolume:    " + calibrationParam.getSampleVolume() + "\n");
			sb.append("numBlanks:       " + calibrationParam.getNumBlanks() + "\n");
			sb.append("lValid:          " + calibrationParam.getlValid() + "\n");
			sb.append("lUsed:           " + calibrationParam.getlUsed() + "\n");
			sb.append("lPeaks:          " + calibrationParam.getlPeaks() + "\n");
			sb.append("lCadd:           " + calibrationParam.getlCadd() + "\n");
			sb.append("lVadd:           " + calibrationParam.getlVadd() + "\n");
			sb.append("\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * @return the calculatesOfSustancesMap
	 */
	public Map<String, SubstanceData> getCalculatesOfSustancesMap() {
		return calculatesOfSustancesMap;
	}

	/**
	 * Crea los parametros de recalculo que falten para cada curva y sustancia de la determinacion.
	 */
	public void rebuildHashRecalculationParameters() {
		for (ICurve iCurve : this.getListCurves()) {
			for (Substance substance : this.getDeterminationParameters().getListSubstances()) {
				
				if (this.getHashRecalculationParameters().get(substance.getName())==null) {
					// crear la entrada para el substanceName
					this.getHashRecalculationParameters().put(substance.getName(), new HashMap<Long, RecalculationParameter>());
				}
				
				// Ahora busco la entrada para este id de la sustancia en cuestion
				Map<Long, RecalculationParameter> hash = this.getHashRecalculationParameters().get(substance.getName());
				RecalculationParameter recalcParam = hash.get(iCurve.getID());
				
				if (recalcParam == null) {
					recalcParam = new RecalculationParameter(
							substance.getName(),
							true,
							true,
							false,
							0.0,
							0.0,
							false,
							0.0,
							0.0);
					recalcParam.setCurveId(iCurve.getID());
					hash.put(iCurve.getID(), recalcParam);
				}					
			}
		}
	}

	private SubstanceData createNewSubstanceData(String substanceName) {
		SubstanceData s = new SubstanceData();
		s.setName(substanceName);
		this.calculatesOfSustancesMap.put(substanceName, s);
		return s;
	}
	
	private void removeSubstanceData(String substanceName) {
		this.calculatesOfSustancesMap.remove(substanceName);
	}

	/**
	 * Clear the set of IDs of already evaluated curves.
	 */
	public void resetIdsSetEvaluatedCurves() {
		this.setIdsEvaluatedCurves.clear();
	}

	// Comprueba si alguna curva de muestra tiene un pico válido y usado para esta sustancia
	private boolean isAnyValidUsedSampleCurve(Substance substance) {
		Determination det = this;
		Map<String, SubstanceData> calculatesMap = det.getCalculatesOfSustancesMap();
		SubstanceData substanceData = calculatesMap.get(substance.getName());
		
		List<String> lCurveSampleNames = det.getListSampleCurves().stream()
				.map(p -> p.getName())
				.collect(Collectors.toList());
		
		Map<String, BaseLineAndPeak> mapBaseLinePeaks = substanceData.getBaselinesAndPeaksOfCurvesMap();
		
		for (String sCurveName : lCurveSampleNames) {
			// Every sample curve must have been evaluated for this substance, or get returns null
			// and this throws.
			ResultsPeakData peak = mapBaseLinePeaks.get(sCurveName).getPeak();
			if (peak.isValid() && peak.isUsed()) {
				return true;
			}
		}
		
		return false;
	}
	
	public ConcentrationData getConcentrationData(Substance substance) {
		final String MESSAGE_NA = PersistenceUtils.getInstance().getMessages().getString("na");
		
		// Para esta sustancia (SubstanceData) en current determination
		Determination det = this;
		Map<String, SubstanceData> calculatesMap = det.getCalculatesOfSustancesMap();
		SubstanceData substanceData = calculatesMap.get(substance.getName());
		
		// A record without sample peaks, such as the one the calibration leaves while raw data
		// is shown, has no peaks to look through.
		boolean anyValidUsedSampleCurve = substanceData.getSamplePeaks() && isAnyValidUsedSampleCurve(substance);
		
		ConcentrationData concData = new ConcentrationData();
		// A failed calibration takes precedence over every other state.
		if (!substanceData.isValid()) {
			// Mirar si ha habido error en la llamada
			concData.setConcentration(MESSAGE_NA);
			concData.setASD(MESSAGE_NA);
			concData.setRSD(MESSAGE_NA);
		} else if (substanceData.getSamplePeaks() && anyValidUsedSampleCurve) {
			if (substanceData.getConcentrationNegative()) {
				concData.setNegativeConcentration(true);
				
				concData.setConcentration(MESSAGE_NA);
				concData.setASD(MESSAGE_NA);
				concData.setRSD(MESSAGE_NA);
			} else {
				concData.setConcentration(substanceData.getConcentration());
				concData.setASD(substanceData.getASD());
				concData.setRSD(substanceData.getRSD());
			}
			
		} else {
			// Esta sustancia no tiene curvas muestra, o tiene pero no hay ninguna válida-used
			if (!MainFrame.getInstance().isShowRawData()) {
				concData.setNoSamplePeaksEvaluated(true);
			}				

			// no calcular
			concData.setConcentration(MESSAGE_NA);
			concData.setASD(MESSAGE_NA);
			concData.setRSD(MESSAGE_NA);
		}
		
		return concData;
	}
	
}
