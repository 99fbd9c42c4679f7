/*
 * Validates the script held by ManualControlScriptManagement, then asks for a ".mcs" destination
 * in a JFileChooser that opens at the last used path. The script is written through
 * ManualControlScriptXMLHelper, with ".mcs" appended when the chosen name lacks it. A failed
 * validation or a cancelled chooser returns null without writing. A BusinessException from the
 * write is shown in an error dialog instead of being thrown.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.ManualControlScriptXMLHelper;
import com.fenlenix.gui.utils.MyFileFilter;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveManualControlScriptAction extends AbstractAction
{

  private ManualControlScriptManagement manualControlScriptManagement;

  public SaveManualControlScriptAction(ManualControlScriptManagement manualControlScriptManagement) throws BusinessException
  {
    this.manualControlScriptManagement = manualControlScriptManagement;
  }

  @Override
  protected void initServices() throws BusinessException
  {

  }

  @Override
  public Object execute() throws BusinessException
  {

    File file = null;
    // Validation comes first, so an invalid script never opens the chooser.
    if (!manualControlScriptManagement.validateProcedure())
    { return null; }

    try
    {

      JFileChooser dialogoSeleccion = new JFileChooser(PersistenceUtils.getInstance().getLastPath());

      // Removes the filter that is current when the chooser opens, so the mcs filter added below
      // is the one offered.
      dialogoSeleccion.removeChoosableFileFilter(dialogoSeleccion.getFileFilter());
      // Description and extension for MyFileFilter; extension[1] is used again for the suffix
      // check when writing.
      String[] extension =
      { "Manual control script file", "mcs" };
      dialogoSeleccion.addChoosableFileFilter(new MyFileFilter(extension));

      int seleccion = dialogoSeleccion.showSaveDialog(null);
      if (seleccion == JFileChooser.APPROVE_OPTION)
      {
        file = dialogoSeleccion.getSelectedFile();
      }
      else
      {
        return null;
      }

      // The last path is stored before writing, so it changes even if the write then fails.
      PersistenceUtils.getInstance().setLastPath(file);
      if (file != null)
      {
        // Example: a chosen "run" is written as "run.mcs", while "run.mcs" is used as it is.
        if (file.getAbsolutePath().endsWith("." + extension[1]))
        {
          ManualControlScriptXMLHelper.getInstance().writeManualControlScript(manualControlScriptManagement, file.toURI());
        }
        else
        {
          ManualControlScriptXMLHelper.getInstance().writeManualControlScript(manualControlScriptManagement, new File(file.getAbsolutePath() + "." + extension[1]).toURI());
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
