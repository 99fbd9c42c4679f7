package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * The Class GUIMessageScriptAction.
 */
public class GUIMessageScriptAction extends AbstractScriptAction {

  /** The message. */
  private String message;

  /** The messages. */
  private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();


  /**
   * Instantiates a new GUI message script action.
   * 
   * @param loadedFromFile the loaded from file
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public GUIMessageScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    // Only a user-created action opens the editor at once. Cancelling that dialog raises
    // AbortActionException, so no half-built action reaches the caller.
    super(ActionsEnum.GUIMESSAGE, loadedFromFile);

    if (loadedFromFile) {
    } else {
      modify();
    }
  }

  protected void initServices() throws BusinessException {
  }

  /**
   * Modify.
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#modify()
   */
  public void modify() throws BusinessException, AbortActionException {
    // The dialog is prefilled with the current message, or with an empty field on the first edit.
    String sMessage;
    sMessage =
        (String) JOptionPane.showInputDialog(MainFrame.getInstance(), messages.getString("methodeditor.message1") + ": ",
            messages.getString("methodeditor.message20"), JOptionPane.PLAIN_MESSAGE, null, null, message != null ? message : "");
    System.out.println("linea 1");
    // A null reply means the dialog was cancelled. The previous message stays, because it is only
    // replaced below.
    if (sMessage == null) {
      // Cancel action
      throw new AbortActionException(this.getActionType().toString());
    }
    message = sMessage;

    // A confirmed empty entry is stored as a single space, so after any confirmed edit the message
    // is never empty.
    if (message.equals("")) {
      message = " ";
    }
  }

  public void execute_runpanel() {
    
  }
  

  /**
   * Execute.
   * 
   * @return the object
   * @throws BusinessException the business exception
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#execute()
   */
  public Object execute() throws BusinessException {
    // The waiting flag stays set for the whole time the message is shown, and is cleared only
    // after the teardown below.
    ScriptManagement.getInstance().setWaitToFinishActionScript(true);

    
    // Pause is turned off before the message appears. Key notification is enabled before the wait,
    // so a press is always received.
    MenuManager.getInstance().disablePause();
    MainFrame.getInstance().getMessagesPanel().showGUIMessagePress(message);
    MainFrame.getInstance().getMessagesPanel().enableNotifyPressKey();

    // show a message go to next action
    // wait for PR
    WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED);
    // This blocks the executing thread until the GUIMESSAGE clicked notification arrives.
    wait.doWait();

    // Teardown undoes the setup: hide the message and key label, stop notifications, then allow
    // pause again.
    MainFrame.getInstance().getMessagesPanel().hideGUIMessage();
    MainFrame.getInstance().getMessagesPanel().hideLabelPressKey();
    MainFrame.getInstance().getMessagesPanel().disableNotifyPressKey();
    MenuManager.getInstance().enablePause();

    ScriptManagement.getInstance().setWaitToFinishActionScript(false);
    return null;
  }

  /**
   * Undo.
   * 
   * @throws BusinessException the business exception
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#undo()
   */
  public void undo() throws BusinessException {

  }

  /**
   * Redo.
   * 
   * @throws BusinessException the business exception
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#redo()
   */
  public void redo() throws BusinessException {

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#checkAction()
   */
  public ActionError checkAction(IPotentiostatState potentiostatState) {
    ActionError actionErrors = new ActionError();
    return actionErrors;
  }

  /**
   * Gets the properties.
   * 
   * @return the properties
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#getProperties()
   */
  public List<String[]> getProperties() {
    List<String[]> lProp = new ArrayList<String[]>();
    lProp.add(new String[] {messages.getString("actions.message7"), message});
    return lProp;
  }

  /**
   * Gets the message.
   * 
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

 
}
