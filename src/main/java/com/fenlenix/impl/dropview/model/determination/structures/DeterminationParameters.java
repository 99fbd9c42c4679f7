package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.StirrerScriptAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Determination parameters.
 *
 */
public class DeterminationParameters {

	
	private String sensor;
	private String sample;
	private String userName;
	private String instrument;
	private String dateTime;
	private String dateTimeModified;
	private String remarks;
	private String softwareVersion;
	private String methodName;
	
	private boolean mainProgramCreated;

	private boolean generateReport;
	
	private EnumCalibrationMethod calibrationMethod;
	private EnumDeterminationMode determinationMode;
	private int smooth;
	private boolean blankValueCorrection;
	private int stirrerSpeedValue;

	private List<Substance> lSubstances;
	private List<AbstractScriptAction> listActions;

	private DeterminationCvParameters cvParam;
	private DeterminationSweepParameters sweepParam;
	private DeterminationActionsParameters actionsParam;
	
	/**
	 * Five flags in a fresh object (see init); clone() copies the array rather than sharing it.
	 */
	private boolean [] reportConfiguration;
	
	/**
	 * Not set by init(), so it stays false unless set; clone() copies it, but the original
	 * comparison ignores it.
	 */
	private boolean original;
	
	/**
	 * Instantiates a new determination parameters.
	 */
	public DeterminationParameters() {
		init();
	}

	/**
	 * Initializes the default values.
	 */
	public void init() {
		this.sensor = "-";
		this.sample = "-";
		this.userName = "-";
		this.instrument = "-";
		this.softwareVersion = "-";
		this.dateTime = "-";
		this.dateTimeModified = "-";
		this.remarks = "";
		this.methodName = "-";
		
		this.mainProgramCreated = false;

		this.generateReport = false;
		
		this.calibrationMethod = EnumCalibrationMethod.STANDARD_ADDITION;
		
		this.determinationMode = EnumDeterminationMode.SWV;
		
		this.smooth = 1;
		
		// Uses the fourth entry of VEC_SPEEDS, so that array must hold at least four speeds.
		this.stirrerSpeedValue = StirrerScriptAction.VEC_SPEEDS[3];
		
		this.cvParam = new DeterminationCvParameters();
		
		this.sweepParam = new DeterminationSweepParameters();
		
		this.lSubstances = new ArrayList<>();
		
	
		// Must follow the creation of lSubstances: the actions parameters are built from this same
		// list instance, not from a copy.
		this.actionsParam = new DeterminationActionsParameters(lSubstances);
	

		
		this.listActions = new ArrayList<>();
		
		
		// Five report flags, all on by default; setReportConfiguration stores whatever array it is
		// given, so other lengths can replace this one.
		this.reportConfiguration=new boolean[5];
		Arrays.fill(this.reportConfiguration, true);

		
	}

	@Override
	public DeterminationParameters clone() {
		DeterminationParameters clon=new DeterminationParameters();
		
		clon.sample=this.sample;
		clon.sensor=this.sensor;
		clon.userName = this.userName;
		clon.instrument = this.instrument;
		clon.dateTime = this.dateTime;
		clon.dateTimeModified = this.dateTimeModified;
		clon.original=this.original;
		clon.remarks = this.remarks;
		clon.softwareVersion = this.softwareVersion;
		clon.methodName = this.methodName;
		
		clon.mainProgramCreated = this.mainProgramCreated;
		clon.generateReport = this.generateReport;
		// Copies the array so that toggling report sections on the clone leaves this object's
		// flags untouched.
		clon.reportConfiguration= Arrays.copyOf(this.reportConfiguration, this.reportConfiguration.length);
		clon.calibrationMethod = this.calibrationMethod;
		clon.determinationMode = this.determinationMode;
		clon.smooth = this.smooth;	
		clon.stirrerSpeedValue = this.stirrerSpeedValue;
		// Substances are cloned one by one, so the copy's list holds new Substance objects in the
		// same order.
		clon.lSubstances = new ArrayList<>();
		for (Substance substance : this.lSubstances)
			clon.lSubstances.add(substance.clone());

		
		clon.cvParam = cvParam.clone();
		clon.sweepParam = sweepParam.clone();
		
		//Assign temporary list of substances to ensure actionsParam to clone contains new substance instead old one
		if(this.actionsParam.getListSubstances()==null)
			actionsParam.setListSubstances(this.lSubstances);
		
		// Must run after the substances are cloned above, because clon.lSubstances has to be
		// filled before the actions clone receives it.
		clon.actionsParam = actionsParam.clone(clon.lSubstances);
		
		clon.blankValueCorrection = this.blankValueCorrection;
		clon.listActions = new ArrayList<>(this.listActions);
		
		return clon;
	}

	

