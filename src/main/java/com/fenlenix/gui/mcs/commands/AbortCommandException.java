package com.fenlenix.gui.mcs.commands;

/**
 * A command has been invoked, but the user aborts it while
 * editing its properties.
 */
public class AbortCommandException extends Exception {
    private static final long serialVersionUID = 1L;


    /**
     * The message names the aborted command, such as "Cell off".
     */
    public AbortCommandException(String command) {
        super("The manual control script command " + command + " was aborted");

    }
}
