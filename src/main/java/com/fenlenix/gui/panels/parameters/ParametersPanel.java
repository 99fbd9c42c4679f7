/*
 * Shows the user parameters of the selected node or curve in two three-column tables (name,
 * editable value, units), one for pretreatment and one for measurement, with options, current and
 * information panels around them. updateParameters(INode) fills the tables from the node's
 * technic. It makes them editable only for an enabled node that is not used in a multinode, then
 * validates both sets. Validation clears or sets flags in measurementCheck and pretreatmentCheck,
 * which the renderers read to paint invalid value cells red, and shows a balloon on the last
 * invalid cell. The table model listeners parse each edit, rewrite it in canonical three-decimal
 * form, store it on the node and restore the last accepted text on bad input. While updatingTables
 * is true, every listener ignores model events, so refilling the tables never writes back to the
 * node.
 */
package com.fenlenix.gui.panels.parameters;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.multiparameters.MultichannelParametersPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.TablecellBalloonTip;
import net.java.balloontip.styles.MinimalBalloonStyle;

/**
 * Main class for parameters panels family. Contains title, subtitle, options panel, and all the other
 * component panels ready to be filled or hidden for every given technique
 */
public class ParametersPanel extends AbstractTitleJPanel {

	/**
	 * Internal class to model parameters tables
	 */
	private class ParametersTableModel extends DefaultTableModel {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor
		 * 
		 * @param rows
		 *            Rows
		 * @param columns
		 *            Columns
		 */
		public ParametersTableModel(int rows, int columns) {
			super(rows, columns);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the value column can be edited; the name and units columns stay fixed.
			if (column == 1)
				return true;
			return false;
		}

		
		/**
		 * @param parameter
		 *            Adds a parameter to the model
		 */
		public void addParameter(IParameter parameter) {
			String[] data = new String[3];
			// Values are shown with at most three fractional digits and no trailing zeros, e.g.
			// 0.12345 becomes "0.123" and 2.0 becomes "2".
			DecimalFormat df = new DecimalFormat("#.###");

			data[0] = parameter.getName();
			data[1] = df.format(parameter.getValue());
			data[2] = parameter.getUnits();
			this.addRow(data);
		}


		/**
		 * Removes all the rows of the model
		 */
		public void removeAllRows() {
			// The count is read once because each removeRow(0) shrinks the model; removing index 0
			// that many times empties it.
			int rows = this.getRowCount();

			for (int i = 0; i < rows; i++)
				this.removeRow(0);

		}
	}

	/**
	 * Table listeners
	 */
	private class MeasurementTableListener implements TableModelListener {
		/**
		 * Holds the float parsed from the edited cell for the current event.
		 */
		private float value;

