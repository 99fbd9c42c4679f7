/*
 * Carries a substance-added notification: it keeps the substances table model and the added
 * substance passed to the constructor and exposes them through getters, while getType reports
 * TABLESUBSTANCESADDSUBSTANCE so receivers of INotify can tell this event apart.
 */
package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableModel;

/**
 * Evento que avisa que la tabla de sustancias se ha añadido una nueva sustancia
 *
 */
public class TableSubstancesAddSubstance implements INotify {

	private SubstancesTableModel substancesTableModel;

	private Substance substance;

	private String substanceName;

	public TableSubstancesAddSubstance(SubstancesTableModel substancesTableModel, Substance substance) {
		this.substancesTableModel = substancesTableModel;
		this.substance = substance;
	}

	/**
	 * The type is a constant returned directly rather than a stored field.
	 */
	public NotifyType getType() {
		return NotifyType.TABLESUBSTANCESADDSUBSTANCE;
	}

	public SubstancesTableModel getSubstancesTableModel() {
		return substancesTableModel;
	}

	public Substance getSubstance() {
		return substance;
	}
}
