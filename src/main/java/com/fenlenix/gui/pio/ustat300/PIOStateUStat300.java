/*
 * Holds the uStat 300 PIO and analog output settings as plain values, which PIOConfigureUstat300
 * reads when it builds device commands. PIO1 and PIO2 each have an enable flag plus type,
 * active-level and event codes. Two flags select the analog inputs and one selects synchronized
 * mode, and the analog output has an enable flag, a mode index and a potential text. serialize and
 * deserialize convert all fourteen settings to and from a string Hashtable, using the keys that
 * getParameters lists. showAnalogInputChart builds or refreshes the analog input chart for the
 * inputs in use.
 */
package com.fenlenix.gui.pio.ustat300;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.pio.PIOType;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Guarda el estado de las PIO y la salida analogica del uStat 300
 *
 */
public class PIOStateUStat300 implements IPIOState {
    /**
     * The configurator sends the type, active-level and event codes in decimal, back to back, and
     * only when the matching enable flag is set.
     */
    private int cbActiveLevel1 = 0;
    private int cbActiveLevel2 = 0;
    private int cbEvent1 = 0;
    private int cbEvent2 = 0;
    private int cbType1 = 0;
    private int cbType2 = 0;
    /**
     * When set, the configurator marks chart slot 0 and sets up PIO3 as an input, or sends "$P1;"
     * instead when synchronized mode is on.
     */
    private boolean checkBoxAnalogInput1 = false;
    /**
     * Returned by both isCheckBoxSynchronizedPIO and isSynchronizedPIO; in the configurator it
     * only changes how PIO3 is set up.
     */
    private boolean checkBoxSynchronizedPIO = false;
    private boolean checkBoxAnalogInput2 = false;
    private boolean checkBoxEnable1 = false;
    private boolean checkBoxEnable2 = false;
    private boolean enableAnalogOutput = false;
    /**
     * The analog output mode index. The configurator accepts 0, 1 and 2 and throws
     * BusinessException for any other value, but it checks only when enableAnalogOutput is set.
     */
    private int jcbAnalogOutput = 0;
    /**
     * Kept as text and parsed by the configurator only in mode 2; the default "0000" parses to 0
     * and is sent as "$IS10000;".
     */
    private String jtfPotential = "0000";

    public PIOStateUStat300() {
    }

    /**
     * @return the cbActiveLevel1
     */
    public int getCbActiveLevel1() {
        return this.cbActiveLevel1;
    }

    /**
     * @param cbActiveLevel1 the cbActiveLevel1 to set
     */
    public void setCbActiveLevel1(int cbActiveLevel1) {
        this.cbActiveLevel1 = cbActiveLevel1;
    }

    /**
     * @return the cbActiveLevel2
     */
    public int getCbActiveLevel2() {
        return this.cbActiveLevel2;
    }

    /**
     * @param cbActiveLevel2 the cbActiveLevel2 to set
     */
    public void setCbActiveLevel2(int cbActiveLevel2) {
        this.cbActiveLevel2 = cbActiveLevel2;
    }

    /**
     * @return the cbEvent1
     */
    public int getCbEvent1() {
        return this.cbEvent1;
    }

    /**
     * @param cbEvent1 the cbEvent1 to set
     */
    public void setCbEvent1(int cbEvent1) {
        this.cbEvent1 = cbEvent1;
    }

    /**
     * @return the cbEvent2
     */
    public int getCbEvent2() {
        return this.cbEvent2;
    }

    /**
     * @param cbEvent2 the cbEvent2 to set
     */
    public void setCbEvent2(int cbEvent2) {
        this.cbEvent2 = cbEvent2;
    }

    /**
     * @return the cbType1
     */
    public int getCbType1() {
        return this.cbType1;
    }

    /**
     * @param cbType1 the cbType1 to set
     */
    public void setCbType1(int cbType1) {
        this.cbType1 = cbType1;
    }

    /**
     * @return the cbType2
     */
    public int getCbType2() {
        return this.cbType2;
    }

    /**
     * @param cbType2 the cbType2 to set
     */
    public void setCbType2(int cbType2) {
        this.cbType2 = cbType2;
    }

    /**
     * @return the checkBoxAnalogInput1
     */
    public boolean isCheckBoxAnalogInput1() {
        return this.checkBoxAnalogInput1;
    }

    /**
     * @param checkBoxSynchronizedPIO the checkBoxSynchronizedPIO to set
     */
    public void setCheckBoxSynchronizedPIO(boolean checkBoxSynchronizedPIO) {
        this.checkBoxSynchronizedPIO = checkBoxSynchronizedPIO;
    }

    /**
     * @return the checkBoxSynchronizedPIO
     */
    public boolean isCheckBoxSynchronizedPIO() {
        return checkBoxSynchronizedPIO;
    }

    /**
     * @param checkBoxAnalogInput1 the checkBoxAnalogInput1 to set
     */
    public void setCheckBoxAnalogInput1(boolean checkBoxAnalogInput1) {
        this.checkBoxAnalogInput1 = checkBoxAnalogInput1;
    }

    /**
     * @return the checkBoxAnalogInput2
     */
    public boolean isCheckBoxAnalogInput2() {
        return this.checkBoxAnalogInput2;
    }

    /**
     * @param checkBoxAnalogInput2 the checkBoxAnalogInput2 to set
     */
    public void setCheckBoxAnalogInput2(boolean checkBoxAnalogInput2) {
        this.checkBoxAnalogInput2 = checkBoxAnalogInput2;
    }

    /**
     * @return the checkBoxEnable1
     */
    public boolean isCheckBoxEnable1() {
        return this.checkBoxEnable1;
    }

