/*
 * Runs one verification measurement for a script on node 0 and adds the resulting curve to the
 * shared determination. execute hands the work to a single worker thread and blocks until it ends,
 * raising ScriptManagement's wait flag for the whole run and rethrowing any BusinessException the
 * worker caught. The worker first runs an optional CV pass, then configures node 0 for the
 * determination's mode (SWV, LSV or DP) and runs it, waiting on the equilibration and $E
 * notifications in turn. It then takes the last added curve, tags and colours it, stores it with
 * per-substance recalculation entries, evaluates it and draws it. All parameters are read from
 * DataStore's current Determination, which other code shares, and stopAction interrupts a running
 * worker.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.menu.RunDeviceAction;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.EnumCalibrationMethod;
import com.fenlenix.impl.dropview.model.determination.structures.EnumDeterminationMode;
import com.fenlenix.impl.dropview.model.determination.structures.LoopInfo;
import com.fenlenix.impl.dropview.model.determination.structures.RecalculationParameter;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * Script action of type VERIFICATION whose measurement settings come from the shared determination
 * rather than from its own state, so modify, undo, redo, checkAction and getProperties hold
 * nothing.
 */
public class VeriticationScriptAction extends AbstractScriptAction {

	public static final int NODE_ID = 0;
	public static final int CHANNEL_ID = 0;
	public static final int STIRRER_SPEED = 1000;

	/**
	 * Fixed CV settings used only by loadCVparameters: the cell stays on, there is no standby
	 * potential and every pretreatment value is zero.
	 */
	public static final boolean CV_CELLON = true;
	public static final boolean CV_STANDBYPOTENTIAL = false;
	public static final double CV_ECOND = 0;
	public static final double CV_TCOND = 0.0f;
	public static final double CV_EDEP = 0.0f;
	public static final double CV_TDEP = 0.0f;
	public static final double CV_TEQUIL = 0.0f;
	/**
	 * Scan count sent to the device for SWV runs, as a float, regardless of the determination's
	 * settings.
	 */
	public static final int SWEEP_SCANS = 1;
	
	static String lastCurveId = null;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
	/**
	 * Handle of the worker task submitted by the latest execute call; execute blocks on it.
	 */
	private Future<?> future;
	/**
	 * A new executor is created on each execute call and shut down once its task ends; stopAction
	 * reaches only the executor of the latest call.
	 */
	private ExecutorService singleThreadExecutor;

	private int iCurrentRange;

	/**
	 * Creates a new verification action for the scripts execution
	 *
	 * @param bLoadedFromFile Indicates if the action is being loaded from disc
	 * @throws com.fenlenix.impl.dropview.business.BusinessException
	 * @throws com.fenlenix.gui.scripts.actions.AbortActionException
	 */
	public VeriticationScriptAction(boolean bLoadedFromFile) throws BusinessException, AbortActionException {
		super(ActionsEnum.VERIFICATION, bLoadedFromFile);
		// Actions read from disc keep their stored state, so only newly created ones go through
		// modify.
		if (bLoadedFromFile) {
			return;
		}
		this.modify();
	}

	@Override
	protected void initServices() throws BusinessException {
		
	}

	@Override
	public void modify() throws BusinessException, AbortActionException {

	}

	public int getCurrentRangeInt() {
		return iCurrentRange;
	}

	public void setCurrentRangeInt(int iCurrentRange) {
		this.iCurrentRange = iCurrentRange;
	}

