/*
 * Lists the kinds of script action, each holding a display text read from the application's
 * message bundle under an "actions." key and returned by both getDescription and toString.
 * visiblesInEditor picks the subset an editor offers, and ScriptActionFactory turns a constant
 * into its action object.
 */
package com.fenlenix.gui.scripts;

import com.fenlenix.gui.utils.PersistenceUtils;

public enum ActionsEnum {

    /**
     * The lookups run once, when the enum class is first initialized, so the messages must be
     * loadable by then; the texts then never change.
     */
    RUN(PersistenceUtils.getInstance().getMessages().getString("actions.run")),
    GUIMESSAGE(PersistenceUtils.getInstance().getMessages().getString("actions.guimessage")),
    WAIT(PersistenceUtils.getInstance().getMessages().getString("actions.wait")),
    STIRRER(PersistenceUtils.getInstance().getMessages().getString("actions.stirrer")),
    PURGE(PersistenceUtils.getInstance().getMessages().getString("actions.purge")),
    DIGITALOUTPUT2(PersistenceUtils.getInstance().getMessages().getString("actions.digitaloutput2")),
    PLAY(PersistenceUtils.getInstance().getMessages().getString("actions.play")),
    PLAYBLANK(PersistenceUtils.getInstance().getMessages().getString("actions.playblank")),
    PLAYSAMPLE(PersistenceUtils.getInstance().getMessages().getString("actions.playsample")),
    PLAYSTANDARD(PersistenceUtils.getInstance().getMessages().getString("actions.playstandard")),
    LOOPBEGIN(PersistenceUtils.getInstance().getMessages().getString("actions.loopbegin")),
    LOOPEND(PersistenceUtils.getInstance().getMessages().getString("actions.loopend")),

    ADDSAMPLE(PersistenceUtils.getInstance().getMessages().getString("actions.addsample")),
    ADDSTANDARD(PersistenceUtils.getInstance().getMessages().getString("actions.addstandard")),
    MANUALSTIRRER(PersistenceUtils.getInstance().getMessages().getString("actions.manualstirrer")),
    MANUALPURGE(PersistenceUtils.getInstance().getMessages().getString("actions.manualpurge")),
    VERIFICATION(PersistenceUtils.getInstance().getMessages().getString("actions.verification")),

    DUMMY("dummy");

    private String description;

    private ActionsEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * Returns a new seven-element array on each call, so callers may change it freely.
     */
    public static ActionsEnum[] visiblesInEditor() {
        return new ActionsEnum[] { GUIMESSAGE, WAIT,
                STIRRER, MANUALSTIRRER, PURGE, MANUALPURGE, DIGITALOUTPUT2,
        };
    }
}
