/*
 * Edits two columns of the standard-addition table: the volume column through a borderless text
 * field, and the standard column through a combo that is rebuilt for each row from that row's
 * substance. The combo's action listener writes the chosen index straight into the dialog's
 * AddStandardTableModel, using the row saved by getTableCellEditorComponent, so that method must
 * run before any selection change. getCellEditorValue reports from whichever control was handed
 * out last, and the model's setValueAt converts the volume text back to its stored scale.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.model.determination.dialogs.AddStandardConfigDialog;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationValue;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class AddStandardTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;
	
	private AddStandardConfigDialog dialog;
	private JComponent component;
	private JComboBox<String> comboStandard = new JComboBox<String>();
	private JTextField txtVolume = new JTextField();
	
	/**
	 * Row of the cell being edited. It is recorded when the editor is fetched and read by the
	 * combo listener to know which row to write.
	 */
	private int lastRowSelected;
	
	public AddStandardTableCellEditor(AddStandardConfigDialog dialog) {
		super();
		this.dialog = dialog;
		this.txtVolume.setBorder(BorderFactory.createEmptyBorder());
		this.comboStandard = new JComboBox<String>();
		// Every selection change, including one made by code during the rebuild below, writes the
		// current index into the model for lastRowSelected.
		this.comboStandard.addActionListener((e) -> {
			int value = this.comboStandard.getSelectedIndex();
			int columnIndex = AddStandardTableModel.COLUMN_STANDARD_INDEX;
			int rowIndex = lastRowSelected;
			this.dialog.getAddStandardTableModel().setValueAt(value, rowIndex, columnIndex);
		});
	}

	/**
	 * Returns an Integer index for the standard column and the raw text for the volume column.
	 * Before any edit has started no control is current, and null is returned.
	 */
	public Object getCellEditorValue() {
		if (this.component==this.comboStandard) {
			return this.comboStandard.getSelectedIndex();
		} 
		else if (this.component==this.txtVolume) return this.txtVolume.getText();
		return null;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
		Register.getLogger().info(new StringBuilder().append("AddStandardTableCellEditor::getTableCellEditorComponent(), row=").append(row).append(", col=").append(col).toString());
		// Saved before the combo is rebuilt, because the rebuild and setSelectedIndex fire the
		// listener, which writes to this row.
		this.lastRowSelected = row;
		switch (col) {
		case AddStandardTableModel.COLUMN_VOLUME_INDEX:
			// The model keeps volume at a thousandth of what the column shows, so a stored 0.0025
			// is displayed as 2.5; setValueAt divides by 1000 on the way back.
			double dValue = (Double)value*1000;
			String sValue = new DecimalFormat("#.###").format(dValue);
			this.txtVolume.setText(sValue);
			return this.component = this.txtVolume;
		case AddStandardTableModel.COLUMN_STANDARD_INDEX:
			// The list is rebuilt on each call because each substance has its own standard
			// concentrations. A row whose substance is null gets an empty combo.
			this.comboStandard.removeAllItems();
			Substance sub = (Substance)table.getValueAt(row, AddStandardTableModel.COLUMN_SUBSTANCE_INDEX);
			if (sub!=null) {
				for (double d:sub.getListStandardConcentrations()) {
					// Concentrations are held in g/L and shown in the substance's own units, with
					// at most three decimals, so 1.23456 shows as 1.235.
					ConcentrationValue cv = new ConcentrationValue(ConcentrationUnits.g_L, d);
					cv = cv.convertUnits(sub.getConcentrationUnits());
					this.comboStandard.addItem(new StringBuilder().append(new DecimalFormat("#.###").format(cv.getValue())).append(" ").append(cv.getUnits()).toString());
				}
			}
			// -1 means no standard is chosen, so the combo is cleared of the item the rebuild
			// selected.
			int indexStandard = (int)value;
			this.comboStandard.setSelectedIndex(indexStandard);
			return this.component = this.comboStandard;
		default: throw new RuntimeException("Error AddStandardTableCellEditor::getTableCellEditorComponent::getTableCellEditorComponent ()");
		}
	}
}
