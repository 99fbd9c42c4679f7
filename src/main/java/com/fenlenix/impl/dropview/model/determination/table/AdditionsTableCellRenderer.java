/*
 * Draws every cell of the additions table as a new left-aligned label, with alternating white and
 * light grey rows and a black border on the focused cell. Cells in the number columns beyond the
 * row substance's standard count are shown disabled, using the model's substance list. Column 0
 * and columns 2 to 5 show their String value, and column 1 shows the units' text.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class AdditionsTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	private AdditionsTableModel additionsTableModel;
	private JLabel label;
	
	public AdditionsTableCellRenderer(AdditionsTableModel additionsTableModel) {
		super();
		this.additionsTableModel = additionsTableModel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// A fresh label on each call means no state carries over from one cell to the next.
		this.label = new JLabel();
		this.label.setBackground(Color.WHITE);
		this.label.setForeground(Color.BLACK);
		if (hasFocus) this.label.setBorder(new LineBorder(Color.BLACK)); 
		// Row parity overrides the white background set above: even view rows are white and odd
		// rows are grey.
		if (row%2==0) this.label.setBackground(Color.WHITE);
		else this.label.setBackground(Color.LIGHT_GRAY);
		this.label.setOpaque(true);
		this.label.setHorizontalAlignment(JLabel.LEFT);
		
		// Greys out columns past this row's substance's standard count. With 2 standards, columns
		// 2-3 stay enabled and 4-5 are disabled. Each row is expected to have a matching substance.
		int numStandards = this.additionsTableModel.getListSubstances().get(table.convertRowIndexToModel(row)).getNumStandards();
		if (col>=2+numStandards) this.label.setEnabled(false);
		else this.label.setEnabled(true);
		
		switch (col) {
		case 0: this.label.setText((String)value); return this.label;
		case 1: this.label.setText(((ConcentrationUnits)value).toString()); return this.label;
		case 2:
		case 3:
		case 4:
		case 5: this.label.setText((String)value); return this.label;
		default: throw new RuntimeException(new StringBuilder().append("Error AdditionsTableCellRenderer::getTableCellRendererComponent() row=").append(row).append(" col=").append(col).toString());
		}
	}
}
