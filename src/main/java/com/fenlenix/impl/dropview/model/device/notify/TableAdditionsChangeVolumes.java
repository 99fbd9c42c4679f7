package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que avisa que la tabla de adiciones ha cambiado de volumenes
 *
 */
public class TableAdditionsChangeVolumes implements INotify {

	/**
	 * Carries no data beyond its type, so every instance is equivalent.
	 */
	public NotifyType getType() {
		return NotifyType.TABLEADDITIONSCHANGEVOLUMES;
	}
	
}
