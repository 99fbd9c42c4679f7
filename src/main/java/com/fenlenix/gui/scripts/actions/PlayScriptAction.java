/*
 * Runs one measurement step of a script on the potentiostat and turns the result into a
 * registered, evaluated and drawn curve. execute hands the sequence to a single worker thread and
 * blocks until it ends, so stopAction can interrupt it from another thread. The sequence switches
 * the stirrer on, may run a CV pass first, loads node 0 with the SWV, LSV or DP sweep settings
 * from the current determination, starts the device and waits for its notifications, then switches
 * the stirrer off. It then takes the last added curve and adds recalculation entries for it. State
 * is shared through the ScriptManagement singleton (stop, pause and notify flags) and the
 * determination held by DataStore.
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * A script action with no editable properties of its own: every measurement setting is read from
 * the determination in DataStore each time it is needed.
 */
@SuppressWarnings("serial")
public class PlayScriptAction extends AbstractScriptAction {

	public final static int CHANNEL_ID = 0;
	/**
	 * Speed passed only when the stirrer is switched off; switching it on uses the speed from the
	 * determination parameters.
	 */
	public final static int STIRRER_SPEED = 1000;

	// CV PARAMETERS
	public final static boolean CV_CELLON = true;
	/**
	 * Fixed settings for the CV pass; loadCVparameters writes the five pretreatment values as 0
	 * floats, whatever the sweep settings hold.
	 */
	public final static boolean CV_STANDBYPOTENTIAL = false;
	public final static double CV_ECOND = 0;
	public final static double CV_TCOND = 0;
	public final static double CV_EDEP = 0;
	public final static double CV_TDEP = 0;
	public final static double CV_TEQUIL = 0;
	/**
	 * Sent as nscans for SWV only; the LSV and DP loaders write no scan count.
	 */
	public final static int SWEEP_SCANS = 1;	

	/**
	 * Node whose technic and parameters every loader replaces before a run.
	 */
	public final static int NODE_ID = 0;
	
	static String lastCurveId = null;
		
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
	
	/**
	 * Handle to the worker running tasks_execute; replaced on each execute call.
	 */
	private Future<?> future;

	
	/**
	 * Created anew by each execute call; stays null until the first call, so stopAction before
	 * then does nothing.
	 */
	private ExecutorService singleThreadExecutor;

	/**
	 * When loadedFromFile is true the constructor returns before modify; as modify has no body,
	 * both paths leave the action in the same state.
	 */
	public PlayScriptAction(final boolean loadedFromFile) throws BusinessException, AbortActionException {

		super(ActionsEnum.PLAY, loadedFromFile);

		if (loadedFromFile) {

			return;
		}

		modify();
	}

	// Nothing to modify in this action; its parameters come from the determination
	@Override
	public void modify() throws BusinessException, AbortActionException {

	}

