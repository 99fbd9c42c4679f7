/*
 * Leaf node showing one measurement value as a single line with its name, formatted number and
 * units.
 */
package com.fenlenix.gui.panels.measurement;

import com.fenlenix.gui.panels.graphicchart.MeasurementValue;

import java.text.DecimalFormat;

import javax.swing.tree.DefaultMutableTreeNode;

public class ValueTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;
    private String value;
    /**
     * "0.###" keeps at most three decimals and drops trailing zeros. It uses the default locale's
     * decimal separator.
     */
    private DecimalFormat df = new DecimalFormat("0.###");

    public ValueTreeNode(MeasurementValue measurementValue) {
        // The text is fixed when the node is built. A value named "Max" of 12.34567 in "V" becomes
        // "Max: 12.346 V", and 2.50 becomes "2.5".
        this.value = measurementValue.getName() + ": " + df.format(measurementValue.getValue()) + " " + measurementValue.getUnits();
    }

    @Override
    public String toString() {
        return value;
    }

}