	@Override
	public Object execute() throws BusinessException {
		// The flag stays raised until the worker has ended and the results panel has been
		// refreshed. A BusinessException from the worker is rethrown only after the flag is
		// cleared.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);
		// Services are fetched anew on each run; tasks_execute reads curvesServices from the field
		// set here.
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
		curvesServices = new ServicesFactoryImpl().getCurvesServices();

		// A single-element array lets the anonymous Runnable pass a BusinessException back to this
		// thread, because locals it captures must be effectively final. AbortActionException is
		// only printed, so an abort ends execute without an exception.
		final BusinessException[] failure = new BusinessException[1];
		Runnable task = new Runnable() {
			@Override
			public void run() {

				try {
					tasks_execute();
				} catch (BusinessException e) {
					e.printStackTrace();
					failure[0] = e;
				} catch (AbortActionException e) {
					e.printStackTrace();
				}
			}
		};
		singleThreadExecutor =  Executors.newSingleThreadExecutor();
		future =singleThreadExecutor.submit(task);
		try {
			// Blocks the calling thread until tasks_execute returns. Any exception thrown by get,
			// including interruption of this thread, is only logged at debug level, and execution
			// carries on to shutdown.
			future.get();
		} catch (Exception e) {
			Register.getLogger().debug("PlayScriptAction::execute() SingleThreadExecutor Exception");
		}
		singleThreadExecutor.shutdown();
		
		Register.getLogger().debug("PlayScriptAction::execute() SingleThreadExecutor END");

		// The results panel is refreshed after every run, whether it succeeded, aborted or failed.
		MainFrame.getInstance().getResultsPanel().updateData();
		
		ScriptManagement.getInstance().setWaitToFinishActionScript(false);
		if (failure[0] != null) {
			throw failure[0];
		}
		return null;
	}
	
	/**
	 * Steps run strictly in order on the worker thread: optional CV pass, mode setup, run,
	 * equilibration wait, $E wait, then curve processing. A stop requested between steps ends the
	 * method early, and no curve is then stored.
	 */
	private void tasks_execute () throws BusinessException, AbortActionException {
		
		// 1. Prepare the potentiostat, start measure and obtain the point $E
		if (getDeterminationParam().getCvParam().getNscans()>0) {
			// Reached only when the CV parameters ask for at least one scan. With nscans of zero
			// the CV pass is skipped and step 2 starts directly.
			MainFrame.getInstance().removeCurves();
			// The $E notification is switched on before the run and switched off only after the
			// SERIAL_E wait below returns.
			ScriptManagement.getInstance().setNotify_$E(true);
			loadCVparameters();
			// A stop here leaves node 0 configured for CV but with no measurement started.
			if (ScriptManagement.getInstance().isStopped()){
				Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 1");
				return;
			}
			// Starts the measurement through the shared action executor; this worker thread then
			// blocks on the SERIAL_E wait until it is notified.
			ActionExecutorImpl.getInstance().execute(new RunAction(true));
			WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_E);
			wait.doWait();
			// Disable the notification 
			ScriptManagement.getInstance().setNotify_$E(false);
			// Elapsed time is measured from the static RunDeviceAction.TIME_WAITING_1 and is only
			// printed to standard output.
			long TOTAL_WAITING_TIME_END = System.currentTimeMillis();
			long timeElapsedWait = TOTAL_WAITING_TIME_END - RunDeviceAction.TIME_WAITING_1;
			System.out.println("PlayScriptAction TOTAL_WAITING_TIME_END=" + TOTAL_WAITING_TIME_END);
			System.out.println("PlayScriptAction TOTAL_WAITING_TIME=" + timeElapsedWait);
		}
		

		// 2. Start the measure with automatic equilibration
		ScriptManagement.getInstance().doWaitWhilePaused();
		// Displayed curves are cleared again, and both notifications are enabled before node setup
		// and the run.
		MainFrame.getInstance().removeCurves();
		ScriptManagement.getInstance().setNotify_$E(true);
		ScriptManagement.getInstance().setNotify_equilibration(true);

