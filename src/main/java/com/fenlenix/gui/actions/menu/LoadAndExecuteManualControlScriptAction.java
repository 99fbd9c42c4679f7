/*
 * Lets the user pick a manual control script file and adds its parsed commands to the shared
 * ManualControlScriptManagement, then prepares a run. execute first offers to reset the loaded
 * procedure, then opens a file chooser at the remembered last path, checks the extension, reads
 * the commands through ManualControlScriptXMLHelper, records the file name and appends each
 * command. A BusinessException raised anywhere in that path is shown in an error dialog rather
 * than thrown to the caller.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.ManualControlScriptXMLHelper;
import com.fenlenix.gui.mcs.commands.AbstractManualControlScriptCommand;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LoadAndExecuteManualControlScriptAction extends AbstractAction {

	/**
	 * Shared script state; this action only feeds it commands and never replaces it.
	 */
	private ManualControlScriptManagement manualControlScriptManagement;

	public LoadAndExecuteManualControlScriptAction(ManualControlScriptManagement manualControlScriptManagement)
			throws BusinessException {
		super();
		this.manualControlScriptManagement = manualControlScriptManagement;
	}

	@Override
	public Object execute() throws BusinessException {
		File file = null;
		try {
			// Runs before the chooser opens, so declining keeps the current commands, and the
			// newly loaded ones are appended after them.
			resetManualControlScriptOption();

			JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());

			// Removes the chooser's current filter, by default the accept-all one, so only the
			// script filter added next is offered.
			dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());

			String[] extension = { "Manual control script file", "mcs" };
			dialogoSeleccion.addChoosableFileFilter(new MyFileFilter(extension));

			int seleccion = dialogoSeleccion.showOpenDialog(MainFrame.getInstance());

			if (seleccion == JFileChooser.APPROVE_OPTION) { // Si es un fichero
															// correcto
				file = dialogoSeleccion.getSelectedFile();
				// The directory is remembered before the extension check, so even a rejected file
				// updates the last path.
				PersistenceUtils.getInstance().setLastPath(file);
				// The absolute path must end with the characters of extension[1]; otherwise the
				// BusinessException is caught below and shown, and nothing is added.
				if (file != null) { // Si se ha seleccionado un fichero
									// correcto
					if (!file.getAbsolutePath().endsWith(extension[1]))
						throw new BusinessException("The file is not valid");

					List<AbstractManualControlScriptCommand> commands = ManualControlScriptXMLHelper.getInstance()
							.readManualControlScript(file.toURI(), manualControlScriptManagement);
					manualControlScriptManagement.setManualControlScriptFileName(file.getName());
					for (AbstractManualControlScriptCommand command : commands) {
						manualControlScriptManagement.addCommand(command);
					}
				}
				// Reached on every approved selection, including the case where no file came back
				// from the chooser.
				manualControlScriptManagement.prepareRun();

			}
		} catch (BusinessException ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return null;
	}

	private void resetManualControlScriptOption() {
		int option = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Do you want reset the procedure loaded?",
				"Information", JOptionPane.YES_NO_OPTION);
		// 0 is JOptionPane.YES_OPTION; No or closing the dialog leaves the procedure as it is.
		if (option == 0) {
			manualControlScriptManagement.resetProcedure();
		}
	}

	/**
	 * Loading a script keeps no undo history, so undo, redo and initServices do nothing.
	 */
	@Override
	public void undo() throws BusinessException {

	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
	}

}
