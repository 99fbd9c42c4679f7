/*
 * Draws each cell of the standard-additions table as a centered label. The four columns show the
 * substance name (or "null"), the addition number as text, the chosen standard as a concentration
 * in the substance's units, and the volume in millilitres. The standard and volume columns reuse
 * one label each across calls, while the other two columns build a new label every time. Number
 * formatting matches the cell editor, so a value looks the same before and during editing.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationValue;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * {@link DefaultTableCellRenderer} for {@link StandardAdditionsTableModel} for visualization
 */
public class StandardAdditionsCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by all rows of its column; each call resets its text and alignment before returning
	 * it.
	 */
	private JLabel txtStandard;
	private JLabel txtVolume;

	public StandardAdditionsCellRenderer() {
		super();
		txtStandard = new JLabel();
		txtVolume = new JLabel();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		switch (column) {
		case StandardAdditionsTableModel.COLUMN_SUBSTANCE_INDEX:
			Substance substance = (Substance)value;
			JLabel label = (substance == null) ?
					new JLabel("null"):
					new JLabel(""+substance.getName());
			label.setHorizontalAlignment(JLabel.CENTER);
			return label;
		case StandardAdditionsTableModel.COLUMN_NUM_ADDITION_INDEX:
			substance = (Substance) table.getValueAt(row, StandardAdditionsTableModel.COLUMN_SUBSTANCE_INDEX);
			// Addition number shown as plain text; a null value prints as "null".
			label = new JLabel(""+value);
			label.setHorizontalAlignment(JLabel.CENTER);
			return label;
		case StandardAdditionsTableModel.COLUMN_STANDARD_INDEX:
			substance = (Substance) table.getValueAt(row, StandardAdditionsTableModel.COLUMN_SUBSTANCE_INDEX);
			if (substance == null) {
				// With no substance there is no standard list to index, so a dash is shown.
				txtStandard.setText("-");
				txtStandard.setHorizontalAlignment(JLabel.CENTER);
				return txtStandard;
			} else {
				int indexStandard = ((Integer) value).intValue();
				// The stored value is a position in the substance's standard list and must lie
				// within that list for get to succeed; the concentration is read in g/L and
				// converted to the substance's units.
				double dValue = substance.getListStandardConcentrations().get(indexStandard).doubleValue();
				ConcentrationValue cv = new ConcentrationValue(ConcentrationUnits.g_L, dValue);
				cv = cv.convertUnits(substance.getConcentrationUnits());
				txtStandard.setText(new DecimalFormat("#.###").format(cv.getValue())+" "+cv.getUnits());
				txtStandard.setHorizontalAlignment(JLabel.CENTER);
				return txtStandard;
			}
		case StandardAdditionsTableModel.COLUMN_VOLUME_INDEX:
			// Litres to millilitres: a stored 0.00025 displays as "0.25".
			double dValue = ((Double) value).doubleValue()*1_000;
			String sValue = new DecimalFormat("#.###").format(dValue);
			txtVolume.setText(sValue);
			txtVolume.setHorizontalAlignment(JLabel.CENTER);
			return txtVolume;
		default:
			throw new RuntimeException("Error StandardAdditionsCellRenderer::getTableCellRendererComponent() row=" + row + " col=" + column); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
	}
	
}
