/*
 * Holds the closing marker of a named loop together with its repeat count. A new action opens
 * LoopEndConfigDialog through modify() to pick the name and count, while a file-loaded one takes
 * them from the setters. Running it only raises and lowers the script wait flag.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.dialogs.LoopEndConfigDialog;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.determination.structures.EnumLoopType;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class LoopEndScriptAction extends AbstractScriptAction {


  private String name;

  private int loops;


  /** The messages. */
  private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

  /**
   * True only until the first dialog opens; modify() clears it.
   */
  private boolean showComboName = true;


  private EnumLoopType loopType;

  /**
   * Fields are reset before modify() so the first dialog starts from a null name and zero loops.
   */
  public LoopEndScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    super(ActionsEnum.LOOPEND, loadedFromFile);
    name = null;
    loops = 0;
    showComboName = true;
    loopType = EnumLoopType.NONE;
    if (loadedFromFile) {} else {
      modify();
    }
  }

  public void modify() throws BusinessException, AbortActionException {

    LoopEndConfigDialog dialog = new LoopEndConfigDialog(name, loops, showComboName);
    // Cleared before the cancel check, so even a cancelled first dialog hides the name combo on
    // later edits.
    showComboName = false;
    // On cancel the name and count keep their previous values because the throw comes before they
    // are read.
    if (dialog.isCancelled()) {
      // the user has cancelled, we are notified
      throw new AbortActionException(messages.getString("actions.cancelled"));
    }

    name = dialog.getName();
    loops = dialog.getLoops();


  }



  public Object execute() throws BusinessException {
    ScriptManagement.getInstance().setWaitToFinishActionScript(true);

    ScriptManagement.getInstance().setWaitToFinishActionScript(false);
    return null;
  }

  public void undo() throws BusinessException {
  }

  public void redo() throws BusinessException {
  }

  public ActionError checkAction(IPotentiostatState potentiostatState) {
    ActionError actionErrors = new ActionError();
    return actionErrors;
  }


  public List<String[]> getProperties() {
    List<String[]> lProp = new ArrayList<String[]>();
    // A second row shows the count as text, for example loops 3 gives "3".
    lProp.add(new String[] {messages.getString("actions.message9"), name});
    lProp.add(new String[] {messages.getString("actions.message10"), loops + ""});

    return lProp;
  }

  @Override
  protected void initServices() throws BusinessException {
  }

  public String getName() {
    return name;
  }

  public void setName(String newName) {
    name = newName;
  }

  public int getLoops() {
    return loops;
  }

  public void setLoops(int loops) {
    this.loops = loops;
  }

  public EnumLoopType getLoopType() {
    return loopType;
  }

  public void setLoopType(EnumLoopType loopType) {
    this.loopType = loopType;
  }

}
