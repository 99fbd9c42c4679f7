/*
 * Asks whether to clear the loaded manual control procedure, then lets the user pick an .mcs file,
 * parses it into commands through ManualControlScriptXMLHelper and appends them to the shared
 * ManualControlScriptManagement. The management object passed to the constructor is the state that
 * the reset, the file-name update and every added command act on. A BusinessException raised
 * anywhere in execute ends in an error dialog rather than reaching the caller, and execute always
 * returns null.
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

public class LoadManualControlScriptAction extends AbstractAction
{
	private ManualControlScriptManagement manualControlScriptManagement;

	public LoadManualControlScriptAction(ManualControlScriptManagement manualControlScriptManagement) throws BusinessException
	{
		this.manualControlScriptManagement=manualControlScriptManagement;
	}

	@Override
	protected void initServices() throws BusinessException
	{
	}

	/**
	 * Lets the user pick a manual control script file and adds its commands
	 */
	@Override
	public Object execute() throws BusinessException
	{
		File file = null;
		try
		{
			// The reset question comes before the file chooser, so answering yes clears the
			// procedure even if the user then cancels the chooser.
			resetManualControlScriptOption();

			JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());
			// Removing the chooser's default filter leaves only the script filter to choose from.
			dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
			String[] extension = {"Manual control script file", "mcs"};
			dialogoSeleccion.addChoosableFileFilter(new MyFileFilter(extension));
			int seleccion = dialogoSeleccion.showOpenDialog(MainFrame.getInstance());
			if(seleccion==JFileChooser.APPROVE_OPTION)
			{
				file = dialogoSeleccion.getSelectedFile();

				// The last path is stored before the extension check, so even a rejected file
				// moves the next chooser's starting folder.
				PersistenceUtils.getInstance().setLastPath(file);

				if(file!=null)
				{
					// The check is case-sensitive and has no dot, so "run.MCS" is rejected while a
					// name ending in "xmcs" passes.
					if(file.getAbsolutePath().endsWith(extension[1]))
					{
						List<AbstractManualControlScriptCommand> commands=ManualControlScriptXMLHelper.getInstance().readManualControlScript(file.toURI(),
								this.manualControlScriptManagement);
						// The file name is set only after the parse succeeded, so a failed read
						// leaves the previous name in place.
						this.manualControlScriptManagement.setManualControlScriptFileName(file.getName());
						for(AbstractManualControlScriptCommand command:commands)
						{
							// Commands are appended, so without the earlier reset they follow the
							// procedure already loaded.
							manualControlScriptManagement.addCommand(command);
						}
					}
					else
					{
						throw new BusinessException("The file is not valid");
					}
				}
			}
		}
		catch (BusinessException ex)
		{
			// Only BusinessException is caught here; runtime exceptions from parsing still leave
			// the method.
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return null;
	}

	/**
	 * Show a dialog with options regarding the reset of the script
	 */
	private void resetManualControlScriptOption()
	{
		int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Do you want reset the procedure loaded?",
				"Information", JOptionPane.YES_NO_OPTION);

		if(answer==JOptionPane.YES_OPTION)
		{
			this.manualControlScriptManagement.resetProcedure();
		}

	}

	@Override
	public void undo() throws BusinessException
	{
	}

	@Override
	public void redo() throws BusinessException
	{
	}
}