    /**
     * @param checkBoxEnable1 the checkBoxEnable1 to set
     */
    public void setCheckBoxEnable1(boolean checkBoxEnable1) {
        this.checkBoxEnable1 = checkBoxEnable1;
    }

    /**
     * @return the checkBoxEnable2
     */
    public boolean isCheckBoxEnable2() {
        return this.checkBoxEnable2;
    }

    /**
     * @param checkBoxEnable2 the checkBoxEnable2 to set
     */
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

    public String getJtfPotential() {
        return jtfPotential;
    }

    public void setJtfPotential(String jtfPotential) {
        this.jtfPotential = jtfPotential;
    }

    /**
     * Slot 0 of arrayPIO is analog input 1 and slot 1 is analog input 2. The chart is a singleton:
     * the first call builds its components, and later calls only refresh them with the new
     * selection.
     */
    public void showAnalogInputChart(boolean[] arrayPIO) {
        try {
            AnalogInputChart aChart = AnalogInputChart.getSingletonObject();
            if (aChart.hasAlreadyBeenCreated()) {
                aChart.refreshComponents(arrayPIO);
            } else {
                aChart.initComponents(arrayPIO);
            }
        } catch (BusinessException e) {
            // A BusinessException from the chart is only logged, so the caller is not told that
            // the window was not shown or refreshed.
            Register.getLogger().debug("Error al asociar un observer a la ventana AnalogChart");
        }
    }

    /**
     * {@inheritDoc}
     */
    public PIOType getType() {
        return PIOType.USTAT300;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSynchronizedPIO() {
        // Returns the same field as isCheckBoxSynchronizedPIO.
        return checkBoxSynchronizedPIO;
    }

    /**
     * Each value is stored in its string form through concatenation, so booleans become "true" or
     * "false". A null potential becomes the text "null" rather than a null entry, which Hashtable
     * would reject.
     */
    public Hashtable<String,String> serialize() {
         Hashtable<String,String> h = new Hashtable<String,String>();
         h.put("checkBoxEnable1", checkBoxEnable1 + "");
         h.put("cbType1", cbType1 + "");
         h.put("cbActiveLevel1", cbActiveLevel1 + "");
         h.put("cbEvent1", cbEvent1 + "");

         h.put("checkBoxAnalogInput1", checkBoxAnalogInput1 + "");
         h.put("checkBoxSynchronizedPIO", checkBoxSynchronizedPIO + "");
         h.put("enableAnalogOutput", enableAnalogOutput + "");
         h.put("jcbAnalogOutput", jcbAnalogOutput + "");
         h.put("jtfPotential", jtfPotential + "");

         h.put("checkBoxEnable2", checkBoxEnable2 + "");
         h.put("cbType2", cbType2 + "");
         h.put("cbActiveLevel2", cbActiveLevel2 + "");
         h.put("cbEvent2", cbEvent2 + "");
         h.put("checkBoxAnalogInput2", checkBoxAnalogInput2 + "");
         return h;
    }
    /**
     * A missing boolean key reads as false, but a missing or non-numeric int key makes
     * Integer.valueOf throw NumberFormatException, and the fields assigned before it stay
     * overwritten. Booleans match "true" ignoring case, and any other text reads as false.
     */
    public void deserialize(Hashtable<String,String> hNameValues) {
         checkBoxEnable1 = Boolean.valueOf(hNameValues.get("checkBoxEnable1"));
         cbType1 = Integer.valueOf(hNameValues.get("cbType1"));
         cbActiveLevel1 = Integer.valueOf(hNameValues.get("cbActiveLevel1"));
         cbEvent1 = Integer.valueOf(hNameValues.get("cbEvent1"));

         checkBoxAnalogInput1 = Boolean.valueOf(hNameValues.get("checkBoxAnalogInput1"));
         checkBoxSynchronizedPIO = Boolean.valueOf(hNameValues.get("checkBoxSynchronizedPIO"));
         enableAnalogOutput = Boolean.valueOf(hNameValues.get("enableAnalogOutput"));
         jcbAnalogOutput = Integer.valueOf(hNameValues.get("jcbAnalogOutput"));
         // Not checked here; a stored "null" or other non-numeric text fails only when the
         // configurator parses it in mode 2.
         jtfPotential = hNameValues.get("jtfPotential");

         checkBoxEnable2 = Boolean.valueOf(hNameValues.get("checkBoxEnable2"));
         cbType2 = Integer.valueOf(hNameValues.get("cbType2"));
         cbActiveLevel2 = Integer.valueOf(hNameValues.get("cbActiveLevel2"));
         cbEvent2 = Integer.valueOf(hNameValues.get("cbEvent2"));
         checkBoxAnalogInput2 = Boolean.valueOf(hNameValues.get("checkBoxAnalogInput2"));
    }

    /**
     * Returns a fixed-size list from Arrays.asList that names the same fourteen keys that
     * serialize writes and deserialize reads, in the order they are written; a new setting has to
     * be added in all three places.
     */
    public List<String> getParameters() {
         return Arrays.asList(
                 "checkBoxEnable1",
                 "cbType1",
                 "cbActiveLevel1",
                 "cbEvent1",
                 "checkBoxAnalogInput1",
                 "checkBoxSynchronizedPIO",
                 "enableAnalogOutput",
                 "jcbAnalogOutput",
                 "jtfPotential",
                 "checkBoxEnable2",
                 "cbType2",
                 "cbActiveLevel2",
                 "cbEvent2",
                 "checkBoxAnalogInput2"
                 );
     }
}
