package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;

/**
 * Evento que avisa que en la tabla de sustancias se ha renombrado una sustancia
 *
 */
public class TableSubstancesRenameSubstance implements INotify {

	private String substanceNameOld;
	private String substanceNameNew;

	/**
	 * The substance is identified by name only, old name first and new name second. Swapping the
	 * arguments reverses the rename.
	 */
	public TableSubstancesRenameSubstance(String substanceNameOld, String substanceNameNew) {
		this.substanceNameOld = substanceNameOld;
		this.substanceNameNew = substanceNameNew;
	}

	public NotifyType getType() {
		return NotifyType.TABLESUBSTANCESRENAMESUBSTANCE;
	}

	public String getSubstanceNameOld() {
		return substanceNameOld;
	}

	public String getSubstanceNameNew() {
		return substanceNameNew;
	}

}
