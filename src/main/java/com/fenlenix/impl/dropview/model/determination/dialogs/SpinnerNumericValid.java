/*
 * JSpinner that carries its own name, and whose constructors set the number formatter to reject
 * invalid edits so the text field cannot hold text that fails to parse.
 */
package com.fenlenix.impl.dropview.model.determination.dialogs;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.NumberFormatter;

public class SpinnerNumericValid extends JSpinner {

    private static final long serialVersionUID = 1L;

    private String name;

    public SpinnerNumericValid(String name) {
        super();
        this.name = name;
        this.setNotAllowInvalid();
    }

    public SpinnerNumericValid(String name, SpinnerModel model) {
        super(model);
        this.name = name;
        this.setNotAllowInvalid();
    }

    /**
     * Requires a JSpinner.NumberEditor, which JSpinner creates for a SpinnerNumberModel, including
     * the default model of the no-argument constructor.
     */
    public void setNotAllowInvalid() {
        JFormattedTextField txtSpinner = ((JSpinner.NumberEditor) this.getEditor()).getTextField();
        ((NumberFormatter) txtSpinner.getFormatter()).setAllowsInvalid(false);
    }

    /**
     * Returns the name given to the constructor in place of Component.getName.
     */
    public String getName() {
        return name;
    }
}
