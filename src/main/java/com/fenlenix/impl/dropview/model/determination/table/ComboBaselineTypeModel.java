/*
 * Combo-box model listing five baseline types and holding the currently chosen one. The list order
 * is fixed by the index switch, not by the order of the enum's declarations. Setting the selection
 * notifies listeners so the combo box repaints.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.impl.dropview.model.determination.structures.EnumBaselineType;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ComboBaselineTypeModel extends AbstractListModel<EnumBaselineType> implements ComboBoxModel<EnumBaselineType> {
	
	/** The selection. */
	private EnumBaselineType selection;
	
	public ComboBaselineTypeModel() {
		// The selection starts as null, so the combo box shows no choice until one is set.
		selection = null;
	}
	
	@Override
	public int getSize() {
		// The size comes from the enum, but getElementAt maps only indexes 0 to 4, so any higher
		// index throws.
		return EnumBaselineType.values().length;
	}
	@Override
	public EnumBaselineType getElementAt(int index) {
		switch (index) {
		case 0:
			return EnumBaselineType.LINEAR;
		case 1:
			return EnumBaselineType.EXPONENTIAL;
		case 2:
			return EnumBaselineType.POLYNOMIAL;
		case 3:
			return EnumBaselineType.HORIZONTAL_START;
		case 4:
			return EnumBaselineType.HORIZONTAL_END;
		default:
			throw new RuntimeException("Error ComboBaselineTypeModel::getElementAt() OOB");
		}
	}
	
	@Override
	public void setSelectedItem(Object o) {
		selection = (EnumBaselineType)o;
		// A range of -1 to -1 is how Swing signals a change of selection rather than of list
		// contents.
		fireContentsChanged(this, -1, -1);
	}
	@Override
	public Object getSelectedItem() {		
		return selection;
	}
}
