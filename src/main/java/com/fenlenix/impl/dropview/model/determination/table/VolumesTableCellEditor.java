package com.fenlenix.impl.dropview.model.determination.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * Edit Volumes table
 *
 */
public class VolumesTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;
	
	/**
	 * {@link JComponent} to be edited.
	 */
	private JComponent component;
	
	/**
	 * {@link JTextField} to be selected.
	 */
	private JTextField  textFieldDecimals = new JTextField("0");	

	/**
	 * Constructor.
	 */
	public VolumesTableCellEditor(){
		
		textFieldDecimals.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		textFieldDecimals.setHorizontalAlignment(JTextField.LEFT);		
		
		// Selecting all text on focus lets typing replace the old value.
		textFieldDecimals.addFocusListener(new FocusAdapter() {
		@Override
		public void focusGained(final FocusEvent e) {
		    // The selection is deferred until after pending events, so caret placement from the
		    // focusing click does not clear it.
		    SwingUtilities.invokeLater(new Runnable() {
		        @Override
		        public void run() {
		        	textFieldDecimals.selectAll();
		        }
		    });
		}
	    });
	}

	/**
	 * Returns the component used for drawing the cell.  
	 * @param table {@link JTable} component.
	 * @param value <code>Object</code> value of the cell to be edited.
	 * @param isSelected true if the cell is to be rendered with highlighting.
	 * @param row int the row of the cell being edited.
	 * @param column int the column of the cell being edited.
	 * 
	 * @return <code>Component</code> that does the editing.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, 
			                                     Object value,
			                                     boolean isSelected, 
			                                     int row, 
			                                     int column) {
		
		// One text field is reused for every cell.
		component = textFieldDecimals;
		// The value must be a String or null; any other type throws ClassCastException.
		textFieldDecimals.setText((String) value);
		
		// Colours are only set for selected cells; otherwise the field keeps whatever was set
		// last.
		if (isSelected) {
			component.setBackground(Color.white);
			component.setForeground(Color.BLACK);
			component.setBorder(new LineBorder(Color.BLACK));
		}
		
		component.setOpaque(true);
		
		return component;
	}

	@Override
	public Object getCellEditorValue() {
		
		// The raw text is returned; parsing and error handling are left to the model.
		return textFieldDecimals.getText();
	}
}
