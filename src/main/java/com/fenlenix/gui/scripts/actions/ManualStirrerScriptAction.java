package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.dialogs.ManualStirrerConfigDialog;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The Class ManualStirrerScriptAction.
 */
public class ManualStirrerScriptAction extends AbstractScriptAction {

  /** The speed value. */
  private int speedValue;

  /** The on. */
  private boolean on;

  /** The messages. */
  private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();


  /**
   * Instantiates a new manual stirrer script action.
   * 
   * @param loadedFromFile the loaded from file
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public ManualStirrerScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    super(ActionsEnum.MANUALSTIRRER, loadedFromFile);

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

    // The dialog starts from the current values: speed 0 and off on first creation (int and
    // boolean defaults).
    ManualStirrerConfigDialog dialog = new ManualStirrerConfigDialog(speedValue, on);
    // On cancel, speedValue and on both stay as they were. Both are replaced only after a
    // confirmed dialog.
    if (dialog.isCancelled()) {
      // the user has cancelled, we are notified
      throw new AbortActionException(messages.getString("methodeditor.error5"));
    }

    speedValue = dialog.getSpeedValue();
    on = dialog.isOn();
  }

  /**
   * Execute.
   * 
   * @return the object
   * @throws BusinessException the business exception
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#execute()
   */
  public Object execute() throws BusinessException {
    ScriptManagement.getInstance().setWaitToFinishActionScript(true);
    // The flag is set before the stirrer call and cleared after it returns.
    StirrerScriptAction.doStirrer(on, speedValue);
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


  public List<String[]> getProperties() {
    List<String[]> lProp = new ArrayList<String[]>();

    // The speed row is listed only while on, before the state row. When off, only the state row
    // appears. Inside each branch the on/off choice is therefore fixed.
    if (on) {
      // The speed is formatted with the "#.###" pattern.
      lProp.add(new String[] {messages.getString("methodeditor.message3"), "" + Utils.decimalFormat("#.###", speedValue)});
      lProp.add(new String[] {messages.getString("methodeditor.message12"),
          on ? messages.getString("methodeditor.on") : messages.getString("methodeditor.off")});
    } else {
      lProp.add(new String[] {messages.getString("methodeditor.message12"),
          on ? messages.getString("methodeditor.on") : messages.getString("methodeditor.off")});

    }
    return lProp;
  }

  /**
   * Gets the speed value.
   * 
   * @return the speedValue
   */
  public int getSpeedValue() {
    return speedValue;
  }

  /**
   * Sets the speed value.
   * 
   * @param speedValue the speedValue to set
   */
  public void setSpeedValue(int speedValue) {
    this.speedValue = speedValue;
  }

  /**
   * Checks if is on.
   * 
   * @return the on
   */
  public boolean isOn() {
    return on;
  }

  /**
   * Sets the on.
   * 
   * @param on the on to set
   */
  public void setOn(boolean on) {
    this.on = on;
  }

}
