/*
 * Holds the opening marker of a named loop in a script, paired with loop ends by name. A new
 * action asks the user for the name at once through modify(), while one loaded from file keeps its
 * fields until the setters fill them. Renaming goes through ScriptManagement so related loop ends
 * can follow. Running the action only raises and lowers the script wait flag.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.determination.structures.EnumLoopType;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * A cancelled name prompt ends construction with AbortActionException, so no half-built action is
 * returned.
 */
public class LoopBeginScriptAction extends AbstractScriptAction {

  private String name;

  /** The messages. */
  private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

  /**
   * Link to a partner action; stays null until setRelatedAction is called.
   */
  private AbstractScriptAction relatedAction = null;

  /**
   * Starts at -1, which means unset until setPcRelatedAction stores a value.
   */
  private int pcRelatedAction = -1;

  private EnumLoopType loopType;

  public LoopBeginScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    super(ActionsEnum.LOOPBEGIN, loadedFromFile);
    loopType = EnumLoopType.NONE;

    if (loadedFromFile) {} else {
      modify();
    }
  }

  /**
   * Reads a loop name from an input dialog; a null result is a cancel and aborts, leaving the
   * current name as it was.
   */
  public void modify() throws BusinessException, AbortActionException {
    String sNewName;
    sNewName = JOptionPane.showInputDialog(messages.getString("actions.message8") + ": ");

    if (sNewName == null) {
      // Cancel action
      throw new AbortActionException(this.getActionType().toString());
    }

    // if new setup
    if (name == null) {
      // The first setup has no old name to propagate, so the value is stored directly.
      name = sNewName;
    } else if (!name.equals(sNewName)) // if the user modifies the name, update the
                                       // same for all loopend's related with this
                                       // loopbegin
    {
      // Both the old and new names are passed so ScriptManagement can find the actions that still
      // carry the old name.
      ScriptManagement.getInstance().loopActionRename(name, sNewName);
      System.out.println();
    } else
      return;


  }

  /**
   * The wait flag goes true then false with no work in between.
   */
  public Object execute() throws BusinessException {
    ScriptManagement.getInstance().setWaitToFinishActionScript(true);

    ScriptManagement.getInstance().setWaitToFinishActionScript(false);
    return null;
  }

  public void undo() throws BusinessException {
  }

  public void redo() throws BusinessException {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fenlenix.gui.scripts.actions.IScriptAction#checkAction()
   */
  public ActionError checkAction(IPotentiostatState potentiostatState) {
    // Always returns an empty ActionError, so this action never reports a problem.
    ActionError actionErrors = new ActionError();
    return actionErrors;
  }


  public List<String[]> getProperties() {
    List<String[]> lProp = new ArrayList<String[]>();
    // The name is null for a file-loaded action until setName runs, and it is shown as such.
    lProp.add(new String[] {messages.getString("actions.message9"), name});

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

  public AbstractScriptAction getRelatedAction() {
    return relatedAction;
  }

  public void setRelatedAction(AbstractScriptAction relatedAction) {
    this.relatedAction = relatedAction;
  }

  public int getPcRelatedAction() {
    return pcRelatedAction;
  }

  public void setPcRelatedAction(int pcRelatedAction) {
    this.pcRelatedAction = pcRelatedAction;
  }

  public EnumLoopType getLoopType() {
    return loopType;
  }

  public void setLoopType(EnumLoopType loopType) {
    this.loopType = loopType;
  }

}
