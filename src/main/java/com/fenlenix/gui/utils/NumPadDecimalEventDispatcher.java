/*
 * Replaces the character typed with the numeric keypad's decimal key by a configured separator,
 * and signals a wait-notify when Enter is pressed while the messages panel expects a press to
 * continue. A flag records whether the keypad decimal key is held, between its press and release
 * events. Only typed '.' characters that arrive while the key is held are replaced. Every event is
 * then passed on unconsumed.
 */
package com.fenlenix.gui.utils;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/**
 * Decimal separator dispatcher for Numpad
 */
public class NumPadDecimalEventDispatcher implements KeyEventDispatcher {

    /**
     * Set on the keypad decimal KEY_PRESSED and cleared on its KEY_RELEASED; the KEY_TYPED event
     * in between carries the character.
     */
    private boolean numpadDecimalIsPressed = false;

    private final char decimalSeparator;

    /**
     * Constructor
     * 
     * @param decimalSeparator
     */
    public NumPadDecimalEventDispatcher(char decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    /**
     * @return decimal separator
     */
    public char getDecimalSeparator() {
        return decimalSeparator;
    }

    /* (non-Javadoc)
     * @see java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ke) {

    	if (MainFrame.getInstance().getMessagesPanel().isNotifyPressToContinue() && ke != null && ke.getKeyCode() == KeyEvent.VK_ENTER
    			&& ke.getID() == KeyEvent.KEY_PRESSED) {
    		WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED).doNotify();	
    	} 
    	
        if (ke != null && ke.getKeyCode() == KeyEvent.VK_DECIMAL && ke.getID() == KeyEvent.KEY_PRESSED) {

            numpadDecimalIsPressed = true;

        } else if (ke != null && ke.getKeyCode() == KeyEvent.VK_DECIMAL && ke.getID() == KeyEvent.KEY_RELEASED) {

            numpadDecimalIsPressed = false;

        }

        if (ke != null && numpadDecimalIsPressed) {
            // The comparison with the separator skips the rewrite when the separator already is
            // '.'.
            if (ke.getKeyChar() == '.'
                && ke.getKeyChar() != decimalSeparator
                && ke.getID() == KeyEvent.KEY_TYPED) {
                ke.setKeyChar(decimalSeparator);
            }
        }

        // Non returning 'true' causes the event to be passed to the original
        // recipient of the event.
        return false;
    }


}
