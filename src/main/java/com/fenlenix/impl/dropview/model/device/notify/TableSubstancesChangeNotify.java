package com.fenlenix.impl.dropview.model.device.notify;

import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableModel;

/**
 * Evento que avisa que una determinada base de datos de sustancias se ha cambiado
 *
 */
public class TableSubstancesChangeNotify implements INotify {


	/**
	 * Package-private, so classes in this package can read or replace the model without going
	 * through the getter.
	 */
	SubstancesTableModel substancesTableModel;
	
	public TableSubstancesChangeNotify(SubstancesTableModel substancesTableModel) {
		this.substancesTableModel = substancesTableModel;
	}
	
	public NotifyType getType() {
		return NotifyType.TABLESUBSTANCESCHANGE;
	}

	public SubstancesTableModel getSubstancesTableModel() {
		return substancesTableModel;
	}	
}
