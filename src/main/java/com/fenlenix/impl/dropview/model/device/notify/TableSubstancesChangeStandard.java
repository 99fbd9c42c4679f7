package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

/**
 * Evento que avisa que se ha cambiado la sustancia del patron en la tabla de determinación de soluciones
 *
 */
public class TableSubstancesChangeStandard implements INotify{

	private Substance substance;

	/**
	 * Holds only the substance, stored as given. Unlike the add and delete events, no table model
	 * travels with it.
	 */
	public TableSubstancesChangeStandard(Substance substance) {
		this.substance = substance;
	}

	public NotifyType getType() {
		return NotifyType.TABLESUBSTANCESCHANGESTANDARD;
	}

	public Substance getSubstance() {
		return substance;
	}
	
}
