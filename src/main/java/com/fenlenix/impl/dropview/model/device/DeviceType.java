package com.fenlenix.impl.dropview.model.device;

/**
 * Define the type of device
 * 
 *
 */
public enum DeviceType {
	
	/**
	 * DeviceUtils matches these names as case-insensitive substrings of the id and keeps the first
	 * hit. MULTISTATP is declared before MULTISTAT so "multistatp" resolves to the P type.
	 */
	USTAT200 ("uStat200"), 
	USTAT300 ("uStat300"),
	USTATECL ("uStatECL"),
	USTAT400 ("uStat400"),
	MULTISTATP ("MultiStatP"),
	MULTISTAT ("MultiStat");
	
	private String name;

	DeviceType(String type){
		this.name = type;
	}
	
	/**
	 * Get the name of device type
	 * @return  the name of device type
	 */
	public String getTypeName(){
		return this.name;
	}
}
