/*
 * Holds the uStat400 PIO settings as plain fields with defaults; PIOConfigureUstat400 reads them
 * to build device commands. serialize stores every field as text in a Hashtable keyed by field
 * name. deserialize reads the same keys back, parsing them with Integer.valueOf and
 * Boolean.valueOf. getParameters lists those fourteen names in a fixed order. showAnalogInputChart
 * passes the analog-input flags to the shared AnalogInputChart.
 */
package com.fenlenix.gui.pio.ustat400;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.pio.PIOType;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class PIOStateUStat400 implements IPIOState {

	/**
	 * The active-level, event and type values are each appended as decimal digits to a PIO1 or
	 * PIO2 "$F" command, so a value of 10 or more adds an extra character to that command.
	 */
	private int cbActiveLevel1 = 0;

	private int cbActiveLevel2 = 0;

	private int cbEvent1 = 0;

	private int cbEvent2 = 0;

	private int cbType1 = 0;

	private int cbType2 = 0;

	/**
	 * Controls PIO3. When it is set, PIO3 is configured as an analog input and charted.
	 */
	private boolean checkBoxAnalogInput1 = false;

	/**
	 * This only matters when checkBoxAnalogInput1 is set. PIO3 is then configured with "$P1;"
	 * instead of an "$F" command.
	 */
	private boolean checkBoxSynchronizedPIO = false;

	/**
	 * Controls PIO4 in the same way that checkBoxAnalogInput1 controls PIO3.
	 */
	private boolean checkBoxAnalogInput2 = false;

	private boolean checkBoxEnable1 = false;

	private boolean checkBoxEnable2 = false;

	private boolean enableAnalogOutput = false;

	/**
	 * Output mode index. Values 0, 1 and 2 are handled by the configure step, and any other value
	 * raises a BusinessException while the analog output is enabled.
	 */
	private int jcbAnalogOutput = 0;

	/**
	 * Must be decimal integer text. The default "0000" parses to 0, and values outside the 16-bit
	 * range wrap when they are sent.
	 */
	private String jtfPotential = "0000";

	public PIOStateUStat400() {
	}

	/**
	 * PIO 1 active level
	 */
	public int getCbActiveLevel1() {
		return cbActiveLevel1;
	}

	public void setCbActiveLevel1(int cbActiveLevel1) {
		this.cbActiveLevel1 = cbActiveLevel1;
	}

	/**
	 * PIO 2 active level
	 */
	public int getCbActiveLevel2() {
		return cbActiveLevel2;
	}

	public void setCbActiveLevel2(int cbActiveLevel2) {
		this.cbActiveLevel2 = cbActiveLevel2;
	}

	/**
	 * PIO 1 event
	 */
	public int getCbEvent1() {
		return cbEvent1;
	}

	public void setCbEvent1(int cbEvent1) {
		this.cbEvent1 = cbEvent1;
	}

	/**
	 * PIO 2 event
	 */
	public int getCbEvent2() {
		return cbEvent2;
	}

	public void setCbEvent2(int cbEvent2) {
		this.cbEvent2 = cbEvent2;
	}

	/**
	 * PIO 1 type
	 */
	public int getCbType1() {
		return cbType1;
	}

	public void setCbType1(int cbType1) {
		this.cbType1 = cbType1;
	}

	/**
	 * PIO 2 type
	 */
	public int getCbType2() {
		return cbType2;
	}

	public void setCbType2(int cbType2) {
		this.cbType2 = cbType2;
	}

	/**
	 * PIO 3
	 */
	public boolean isCheckBoxAnalogInput1() {
		return checkBoxAnalogInput1;
	}

	public void setCheckBoxSynchronizedPIO(boolean checkBoxSynchronizedPIO) {
		this.checkBoxSynchronizedPIO = checkBoxSynchronizedPIO;
	}

	public boolean isCheckBoxSynchronizedPIO() {
		return checkBoxSynchronizedPIO;
	}

	public void setCheckBoxAnalogInput1(boolean checkBoxAnalogInput1) {
		this.checkBoxAnalogInput1 = checkBoxAnalogInput1;
	}

	/**
	 * PIO 4
	 */
	public boolean isCheckBoxAnalogInput2() {
		return checkBoxAnalogInput2;
	}

	public void setCheckBoxAnalogInput2(boolean checkBoxAnalogInput2) {
		this.checkBoxAnalogInput2 = checkBoxAnalogInput2;
	}

	/**
	 * PIO 1
	 */
	public boolean isCheckBoxEnable1() {
		return checkBoxEnable1;
	}

	public void setCheckBoxEnable1(boolean checkBoxEnable1) {
		this.checkBoxEnable1 = checkBoxEnable1;
	}

	/**
	 * PIO 2
	 */
	public boolean isCheckBoxEnable2() {
		return checkBoxEnable2;
	}

	public void setCheckBoxEnable2(boolean checkBoxEnable2) {
		this.checkBoxEnable2 = checkBoxEnable2;
	}

	/**
	 * Analog Output
	 */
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
			Register.getLogger().debug(
					"Error al asociar un observer a la ventana AnalogChart");
		}
	}

	@Override
	public PIOType getType() {
		return PIOType.USTAT400;
	}

	/**
	 * Returns the same field as isCheckBoxSynchronizedPIO.
	 */
	@Override
	public boolean isSynchronizedPIO() {
		return checkBoxSynchronizedPIO;
	}

	@Override
	public Hashtable<String, String> serialize() {
		// Each value gets + "", which turns booleans into "true" or "false". It also turns a null
		// jtfPotential into the text "null", since a Hashtable rejects null values.
		Hashtable<String, String> h = new Hashtable<String, String>();

		h.put("cbActiveLevel1", cbActiveLevel1 + "");
		h.put("cbActiveLevel2", cbActiveLevel2 + "");
		h.put("cbEvent1", cbEvent1 + "");
		h.put("cbEvent2", cbEvent2 + "");
		h.put("cbType1", cbType1 + "");
		h.put("cbType2", cbType2 + "");

		h.put("checkBoxAnalogInput1", checkBoxAnalogInput1 + "");
		h.put("checkBoxSynchronizedPIO", checkBoxSynchronizedPIO + "");
		h.put("checkBoxAnalogInput2", checkBoxAnalogInput2 + "");
		h.put("checkBoxEnable1", checkBoxEnable1 + "");
		h.put("checkBoxEnable2", checkBoxEnable2 + "");
		h.put("enableAnalogOutput", enableAnalogOutput + "");
		h.put("jcbAnalogOutput", jcbAnalogOutput + "");
		h.put("jtfPotential", jtfPotential + "");

		return h;
	}

	@Override
	public List<String> getParameters() {
		// The names match the keys used by serialize and deserialize. They are grouped as PIO1,
		// PIO3 and the analog output first, then PIO2 and PIO4, as the numbered comments show.
		return Arrays.asList("checkBoxEnable1", // 1
				"cbType1", // 2
				"cbActiveLevel1", // 3
				"cbEvent1", // 4
				"checkBoxAnalogInput1", // 5
				"checkBoxSynchronizedPIO", // 6
				"enableAnalogOutput", // 7
				"jcbAnalogOutput", // 8
				"jtfPotential", // 9
				"checkBoxEnable2", // 10
				"cbType2", // 11
				"cbActiveLevel2", // 12
				"cbEvent2", // 13
				"checkBoxAnalogInput2" // 14
		);
	}

	@Override
	public void deserialize(Hashtable<String, String> hNameValues) {
		// A missing or non-numeric int key throws NumberFormatException partway through, leaving
		// the fields set before it already changed. A missing boolean key quietly becomes false.
		this.cbActiveLevel1 = Integer
				.valueOf(hNameValues.get("cbActiveLevel1")).intValue();
		this.cbActiveLevel2 = Integer
				.valueOf(hNameValues.get("cbActiveLevel2")).intValue();
		this.cbEvent1 = Integer.valueOf(hNameValues.get("cbEvent1")).intValue();
		this.cbEvent2 = Integer.valueOf(hNameValues.get("cbEvent2")).intValue();
		this.cbType1 = Integer.valueOf(hNameValues.get("cbType1")).intValue();
		this.cbType2 = Integer.valueOf(hNameValues.get("cbType2")).intValue();

		this.checkBoxAnalogInput1 = Boolean.valueOf(
				hNameValues.get("checkBoxAnalogInput1")).booleanValue();
		this.checkBoxSynchronizedPIO = Boolean.valueOf(
				hNameValues.get("checkBoxSynchronizedPIO")).booleanValue();
		this.checkBoxAnalogInput2 = Boolean.valueOf(
				hNameValues.get("checkBoxAnalogInput2")).booleanValue();
		this.checkBoxEnable1 = Boolean.valueOf(
				hNameValues.get("checkBoxEnable1")).booleanValue();
		this.checkBoxEnable2 = Boolean.valueOf(
				hNameValues.get("checkBoxEnable2")).booleanValue();
		this.enableAnalogOutput = Boolean.valueOf(
				hNameValues.get("enableAnalogOutput")).booleanValue();

		this.jcbAnalogOutput = Integer.valueOf(hNameValues.get("jcbAnalogOutput"));
		// A missing key leaves this null, so the next configure run fails when it parses the
		// potential.
		this.jtfPotential = hNameValues.get("jtfPotential");
	}

}
