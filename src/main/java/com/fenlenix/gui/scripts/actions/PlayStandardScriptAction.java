package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * The Class PlayStandardScriptAction.
 */
public class PlayStandardScriptAction extends PlayScriptAction {


  /**
   * Instantiates a new play standard script action.
   * 
   * @param loadedFromFile the loaded from file
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public PlayStandardScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    // The type is overwritten after the parent constructor, so the standard subtype is recorded
    // before modify runs here.
    super(loadedFromFile);
    this.actionType = ActionsEnum.PLAYSTANDARD;
    if (loadedFromFile) {

    } else {
      modify();
    }
  }
}
