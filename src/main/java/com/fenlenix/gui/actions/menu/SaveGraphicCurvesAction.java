/*
 * Shows a SaveAsFileSelectionCheckBoxJDialog and, if the user accepts, saves the curves of the
 * chosen curve files to XML, either one destination per file or merged by technique.
 * curvesServices, set in initServices, looks up the first curve of a file to get its technique
 * name for the chooser and its technique id for grouping. saveOnlyVisibles selects
 * saveVisibleCurves or saveCurves, and each completed write stores the path through
 * PersistenceUtils.setLastPath. Declining an overwrite returns from the save method, so no chooser
 * opens for the remaining files or groups.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.nodes.SaveAsFileSelectionCheckBoxJDialog;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.io.File;
import java.net.URI;
import java.util.List;

import javax.swing.JOptionPane;

public class SaveGraphicCurvesAction extends AbstractAction
{
  /**
   * Fixed at construction; true writes only the visible curves through saveVisibleCurves.
   */
  private boolean saveOnlyVisibles;

  public SaveGraphicCurvesAction(boolean saveOnlyVisbles) throws BusinessException
  {
    this.saveOnlyVisibles = saveOnlyVisbles;
  }

  @Override
  protected void initServices() throws BusinessException
  {
    // execute and both save methods need curvesServices for their curve lookups.
    curvesServices = new ServicesFactoryImpl().getCurvesServices();
  }

  @Override
  public Object execute() throws BusinessException
  {
    SaveAsFileSelectionCheckBoxJDialog saveGraphicAsJDialog = new SaveAsFileSelectionCheckBoxJDialog();

    // Only the ACEPT option leads to a save; any other result returns null without writing.
    if (saveGraphicAsJDialog.getSelectedOption().equals(SaveAsFileSelectionCheckBoxJDialog.Options.ACEPT))
    {
      if (saveGraphicAsJDialog.isGroupFilesSelected())
      {
        saveCurvesGroupingFiles(saveGraphicAsJDialog.getSelectedFiles());
      }
      else
      {
        saveCurvesWithoutGroupingFiles(saveGraphicAsJDialog.getSelectedFiles());
      }
    }
    return null;
  }

  /**
   * Each file with at least one curve ID gets its own chooser and its own file, with the file's
   * device name as title. Files with no curves are skipped without a prompt.
   */
  private void saveCurvesWithoutGroupingFiles(List<ICurvesFile> savedCurvesFilesSelected) throws BusinessException
  {
    List<String> curvesList;
    for (ICurvesFile selectedFile : savedCurvesFilesSelected)
    {
      curvesList = selectedFile.getCurvesID();
      if (!curvesList.isEmpty())
      {
        // The chooser gets the technique enum name of the file's first curve, and a title naming
        // the file, such as "Save as [File run1]".
        URI fileToSave = PersistenceUtils
            .getInstance().showJFileChooser(MainFrame.getInstance(),
                                            curvesServices.getCurve(Long.parseLong(selectedFile
                                                                                   .getCurvesID()
                                                                                   .get(0))).getTechnic()
                                                .getTechniqueID().getTechnic().name(), "Save as [File " + selectedFile.getFileName()
                                                + "]");

        if (fileToSave != null)
        {
          File fichero = new File(fileToSave);
          if (fichero.exists())
          {
            int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "A file already exists with selected filename.\nDo you want to overwrite it?", "Overwrite?", JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION)
            {
              // This return leaves the whole loop, so later files in the list are not saved.
              return;
            }
          }

          String title = selectedFile.getDevice();
          if (saveOnlyVisibles)
          {
            PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveVisibleCurves(curvesList, fileToSave,
                                                                                               title);
          }
          else
          {
            PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveCurves(curvesList, fileToSave, title);
          }
          PersistenceUtils.getInstance().setLastPath(fichero);
        }
      }

    }
  }

  /**
   * Merges files whose first curves share a technique id, then saves each group through one
   * chooser. Example: files A (id 1), B (id 2) and C (id 1) give two prompts, one for the curves
   * of A and C and one for B. savedFiles marks each file once it has been taken into a group, so
   * no file is written twice.
   */
  private void saveCurvesGroupingFiles(List<ICurvesFile> savedCurvesFilesSelected) throws BusinessException
  {
    List<String> curvesList;
    // A new Boolean array holds nulls, so every slot is set to false before the comparison below
    // unboxes it.
    Boolean savedFiles[] = new Boolean[savedCurvesFilesSelected.size()];
    for (int i = 0; i < savedFiles.length; i++)
    {
      savedFiles[i] = false;
    }
    for (int i = 0; i < savedCurvesFilesSelected.size(); i++)
    {
      if (savedFiles[i] == false)
      {
        curvesList = savedCurvesFilesSelected.get(i).getCurvesID();
        savedFiles[i] = true;
        for (int j = i + 1; j < savedCurvesFilesSelected.size(); j++)
        {

          // Both files must have curves, because the technique is read from the first curve ID of
          // each.
          if (!savedFiles[j] && !savedCurvesFilesSelected.get(i).getCurvesID().isEmpty()
              && !savedCurvesFilesSelected.get(j).getCurvesID().isEmpty())
          {
            if (curvesServices
                    .getCurve(Long.parseLong(savedCurvesFilesSelected
                                                 .get(i)
                                                 .getCurvesID().get(0))).getTechnic().getTechniqueID().getId() ==
                curvesServices.getCurve(Long.parseLong(savedCurvesFilesSelected
                                                           .get(j).getCurvesID()
                                                           .get(0))).getTechnic().getTechniqueID().getId())
            {
              // Appends to the list that getCurvesID returned for file i, which is then saved as
              // the group.
              curvesList.addAll(savedCurvesFilesSelected.get(j).getCurvesID());

              savedFiles[j] = true;
            }
          }
        }
        // The title is taken from all selected files, not just the group: the last file whose
        // device is USTATECL or USTAT300 wins, otherwise USTAT400 is used. Example: devices
        // USTAT300 and USTAT400 give USTAT300.
        String title = "USTAT400";
        for (ICurvesFile curvesFile : savedCurvesFilesSelected)
        {
          if (curvesFile.getDevice().equalsIgnoreCase("USTATECL") || curvesFile.getDevice().equalsIgnoreCase("USTAT300"))
          {
            title = curvesFile.getDevice();
          }
        }

        // A group led by a file without curves is skipped with no chooser.
        if (!curvesList.isEmpty())
        {
          URI fileToSave = PersistenceUtils
              .getInstance()
              .showJFileChooser(MainFrame.getInstance(),
                                curvesServices
                                    .getCurve(Long.parseLong(savedCurvesFilesSelected
                                                                 .get(i).getCurvesID()
                                                                 .get(0))).getTechnic()
                                    .getTechniqueID().getTechnic().name(), "Save as");
          if (fileToSave != null)
          {
            File fichero = new File(fileToSave);
            if (fichero.exists())
            {
              int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "A file already exists with selected filename.\nDo you want to overwrite it?", "Overwrite?", JOptionPane.YES_NO_OPTION);
              if (answer != JOptionPane.YES_OPTION)
              {
                // Declining stops the whole method, so groups not yet handled are not saved.
                return;
              }
            }
            if (saveOnlyVisibles)
            {
              PersistenceFactoryImpl.getInstance().getXMLPersistenceServices()
                  .saveVisibleCurves(curvesList, fileToSave, title);
            }
            else
            {
              PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveCurves(curvesList, fileToSave, title);
            }
            PersistenceUtils.getInstance().setLastPath(fichero);
          }

        }
      }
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
