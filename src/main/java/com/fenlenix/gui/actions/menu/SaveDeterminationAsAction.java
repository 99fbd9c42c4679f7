/*
 * Asks for a ".det" destination, confirms before replacing an existing file, refuses to replace a
 * file that XmlPersistenceHelper reports as autosaved, and writes the held Determination as XML. A
 * successful write records the file as the last determination path and as the DataStore's
 * determination URI, then enables three save menu entries. execute keeps looping until a write
 * succeeds, so a TransformerException brings the chooser back. Cancelling the chooser or declining
 * the overwrite ends the action with false. initServices, undo and redo have empty bodies.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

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

public class SaveDeterminationAsAction extends AbstractAction
{

  /**
   * The determination that execute writes, as handed to the constructor.
   */
  private Determination determination;
  /**
   * Menu items keyed by action name; after a save execute looks up "savedetermination",
   * "savedeterminationas" and "savemethodas", so the map must hold all three keys.
   */
  private Map<String, JMenuItem> menuItems;
  private Map<String, JButton> toolBarButtons;
  /**
   * Localized strings from PersistenceUtils, used for the chooser labels and the overwrite dialog
   * texts.
   */
  private ResourceBundle messages;

  public SaveDeterminationAsAction(Determination determination,
                                   Map<String, JMenuItem> menuItems,
                                   Map<String, JButton> toolBarButtons) throws BusinessException
  {
    this.determination = determination;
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

  /**
   * Returns Boolean false when the chooser is cancelled or an overwrite is declined, and true once
   * the loop ends or after the autosaved-file message.
   */
  @Override
  public Object execute() throws BusinessException
  {
    boolean bFileSaved = false;
    while (!bFileSaved)
    {
      URI uri = PersistenceUtils.getInstance().showJFileChooser_extension_determination_save(MainFrame.getInstance(), "det", messages.getString("saveas.determination.extensiondescription"),messages.getString("saveas.determination.title"));
      // A null URI means the chooser was cancelled, so nothing is written.
      if (uri == null)
      {
        return false;
      }

      File f = new File(uri);
      if(f.exists())
      {
        int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),messages.getString("error.saveas.message1") + "\n"+ messages.getString("error.saveas.message2"),messages.getString("error.saveas.message3"),JOptionPane.YES_NO_OPTION);

        if(answer != JOptionPane.YES_OPTION)
        {
          return false;
        }
      }

      // Reached only when the file is absent or the user agreed to overwrite it; the autosave
      // check is limited to files that already exist.
      if(f.exists())
      {
        boolean isAutosaved;
        // Each of the three parse failures counts as not autosaved, so a file the helper cannot
        // read goes on to be overwritten.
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
          JOptionPane.showMessageDialog(MainFrame.getInstance(), "Autosaved determination file can't be overwritten", "Error", JOptionPane.ERROR_MESSAGE);
          return true;
        }
      }

      try
      {
        // The last path and the DataStore URI are set only after saveDetermination returns without
        // throwing, so a failed write leaves both unchanged.
        new XmlPersistenceHelper().saveDetermination(determination, uri, false);
        PersistenceUtils.getInstance().setLastPathDetermination(f);
        DataStore.getInstance().setDeterminationURI(uri);
        bFileSaved = true;
      }
      catch (TransformerException e)
      {
        // A TransformerException is reported as an invalid path and the loop runs again, reopening
        // the chooser.
        bFileSaved = false;
        JOptionPane.showMessageDialog(MainFrame.getInstance(), "Path is not valid", "Error", JOptionPane.ERROR_MESSAGE);
      }
      catch (Exception e)
      {
        // Any other failure ends the loop by rethrowing it as a BusinessException that carries
        // only the message.
        bFileSaved = false;
        e.printStackTrace();
        throw new BusinessException(e.getMessage());
      }

      // Runs only after an attempt that wrote the file; a TransformerException is caught and the
      // loop goes on without enabling anything.
      if (bFileSaved)
      {
        menuItems.get("savedetermination").setEnabled(true);
        menuItems.get("savedeterminationas").setEnabled(true);
        menuItems.get("savemethodas").setEnabled(true);
      }
    }

    return true;
  }
}
