/*
 * Validates the held ScriptManagement, asks for a ".scr" destination in a JFileChooser opened at
 * the last used path, and writes the list of actions through ScriptXMLHelper. The extension is
 * appended before the existence check, so the overwrite confirmation concerns the file that will
 * actually be written. A failed validation, a cancelled chooser or a declined overwrite returns
 * null. A BusinessException from the write is shown in an error dialog and null is returned.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.ScriptXMLHelper;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveScriptAction extends AbstractAction
{

  private ScriptManagement scriptManagement;

  public SaveScriptAction(ScriptManagement scriptManagement) throws BusinessException
  {
    this.scriptManagement = scriptManagement;
  }

  @Override
  protected void initServices() throws BusinessException
  {

  }

  @Override
  public Object execute() throws BusinessException
  {

    File file = null;
    // Validation comes first, so an invalid script never reaches the chooser.
    if (!scriptManagement.validateProcedure(true))
    { return null; }

    try
    {

      JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());

      // Removes the filter that is current when the chooser opens, so the scr filter added below
      // is the one offered.
      dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
      String[] extension =
      { "Script file", "scr" };
      dialogoSeleccion.addChoosableFileFilter(new MyFileFilter(extension));

      int seleccion = dialogoSeleccion.showSaveDialog(MainFrame.getInstance());
      if (seleccion == JFileChooser.APPROVE_OPTION)
      {
        file = dialogoSeleccion.getSelectedFile();

        // Checks the path that will be written, with the extension appended when missing.
        if (!file.getAbsolutePath().endsWith("." + extension[1]))
        { file = new File(file.getAbsolutePath() + "." + extension[1]); }
        // Example: choosing "job" checks whether "job.scr" exists, because the extension was added
        // just above.
        if (file.exists())
        {

          int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "A file already exists with selected filename.\nDo you want to overwrite it?", "Overwrite?", JOptionPane.YES_NO_OPTION);
          if (answer != JOptionPane.YES_OPTION)
          {
            return null;
          }
        }

      }
      else
      {
        return null;
      }

      // Stores the adjusted path, including the extension, before writing, so it is kept even if
      // the write fails.
      PersistenceUtils.getInstance().setLastPath(file);
      if (file != null)
      {
        if (file.getAbsolutePath().endsWith("." + extension[1]))
        {
          ScriptXMLHelper.getInstance().writeScript(scriptManagement.getListActions(), file.toURI());
        }
        else
        {
          ScriptXMLHelper.getInstance().writeScript(scriptManagement.getListActions(), new File(file.getAbsolutePath() + "." + extension[1]).toURI());
        }
      }
      return null;

    }
    catch (BusinessException ex)
    {
      JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return null;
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
