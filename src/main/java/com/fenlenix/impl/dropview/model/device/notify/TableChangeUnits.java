package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que avisa que la tabla ha cambiado las unidades de volumen/concentración
 *
 */
public class TableChangeUnits implements INotify {

	/**
	 * Carries no data beyond its type, so every instance is equivalent.
	 */
	public NotifyType getType() {
		return NotifyType.TABLECHANGEUNITS;
	}	
}
