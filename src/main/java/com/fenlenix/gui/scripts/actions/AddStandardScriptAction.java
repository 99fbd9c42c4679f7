/*
 * Script action for standard additions: interactive creation edits its parameters in a dialog, and
 * execution shows the operator each standard's volume and non-zero concentrations, then blocks
 * until the message is clicked. Construction from a file skips the dialog, so the parameters stay
 * freshly built until the setter supplies them. execute() builds its text from the shared
 * determination in DataStore, while getProperties() lists this action's own StandardAddition
 * entries. While waiting, execute() asks ScriptManagement to hold the next action and disables
 * pause, restoring both after the click.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;
import com.fenlenix.impl.dropview.model.determination.dialogs.AddStandardConfigDialog;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationValue;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationStandardParameters;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An Add Standard Config Action.
 */
public class AddStandardScriptAction extends AbstractScriptAction {


	/**
	 * Replaced as a whole by modify() and read by getProperties(); execute() does not use it.
	 */
	private DeterminationStandardParameters determinationStandardParameters;
	
	/**
	 * Resource bundle
	 */
	private ResourceBundle messages;

	/**
	 * The constructor
	 */
	public AddStandardScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
		super(ActionsEnum.ADDSTANDARD, loadedFromFile);
		
		messages = PersistenceUtils.getInstance().getMessages();
		
		determinationStandardParameters = new DeterminationStandardParameters();
		
		// Loading from a file skips the dialog, leaving default parameters until
		// setDeterminationStandardParameters is called.
		if (loadedFromFile)
			return;
		
