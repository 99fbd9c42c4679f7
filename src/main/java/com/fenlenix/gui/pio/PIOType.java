/*
 * Lists the PIO device kinds, each carrying the text used to name it.
 */
package com.fenlenix.gui.pio;

public enum PIOType {
	USTATECL("USTATECL"), //$NON-NLS-1$
	USTAT400("USTAT400"), //$NON-NLS-1$
	USTAT300("USTAT300"), //$NON-NLS-1$
	MULTISTAT("MULTISTAT"), //$NON-NLS-1$
	MULTISTATP("MULTISTATP"); //$NON-NLS-1$
	
	private String description;
	
	private PIOType(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Looks up by exact description text, so "ustat300" fails; an unknown name throws instead of
	 * returning null.
	 */
	public static PIOType parseFromString(String sPioType) {
		for (PIOType pioType : PIOType.values()) {
			if (pioType.getDescription().equals(sPioType)) return pioType;
		}
		throw new RuntimeException("Error PIOType::parseFromString(), type '"+sPioType+"' not supported"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
