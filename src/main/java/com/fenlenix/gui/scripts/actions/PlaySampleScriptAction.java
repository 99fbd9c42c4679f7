package com.fenlenix.gui.scripts.actions;

import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * The Class PlaySampleScriptAction.
 */
public class PlaySampleScriptAction extends PlayScriptAction {


  /**
   * Instantiates a new play sample script action.
   * 
   * @param loadedFromFile the loaded from file
   * 
   * @throws BusinessException the business exception
   * @throws AbortActionException the abort action exception
   */
  public PlaySampleScriptAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
    // The type is overwritten after the parent constructor, so the sample subtype is recorded
    // before modify runs here.
    super(loadedFromFile);
    this.actionType = ActionsEnum.PLAYSAMPLE;
    if (loadedFromFile) {

    } else {
      modify();
    }
  }
}
