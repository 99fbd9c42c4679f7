package com.fenlenix.gui.plot3d;

import java.awt.Color;
import java.util.Arrays;

/**
 *
 * Clase para aportar información sobre las gráficas a pintar con jzy3d
 *
 */
public class CurveFor3DRepresentation {

    /**
     * One curve: row 0 of xyData holds x values, row 1 holds z values, and value places the whole
     * curve on the y axis.
     */
    private final String name;
    private final double[][] xyData;
    private double value;
    private Color color;

    /**
     *
     * @param name
     * @param xyData
     * @param value
     * @param color
     */
    public CurveFor3DRepresentation(final String name,
            final double[][] xyData,
            final double value,
            final Color color) {
        this.name = name;
        this.value = value;
        this.color = color;
        // deep copy
        this.xyData = new double[2][];
        this.xyData[0] = Arrays.copyOf(xyData[0], xyData[0].length);
        this.xyData[1] = Arrays.copyOf(xyData[1], xyData[1].length);

    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the xyData
     */
    public double[][] getXyData() {
        // Returns the internal array, so callers can still modify the stored points.
        return xyData;
    }

    /**
     * @return the value
     */
    public double getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(final double value) {
        this.value = value;
    }

    /**
     * @return the color
     */
    public Color getColor() {
        return color;
    }
}