		// Modes map to technics as SWV to SWV, LSV to LSV and DP to DPV; each load method
		// reconfigures node 0 from the sweep parameters.
		switch (getDeterminationParam().getDeterminationMode()) {
		case SWV:
			loadSWVparameters();
			break;
		case LSV:
			loadLSVparameters();
			break;
		case DP:
			loadDPparameters();
			break;
		default:
			try {
				// Any other mode is only reported as a printed stack trace. Node 0 keeps whatever
				// technic it already had, and the run below still starts unless a stop was
				// requested.
				throw new RuntimeException("Error PlayScriptAction::execute(), unexpected mode '" + getDeterminationParam().getDeterminationMode() + "'");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		if (ScriptManagement.getInstance().isStopped()){
			Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 2");
			return;
		}

		// 3. Execute curve with automatic equilibration
		ActionExecutorImpl.getInstance().execute(new RunAction(true));
		ScriptManagement.getInstance().setNotify_equilibration(true);

		// The waits are taken in sequence: first SERIAL_EQUILIBRATION, then SERIAL_E. The worker
		// blocks on each in turn, and the equilibration flag is cleared between them.
		WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_EQUILIBRATION);
		wait.doWait();
		ScriptManagement.getInstance().setNotify_equilibration(false);
		if (ScriptManagement.getInstance().isStopped()){
			Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 3");
			return;
		}

		if (ScriptManagement.getInstance().isStopped()){
			Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 4");
			return;
		}
		// Second wait of the sweep; the $E flag set before the run is cleared once this wait
		// returns.
		wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SERIAL_E);
		wait.doWait();
	// Disable the notification 
		ScriptManagement.getInstance().setNotify_$E(false);

		// remove $E
		MainFrame.getInstance().removeCurvesGraphicsNode();

		Determination det = DataStore.getInstance().getDetermination();

