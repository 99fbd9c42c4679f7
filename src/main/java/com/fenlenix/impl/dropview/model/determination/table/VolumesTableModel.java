/*
 * Presents up to four volumes as a single-row Swing table of string cells in millilitres, while
 * the backing list keeps each volume as a double 1000 times smaller. Reads turn list values into
 * text through BigDecimal, and edits parse the text back and divide it by 1000. setNumStandards
 * grows or shrinks the list, and the list size decides how many of the four columns are editable.
 * Column headers come from the shared message bundle.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.model.determination.dialogs.DeterminationConfigDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class VolumesTableModel extends AbstractTableModel {
	/**
	 * Serial Version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Private copy of the volumes, one per editable column. After setNumStandards has run, its
	 * size is between 1 and 4, and columns at or past its size are read-only.
	 */
	private List<Double> listVolumes;
	
	private ResourceBundle messages;

	public VolumesTableModel(List<Double> volumes) {
		setListVolumes(volumes);
		messages = PersistenceUtils.getInstance().getMessages();
	}
	
	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public int getColumnCount() {
		return 4;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		if(columnIndex < 0 || columnIndex >= getColumnCount())
			throw new RuntimeException("Error VolumesTableModel::getColumnName, index OOB");
		return PersistenceUtils.getInstance().getMessages().getString("header.19") + " " + (columnIndex + 1) + " (mL)";
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex < 0 || columnIndex >= getColumnCount())
			throw new RuntimeException("Error VolumesTableModel::getColumnName, index OOB");
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex < 0 || columnIndex >= getColumnCount())
			throw new RuntimeException("Error VolumesTableModel::isCellEditable, index OOB");
		// A column is editable only if a stored volume backs it, so an edit routed through
		// setValueAt never writes past the end of the list.
		if(columnIndex < listVolumes.size())
			return true;
		else
			return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(rowIndex > 0)
			throw new RuntimeException("Error VolumesTableModel::getValueAt(), row=" + rowIndex + ", column=" + columnIndex);
		if(columnIndex >= getColumnCount())
			throw new RuntimeException("Error VolumesTableModel::getValueAt(), row=" + rowIndex + ", column=" + columnIndex);

		// new BigDecimal(double) keeps the exact binary value, so rounding to 3 places is what
		// cleans it up. For example, 0.0001 times 1000 is 0.1000000000000000020816..., which
		// rounds to 0.100 and is shown as "0.1". Columns with no stored volume show a fixed 0.1.
		if(columnIndex < listVolumes.size())
			return new BigDecimal(listVolumes.get(columnIndex)).multiply(new BigDecimal(1000)).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
		else
			return new BigDecimal(0.1).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();

	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if(rowIndex > 0)
			throw new RuntimeException("Error VolumesTableModel::getValueAt(), row=" + rowIndex + ", column=" + columnIndex);
		if(columnIndex >= listVolumes.size()) {
			throw new RuntimeException("Error VolumesTableModel::getValueAt(), row=" + rowIndex + ", column=" + columnIndex);
		}

		// Dividing by 1000 always gives a terminating decimal, so this unbounded divide cannot
		// throw; "2.5" is stored as 0.0025. Text that fails to parse shows an error dialog and
		// leaves the list unchanged, but the table is still refreshed.
		try {
			listVolumes.set(columnIndex, (new BigDecimal((String) value)).setScale(6, RoundingMode.HALF_EVEN).
					divide((new BigDecimal(1000)).setScale(6, RoundingMode.HALF_EVEN)).setScale(6, RoundingMode.HALF_EVEN).doubleValue());
		}
		catch (NumberFormatException e) {
			DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
		}
		
		fireTableDataChanged();
		debugPrintVector();
	}

	public void setListVolumes(List<Double> volumes) {
		// Copying keeps later changes here from reaching the caller's list. getListVolumes, by
		// contrast, hands out this live list.
		listVolumes = new ArrayList<Double>(volumes);
	}

	public List<Double> getListVolumes() {
		return listVolumes;
	}
	
	private void debugPrintVector() {
	}

	public void setNumStandards(int numAdditions) {
		// The 1..4 range matches the four columns. Each added entry is 0.0001, which displays as
		// 0.1 mL, and removal trims from the end. Listeners are notified after every single add or
		// remove.
		if(numAdditions <= 0 || numAdditions > 4)
			throw new RuntimeException("Error VolumesTableModel::setNumAdditions, index OOB");
		if(numAdditions == listVolumes.size()) return;//Do nothing
		while(numAdditions > listVolumes.size()) {
			listVolumes.add(0.000100d);
			fireTableDataChanged();
		}

		while(numAdditions < listVolumes.size()) {
			listVolumes.remove(listVolumes.size() - 1);
			fireTableDataChanged();
		}
	}

	/**
	 * Builds every header through getColumnName, giving four labels that end in " 1 (mL)" through
	 * " 4 (mL)".
	 */
	public String[] getColumnNames() {
		String[] out = new String[getColumnCount()];
		for(int i = 0; i < getColumnCount(); ++i) {
			out[i] = getColumnName(i);
		}
		return out;
	}
	
}
