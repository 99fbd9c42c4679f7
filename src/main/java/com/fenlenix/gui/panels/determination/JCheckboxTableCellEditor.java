/*
 * Edits Boolean table cells with one JCheckBox that is reused for every cell; toggling it ends the
 * edit at once, and the table then reads the new value through getCellEditorValue. The editor
 * colors the box white on blue for selected rows, and otherwise uses the custom color field on
 * even rows and white on odd rows.
 */
package com.fenlenix.gui.panels.determination;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Checkboxes in a JTable edition
 */
class JCheckboxTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;
	private JCheckBox checkBox;
	private Color metrohmColor = new Color(0,178, 169); 
	private Color foreGround;
	private Color backGround;
	JCheckboxTableCellEditor() {
		super();
		checkBox = new JCheckBox();
		// Calling fireEditingStopped on each item change commits a single click straight away
		// instead of waiting for focus to leave the cell.
		checkBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fireEditingStopped();
			}
		});
	}

	@Override
	public Object getCellEditorValue() {
		return this.checkBox.isSelected();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		this.checkBox.setHorizontalAlignment(JLabel.CENTER);
		// The value at this cell must be a non-null Boolean.
		this.checkBox.setSelected((boolean) value);
		
		if (isSelected) {
			this.foreGround = Color.WHITE;
			this.backGround = Color.BLUE;
		} else {
			if (row % 2 == 0) {
				this.foreGround = Color.BLACK;
				this.backGround = metrohmColor;
				
			} else {
				this.foreGround = Color.BLACK;
				this.backGround = Color.WHITE;
			}
		}
		this.checkBox.setForeground(foreGround);
		this.checkBox.setBackground(backGround);
		this.checkBox.setOpaque(true);
		return checkBox;
	}
}
