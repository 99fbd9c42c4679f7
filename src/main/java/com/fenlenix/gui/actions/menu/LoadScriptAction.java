/*
 * Asks whether to reset the loaded procedure, then lets the user pick an .scr file and parses it
 * into script actions for the ScriptManagement's context. Before anything is added, each action's
 * "nodes" property is checked against the device's node count; a script naming an absent node is
 * rejected whole. Accepted actions are appended, the script file name is recorded and the
 * run-script panels are rebuilt from them. Any exception ends in an error dialog, and execute
 * always returns null.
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

public class LoadScriptAction extends AbstractAction
{
	private ScriptManagement scriptManagement;

	public LoadScriptAction(ScriptManagement scriptManagement) throws BusinessException
	{
		this.scriptManagement=scriptManagement;
	}

	@Override
	protected void initServices() throws BusinessException
	{
	}

	/**
	 * Lets the user pick a script file, checks its nodes and adds its actions
	 */
	@Override
	public Object execute() throws BusinessException
	{
		File file = null;
		try
		{
			// The reset question comes first, so a yes clears the procedure even if the chooser is
			// cancelled or the file is rejected.
			resetScriptOption();

			JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());
			dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
			String[] extension = {"Script file", "scr"};
			dialogoSeleccion.addChoosableFileFilter(new MyFileFilter(extension));
			int seleccion = dialogoSeleccion.showOpenDialog(MainFrame.getInstance());
			if(seleccion==JFileChooser.APPROVE_OPTION)
			{
				file = dialogoSeleccion.getSelectedFile();

				// The last path is remembered before validation, so a rejected file still changes
				// the next chooser's starting folder.
				PersistenceUtils.getInstance().setLastPath(file);

				if(file!=null)
				{
					// The check is case-sensitive and has no dot, so "run.SCR" is rejected.
					if(file.getAbsolutePath().endsWith(extension[1]))
					{
						List<AbstractScriptAction> actions=ScriptXMLHelper.getInstance().readScript(file.toURI(),
								this.scriptManagement.getContext());

						for(AbstractScriptAction action : actions)
						{
							Iterator<String []> iterator = action.getProperties().iterator();
							String [] strings;
							while(iterator.hasNext())
							{
								strings = iterator.next();
								if(strings[0].equalsIgnoreCase("nodes"))
								{
									// Check the number of nodes
									int n = (new ServicesFactoryImpl()).getDeviceServices().getNumberNodes();
									// Builds the digits of the node numbers above the device's
									// count up to 8: with 5 nodes it is "678", with 8 or more it
									// is empty and nothing is rejected.
									String missingNodes="";
									while(n<8)
									{
										n++;
										missingNodes += n;
									}
									for(int i=0; i<missingNodes.length(); i++)
									{
										char c = missingNodes.charAt(i);
										// A single matching digit rejects the script; with 5
										// nodes, a nodes value of "1,7" is refused because it
										// contains '7'.
										if(strings[1].contains(""+c))
										{
											Register.getLogger().debug("Wrong number of nodes");
											throw new BusinessException("The script has a wrong number of nodes and can't be loaded.");
										}
									}
								}
							}
						}

						// Every action is validated before this point, so a rejected script adds
						// no actions and leaves the file name unchanged.
						this.scriptManagement.setScriptFileName(file.getName());
						for(AbstractScriptAction method : actions)
						{
							this.scriptManagement.addAction(method);
						}


						// The run-script panels are rebuilt only after all actions are added, so
						// they reflect the full script.
						MainFrame.getInstance().getRunScriptPanel().createPanels();

					}
					else
					{
						throw new BusinessException("The file is not valid");
					}
				}
			}
		}
		catch (Exception ex)
		{
			// All exceptions are caught here, and one with a null message is reported as an
			// invalid file.
			String text = ex.getMessage();
			if(ex.getMessage()==null)
			{
				text="The file is not valid";
			}
			JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE);
		}

		return null;
	}

	/**
	 * Show a dialog with options regarding the reset of the script
	 */
	private void resetScriptOption()
	{
		int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Do you want reset the procedure loaded?",
				"Information", JOptionPane.YES_NO_OPTION);

		if(answer==JOptionPane.YES_OPTION)
		{
			this.scriptManagement.resetProcedure();
		}

	}

	@Override
	public void redo() throws BusinessException
	{
	}

	@Override
	public void undo() throws BusinessException
	{
	}

}