	/**
	 * Gets the software version.
	 *
	 * @return the software version
	 */
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	/**
	 * Sets the software version.
	 *
	 * @param softwareVersion the new software version
	 */
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	/**
	 * Gets the sensor.
	 *
	 * @return the sensor
	 */
	public String getSensor() {
		return sensor;
	}

	/**
	 * Sets the sensor.
	 *
	 * @param sensor the new sensor
	 */
	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

	/**
	 * Gets the sample.
	 *
	 * @return the sample
	 */
	public String getSample() {
		return sample;
	}

	/**
	 * Gets the determination mode.
	 *
	 * @return the determination mode
	 */
	public EnumDeterminationMode getDeterminationMode() {
		return determinationMode;
	}

	/**
	 * Sets the determination mode.
	 *
	 * @param determinationMode the new determination mode
	 */
	public void setDeterminationMode(EnumDeterminationMode determinationMode) {
		this.determinationMode = determinationMode;
	}

	/**
	 * Gets the list substances.
	 *
	 * @return the list substances
	 */
	public List<Substance> getListSubstances() {
		// Returns the live list, so callers that modify it change this object's substances
		// directly.
		return lSubstances;
	}
	
	/**
	 * Gets list of active substances.
	 *
	 * @return list of active substances
	 */
	public List<Substance> getListSubstancesActive() {
		// Builds a new list on every call; adding to or removing from it does not affect
		// lSubstances. Returns an empty list when no substance is active.
		return lSubstances.stream().filter(p -> p.isActive()).collect(Collectors.toList());
	}

	/**
	 * Sets l substances.
	 *
	 * @param lSubstances the new l substances
	 */
	public void setlSubstances(List<Substance> lSubstances) {
		// Replaces only this object's reference; the actions parameters were built from the
		// earlier list.
		this.lSubstances = lSubstances;
	}

	/**
	 * Sets the sample.
	 *
	 * @param infoSample the new sample
	 */
	public void setSample(String infoSample) {
		this.sample = infoSample;
	}

	
	/**
	 * Gets the smooth.
	 *
	 * @return the smooth
	 */
	public int getSmooth() {
		return smooth;
	}

	/**
	 * Sets the smooth.
	 *
	 * @param smooth the new smooth
	 */
	public void setSmooth(int smooth) {
		this.smooth = smooth;
	}

	
	/**
	 * Gets the stirrer speed value.
	 *
	 * @return the stirrer speed value
	 */
	public int getStirrerSpeedValue() {
		return stirrerSpeedValue;
	}

	/**
	 * Sets the stirrer speed value.
	 *
	 * @param stirrerSpeedValue the new stirrer speed value
	 */
	public void setStirrerSpeedValue(int stirrerSpeedValue) {
		this.stirrerSpeedValue = stirrerSpeedValue;
	}

	/**
	 * Gets the cv param.
	 *
	 * @return the cv param
	 */
	public DeterminationCvParameters getCvParam() {
		return cvParam;
	}

	/**
	 * Sets the cv param.
	 *
	 * @param cvParam the new cv param
	 */
	public void setCvParam(DeterminationCvParameters cvParam) {
		this.cvParam = cvParam;
	}

	/**
	 * Gets the sweep param.
	 *
	 * @return the sweep param
	 */
	public DeterminationSweepParameters getSweepParam() {
		return sweepParam;
	}

	/**
	 * Sets the swv param.
	 *
	 * @param swvParam the new sweep param
	 */
	public void setSwvParam(DeterminationSweepParameters swvParam) {
		this.sweepParam = swvParam;
	}

	

