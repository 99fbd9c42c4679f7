/*
 * Change listener for spinners that reads the editor's current text on each change. When the text
 * is not a plain integer, it reports the header.17 message through the DeterminationConfigDialog
 * instance. Events from anything other than a JSpinner are ignored.
 */
package com.fenlenix.impl.dropview.model.determination.dialogs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ResourceBundle;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinnerChangeListener implements ChangeListener {
    private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

    public void stateChanged(ChangeEvent e) {
        Register.getLogger().debug("SpinnerChangeListener::ChangeEvent()");

        if (e.getSource() instanceof JSpinner) {
            JSpinner spinner = (JSpinner) e.getSource();

            // Requires the spinner's editor to be a JSpinner.DefaultEditor.
            String sText = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getText();

            try {
                Integer.parseInt(sText);
            } catch (NumberFormatException e1) {
                DeterminationConfigDialog.getInstance().showError(this.messages.getString("header.17"));
            }
        }
    }
}