		// Cancelling the dialog throws AbortActionException out of the constructor, so no action
		// is created.
		modify();
	}
	
	/**
	 * This method modify the action
	 * @throws BusinessException 
	 * @throws AbortActionException 
	 */
	@Override
	public void modify() throws BusinessException, AbortActionException {
		// The dialog starts from the current parameters and is queried for cancellation right
		// after construction.
		AddStandardConfigDialog dialog = new AddStandardConfigDialog(determinationStandardParameters);
		
		// On cancel the previous parameters are kept, since the assignment below is never reached.
		if (dialog.isCancelled()) {
			throw new AbortActionException(messages.getString("actions.cancelled"));
		}
		
		//Update determinationStandardParameters
		determinationStandardParameters = dialog.getDeterminationStandardParameters();
	}

	/*
	 * Execute the action itself.
	 * Shows the standards to add to the operator and waits for the message to be clicked.
	 * 
	 * @return null
	 */
	@Override
	public Object execute() throws BusinessException {
		
		// Makes ScriptManagement wait for this action before running the next one; the flag is
		// cleared at the end of this method.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);
		
		//Process to create messages
		
		String message = "";
		message += "<html><center>";

		// The message is built from the shared determination, not from this action's own
		// parameters.
		Determination determination = DataStore.getInstance().getDetermination();
		// The number of standards comes from the first substance in the list, so at least one
		// substance must exist.
		int numStandards = determination.getDeterminationParameters().getListSubstances().get(0).getNumStandards();
		//The number of standards:
		for (int iStandard = 0; iStandard<numStandards; iStandard++){

			//Obtain and write the volume
			double dVolume = determination.getDeterminationParameters().getActionsParam().getListVolumes().get(iStandard);
			// Standards are numbered from 1 for the operator, so index 0 is shown as "1".
			message += messages.getString("messages.addstandard") + " " + (iStandard+1) +" ";
			// Stored volumes are multiplied by 1000 for display in mL with at most three decimals,
			// e.g. 0.0005 shows as "0.5 mL".
			message += messages.getString("messages.volume") +
				"=" + new DecimalFormat("0.###").format(dVolume*1000) + " mL"; 
			
			message += "<br/>";
			

			//Obtain and write the substances 
			for (Substance substance : determination.getDeterminationParameters().getListSubstancesActive()) {
				// Each active substance's concentration for the same standard index is stored in
				// g/L and converted to the substance's own units before display.
				double dConc = substance.getListStandardConcentrations().get(iStandard);
				//do not show zero concentrations
				if(dConc == 0)
					continue;
				
				ConcentrationValue concValue = new ConcentrationValue(ConcentrationUnits.g_L,dConc);
				concValue = concValue.convertUnits(substance.getConcentrationUnits());
				message += substance.getName()+" "+ messages.getString("messages.concentration")  + 
				"=" + (new DecimalFormat("0.###").format(concValue.getValue()) + " " + concValue.getUnits())+ "<br/>"; 
					
			}
		}
		message += "</center></html>";
		
		//Disable pause
		MenuManager.getInstance().disablePause();
		
		//Show messages
		MainFrame.getInstance().getMessagesPanel().showGUIMessagePress(message);
		MainFrame.getInstance().getMessagesPanel().enableNotifyPressKey();
		// The add-standard counter grows when the message is shown, before the operator clicks.
		ScriptManagement.getInstance().incCounterAddStandard();

		// Wait for the click on the message
		WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify
			(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED);

		// Blocks this thread until the messages panel reports a click on the message.
		wait.doWait();
		
		// Hides the message and the press-key label and stops key notification before pause is
		// re-enabled.
		MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
		MainFrame.getInstance().getMessagesPanel().hideLabelPressKey();
		MainFrame.getInstance().getMessagesPanel().disableNotifyPressKey();
		
		//Enable pause again
		MenuManager.getInstance().enablePause();
		
		ScriptManagement.getInstance().setWaitToFinishActionScript(false);
		
		//There is no result
		return null;
	}
	
	

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}
	
	/*
	 * Check if the action has errors for execution.
	 * @param state State of the potentiostat
	 * @return If there are an error 
	 */
	@Override
	public ActionError checkAction(IPotentiostatState potentiostatState){
		// No checks are made, so an empty ActionError is always returned.
		ActionError actionErrors = new ActionError();
		return actionErrors;
	}
	
	/**
	 * @return The properties of the action
	 */
	@Override 
	public List<String[]> getProperties() {
		List<String []> lProp = new ArrayList<String []>();
		DecimalFormat decimalFormat;
		Locale locale = new Locale("en","UK");
		String pattern = "###.###";
		decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		decimalFormat.applyPattern(pattern);
		
		// For each substance in the shared determination, lists this action's additions registered
		// under its name, three rows per addition: substance, concentration and volume.
		for (Substance substance : DataStore.getInstance().getDetermination().getListSubstances()) {
			
			for (StandardAddition std : determinationStandardParameters.getlStandardAdditions(substance.getName())){
				Substance sub = std.getSubstance();
				// The concentration is looked up by the addition's standard index in its own
				// substance's list, then converted from g/L to that substance's units.
				double concentration = sub.getListStandardConcentrations().get(std.getStandardIndex());
				double volume = std.getVolume();

				ConcentrationValue concValue = new ConcentrationValue(ConcentrationUnits.g_L,concentration);
				concValue = concValue.convertUnits(sub.getConcentrationUnits());
				
				lProp.add(new String []{messages.getString("actions.message4"), sub.getName() });
				lProp.add(new String [] {messages.getString("actions.message5"), (Utils.decimalFormat("###.###",concValue.getValue())+ " " + concValue.getUnits())});
				// Volume is multiplied by 1000 for mL, e.g. 0.002 becomes "2 mL".
				lProp.add(new String [] {messages.getString("actions.message6"), (Utils.decimalFormat("###.###",volume*1000) + " mL")});
			}
		}

		// Empty when no addition matches any substance.
		return lProp;
	}

	public DeterminationStandardParameters getDeterminationStandardParameters() {
		return determinationStandardParameters;
	}

	public void setDeterminationStandardParameters(
			DeterminationStandardParameters determinationStandardParamters) {
		this.determinationStandardParameters = determinationStandardParamters;
	}

	@Override
	protected void initServices() throws BusinessException {
		
	}
	

}
