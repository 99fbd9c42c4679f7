/*
 * Script action that switches a digital output of the connected instrument on or off. The boolean
 * is chosen in a dialog at interactive creation, starting from true, or supplied through setValue
 * when loaded from a file. execute() sends it as a text command through the connection services,
 * and getProperties() shows it as localized on/off text. checkAction() reports no errors.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.dialogs.DigitalOutput2ConfigDialog;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A digitalOutput2 Action
 */
public class DigitalOutput2ScriptAction extends AbstractScriptAction {
	
	/**
	 * The parameter D2
	 */
	private boolean value;

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
	
	/**
	 *	Resource bundle
	 */
	private ResourceBundle messages;
	
	public DigitalOutput2ScriptAction (boolean loadedFromFile) throws BusinessException, AbortActionException {
		super(ActionsEnum.DIGITALOUTPUT2, loadedFromFile);
		
		// Default is on; this is also the choice the dialog first shows.
		value = true;
		
		messages = PersistenceUtils.getInstance().getMessages();
		
		if (loadedFromFile)
			return;
		
		modify();
		
	}
	
	/**
	 * modify digitalOutput2 configuration 
	 * @throws BusinessException 
	 * @throws AbortActionException 
	 */
	
	public void modify() throws BusinessException, AbortActionException {
		DigitalOutput2ConfigDialog dialog = new DigitalOutput2ConfigDialog(value);
		
		if (dialog.isCancelled()) {
			// On cancel the current value is left unchanged.
			throw new AbortActionException (messages.getString("methodeditor.error5"));
		}
		
		value = dialog.getValue();
	}
	
	/**
	 * execute the action
	 */
	public Object execute()throws BusinessException {

		// The flag is cleared again before returning, as nothing here runs asynchronously.
		ScriptManagement.getInstance().setWaitToFinishActionScript(true);
		
		IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();
		
		// Encodes the state as 1 or 0, e.g. true gives "$fd0001=1;".
		String cad = "$fd0001=" + (value? "1" : "0") + ";";
		
		//the output command is sent between "$M;" and "$A;"
		connectionServices.writeBytes("$M;".getBytes());
		connectionServices.writeBytes(cad.getBytes());
		connectionServices.writeBytes("$A;".getBytes());
		
		ScriptManagement.getInstance().setWaitToFinishActionScript(false);
		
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
	public ActionError checkAction(IPotentiostatState state){
		ActionError actionErrors = new ActionError();
		return actionErrors;
	}

	/**
	 * @return The properties of the action
	 */
	@Override
	public List<String[]> getProperties() {
		List<String []> lProp = new ArrayList<String []>();
		
		// A single row holding the localized on or off text.
		lProp.add(new String [] {messages.getString("methodeditor.message12"), (value?messages.getString("methodeditor.on"):messages.getString("methodeditor.off"))});
		
		return lProp;
	}


	@Override
	protected void initServices() throws BusinessException {
		
	}
	

}
