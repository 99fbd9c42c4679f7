/*
 * Lets the user choose verifications in a dialog and turns each one, in sorted order, into a
 * verification script action in the shared ScriptManagement. It then rebuilds the run-script
 * panels and the graphics tree, and starts a separate thread that executes a RunScriptAction over
 * that script. execute returns null at once, without waiting for the script.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.dialogs.VerificationSelectionDialog;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.scripts.actions.VerificationScriptAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.verification.EnumVerificationType;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Action that runs the verifications selected by the user as a script.
 */
public class VerificationAction extends AbstractAction {

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * Constructor.
	 * 
	 * @throws BusinessException if initServices method of parent object fails.
	 */
	public VerificationAction() throws BusinessException {
	}

	/**
	 * Method to execute this action.
	 */
	@Override
	public Object execute() throws BusinessException {

		VerificationSelectionDialog dialog = new VerificationSelectionDialog();
		// A cancelled dialog leaves the script untouched.
		if (dialog.isCancelled()) {
			return null;
		}
		try {
			ScriptManagement.getInstance().resetProcedure();
			List<EnumVerificationType> listVerificationSelected = dialog.getListVerificationSelected();
			// The list is sorted in place before the loop, so script actions are added in sorted
			// order rather than selection order.
			EnumVerificationType.sort(listVerificationSelected);
			for (EnumVerificationType verificationType : listVerificationSelected) {
				VerificationScriptAction action = new VerificationScriptAction(false, verificationType);
				ScriptManagement.getInstance().addAction(action);
			}

			// Panels and tree are updated on the calling thread after the actions are added and
			// before the run thread starts.
			MainFrame.getInstance().getRunScriptPanel().createPanels();
			MainFrame.getInstance().getGraphicsPanel().updateTree();
			// A BusinessException from the run is printed on this thread and never reaches the
			// caller of execute.
			Thread th = new Thread() {
				@Override
				public void run() {
					Object ret = null;
					try {
						ret = ActionExecutorImpl.getInstance().execute(
								new RunScriptAction(MainFrame.getInstance().getGraphicsPanel(), MainFrame.getInstance().getParamtersPanel(),
										MainFrame.getInstance().getECLpanel(), ScriptManagement.getInstance()));
						System.out.println();
						System.out.println("ret=" + ret);
						System.out.println();
					} catch (BusinessException e) {
						e.printStackTrace();
					}
				}
			};
			th.start();
		} catch (AbortActionException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Method used to undo the action.
	 * 
	 * @throws BusinessException
	 */
	@Override
	public void undo() throws BusinessException {
	}

	/**
	 * Method used to redo the action.
	 * 
	 * @throws BusinessException
	 */
	@Override
	public void redo() throws BusinessException {
	}

	/**
	 * Method used to initialize the services.
	 * 
	 * @throws BusinessException
	 */
	@Override
	protected void initServices() throws BusinessException {
	}

}
