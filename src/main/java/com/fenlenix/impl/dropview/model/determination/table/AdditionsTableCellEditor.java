/*
 * Edits an additions table whose column 1 holds concentration units and whose columns 2 to 5 hold
 * numbers as text; column 0 and any other column raise an exception. Column 1 gets a combo backed
 * by ComboConcentrationUnitsModel, and choosing an item ends editing at once through
 * stopCellEditing. The other columns share one text field that selects all its text when it gains
 * focus, so typing replaces the old value. getCellEditorValue returns the value of whichever
 * control getTableCellEditorComponent handed out last.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

public class AdditionsTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;
	
	private JComponent component;
	private JComboBox<ConcentrationUnits> comboUnits;
	private JTextField textField3Decimals = new JTextField("0");
	
	public AdditionsTableCellEditor() {
		super();
		this.textField3Decimals.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// This border replaces the black one set just above, so the field shows a blue line.
		this.textField3Decimals.setBorder(BorderFactory.createLineBorder(Color.BLUE));
		this.comboUnits = new JComboBox<ConcentrationUnits>(new ComboConcentrationUnitsModel());
		this.comboUnits.addActionListener((e) -> {
			Register.getLogger().info("Combo actionListener()");
			this.stopCellEditing();
		});
		
		this.textField3Decimals.setHorizontalAlignment(JTextField.LEFT);
		this.textField3Decimals.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// The selection is deferred to a later event, so it runs after the focus event has
				// been fully handled.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						AdditionsTableCellEditor.this.textField3Decimals.selectAll();
					}
				});
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
		switch (col) {
		case 1: ConcentrationUnits units = (ConcentrationUnits)value;
				this.comboUnits.setSelectedItem(units); 
				this.component = this.comboUnits;
				break;
		case 2:
		case 3:
		case 4:
		case 5:
				this.component = this.textField3Decimals;
				// The table model is expected to supply these cells as String; any other type
				// fails the cast.
				this.textField3Decimals.setText((String)value);
				break;
		default: throw new RuntimeException("Error AdditionsTableCellEditor::getTableCellEditorComponent(), OOB");
		}
		
		// A selected cell's editor is drawn white with a black border. Opacity is set in every
		// case so that the background is painted.
		if (isSelected) {
			this.component.setBackground(Color.WHITE);
			this.component.setForeground(Color.BLACK);
			this.component.setBorder(new LineBorder(Color.BLACK));
		}
		this.component.setOpaque(true);
		return this.component;
	}

	public Object getCellEditorValue() {
		if (this.component==this.comboUnits) return this.comboUnits.getSelectedItem();
		else if (this.component.getClass().equals(JTextField.class)) 
			return ((JTextField)this.component).getText(); 
		else return null;
	}
}
