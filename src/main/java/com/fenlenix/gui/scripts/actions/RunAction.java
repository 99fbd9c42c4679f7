/*
 * Wraps a script step that hands execution to the main frame's device run. It has no settings of
 * its own, so editing, undo and redo do nothing. Its only check is that at least one node is
 * enabled.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 *    This class execute a run.
 *
 */
public class RunAction extends AbstractScriptAction {
	private ResourceBundle messages;

    public RunAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
        super(ActionsEnum.RUN, loadedFromFile);
        messages = PersistenceUtils.getInstance().getMessages();

    }

    /**
     * Sets up the action like the other constructor and then calls modify, which has no body, so
     * both constructors leave the action in the same state.
     */
    public RunAction(boolean isEditAction, boolean loadedFromFile) throws BusinessException, AbortActionException {
        super(ActionsEnum.RUN, loadedFromFile);
        messages = PersistenceUtils.getInstance().getMessages();
        modify();
    }

    @Override
    public void modify() throws BusinessException, AbortActionException {

    }

    @Override
    public Object execute() throws BusinessException {
    	// The whole run is delegated to the main frame, and the null return carries no result.
    	MainFrame.getInstance().runDeviceAction();

        return null;
    }

    @Override
    public void undo() throws BusinessException {
    }

    @Override
    public void redo() throws BusinessException {
    }

    @Override
    protected void initServices() throws BusinessException {
    }

    @Override
    public ActionError checkAction(IPotentiostatState potentiostatState) {
        ActionError actionError = new ActionError();
        // This is the only rule checked. With no node enabled, the returned error gets one message
        // built from the localized action name and message text. Otherwise it comes back with no
        // messages.
        if (potentiostatState.hasOneOrMoreNodesEnabled() == false) {
            actionError.addErrorMessage(messages.getString("actions.run") + ": " + messages.getString("actions.message11") + ".");
        }
        return actionError;
    }

    /**
     * @return the properties of the action
     */
    @Override
    public java.util.List<String []> getProperties(){
    	// A run has no parameters to show, so a single row of two empty cells is returned.
    	java.util.List<String []> properties = new ArrayList<String []>();
    	String[] property = new String[2];
    	property[0] = "";
    	property[1] = "";
    	properties.add(property);

    	return properties;
    }
}
