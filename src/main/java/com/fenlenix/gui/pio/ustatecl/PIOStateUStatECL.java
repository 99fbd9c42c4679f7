/*
 * Holds the form state of one USTATECL PIO: two channels, each with an active level, an event, a
 * type, an enable flag and an analog-input flag, plus a synchronized flag and analog-output
 * settings. The setters store values as given and do no range checks. showAnalogInputChart shares
 * one AnalogInputChart instance across calls, building it on the first call and refreshing it
 * afterwards. getType always reports PIOType.USTATECL. serialize and getParameters return null and
 * deserialize leaves every field unchanged, so callers get no persisted form of this state.
 */
package com.fenlenix.gui.pio.ustatecl;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.pio.PIOType;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.Hashtable;
import java.util.List;

/**
 * Clase que contiene el estado de cada pio y sus campos especificos
 */
public class PIOStateUStatECL implements IPIOState {

    /** PIO State **/
    private int cbActiveLevel1 = 0;
    /** PIO State **/
    private int cbActiveLevel2 = 0;
    /** PIO Event **/
    private int cbEvent1 = 0;
    /** PIO Event **/
    private int cbEvent2 = 0;
    /** PIO Type **/
    private int cbType1 = 0;
    /** PIO Type **/
    private int cbType2 = 0;

    /** CheckBoxes Analog Conversion **/
    private boolean checkBoxAnalogInput1 = false;

    /** PIO Synchronized **/
    private boolean checkBoxSynchronizedPIO = false;

    /**
     * Analog-conversion flag for the second channel, the counterpart of checkBoxAnalogInput1.
     */
    private boolean checkBoxAnalogInput2 = false;

    /**
     * Per-channel enable flags; channel 1 and channel 2 are stored independently and both start
     * disabled.
     */
    private boolean checkBoxEnable1 = false;
    private boolean checkBoxEnable2 = false;

    /**
     * Analog-output settings: an on/off flag, the selected output index (default 0) and the
     * potential kept as text.
     */
    private boolean enableAnalogOutput = false;
    private int jcbAnalogOutput = 0;
    /**
     * Stored as text, not as a number, so any string set here is returned unchanged by
     * getJtfPotential; the default is the four-character "0000".
     */
    private String jtfPotential = "0000";

    public int getCbActiveLevel1() {
        return cbActiveLevel1;
    }

    public void setCbActiveLevel1(int cbActiveLevel1) {
        this.cbActiveLevel1 = cbActiveLevel1;
    }

    public int getCbActiveLevel2() {
        return cbActiveLevel2;
    }

    public void setCbActiveLevel2(int cbActiveLevel2) {
        this.cbActiveLevel2 = cbActiveLevel2;
    }

    public int getCbEvent1() {
        return cbEvent1;
    }

    public void setCbEvent1(int cbEvent1) {
        this.cbEvent1 = cbEvent1;
    }

    public int getCbEvent2() {
        return cbEvent2;
    }

    public void setCbEvent2(int cbEvent2) {
        this.cbEvent2 = cbEvent2;
    }

    public int getCbType1() {
        return cbType1;
    }

    public void setCbType1(int cbType1) {
        this.cbType1 = cbType1;
    }

    public int getCbType2() {
        return cbType2;
    }

    public void setCbType2(int cbType2) {
        this.cbType2 = cbType2;
    }

    public boolean isCheckBoxAnalogInput1() {
        return checkBoxAnalogInput1;
    }

    /**
     * This flag is also what isSynchronizedPIO returns, so changing it here changes what the
     * IPIOState interface reports.
     */
    public void setCheckBoxSynchronizedPIO(boolean checkBoxSynchronizedPIO) {
        this.checkBoxSynchronizedPIO = checkBoxSynchronizedPIO;
    }

    public boolean isCheckBoxSynchronizedPIO() {
        return checkBoxSynchronizedPIO;
    }

    public void setCheckBoxAnalogInput1(boolean checkBoxAnalogInput1) {
        this.checkBoxAnalogInput1 = checkBoxAnalogInput1;
    }

    public boolean isCheckBoxAnalogInput2() {
        return checkBoxAnalogInput2;
    }

    public void setCheckBoxAnalogInput2(boolean checkBoxAnalogInput2) {
        this.checkBoxAnalogInput2 = checkBoxAnalogInput2;
    }

    public boolean isCheckBoxEnable1() {
        return checkBoxEnable1;
    }

    public void setCheckBoxEnable1(boolean checkBoxEnable1) {
        this.checkBoxEnable1 = checkBoxEnable1;
    }

    public boolean isCheckBoxEnable2() {
        return checkBoxEnable2;
    }

    public void setCheckBoxEnable2(boolean checkBoxEnable2) {
        this.checkBoxEnable2 = checkBoxEnable2;
    }

    public boolean isEnableAnalogOutput() {
        return enableAnalogOutput;
    }

    public void setEnableAnalogOutput(boolean enableAnalogOutput) {
        this.enableAnalogOutput = enableAnalogOutput;
    }

    public int getJcbAnalogOutput() {
        return jcbAnalogOutput;
    }

    public void setJcbAnalogOutput(int jcbAnalogOutput) {
        this.jcbAnalogOutput = jcbAnalogOutput;
    }

    /** @return the potential */
    public String getJtfPotential() {
        return jtfPotential;
    }

    /** @param jtfPotential the potential to set */
    public void setJtfPotential(String jtfPotential) {
        this.jtfPotential = jtfPotential;
    }

    /**
     * The chart is a shared singleton, so a second call updates the existing window with the new
     * channel selection instead of building another one.
     */
    @Override
    public void showAnalogInputChart(boolean[] arrayPIO) {
        try {
            AnalogInputChart aChart = AnalogInputChart.getSingletonObject();
            if (aChart.hasAlreadyBeenCreated()) {
                aChart.refreshComponents(arrayPIO);
            } else {
                aChart.initComponents(arrayPIO);
            }
        } catch (BusinessException e) {
            // A BusinessException is only logged at debug level; the caller gets no error and the
            // chart stays as it was.
            Register.getLogger().debug("Error al asociar un observer a la ventana AnalogChart");
        }
    }

    /**
     * Returns null rather than an empty table, so callers must check for null before reading
     * entries.
     */
    @Override
    public Hashtable<String, String> serialize() {
        return null;
    }

    @Override
    public void deserialize(Hashtable<String, String> hNameValues) {
    }

    @Override
    public List<String> getParameters() {
        return null;
    }

    @Override
    public PIOType getType() {
        return PIOType.USTATECL;
    }

    /**
     * Returns the same field as isCheckBoxSynchronizedPIO; the two getters cannot disagree.
     */
    @Override
    public boolean isSynchronizedPIO() {
        return checkBoxSynchronizedPIO;
    }

}
