package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * The Class PlayBlankScriptAction.
 */
public class PlayBlankScriptAction extends PlayScriptAction {

  /**
   * Instantiates a new play blank script action.
   * 
   * @param loadedFromFile the loaded from file
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public PlayBlankScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    // The type is overwritten after the parent constructor, so the blank subtype is recorded
    // before modify runs here.
    super(loadedFromFile);
    this.actionType = ActionsEnum.PLAYBLANK;
    if (loadedFromFile) {

    } else {
      modify();
    }
  }


}
