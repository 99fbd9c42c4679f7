/*
 * Supplies the in-place editing widget for each column of a substances table and reads the edited
 * value back. getTableCellEditorComponent picks one of five prebuilt widgets by column index,
 * loads the cell value into it and stores it in component. getCellEditorValue then returns the
 * content of that stored widget. Text fields select their content on focus, the combos commit as
 * soon as they fire an action, and the substance field commits or cancels when it loses focus.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.gui.tools.JTextFieldLimit;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.EnumBaselineType;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

public class SubstancesTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = 1L;

	/**
	 * Widget chosen for the current edit, which getCellEditorValue and the focus handlers compare
	 * by identity; it stays null until the first edit begins.
	 */
	private JComponent component;

	/**
	 * One field is shared by columns 2 to 6, 9 and 10, so whatever it holds belongs to the cell
	 * most recently opened in those columns.
	 */
	private JTextField textField = new JTextField();

	private JTextField textFieldSubstance;

	private JComboBox<EnumBaselineType> comboBaselineType;

	private JCheckBox check;
	
	private JComboBox<ConcentrationUnits> comboUnits;

	public SubstancesTableCellEditor()
	{
		textField.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		textField.setHorizontalAlignment(SwingConstants.LEFT);
		// Once the text is longer than 50 characters, typed keys are consumed, which stops Swing
		// from inserting them, so typing ends at 51 characters.
		textField.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				if (textField.getText().length() > 50)
					e.consume();
				else
					super.keyTyped(e);
			}
		});
		textField.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				// Selecting later, after focus handling finishes, keeps the selection from being
				// wiped by the caret placement that a mouse click performs.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						textField.selectAll();
					}
				});
			}
		});

		textFieldSubstance = new JTextField();
		textFieldSubstance.setDocument(new JTextFieldLimit(9));
		textFieldSubstance.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		textFieldSubstance.setHorizontalAlignment(SwingConstants.LEFT);
		textFieldSubstance.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				if (textFieldSubstance.getText().length() > 50)
					e.consume();
				else
					super.keyTyped(e);
			}
		});
		textFieldSubstance.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						textFieldSubstance.selectAll();
					}
				});
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				// Leaving the substance field commits the edit. The value is null only when no
				// editor widget has been chosen yet. A late focus loss that arrives after another
				// widget has taken over the edit is ignored.
				if (component != null && component != textFieldSubstance)
					return;
				if (getCellEditorValue() != null)
					stopCellEditing();
				else
					cancelCellEditing();
			}
		});

		comboBaselineType = new JComboBox<EnumBaselineType>(new ComboBaselineTypeModel());
		// Any action event on the combo commits the edit at once, so picking an item needs no
		// separate confirm key.
		comboBaselineType.addActionListener(e -> {
			stopCellEditing();
		});

		comboUnits = new JComboBox<ConcentrationUnits>(new ComboConcentrationUnitsModel());
		comboUnits.addActionListener(e -> {
			stopCellEditing();
		});
		
		check = new JCheckBox();
		check.setHorizontalAlignment(SwingConstants.LEFT);
		// Applies the same white, black-bordered look that getTableCellEditorComponent gives a
		// selected cell.
		check.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				component.setBackground(Color.WHITE);
				component.setForeground(Color.BLACK);
				check.setBorderPainted(true);
				component.setBorder(new LineBorder(Color.BLACK));
			}
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Column to widget map: 0 substance field, 1 and 8 checkbox, 2 to 6, 9 and 10 shared text
		// field, 7 baseline combo, 11 units combo. Values are cast to the widget's type, so
		// columns 1 and 8 need a non-null Boolean; a Boolean.TRUE in column 8 opens a ticked
		// checkbox.
		switch (column)
		{
			case 0:
				component = textFieldSubstance;
				textFieldSubstance.setText((String) value);
				break;
			case 1:
			case 8:
				component = check;
				check.setSelected((Boolean) value);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
				component = textField;
				textField.setText((String) value);
				break;
			case 6:
				component = textField;
				textField.setText((String) value);
				break;
			case 7:
				component = comboBaselineType;
				comboBaselineType.setSelectedItem(value);
				break;
			case 11:
				ConcentrationUnits units = (ConcentrationUnits) value;
				comboUnits.setSelectedItem(units);
				component = comboUnits;
				break;
			default:
				break;
		}

		if (isSelected)
		{
			component.setBackground(Color.WHITE);
			component.setForeground(Color.BLACK);
			check.setBorderPainted(true);
			component.setBorder(new LineBorder(Color.BLACK));
		}

		// Opaque so the background colour set above is actually painted.
		component.setOpaque(true);
		return component;
	}

	/**
	 * Gives a String for the text fields, a Boolean for the checkbox and the selected enum item
	 * for a combo, and null before any edit has begun.
	 */
	public Object getCellEditorValue()
	{
		if (component == null)
			return null;
		else if (component == textField)
			return textField.getText();
		else if (component == textFieldSubstance)
			return textFieldSubstance.getText();
		else if (component == comboBaselineType)
			return comboBaselineType.getSelectedItem();
		else if (component == check)
			return check.isSelected();
		else if (component == comboUnits)
			return comboUnits.getSelectedItem();
		else
			return null;
	}
}
