package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * ViewBatteryLevelAction<br/>
 * <br/>
 * Class to view the level of the battery of the device connected.
 */
public class ViewBatteryLevelAction extends AbstractAction {

  private ResourceBundle messages;

  /**
   * Constructor.
   * 
   * @throws BusinessException if initServices method of parent object fails.
   */
  public ViewBatteryLevelAction() throws BusinessException {
    this.messages = PersistenceUtils.getInstance().getMessages();
  }

  /**
   * Method to execute this action.
   */
  @Override
  public Object execute() throws BusinessException {
    Register.getLogger().info("Battery level action");
    // Without a connected device an error dialog is shown and nothing else is asked of the device.
    if (!deviceServices.isConnected()) {
      JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("viewbatterylevel.pleaseconnectadevice"), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
      return null;
    }
    // Only devices that report a battery are asked for the level; others get an error dialog.
    if (deviceServices.hasBattery()) {
      deviceServices.getBatteryLevel();
    } else {
      JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("viewbatterylevel.devicehasnotbattery"), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
    }
    return null;
  }

  /**
   * Method used to undo the action.
   * 
   * @throws BusinessException
   */
  @Override
  public void undo() throws BusinessException {
  }

  /**
   * Method used to redo the action.
   * 
   * @throws BusinessException
   */
  @Override
  public void redo() throws BusinessException {
  }

  /**
   * Method used to initialize the services.
   * 
   * @throws BusinessException
   */
  @Override
  protected void initServices() throws BusinessException {
    // Sets deviceServices, which execute uses for every check.
    deviceServices = (new ServicesFactoryImpl()).getDeviceServices();
  }

}
