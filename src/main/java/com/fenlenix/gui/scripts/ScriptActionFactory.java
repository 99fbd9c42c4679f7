/*
 * Maps each ActionsEnum constant to a new instance of its concrete script action class, in two
 * variants that differ only in the boolean passed to each constructor: createAction passes false
 * and createEmptyAction passes true. RUN is the exception, built with (true, false) in the first
 * and (true) in the second. Every call returns a fresh object and no state is kept between calls.
 * Constants without a case, VERIFICATION and DUMMY, are rejected with an unchecked exception.
 */
package com.fenlenix.gui.scripts;

import com.fenlenix.gui.Context;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.AddSampleScriptAction;
import com.fenlenix.gui.scripts.actions.AddStandardScriptAction;
import com.fenlenix.gui.scripts.actions.DigitalOutput2ScriptAction;
import com.fenlenix.gui.scripts.actions.GUIMessageScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.ManualPurgeScriptAction;
import com.fenlenix.gui.scripts.actions.ManualStirrerScriptAction;
import com.fenlenix.gui.scripts.actions.PlayBlankScriptAction;
import com.fenlenix.gui.scripts.actions.PlaySampleScriptAction;
import com.fenlenix.gui.scripts.actions.PlayScriptAction;
import com.fenlenix.gui.scripts.actions.PlayStandardScriptAction;
import com.fenlenix.gui.scripts.actions.PurgeScriptAction;
import com.fenlenix.gui.scripts.actions.RunAction;
import com.fenlenix.gui.scripts.actions.StirrerScriptAction;
import com.fenlenix.gui.scripts.actions.WaitScriptAction;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Factory to create script action objects.
 */
public class ScriptActionFactory {

    /**
     * Creates an action of type "action". The context parameter is not used.
     */
    public static AbstractScriptAction createAction(ActionsEnum action, Context context) throws BusinessException,
            AbortActionException {
        // Every case either assigns this or throws, so the method never returns null.
        AbstractScriptAction actionImpl = null;
        // A null action makes this switch throw NullPointerException before any case is tried.
        switch (action) {
        case RUN:
            // RUN uses a two-argument constructor, unlike every other action in this method.
            actionImpl = new RunAction(true, false);
            break;
        case GUIMESSAGE:
            actionImpl = new GUIMessageScriptAction(false);
            break;
        case WAIT:
            actionImpl = new WaitScriptAction(false);
            break;
        case STIRRER:
            actionImpl = new StirrerScriptAction(false);
            break;
        case PURGE:
            actionImpl = new PurgeScriptAction(false);
            break;
        case DIGITALOUTPUT2:
            actionImpl = new DigitalOutput2ScriptAction(false);
            break;
        case PLAY:
            actionImpl = new PlayScriptAction(false);
            break;
        case PLAYBLANK:
            actionImpl = new PlayBlankScriptAction(false);
            break;
        case PLAYSAMPLE:
            actionImpl = new PlaySampleScriptAction(false);
            break;
        case PLAYSTANDARD:
            actionImpl = new PlayStandardScriptAction(false);
            break;
        case LOOPBEGIN:
            actionImpl = new LoopBeginScriptAction(false);
            break;
        case LOOPEND:
            actionImpl = new LoopEndScriptAction(false);
            break;
        case ADDSAMPLE:
            actionImpl = new AddSampleScriptAction(false);
            break;
        case ADDSTANDARD:
            actionImpl = new AddStandardScriptAction(false);
            break;
        case MANUALSTIRRER:
            actionImpl = new ManualStirrerScriptAction(false);
            break;
        case MANUALPURGE:
            actionImpl = new ManualPurgeScriptAction(false);
            break;
        // Reached by VERIFICATION and DUMMY, which have no case here.
        default:
            // The constant is appended through its toString, so the message shows the localized
            // description; for DUMMY it reads "Error ScriptActionFactory::createAction(), value
            // 'dummy' not expected".
            throw new RuntimeException(new StringBuilder("Error ScriptActionFactory::createAction(), value '")
                    .append(action).append("' not expected").toString());
        }
        // Nothing is caught in this method, so the checked exceptions it declares pass straight to
        // the caller.
        return actionImpl;
    }

    /**
     * Creates an empty action of type "action".
     */
    public static AbstractScriptAction createEmptyAction(ActionsEnum action) throws BusinessException,
            AbortActionException {
        AbstractScriptAction actionImpl = null;
        // Same mapping as createAction, with true passed to each constructor and no context
        // parameter taken.
        switch (action) {
        case RUN:
            // RUN again has its own constructor shape, here the single-argument form.
            actionImpl = new RunAction(true);
            break;
        case GUIMESSAGE:
            actionImpl = new GUIMessageScriptAction(true);
            break;
        case WAIT:
            actionImpl = new WaitScriptAction(true);
            break;
        case STIRRER:
            actionImpl = new StirrerScriptAction(true);
            break;
        case PURGE:
            actionImpl = new PurgeScriptAction(true);
            break;
        case DIGITALOUTPUT2:
            actionImpl = new DigitalOutput2ScriptAction(true);
            break;
        case PLAY:
            actionImpl = new PlayScriptAction(true);
            break;
        case PLAYBLANK:
            actionImpl = new PlayBlankScriptAction(true);
            break;
        case PLAYSAMPLE:
            actionImpl = new PlaySampleScriptAction(true);
            break;
        case PLAYSTANDARD:
            actionImpl = new PlayStandardScriptAction(true);
            break;
        case LOOPBEGIN:
            actionImpl = new LoopBeginScriptAction(true);
            break;
        case LOOPEND:
            actionImpl = new LoopEndScriptAction(true);
            break;
        case ADDSAMPLE:
            actionImpl = new AddSampleScriptAction(true);
            break;
        case ADDSTANDARD:
            actionImpl = new AddStandardScriptAction(true);
            break;
        case MANUALSTIRRER:
            actionImpl = new ManualStirrerScriptAction(true);
            break;
        case MANUALPURGE:
            actionImpl = new ManualPurgeScriptAction(true);
            break;
        // VERIFICATION and DUMMY end here too; unlike createAction, the message does not name the
        // rejected value.
        default:
            throw new RuntimeException("Error ScriptActionFactory::createEmptyAction(), type not expected");
        }
        // As in createAction, no exception is caught, and the result is never null.
        return actionImpl;
    }
}