	@Override
	public Object execute() throws BusinessException {

		// Raised before the run starts and lowered only after the UI refresh near the end of this
		// method; the throwing paths below leave before that line.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);

		// Services are fetched again on every execute; curvesServices is later used to fetch the
		// curve the sweep produced.
		this.deviceServices = new ServicesFactoryImpl().getDeviceServices();
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();

		// Runs the sequence on a worker thread so stopAction can interrupt it. A BusinessException
		// from the sequence is kept and rethrown by execute; other checked exceptions are printed.
		class RunnableTasksExecute implements Runnable {

			/**
			 * Set by the worker and read by the calling thread after future.get returns, so the
			 * exception can be rethrown there; an AbortActionException is only printed and not
			 * kept, so an abort ends the step without an error.
			 */
			private BusinessException businessException;

			@Override
			public void run() {

				try {

					tasks_execute();

				} catch (BusinessException e) {

					e.printStackTrace();
					businessException = e;

				} catch (AbortActionException e) {

					e.printStackTrace();
				}
			}

			public BusinessException getBusinessException() {

				return businessException;
			}
		}

		// One task per execute call: the executor below runs it and is shut down in the finally
		// block.
		RunnableTasksExecute task = new RunnableTasksExecute();

		singleThreadExecutor = Executors.newSingleThreadExecutor();
		future = singleThreadExecutor.submit(task);

		try {

			// Blocks the caller until tasks_execute returns or stopAction shuts the executor down.
			// Cancellation or interruption is only logged, and execution continues to the UI
			// refresh. A runtime failure in the task is reported as a BusinessException unless the
			// script was stopped.
			future.get();

		} catch (ExecutionException e) {

			// A failure thrown out of the task is turned into a BusinessException carrying the
			// cause's text, but only while the script is not stopped; after a stop it is only
			// logged.
			Register.getLogger().debug("PlayScriptAction::execute() SingleThreadExecutor Exception");
			if (!ScriptManagement.getInstance().isStopped()) {

				throw new BusinessException(String.valueOf(e.getCause()));
			}

		} catch (Exception e) {

			// Covers interruption of this waiting thread or cancellation of the future; both are
			// logged and the method carries on.
			Register.getLogger().debug("PlayScriptAction::execute() SingleThreadExecutor Exception");

		} finally {

			// The single task has ended or been abandoned by now, so shutdown only releases the
			// worker thread.
			singleThreadExecutor.shutdown();
		}

		Register.getLogger().debug("PlayScriptAction::execute() SingleThreadExecutor END");

		// A BusinessException kept by the task ends execute here, before the UI refresh and before
		// the wait flag is lowered.
		if (task.getBusinessException() != null) {

			throw task.getBusinessException();
		}

		// Force the refresh in the UI
		MainFrame.getInstance().getResultsPanel().updateData();
		ScriptManagement.getInstance().setWaitToFinishActionScript(false);

		return null;
	}

