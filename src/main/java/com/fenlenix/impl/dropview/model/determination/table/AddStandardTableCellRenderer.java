/*
 * Renders the standard-addition table's four columns as centred labels: the substance name, the
 * addition number, the chosen standard as a concentration in the substance's units, and the volume
 * scaled for display. The standard column reads the row's substance from column 0 to turn the
 * stored index into a value, and builds the same text as the items in AddStandardTableCellEditor's
 * combo. The standard and volume columns reuse one label each across calls, while the substance
 * and addition-number columns get a new label each time.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.model.determination.dialogs.AddStandardConfigDialog;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationValue;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AddStandardTableCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;
	
	private AddStandardConfigDialog dialog;
	private JLabel txtStandard = new JLabel();
	private JLabel txtVolume = new JLabel();
	
	public AddStandardTableCellRenderer(AddStandardConfigDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// The default renderer's own component is not returned; each case returns its own label.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		
		switch (col) {
		case AddStandardTableModel.COLUMN_SUBSTANCE_INDEX:
			Substance substance = (Substance)value;
			// A missing substance shows the text null rather than failing.
			JLabel label = (substance==null) ? new JLabel("null") : new JLabel(new StringBuilder().append(substance.getName()).toString());
			label.setHorizontalAlignment(JLabel.CENTER);
			return label;
		case AddStandardTableModel.COLUMN_NUM_ADDITION_INDEX:
			substance = (Substance)table.getValueAt(row, AddStandardTableModel.COLUMN_SUBSTANCE_INDEX);
			label = new JLabel(new StringBuilder().append(value).toString());
			label.setHorizontalAlignment(JLabel.CENTER);
			return label;
		case AddStandardTableModel.COLUMN_STANDARD_INDEX:
			substance = (Substance)table.getValueAt(row, AddStandardTableModel.COLUMN_SUBSTANCE_INDEX);
			Register.getLogger().info(new StringBuilder().append("AddStandardTableCellRenderer::gettableCellRendererComponent() susbtance=").append(substance).toString());
			// Without a substance there is no concentration list to index, so a dash is shown.
			if (substance==null) {
				this.txtStandard.setText("-");
				this.txtStandard.setHorizontalAlignment(JLabel.CENTER);
				return this.txtStandard;
			} else {
				// The stored index picks one entry of the substance's standard concentrations,
				// which are in g/L. For example, index 1 of a list [0.5, 1.0] gives 1.0 g/L, which
				// is then converted to the substance's units.
				int indexStandard = (int)value;
				double dValue = (double)substance.getListStandardConcentrations().get(indexStandard);
				ConcentrationValue cv = new ConcentrationValue(ConcentrationUnits.g_L, dValue);
				cv = cv.convertUnits(substance.getConcentrationUnits());
				this.txtStandard.setText(new StringBuilder().append(new DecimalFormat("#.###").format(cv.getValue())).append(" ").append(cv.getUnits()).toString());
				this.txtStandard.setHorizontalAlignment(JLabel.CENTER);
				return txtStandard;
			}
		case AddStandardTableModel.COLUMN_VOLUME_INDEX:
			// Same scaling as the editor: a stored 0.0025 shows as 2.5 in the ml column.
			double dValue = (Double)value*1000;
			String sValue = new DecimalFormat("#.###").format(dValue);
			this.txtVolume.setText(sValue);
			this.txtVolume.setHorizontalAlignment(JLabel.CENTER);
			return this.txtVolume;
		default: throw new RuntimeException(new StringBuilder().append("Error AddStandardTableCellRenderer::getTableCellRendererComponent() row=").append(row).
				append(" col=").append(col).toString());
		}
	}
}
