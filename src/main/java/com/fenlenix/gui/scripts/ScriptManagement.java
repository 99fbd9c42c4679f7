package com.fenlenix.gui.scripts;

import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.Context;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IAction;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.pdf.ReportDeterminationHelper;
import com.fenlenix.gui.pdf.ReportVerificationHelper;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.ActionError;
import com.fenlenix.gui.scripts.actions.AddSampleScriptAction;
import com.fenlenix.gui.scripts.actions.AddStandardScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.PlayBlankScriptAction;
import com.fenlenix.gui.scripts.actions.PlaySampleScriptAction;
import com.fenlenix.gui.scripts.actions.PlayScriptAction;
import com.fenlenix.gui.scripts.actions.PlayStandardScriptAction;
import com.fenlenix.gui.scripts.actions.PurgeScriptAction;
import com.fenlenix.gui.scripts.actions.RunAction;
import com.fenlenix.gui.scripts.actions.StirrerScriptAction;
import com.fenlenix.gui.scripts.actions.VerificationScriptAction;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.scripts.potentiostatState.PotentiostatStateFactory;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.DisconnectException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.ThreadBattery;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurveName;
import com.fenlenix.impl.dropview.model.determination.structures.CalibrationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.EnumLoopType;
import com.fenlenix.impl.dropview.model.determination.structures.LoopInfo;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.device.DeviceState;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class ScriptManagement {
	/**
	 * PC value if there are no active instructions in execution of the program.
	 */
	public static final int PC_NO_INSTRUCTION = -1;
	/**
	 * DropView services for the communication with the equipment.
	 */
	private IDeviceServices deviceServices;
	/**
	 * ActionExecutor to run script commands on the equipment.
	 */
	private IActionExecutor actionExecutor;
	/**
	 * List of instructions that make up the script.
	 */
	private List<AbstractScriptAction> listActions;
	/**
	 * Hash of LoopInfo containing current state information for the loops.
	 */
	private Hashtable<String, LoopInfo> hashLoops;
	/**
	 * Index of the instruction currently in execution.
	 */
	private int pc;
	/**
	 * Instruction currently in execution.
	 */
	private AbstractScriptAction action;
	/**
	 * Reference to the Context of the GUI.
	 */
	private Context context;
	/**
	 * Flag to indicate that the script must wait for the current action to finish.
	 */
	private boolean waitToFinishActionScript;
	/**
	 * Filename of the current Script.
	 */
	private String scriptFileName;
	/**
	 * Flag to indicate that a script is running.
	 */
	private boolean isRunningScript;
	/**
	 * Flag to indicate that the script is paused.
	 */
	private boolean paused;
	/**
	 * Flag to indicate that the script is stopped.
	 */
	private boolean stopped;
	/**
	 * Static instance of ScriptManagement.
	 */
	private static ScriptManagement instance = null;
	/**
	 * Flag to indicate that the program is in a Loop STANDARD.
	 */
	private boolean insideLoopStandard;
	/**
	 * Instruction pace containing the BEGIN of the Loop STANDARD.
	 */
	private int pcLoopBeginStandard;
	/**
	 * List of actions that are in the Loop_STANDARD.
	 */
	private Set<AbstractScriptAction> setActionsLoopStandard;
	/**
	 * List of instruction PCs that are in Loop_STANDARD.
	 */
	private Set<Integer> setPcActionsLoopsStandard;
	/**
	 * Notification flag $E.
	 */
	private boolean notify_$E;
	/**
	 * Notification flag of the equilibration.
	 */
	private boolean notify_equilibration;
	/**
	 * Cache of LoopInfo present in the hashLoops.
	 */
	private List<LoopInfo> listLoops;
	/**
	 * Hashcode of the cache listLoops.
	 */
	private int listLoopsHashcode;
	/**
	 * Counter with the number of AddStandard completed.
	 */
	private int counterAddStandard;
	/**
	 * Instruction StirrerBlank.
	 */
	StirrerScriptAction stirrerActionBlank;
	/**
	 * Instruction LoopBeginBlank.
	 */
	LoopBeginScriptAction actionBlank1;
	/**
	 * Instruction PlayBlank.
	 */
	PlayBlankScriptAction actionBlank2;
	/**
	 * Instruction LoopEndBlank.
	 */
	LoopEndScriptAction actionBlank3;
	/**
	 * Instruction AddSample.
	 */
	AddSampleScriptAction actionSample1;
	/**
	 * Instruction StirrerSample.
	 */
	StirrerScriptAction stirrerActionSample;
	/**
	 * Instruction LoopBeginSample.
	 */
	LoopBeginScriptAction actionSample2;
	/**
	 * Instruction PlaySample.
	 */
	PlaySampleScriptAction actionSample3;
	/**
	 * Instruction LoopEndSample.
	 */
	LoopEndScriptAction actionSample4;
	/**
	 * Instruction LoopBeginAddition.
	 */
	LoopBeginScriptAction actionAddition1;
	/**
	 * Instruction AddStandard.
	 */
	AddStandardScriptAction actionAddition2;
	/**
	 * Instruction StirrerStandard.
	 */
	StirrerScriptAction stirrerActionStandard;
	/**
	 * Instruction LoopBeginAdditionReplica.
	 */
	LoopBeginScriptAction actionAddition4;
	/**
	 * Instruction PlayStandard.
	 */
	PlayStandardScriptAction actionAddition5;
	/**
	 * Instruction LoopEndAdditionReplica.
	 */
	LoopEndScriptAction actionAddition6;
	/**
	 * Instruction LoopEndAddition.
	 */
	LoopEndScriptAction actionAddition7;
	/**
	 * Translation message file.
	 */
	private ResourceBundle messages;

	/**
	 * Returns the static instance of ScriptManagement.
	 * @return Singleton Instance
	 */
	public static synchronized ScriptManagement getInstance() {
		// Creation happens under the class lock, so concurrent first calls share one instance.
		if (instance == null) {
			instance = new ScriptManagement();
		}
		return instance;
	}

	/**
	 * Sets the GUI context and updates the reference to the ScriptManagement.
	 * @param context GUI context
	 */
	public void setContext(Context context) {
		this.context = context;
		// This registers the manager back on the context, so context must not be null.
		this.context.setScriptManagement(this);
	}

	/**
	 * Builder.
	 */
	private ScriptManagement() {
		this.messages = PersistenceUtils.getInstance().getMessages();

		this.actionExecutor = ActionExecutorImpl.getInstance();
		// Each single call on this list is synchronized by the wrapper, since both the script
		// thread and GUI code use it.
		this.listActions = Collections.synchronizedList(new ArrayList<AbstractScriptAction>());
		this.waitToFinishActionScript = false;
		this.scriptFileName = "";
		this.isRunningScript = false;
		this.paused = false;
		this.hashLoops = null;
		// pc starts at PC_NO_INSTRUCTION, so programIsFinished() is true until a run starts.
		this.pc = PC_NO_INSTRUCTION;
		this.insideLoopStandard = false;
		this.setActionsLoopStandard = new HashSet<AbstractScriptAction>();
		this.setPcActionsLoopsStandard = new HashSet<Integer>();
	}

	/**
	 * Returns the GUI context.
	 * @return GUI context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Sets a script filename for the current running script.
	 * @param scriptFileName Filename to save the script
	 */
	public void setScriptFileName(String scriptFileName) {
		this.scriptFileName = scriptFileName;
	}

	/**
	 * Retrieves the current script filename.
	 * @return Script filename
	 */
	public String getScriptFileName() {
		return scriptFileName;
	}

	/**
	 * Resets the current script.
	 */
	public void resetProcedure() {
		Register.getLogger().info("Reset script");
		// stopped, action, the fixed instruction references, listLoops and the Loop STANDARD sets
		// keep their values across this reset.
		actionExecutor = ActionExecutorImpl.getInstance();
		listActions = Collections.synchronizedList(new ArrayList<AbstractScriptAction>());
		waitToFinishActionScript = false;
		scriptFileName = "";
		isRunningScript = false;
		paused = false;
		hashLoops = null;
		this.pc = PC_NO_INSTRUCTION;

		MainFrame.getInstance().getRunScriptPanel().createPanels();
	}

	/**
	 * Resets the hashLoops.
	 */
	public void resetHashLoops() {
		//Parsing the loops hash...
		for (String sKey : hashLoops.keySet()) {
			// hashLoops must already be built. pcLabel and totalLoops are kept; only the
			// counters, finished and running are reset for a new run.
			LoopInfo loopInfo = hashLoops.get(sKey);
			loopInfo.setRunning(false);
			loopInfo.setFinished(false);
			loopInfo.setCounterLoop(0);
			loopInfo.setCounterRunPanel(0);
		}
	}

	/**
	 * Removes an instruction from the current script.
	 * @param position Script index of the instruction to delete
	 * @throws BusinessException
	 */
	protected void removeAction(int position) throws BusinessException {
		Register.getLogger().info("Remove action");
		// An index outside 0..size-1 throws BusinessException rather than
		// IndexOutOfBoundsException.
		if ((position < 0) || (position >= listActions.size())) {
			throw new BusinessException(messages.getString("methodeditor.error7"));
		}
		listActions.remove(position);

		MainFrame.getInstance().getRunScriptPanel().createPanels();
	}

	/**
	 * Adds a predefined instruction to the top of the current script.
	 * @param actionType Instruction to add
	 * @throws BusinessException
	 * @throws AbortActionException
	 */
	protected void addActionTop(ActionsEnum actionType) throws BusinessException, AbortActionException {
		// Inserting at 0 shifts every index by one, so pcLabel values in hashLoops are stale until
		// hashLoopCreate runs again.
		listActions.add(0, ScriptActionFactory.createAction(actionType, context));

		MainFrame.getInstance().getRunScriptPanel().createPanels();
	}

	/**
	 * Adds an instruction to the current script.
	 * @param action Instruction to add
	 */
	public void addAction(AbstractScriptAction action) {
		// A null action is only reported by a printed stack trace and is still appended. Unlike
		// the other edits, this does not rebuild the run panel.
		if(action == null) {
			try {
				throw new RuntimeException("Error ScriptManagement::addAction() action=null");
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		listActions.add(action);
	}

	/**
	 * Modifies the properties of an instruction.
	 * @param position Position of the instruction to modify from the current script
	 * @throws BusinessException
	 * @throws AbortActionException
	 */
	protected void modifyAction(int position) throws BusinessException, AbortActionException {
		// position is not range-checked, so an out-of-range value throws IndexOutOfBoundsException
		// from the list.
		AbstractScriptAction action = listActions.get(position);
		action.modify();
		//After a SUCCESSFUL modification or input by parameters related to an instruction we update the index
		listActions.set(position, action);

		MainFrame.getInstance().getRunScriptPanel().createPanels();
	}

	/**
	 * Retrieves the list of instructions that compose the current script.
	 * @return List of ActionsEnum
	 */
	protected List<ActionsEnum> getActions() {
		List<ActionsEnum> ret = new ArrayList<ActionsEnum>();
		for (AbstractScriptAction action : listActions) {
			ret.add(action.getActionType());
		}
		return ret;
	}

	/**
	 * Retrieves the iterator of instructions of the current script.
	 * @return Iterator of instructions
	 */
	public Iterator<AbstractScriptAction> getActionsIt() {
		// The synchronized wrapper locks each single call, not the iteration, and the iterator
		// walks the live list.
		return listActions.iterator();
	}

	/**
	 * Retrieves the state of the isRunningScript flag.
	 * @return True if isRunningScript is running
	 */
	public synchronized boolean isRunningScript() {
		return isRunningScript;
	}

	/**
	 * Sets the waitToFinish flag value synchronously.
	 * @param value Value to set
	 */
	public synchronized void setWaitToFinishActionScript(boolean value) {
		this.waitToFinishActionScript = value;
	}

	/**
	 * Stops the running script.
	 */
	public synchronized void stop() {
		// The flags are set first so the script thread sees the stop at its next check. The rest
		// only releases whatever the current action waits on; paused is not cleared.
		stopped = true;
		isRunningScript = false;

		// action is null until the first action of any run, so only the flags change then.
		if (action == null) {
			return;
		}

		if (action instanceof StirrerScriptAction) {//waiting for the beginning of the stirrer to end
			if (this.getInstance().isPaused()) {
				// This releases a script thread blocked in doWaitWhilePaused so it can observe the
				// stop.
				WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SCRIPT_PAUSED);
				wait.doNotify();
			}
			//We send a message to the device to stop the stirrer
			StirrerScriptAction stirrerAction = (StirrerScriptAction)action;
			stirrerAction.stopAction();
		}
		else if (action instanceof PlayScriptAction) {//waiting for measurement to finish
			if (this.getInstance().isPaused()) {
				WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SCRIPT_PAUSED);
				wait.doNotify();
			}
			//We send a message to the device to stop the measurement
			PlayScriptAction playAction = (PlayScriptAction)action;
			playAction.stopAction();
			MainFrame.getInstance().stopDeviceAction();
		}
		else if (action instanceof VerificationScriptAction) {//waiting for measurement to finish
			if (this.getInstance().isPaused()) {
				WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SCRIPT_PAUSED);
				wait.doNotify();
			}
			//We send a message to the device to stop the measurement
			VerificationScriptAction verificationAction = (VerificationScriptAction)action;
			verificationAction.stopAction();
			MainFrame.getInstance().stopDeviceAction();
		}
		else if (action instanceof AddStandardScriptAction) {//waiting for confirmation button to end
			// This releases the wait on the confirmation button so the AddStandard or AddSample
			// action can return.
			WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED);
			wait.doNotify();
		}
		else if (action instanceof AddSampleScriptAction) {//waiting for confirmation button to end
			WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED);
			wait.doNotify();
		}
	}

	/**
	 * Retrieves the state of the stopped flag.
	 * @return True if stopped is in running state
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Validate the current script.
	 * @param showDialogs Flag to indicate that messages of warning dialog boxes of errors must be shown to user
	 * @return True if the script is executable
	 * @throws BusinessException
	 */
	public boolean validateProcedure(boolean showDialogs) throws BusinessException {
		Register.getLogger().info("Validate procedure");
		List<ActionError> actionErrorsList = new ArrayList<ActionError>();
		boolean containErrors = false;
		List<String> errors = new ArrayList<String>();

		//We read the internal errors
		actionErrorsList.addAll(checkInternalErrorsActions());

		//We read the predefined coherence errors
		actionErrorsList.addAll(checkCoherenceErrorsActions());

		// Internal errors of each action come first, then the script-wide rules; all messages are
		// gathered before any dialog is shown.
		for (ActionError actionError : actionErrorsList) {
			if (actionError.containErrors()) {
				containErrors = true;
				errors.addAll(actionError.getMessagesError());
			}
		}

		//We show error message
		if (containErrors) {
			String errorMessages = "\n\n" + messages.getString("methodeditor.message10") + ":\n";
			for (String error : errors) {
				errorMessages += "- " + error + "\n";
			}

			//We show the dialog box
			if (showDialogs) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						messages.getString("methodeditor.error11") + "." + errorMessages,
						messages.getString("methodeditor.message16"),
						JOptionPane.ERROR_MESSAGE);
			}

		}
		else {
			if (showDialogs) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), 
						messages.getString("methodeditor.message17") + ".",
						messages.getString("methodeditor.message16"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		}

		Register.getLogger().info(messages.getString("methodeditor.message18") + 
				". " + messages.getString("methodeditor.message19") + ": " + containErrors);
		// This is true only when no rule reported an error; showDialogs affects only the dialogs,
		// not the result.
		return containErrors ? false : true;
	}

	/**
	 * Checks the coherence errors of the instructions of the current script.
	 * @return List of ActionError with the instructions with coherence errors
	 */
	private List<ActionError> checkCoherenceErrorsActions() {
		List<ActionError> actionErrors = new ArrayList<ActionError>();

		actionErrors.add(checkRuleRunIndex());
		actionErrors.add(checkRuleExportMeasurementsName());
		//Loop names must be unique and BEGIN and END must be paired
		actionErrors.add(checkRuleLoops());
		actionErrors.add(checkExportPNG());

		return actionErrors;
	}

	/**
	 * Rule on the run index; currently reports no errors.
	 * @return Empty list of errors
	 */
	private ActionError checkRuleRunIndex() {
		ActionError actionError = new ActionError();

		return actionError;
	}

	/**
	 * Rule on the export of measurements; currently reports no errors.
	 * @return Empty list of errors
	 */
	private ActionError checkRuleExportMeasurementsName() {
		ActionError actionError = new ActionError();

		return actionError;
	}

	/**
	 * Checks that LoopBegin names are unique and that every LoopBegin and LoopEnd are paired.
	 * @return List of errors
	 */
	private ActionError checkRuleLoops() {
		ActionError actionError = new ActionError();
		List<String> lNames = new ArrayList<String>();

		//We read all LoopBegin and LoopEnd
		for (AbstractScriptAction action : listActions) {
			if (action instanceof LoopBeginScriptAction) {
				LoopBeginScriptAction beginAction = (LoopBeginScriptAction)action;
				String name = beginAction.getName();//name
				if (lNames.contains(name)) {
					// A duplicate LoopBegin is reported and not added again, so a single LoopEnd
					// closes that name.
					actionError.addErrorMessage(messages.getString("methodeditor.error12.1") + name + messages.getString("methodeditor.error12.2"));
				}
				else {
					lNames.add(name);
				}
			}
			if (action instanceof LoopEndScriptAction) {
				LoopEndScriptAction endAction = (LoopEndScriptAction)action;
				String name = endAction.getName();//name
				if (!lNames.contains(name)) {
					actionError.addErrorMessage(messages.getString("methodeditor.error13.1") + name + messages.getString("methodeditor.error13.2"));
				}
				else {
					// Removing the name lets a later pair reuse it. Only pairing by name is
					// checked here, not nesting order.
					lNames.remove(name);
				}
			}
		}
		//Finally we read if any remained
		for (String name : lNames) {
			// Names still open here are LoopBegins without a LoopEnd.
			actionError.addErrorMessage(messages.getString("methodeditor.error14.1") + name + messages.getString("methodeditor.error14.2"));
		}

		return actionError;
	}

	/**
	 * Rule on the export of PNG; currently reports no errors.
	 * @return Empty list of errors
	 */
	private ActionError checkExportPNG() {
		ActionError actionError = new ActionError();

		return actionError;
	}

	/**
	 * Returns true if there is only the Node1 enabled.
	 * @param selectedNodes List of nodes enabled
	 * @return True if only there is Node1 enabled
	 */
	private boolean isOnlyEnableNode1(List<Integer> selectedNodes) {
		boolean node1Enabled = false;
		int numberNodesEnabled = 0;

		for (Integer node : selectedNodes) {
			// Node index 0 is Node1. For example, [0] gives true, while [0, 2], [2] and an empty
			// list give false.
			if (node == 0) {
				node1Enabled = true;
			}

			numberNodesEnabled++;
		}

		return node1Enabled && (numberNodesEnabled == 1) ? true : false;
	}

	/**
	 * Internal check on the total of the instruction script.
	 * @return List of the actions with errors
	 * @throws BusinessException
	 */
	private List<ActionError> checkInternalErrorsActions() throws BusinessException {
		List<ActionError> actionsWithInternalError = new ArrayList<ActionError>();

		IPotentiostatState potentiostatState = PotentiostatStateFactory.createPotentiostatState();
		for (AbstractScriptAction action : listActions) {
			// One potentiostat state object is shared by the checks of all actions in script
			// order, and each action yields one ActionError.
			actionsWithInternalError.add(action.checkAction(potentiostatState));
		}

		return actionsWithInternalError;
	}

	/**
	 * Returns the state of the paused flag.
	 * @return True if the procedure is paused
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Pauses the current script execution.
	 * @throws BusinessException
	 */
	public void pause() throws BusinessException {
		Register.getLogger().debug("ScriptManagement_PAUSERESUME_pause");
		// Pausing twice, or with no script running, throws, so callers check isPaused and
		// isRunningScript first.
		if (paused) {
			throw new BusinessException(messages.getString("methodeditor.error16"));
		}
		if (!isRunningScript) {
			throw new BusinessException(messages.getString("methodeditor.error17"));
		}

		// Only the flag is set; the run loop blocks in doWaitWhilePaused before its next action.
		// The pausing message is shown only for Play actions.
		paused = true;

		// Display GUI message
		if ((action != null) && (stopped == false)) {
			if ((action.getActionType() == ActionsEnum.PLAYBLANK) ||
					(action.getActionType() == ActionsEnum.PLAYSAMPLE) ||
					(action.getActionType() == ActionsEnum.PLAYSTANDARD)) {

				MainFrame.getInstance().getMessagesPanel().showMessagePausing();
			}
		}
	}

	/**
	 * Resumes the current script execution.
	 * @throws BusinessException
	 */
	public void resume() throws BusinessException {
		Register.getLogger().debug("ScriptManagement_PAUSERESUME_resume");
		if (!paused) {
			throw new BusinessException(messages.getString("methodeditor.error18"));
		}
		if (!isRunningScript) {
			throw new BusinessException(messages.getString("methodeditor.error17"));
		}

		if (paused) {
			// This wakes the thread waiting on SCRIPT_PAUSED; doWaitWhilePaused also clears paused
			// on its side.
			WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SCRIPT_PAUSED);
			wait.doNotify();
			Register.getLogger().debug("ScriptManagement_PAUSERESUME_resume notify SCRIPT_PAUSED");

			// Hide GUI message
			if ((action != null) && (stopped == false)) {
				if ((action.getActionType() == ActionsEnum.PLAYBLANK) ||
						(action.getActionType() == ActionsEnum.PLAYSAMPLE) ||
						(action.getActionType() == ActionsEnum.PLAYSTANDARD)) {

					MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
				}
			}
		}

		paused = false;
	}

	/**
	 * Retrieves the state of the $E notification flag.
	 * @return True if the $E notification has been received
	 */
	public boolean getNotify_$E() {
		return notify_$E;
	}

	/**
	 * Sets the state of the $E notification flag.
	 * @param notify_$E flag notification $E
	 */
	public void setNotify_$E(boolean notify_$E) {
		this.notify_$E = notify_$E;
	}

	/**
	 * Retrieves the status of the equilibration notification flag.
	 * @return True if the equilibration has been notified
	 */
	public boolean getNotify_equilibration() {
		return notify_equilibration;
	}

	/**
	 * Sets the state of the equilibration notification flag.
	 */
	public void setNotify_equilibration(boolean notify_equilibration) {
		this.notify_equilibration = notify_equilibration;
	}

	/**
	 * Creates the hash with the LoopInfo of every loop of the script, keyed by loop name.
	 */
	public void hashLoopCreate() {
		hashLoops = new Hashtable<String, LoopInfo>();
		//Iterate over the list
		for (int pc = 0;pc < listActions.size();pc++) {
			// The loop variable pc shadows the field, so this method does not move the script
			// position.
			IAction action = listActions.get(pc);

			if (action instanceof LoopBeginScriptAction) {
				LoopBeginScriptAction actionLabel = (LoopBeginScriptAction)action;
				String name = actionLabel.getName();

				//Create a new LoopInfo
				LoopInfo loopInfo = new LoopInfo(name);
				loopInfo.setPcLabel(pc);
				loopInfo.setCounterLoop(0);
				loopInfo.setRunning(false);
				loopInfo.setLoopType(((LoopBeginScriptAction)action).getLoopType());
				// A repeated name replaces the earlier entry, so only the last LoopBegin of that
				// name keeps a LoopInfo.
				hashLoops.put(name, loopInfo);
			}

			if (action instanceof LoopEndScriptAction) {
				LoopEndScriptAction actionLoop = (LoopEndScriptAction)action;
				String name = actionLoop.getName();
				//Set the total loops in the LoopInfo of its LoopBegin
				LoopInfo loopInfo = hashLoops.get(name);
				// A LoopEnd before any LoopBegin of its name finds no entry and throws
				// NullPointerException; checkRuleLoops reports that case.
				loopInfo.setTotalLoops(actionLoop.getLoops());
			}
		}
	}

	/**
	 * Retrieves the LoopInfo of the LoopBegin with the name passed as parameter.
	 * @param name Loop name
	 * @return LoopInfo reference
	 */
	public LoopInfo hashGetLoopInfo(String name) {
		LoopInfo value = hashLoops.get(name);
		return value;
	}

	/**
	 * Retrieves the names of LoopBegin without LoopEnd.
	 * @return List of strings
	 */
	public List<String> getLoopBeginNames() {
		List<String> lNames = new ArrayList<String>();
		for (AbstractScriptAction action : listActions) {
			if (action instanceof LoopBeginScriptAction) {
				String name = ((LoopBeginScriptAction)action).getName();//name
				lNames.add(name);
			}
			else if (action instanceof LoopEndScriptAction) {
				String name = ((LoopEndScriptAction)action).getName();//name
				lNames.remove(name);//One extracted, the other one can be reused
			}
		}
		// The result holds the loops still open at the end of the script, the ones a new LoopEnd
		// could close.
		return lNames;
	}

	/**
	 * Renames all LoopBegin and LoopEnd pairs from the current script.
	 * @param name Original name of the pair
	 * @param newName New name of the pair
	 */
	public void loopActionRename(String name, String newName) {
		for (AbstractScriptAction action : listActions) {
			if (action instanceof LoopBeginScriptAction) {
				LoopBeginScriptAction beginAction = (LoopBeginScriptAction)action;
				if (beginAction.getName().equals(name)) {
					beginAction.setName(newName);
				}
			}
			else if (action instanceof LoopEndScriptAction) {
				LoopEndScriptAction endAction = (LoopEndScriptAction)action;
				if (endAction.getName().equals(name)) {
					endAction.setName(newName);
				}
			}
		}
	}

	/**
	 * Sleeps the current thread for the specified number of milliseconds.
	 * @param ms Milliseconds to sleep the current thread
	 */
	private void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {}
	}

	/**
	 * Retrieves the list of instructions of the current script.
	 * @return List of instructions
	 */
	public List<AbstractScriptAction> getListActions() {
		// This returns the live list, not a copy. resetProcedure replaces the list, so a held
		// reference then points at the discarded one.
		return this.listActions;
	}

	/**
	 * Checks if the hash with the info of LoopBegin and LoopEnd was created.
	 * @return True if the hash was created
	 */
	public boolean hashHashLoops() {
		if (hashLoops != null) {
			return true;
		}
		return false;
	}

	/**
	 * Reloads the cache list of LoopInfo with the current information from hashLoops.
	 */
	public void reloadListLoops() {
		this.listLoops = null;
		hashLoopCreate();
		getListLoops();
	}

	/**
	 * Retrieves the list of LoopInfo of the LoopBegin prsent in the current script.
	 * @return List of LoopInfo
	 */
	public List<LoopInfo> getListLoops() {
		//Cached list, reused while its hashcode is unchanged
		if ((listLoops != null) && (listLoopsHashcode == listLoops.hashCode())) {
			// The cached list is returned while its current hashCode equals the one recorded when
			// it was built. Setting listLoops to null, as run and reloadListLoops do, forces a
			// rebuild, and the rebuild needs hashLoops from hashLoopCreate.
			return listLoops;
		}

		List<LoopInfo> l = new ArrayList<LoopInfo>();
		List<String> lKeys = new ArrayList<String>();
		for (AbstractScriptAction action : listActions) {
			if (action instanceof LoopBeginScriptAction) {
				lKeys.add(((LoopBeginScriptAction)action).getName());//the key is the name
			}
		}

		//Now we iterate over the list
		for (String key : lKeys) {
			// This yields one entry per LoopBegin in script order. Duplicate names add the same
			// LoopInfo twice, and a name missing from hashLoops adds null.
			LoopInfo loopInfo = hashLoops.get(key);
			l.add(loopInfo);
		}

		//Update the list
		listLoops = l;
		listLoopsHashcode = l.hashCode();

		return l;
	}

	/**
	 * Retrieves a string with the code names and counters of the running loops.
	 * This string is used to add it as a suffix in the result files.
	 * @return List of nested loops
	 */
	public synchronized String getCurrentLoopTrace() {
		String cad = "";
		for (LoopInfo loopInfo : this.getListLoops()) {
			if (loopInfo.isRunning()) {
				// For example, running loops with code names X and Y at counters 0 and 2 give
				// "X_01_Y_03". Counters are shown one-based and padded to two digits; no running
				// loop gives "".
				cad += (loopInfo.getLoopType().getCodeName() + "_" + String.format("%02d", loopInfo.getCounterLoop() + 1) + "_");
			}
		}
		//We eliminate the last character which is an unwanted '_'
		if (cad.length() > 0) {
			cad = cad.substring(0, cad.length() - 1);
		}
		return cad;
	}

	/**
	 * Retrieves the pc of the current being executed action.
	 * @return PC
	 */
	public int getPc() {
		return pc;
	}

	/**
	 * Calculates the total iterations of each loop enclosing the action.
	 * @param action Instruction to calculate the number of executions
	 * @return List of loop iterations, from the outermost loop
	 */
	private List<Integer> calculateLoopIterations(AbstractScriptAction action) {
		//Collect the names of the loops enclosing the action
		List<String> listLoopNames = new ArrayList<String>();
		// This walks the script up to the action, keeping a stack of open loop names. LoopBegin
		// pushes and LoopEnd pops the innermost name whatever its own name, so loops must be
		// properly nested. A LoopEnd with no open loop before the action makes remove(-1) throw
		// IndexOutOfBoundsException. The action is matched by identity; if it is not in the list,
		// the loops still open at the end of the script are used.
		for (int i = 0;i < listActions.size();i++) {
			AbstractScriptAction currentAction = listActions.get(i);
			if (currentAction == action) {
				break;
			}

			switch (currentAction.getActionType()) {
			case LOOPBEGIN: {
				LoopBeginScriptAction loopBeginAction = (LoopBeginScriptAction)(currentAction);
				listLoopNames.add(loopBeginAction.getName());
				break;
			}
			case LOOPEND: {
				listLoopNames.remove(listLoopNames.size() - 1);//delete the last one
				break;
			}
			default:
				break;
			}
		}

		List<Integer> listLoopIterations = new ArrayList<Integer>();
		// Every enclosing name must be in hashLoops, or get returns null and getTotalLoops throws
		// NullPointerException.
		for (String name : listLoopNames) {
			LoopInfo loopInfo = hashLoops.get(name);
			listLoopIterations.add(loopInfo.getTotalLoops());
		}

		return listLoopIterations;
	}

	/**
	 * Shows the current executed instruction (used for debugging).
	 */
	public void debugShowCurrentAction() {
		// pc must be a valid index; at PC_NO_INSTRUCTION, get(-1) throws.
		AbstractScriptAction action = listActions.get(pc);
		//Collect the names of the loops enclosing the action
		List<String> listLoopNames = new ArrayList<String>();
		for (int i = 0;i < listActions.size();i++) {
			AbstractScriptAction currentAction = listActions.get(i);
			if (currentAction == action) {
				break;
			}

			switch (currentAction.getActionType()) {
			case LOOPBEGIN: {
				LoopBeginScriptAction loopBeginAction = (LoopBeginScriptAction)(currentAction);
				listLoopNames.add(loopBeginAction.getName());
				break;
			}
			case LOOPEND: {
				listLoopNames.remove(listLoopNames.size() - 1);//delete the last one
				break;
			}
			default:
				break;
			}
		}

		List<Integer> listLoopIterations = new ArrayList<Integer>();
		for (String name : listLoopNames) {
			LoopInfo loopInfo = hashLoops.get(name);
			listLoopIterations.add(loopInfo.getTotalLoops());
		}

		Register.getLogger().info("********** debugShowCurrentAction() **********");
		Register.getLogger().info("pc = " + pc);
		Register.getLogger().info("action = " + action.getActionType());

		if (action instanceof LoopBeginScriptAction) {
			LoopBeginScriptAction loopBeginAction = (LoopBeginScriptAction)action;
			String name = loopBeginAction.getName();
			LoopInfo loopInfo = hashLoops.get(name);
			Register.getLogger().info("loopInfo.getCounterLoop() = " + loopInfo.getCounterLoop());
			Register.getLogger().info("loopInfo.getTotalLoops()  = " + loopInfo.getTotalLoops());
		}

		for (int i = 0;i < listLoopNames.size();i++) {
			String loopName = listLoopNames.get(i);
			Integer loopIterations = listLoopIterations.get(i);
			Register.getLogger().info("Loop " + loopName + " " + loopIterations);
		}

		Register.getLogger().info("**********************************************");
		Register.getLogger().info("");
	}

	/**
	 * Calculate the number of replications for the Blank program.
	 * @return Number of replications
	 */
	private int calculateNumReplicationsBlank_program() {
		// The calibration parameters hash is cleared and rebuilt before the PlayBlank check, so
		// this happens even when the script has no PlayBlank.
		Determination det = DataStore.getInstance().getDetermination();

		// We generate the calibration parameters hash
		det.clearHashCalibrationParameters();
		for (Substance substance : det.getDeterminationParameters().getListSubstancesActive()) {
			det.createCalibrationParameters(substance.getName());
		}

		//We check if program contains the PlayBlank
		PlayBlankScriptAction action = (PlayBlankScriptAction)findActionByType(ActionsEnum.PLAYBLANK);
		if (action == null) {
			return 0;
		}
		List<Integer> listIterations = calculateLoopIterations(action);
		// Index 0 is the outermost loop around PlayBlank, so PlayBlank must sit inside at least
		// one loop or this throws IndexOutOfBoundsException. The loop-derived count is only
		// logged; the value returned is the blank replications of the determination parameters.
		int numReplicationsBlank = listIterations.get(0);
		// We recalculate the new total of blanks of the substances
		int numReplicationsBlank_parameters = det.getDeterminationParameters().getActionsParam().getBlankReplications();
		for (Substance substance : det.getDeterminationParameters().getListSubstancesActive()) {
			det.getCalibrationParameters(substance.getName()).setNumBlanks(numReplicationsBlank_parameters);
		}

		Register.getLogger().debug("this.numReplicationsBlank=" + numReplicationsBlank);
		Register.getLogger().debug("");

		numReplicationsBlank = det.getDeterminationParameters().getActionsParam().getBlankReplications();

		return numReplicationsBlank;
	}

	/**
	 * Calculate the number of replications for the Sample program.
	 * @return Number of replications
	 */
	private int calculateNumReplicationsSample_program() {
		PlaySampleScriptAction action = (PlaySampleScriptAction)findActionByType(ActionsEnum.PLAYSAMPLE);
		if (action == null) {
			return 0;
		}
		List<Integer> listIterations = calculateLoopIterations(action);
		// This is the outermost loop around PlaySample, so PlaySample needs at least one enclosing
		// loop.
		return listIterations.get(0);
	}

	/**
	 * Calculate the number of replications for the Standard program.
	 * @return Number of replications
	 */
	private int calculateNumReplicationsStandard_program() {
		PlayStandardScriptAction action = (PlayStandardScriptAction)findActionByType(ActionsEnum.PLAYSTANDARD);
		if (action == null) {
			return 0;
		}
		List<Integer> listIterations = calculateLoopIterations(action);
		// Index 1 is the second loop from the outside, so PlayStandard must be nested at least two
		// deep. For example, an addition loop of 4 holding a replica loop of 2 gives [4, 2], and
		// this returns 2.
		return listIterations.get(1);
	}

	/**
	 * Calculate the number of additions for the Standard program.
	 * @return Number of additions
	 */
	private int calculateNumStandardAdditions_program() {
		PlayStandardScriptAction action = (PlayStandardScriptAction)findActionByType(ActionsEnum.PLAYSTANDARD);
		if (action == null) {
			return 0;
		}
		List<Integer> listIterations = calculateLoopIterations(action);
		// Index 0 is the outer loop; with [4, 2] this returns 4.
		return listIterations.get(0);
	}

	/**
	 * Sets the Vsmpl and the sample volume in the calibration parameters of the active substances.
	 */
	private void calculateVsmpl() {
		double vsmpl = DataStore.getInstance().getDetermination().getDeterminationParameters().getActionsParam().getSampleTotalCellVolume();
		double sampleVolume = DataStore.getInstance().getDetermination().getDeterminationParameters().getActionsParam().getSampleVolume();
		for (Substance substance : DataStore.getInstance().getDetermination().getDeterminationParameters().getListSubstancesActive()) {
			// Calibration parameters must already exist for every active substance, as
			// calculateNumReplicationsBlank_program creates them. All substances get the same cell
			// volume and sample volume.
			DataStore.getInstance().getDetermination().getCalibrationParameters(substance.getName()).setVsmpl(vsmpl);
			DataStore.getInstance().getDetermination().getCalibrationParameters(substance.getName()).setSampleVolume(sampleVolume);
		}
	}

	/**
	 * Calculate the Evaluation Vectors.
	 */
	public void calculateEvalVectors() {
		// calculateLoopIterations needs hashLoops. It is built here only when absent, so a hash
		// built earlier is reused as it stands.
		if (hashLoops == null) {
			hashLoopCreate();
		}

		Determination det = DataStore.getInstance().getDetermination();

		// This call must run first. It clears and recreates the calibration parameters of every
		// active substance, and calculateVsmpl and the Cadd, Vadd and lUsed lists below write into
		// them. It does so even when the script has no PlayBlank.
		int numReplicationsBlank = calculateNumReplicationsBlank_program();
		int numReplicationsSample = calculateNumReplicationsSample_program();
		int numReplicationsStandard = calculateNumReplicationsStandard_program();
		int numStandardAdditions = calculateNumStandardAdditions_program();
		calculateVsmpl();

		int numPeaks = det.getListCurves().size();
		if (numPeaks == 0) {
			// With no measured curves yet, the peak count is predicted from the program. For
			// example, 2 blanks, 3 samples and 4 additions of 2 replicates give 2 + 3 + 4*2 = 13.
			numPeaks = numReplicationsBlank + numReplicationsSample + (numStandardAdditions * numReplicationsStandard);
		}
		//There is no AddStandard: nothing more to calculate
		if (!this.containsAddStandard()) {
			return;
		}

		AddStandardScriptAction action = (AddStandardScriptAction)findActionByType(ActionsEnum.ADDSTANDARD);
		if (action == null) {
			return;
		}

		//We make a total sum of volumes for each of the additions
		List<Double> lSumVolumes = new ArrayList<Double>();
		//i: index of standard additions
		for (int indexAddition = 0;indexAddition < numStandardAdditions;indexAddition++) {
			//j: index of substance
			double sumVolume = 0.0;//add volume
			// Each active substance must define at least numStandardAdditions standard additions,
			// or get(indexAddition) throws IndexOutOfBoundsException.
			for (Substance substance : det.getDeterminationParameters().getListSubstancesActive()) {
				List<StandardAddition> lStandardAdditions = action.getDeterminationStandardParameters().getlStandardAdditions(substance.getName());
				StandardAddition std = lStandardAdditions.get(indexAddition);
				sumVolume += std.getVolume();
			}
			// For example, two substances adding 0.2 and 0.3 at one addition give a summed volume
			// of 0.5 for that addition.
			lSumVolumes.add(sumVolume);
		}

		//Matrix [substance][addition] with the volumes of the standard additions
		double matrixConcentrations[][] = new double[det.getDeterminationParameters().getListSubstancesActive().size()][numStandardAdditions];
		for (int indexSubstance = 0;indexSubstance < det.getDeterminationParameters().getListSubstancesActive().size();indexSubstance++) {
			Substance substance = det.getDeterminationParameters().getListSubstancesActive().get(indexSubstance);
			List<StandardAddition> lStandardAdditions = action.getDeterminationStandardParameters().getlStandardAdditions(substance.getName());
			//columns allocation
			for (int indexAddition = 0;indexAddition < lStandardAdditions.size();indexAddition++) {
				// Rows follow the active substance order and columns the addition index. A
				// substance with more additions than numStandardAdditions throws
				// ArrayIndexOutOfBoundsException here.
				matrixConcentrations[indexSubstance][indexAddition] = lStandardAdditions.get(indexAddition).getVolume();
			}
		}

		//index: index of substance
		for (Substance substance : det.getDeterminationParameters().getListSubstancesActive()) {
			List<StandardAddition> lStandardAdditions = action.getDeterminationStandardParameters().getlStandardAdditions(substance.getName());
			//We generate a parameters of calibration per replication
			CalibrationParameters param = det.getCalibrationParameters(substance.getName());

			//Mark every peak as used
			for (int i = 0;i < (numPeaks);i++) {
				// lUsed gains one entry per peak. With the example above that is 13 entries,
				// matching the 5 zero entries plus 8 addition entries that lCadd and lVadd gain
				// below. These lists are only appended to here; they start from the calibration
				// parameters recreated by calculateNumReplicationsBlank_program at the start of
				// this method.
				param.getlUsed().add(true);
			}

			//Zero Cadd and Vadd for the blank and sample replications
			for (int i = 0;i < (numReplicationsBlank + numReplicationsSample);i++) {
				//Cadd
				param.getlCadd().add(0.0);
				//Vadd
				param.getlVadd().add(0.0);
			}

			//Cadd and Vadd for each standard addition and replication
			List<Double> lConcentrations = det.findSubstance(substance.getName()).getListStandardConcentrations();
			//i: index and add
			for (int i = 0;i < numStandardAdditions;i++) {
				//indexStandard: index corresponding to standard pattern
				int standardIndex = lStandardAdditions.get(i).getStandardIndex();
				//Concentration assigned to a standard= row of standard pattern
				double valueConcentration = lConcentrations.get(standardIndex);
				double valueVolume = lStandardAdditions.get(i).getVolume();

				//If the volume is 0, take it from another substance of the same addition
				if (valueVolume == 0) {
					// A substance with volume 0 at this addition borrows the first non-zero volume
					// of any substance at the same addition. If all are 0 the volume stays 0, so
					// its Cadd becomes 0, or NaN when the summed volume is also 0.
					for (int indexSubstance = 0;indexSubstance < matrixConcentrations.length;indexSubstance++) {
						double v = matrixConcentrations[indexSubstance][i];
						if (v != 0) {
							valueVolume = v;
							break;
						}
					}

				}

				//j replicates
				for (int j = 0;j < numReplicationsStandard;j++) {
					// Each replicate gets the standard's concentration diluted by its share of
					// this addition's summed volume. For example, concentration 100, volume 0.2
					// and summed volume 0.5 give 40. A summed volume of 0 makes this double
					// division yield NaN or Infinity rather than throw.
					double conc = valueConcentration * valueVolume / lSumVolumes.get(i);
					param.getlCadd().add(conc);
					//if this the first replication, a new volume is registered
					//for following replications a zero is left
					double vol = lSumVolumes.get(i);
					// Only the first replicate of an addition records the summed volume, so the
					// volume counts once per addition, not once per measurement. With 2 replicates
					// and a summed volume of 0.5, Vadd gains 0.5 then 0.0.
					param.getlVadd().add((j == 0) ? vol : 0.0);
				}//end j
			}//end i

			StringBuffer sb = new StringBuffer();
			//debug
			sb.setLength(0);
			sb.append("\n");
			sb.append("substance=" + substance.getName() + "\n");
			sb.append("Cadd: " + param.getlCadd() + "\n");
			sb.append("Vadd: " + param.getlVadd() + "\n");
		}
	}

	/**
	 * Generates the string to display the results in matrix form (columns of standard additions, rows (substances).
	 * @param matrixConcentrations Matrix of concentrations
	 * @return String representation
	 */
	@SuppressWarnings("unused")
	private String debugStringMatrixConcentrations(double[][] matrixConcentrations) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");

		//Display column indexes
		sb.append("\t");
		// The matrix needs at least one row, since the column headers come from the first row.
		for (int indexAdditions = 0;indexAdditions < matrixConcentrations[0].length;indexAdditions++) {
			sb.append(indexAdditions + "\t");
		}
		sb.append("\n");

		for (int indexSubstance = 0;indexSubstance < matrixConcentrations.length;indexSubstance++) {
			Substance substance = DataStore.getInstance().getDetermination().getDeterminationParameters().getListSubstancesActive().get(indexSubstance);
			sb.append(substance.getName() + "\t");
			for (int indexAdditions = 0;indexAdditions < matrixConcentrations[0].length;indexAdditions++) {
				double value = matrixConcentrations[indexSubstance][indexAdditions];
				sb.append(value + "\t");
			}
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * Resets the pc and counterAddStandard, and the Loop STANDARD state that a run stopped inside
	 * that loop leaves behind.
	 */
	public void resetCounters() {
		pc = 0;
		counterAddStandard = 0;
		insideLoopStandard = false;
		setActionsLoopStandard.clear();
		setPcActionsLoopsStandard.clear();
	}

	/**
	 * Retrieves the counter of Standard Additions executions.
	 * @return Value of counter of Standard Additions executions
	 */
	public int getCounterAddStandard() {
		return counterAddStandard;
	}

	/**
	 * Increments the counter of Standard Additions executions.
	 */
	public void incCounterAddStandard() {
		counterAddStandard++;
	}

	/**
	 * Returns the first ocurrence of the list of instructions with the ActionEnum value passed as a parameter.
	 * @param type Type of Action to retrieve from the list of instructions
	 * @return Found instruction
	 */
	public AbstractScriptAction findActionByType(ActionsEnum type) {
		// This returns the first match in script order, or null.
		for (AbstractScriptAction candidate : listActions) {
			if (candidate.getActionType() == type) {
				return candidate;
			}
		}
		return null;	 
	}

	/**
	 * Find the Stirrer action associated to the Blank.
	 * @return StirrerBlank
	 */
	public StirrerScriptAction findActionStirrerBlank() {
		Optional<StirrerScriptAction> opt = listActions.stream().
				filter(p -> p instanceof StirrerScriptAction).
				map(StirrerScriptAction.class::cast).
				filter(p -> p.getActionRelated() == ActionsEnum.PLAYBLANK).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopBegin action associated to the Blank.
	 * @return LoopBeginBlank
	 */
	public LoopBeginScriptAction findActionLoopBeginBlank() {
		Optional<LoopBeginScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopBeginScriptAction).
				map(LoopBeginScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.BLANK_REPLICA).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopEnd action associated to the Blank.
	 * @return LoopEndBlank
	 */
	public LoopEndScriptAction findActionLoopEndBlank() {
		Optional<LoopEndScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopEndScriptAction).
				map(LoopEndScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.BLANK_REPLICA).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the PlayBlank action.
	 * @return PlayBlank
	 */
	public PlayBlankScriptAction findActionPlayBlank() {
		Optional<PlayBlankScriptAction> opt = listActions.stream().
				filter(p -> p instanceof PlayBlankScriptAction).
				map(PlayBlankScriptAction.class::cast).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the AddSample action.
	 * @return AddSample
	 */
	public AddSampleScriptAction findActionAddSample() {
		Optional<AddSampleScriptAction> opt = listActions.stream().
				filter(p -> p instanceof AddSampleScriptAction).
				map(AddSampleScriptAction.class::cast).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the StirrerSample action.
	 * @return StirrerSample
	 */
	public StirrerScriptAction findActionStirrerSample() {
		Optional<StirrerScriptAction> opt = listActions.stream().
				filter(p -> p instanceof StirrerScriptAction).
				map(StirrerScriptAction.class::cast).
				filter(p -> p.getActionRelated() == ActionsEnum.PLAYSAMPLE).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopBeginSample action.
	 * @return LoopBeginSample
	 */
	public LoopBeginScriptAction findActionLoopBeginSample() {
		Optional<LoopBeginScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopBeginScriptAction).
				map(LoopBeginScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.SAMPLE_REPLICA).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopEndSample action.
	 * @return LoopEndSample
	 */
	public LoopEndScriptAction findActionLoopEndSample() {
		Optional<LoopEndScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopEndScriptAction).
				map(LoopEndScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.SAMPLE_REPLICA).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the PlaySample action.
	 * @return PlaySample
	 */
	public PlaySampleScriptAction findActionPlaySample() {
		Optional<PlaySampleScriptAction> opt = listActions.stream().
				filter(p -> p instanceof PlaySampleScriptAction).
				map(PlaySampleScriptAction.class::cast).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopBeginAddition action.
	 * @return LoopBeginAddition
	 */
	public LoopBeginScriptAction findActionLoopBeginAddition() {
		Optional<LoopBeginScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopBeginScriptAction).
				map(LoopBeginScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.ADDITION).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopEndAddition action.
	 * @return LoopEndAddition
	 */
	public LoopEndScriptAction findActionLoopEndAddition() {
		Optional<LoopEndScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopEndScriptAction).
				map(LoopEndScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.ADDITION).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopBeginAdditionReplica action.
	 * @return LoopBeginAdditionReplica
	 */
	public LoopBeginScriptAction findActionLoopBeginAdditionReplica() {
		Optional<LoopBeginScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopBeginScriptAction).
				map(LoopBeginScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.ADDITION_REPLICA).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the LoopEndAdditionReplica action.
	 * @return LoopEndAdditionReplica
	 */
	public LoopEndScriptAction findActionLoopEndAdditionReplica() {
		Optional<LoopEndScriptAction> opt = listActions.stream().
				filter(p -> p instanceof LoopEndScriptAction).
				map(LoopEndScriptAction.class::cast).
				filter(p -> p.getLoopType() == EnumLoopType.ADDITION_REPLICA).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the AddStandard action.
	 * @return AddStandard
	 */
	public AddStandardScriptAction findActionAddStandard() {
		Optional<AddStandardScriptAction> opt = listActions.stream().
				filter(p -> p instanceof AddStandardScriptAction).
				map(AddStandardScriptAction.class::cast).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the StirrerStandard action associated to the Addition.
	 * @return StirrerStandard
	 */
	public StirrerScriptAction findActionStirrerStandard() {
		Optional<StirrerScriptAction> opt = listActions.stream().
				filter(p -> p instanceof StirrerScriptAction).
				map(StirrerScriptAction.class::cast).
				filter(p -> p.getActionRelated() == ActionsEnum.PLAYSTANDARD).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Find the PlayStandard action.
	 * @return PlayStandard
	 */
	public PlayStandardScriptAction findActionPlayStandard() {
		Optional<PlayStandardScriptAction> opt = listActions.stream().
				filter(p -> p instanceof PlayStandardScriptAction).
				map(PlayStandardScriptAction.class::cast).
				findFirst();
		return opt.isPresent() ? opt.get() : null; 
	}

	/**
	 * Checks for the AddStandard instruction.
	 * @return True if contains the AddStandard instruction
	 */
	public boolean containsAddStandard() {
		if (findActionByType(ActionsEnum.ADDSTANDARD) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Set the PC as PC_NO_INSTRUCTION.
	 */
	public void setPcNoInstruction() {
		pc = PC_NO_INSTRUCTION;
	}

	/**
	 * Returns true if one single loop is executing and it is the BLANK_REPLICA loop.
	 * @return True if currently is executing LOOP BLANK_REPLICA
	 */
	public boolean currentPlayActionIsLoopBlank() {
		List<LoopInfo> lLoops = this.getListLoops().stream().
				filter(p -> p.isRunning()).
				collect(Collectors.toList());
		// Exactly one loop may be running, so a blank play nested in another loop returns false.
		if ((lLoops.size() == 1) && (lLoops.get(0).getLoopType() == EnumLoopType.BLANK_REPLICA)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if one single loop is executing and it is the SAMPLE_REPLICA loop.
	 * @return True if currently is executing LOOP SAMPLE_REPLICA
	 */
	public boolean currentPlayActionIsLoopSample() {
		List<LoopInfo> lLoops = this.getListLoops().stream().
				filter(p -> p.isRunning()).
				collect(Collectors.toList());
		if ((lLoops.size() == 1) && (lLoops.get(0).getLoopType() == EnumLoopType.SAMPLE_REPLICA)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if there are two loops executing and they are the ADDITION y ADDITION_REPLICA loops.
	 * @return True if currently LOOP ADDITION and ADDITION_REPLICA are executing
	 */
	public boolean currentPlayActionIsLoopAddition() {
		List<LoopInfo> lLoops = this.getListLoops().stream().
				filter(p -> p.isRunning()).
				collect(Collectors.toList());
		// getListLoops keeps script order, so ADDITION must begin before ADDITION_REPLICA. A third
		// running loop makes this false.
		if ((lLoops.size() == 2) &&
				((lLoops.get(0).getLoopType() == EnumLoopType.ADDITION) &&
						(lLoops.get(1).getLoopType() == EnumLoopType.ADDITION_REPLICA))) {
			return true;
		}
		return false;
	}

	/**
	 * Retrieves the status of the execution flag in LOOP_STANDARD.
	 * @return True if executing LOOP STANDARD
	 */
	public boolean isInsideLoopStandard() {
		return insideLoopStandard;
	}

	/**
	 * Sets the state of the execution flag in LOOP_STANDARD.
	 */
	public void setInsideLoopStandard(boolean insideLoopStandard) {
		this.insideLoopStandard = insideLoopStandard;
	}

	/**
	 * Returns the Set of the instructions PC-index in LOOP STANDARD.
	 * @return Index set
	 */
	public Set<Integer> getSetPcActionsLoopsStandard() {
		return setPcActionsLoopsStandard;
	}

	/**
	 * Returns the PC of LoopBegin STANDARD.
	 * @return PC of LoopBeginStandard
	 */
	public int getPcLoopBeginStandard() {
		return pcLoopBeginStandard;
	}

	// Executes wait when the isPaused flag is active
	public void doWaitWhilePaused() {
		// The run loop calls this before each action. It checks once, blocks until resume or stop
		// notifies SCRIPT_PAUSED, then clears paused itself.
		if (this.getInstance().isPaused()) {
			Register.getLogger().debug("ScriptManagement::doWaitWhilePaused() BEGIN");
			//Wait until the script is resumed
			MainFrame.getInstance().getMessagesPanel().showMessagePaused();
			WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.SCRIPT_PAUSED);
			wait.doWait();
			MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
			paused = false;
			Register.getLogger().debug("ScriptManagement::doWaitWhilePaused() END");
		}
	}

	/**
	 * Returns a string with the current program.
	 * @return Program representation
	 */
	public String debugStringProgram() {
		StringBuffer sb = new StringBuffer();
		for (int indexPc = 0;indexPc < listActions.size();indexPc++) {
			AbstractScriptAction action = listActions.get(indexPc);
			sb.append("pc=" + indexPc + "\t" + action.toString() + "\n");
		}//end for
		return sb.toString();
	}

	/**
	 * Generates the program parameters for the current Determination.
	 * @param detParams Determination parameters
	 */
	public void generateProgramParameters(DeterminationParameters detParams) {
		// Nothing happens until the main program exists. saveFixedProgramInstructionsReferences
		// must have found every fixed instruction, since each reference is used without a null
		// check.
		if (!detParams.isMainProgramCreated()) {
			return;
		}

		//Blank
		stirrerActionBlank.setSpeedValue(detParams.getStirrerSpeedValue());
		stirrerActionBlank.setStirringTime(detParams.getActionsParam().getStirringTimeBlank());

		actionBlank3.setLoops(detParams.getActionsParam().getBlankReplicationsRAW());

		boolean blankEnabled = detParams.getActionsParam().isBlankEnabled();
		// With the blank disabled, its stirrer, loop and PlayBlank are marked non-executable, and
		// the run loop skips them.
		this.stirrerActionBlank.setExecutable(blankEnabled);
		this.actionBlank1.setExecutable(blankEnabled);
		this.actionBlank2.setExecutable(blankEnabled);
		this.actionBlank3.setExecutable(blankEnabled);

		//Sample
		actionSample1.getDeterminationSampleParameters().setSampleVolume(detParams.getActionsParam().getSampleVolume());
		actionSample1.getDeterminationSampleParameters().setSampleCellVolume(detParams.getActionsParam().getSampleTotalCellVolume());
		this.actionSample1.setExecutable(blankEnabled);

		stirrerActionSample.setSpeedValue(detParams.getStirrerSpeedValue());
		stirrerActionSample.setStirringTime(detParams.getActionsParam().getStirringTimeSample());
		actionSample4.setLoops(detParams.getActionsParam().getSampleReplications());

		//Addition
		actionAddition2.getDeterminationStandardParameters().setFromActionParameters(detParams.getActionsParam());

		stirrerActionStandard.setSpeedValue(detParams.getStirrerSpeedValue());
		stirrerActionStandard.setStirringTime(detParams.getActionsParam().getStirringTimeStandard());

		actionAddition6.setLoops(detParams.getActionsParam().getStandardReplications());
		actionAddition7.setLoops(detParams.getActionsParam().getNumStandardAdditions());

		// With 0 standard additions the whole addition block, loops included, is marked
		// non-executable, and the run loop skips it.
		boolean additions = detParams.getActionsParam().getNumStandardAdditions() != 0;
		this.actionAddition1.setExecutable(additions);
		this.actionAddition2.setExecutable(additions);
		this.stirrerActionStandard.setExecutable(additions);
		this.actionAddition4.setExecutable(additions);
		this.actionAddition5.setExecutable(additions);
		this.actionAddition6.setExecutable(additions);
		this.actionAddition7.setExecutable(additions);
	}

	/**
	 * Saves the references to the predefined instructions in the main program.
	 */
	public void saveFixedProgramInstructionsReferences() {
		// Each reference is the first instruction matching its type, related Play action or loop
		// type; a missing one stays null.
		stirrerActionBlank = this.getInstance().findActionStirrerBlank();
		actionBlank1 = this.getInstance().findActionLoopBeginBlank();
		actionBlank2 = this.getInstance().findActionPlayBlank();
		actionBlank3 = this.getInstance().findActionLoopEndBlank();

		actionSample1 = this.getInstance().findActionAddSample();
		stirrerActionSample = this.getInstance().findActionStirrerSample();
		actionSample2 = this.getInstance().findActionLoopBeginSample();
		actionSample3 = this.getInstance().findActionPlaySample();
		actionSample4 = this.getInstance().findActionLoopEndSample();

		actionAddition1 = this.getInstance().findActionLoopBeginAddition();
		actionAddition2 = this.getInstance().findActionAddStandard();
		stirrerActionStandard = this.getInstance().findActionStirrerStandard();
		actionAddition4 = this.getInstance().findActionLoopBeginAdditionReplica();
		actionAddition5 = this.getInstance().findActionPlayStandard();
		actionAddition6 = this.getInstance().findActionLoopEndAdditionReplica();
		actionAddition7 = this.getInstance().findActionLoopEndAddition();

	}

	/**
	 * Returns true if the current instruction belongs to the predefined instructions.
	 * @param action Script instruction
	 * @return True if it belongs to the predefined instructions
	 */
	public boolean isFixedProgramInstruction(AbstractScriptAction action) {
		AbstractScriptAction[] vecFixedActions = {
				stirrerActionBlank,
				actionBlank1,
				actionBlank2,
				actionBlank3,

				actionSample1,
				stirrerActionSample,
				actionSample2,
				actionSample3,
				actionSample4,

				actionAddition1,
				actionAddition2,
				stirrerActionStandard,
				actionAddition4,
				actionAddition5,
				actionAddition6,
				actionAddition7
		};

		// Instructions are compared by identity, so a null argument returns true whenever one of
		// the references is null.
		for (AbstractScriptAction actionFixed : vecFixedActions) {
			if (action == actionFixed) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if instructions can be added.
	 * @return True if instructions can be added
	 */
	public boolean isValidForNonFixedActions() {
		return true;
	}

	/**
	 * Checks to see if a Verification is present in the script.
	 * @return True if contains a Verification
	 */
	private boolean containsVerificationActions() {
		if (listActions.
				stream().
				filter(p -> p.getActionType() == ActionsEnum.VERIFICATION).
				count() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * True if PC is set as PC_NO_INSTRUCTION.
	 * @return True if PC is PC_NO_INSTRUCTION
	 */
	public boolean programIsFinished() {
		if (pc == PC_NO_INSTRUCTION) {
			return true;
		}
		return false;
	}

	/**
	 * Run the current script.
	 * @throws BusinessException
	 */
	public void run() throws BusinessException {
		Register.getLogger().info("Run script");
		// Validation runs without dialogs. An invalid script returns silently, with no state
		// changed.
		if (!validateProcedure(false)) {
			return;
		}

		// stopped must be cleared before the thread starts, since the run loop breaks on it at the
		// top of each pass.
		stopped = false;
		isRunningScript = true;
		// The steps below run in this order. listLoops is cleared so getListLoops rebuilds it.
		// calculateEvalVectors builds hashLoops when absent, before resetHashLoops needs it.
		// Previous curves and results are cleared from model and panels before the thread starts.
		paused = false;

		//Reset the CurveNames Generator
		GeneratorIdCurveName.resetId();

		//From this time the list needs to be recalculated
		listLoops = null;

		//time start DateTime of Determination
		DataStore.getInstance().getDetermination().getDeterminationParameters().setDateTime(Utils.generateDateTimeNowUTC());

		//Clear the recalculation parameters
		DataStore.getInstance().getDetermination().clearHashRecalculationParameters();
		//Clear the calculations of the substances
		DataStore.getInstance().getDetermination().getCalculatesOfSustancesMap().clear();

		//Calculate the Evaluation Vectors
		calculateEvalVectors();
		//Reset hash OF LOOPS
		resetHashLoops();

		//Refresh the ScriptRun panel
		MainFrame.getInstance().getRunScriptPanel().createPanels();

		//Empty the GUI panels
		MainFrame.getInstance().clearCurvesResultsPanels();

		//Eliminate the curves from the Model
		DataStore.getInstance().getDetermination().clearCurves();
		//Eliminate the curves from CurvesPanel
		MainFrame.getInstance().getCurvesPanel().removeAllGraphicCurves();

		//Update the ResultsPanel
		MainFrame.getInstance().getResultsPanel().updateData();

		//It is not enabled nodes to select new nodes
		context.getNodesPanel().setEnableAllNodes(false);

		deviceServices = new ServicesFactoryImpl().getDeviceServices();
		if (deviceServices.getDeviceType().equals(DeviceType.MULTISTAT) ||
				deviceServices.getDeviceType().equals(DeviceType.MULTISTATP)) {
			context.getNodesPanel().disableNode(new ServicesFactoryImpl().getNodesServices().getNode(
					deviceServices.getNumberNodes()));
		}

		//Remove the curves of the determination
		new ServicesFactoryImpl().getCurvesServices().removeAllCurvesDetermination();

		//Remove the graphic curves of the nodes
		MainFrame.getInstance().removeCurvesGraphicsNode();

		//Remove the graphic curves of the CurvesPanel
		MainFrame.getInstance().removeCurvesGraphicsCurvesPanel();

		//The results are updated
		MainFrame.getInstance().getResultsPanel().updateData();

		//Update the menus and the interface
		MenuManager.getInstance().setState(EnumMenuState.RUNNING);

		//Start the thread
		ThreadRun thread = new ThreadRun();
		// From here on everything runs on ThreadRun, and run() returns before any action executes.
		thread.start();
	}

	/**
	 * Internal Thread class to execute a script.
	 */
	class ThreadRun extends Thread {
		@Override
		public void run() {
			Register.getLogger().debug("ScriptManagement::runTask 01 BEGIN ------------------------------");

			try {
				// A failure to send this to the device is only printed, and the script runs
				// anyway.
				deviceServices.setRunningScript(true);
			} catch (BusinessException e) {//Sending could not be performed
				e.printStackTrace();
			}

			// Every run starts at pc 0 with the AddStandard counter at 0.
			resetCounters();

			//Update the StatusBar
			MainFrame.getInstance().refreshStatusBarDeviceState();

			// The loop runs until pc moves past the last instruction or a stop breaks out;
			// resetCounters started pc at 0. An exception from one action is caught inside the
			// loop, which calls stop() and exits at the next stopped check.
			while(pc < listActions.size()) {
				try {
					// A stop is checked only here, between actions. An action under way still
					// completes its wait, post-processing and autosave first.
					Register.getLogger().debug("ScriptManagement::runTask 02 while pc=" + pc + " BEGIN");

					//Check if it has been stopped
					if (ScriptManagement.this.isStopped()) {
						Register.getLogger().debug("ScriptManagement::runTask 03 isStopped()");
						break;
					}

					//Check the Pause
					doWaitWhilePaused();
					Register.getLogger().debug("ScriptManagement::runTask 04 after doWaitWhilePaused()");

					//============================== Execute action

					//We get the current action
					action = listActions.get(pc);
					// The action is read by index on every pass, so inserting or removing actions
					// during a run changes which action pc designates.
					MainFrame.getInstance().getRunScriptPanel().updatePanelInstructions();

					//Check if not executable
					if (action.isExecutable() == false) {
						//There is no battery request
						Register.getLogger().debug("ScriptManagement::runTask 07 NotLoop [action not executable]");
						// A non-executable action gets no battery request, execution, wait,
						// post-processing or autosave, because continue returns straight to the
						// loop test.
						pc = pc + 1;
						continue;
					}

					//We request battery each time an executable instruction is executed
					if (action.isExecutable()) {
						ThreadBattery.requestBatteryForLog();
					}
					Register.getLogger().debug("ScriptManagement::runTask 05 after batteryRequest");

					//Inside the Loop STANDARD, record the actions and their PCs (except loops and AddStandard)
					if (insideLoopStandard && (action.getActionType() != ActionsEnum.LOOPBEGIN) && (action.getActionType() != ActionsEnum.LOOPEND) && (action.getActionType() != ActionsEnum.ADDSTANDARD)) {
						// Sets are used, so repeated passes add no duplicates. They are cleared
						// only when the ADDITION loop closes, so they gather every pass until
						// then.
						setActionsLoopStandard.add(action);
						setPcActionsLoopsStandard.add(pc);
					}

					//============================== LoopBegin

					//Actions of loop
					if (action.getActionType() == ActionsEnum.LOOPBEGIN) {
						Register.getLogger().debug("ScriptManagement::runTask 06 LoopBegin");
						LoopBeginScriptAction loopBeginAction = (LoopBeginScriptAction)action;
						LoopInfo loopInfo = hashGetLoopInfo(loopBeginAction.getName());

						//Change the state of the flag
						if (!(insideLoopStandard) && (loopBeginAction.getLoopType() == EnumLoopType.ADDITION)) {
							// Only the first ADDITION LoopBegin enters Loop STANDARD. Later passes
							// through it keep pcLoopBeginStandard at that same index.
							insideLoopStandard = true;
							pcLoopBeginStandard = pc;
						}
						loopInfo.setRunning(true);
						//The number of running loops, the loop counter starts with 0
						loopInfo.setCounterRunPanel(loopInfo.getCounterLoop() + 1);
						pc = pc + 1;
					}//end of the Loop START

					//============================== LoopEnd

					else if (action.getActionType() == ActionsEnum.LOOPEND) {
						Register.getLogger().debug("ScriptManagement::runTask 07 LoopEnd");
						LoopEndScriptAction loopEndAction = (LoopEndScriptAction)action;
						LoopInfo loopInfo = hashGetLoopInfo(loopEndAction.getName());

						//We increase the counter and check if the loop is complete
						int counterLoop = loopInfo.incCounterLoop();
						int totalLoops = loopInfo.getTotalLoops();

						int newPc;
						//if there are loops left to execute
						if (counterLoop < totalLoops) {

							//On a new ADDITION iteration, reset the ADDITION_REPLICA loop
							if (insideLoopStandard && (loopInfo.getLoopType() == EnumLoopType.ADDITION)) {
								Register.getLogger().debug("");
								Register.getLogger().debug("");
								// A new ADDITION pass must rerun the full replica loop, so its
								// counter, panel counter and finished flag are reset. This reads
								// the listLoops field directly, and run() sets that field to null,
								// so getListLoops must have rebuilt it during the run before this
								// point.
								Optional<LoopInfo> opt = listLoops.stream().
										filter(p -> p.getLoopType() == EnumLoopType.ADDITION_REPLICA).findFirst();
								if (opt.isPresent()) {
									LoopInfo loopInfoAdditionReplica = opt.get();
									loopInfoAdditionReplica.setCounterLoop(0);
									loopInfoAdditionReplica.setCounterRunPanel(0);
									loopInfoAdditionReplica.setFinished(false);
								}
							}

							//Once resetted we return to pcLabel   
							newPc = loopInfo.getPcLabel();
							// This jumps back to the LoopBegin's index, so the LoopBegin executes
							// again and refreshes running and counterRunPanel. The LoopEnd itself
							// is still passed to actionExecutor below.
							pc = newPc;
						}//end of totalLoops
						else {
							loopInfo.setRunning(false);
							loopInfo.setFinished(true);

							//Exit AddStandard
							if (insideLoopStandard && (loopInfo.getLoopType() == EnumLoopType.ADDITION)) {
								insideLoopStandard = false;
								//Reset the list of actions that do not apply to all
								setActionsLoopStandard.clear();
								setPcActionsLoopsStandard.clear();
							}

							pc = pc + 1;//here we are after checking LoopEnd
						}//end of totalLoops
					} else {
						Register.getLogger().debug("ScriptManagement::runTask 07 NotLoop");
						pc = pc + 1;//not loop
					}

					//============================= Action execution

					Register.getLogger().debug("ScriptManagement::runTask 08 actionExecuter.execute(action)");
					Register.getLogger().info("Execute the action script BEGIN : " + action.toString());
					// By now pc already points at the next instruction or at a loop's jump target,
					// so getPc() during execution does not return this action's index.
					actionExecutor.execute(action);
					Register.getLogger().info("Execute the action script END   : " + action.toString());
					//============================= Action execution

				} catch(DisconnectException e) {
					//actionExecuter.execute(action) exception
					Register.getLogger().debug("ScriptManagement::runTask 09 actionExecuter.execute(action) error");

					// This handler precedes the BusinessException one, so a lost connection gets
					// the connection error message. If DisconnectException extends
					// BusinessException, Java requires this order.
					e.printStackTrace();

					//We stop the execution
					try {
						// stop() sets stopped, so the loop exits at its next check. The waits,
						// post-processing and autosave below still run for this action.
						ScriptManagement.this.stop();
					} catch (Exception stopException) {
						stopException.printStackTrace();
					}

					//We show the error
					Register.getLogger().debug("ScriptManagement::runTask 10 Connection Error");
					JOptionPane.showMessageDialog(MainFrame.getInstance(), new StringBuilder().append(messages.getString("error.connection.error")).toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);

					//We show the disconnect due to error
					MainFrame.getInstance().disconnectDeviceAction();
				} catch(BusinessException e) {
					//actionExecuter.execute(action) exception
					Register.getLogger().debug("ScriptManagement::runTask 09 actionExecuter.execute(action) error");

					e.printStackTrace();

					//We stop the execution
					try {
						ScriptManagement.this.stop();
					} catch (Exception stopException) {
						stopException.printStackTrace();
					}

					//We show the error
					Register.getLogger().debug("ScriptManagement::runTask 11 Generic Error message");
					JOptionPane.showMessageDialog(MainFrame.getInstance(), new StringBuilder().append(messages.getString("methodeditor.error19")).toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
					
					//We show the disconnect due to error
					MainFrame.getInstance().disconnectDeviceAction();
				}

				// ============================= wait running an action

				Register.getLogger().debug("ScriptManagement::runTask 12 wait running an action BEGIN");
				//Wait for the action to finish. Updated by several threads
				while(waitToFinishActionScript && !isStopped()) {
					// This polls every 400 ms while other threads keep waitToFinishActionScript
					// true. A stop ends the wait even if the flag stays set.
					Register.getLogger().debug("ScriptManagement::sleep() 1");
					Utils.sleep(400L);
				}
				Register.getLogger().debug("ScriptManagement::runTask 13 wait running an action END");

				try {
					if (isStopped() && (action instanceof RunAction)) {
						//Wait while the device reports the STOP state
						Register.getLogger().debug("ScriptManagement::runTask 14 send device STOP BEGIN");
						// This wait applies only after a stop and only to a RunAction. A device
						// that stays in STOP keeps this thread here.
						while(deviceServices.getState().equals(DeviceState.STOP)) {
							Register.getLogger().debug("ScriptManagement::sleep() 2");
							Utils.sleep(400L);
						}
						Register.getLogger().debug("ScriptManagement::runTask 15 send device STOP END");
					}
				} catch (BusinessException e) {
					Register.getLogger().debug("ScriptManagement::runTask 16 send device STOP EXCEPTION");
					e.printStackTrace();
				}

				//============================= Post-Process results
				switch(action.getActionType()) {
				case PLAYBLANK:
				case PLAYSAMPLE:
				case PLAYSTANDARD:
					for (LoopInfo loopInfo : getListLoops()) {
						if (loopInfo.isRunning()) {
							Register.getLogger().debug("loop type=" + loopInfo.getLoopType().name());
						}
					}
					//Reprocess the results
					Register.getLogger().debug("ScriptManagement::runTask 17 reprocess() BEGIN");
					// Results are reprocessed after every blank, sample and standard measurement,
					// before the next action, on the Swing thread that also paints the charts
					// reprocessing redraws. The loop-type logging above has no other effect.
					try {
						SwingUtilities.invokeAndWait(MainFrame.getInstance()::reprocess);
					} catch (InterruptedException | InvocationTargetException e) {
						e.printStackTrace();
					}
					Register.getLogger().debug("ScriptManagement::runTask 18 reprocess() END");
					break;
				default:
					break;
				}//end switch

				//============================= Save AUTOSAVE

				try {
					// The determination is autosaved after every measurement. A save failure is
					// only logged and the script carries on.
					if (action instanceof PlayScriptAction) {
						Register.getLogger().debug("ScriptManagement::runTask 19 AutoSave determination");
						//Save Determination Autosave
						new XmlPersistenceHelper().saveDetermination(DataStore.getInstance().getDetermination(), DataStore.getInstance().getDeterminationURI(), true);
					}
				} catch (BusinessException e) {
					Register.getLogger().debug("ScriptManagement::runTask 20 AutoSave determination EXCEPTION BusinessException");
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					Register.getLogger().debug("ScriptManagement::runTask 20 AutoSave determination EXCEPTION ParserConfigurationException");
					e.printStackTrace();
				} catch (TransformerException e) {
					Register.getLogger().debug("ScriptManagement::runTask 20 AutoSave determination EXCEPTION TransformerException");
					e.printStackTrace();
				}

			} //end while(pc < listActions.size()) {

			Register.getLogger().debug("ScriptManagement::runTask 21 while pc END");

			//The procedure ends
			stopped = true;
			synchronized (ScriptManagement.this) {
				isRunningScript = false;
			}
			// pc back at PC_NO_INSTRUCTION makes programIsFinished() true. stopped is set even
			// when the script ran to its end.
			pc = PC_NO_INSTRUCTION;

			//Hide the GUI message
			MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
			//Update the ProgramPanel
			MainFrame.getInstance().getRunScriptPanel().updatePanelInstructions();
			//Hide the infoValues of StatusBar
			MainFrame.getInstance().getStatusBar().clearInfoValues();

			Register.getLogger().debug("ScriptManagement::runTask 22 Stirrer off");
			//Switch off the STIRRER
			try {
				// The stirrer and the purge are switched off however the loop ended: normally, by
				// stop or after an error. A failure of one does not prevent the other.
				StirrerScriptAction.doStirrer(false, 0);
			} catch (BusinessException e1) {
				e1.printStackTrace();
			}

			Register.getLogger().debug("ScriptManagement::runTask 23 Purge off");
			//Switch off the PURGE
			try {
				PurgeScriptAction.doPurge(false);
			} catch (BusinessException e1) {
				e1.printStackTrace();
			}

			// Generate a report PDF if is needed and there is not a verification in the script
			if (!containsVerificationActions() &&
					DataStore.getInstance().getDetermination().getDeterminationParameters().isGenerateReport()) {

				// The determination report is produced only when the script holds no Verification
				// and the determination asks for a report. Scripts with a Verification get the
				// verification report below instead.
				Register.getLogger().debug("ScriptManagement::runTask 24 Generate report for determination");
				try {
					String sDirectory = PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_REPORT();
					String sFile = Utils.generateDateTimeNowUTC_file() +
							" " +
							DataStore.getInstance().getDetermination().getDeterminationParameters().getSample() +
							".det";
					String sPath = sDirectory + File.separator + sFile;
					// The path is the autosave report directory plus the timestamp, a space, the
					// sample, ".det_", the localized prefix and ".pdf", so ".det" stays inside the
					// name.
					File fileToSave = new File(sPath + "_" + messages.getString("reports.filename.prefix") + ".pdf");

					new ReportDeterminationHelper(fileToSave).generatePDFReport(DataStore.getInstance().getDetermination().getDeterminationParameters().getReportConfiguration());
				}
				catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() == null) {
						JOptionPane.showMessageDialog(
								MainFrame.getInstance(),
								messages.getString("reports.reporterror"),
								messages.getString("reports.pdfreport"),
								JOptionPane.ERROR_MESSAGE);
					}

					else {
						e.printStackTrace();
						JOptionPane.showMessageDialog(
								MainFrame.getInstance(),
								messages.getString("reports.reporterror"),
								messages.getString("reports.pdfreport"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}

			// This is set only by a failing verification report, and it suppresses the
			// report-saved message.
			boolean reportException = false;
			if (containsVerificationActions()) {
				Register.getLogger().debug("ScriptManagement::runTask 24 Generate report for verification");
				try {
					String sDirectory = PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_SERVICE_REPORT();
					// The name is the timestamp, a space, an underscore, the localized suffix and
					// ".pdf".
					String sFile = Utils.generateDateTimeNowUTC_file() +
							" " +
							"_" +
							messages.getString("verification.report.filename.suffix") + ".pdf";
					String sPath = sDirectory + File.separator + sFile;
					File fileToSave = new File(sPath);

					// We read the verification actions from the table
					Stream<AbstractScriptAction> stream = listActions.stream().filter(p -> p.getActionType() == ActionsEnum.VERIFICATION);
					Class<VerificationScriptAction> clazz = VerificationScriptAction.class;
					List<VerificationScriptAction> listVerificationActions = stream.map(item -> clazz.cast(item)).collect(Collectors.toList());

					// We generate the report
					new ReportVerificationHelper(fileToSave).generateReport(listVerificationActions);
				}
				catch (Exception e) {
					e.printStackTrace();
					reportException = true;
					if (e.getMessage() == null) {
						JOptionPane.showMessageDialog(
								MainFrame.getInstance(),
								messages.getString("reports.reporterror"),
								messages.getString("reports.pdfreport"),
								JOptionPane.ERROR_MESSAGE);
					}

					else {
						e.printStackTrace();
						JOptionPane.showMessageDialog(
								MainFrame.getInstance(),
								messages.getString("reports.reporterror"),
								messages.getString("reports.pdfreport"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}

			String message = "";
			// With a Verification, the information dialog appears only after a successful report.
			// Otherwise the determination message is always shown, mentioning the report when one
			// was requested.
			if (containsVerificationActions()) {
				if (!reportException) {
					message = messages.getString("reportsaved");
					JOptionPane.showMessageDialog(MainFrame.getInstance(), message, messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);
				}

			}
			else {
				if (DataStore.getInstance().getDetermination().getDeterminationParameters().isGenerateReport()) {
					message = messages.getString("determinationandreportsaved");
				}
				else {
					message = messages.getString("determinationsaved");
				}
				JOptionPane.showMessageDialog(MainFrame.getInstance(), message, messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);
			}

			//Remove the GUI message
			MainFrame.getInstance().getMessagesPanel().hideGUIMessage();

			//We enable the menus
			if (MenuManager.getInstance().getState() != EnumMenuState.DISCONNECTED) {
				// A disconnection during the run leaves the menus in DISCONNECTED; only otherwise
				// are they returned to CONNECTED.
				MenuManager.getInstance().setState(EnumMenuState.CONNECTED);
			}

			//Update the StatusBar
			MainFrame.getInstance().refreshStatusBarDeviceState();

			Register.getLogger().debug("ScriptManagement::runTask 99 END ------------------------------");
		} //end void
	} //end inner class
}