	private void tasks_execute() throws BusinessException, AbortActionException {
		
		// The stirrer runs from the start through the CV pass, the sweep and its equilibration.
		StirrerScriptAction.doStirrer(true, getDeterminationParam().getStirrerSpeedValue());
		
		// The CV pass runs only when its scan count is above zero; with nscans 0 the step goes
		// straight to the pause check and the sweep.
		if (getDeterminationParam().getCvParam().getNscans() > 0) {

			// Remove CV curves from the plot
			MainFrame.getInstance().removeCurves();
		
			// 1. Start the clean and deposition sequence
			ScriptManagement.getInstance().setNotify_$E(true);
			
			// Puts node 0 into CV mode with the fixed pretreatment constants and the CV settings
			// of the determination.
			loadCVparameters();
			
			// abort playaction				
			if(ScriptManagement.getInstance().isStopped()) {
				// A stop seen here leaves before the device is started, with the $E notify flag
				// still raised.
				Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 1");
				return;
			}
			// Starts the device with the node configuration just loaded.
			ActionExecutorImpl.getInstance().execute(new RunAction(true));

			// Waits $E 
			WaitNotify wait = WaitNotify_Factory.getInstance()
					.createWaitNotify(WaitNotify.SERIAL_E);
			// Blocks the worker until the device's $E notification arrives; the flag raised above
			// is lowered only after it returns.
			wait.doWait();
			
			ScriptManagement.getInstance().setNotify_$E(false);

			// Elapsed time is counted from a static timestamp kept by RunDeviceAction and is only
			// printed.
			long TOTAL_WAITING_TIME_END = System.currentTimeMillis();
			long timeElapsedWait = TOTAL_WAITING_TIME_END - RunDeviceAction.TIME_WAITING_1;

			System.out.println("PlayScriptAction TOTAL_WAITING_TIME_END=" + TOTAL_WAITING_TIME_END);
			System.out.println("PlayScriptAction TOTAL_WAITING_TIME=" + timeElapsedWait);
		}

		// Blocks while the script is paused, so a pause takes effect between the CV pass and the
		// sweep.
		ScriptManagement.getInstance().doWaitWhilePaused();

		// Remove CV curves from the plot
		MainFrame.getInstance().removeCurves();

		// #################################################################
		// 2. Start the sweep
		// #################################################################

		ScriptManagement.getInstance().setNotify_equilibration(true);

		// Chooses the loader for the sweep. The default case throws and catches its own exception,
		// prints it and falls through to the stop check, so the device would start with whatever
		// technic node 0 already has.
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
					
					throw new RuntimeException("Error PlayScriptAction::execute(), unexpected mode '" + getDeterminationParam().getDeterminationMode() + "'");
				
				} catch (Exception e) {

					e.printStackTrace();
				}
		}
		// abort playaction				
		if(ScriptManagement.getInstance().isStopped())
		{
			Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 2");
			return;
		}		

		// Starts the sweep configured by the loader above.
		ActionExecutorImpl.getInstance().execute(new RunAction(true));

		// Waits for the equilibration time
		ScriptManagement.getInstance().setNotify_equilibration(true);

		WaitNotify wait = WaitNotify_Factory.getInstance()
				.createWaitNotify(WaitNotify.SERIAL_EQUILIBRATION);
		// Blocks until the equilibration notification; the stirrer is switched off only after this
		// wait returns.
		wait.doWait();

		ScriptManagement.getInstance().setNotify_equilibration(false);

		Register.getLogger().debug("PlayScriptAction stirrer off BEGIN");
			
		// Switches the stirrer off after equilibration, before the wait for the sweep's $E
		// notification.
		StirrerScriptAction.doStirrer(false, STIRRER_SPEED);
		
		Register.getLogger().debug("PlayScriptAction stirrer off END");
		
		
		Register.getLogger().debug("PlayScriptAction::task_execute() A");
		// abort playaction				
		if(ScriptManagement.getInstance().isStopped())
		{
			Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 3");
			return;
		}
		
		// Waiting for the sweep response
		Register.getLogger().debug("PlayScriptAction::task_execute() B");
		// abort playaction				
		if(ScriptManagement.getInstance().isStopped())
		{
			Register.getLogger().debug("PlayScriptAction::tasks_execute() abort 4");
			return;
		}
		// The second $E wait blocks until the device signals the end of the sweep, after which the
		// newest curve is read.
		Register.getLogger().debug("PlayScriptAction::task_execute() wait $E");
		ScriptManagement.getInstance().setNotify_$E(true);
		wait = WaitNotify_Factory.getInstance()
				.createWaitNotify(WaitNotify.SERIAL_E);
		wait.doWait();

		ScriptManagement.getInstance().setNotify_$E(false);
		Register.getLogger().debug("PlayScriptAction::task_execute() notified $E");
		
		// Removes the CV curve from the plot
		MainFrame.getInstance().removeCurvesGraphicsNode();

		// #################################################################
		// 3. Process the curve obtained
		// #################################################################
		Determination det = DataStore.getInstance().getDetermination();

		// Obtain the curve and check if it has samples
		ICurve iCurve = curvesServices.getLastAddedCurve();

		// A curve with zero or one point is neither registered, evaluated nor drawn.
		if (iCurve.getListPoints().size() > 1) {
			
			Register.getLogger().debug("PlayScriptAction::task_execute() E");
			
			// The play type set here decides the colour chosen by setColor on the next line.
			iCurve.setPlayType(getActionType());
			setColor(iCurve);
			
			if(ScriptManagement.getInstance().currentPlayActionIsLoopBlank()) {		
				Register.getLogger().debug("Curve BLANK");
			}
			if(ScriptManagement.getInstance().currentPlayActionIsLoopSample()) {
				Register.getLogger().debug("Curve SAMPLE");
			}
			// For an addition curve the first two running loops give its indices; the code needs
			// at least two running loops here. Counters are raised by one, so counters 0 and 2
			// give addition 1 and replica 3.
			if(ScriptManagement.getInstance().currentPlayActionIsLoopAddition()) {
				// set index addition/replica of current curve and graphic
				List<LoopInfo> lLoops = 
					ScriptManagement.getInstance().getListLoops().stream()
					.filter(p->p.isRunning())
					.collect(Collectors.toList());
				
				int loop1counter = lLoops.get(0).getCounterLoop()+1;
				int loop2counter = lLoops.get(1).getCounterLoop()+1;
				iCurve.setIndexAddition(loop1counter);
				iCurve.setIndexReplica(loop2counter);
				
				Register.getLogger().debug("Curve ADDITION");
			}
			// Register the curve
			curvesServices.addCurveDetermination(iCurve);
			// Create the recalculation parameters and add it to the hashtable
			// This structure has parameters to allow the user to activate/cancel the
			// curve
			// for the calibration calculus
			for (Substance substance : DataStore.getInstance().getDetermination().getDeterminationParameters()
					.getListSubstances()) {

				// Each substance gets its map on first use, so the first curve of a determination
				// creates one map per substance.
				if (det.getHashRecalculationParameters().get(substance.getName()) == null) {

					det.getHashRecalculationParameters().put(substance.getName(), new HashMap<>());
				}

				@SuppressWarnings("unchecked")
				Map<Long, RecalculationParameter> hash = (Map) det.getHashRecalculationParameters()
						.get(substance.getName());
				long index = hash.size();

				// One entry per substance, keyed by the curve's ID; a second curve with the same
				// ID replaces the earlier entry instead of adding one.
				RecalculationParameter recalcParam = new RecalculationParameter(substance.getName(), true, true, false,
						0, 0, false, 0, 0);
				recalcParam.setCurveId(iCurve.getID());
				hash.put(iCurve.getID(), recalcParam);
			}
			
			// Peak voltage is evaluated for every curve that reaches this point, before the
			// calibration check.
			det.do_eval_get_peak_voltage(iCurve);
			
			// Evaluation of the last curve is skipped only for standard addition with zero planned
			// additions; e.g. any other calibration method is always evaluated.
			if (det.getDeterminationParameters().getCalibrationMethod() != EnumCalibrationMethod.STANDARD_ADDITION
				|| det.getDeterminationParameters().getActionsParam().getNumStandardAdditions() != 0) {
				det.evaluateLastCurve();
			}
			// Draw the curve
			MainFrame.getInstance().getCurvesPanel().disableUpdateChart();
			MainFrame.getInstance().getCurvesPanel()
					.createIGraphicCurveWithDeterminationSmooth(iCurve, iCurve.getName(), iCurve.getType());
			MainFrame.getInstance().getCurvesPanel().enableUpdateChart();
			MainFrame.getInstance().getCurvesPanel().updateChart();
		}
	}

	/**
	 * Gray for blank, blue for sample and black for a standard addition; any other play type
	 * returns early and the curve keeps its colour.
	 */
	private void setColor(ICurve curve) {

		Color color = null;
		switch (curve.getPlayType()) {
			case PLAYBLANK:
				
				color = Color.GRAY;
				break;
	
			case PLAYSAMPLE:
			
				color = Color.BLUE;
				break;
				
			case ADDSTANDARD:
				
				color = Color.BLACK;
				break;
	
			default:

				return;
		}
		// The colour is passed as its red, green and blue components.
		curve.setColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Does nothing: the measurement is not undone.
	 */
	@Override
	public void undo() throws BusinessException {

	}

	/**
	 * Does nothing, like undo.
	 */
	@Override
	public void redo() throws BusinessException {

	}

	/**
	 * Returns a new ActionError to which nothing is added here, whatever the potentiostat state.
	 */
	@Override
	public ActionError checkAction(final IPotentiostatState potentiostatState) {

		ActionError actionErrors = new ActionError();

		return actionErrors;
	}

	/**
	 * Returns an empty list, as the action has no properties to show.
	 */
	@Override
	public List<String[]> getProperties() {

		List<String[]> lProp = new ArrayList<>();

		return lProp;
	}

	@Override
	protected void initServices() throws BusinessException {

	}

	/**
	 * Reads the determination from DataStore on each call, so the loaders see its values at run
	 * time rather than a copy taken earlier.
	 */
	public DeterminationParameters getDeterminationParam() {

		return DataStore.getInstance().getDetermination().getDeterminationParameters();
	}

	/**
	 * The node is fetched, then switched to the technic, and its technic settings are written
	 * after that switch; the other loaders keep the same order.
	 */
	private void loadCVparameters() throws BusinessException {
		
		this.nodesServices = new ServicesFactoryImpl().getNodesServices();

		INode node = this.nodesServices.getNode(NODE_ID);

		nodesServices.setTechnicToNode(NODE_ID, TechnicEnum.CV);

		// Set all the parameters
		node.setNumChannels(1);
		node.getTechnic().setCellOn(CV_CELLON);
		node.getTechnic().setStandByPotential(CV_STANDBYPOTENTIAL);
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0);
		node.getTechnic().setInterval(0);

		node.setPretreatmentUserParameter("Econd", (float) CV_ECOND);
		node.setPretreatmentUserParameter("tcond", (float) CV_TCOND);
		node.setPretreatmentUserParameter("Edep", (float) CV_EDEP);
		node.setPretreatmentUserParameter("tdep", (float) CV_TDEP);
		node.setPretreatmentUserParameter("tequil", (float) CV_TEQUIL);

		node.setCommonUserParameter("Estep", getDeterminationParam().getCvParam().getEstep());
		node.setCommonUserParameter("Srate", getDeterminationParam().getCvParam().getSrate());
		node.setCommonUserParameter("nscans", getDeterminationParam().getCvParam().getNscans());

		node.setChannelUserParameter("Ebegin", getDeterminationParam().getCvParam().getStartPotential(), 0);
		node.setChannelUserParameter("Evtx1", getDeterminationParam().getCvParam().getVertexPotential(), 0);
		// The second vertex is the start potential, so the scan goes from start to the first
		// vertex and back.
		node.setChannelUserParameter("Evtx2", getDeterminationParam().getCvParam().getStartPotential(), 0);
		// The current range's name is parsed as a number; a name that is not numeric makes
		// Float.parseFloat throw NumberFormatException.
		node.setChannelUserParameter("Current",
				Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
	}

	/**
	 * SWV adds amplitude, frequency and a fixed scan count of SWEEP_SCANS to the pretreatment and
	 * potential settings shared with the other sweep loaders.
	 */
	private void loadSWVparameters() throws BusinessException {

		this.nodesServices = new ServicesFactoryImpl().getNodesServices();

		INode node = this.nodesServices.getNode(NODE_ID);

		nodesServices.setTechnicToNode(NODE_ID, TechnicEnum.SWV);

		// Set all the parameters
		node.setNumChannels(1);
		// Unlike the CV pass, cell-on and stand-by come from the sweep settings of the
		// determination.
		node.getTechnic().setCellOn(getDeterminationParam().getSweepParam().isLeaveCellOn());
		node.getTechnic().setStandByPotential(getDeterminationParam().getSweepParam().isStandByPotential());
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0);
		node.getTechnic().setInterval(0);

		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(),
				getDeterminationParam().getSweepParam().getCleaningPotential());
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(),
				getDeterminationParam().getSweepParam().getCleaningTime());
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(),
				getDeterminationParam().getSweepParam().getDepositionPotential());
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(),
				getDeterminationParam().getSweepParam().getDepositionTime());
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(),
				getDeterminationParam().getSweepParam().getEquilibrationTime());

		node.setCommonUserParameter(UserParameters.ESTEP.getName(),
				getDeterminationParam().getSweepParam().getPotentialStep());
		node.setCommonUserParameter(UserParameters.EAMP.getName(),
				getDeterminationParam().getSweepParam().getAmplitude());
		node.setCommonUserParameter(UserParameters.FREQ.getName(),
				getDeterminationParam().getSweepParam().getFrequency());
		node.setCommonUserParameter(UserParameters.NSCANS.getName(), (float) SWEEP_SCANS);

		node.setChannelUserParameter(UserParameters.EBEGIN.getName(),
				getDeterminationParam().getSweepParam().getStartPotential(), 0);
		node.setChannelUserParameter(UserParameters.EEND.getName(),
				getDeterminationParam().getSweepParam().getEndPotential(), 0);
		node.setChannelUserParameter(UserParameters.CURRENT.getName(),
				Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
	}

	/**
	 * LSV sets the LSV sweep rate and no scan count, amplitude or frequency.
	 */
	private void loadLSVparameters() throws BusinessException {

		this.nodesServices = new ServicesFactoryImpl().getNodesServices();

		INode node = this.nodesServices.getNode(NODE_ID);

		nodesServices.setTechnicToNode(NODE_ID, TechnicEnum.LSV);

		// Set all the parameters
		node.setNumChannels(1);
		node.getTechnic().setCellOn(getDeterminationParam().getSweepParam().isLeaveCellOn());
		node.getTechnic().setStandByPotential(getDeterminationParam().getSweepParam().isStandByPotential());
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0);
		node.getTechnic().setInterval(0);

		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(),
				getDeterminationParam().getSweepParam().getCleaningPotential());
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(),
				getDeterminationParam().getSweepParam().getCleaningTime());
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(),
				getDeterminationParam().getSweepParam().getDepositionPotential());
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(),
				getDeterminationParam().getSweepParam().getDepositionTime());
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(),
				getDeterminationParam().getSweepParam().getEquilibrationTime());

		node.setCommonUserParameter(UserParameters.ESTEP.getName(),
				getDeterminationParam().getSweepParam().getPotentialStep());
		node.setCommonUserParameter(UserParameters.SRATE.getName(),
				getDeterminationParam().getSweepParam().getSweepRateLSV());

		node.setChannelUserParameter(UserParameters.EBEGIN.getName(),
				getDeterminationParam().getSweepParam().getStartPotential(), 0);
		node.setChannelUserParameter(UserParameters.EEND.getName(),
				getDeterminationParam().getSweepParam().getEndPotential(), 0);
		node.setChannelUserParameter(UserParameters.CURRENT.getName(),
				Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
	}

	/**
	 * DP runs with the DPV technic, adding pulse potential, pulse time and the DP sweep rate.
	 */
	private void loadDPparameters() throws BusinessException {

		this.nodesServices = new ServicesFactoryImpl().getNodesServices();

		INode node = this.nodesServices.getNode(NODE_ID);

		nodesServices.setTechnicToNode(NODE_ID, TechnicEnum.DPV);

		// Set all the parameters
		node.setNumChannels(1);
		node.getTechnic().setCellOn(getDeterminationParam().getSweepParam().isLeaveCellOn());
		node.getTechnic().setStandByPotential(getDeterminationParam().getSweepParam().isStandByPotential());
		node.getTechnic().setStandByPotentialValue(getDeterminationParam().getSweepParam().getStandByVoltage());
		node.getTechnic().setTafel(false);
		node.getTechnic().setSensor(getDeterminationParam().getSensor());
		node.getTechnic().setSample(getDeterminationParam().getSample());
		node.getTechnic().setValue(0);
		node.getTechnic().setInterval(0);

		node.setPretreatmentUserParameter(UserParameters.ECOND.getName(),
				getDeterminationParam().getSweepParam().getCleaningPotential());
		node.setPretreatmentUserParameter(UserParameters.TCOND.getName(),
				getDeterminationParam().getSweepParam().getCleaningTime());
		node.setPretreatmentUserParameter(UserParameters.EDEP.getName(),
				getDeterminationParam().getSweepParam().getDepositionPotential());
		node.setPretreatmentUserParameter(UserParameters.TDEP.getName(),
				getDeterminationParam().getSweepParam().getDepositionTime());
		node.setPretreatmentUserParameter(UserParameters.TEQUIL.getName(),
				getDeterminationParam().getSweepParam().getEquilibrationTime());

		node.setCommonUserParameter(UserParameters.ESTEP.getName(),
				getDeterminationParam().getSweepParam().getPotentialStep());
		node.setCommonUserParameter(UserParameters.EPULS.getName(),
				getDeterminationParam().getSweepParam().getPulsePotential());
		node.setCommonUserParameter(UserParameters.TPULS.getName(),
				getDeterminationParam().getSweepParam().getPulseTime());
		node.setCommonUserParameter(UserParameters.SRATE.getName(),
				getDeterminationParam().getSweepParam().getSweepRateDP());

		node.setChannelUserParameter(UserParameters.EBEGIN.getName(),
				getDeterminationParam().getSweepParam().getStartPotential(), 0);
		node.setChannelUserParameter(UserParameters.EEND.getName(),
				getDeterminationParam().getSweepParam().getEndPotential(), 0);
		node.setChannelUserParameter(UserParameters.CURRENT.getName(),
				Float.parseFloat(getDeterminationParam().getSweepParam().getCurrentRange().getName()), 0);
	}

	/**
	 * shutdownNow interrupts the worker; the step stops early only if the running call reacts to
	 * interruption, or at the next isStopped check in tasks_execute.
	 */
	public void stopAction() {
		if (singleThreadExecutor != null)
			singleThreadExecutor.shutdownNow();
	}
}