		// The curve added last by the run is used. With one point or none it is not tagged,
		// stored, evaluated or drawn, and the method ends.
		ICurve iCurve = curvesServices.getLastAddedCurve();
		if (iCurve.getListPoints().size() > 1) {
			// The play type comes from this action's type. setColor then picks a colour from it,
			// and types other than blank, sample and standard addition keep the curve's existing
			// colour.
			iCurve.setPlayType(this.getActionType());
			setColor(iCurve);

			if (ScriptManagement.getInstance().currentPlayActionIsLoopBlank()) {
				Register.getLogger().debug("Curve BLANK");
			}
			if (ScriptManagement.getInstance().currentPlayActionIsLoopSample()) {
				Register.getLogger().debug("Curve SAMPLE");
			}
			if (ScriptManagement.getInstance().currentPlayActionIsLoopAddition()) {
				// Only running loops are kept, in list order: the first gives the addition index
				// and the second the replica index, both one-based. For example, counters 0 and 2
				// give addition 1 and replica 3. At least two running loops are needed here,
				// otherwise get(1) throws IndexOutOfBoundsException.
				List<LoopInfo> lLoops = ScriptManagement.getInstance().getListLoops().stream().filter(p -> (p.isRunning())).collect(Collectors.toList());
				int loop1counter = lLoops.get(0).getCounterLoop()+1;
				int loop2counter = lLoops.get(1).getCounterLoop()+1;
				iCurve.setIndexAddition(loop1counter);
				iCurve.setIndexReplica(loop2counter);
				Register.getLogger().debug("Curve ADDITION");
			}
			curvesServices.addCurveDetermination(iCurve);

			// For each substance, a map keyed by curve ID is created on first use. A fresh
			// RecalculationParameter for this curve is then stored under the curve's ID, replacing
			// any entry already held for that ID.
			for (Substance substance : DataStore.getInstance().getDetermination().getDeterminationParameters().getListSubstances()) {
				if (det.getHashRecalculationParameters().get(substance.getName()) == null) {
					det.getHashRecalculationParameters().put(substance.getName(), new HashMap<Long, RecalculationParameter>());
				}
				Map<Long, RecalculationParameter> hash = det.getHashRecalculationParameters().get(substance.getName());
				long index = hash.size();

				RecalculationParameter recalcParam = new RecalculationParameter(substance.getName(), true, true, false, 0, 0, false, 0, 0);
				recalcParam.setCurveId(iCurve.getID());
				hash.put(iCurve.getID(), recalcParam);
			}

			// The peak voltage is always evaluated. Full evaluation is skipped only for standard
			// addition with zero additions; for example, standard addition with 2 additions, or
			// any other calibration method, still calls evaluateLastCurve.
			det.do_eval_get_peak_voltage(iCurve);
			if (det.getDeterminationParameters().getCalibrationMethod() != EnumCalibrationMethod.STANDARD_ADDITION || det.getDeterminationParameters().getActionsParam().getNumStandardAdditions() != 0) {
				det.evaluateLastCurve();
			}
			// Chart updates are suspended while the smoothed graphic curve is created and resumed
			// afterwards.
			MainFrame.getInstance().getCurvesPanel().disableUpdateChart();
			MainFrame.getInstance().getCurvesPanel().createIGraphicCurveWithDeterminationSmooth(iCurve, iCurve.getName(),iCurve.getType());
			MainFrame.getInstance().getCurvesPanel().enableUpdateChart();
		}
	}
	
	/**
	 * Maps blank to gray, sample to blue and standard addition to black. Any other play type
	 * returns before setColor is called on the curve.
	 */
	private void setColor (ICurve curve) {
		Color color = null;
		switch(curve.getPlayType()){
		case PLAYBLANK:
			color=Color.GRAY;
			break;
		case PLAYSAMPLE:
			color=Color.BLUE;
			break;
		case ADDSTANDARD:
			color=Color.BLACK;
			break;
		default:
			return;
		}
		// The colour is passed as separate RGB components; for example, BLUE gives 0, 0, 255.
		curve.setColor(color.getRed(),color.getGreen(),color.getBlue());

	}

	@Override
	public void undo() throws BusinessException {	}

	@Override
	public void redo() throws BusinessException {}

	@Override
	public ActionError checkAction(IPotentiostatState potentiostatState) {
		ActionError actionErrors = new ActionError();
		return actionErrors;
	}

	@Override
	public List<String[]> getProperties() {
		// Returns a new empty list on each call, so the action shows no properties.
		List<String[]> lProp = new ArrayList<String[]>();
		return lProp;
	}


	/**
	 * Reads the shared DataStore on every call, so changes made elsewhere to the determination are
	 * seen. The load methods call it once per parameter.
	 */
	public DeterminationParameters getDeterminationParam() {
		return DataStore.getInstance().getDetermination().getDeterminationParameters();
	}

	/**
	 * Sets node 0 to CV with one channel, using the fixed cell and pretreatment constants, and a
	 * sweep from the start potential to the vertex and back. The current range's name is parsed as
	 * a float, so a name that is not numeric throws NumberFormatException.
	 */
	private void loadCVparameters() throws BusinessException {

		nodesServices = new ServicesFactoryImpl().getNodesServices();
		INode node = nodesServices.getNode(0);
		nodesServices.setTechnicToNode(0, TechnicEnum.CV);
		//- Set number of appropriate channels
		node.setNumChannels(1);
		//- Set the technic related common parameters
		node.getTechnic().setCellOn(CV_CELLON);
		node.getTechnic().setStandByPotential(CV_STANDBYPOTENTIAL);
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0.0f);
		node.getTechnic().setInterval(0.0f);
		//- Set the technic related common parameters
		//- Set the technic related pretreatment parameters
		node.setPretreatmentUserParameter("Econd", (float) CV_ECOND);
		node.setPretreatmentUserParameter("tcond", (float) CV_TCOND);
		node.setPretreatmentUserParameter("Edep", (float) CV_EDEP);
		node.setPretreatmentUserParameter("tdep", (float) CV_TDEP);
		node.setPretreatmentUserParameter("tequil", (float) CV_TEQUIL);
		//- Set the technic related pretreatment parameters
		//- Set the technic related common user parameters
		node.setCommonUserParameter("Estep", getDeterminationParam().getCvParam().getEstep());
		node.setCommonUserParameter("Srate", getDeterminationParam().getCvParam().getSrate());
		node.setCommonUserParameter("nscans", getDeterminationParam().getCvParam().getNscans());
		//- Set the technic related common user parameters
		//- Set the technic related channel parameters
		node.setChannelUserParameter("Ebegin", getDeterminationParam().getCvParam().getStartPotential(), 0);
		node.setChannelUserParameter("Evtx1", getDeterminationParam().getCvParam().getVertexPotential(), 0);
		// The second vertex equals the start potential, so the sweep returns to the point where it
		// began.
		node.setChannelUserParameter("Evtx2", getDeterminationParam().getCvParam().getStartPotential(), 0);
		node.setChannelUserParameter("Current", Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
		//- Set the technic related channel parameters
	}

	/**
	 * Sets node 0 to SWV with one channel. Cell-on and standby come from the sweep parameters,
	 * step, amplitude and frequency come from the determination, and the scan count is fixed to
	 * SWEEP_SCANS.
	 */
	private void loadSWVparameters() throws BusinessException {

		nodesServices = new ServicesFactoryImpl().getNodesServices();
		INode node = nodesServices.getNode(0);
		nodesServices.setTechnicToNode(0, TechnicEnum.SWV);
		//- Set number of appropriate channels
		node.setNumChannels(1);
		//- Set the technic related common parameters
		node.getTechnic().setCellOn(getDeterminationParam().getSweepParam().isLeaveCellOn());
		node.getTechnic().setStandByPotential(getDeterminationParam().getSweepParam().isStandByPotential());
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0.0f);
		node.getTechnic().setInterval(0.0f);
		//- Set the technic related common parameters
		//- Set the technic related pretreatment parameters
		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(), getDeterminationParam().getSweepParam().getCleaningPotential());
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(), getDeterminationParam().getSweepParam().getCleaningTime());
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(), getDeterminationParam().getSweepParam().getDepositionPotential());
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(), getDeterminationParam().getSweepParam().getDepositionTime());
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(), getDeterminationParam().getSweepParam().getEquilibrationTime());
		//- Set the technic related pretreatment parameters
		//- Set the technic related common user parameters
		node.setCommonUserParameter(UserParameters.ESTEP.getName(), getDeterminationParam().getSweepParam().getPotentialStep());
		node.setCommonUserParameter(UserParameters.EAMP.getName(), getDeterminationParam().getSweepParam().getAmplitude());
		node.setCommonUserParameter(UserParameters.FREQ.getName(), getDeterminationParam().getSweepParam().getFrequency());
		node.setCommonUserParameter(UserParameters.NSCANS.getName(), (float) SWEEP_SCANS);
		//- Set the technic related common user parameters
		//- Set the technic related channel parameters
		node.setChannelUserParameter(UserParameters.EBEGIN.getName(), getDeterminationParam().getSweepParam().getStartPotential(), 0);
		node.setChannelUserParameter(UserParameters.EEND.getName(), getDeterminationParam().getSweepParam().getEndPotential(), 0);
		// The current range name is parsed as a float, as in the other load methods, and is
		// applied to channel 0.
		node.setChannelUserParameter(UserParameters.CURRENT.getName(), Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
		//- Set the technic related channel parameters
	}

	/**
	 * Same node setup as SWV, except that the common parameters are the potential step and the LSV
	 * sweep rate, with no amplitude, frequency or scan count.
	 */
	private void loadLSVparameters() throws BusinessException {

		nodesServices = new ServicesFactoryImpl().getNodesServices();
		INode node = nodesServices.getNode(0);

		nodesServices.setTechnicToNode(0, TechnicEnum.LSV);

		//- Set number of appropriate channels
		node.setNumChannels(1);
		//- Set the technic related common parameters
		node.getTechnic().setCellOn(getDeterminationParam().getSweepParam().isLeaveCellOn());
		node.getTechnic().setStandByPotential(getDeterminationParam().getSweepParam().isStandByPotential());
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0.0f);
		node.getTechnic().setInterval(0.0f);
		//- Set the technic related common parameters
		//- Set the technic related pretreatment parameters
		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(), getDeterminationParam().getSweepParam().getCleaningPotential());
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(), getDeterminationParam().getSweepParam().getCleaningTime());
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(), getDeterminationParam().getSweepParam().getDepositionPotential());
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(), getDeterminationParam().getSweepParam().getDepositionTime());
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(), getDeterminationParam().getSweepParam().getEquilibrationTime());
		//- Set the technic related pretreatment parameters
		//- Set the technic related common user parameters
		node.setCommonUserParameter(UserParameters.ESTEP.getName(), getDeterminationParam().getSweepParam().getPotentialStep());
		node.setCommonUserParameter(UserParameters.SRATE.getName(), getDeterminationParam().getSweepParam().getSweepRateLSV());
		//- Set the technic related common user parameters
		//- Set the technic related channel parameters
		node.setChannelUserParameter(UserParameters.EBEGIN.getName(), getDeterminationParam().getSweepParam().getStartPotential(), 0);
		node.setChannelUserParameter(UserParameters.EEND.getName(), getDeterminationParam().getSweepParam().getEndPotential(), 0);
		node.setChannelUserParameter(UserParameters.CURRENT.getName(), Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
		//- Set the technic related channel parameters
	}

	/**
	 * Same node setup as SWV, but with the DPV technic and common parameters for step, pulse
	 * potential, pulse time and the DP sweep rate.
	 */
	private void loadDPparameters() throws BusinessException {
		nodesServices = new ServicesFactoryImpl().getNodesServices();
		INode node = nodesServices.getNode(0);

		nodesServices.setTechnicToNode(0, TechnicEnum.DPV);

		//- Set number of appropriate channels
		node.setNumChannels(1);
		//- Set the technic related common parameters
		node.getTechnic().setCellOn(getDeterminationParam().getSweepParam().isLeaveCellOn());
		node.getTechnic().setStandByPotential(getDeterminationParam().getSweepParam().isStandByPotential());
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0.0f);
		node.getTechnic().setInterval(0.0f);
		//- Set the technic related common parameters
		//- Set the technic related pretreatment parameters
		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(), getDeterminationParam().getSweepParam().getCleaningPotential());
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(), getDeterminationParam().getSweepParam().getCleaningTime());
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(), getDeterminationParam().getSweepParam().getDepositionPotential());
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(), getDeterminationParam().getSweepParam().getDepositionTime());
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(), getDeterminationParam().getSweepParam().getEquilibrationTime());
		//- Set the technic related pretreatment parameters
		//- Set the technic related common user parameters
		node.setCommonUserParameter(UserParameters.ESTEP.getName(), getDeterminationParam().getSweepParam().getPotentialStep());
		node.setCommonUserParameter(UserParameters.EPULS.getName(), getDeterminationParam().getSweepParam().getPulsePotential());
		node.setCommonUserParameter(UserParameters.TPULS.getName(), getDeterminationParam().getSweepParam().getPulseTime());
		node.setCommonUserParameter(UserParameters.SRATE.getName(), getDeterminationParam().getSweepParam().getSweepRateDP());
		//- Set the technic related common user parameters
		//- Set the technic related channel parameters
		node.setChannelUserParameter(UserParameters.EBEGIN.getName(), getDeterminationParam().getSweepParam().getStartPotential(), 0);
		node.setChannelUserParameter(UserParameters.EEND.getName(), getDeterminationParam().getSweepParam().getEndPotential(), 0);
		node.setChannelUserParameter(UserParameters.CURRENT.getName(), Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
		//- Set the technic related channel parameters
	}

	/**
	 * Interrupts the worker of the latest execute call through shutdownNow; execute's blocking get
	 * returns once that task ends. Before the first execute, nothing happens.
	 */
	public void stopAction() {
		if (singleThreadExecutor!=null){
			singleThreadExecutor.shutdownNow();
		}		
	}
}