		@Override
		public void tableChanged(TableModelEvent e) {
			// Events fired while the code itself refills the tables are ignored, so nothing is
			// written back to the node.
			if (updatingTables)
				return;

			// For a single cell edit the first and last row are the same, so getLastRow gives the
			// edited row.
			int rowChanged = e.getLastRow();
			String parameter = (String) measurementTableModel.getValueAt(rowChanged, 0);
			if (tableBalloon != null)
				tableBalloon.closeBalloon();
			try {
				String strValue = (String) measurementTableModel.getValueAt(rowChanged, 1);
				// DecimalFormat.parse reads only the leading numeric part, so "1.5abc" gives 1.5
				// and is then rewritten to "1.5" below; text with no numeric prefix throws
				// ParseException.
				value = decimalFormat.parse(strValue).floatValue();
				// When the text differs from its canonical form, the cell is rewritten and the
				// method returns. setValueAt fires another event that runs this listener again
				// with canonical text, and that second pass stores the value; e.g. "2.50000"
				// becomes "2.5" first.
				if (!strValue.equals(decimalFormat.format(value))) {
					strValue = decimalFormat.format(value);
					value=Float.valueOf(strValue);
					measurementTableModel.setValueAt(strValue, rowChanged, 1);
					return;
				}

				// Remembers the accepted text so a later rejected edit can restore it.
				lastMeasurementValue = strValue;

				// With a curve shown, node is null and nothing is written back.
				if (node != null) {
					node.setCommonUserParameter(parameter, value);

					// check parameter invalid

					setMeasurementCheckToCells(node, e);

				} 
			} catch (BusinessException e1) {
				// The setter's rejection message is shown in a dialog; execution then falls
				// through to the panel refresh and repaint below.
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), PersistenceUtils.getInstance().getMessages().getString("error"), JOptionPane.ERROR_MESSAGE);				
			} catch (NumberFormatException e2) {
				// Restores the last accepted value; this setValueAt fires another event that
				// re-runs the listener on the restored text.
				measurementTableModel.setValueAt(lastMeasurementValue, rowChanged, 1);
				if (tableBalloon != null)
					tableBalloon.closeBalloon();
				// Float.valueOf on an empty string throws with the message "empty String", so
				// clearing a cell restores it silently, with no balloon.
				if (!e2.getMessage().equals("empty String")) {
					tableBalloon = new BalloonTip(measurementTable, new JLabel(PersistenceUtils.getInstance()
							.getMessages().getString("onlynumbers")), minimalLook,
							BalloonTip.Orientation.RIGHT_ABOVE, BalloonTip.AttachLocation.ALIGNED, 40, 20, true);
					tableBalloon.addDefaultMouseListener(false);
				}
			} catch (ParseException e1) {
				// The rejected text is read before it is overwritten, so an empty cell can be told
				// apart from non-numeric text.
				String rejectedText = (String) measurementTableModel.getValueAt(rowChanged, 1);
				measurementTableModel.setValueAt(lastMeasurementValue, rowChanged, 1);
				if (tableBalloon != null)
					tableBalloon.closeBalloon();
				if (rejectedText != null && !rejectedText.isEmpty()) {
					tableBalloon = new BalloonTip(measurementTable, new JLabel(PersistenceUtils.getInstance()
							.getMessages().getString("onlynumbers")), minimalLook,
							BalloonTip.Orientation.RIGHT_ABOVE, BalloonTip.AttachLocation.ALIGNED, 40, 20, true);
					tableBalloon.addDefaultMouseListener(false);
				}
				// Repaint so the restored value shows, then return early without refreshing the
				// other parameter panels.
				measurementTable.repaint();
				return;
			}

			// Update parameter panels for the selected node
			if(!MainFrame.getInstance().isUpdating())
				MainFrame.getInstance().updateParameterPanels();

