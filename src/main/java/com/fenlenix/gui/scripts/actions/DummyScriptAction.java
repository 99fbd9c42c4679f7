package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.List;

/**
 * A dummy action that does nothing when executed
 */
public class DummyScriptAction extends AbstractScriptAction {
	
	public DummyScriptAction (boolean loadedFromFile) throws BusinessException, AbortActionException {
		super(ActionsEnum.DUMMY, loadedFromFile);
		
		if (loadedFromFile)
			return;
		
		// modify() does nothing here, so creating this action is never aborted.
		modify();
	}
	
	/**
	 * This method modifies the action
	 * @throws BusinessException 
	 * @throws AbortActionException 
	 */
	public void modify() throws BusinessException, AbortActionException {

	}
	
	/**
	 * Executes the action
	 */
	public Object execute()throws BusinessException {
		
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
		// Returns null, not an empty ActionError like the other actions, so callers must allow for
		// null.
		return null;
	}

	/**
	 * @return The properties of the action
	 */
	@Override
	public List<String[]> getProperties() {
		// Returns null, not an empty list, so callers must allow for null.
		return null;
	}

	@Override
	protected void initServices() throws BusinessException {
	}

}
