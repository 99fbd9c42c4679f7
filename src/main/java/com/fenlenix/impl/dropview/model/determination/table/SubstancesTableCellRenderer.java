/*
 * Draws each cell of the substances table with a freshly built label or checkbox, striping rows
 * white and light gray and boxing the focused cell in black. The column decides which widget is
 * used and how the value is shown, and an unknown column throws. Columns 9 and 10 also read
 * columns 7 and 8 of the same model row to grey out values that do not apply.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.EnumBaselineType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class SubstancesTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	private JCheckBox check;

	private JLabel label;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Building new widgets on every call means no colour, border or enabled state carries over
		// from a previously painted cell.
		check = new JCheckBox();

		label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.LEFT);

		label.setBackground(Color.WHITE);
		label.setForeground(Color.BLACK);

		if (hasFocus)
		{
			label.setBorder(new LineBorder(Color.BLACK));
			check.setBorder(new LineBorder(Color.BLACK));
			check.setBorderPainted(true);
		}

		// Row 0 is white, row 1 light gray, and so on alternately.
		if (row % 2 == 0)
		{
			label.setBackground(Color.WHITE);
			check.setBackground(Color.WHITE);
		}
		else
		{
			label.setBackground(Color.LIGHT_GRAY);
			check.setBackground(Color.LIGHT_GRAY);
		}

		label.setOpaque(true);
		check.setOpaque(true);

		switch (column)
		{
			case 0:
				label.setText((String) value);
				return label;
			case 1:
			case 8:
				check.setSelected((Boolean) value);
				return check;
			case 2:
			case 3:
			case 4:
			case 5:
				label.setText((String) value);
				return label;
			case 6:
				String concentration = (String) value;
				label.setText(concentration);
				return label;
			case 7:
				label.setText(((EnumBaselineType) value).getName());
				return label;
			case 9:
			case 10:
				// Enablement comes from the same row: a true automatic flag in column 8 disables
				// both columns, otherwise the baseline type in column 7 decides. For example, with
				// the flag false and HORIZONTAL_END, column 9 is greyed and column 10 enabled.
				TableModel tableModel = table.getModel();
				boolean basePointAutomatic = ((Boolean) tableModel.getValueAt(row, 8)).booleanValue();
				if (basePointAutomatic == true)
				{
					label.setEnabled(false);
				}
				else
				{
					EnumBaselineType baseLineType = (EnumBaselineType) tableModel.getValueAt(row, 7);
					switch (baseLineType)
					{
						case LINEAR:
						case EXPONENTIAL:
						case POLYNOMIAL:
							label.setEnabled(true);
							break;
						case HORIZONTAL_START:
							if (column == 9)
								label.setEnabled(true);
							else
								label.setEnabled(false);
							break;
						case HORIZONTAL_END:
							if (column == 9)
								label.setEnabled(false);
							else
								label.setEnabled(true);
							break;
					}
				}
				label.setText((String) value);
				return label;
			case 11:
				label.setText(((ConcentrationUnits) value).getName());
				return label;
			default:
				// Any column outside 0 to 11 ends in this exception, with the row and column in
				// the message.
				throw new RuntimeException("Error SubstancesTableCellRenderer::getTableCellRendererComponent() row=" + row + " col=" + column);
		}
	}
}
