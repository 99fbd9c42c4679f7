package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.determination.dialogs.AddSampleConfigDialog;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationSampleParameters;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/***********************************************************+
 * An Add Sample Config Action. This action is used with Determination method
 */
public class AddSampleScriptAction extends AbstractScriptAction {

	/**
	 * The determinationSampleParameters
	 */
	private DeterminationSampleParameters determinationSampleParameters;
	
	/**
	 * Resource bundle
	 */
	private ResourceBundle messages;

	/**
	 * The constructor
	 */
	public AddSampleScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
		// The message bundle and default parameters must exist before modify() runs, because the
		// dialog edits these defaults.
		super(ActionsEnum.ADDSAMPLE, loadedFromFile);
		
		messages = PersistenceUtils.getInstance().getMessages();
		
		determinationSampleParameters = new DeterminationSampleParameters();
		
		
		// When loaded from a file, no dialog is shown and the default parameters stay until
		// setDeterminationSampleParameters replaces them.
		if (loadedFromFile)
			return;
		
		// A cancelled dialog throws AbortActionException from here, so the action is never
		// created.
		modify();
	}
	
	/**
	 * This method modify the action
	 * @throws BusinessException 
	 * @throws AbortActionException 
	 */
	@Override
	public void modify() throws BusinessException, AbortActionException {
		
		
		AddSampleConfigDialog dialog = new AddSampleConfigDialog(determinationSampleParameters);

		// On cancel the stored parameters are left untouched.
		if (dialog.isCancelled()) {
			throw new AbortActionException(messages.getString("actions.cancelled"));
		}
		
		//Update determinationSampleParameters
		determinationSampleParameters = dialog.getDeterminationSampleParameters();

	}
	

	/*
	 * Execute the action itself.
	 * Shows the sample volume to the operator and waits for the message to be clicked.
	 * 
	 * @return null
	 */
	@Override
	public Object execute() throws BusinessException {
		// Tells ScriptManagement to wait for this action; it is cleared again only after the
		// operator clicks the message.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);
		
		//Obtain the sample volume
		double volumeMl = determinationSampleParameters.getSampleVolume(); //in mL
		
		//Disable pause
		MenuManager.getInstance().disablePause();
		
		// Up to six decimals with trailing zeros dropped, e.g. 2.5 gives "2.5 mL" and 0.1234567
		// gives "0.123457 mL".
		String MESSAGE = "<html><center>" + messages.getString("actions.addsample") + " " +
        		messages.getString("actions.message2") + "=" + new DecimalFormat("0.######").format(volumeMl) + " mL" + 
        		"</center></html>";
		
		//Show message to operator
		MainFrame.getInstance().getMessagesPanel().showGUIMessagePress(MESSAGE);
		// The click can only wake the wait below once key notification is enabled.
		MainFrame.getInstance().getMessagesPanel().enableNotifyPressKey();

		// Wait for the click on the message
		WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify
			(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED);
		
		// Blocks the calling thread until the message panel reports a click.
		wait.doWait();
		
		

		// Undoes the three panel changes made before the wait, so the panel is ready for the next
		// message.
		MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
		MainFrame.getInstance().getMessagesPanel().hideLabelPressKey();
		MainFrame.getInstance().getMessagesPanel().disableNotifyPressKey();
		
		//Enable pause
		MenuManager.getInstance().enablePause();
		
		ScriptManagement.getInstance().setWaitToFinishActionScript(false);
		
		//There is no result associated
		return null;
	}


	/*
	 * Check if the action has errors for execution.
	 * @param state State of the potentiostat
	 * @return If there are an error 
	 */
	@Override
	public ActionError checkAction(IPotentiostatState state){
		// This action has no preconditions, so it always returns an empty error list.
		ActionError actionErrors = new ActionError();
		return actionErrors;
	}

	/**
	 * @return The properties of the action
	 */
	@Override
	public List<String[]> getProperties() {
		List<String []> lProp = new ArrayList<String []>();
		
		// Uses pattern "0.######", like the six-decimal text shown in execute().
		lProp.add(new String [] {messages.getString("actions.message2"), (Utils.decimalFormat("0.######",determinationSampleParameters.getSampleVolume())+" mL")});
		
		lProp.add(new String [] {messages.getString("actions.message3"), (Utils.decimalFormat("0.######",determinationSampleParameters.getSampleCellVolume())+" mL")});
	
		return lProp;
	}
	
	@Override
	protected void initServices() throws BusinessException { }

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}

	public DeterminationSampleParameters getDeterminationSampleParameters() {
		return determinationSampleParameters;
	}

	public void setDeterminationSampleParameters(
			DeterminationSampleParameters determinationSampleParameters) {
		this.determinationSampleParameters = determinationSampleParameters;
	}
	

}
