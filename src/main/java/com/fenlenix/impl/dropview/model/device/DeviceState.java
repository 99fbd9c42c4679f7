package com.fenlenix.impl.dropview.model.device;

/**
 * Define the states of device. eg. stop, pause or run
 * 
 *
 */
public enum DeviceState {
	
	RUN ("run"),
	STOP ("stop"),
	PAUSE ("pause");
	private String state;
	
	/**
	 * The lower-case text returned by getTypeName, for example PAUSE gives "pause".
	 */
	DeviceState(String estado){
		
		this.state = estado;
	}
	
	/**
	 * Get the state of device
	 * @return the state of device
	 */
	public String getTypeName(){
		return this.state;
	}

}
