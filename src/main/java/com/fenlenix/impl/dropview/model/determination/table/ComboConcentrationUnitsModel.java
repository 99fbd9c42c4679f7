/*
 * Combo-box model listing every ConcentrationUnits constant in enum declaration order and holding
 * the chosen one. Setting the selection notifies listeners, and out-of-range indexes are rejected.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ComboConcentrationUnitsModel extends AbstractListModel<ConcentrationUnits> implements ComboBoxModel<ConcentrationUnits> {
	/** Serial id. */
	private static final long serialVersionUID = 1L;
	
	/** The selection. */
	private ConcentrationUnits selection;
	
	public ComboConcentrationUnitsModel() {
		super();
		selection = null;
	}
	
	@Override
	public int getSize() {
		return ConcentrationUnits.values().length;
	}
	@Override
	public ConcentrationUnits getElementAt(int index) {
		ConcentrationUnits[] vec = ConcentrationUnits.values();
		
		// Negative or too-large indexes throw instead of an ArrayIndexOutOfBoundsException.
		if ((index < 0) || (index >= vec.length)) {
			throw new RuntimeException("Error ComboConcentrationUnitsModel::getElementAt() OOB");
		}
		return vec[index];
	}
	
	@Override
	public void setSelectedItem(Object o) {
		// A value that is not a ConcentrationUnits throws ClassCastException; null clears the
		// selection.
		selection = (ConcentrationUnits)o;
		fireContentsChanged(this, -1, -1);
	}
	@Override
	public Object getSelectedItem() {
		return selection;
	}
}