			// Repaint so the red marks set by validation become visible.
			measurementTable.repaint();
		}

	}
	
	/**
	 * Records the selected row's value once the selection settles, giving the table listener a
	 * value to restore after a rejected edit.
	 */
	private class MeasurementRowListener implements ListSelectionListener {

		// Stores the value of the selected row
		@Override
		public void valueChanged(ListSelectionEvent event) {
			if (updatingTables)
				return;
			if (event.getValueIsAdjusting())
				return;
			
			lastMeasurementValue = (String) measurementTable.getValueAt(measurementTable.getSelectedRow(), 1);
			
		}
	}

	/**
	 * Handles edits of pretreatment values in the same way as the measurement listener, but parses
	 * with Float.valueOf, which needs the whole text to be a float literal. "1.5abc" is therefore
	 * rejected rather than cut short, while "1e3" is accepted and rewritten as "1000".
	 */
	private class PretreatmentTableListener implements TableModelListener {

		public void tableChanged(TableModelEvent e) {
			if (updatingTables)
				return;

			int rowChanged = e.getLastRow();
			String parameter = (String) pretreatmentTableModel.getValueAt(rowChanged, 0);
			if (tableBalloon != null)
				tableBalloon.closeBalloon();
			float value;
			try {
				String strValue = (String) pretreatmentTableModel.getValueAt(rowChanged, 1);
				// A non-numeric or empty text throws NumberFormatException here and goes to the
				// restore branch.
				value = Float.valueOf(strValue);
				if (!strValue.equals(decimalFormat.format(value))) {
					strValue = decimalFormat.format(value);
					value=Float.valueOf(strValue);
					pretreatmentTableModel.setValueAt(strValue, rowChanged, 1);
					return;
				}
				// Remembers the accepted text for restoring after a rejected edit.
				lastPretreatmentValue = strValue;

				if (node != null) {
					// Stores the value on the node; the node may throw BusinessException to refuse
					// it.
					node.setPretreatmentUserParameter(parameter, value);

					// check parameter invalid
					setPretreatmentCheckToCells(node, e);
				} 
			} catch (BusinessException e1) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), PersistenceUtils.getInstance().getMessages().getString("error"), JOptionPane.ERROR_MESSAGE);
				// A refused value is shown in a dialog and the cell goes back to the last accepted
				// text.
				pretreatmentTableModel.setValueAt(lastPretreatmentValue, rowChanged, 1);

			} catch (NumberFormatException e2) {
				pretreatmentTableModel.setValueAt(lastPretreatmentValue, rowChanged, 1);
				if (tableBalloon != null)
					tableBalloon.closeBalloon();
				// An empty cell is restored without a balloon, since Float.valueOf reports it with
				// the message "empty String".
				if (!e2.getMessage().equals("empty String")) {
					tableBalloon = new BalloonTip(pretreatmentTable,new JLabel("Only numbers are accepted"),
							minimalLook, BalloonTip.Orientation.RIGHT_ABOVE, BalloonTip.AttachLocation.ALIGNED, 40, 20, true);
					tableBalloon.addDefaultMouseListener(false);
				}
			} 
			// Repaint so the restored text and any red marks show.
			pretreatmentTable.repaint();
		}

	}

	/**
	 * Keeps lastPretreatmentValue equal to the selected row's value so a rejected edit can go back
	 * to it.
	 */
	private class PretreatmentRowListener implements ListSelectionListener {

		// Stores the value of the selected row
		@Override
		public void valueChanged(ListSelectionEvent event) {
			if (updatingTables)
				return;
			if (event.getValueIsAdjusting())
				return;
			lastPretreatmentValue = (String) pretreatmentTable.getValueAt(pretreatmentTable.getSelectedRow(), 1);

		}
	}
	
	/**
	 * One shared renderer instance paints every cell of the measurement table: it sets alignment
	 * per column, column widths, row stripes and a red value cell for rows flagged invalid.
	 */
	class MeasureRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public MeasureRenderer() {
			
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// DefaultTableCellRenderer returns itself here, so cell and this are the same label,
			// and the red set on cell below overrides the stripe colour.
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (column == 0) {
				setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (column == 1) {
				setHorizontalAlignment(SwingConstants.CENTER);
			} else {
				setHorizontalAlignment(SwingConstants.LEFT);
			}
			// Preferred widths of 65, 75 and 50 pixels for the name, value and units columns are
			// set again on each cell render.
			for (int i = 0; i < 3; i++) {
				TableColumn columna = table.getColumnModel().getColumn(i);
				if (i == 0)
					columna.setPreferredWidth(65);
				if (i == 1)
					columna.setPreferredWidth(75);
				if (i == 2)
					columna.setPreferredWidth(50);

			}
			// Colours are reset first because the single renderer instance is reused for every
			// cell, so a stripe or red from the previous cell would otherwise carry over.
			setBackground(table.getBackground());
			setForeground(table.getForeground());

			if (table.isEnabled()) {
				// Even rows get a light blue stripe and odd rows white, e.g. row 0 blue and row 1
				// white.
				if (row % 2 == 0)
					setBackground(new Color(211, 217, 255));
				else
					setBackground(Color.white);
				if (column == 1) {
					// The row index goes straight into the 15-slot check array, so the table must
					// hold fewer than 16 rows.
					if (!measurementCheck[row])
						cell.setBackground(Color.RED);
				}
			} else {
				// A disabled table is painted all light gray and shows no invalid marks.
				setBackground(Color.LIGHT_GRAY);
			}

			return this;
		}

	}

	/**
	 * Renders pretreatment cells exactly as MeasureRenderer does, but reads invalid flags from
	 * pretreatmentCheck.
	 */
	class PretratRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public PretratRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);			

			if (column == 0) {
				setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (column == 1) {
				setHorizontalAlignment(SwingConstants.CENTER);
			} else {
				setHorizontalAlignment(SwingConstants.LEFT);
			}
			for (int i = 0; i < 3; i++) {
				TableColumn columna = table.getColumnModel().getColumn(i);
				if (i == 0)
					columna.setPreferredWidth(65);
				if (i == 1)
					columna.setPreferredWidth(75);
				if (i == 2)
					columna.setPreferredWidth(50);

			}

			setBackground(table.getBackground());
			setForeground(table.getForeground());
			if (table.isEnabled()) {
				if (row % 2 == 0)
					setBackground(new Color(211, 217, 255));
				else
					setBackground(Color.white);

				if (column == 1) {
					// value is not valid
					if (!pretreatmentCheck[row])
						cell.setBackground(Color.RED);
				}
			} else {
				setBackground(Color.LIGHT_GRAY);
			}

			return this;
		}
	}

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Title
	 */
	private JLabel title;
	/**
	 * Subtitle
	 */
	private JLabel subtitle;
	/**
	 * Options panel
	 */
	private OptionsPanel optionsPanel;
	/**
	 * Current panel
	 */
	private JPanel currentPanel;
	/**
	 * Info panel
	 */
	private JPanel informationPanel;
	/**
	 * Pretreatment panel
	 */
	private JPanel pretreatmentPanel;
	/**
	 * Measurement panel
	 */
	private JPanel measurementPanel;
	/**
	 * Pretreatment table. Contains all the pretreatment parameters
	 */
	private JTable pretreatmentTable;
	/**
	 * Pretreatment table model. It stores all the data related to the table
	 */
	private ParametersTableModel pretreatmentTableModel;

	/**
	 * Measurement table. Contains all the measurement parameters
	 */
	private JTable measurementTable;
	/**
	 * Measurement table model. It stores all the data related to the table
	 */
	private ParametersTableModel measurementTableModel;
	/**
	 * Panel to scroll. Holds all the component panels inside the scroll pane
	 */
	private JPanel panelToScroll;

	/**
	 * Stores the current node
	 */
	private INode node;

	/**
	 * Stores the current curve
	 */
	private ICurve curve;

	/**
	 * True while the code itself fills the tables, so the listeners skip the model events this
	 * causes.
	 */
	private boolean updatingTables;

	/**
	 * Multichannel Parameters panel. Contains all the specific parameters for
	 * each channel
	 */
	private MultichannelParametersPanel multichannelParametersPanel;

	/**
	 * Message to indicate why a value is invalid
	 */
	private BalloonTip tableBalloon;
	/**
	 * Pale red balloon style with a border width of 2, shared by every balloon this panel shows.
	 */
	private MinimalBalloonStyle minimalLook;

	private TableCellRenderer rendererPretreatmento;
	private TableCellRenderer rendererMeasurements;

	// store the last value correct
	private String lastPretreatmentValue;
	/**
	 * Last text accepted in the measurement value column, written back when an edit is rejected.
	 */
	private String lastMeasurementValue;

	// check the value
	private boolean[] measurementCheck = new boolean[15];
	/**
	 * A true entry means the value in that table row is valid. The index is the row number, and
	 * all entries start true.
	 */
	private boolean[] pretreatmentCheck = new boolean[15];

	/**
	 * Gives the canonical text of a value: up to three fractional digits, trailing zeros dropped.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.###");

	/**
	 * Records whether a curve or a node was shown last, so enableOptionsPanel can refresh the
	 * options from the right object.
	 */
	private enum LASTUPDATE {
		CURVE, NODE
	}

	private LASTUPDATE lastUpdate;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Panel identifier
	 * @param title
	 *            Panel title to print on top
	 */
	public ParametersPanel(String id, String title) {
		super(id, title);

		this.title = new JLabel("Untitled");
		this.subtitle = new JLabel("Untitled");
		this.optionsPanel = new OptionsPanel(this);
		this.currentPanel = new CurrentPanel();
		this.informationPanel = new InformationPanel();
		// The renderers must exist before the tables are built, since the create methods install
		// them.
		this.rendererPretreatmento = new PretratRenderer();
		this.rendererMeasurements = new MeasureRenderer();
		// Each create method attaches its listeners after writing the placeholder rows, so those
		// rows fire no listener.
		this.pretreatmentTable = this.createPretreatmentTable();
		this.measurementTable = this.createMeasurementTable();
		this.pretreatmentPanel = new JPanel();
		this.measurementPanel = new JPanel();
		this.node = null;
		this.curve = null;
		this.lastUpdate = null;
		this.updatingTables = false;
		this.multichannelParametersPanel = null;
		this.minimalLook = new MinimalBalloonStyle(new Color(255, 155, 155), 2);
		// Every flag starts true, so no cell is painted red before the first validation.
		this.measurementCheck = new boolean[15];
		this.pretreatmentCheck = new boolean[15];
		for (int i = 0; i < 15; i++) {
			pretreatmentCheck[i] = true;
			measurementCheck[i] = true;

		}
		// Layout runs last, once every component it places exists.
		this.initPanel();
	}

	/**
	 * Initilizes the panel
	 */
	private void initPanel() {
		
		// A single-cell GridLayout lets the scroll pane fill the whole panel.
		this.setLayout(new GridLayout());

		this.panelToScroll = new JPanel();
		this.panelToScroll.setLayout(new GridBagLayout());
		// All parts sit in panelToScroll, so the whole column scrolls together when it outgrows
		// the panel.
		this.add(new JScrollPane(this.panelToScroll));

		PanelUtils.setCenterTitledBorderToPanel(pretreatmentPanel, "Pretreatment");
		pretreatmentPanel.add(pretreatmentTable);

		PanelUtils.setCenterTitledBorderToPanel(measurementPanel, "Measurement");
		measurementPanel.add(measurementTable);

		// Parts are stacked in one column: title, subtitle, options, pretreatment, measurement,
		// current and information at gridy 0 to 6.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Style 1 is Font.BOLD.
		this.title.setFont(new Font("Helvetica", 1, 16));
		this.panelToScroll.add(this.title, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		this.panelToScroll.add(this.subtitle, constraints);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = 2;
		this.panelToScroll.add(this.optionsPanel, constraints);

		constraints = new GridBagConstraints();
		// A 20 pixel top inset separates the tables from the options panel.
		constraints.insets = new Insets(20, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = 3;
		this.panelToScroll.add(this.pretreatmentPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(4, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = 4;
		this.panelToScroll.add(this.measurementPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(20, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = 5;
		this.panelToScroll.add(this.currentPanel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 6;
		this.panelToScroll.add(this.informationPanel, constraints);

	}

	/**
	 * Disables all the parameters tables
	 */
	private void disableTables() {
		this.pretreatmentTable.setEnabled(false);
		// The panel's own background makes the tables look inactive; the renderers also paint
		// disabled cells light gray.
		this.pretreatmentTable.setBackground(getBackground());
		this.measurementTable.setEnabled(false);
		this.measurementTable.setBackground(getBackground());
	}

	/**
	 * Enables all the parameters tables
	 */
	private void enableTables() {
		this.pretreatmentTable.setEnabled(true);
		this.pretreatmentTable.setBackground(Color.WHITE);
		this.measurementTable.setEnabled(true);
		this.measurementTable.setBackground(Color.WHITE);
	}

	/**
	 * Creates the measurement table
	 * 
	 * @return Table created
	 */
	private JTable createMeasurementTable() {
		JTable table;

		// Creates a table with no columns headers
		this.measurementTableModel = new ParametersTableModel(1, 3);
		// The model starts with one empty row; setDefaultTableData below replaces it with three
		// placeholder rows.
		table = new JTable(this.measurementTableModel);
		table.setTableHeader(null);
		// Starts disabled until a node that can be edited is shown.
		table.setEnabled(false);
		table.setBackground(getBackground());
		// Sets the default data for the table
		this.setDefaultTableData(this.measurementTableModel);

		// A single click starts editing a cell

		table.setDefaultRenderer(Object.class, rendererMeasurements);
		((DefaultCellEditor) table.getDefaultEditor(Object.class)).setClickCountToStart(1);
		// Makes the JTable stop editing when focus leaves it, so a typed value reaches the model
		// listener instead of staying in the editor.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// The selection listener keeps lastMeasurementValue current; the model listener validates
		// and stores edits.
		table.getSelectionModel().addListSelectionListener(new MeasurementRowListener());
		measurementTableModel.addTableModelListener(new MeasurementTableListener());

		return table;
	}

	/**
	 * Creates the pretreatment table
	 * 
	 * @return Table created
	 */
	private JTable createPretreatmentTable() {
		JTable table;

		// Creates a table with no columns headers
		this.pretreatmentTableModel = new ParametersTableModel(1, 3);
		// Built the same way as the measurement table but with its own model, renderer and
		// listeners.
		table = new JTable(this.pretreatmentTableModel);
		table.setTableHeader(null);
		table.setEnabled(false);
		table.setBackground(getBackground());
		// Sets the default data for the table
		this.setDefaultTableData(this.pretreatmentTableModel);

		// A single click starts editing a cell
		table.setDefaultRenderer(Object.class, rendererPretreatmento);
		((DefaultCellEditor) table.getDefaultEditor(Object.class)).setClickCountToStart(1);
		// Ends editing when the table loses focus, so typed values reach the model listener.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		/* Add listners to table */
		table.getSelectionModel().addListSelectionListener(new PretreatmentRowListener());
		// Parses, canonicalises and stores each pretreatment edit on the current node.
		pretreatmentTableModel.addTableModelListener(new PretreatmentTableListener());

		return table;
	}

	/**
	 * Sets the default data for a table
	 * 
	 * @param tableModel
	 *            Table model where data must be written in
	 */
	private void setDefaultTableData(ParametersTableModel tableModel) {
		// Three rows of "-" fill the table until real parameters are loaded.
		String defaultData[] = { "-", "-", "-" };

		tableModel.removeAllRows();
		for (int i = 0; i < 3; i++) {
			tableModel.addRow(defaultData);
		}
	}

	/**
	 * Updates current panel
	 * 
	 * @param node
	 *            Node to show parameters
	 */
	private void updateCurrentPanel(INode node) {
		// An MNode never shows the current panel; other nodes show it only if their technic has a
		// "Current" parameter.
		if (node.getTypeNode().equals(TypeNode.MNode)) {
			this.currentPanel.setVisible(false);
		} else if (hasCurrent(node)) {
			this.currentPanel.setVisible(true);
			((CurrentPanel) this.currentPanel).updateCurrentPanel(node);
		} else {
			this.currentPanel.setVisible(false);
		}
	}

	/**
	 * @param node
	 *            Node to check
	 * @return True if the current panel should be printed. False, otherwise
	 */
	private boolean hasCurrent(INode node) {

		try {
			// Presence is probed by the lookup itself: it throws BusinessException when the
			// technic has no "Current" parameter.
			node.getTechnic().getCommonUserParameter("Current");
			return true;

		} catch (BusinessException e) {
			return false;
		}

	}

	/**
	 * Updates all the parameters for one curve
	 * 
	 * @param iCurve
	 *            Curve selected
	 */
	private void updateTables(ICurve iCurve) {
		// Curve parameters are always shown read-only, so the tables stay disabled.
		this.disableTables();
		// Suppresses the listeners while rows are removed and added.
		this.updatingTables = true;
		this.pretreatmentTableModel.removeAllRows();
		for (IParameter parameter : iCurve.getTechnic().getPretreatmentUserParameters()) {
			this.pretreatmentTableModel.addParameter(parameter);

		}

		this.measurementTableModel.removeAllRows();
		for (IParameter parameter : iCurve.getTechnic().getCommonUserParameters()) {

			// "Current" is left out of the table because the current panel shows it.
			if (!parameter.getName().equals(UserParameters.CURRENT.getName()))
				this.measurementTableModel.addParameter(parameter);

		}

		try {
			// The curve's channel parameters follow the common ones; if they cannot be read, only
			// the common rows remain and the error is printed.
			for (IParameter parameter : iCurve.getTechnic().getChannelUserParameters(iCurve.getChannel())) {

				if (!parameter.getName().equals(UserParameters.CURRENT.getName()))
					this.measurementTableModel.addParameter(parameter);

			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		// Listeners react to user edits again from here on.
		this.updatingTables = false;
	}

	/**
	 * Updates all the parameters for one node
	 * 
	 * @param node
	 *            Node selected
	 */
	private void updateTables(INode node) {

		// Put the tables as enable/disable.
		if (node.isEnable() && !node.isUsedInMultiNode()) {
			// Only an enabled node not used in a multinode gets editable tables.
			this.enableTables();

		} else {
			this.disableTables();
		}

		// Fill with all the pretreatment parameters for the technic.
		this.updatingTables = true;
		// For a node only pretreatment and common parameters are loaded, not channel parameters.
		try {
			this.pretreatmentTableModel.removeAllRows();
			for (IParameter parameter : node.getTechnic().getPretreatmentUserParameters()) {
				this.pretreatmentTableModel.addParameter(parameter);

			}

			this.measurementTableModel.removeAllRows();
			for (IParameter parameter : node.getTechnic().getCommonUserParameters()) {

				if (!parameter.getName().equals(UserParameters.CURRENT.getName()))
					this.measurementTableModel.addParameter(parameter);
			}

		} catch (BusinessException e) {
			// A failure is shown in a dialog, and the flag is still cleared below since the
			// exception is not rethrown.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

		}
		this.updatingTables = false;
	}

	/**
	 * @param nodesPanel
	 *            Nodes panel to associate
	 */
	public void setNodesPanel(NodesPanel nodesPanel) {
		// Passed through to the options panel.
		this.optionsPanel.setNodesPanel(nodesPanel);
	}

	/**
	 * @param multichannelParametersPanel
	 *            Multichannel Parameters panel to associate
	 */
	public void setMultichannelPanel(MultichannelParametersPanel multichannelParametersPanel) {
		// Must be set before any updateParameters call, since both overloads call this panel
		// directly.
		this.multichannelParametersPanel = multichannelParametersPanel;
	}

	/**
	 * Updates all the parameters for one node
	 * 
	 * @param node
	 *            Node selected
	 * @throws BusinessException
	 */

	public void updateParameters(INode node) throws BusinessException {
		try {
			// curve is cleared so enableOptionsPanel and the listeners work on this node only.
			this.node = node;
			this.curve = null;
			lastUpdate = LASTUPDATE.NODE;
			this.title.setText(node.getTechnic().getTechniqueID().getTechnic().getLongName());
			this.subtitle.setText(node.getName());
			// Closes any balloon left from the previous selection.
			if (tableBalloon != null)
				tableBalloon.closeBalloon();
			this.optionsPanel.updateOptions(node);
			// Tables are filled before validation because the check methods match invalid
			// parameters against the row names in the models.
			this.updateTables(node);
			this.updateCurrentPanel(node);
			((InformationPanel) this.informationPanel).updateInfoPanel(node);
			this.multichannelParametersPanel.updateParameters(node);
			// Validates pretreatment first; that step also fires an update on measurement row 0,
			// and then the measurement rows are validated.
			setPretreatmentCheckToCells(node, new TableModelEvent(pretreatmentTableModel));
			setMeasurementCheckToCells(node, new TableModelEvent(measurementTableModel));
			
			
		} catch (BusinessException e) {
			// A BusinessException from any step is caught here and shown in a dialog instead of
			// reaching the caller.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Updates all the parameters for one curve
	 * 
	 * @param iCurve
	 *            Curve selected
	 */
	public void updateParameters(ICurve iCurve) {
		// With node null, edits are not written back; the tables are also disabled for curves.
		this.node = null;
		this.curve = iCurve;
		lastUpdate = LASTUPDATE.CURVE;
		this.title.setText(iCurve.getTechnic().getTechniqueID().getTechnic().getLongName());
		this.subtitle.setText(iCurve.getName());
		if (tableBalloon != null)
			tableBalloon.closeBalloon();
		this.optionsPanel.updateOptions(iCurve);
		this.updateTables(iCurve);
		// The current panel is always hidden for curves.
		this.currentPanel.setVisible(false);
		((InformationPanel) this.informationPanel).updateInfoPanel(iCurve);
		// The multichannel panel also shows the curve.
		this.multichannelParametersPanel.updateParameters(iCurve);
	}

	
	/**
	 * Revalidates the measurement rows; any BusinessException is printed and not passed on.
	 */
	public void updateParametersPanel() {
		try {
			updateNscansParameter();
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
	}

	// Marks the invalid measurement parameters and shows why they are not valid.
	public void updateNscansParameter() throws BusinessException {
		// Closes the previous balloon so only marks from this check remain.
		if (tableBalloon != null)
			tableBalloon.closeBalloon();

		// Needs a node to be shown; the technic returns one ErrorParameter per invalid common
		// parameter.
		List<ErrorParameter> invalidParameters = node.getTechnic().checkCommonUserParameters();
		// reset
		resetMeasurementCheck();
		ErrorParameter errorParameter = null;

		// Each row is matched by name against the error list; e.g. if rows 0 and 2 are invalid,
		// measurementCheck[0] and [2] become false and both value cells turn red.
		for (int i = 0; i < measurementTableModel.getRowCount(); i++) {

			String parameterName = (String) measurementTableModel.getValueAt(i, 0);
			errorParameter = null;
			for (ErrorParameter eParameter : invalidParameters)
				if (eParameter.getName().equals(parameterName)) {
					errorParameter = eParameter;
					break;
				}

			// Each new balloon closes the previous one, so only the last invalid row keeps its
			// message.
			if (errorParameter != null) {
				measurementCheck[i] = false;
				if (tableBalloon != null)
					tableBalloon.closeBalloon();
				tableBalloon = new TablecellBalloonTip(measurementTable, new JLabel(errorParameter.getMessage()), i, 1,
						minimalLook, BalloonTip.Orientation.RIGHT_ABOVE, BalloonTip.AttachLocation.ALIGNED, 40, 20,
						false);
				tableBalloon.addDefaultMouseListener(false);
			}
		}
	}

	/**
	 * Before the first updateParameters call lastUpdate is null, and switching on it throws
	 * NullPointerException, so a selection must have been shown first.
	 */
	public void enableOptionsPanel(boolean enable) throws BusinessException {

		if (enable) {
			switch (lastUpdate) {
			case CURVE:
				this.optionsPanel.updateOptions(curve);
				break;
			case NODE:
				this.optionsPanel.updateOptions(node);
				break;
			}
		} else {
			// Disabling greys out every option regardless of what is shown.
			this.optionsPanel.disableAllComponents();
		}
	}
	
	/**
	 * Marks invalid pretreatment rows the same way updateNscansParameter marks measurement rows.
	 */
	private void setPretreatmentCheckToCells(INode node, TableModelEvent e) throws BusinessException {

		List<ErrorParameter> invalidParameters = node.getTechnic().checkPretreatmentUserParameters();
		// reset
		resetPretreatmentCheck();
		ErrorParameter errorParameter = null;

		// Refresh the measurement table, unless the node is a disabled MNode
		if (!node.getTypeNode().equals(TypeNode.MNode) || node.isEnable()) {
			// With updatingTables false, this event reaches MeasurementTableListener, which
			// re-reads row 0's value, writes it back to the node, revalidates the measurement rows
			// and refreshes the parameter panels; a disabled MNode skips this.
			measurementTableModel.fireTableCellUpdated(0, 1);
		}

		// Row names are matched against the error list; the first match sets that row's flag to
		// false.
		for (int i = 0; i < pretreatmentTableModel.getRowCount(); i++) {

			String parameterName = (String) pretreatmentTableModel.getValueAt(i, 0);
			errorParameter = null;
			for (ErrorParameter eParameter : invalidParameters)
				if (eParameter.getName().equals(parameterName)) {
					errorParameter = eParameter;
					break;
				}

			if (errorParameter != null) {
				// The renderer paints this row's value cell red on the next repaint.
				pretreatmentCheck[i] = false;
				if (tableBalloon != null)
					tableBalloon.closeBalloon();
				// Any earlier balloon was closed just before, so only the last invalid row shows
				// its message.
				tableBalloon = new TablecellBalloonTip(pretreatmentTable, new JLabel(errorParameter.getMessage()), i,
						1, minimalLook, BalloonTip.Orientation.RIGHT_ABOVE, BalloonTip.AttachLocation.ALIGNED, 40, 20,
						false);
				tableBalloon.addDefaultMouseListener(false);
			}
		}

	}

	/**
	 * Every flag goes back to true first, so rows fixed since the last check lose their red mark.
	 */
	private void resetPretreatmentCheck() {
		for (int i = 0; i < pretreatmentCheck.length; i++)
			pretreatmentCheck[i] = true;
	}

	/**
	 * Validates the measurement rows against the node's common parameters, the same way
	 * updateNscansParameter does.
	 */
	private void setMeasurementCheckToCells(INode node, TableModelEvent e) throws BusinessException {

		List<ErrorParameter> invalidParameters = node.getTechnic().checkCommonUserParameters();
		// reset
		resetMeasurementCheck();
		ErrorParameter errorParameter = null;

		// A row whose name appears in the error list is flagged invalid; all other rows stay true
		// after the reset.
		for (int i = 0; i < measurementTableModel.getRowCount(); i++) {

			String parameterName = (String) measurementTableModel.getValueAt(i, 0);
			errorParameter = null;
			for (ErrorParameter eParameter : invalidParameters)
				if (eParameter.getName().equals(parameterName)) {
					errorParameter = eParameter;
					break;
				}

			if (errorParameter != null) {
				measurementCheck[i] = false;
				if (tableBalloon != null)
					tableBalloon.closeBalloon();
				// The balloon is attached to the value column of the invalid row.
				tableBalloon = new TablecellBalloonTip(measurementTable, new JLabel(errorParameter.getMessage()), i, 1,
						minimalLook, BalloonTip.Orientation.RIGHT_ABOVE, BalloonTip.AttachLocation.ALIGNED, 40, 20,
						false);
				tableBalloon.addDefaultMouseListener(false);
			}
		}

	}
	
	/**
	 * Clears every invalid mark before a new measurement check.
	 */
	private void resetMeasurementCheck() {
		for (int i = 0; i < measurementCheck.length; i++)
			measurementCheck[i] = true;
	}

}
