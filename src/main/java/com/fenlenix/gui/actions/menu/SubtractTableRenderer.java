package com.fenlenix.gui.actions.menu;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * @brief Clase a usar como renderer de las filas de una tabla que muestra las
 *        curvas; alterna el color de fondo de las filas.
 */
class SubtractTableRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setEnabled(table == null || table.isEnabled());

		if (column == 0) {
			setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}

		// Runs only for column 0, setting its preferred width to 200 on every cell render.
		for (int i = 0; i < 1; i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			if (i == 0) {
				col.setPreferredWidth(200);
			}
		}

		// Selection colour takes priority; otherwise even rows (0, 2, ...) are light blue and odd
		// rows white.
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
			if (row % 2 == 1)
				setBackground(Color.white);
			else
				setBackground(new Color(211, 217, 255));
		}

		setText(value.toString());
		return this;
	}
}
