/*
 * Lets the user pick a script file, checks that its actions only use nodes the device has, and
 * then loads and runs it through the shared ScriptManagement. The flow matches the manual control
 * script action: optional reset, file chooser at the last path, extension check, XML parsing. The
 * difference is a validation pass over every parsed action before any of them is added. A
 * BusinessException from parsing or validation is shown in an error dialog, and nothing is added
 * to the script.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.ScriptXMLHelper;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LoadAndExecuteScriptAction extends AbstractAction {

	private ScriptManagement scriptManagement;

	public LoadAndExecuteScriptAction(ScriptManagement scriptManagement) throws BusinessException {
		super();
		this.scriptManagement = scriptManagement;
	}

	@Override
	public Object execute() throws BusinessException {
		File file = null;
		try {
			// Asked before the chooser opens; if the user declines, the parsed actions are
			// appended to those already loaded.
			resetScriptOption();

			JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());

			dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());

			String[] extension = { "Script file", "scr" };
			dialogoSeleccion.addChoosableFileFilter(new MyFileFilter(extension));

			int seleccion = dialogoSeleccion.showOpenDialog(MainFrame.getInstance());

			if (seleccion == JFileChooser.APPROVE_OPTION) { // Si es un fichero
															// correcto
				file = dialogoSeleccion.getSelectedFile();
				// The last path is saved before validation, so a rejected file still updates the
				// remembered directory.
				PersistenceUtils.getInstance().setLastPath(file);
				if (file != null) { // Si se ha seleccionado un fichero
									// correcto
					if (!file.getAbsolutePath().endsWith(extension[1]))
						throw new BusinessException("The file is not valid");

					List<AbstractScriptAction> actions = ScriptXMLHelper.getInstance().readScript(file.toURI(),
							scriptManagement.getContext());
					// Validation runs over all actions before any is added, so one bad action
					// rejects the whole script.
					for (AbstractScriptAction action : actions) {

						Iterator<String[]> it = action.getProperties().iterator();

						while (it.hasNext()) {
							String[] str = it.next();
							// Only properties named "nodes", compared without regard to case, are
							// checked; str[1] is read as a string of node digits.
							if (str[0].equalsIgnoreCase("nodes")) {
								int numberNodes = new ServicesFactoryImpl().getDeviceServices().getNumberNodes();

								String missingNodes = "";
								// Builds the digits of the nodes the device lacks, up to 8. For
								// example, 6 nodes gives "78", so a value such as "1357" is
								// rejected. With 8 or more nodes the string stays empty and every
								// value passes.
								while (numberNodes < 8) {
									numberNodes++;
									missingNodes = missingNodes + numberNodes;
								}

								for (int i = 0; i < missingNodes.length(); i++) {
									char c = missingNodes.charAt(i);
									// A match means the action refers to a node the device does
									// not have.
									if (str[1].contains(c + "")) {
										Register.getLogger().debug("Wrong number of nodes");
										throw new BusinessException(
												"The script has a wrong number of nodes and can't be loaded.");
									}
								}
							}
						}

					}
					scriptManagement.setScriptFileName(file.getName());
					for (AbstractScriptAction action : actions) {
						scriptManagement.addAction(action);
					}
					// Rebuilt only after the actions are added, so the run panel reflects the new
					// script.
					MainFrame.getInstance().getRunScriptPanel().createPanels();
				}
				// Runs on every approved selection, even if no file was returned.
				scriptManagement.run();

			}
		} catch (BusinessException ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return null;
	}

	private void resetScriptOption() {
		int option = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Do you want reset the procedure loaded?",
				"Information", JOptionPane.YES_NO_OPTION);
		// 0 is JOptionPane.YES_OPTION; any other answer keeps the loaded procedure.
		if (option == 0) {
			scriptManagement.resetProcedure();
		}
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

}
