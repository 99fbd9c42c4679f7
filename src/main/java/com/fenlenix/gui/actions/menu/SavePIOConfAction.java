/*
 * Asks for a ".ioc" destination and writes the main frame's PIO state to it through
 * XmlPersistenceHelper. A cancelled chooser returns null without writing. Any exception during the
 * write is logged at debug level and rethrown as a BusinessException carrying its message.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;

import java.awt.Component;
import java.net.URI;

public class SavePIOConfAction extends AbstractAction
{
  private Component compParent;

  public SavePIOConfAction(Component compParent) throws BusinessException
  {
    this.compParent = compParent;
  }

  @Override
  protected void initServices() throws BusinessException
  {

  }

  @Override
  public Object execute() throws BusinessException
  {

    URI fileToSave = PersistenceUtils.getInstance().showJFileChooser_extension(compParent, "ioc", "IO Configuration","Save as", true);
    if (fileToSave == null)
    {
      return null;
    }

    try
    {

      new XmlPersistenceHelper().savePIOconfiguration(fileToSave, MainFrame.getInstance().getPIOState());

    }
    catch (Exception e)
    {
      // Only the message is logged and passed on; the original exception is not attached to the
      // BusinessException.
      Register.getLogger().debug(e.getMessage());
      throw new BusinessException(e.getMessage());
    }
    return null;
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
