/*
 * Draws each volumes-table cell as a new label with alternating row stripes, a border on focus,
 * and a disabled look for columns at or beyond the standard count of the first substance in the
 * additions model. Text comes from the volumes model's list, multiplied by 1000 and shown with up
 * to six decimals; columns past the end of that list show the cell value instead.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Volumes table cell renderer class.
 *
 */
public class VolumesTableCellRenderer extends DefaultTableCellRenderer{

	private static final long serialVersionUID = 1L;
		
	/**
	 * {@link AdditionsTableModel}.
	 */
	private AdditionsTableModel additionsTableModel;
	
	/**
	 * {@link VolumesTableModel}.
	 */
	private VolumesTableModel volumesTableModel;
	
	/**
	 * {@link JLabel}
	 */
	private JLabel label;
	
	/**
	 * Constructor.
	 * @param additionsTableModel {@link AdditionsTableModel}
	 * @param volumesTableModel {@link VolumesTableModel}
	 */
	public VolumesTableCellRenderer(AdditionsTableModel additionsTableModel,
	                                VolumesTableModel volumesTableModel){
	
		this.additionsTableModel = additionsTableModel;
		this.volumesTableModel = volumesTableModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
									   			   Object value,
									   			   boolean isSelected,
									   			   boolean hasFocus,
									   			   int row,
									   			   int column) {

		// A fresh label is built on each call, and selection state is not shown.
		label = new JLabel();
		label.setBackground(Color.WHITE);
		label.setForeground(Color.BLACK);
		// Only the first substance is consulted, so an empty additions list throws
		// IndexOutOfBoundsException.
		int numStandards = additionsTableModel.getListSubstances().get(0).getNumStandards();
		
		// Columns beyond the number of standards are shown disabled
		if(column >= numStandards) {
			label.setEnabled(false);
		}else {
			label.setEnabled(true);
		}

		if (hasFocus) {
			label.setBorder(new LineBorder(Color.BLACK));
		}
		
		// Even rows are white and odd rows light gray, overriding the white set above.
		if (row % 2 == 0) {		
			label.setBackground(Color.WHITE);					
		}else {		
			label.setBackground(Color.LIGHT_GRAY);					
		}
		
		label.setOpaque(true);
				
		if(column < volumesTableModel.getListVolumes().size()){
			// The product is computed as a double before rounding, so 0.0125 gives
			// 12.500000000000002, which rounds at six places and strips to "12.5".
			label.setText(new BigDecimal(volumesTableModel.getListVolumes().get(column) * 1000).
						  setScale(6, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString());
			}
		else {
			// The value is cast to String, so any other type throws ClassCastException.
			label.setText((String) value);
		}
		
		label.setHorizontalAlignment(LEFT);
		
		return label;
	}
}
