package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.dialogs.ManualPurgeConfigDialog;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The Class ManualPurgeScriptAction.
 */
public class ManualPurgeScriptAction extends AbstractScriptAction {

  /** The on. */
  private boolean on;

  /** The messages. */
  private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();


  /**
   * Instantiates a new manual purge script action.
   * 
   * @param loadedFromFile the loaded from file
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public ManualPurgeScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    super(ActionsEnum.MANUALPURGE, loadedFromFile);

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


    // The dialog starts from the current state, which is off on first creation (boolean default).
    ManualPurgeConfigDialog dialog = new ManualPurgeConfigDialog(on);
    // On cancel, on keeps its previous value.
    if (dialog.isCancelled()) {
      // the user has cancelled, we are notified
      throw new AbortActionException(messages.getString("methodeditor.error5"));
    }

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
    // Sets the output to a fixed state with no timing. Through doPurge(boolean) this also updates
    // the shared static timePurgingInit/End values that PurgeScriptAction logs.
    PurgeScriptAction.doPurge(on);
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

    // The single property row shows on or off as localized text.
    lProp.add(new String[] {messages.getString("methodeditor.message12"),
        on ? messages.getString("methodeditor.on") : messages.getString("methodeditor.off")});

    return lProp;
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
