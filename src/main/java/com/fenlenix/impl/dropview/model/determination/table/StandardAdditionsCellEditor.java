/*
 * Edits the standard and volume cells of the standard-additions table. The standard column gets a
 * combo box filled with the row substance's standard concentrations, and the volume column gets a
 * text field. The combo's action listener writes each user selection straight into the model, for
 * the row last passed to getTableCellEditorComponent. The populating flag keeps the combo's own
 * rebuild from writing back. The component field records which editor is live, so
 * getCellEditorValue knows whether to return an index or the typed text.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.utils.Register;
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

/**
 * {@link TableCellEditor} for {@link StandardAdditionsTableModel} for edit
 */
public class StandardAdditionsCellEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;
	private StandardAdditionsTableModel standardAdditionsTableModel;
	private JComboBox<String> comboStandard;
	private JTextField txtVolume;
	/**
	 * Row of the most recent getTableCellEditorComponent call; the combo listener writes to this
	 * row, so it must be set before the combo can fire.
	 */
	private int lastRowSelected;
	/**
	 * Editor handed out last; decides which kind of value getCellEditorValue returns.
	 */
	private JComponent component;
	/**
	 * True while the combo is being cleared and refilled, so selection events raised by
	 * removeAllItems, addItem and setSelectedIndex are not pushed into the model.
	 */
	private boolean populating;

	/** 
	 * Constructor
	 *
	 * @param standardAdditionsTableModel StandardAdditionsTableModel
	 */
	public StandardAdditionsCellEditor(StandardAdditionsTableModel standardAdditionsTableModel) {
		super();
		comboStandard = new JComboBox<>();
		txtVolume = new JTextField();
		this.standardAdditionsTableModel = standardAdditionsTableModel;
		txtVolume.setBorder(BorderFactory.createEmptyBorder());
		comboStandard = new JComboBox<>();
		// Every user change of selection is sent to the model at once, as an integer index into
		// the substance's standard list; column 2 is COLUMN_STANDARD_INDEX.
		comboStandard.addActionListener((e) -> {
			if (populating) {
				return;
			}
			int value = comboStandard.getSelectedIndex();
			int columnIndex = 2;
			int rowIndex = lastRowSelected;
			this.standardAdditionsTableModel.setValueAt(value, rowIndex, columnIndex);
		});
	}
	
	@Override
	public Object getCellEditorValue() {
		// Returns an Integer index for the standard column and the raw text for the volume column;
		// the model's setValueAt parses that text as millilitres.
		if (component == comboStandard) {
			return comboStandard.getSelectedIndex();
		} else if (component == txtVolume) {
			return txtVolume.getText();
		} else {
			return null;
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Register.getLogger().info("StandardAdditionsCellEditor::getTableCellEditorComponent(), row=" + row + ", col=" + column);
		lastRowSelected = row;
		switch (column) {
		case StandardAdditionsTableModel.COLUMN_STANDARD_INDEX:
			populating = true;
			comboStandard.removeAllItems();
			Substance sub = (Substance) table.getValueAt(row, StandardAdditionsTableModel.COLUMN_SUBSTANCE_INDEX);
			if (sub != null) {
				Register.getLogger().info("StandardAdditionsCellEditor::getTableCellEditorComponent(), substance id=" + Integer.toHexString(System.identityHashCode(sub)));
				// Poner los estandar que tiene la sustancia
				sub.getListStandardConcentrations().stream().forEach(d -> {
					double dValue = d.doubleValue();
					// Standard concentrations are read as g/L and converted to the substance's own
					// units, then formatted with at most three decimals, e.g. 1.23456 shows as
					// "1.235" followed by the unit.
					ConcentrationValue cv = new ConcentrationValue(ConcentrationUnits.g_L, dValue);
					cv = cv.convertUnits(sub.getConcentrationUnits());
					comboStandard.addItem(new DecimalFormat("#.###").format(cv.getValue())+" "+cv.getUnits());
				});
			}
			// Poner el valor por defecto
			int indexStandard = ((Integer) value).intValue();
			// -1 clears the item the rebuild selected.
			comboStandard.setSelectedIndex(indexStandard);
			// Cleared only after the index is set, so the selection made here is not written back
			// to the model.
			populating = false;
			component = comboStandard;
			return comboStandard;
		case StandardAdditionsTableModel.COLUMN_VOLUME_INDEX:
			// The model holds litres and the field shows millilitres, e.g. a stored 0.0001 shows
			// as "0.1".
			double dValue = ((Double) value).doubleValue()*1_000;
			String sValue = new DecimalFormat("#.###").format(dValue);
			txtVolume.setText(sValue);
			component = txtVolume;
			return txtVolume;
		default:
			// The model marks only the standard and volume columns editable, so other columns do
			// not reach here from the table.
			throw new RuntimeException("Error StandardAdditionsCellEditor::getTableCellEditorComponent ()");
		}
	}
}
