package com.fenlenix.gui.menumanager;

/**
 * Represents the different states that we can have.
 * 
 */
public enum EnumMenuState
{
	/**
	 * A run in progress may be either RUNNING or RUNNING_NONPAUSABLE_NONSTOPABLE.
	 */
	DISCONNECTED, CONFIG, PROCEDURE_EDITOR, CONNECTED, RUNNING, RUNNING_NONPAUSABLE_NONSTOPABLE, PAUSED
}
