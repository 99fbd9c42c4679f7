/*
 * Saves the DeterminationParameters as a ".detp" method file, looping until a write succeeds. Each
 * pass shows a chooser, confirms before replacing an existing file and refuses autosaved files. It
 * then sets instrument and date-time to "-", renames the method after the file and writes it.
 * Success stores the last method path and the DataStore method URI and enables three menu items. A
 * TransformerException restores the previous method URI and name and reopens the chooser. Any
 * other exception restores them and is rethrown as a BusinessException. A cancel or a declined
 * overwrite returns null, and the autosave refusal and success return true.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class SaveMethodAsAction extends AbstractAction
{

  /**
   * Parent for the file chooser only; the dialogs are parented on MainFrame instead.
   */
  private Component compParent;
  private DeterminationParameters param;
  /**
   * After a save execute looks up "savedeterminationas", "savemethod" and "savemethodas" here, so
   * all three keys must be present.
   */
  private Map<String, JMenuItem> menuItems;
  private Map<String, JButton> toolBarButtons;
  private ResourceBundle messages;



  public SaveMethodAsAction(Component compParent, DeterminationParameters param,
                            Map<String, JMenuItem> menuItems,
                            Map<String, JButton> toolBarButtons) throws BusinessException
  {
    this.compParent = compParent;
    this.param = param;
    this.menuItems = menuItems;
    this.toolBarButtons = toolBarButtons;
    this.messages = PersistenceUtils.getInstance().getMessages();
  }

  @Override
  protected void initServices() throws BusinessException
  {

  }

  @Override
  public void redo() throws BusinessException
  {

  }

  @Override
  public void undo() throws BusinessException
  {

  }

  @Override
  public Object execute() throws BusinessException
  {
    boolean bFileSaved = false;
    while (!bFileSaved)
    {
      URI uri = PersistenceUtils.getInstance().showJFileChooser_extension_method_save(compParent, "detp", messages.getString("saveas.method.extensiondescription"),messages.getString("saveas.method.title"));
      if (uri == null)
      {
        return null;
      }

      File fichero = new File(uri);
      if(fichero.exists())
      {
        int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),messages.getString("error.saveas.message1") + "\n"+ messages.getString("error.saveas.message2"),messages.getString("error.saveas.message3"),JOptionPane.YES_NO_OPTION);

        if(answer != JOptionPane.YES_OPTION)
        {
          return null;
        }
      }

      // Runs whether or not the file exists. Each of the three exceptions counts as not autosaved,
      // and the save goes ahead.
      boolean isAutosaved;
      try
      {
        isAutosaved = new XmlPersistenceHelper().checkDeterminationFileIsAutosaved(uri);
      }
      catch (SAXException e1)
      {
        isAutosaved = false;
        e1.printStackTrace();
      }
      catch (IOException e1)
      {
        isAutosaved = false;
        e1.printStackTrace();
      }
      catch (ParserConfigurationException e1)
      {
        isAutosaved = false;
        e1.printStackTrace();
      }

      if(isAutosaved)
      {
        JOptionPane.showMessageDialog(MainFrame.getInstance(), PersistenceUtils.getInstance().getMessages().getString("error.savemethodas.overwritten"), PersistenceUtils.getInstance().getMessages().getString("error.error"), JOptionPane.ERROR_MESSAGE);
        return true;
      }


      // These two values are outside the restore done in the catch blocks, so they stay "-" after
      // a failed attempt.
      param.setInstrument("-");
      param.setDateTime("-");

      // The previous URI and name are captured so that either failure branch can put them back.
      URI oldMethodURI = DataStore.getInstance().getMethodURI();
      String oldMethodName = param.getMethodName();

      try
      {
        // The method name becomes the file name with its extension, so "/m/a.detp" gives "a.detp".
        param.setMethodName(new File(uri).getName());
        new XmlPersistenceHelper().saveDeterminationParamters(param, uri, false);
        PersistenceUtils.getInstance().setLastPathMethod(new File(uri));
        DataStore.getInstance().setMethodURI(uri);
        bFileSaved = true;
      }
      catch (TransformerException e)
      {
        JOptionPane.showMessageDialog(MainFrame.getInstance(), PersistenceUtils.getInstance().getMessages().getString("error.savemethodas.pathnotvalid"), PersistenceUtils.getInstance().getMessages().getString("error.error"), JOptionPane.ERROR_MESSAGE);
        bFileSaved = false;
        // Restoring both values means that a retry or a cancel leaves the name and URI as they
        // were before this attempt.
        DataStore.getInstance().setMethodURI(oldMethodURI);
        param.setMethodName(oldMethodName);
      }
      catch (Exception e)
      {
        e.printStackTrace();

        // Restores the stored method URI and name before rethrowing.
        DataStore.getInstance().setMethodURI(oldMethodURI);
        param.setMethodName(oldMethodName);
        throw new BusinessException(e.getMessage());

      }

      // Runs only after an attempt that wrote the file; a TransformerException is caught and the
      // loop goes on without enabling anything.
      if (bFileSaved)
      {
        menuItems.get("savedeterminationas").setEnabled(true);
        menuItems.get("savemethod").setEnabled(true);
        menuItems.get("savemethodas").setEnabled(true);
      }
    }

    return true;
  }


}
