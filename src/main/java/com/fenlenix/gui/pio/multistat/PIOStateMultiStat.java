/*
 * Holds the settings for five numbered digital slots and two analog slots, and can save them to
 * string form and restore them. Each digital slot has a selection flag, integer type, level and
 * event choices, and a node string. Each analog slot has a flag, a node string and an integer
 * type. Index-based getters and setters pick the field through a switch. serialize writes every
 * field under a fixed key, deserialize reads the same keys back, and getParameters lists them.
 * showAnalogInputChart hands the analog flags to a shared chart object.
 */
package com.fenlenix.gui.pio.multistat;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.gui.pio.PIOType;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class PIOStateMultiStat implements IPIOState {

	/**
	 * Flags for digital slots 1 to 5. Every accessor sends indexes outside 2..5 to check1.
	 */
	private boolean check1 = false;
	private boolean check2 = false;
	private boolean check3 = false;
	private boolean check4 = false;
	private boolean check5 = false;
	/**
	 * Flags for the two analog slots, indexed 0 and 1.
	 */
	private boolean analogCheck0, analogCheck1;
	/**
	 * Only isSynchronizedPIO and serialize read this flag, and only deserialize writes it, so it
	 * stays false until state is restored.
	 */
	private boolean checkBoxSynchronizedPIO = false;

	/**
	 * Per-slot integer selections. The constructor sets all of them to 0.
	 */
	private int comboType1, comboType2, comboType3, comboType4, comboType5;
	private int comboLevel1, comboLevel2, comboLevel3, comboLevel4,	comboLevel5;
	private int comboEvent1, comboEvent2, comboEvent3, comboEvent4, comboEvent5;
	
	/**
	 * Node values are kept as text, and each one starts as "1".
	 */
	private String comboNode1, comboNode2, comboNode3, comboNode4, comboNode5;
	private String analogNode0, analogNode1;
	private int analogType0, analogType1;

	/**
	 * Returned by getType and saved as its description under "pioType". deserialize replaces it.
	 */
	private PIOType pioType;

	/**
	 * Every slot starts unchecked, with type, level and event at 0 and node "1". The given type is
	 * stored as is.
	 */
	public PIOStateMultiStat(PIOType pioType) {
		analogCheck0 = false;
		analogCheck1 = false;
		this.pioType = pioType;

		comboType1 = 0;
		comboLevel1 = 0;
		comboEvent1 = 0;
		comboNode1  = "1";
		
		comboType2 = 0;
		comboLevel2 = 0;
		comboEvent2 = 0;
		comboNode2  = "1";
		
		comboType3 = 0;
		comboLevel3 = 0;
		comboEvent3 = 0;
		comboNode3  = "1";
		
		comboType4 = 0;
		comboLevel4 = 0;
		comboEvent4 = 0;
		comboNode4  = "1";
		
		comboType5 = 0;
		comboLevel5 = 0;
		comboEvent5 = 0;
		comboNode5  = "1";
		
		analogNode0 = "1";
		analogType0 = 0;
		
		analogNode1 = "1";
		analogType1 = 0;
	}

	/**
	 * Indexes 2 to 5 read their own flag. Any other index, including 0, 1, a negative number or 6,
	 * reads check1. For example, i=7 returns check1.
	 */
	public boolean isCheckBoxSelected(int i) {

		boolean retorno = false;

		switch (i) {

		case 2:
			retorno = check2;
			break;
		case 3:
			retorno = check3;
			break;
		case 4:
			retorno = check4;
			break;
		case 5:
			retorno = check5;
			break;
		default: 
			retorno = check1;
			break;
		}

		return retorno;

	}

	/**
	 * Uses the same mapping as isCheckBoxSelected, so setCheckBoxSelected(9, true) followed by
	 * isCheckBoxSelected(1) returns true.
	 */
	public void setCheckBoxSelected(int i, boolean estado) {

		switch (i) {

		case 2:
			check2 = estado;
			break;
		case 3:
			check3 = estado;
			break;
		case 4:
			check4 = estado;
			break;
		case 5:
			check5 = estado;
			break;
		default: 
			check1 = estado;
			break;

		}
	}
	
	/**
	 * Index 1 reads analogCheck1, and every other index reads analogCheck0.
	 */
	public boolean isAnalogCheckBoxSelected(int i) {

		boolean retorno = false;

		switch (i) {

		case 1:
			retorno = analogCheck1;
			break;
		default: 
			retorno = analogCheck0;
			break;
		}

		return retorno;

	}

	/**
	 * This setter has no default branch, so only 0 and 1 write a flag. Calling it with 2 changes
	 * nothing, yet isAnalogCheckBoxSelected(2) reads analogCheck0.
	 */
	public void setAnalogCheckBoxSelected(int i, boolean estado) {

		switch (i) {

		case 0:
			analogCheck0 = estado;
			break;
		case 1: 
			analogCheck1 = estado;
			break;

		}
	}
	
	/**
	 * The combo type, level, event and node accessors below all use the same rule: 2 to 5 pick
	 * their own slot, and anything else goes to slot 1.
	 */
	public int getComboTypeState(int i) {

		int retorno = 0;

		switch (i) {

		case 2:
			retorno = comboType2;
			break;
		case 3:
			retorno = comboType3;
			break;
		case 4:
			retorno = comboType4;
			break;
		case 5:
			retorno = comboType5;
			break;
		default: 
			retorno = comboType1;
			break;

		}
		return retorno;
	}

	public void setComboTypeState(int i, int valor) {

		switch (i) {

		case 2:
			comboType2 = valor;
			break;
		case 3:
			comboType3 = valor;
			break;
		case 4:
			comboType4 = valor;
			break;
		case 5:
			comboType5 = valor;
			break;
		default: 
			comboType1 = valor;
			break;

		}

	}

	public int getComboLevelState(int i) {

		int retorno = 0;

		switch (i) {

		case 2:
			retorno = comboLevel2;
			break;
		case 3:
			retorno = comboLevel3;
			break;
		case 4:
			retorno = comboLevel4;
			break;
		case 5:
			retorno = comboLevel5;
			break;
		default: 
			retorno = comboLevel1;
			break;

		}
		return retorno;

	}

	public void setComboLevelState(int i, int valor) {

		switch (i) {

		case 2:
			comboLevel2 = valor;
			break;
		case 3:
			comboLevel3 = valor;
			break;
		case 4:
			comboLevel4 = valor;
			break;
		case 5:
			comboLevel5 = valor;
			break;
		default: 
			comboLevel1 = valor;
			break;

		}
	}

	public int getComboEventState(int i) {

		int retorno = 0;

		switch (i) {

		case 2:
			retorno = comboEvent2;
			break;
		case 3:
			retorno = comboEvent3;
			break;
		case 4:
			retorno = comboEvent4;
			break;
		case 5:
			retorno = comboEvent5;
			break;
		default: 
			retorno = comboEvent1;
			break;

		}

		return retorno;

	}

	public void setComboEventState(int i, int valor) {

		switch (i) {

		case 2:
			comboEvent2 = valor;
			break;
		case 3:
			comboEvent3 = valor;
			break;
		case 4:
			comboEvent4 = valor;
			break;
		case 5:
			comboEvent5 = valor;
			break;
		default: 
			comboEvent1 = valor;
			break;

		}

	}
	
	/**
	 * Returns the stored reference unchanged, which is null if deserialize found no "comboNodeN"
	 * key.
	 */
	public String getComboNodeState(int i) {

		String retorno = "";

		switch (i) {

		case 2:
			retorno = comboNode2;
			break;
		case 3:
			retorno = comboNode3;
			break;
		case 4:
			retorno = comboNode4;
			break;
		case 5:
			retorno = comboNode5;
			break;
		default: 
			retorno = comboNode1;
			break;

		}

		return retorno;

	}

	public void setComboNodeState(int i, String valor) {

		switch (i) {

		case 2:
			comboNode2 = valor;
			break;
		case 3:
			comboNode3 = valor;
			break;
		case 4:
			comboNode4 = valor;
			break;
		case 5:
			comboNode5 = valor;
			break;
		default: 
			comboNode1 = valor;
			break;

		}

	}
	
	/**
	 * Analog node and type accessors use 1 for the second slot and send every other index to slot
	 * 0, for reads and writes alike.
	 */
	public String getAnalogNode(int i) {

		String retorno = "";

		switch (i) {

		case 1:
			retorno = analogNode1;
			break;
		default:
			retorno = analogNode0;
			break;
		}
		
		return retorno;

	}

	public void setAnalogNode(int i, String valor) {

		switch (i) {

		case 1:
			analogNode1 = valor;
			break;
		default:
			analogNode0 = valor;
			break;
		}

	}
	
	public void setAnalogType(int i, int valor) {

		switch (i) {

		case 1:
			analogType1 = valor;
			break;
		default:
			analogType0 = valor;
			break;
		}

	}

	public int getAnalogType(int i) {

		int retorno = 0;

		switch (i) {

		case 1:
			retorno = analogType1;
			break;
		default:
			retorno = analogType0;
			break;
		}

		return retorno;

	}

	/**
	 * The chart is shared. The first call builds its components from the flags and later calls
	 * refresh them. A BusinessException from either step is caught and only logged at debug level,
	 * so the caller gets no error.
	 */
	@Override
	public void showAnalogInputChart(boolean[] arrayPIO) {

		try {
			AnalogInputChart aChart = AnalogInputChart.getSingletonObject();
			if (aChart.hasAlreadyBeenCreated() == true) {
				aChart.refreshComponents(arrayPIO);
			} else {

				aChart.initComponents(arrayPIO);

			}

		} catch (BusinessException e) {
			Register.getLogger().debug("Error al asociar un observer a la ventana AnalogChart");
		}

	}

	@Override
	public PIOType getType() {
		return pioType;
	}

	@Override
	public boolean isSynchronizedPIO() {
		return checkBoxSynchronizedPIO;
	}

	@Override
	public Hashtable<String, String> serialize() {

		// Every value is stored as text. Booleans become "true" or "false", and ints become
		// decimal text, so comboType3 = 4 is stored as "4". Hashtable rejects null values, so a
		// null comboNode string makes put throw NullPointerException.
		Hashtable<String, String> values = new Hashtable<String, String>();
		// deserialize turns this description back into a type with PIOType.parseFromString.
		values.put("pioType", "" + pioType.getDescription());
		values.put("check1", "" + check1);
		values.put("comboType1", "" + comboType1);
		values.put("comboLevel1", "" + comboLevel1);
		values.put("comboEvent1", "" + comboEvent1);
		values.put("comboNode1", comboNode1);
		
		values.put("check2", "" + check2);
		values.put("comboType2", "" + comboType2);
		values.put("comboLevel2", "" + comboLevel2);
		values.put("comboEvent2", "" + comboEvent2);
		values.put("comboNode2", comboNode2);
		
		values.put("check3", "" + check3);
		values.put("comboType3", "" + comboType3);
		values.put("comboLevel3", "" + comboLevel3);
		values.put("comboEvent3", "" + comboEvent3);
		values.put("comboNode3", comboNode3);
		
		values.put("check4", "" + check4);
		values.put("comboType4", "" + comboType4);
		values.put("comboLevel4", "" + comboLevel4);
		values.put("comboEvent4", "" + comboEvent4);
		values.put("comboNode4", comboNode4);
		
		values.put("check5", "" + check5);
		values.put("comboType5", "" + comboType5);
		values.put("comboLevel5", "" + comboLevel5);
		values.put("comboEvent5", "" + comboEvent5);
		values.put("comboNode5", comboNode5);

		// Concatenating with "" turns a null analog node into the text "null", so no exception is
		// thrown here.
		values.put("analogCheck0", "" + analogCheck0);
		values.put("analogNode0", "" + analogNode0);
		values.put("analogType0", "" + analogType0);
		
		values.put("analogCheck1", "" + analogCheck1);
		values.put("analogNode1", "" + analogNode1);
		values.put("analogType1", "" + analogType1);
		
		values.put("checkBoxSynchronizedPIO", "" + checkBoxSynchronizedPIO);

		return values;

	}

	@Override
	public void deserialize(Hashtable<String, String> hNameValues) {
	
		// Reads the keys that serialize writes. A missing key has a different effect per field
		// type: boolean fields become false, int fields throw NumberFormatException, and node
		// fields become null. Fields assigned before a failure keep their new values, so the
		// object can end up partly restored.
		pioType = PIOType.parseFromString(hNameValues.get("pioType"));
		
		// Boolean.valueOf returns true only for "true" ignoring case. "yes", "1" or a missing
		// value all give false.
		check1 = Boolean.valueOf(hNameValues.get("check1")).booleanValue();
		// Integer.valueOf accepts only decimal text such as "-3" or "12". Anything else, or null,
		// throws.
		comboType1 = Integer.valueOf(hNameValues.get("comboType1")).intValue();
		comboLevel1 = Integer.valueOf(hNameValues.get("comboLevel1")).intValue();
		comboEvent1 = Integer.valueOf(hNameValues.get("comboEvent1")).intValue();
		comboNode1 = hNameValues.get("comboNode1");
		
		check2 = Boolean.valueOf(hNameValues.get("check2")).booleanValue();
		comboType2 = Integer.valueOf(hNameValues.get("comboType2")).intValue();
		comboLevel2 = Integer.valueOf(hNameValues.get("comboLevel2")).intValue();
		comboEvent2 = Integer.valueOf(hNameValues.get("comboEvent2")).intValue();
		comboNode2 = hNameValues.get("comboNode2");
		
		check3 = Boolean.valueOf(hNameValues.get("check3")).booleanValue();
		comboType3 = Integer.valueOf(hNameValues.get("comboType3")).intValue();
		comboLevel3 = Integer.valueOf(hNameValues.get("comboLevel3")).intValue();
		comboEvent3 = Integer.valueOf(hNameValues.get("comboEvent3")).intValue();
		comboNode3 = hNameValues.get("comboNode3");
		
		check4 = Boolean.valueOf(hNameValues.get("check4")).booleanValue();
		comboType4 = Integer.valueOf(hNameValues.get("comboType4")).intValue();
		comboLevel4 = Integer.valueOf(hNameValues.get("comboLevel4")).intValue();
		comboEvent4 = Integer.valueOf(hNameValues.get("comboEvent4")).intValue();
		comboNode4 = hNameValues.get("comboNode4");
		
		check5 = Boolean.valueOf(hNameValues.get("check5")).booleanValue();
		comboType5 = Integer.valueOf(hNameValues.get("comboType5")).intValue();
		comboLevel5 = Integer.valueOf(hNameValues.get("comboLevel5")).intValue();
		comboEvent5 = Integer.valueOf(hNameValues.get("comboEvent5")).intValue();
		comboNode5 = hNameValues.get("comboNode5");

		analogCheck0 = Boolean.valueOf(hNameValues.get("analogCheck0")).booleanValue();
		// A null node saved as "null" comes back as the four-letter string "null", not as null.
		analogNode0 = hNameValues.get("analogNode0");
		analogType0 = Integer.valueOf(hNameValues.get("analogType0")).intValue();
		
		analogCheck1 = Boolean.valueOf(hNameValues.get("analogCheck1")).booleanValue();
		analogNode1 = hNameValues.get("analogNode1");
		analogType1 = Integer.valueOf(hNameValues.get("analogType1")).intValue();
		
		checkBoxSynchronizedPIO = Boolean.valueOf(hNameValues.get("checkBoxSynchronizedPIO")).booleanValue();
		
	}

	@Override
	public List<String> getParameters() {
		// Lists 33 keys: pioType, 5 slots × 5 fields, 2 analog slots × 3 fields, and the
		// synchronized flag. This matches what serialize and deserialize use, so a new field needs
		// changes in all three places. Arrays.asList returns a fixed-size list, so add or remove
		// throws UnsupportedOperationException.
		return Arrays.asList("pioType", "check1", "comboType1", "comboLevel1", "comboEvent1", "comboNode1", 
				"check2", "comboType2", "comboLevel2", "comboEvent2", "comboNode2", "check3", "comboType3", "comboLevel3", 
				"comboEvent3", "comboNode3", "check4", "comboType4", "comboLevel4", "comboEvent4", "comboNode4",
				"check5", "comboType5", "comboLevel5", "comboEvent5", "comboNode5", "analogCheck0", "analogNode0", "analogType0",
				"analogCheck1", "analogNode1", "analogType1", "checkBoxSynchronizedPIO");
	}
	
}
