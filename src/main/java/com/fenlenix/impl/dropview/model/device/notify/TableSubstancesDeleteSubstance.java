package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableModel;

/**
 * Evento que avisa que la tabla de sustancias se ha borrado la sustancia que indica
 *
 */
public class TableSubstancesDeleteSubstance implements INotify{

	private SubstancesTableModel substancesTableModel;

	/**
	 * Carries only the table model. Which substance was deleted is not part of this event.
	 */
	public TableSubstancesDeleteSubstance(SubstancesTableModel substancesTableModel) {
		this.substancesTableModel = substancesTableModel;
	}

	public NotifyType getType() {
		return NotifyType.TABLESUBSTANCESDELETESUBSTANCE;
	}

	public SubstancesTableModel getSubstancesTableModel() {
		return substancesTableModel;
	}
	
}
