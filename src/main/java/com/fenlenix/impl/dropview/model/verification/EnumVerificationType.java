/*
 * Enumerates one voltage-band check and the measurement ranges 2 to 8 plus an automatic range,
 * each with an integer id and a localized description. getRangeValues offers the range constants
 * without the voltage band. getCurrentRange maps a constant to the range it selects. sort reorders
 * a list of constants into declaration order.
 */
package com.fenlenix.impl.dropview.model.verification;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ArrayList;
import java.util.List;

public enum EnumVerificationType {
	/**
	 * Each description is read from the shared message bundle once, when the enum class
	 * initializes, so PersistenceUtils must be able to supply messages by then.
	 */
	VOLTAGE_BAND (1
						, PersistenceUtils.getInstance().getMessages().
							getString("verification.enum.voltageband"))
	, RANGE_2 (2 ,PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.2"))
	, RANGE_3 (3, PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.3"))
	, RANGE_4 (4 ,PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.4"))
	, RANGE_5 (5, PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.5"))
	, RANGE_6 (6 ,PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.6"))
	, RANGE_7 (7 ,PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.7"))
	, RANGE_8 (8 ,PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.8"))
	, RANGE_AUTO (0, PersistenceUtils.getInstance().getMessages().
			getString("verification.enum.range.auto"))
	;
	
	private int id;
	private String description;

	/**
	 * The same array instance is handed out by every getRangeValues call, so a caller writing into
	 * it changes what later callers see.
	 */
	private static EnumVerificationType[] vectorRangeValues = { RANGE_2, RANGE_3, RANGE_4, RANGE_5, RANGE_6, RANGE_7, RANGE_8, RANGE_AUTO};

	EnumVerificationType(int id, String description){
		
		this.id = id;
		this.description = description;
	}
	
	public int getId() {
		return this.id;
	}
	
	public String getDescription(){
		return this.description;
	}
	public static EnumVerificationType[] getRangeValues(){
		return vectorRangeValues;
	}
	
	
	/**
	 * Returns -1 for VOLTAGE_BAND and the id for every range, e.g. RANGE_5 gives 5 and RANGE_AUTO
	 * gives 0; the throw is reached only by a constant that no case lists.
	 */
	public int getCurrentRange(){
		int range;
		
		switch (this ){
		
		case VOLTAGE_BAND:
			return -1;
			
		case RANGE_2:
		case RANGE_3:
		case RANGE_4:
		case RANGE_5:
		case RANGE_6:
		case RANGE_7:
		case RANGE_8:
		case RANGE_AUTO:
			range = id;
			return range;
			
		}
		throw new RuntimeException("Unexpected verification type " + this);
	}
	
	/**
	 * The list must be modifiable; duplicates are kept, e.g. [RANGE_AUTO, RANGE_3, VOLTAGE_BAND,
	 * RANGE_3] becomes [VOLTAGE_BAND, RANGE_3, RANGE_3, RANGE_AUTO], while null elements never
	 * match indexOf and are dropped by the clear.
	 */
	public static void sort(List<EnumVerificationType> list) {
		List<EnumVerificationType> newList = new ArrayList<EnumVerificationType>();
		
		for (EnumVerificationType value: values()) {
			int indexElem;
			
			// Repeats indexOf until it returns -1 so that every copy of the constant is moved, not
			// just the first.
			do {
				indexElem = list.indexOf(value);
				if (indexElem != -1) {
					EnumVerificationType elem = list.remove(indexElem);
					newList.add(elem);
				}
			} while (indexElem != -1);		
		}
		list.clear();
		
		for (EnumVerificationType value: newList) {
			list.add(value);
		}
	}

}
