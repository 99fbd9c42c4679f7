/*
 * Toggles the running script between paused and running, sets the menus to the matching state and
 * refreshes the device state shown in the status bar. Undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.StatusBarPanel;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Pause or resume a script.
 * 
 */
public class PauseResumeScriptAction extends AbstractAction {

	private StatusBarPanel statusBarPanel;

	public PauseResumeScriptAction(Map<String, JMenuItem> menuItems,
			Map<String, JButton> toolbarButtons) throws BusinessException {
		statusBarPanel = MainFrame.getInstance().getStatusBar();
	}

	@Override
	protected void initServices() throws BusinessException {
		deviceServices = new ServicesFactoryImpl().getDeviceServices();
	}

	@Override
	public Object execute() throws BusinessException {
		// The current pause flag decides the direction: a paused script is resumed and the menus
		// go to RUNNING, otherwise the script is paused and the menus go to PAUSED.
		if (ScriptManagement.getInstance().isPaused()) {
			ScriptManagement.getInstance().resume();
			MenuManager.getInstance().setState(EnumMenuState.RUNNING);
		} else {
			ScriptManagement.getInstance().pause();
			MenuManager.getInstance().setState(EnumMenuState.PAUSED);
		}
		// Called after both branches, so the status bar shows the state just set.
		MainFrame.getInstance().refreshStatusBarDeviceState();
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