	/**
	 * Gets the actions param.
	 *
	 * @return the actions param
	 */
	public DeterminationActionsParameters getActionsParam() {
		return actionsParam;
	}

	/**
	 * Sets the actions param.
	 *
	 * @param actionsParam the new actions param
	 */
	public void setActionsParam(DeterminationActionsParameters actionsParam) {
		this.actionsParam = actionsParam;
	}

	 

	/**
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the user name.
	 *
	 * @param userName the new user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Gets the instrument.
	 *
	 * @return the instrument
	 */
	public String getInstrument() {
		return instrument;
	}

	/**
	 * Sets the instrument.
	 *
	 * @param instrument the new instrument
	 */
	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}

	/**
	 * Gets the date time.
	 *
	 * @return the date time
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * Sets the date time.
	 *
	 * @param dateTime the new date time
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * Gets the date time modified.
	 *
	 * @return the date time modified
	 */
	public String getDateTimeModified() {
		return dateTimeModified;
	}

	/**
	 * Sets the date time modified.
	 *
	 * @param dateTimeModified the new date time modified
	 */
	public void setDateTimeModified(String dateTimeModified) {
		this.dateTimeModified = dateTimeModified;
	}

	/**
	 * Gets the remarks.
	 *
	 * @return the remarks
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * Sets the remarks.
	 *
	 * @param remarks the new remarks
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Checks if is generate report.
	 *
	 * @return true, if is generate report
	 */
	public boolean isGenerateReport() {
		return generateReport;
	}

	/**
	 * Sets the generate report.
	 *
	 * @param generateReport the new generate report
	 */
	public void setGenerateReport(boolean generateReport) {
		this.generateReport = generateReport;
	}

	/**
	 * Gets the report configuration.
	 *
	 * @return the report configuration
	 */
	public boolean[] getReportConfiguration() {
		return reportConfiguration;
	}

	/**
	 * Sets the report configuration.
	 *
	 * @param reportConfiguration the new report configuration
	 */
	public void setReportConfiguration(boolean[] reportConfiguration) {
		this.reportConfiguration = reportConfiguration;
	}

	

	/**
	 * Gets the calibration method.
	 *
	 * @return the calibration method
	 */
	public EnumCalibrationMethod getCalibrationMethod() {
		return calibrationMethod;
	}

	/**
	 * Sets the calibration method.
	 *
	 * @param calibrationMethod the new calibration method
	 */
	public void setCalibrationMethod(EnumCalibrationMethod calibrationMethod) {
		this.calibrationMethod = calibrationMethod;
	}

	/**
	 * The text lists every field, including listActions and original, so it is fuller than the set
	 * of fields that the comparison checks.
	 */
	@Override
	public String toString() {
		return "DeterminationParameters [sensor=" + sensor + ", sample=" + sample + ", userName=" + userName
				+ ", instrument=" + instrument + ", dateTime=" + dateTime + ", dateTimeModified=" + dateTimeModified
				+ ", remarks=" + remarks + ", softwareVersion=" + softwareVersion + ", methodName=" + methodName
				+ ", mainProgramCreated=" + mainProgramCreated + ", generateReport=" + generateReport
				+ ", calibrationMethod=" + calibrationMethod + ", determinationMode=" + determinationMode + ", smooth="
				+ smooth + ", blankValueCorrection=" + blankValueCorrection + ", stirrerSpeedValue=" + stirrerSpeedValue
				+ ", lSubstances=" + lSubstances + ", listActions=" + listActions + ", cvParam=" + cvParam
				+ ", sweepParam=" + sweepParam + ", actionsParam=" + actionsParam + ", reportConfiguration="
				+ Arrays.toString(reportConfiguration) + ", original=" + original + "]";
	}
	
	/**
	 * Clones the given list of substances.
	 *
	 * @param l the l
	 * @return the list
	 */
	public static List<Substance> cloneListSubstances(List<Substance> l){
		final List<Substance> lCopia = new ArrayList<>();
		for (Substance elem : l) {
			Substance sub=elem.clone();
			lCopia.add(sub);
		}
		return lCopia;
	}
	
	/**
	 * Gets the index of substance.
	 *
	 * @param sub the sub
	 * @return the index of substance
	 */
	public int getIndexOfSubstance(Substance sub) {
		// Matches by Substance.equals and returns -1 when the substance is absent.
		return lSubstances.indexOf(sub);
	}

	/**
	 * Checks if is blank value correction.
	 *
	 * @return true, if is blank value correction
	 */
	public boolean isBlankValueCorrection() {
		return blankValueCorrection;
	}
	
	/**
	 * Sets the blank value correction.
	 *
	 * @param blankValue the new blank value correction
	 */
	public void setBlankValueCorrection(boolean blankValue) {
		this.blankValueCorrection=blankValue;
	}

	/**
	 * Gets the method name.
	 *
	 * @return the method name
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Sets the method name.
	 *
	 * @param methodName the new method name
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * Checks if is main program created.
	 *
	 * @return true, if is main program created
	 */
	public boolean isMainProgramCreated() {
		return mainProgramCreated;
	}

	/**
	 * Sets the main program created.
	 *
	 * @param mainProgramCreated the new main program created
	 */
	public void setMainProgramCreated(boolean mainProgramCreated) {
		this.mainProgramCreated = mainProgramCreated;
	}

	/**
	 * Gets the list actions.
	 *
	 * @return the list actions
	 */
	public List<AbstractScriptAction> getListActions() {
		return listActions;
	}
	
	/**
	 * Adds the action.
	 *
	 * @param action the action
	 */
	public void addAction(AbstractScriptAction action) {
		this.listActions.add(action);
	}
	
	/**
	 * Find substance.
	 *
	 * @param substanceName the substance name
	 * @return the substance
	 */
	public Substance findSubstance(String substanceName) {
		// Returns the first substance whose name matches. A null name passed in never matches, so
		// the method returns null, but a substance in the list with a null name throws.
		Iterator<Substance> iterator = lSubstances.iterator();
		while (iterator.hasNext()) {
			Substance substance = iterator.next();
			if(substance.getName().equals(substanceName))
				return substance; 
		}
		return null; // Not found
	}

	/**
	 * Checks if the curves are cathodic (sweep end potential below start potential).
	 *
	 * @return true, if the curves are cathodic
	 */
	public boolean isCathodicCurves() {
		// Equal start and end potentials give false, so a flat sweep counts as not cathodic.
		if (getSweepParam().getEndPotential() < getSweepParam().getStartPotential()) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the original.
	 *
	 * @return the original
	 */
	public boolean isOriginal() {
		return original;
	}

	/**
	 * Sets the original.
	 *
	 * @param original the new original
	 */
	public void setOriginal(boolean original) {
		this.original = original;
	}

	/**
	 * Compare determination paramteres.
	 *
	 * @param detp1 the det Parameters 1
	 * @param detp2 the det Parameters 2
	 * @return true, if successful
	 */
	public static boolean compareDeterminationParamteresOriginal(DeterminationParameters detp1, DeterminationParameters detp2) {
		// Identity and bookkeeping fields (instrument, dates, software version, method name,
		// report settings, original, action list) are not compared. String fields of detp1 must be
		// non-null, because equals is called on them.
		boolean eval=true;

		// Each check is joined with &&, so once one differs the remaining getters are never
		// called.
		eval = eval && detp1.sample.equals(detp2.sample);
		eval = eval && detp1.userName.equals(detp2.userName);
		eval = eval && detp1.sensor.equals(detp2.sensor);
		eval = eval && detp1.remarks.equals(detp2.remarks);
		eval = eval && detp1.mainProgramCreated == detp2.mainProgramCreated;
		eval = eval && detp1.blankValueCorrection == detp2.blankValueCorrection;
		

		// Check actionsParam
		eval = eval && detp1.getActionsParam().getSampleVolume() == detp2.getActionsParam().getSampleVolume();
		eval = eval && detp1.getActionsParam().getSampleTotalCellVolume() == detp2.getActionsParam().getSampleTotalCellVolume();
		eval = eval && detp1.getActionsParam().getStirringTimeBlank() == detp2.getActionsParam().getStirringTimeBlank();
		eval = eval && detp1.getActionsParam().getStirringTimeSample() == detp2.getActionsParam().getStirringTimeSample();
		eval = eval && detp1.getActionsParam().getStirringTimeStandard() == detp2.getActionsParam().getStirringTimeStandard();
		
		eval = eval && detp1.stirrerSpeedValue == detp2.stirrerSpeedValue;
		
		
		eval = eval && detp1.getActionsParam().isBlankEnabled() == detp2.getActionsParam().isBlankEnabled();
		eval = eval && detp1.getActionsParam().getBlankReplications() == detp2.getActionsParam().getBlankReplications();
		eval = eval && detp1.getActionsParam().getSampleReplications() == detp2.getActionsParam().getSampleReplications();
		eval = eval && detp1.getActionsParam().getStandardReplications() == detp2.getActionsParam().getStandardReplications();
		eval = eval && detp1.getActionsParam().getNumStandardAdditions() == detp2.getActionsParam().getNumStandardAdditions();
		
		//Check cvParam
		eval = eval && detp1.getCvParam().getStartPotential() == detp2.getCvParam().getStartPotential();
		eval = eval && detp1.getCvParam().getVertexPotential() == detp2.getCvParam().getVertexPotential();
		eval = eval && detp1.getCvParam().getEstep() == detp2.getCvParam().getEstep();
		eval = eval && detp1.getCvParam().getSrate() == detp2.getCvParam().getSrate();
		eval = eval && detp1.getCvParam().getNscans() == detp2.getCvParam().getNscans();
		

		//Check sweepParam
		eval = eval && detp1.getSweepParam().getCleaningPotential() == detp2.getSweepParam().getCleaningPotential();
		eval = eval && detp1.getSweepParam().getCleaningTime() == detp2.getSweepParam().getCleaningTime();
		
		eval = eval && detp1.getSweepParam().getDepositionPotential() == detp2.getSweepParam().getDepositionPotential();
		eval = eval && detp1.getSweepParam().getDepositionTime() == detp2.getSweepParam().getDepositionTime();
		eval = eval && detp1.getSweepParam().getEquilibrationTime() == detp2.getSweepParam().getEquilibrationTime();

		
		eval = eval && detp1.determinationMode == detp2.determinationMode;
		// Compares the ranges through getValue, so both sweep parameters need a non-null current
		// range.
		eval = eval && detp1.getSweepParam().getCurrentRange().getValue() == detp2.getSweepParam().getCurrentRange().getValue();

		eval = eval && detp1.getSweepParam().getStartPotential() == detp2.getSweepParam().getStartPotential();
		eval = eval && detp1.getSweepParam().getEndPotential() == detp2.getSweepParam().getEndPotential();
		eval = eval && detp1.getSweepParam().getPotentialStep() == detp2.getSweepParam().getPotentialStep();
		eval = eval && detp1.getSweepParam().getAmplitude() == detp2.getSweepParam().getAmplitude();
		eval = eval && detp1.getSweepParam().getFrequency() == detp2.getSweepParam().getFrequency();
		
		eval = eval && detp1.getSweepParam().getSweepRateLSV() == detp2.getSweepParam().getSweepRateLSV();
		eval = eval && detp1.getSweepParam().getSweepRateDP() == detp2.getSweepParam().getSweepRateDP();
		
		eval = eval && detp1.getSweepParam().getPulsePotential() == detp2.getSweepParam().getPulsePotential();
		eval = eval && detp1.getSweepParam().getPulseTime() == detp2.getSweepParam().getPulseTime();

		//Check smooth
		eval = eval && detp1.getSmooth() == detp2.getSmooth();
		
		eval = eval && detp1.getCalibrationMethod() == detp2.getCalibrationMethod();
		
		// Returns here before the list comparisons below, which are the more expensive checks.
		if (!eval) {
			return false;
		}
		
		//Check list of substances
		if (!detp1.getListSubstances().equals(detp2.getListSubstances()))
				return false;

		// Check volumes
		if (!detp1.getActionsParam().getListVolumes().equals(detp2.getActionsParam().getListVolumes()))
			return false;
		
		return true;
	}
	


}
