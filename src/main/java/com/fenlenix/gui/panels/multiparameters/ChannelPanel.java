/*
 * Shows and edits the user parameters of one measurement channel of a node in a Swing panel: combo
 * boxes for current range, step count, cell off and limits, plus a three-column name/value/units
 * table. updateParameters loads a node and fills the combos, then calls updateTables, which
 * rebuilds the table rows from the channel parameters, filtered by the combo selections.
 * setCheckToCells then asks the technic to validate the channel, marks each invalid row in
 * multiCheck and pins a balloon tip next to it; MultiRenderer paints those rows red. User edits in
 * the combos and the table are written back through node.setChannelUserParameter, and the
 * isUpdating flag makes every listener ignore the events that the panel's own refreshes fire.
 */
package com.fenlenix.gui.panels.multiparameters;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.ErrorParameter;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.java.balloontip.BalloonTip.AttachLocation;
import net.java.balloontip.BalloonTip.Orientation;
import net.java.balloontip.TablecellBalloonTip;
import net.java.balloontip.styles.MinimalBalloonStyle;

/**
 * Class to create a panel to show the parameters of the measurement channel of a node for multi mode
 * 
 */
public class ChannelPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The step combo index i stands for i + 1 steps, so the listener adds 1 and the refresh code
	 * subtracts 1.
	 */
	final String[] steps = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	/**
	 * Index 0 is "No" and 1 is "Yes"; the selected index itself is stored as the parameter value 0
	 * or 1.
	 */
	final String[] cellOff = { "No", "Yes" };
	final String[] limits = { "No", "Yes" };
	
	private DefaultComboBoxModel<String> currentComboBoxModel;
	private DefaultComboBoxModel<String> stepComboBoxModel;
	private DefaultComboBoxModel<String> cellOffComboBoxModel;
	private DefaultComboBoxModel<String> limitsComboBoxModel;
	
	private JComboBox<String> currentComboBox;
	private JComboBox<String> stepComboBox;
	private JComboBox<String> cellOffComboBox;
	private JComboBox<String> limitsComboBox;
	
	private JLabel currentComboBoxLabel;
	private JLabel stepComboBoxLabel;
	private JLabel cellOffComboBoxLabel;
	private JLabel limitsComboBoxLabel;
	
	
	/**
	 * True while the panel changes its own combos or table rows; listeners return early so those
	 * changes are not sent back to the node.
	 */
	private boolean isUpdating;
	
	/**
	 * Stays null until updateParameters is first called, and every listener dereferences it.
	 */
	private INode node;
	/**
	 * Channel index passed to every channel parameter get, set and check.
	 */
	private int channel;
	private ParametersTableModel measurementTableModel;
	private JTable measurementTable;
	private TableCellRenderer multiRenderer;
	
	/**
	 * Validity flag per table row, read by MultiRenderer by row index; false marks a row the
	 * technic rejected.
	 */
	private boolean[] multiCheck= new boolean [55];
	
	/**
	 * Only one balloon is kept at a time; each new balloon closes the previous one first.
	 */
	private TablecellBalloonTip tableBalloon ;
	private MinimalBalloonStyle minimalLook;

	
	/**
	 * Table model whose rows hold the parameter name, its formatted value and its units; only the
	 * value column can be edited.
	 */
	private class ParametersTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		public ParametersTableModel(int rows, int colums) {
			super(rows, colums);
		}

		public boolean isCellEditable(int row, int column) {
			if (column == 1) {
				return true;
			}

			return false;
		}

		public void addParameter(IParameter parameter) {
			String[] data = new String[3];

			// Locale.ROOT gives a '.' separator, so the text parses back with Float.valueOf; at
			// most three decimals are kept, e.g. 2.50001 shows as "2.5".
			DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

			data[0] = parameter.getName();
			data[1] = df.format(parameter.getValue());
			data[2] = parameter.getUnits();

			addRow(data);
		}

		/**
		 * The count is taken before the loop and row 0 is removed each time, because every removal
		 * shifts the remaining rows up.
		 */
		public void removeAllRows() {
			int rows = getRowCount();

			for (int i = 0; i < rows; i++) {
				removeRow(0);
			}
		}
	}

	/**
	 * Sends an edited value cell to the node, revalidates the channel, and puts the old value back
	 * when the new one is rejected.
	 */
	private class MeasurementTableListener implements TableModelListener {

		/**
		 * Value the node held before the edit, written back into the cell by both catch blocks.
		 */
		private String lastValue;

		@Override
		public void tableChanged(TableModelEvent e) {
			// Skips the removeRow and addRow events fired while updateTables rebuilds the table.
			if (isUpdating) {
				return;
			}

			int rowChanged = e.getLastRow();
			String parameter = (String)measurementTableModel.getValueAt(rowChanged, 0);
			
			if( tableBalloon != null) {
				tableBalloon.closeBalloon();
			}
				
			try {
				String strValue = (String)measurementTableModel.getValueAt(rowChanged, 1);
				// Read before parsing so the previous value is available to both catch blocks.
				lastValue = String.valueOf(node.getTechnic().getChannelUserParameter(parameter, channel).getValue());
				// Float.valueOf throws NumberFormatException for text that is not a number, e.g.
				// "abc".
				float value = Float.valueOf(strValue);

				// The value is stored first and then the whole channel is checked, so rows that
				// depend on this value are re-marked too.
				node.setChannelUserParameter(parameter, value, channel);
				setCheckToCells(node, e);
			} 
			catch(BusinessException e1) {
				// The node refused the value: the message is shown and the cell is reset to the
				// stored value.
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				measurementTableModel.setValueAt(lastValue, rowChanged, 1);
			}
			catch(NumberFormatException e2) {
				measurementTableModel.setValueAt(lastValue, rowChanged, 1);
				
				if( tableBalloon != null) {
					tableBalloon.closeBalloon();
				}
				
				// Blank input is only reverted; any other unparsable text also gets a hint balloon
				// on the edited cell.
				if(!e2.getMessage().equals("empty String")) {
					tableBalloon = new TablecellBalloonTip( measurementTable, 
															new JLabel("Only numbers are accepted"),
															e.getLastRow(), 
															e.getColumn(), 
															minimalLook, 
															Orientation.RIGHT_ABOVE, 
															AttachLocation.ALIGNED, 
															40, 20, false);
					tableBalloon.addDefaultMouseListener(false);
				}
			}

			// Lets the main frame refresh the other parameter panels, unless it is already in the
			// middle of such a refresh.
			if (!MainFrame.getInstance().isUpdating()) {
				MainFrame.getInstance().updateParameterPanels();
			}

			// Repaints so the renderer reads the updated multiCheck flags.
			measurementTable.repaint();
		}
	}
	
	/**
	 * Gets the invalid parameters of the channel from the technic and marks every row valid again.
	 * It then clears the flag of each row whose name matches an ErrorParameter and attaches a
	 * balloon with that error's message. Each new balloon closes the one before, so only the last
	 * invalid row keeps a visible balloon. The event argument is not read, and a BusinessException
	 * from the check goes to the caller.
	 */
	private void setCheckToCells(INode node, TableModelEvent e) throws BusinessException {
		if( tableBalloon != null) {
			tableBalloon.closeBalloon();
		}
		
		List<ErrorParameter> invalidParameters = node.getTechnic().checkChannelUserParameters(channel);

		resetMeasurementCheck();

		ErrorParameter errorParameter = null;
		
		for( int i = 0; i < measurementTableModel.getRowCount(); i++ ) {
			String parameterName = (String)measurementTableModel.getValueAt(i, 0);
			
			errorParameter = null;
			
			// The first ErrorParameter whose name matches the row's name wins.
			for( ErrorParameter eParameter : invalidParameters ) {
				if( eParameter.getName().equals(parameterName) ) {
					errorParameter = eParameter;
					break;
				}
			}
			
			if( errorParameter != null ) {
				multiCheck[i] = false;
				
				if( tableBalloon != null) {
					tableBalloon.closeBalloon();
				}
						
				tableBalloon =  new TablecellBalloonTip(measurementTable, 
															new JLabel(errorParameter.getMessage()), 
															i, 
															1, 
															minimalLook, 
															Orientation.RIGHT_ABOVE, 
															AttachLocation.ALIGNED, 
															40, 20, false);
				
				tableBalloon.addDefaultMouseListener(false);
			}
		}
	}
	
	/**
	 * Sets all 55 entries back to valid before invalid rows are marked again.
	 */
	private void resetMeasurementCheck() {
		for( int i = 0; i < multiCheck.length; i++ ) {
			multiCheck[i] = true;
		}
	}
	
	/**
	 * Builds the combos, the table, their listeners and the grid layout; the channel is fixed
	 * here, and node stays null until updateParameters.
	 */
	public ChannelPanel(String title, int channelOfPanel) {
		PanelUtils.setCenterTitledBorderToPanel(this, title);
		
		minimalLook = new MinimalBalloonStyle(new Color(255, 155, 155), 2);
		
		// Must exist before createMeasurementTable, which installs it as the table's default
		// renderer.
		multiRenderer = new MultiRenderer();

		currentComboBoxModel = new DefaultComboBoxModel<String>();
		currentComboBox = new JComboBox<String>(currentComboBoxModel);
		currentComboBox.setPreferredSize(new Dimension(100, 20));
		currentComboBoxLabel = new JLabel("Current range:");
		
		stepComboBoxModel = new DefaultComboBoxModel<String>(steps);
		stepComboBox = new JComboBox<String>(stepComboBoxModel);
		stepComboBox.setPreferredSize(new Dimension(100, 20));
		stepComboBoxLabel = new JLabel("Steps:");
		
		cellOffComboBoxModel = new DefaultComboBoxModel<String>(cellOff);
		cellOffComboBox = new JComboBox<String>(cellOffComboBoxModel);
		cellOffComboBox.setPreferredSize(new Dimension(100, 20));
		cellOffComboBoxLabel = new JLabel("Cell off:");
		
		limitsComboBoxModel = new DefaultComboBoxModel<String>(limits);
		limitsComboBox= new JComboBox<String>(limitsComboBoxModel);
		limitsComboBox.setPreferredSize(new Dimension(100, 20));
		limitsComboBoxLabel = new JLabel("Limits:");

		measurementTable = createMeasurementTable();
		node = null;
		channel = channelOfPanel;

		isUpdating = false;

		// Marks the first ten rows valid before any check has run; setCheckToCells later resets
		// the whole array.
		for( int i = 0; i < 10; i++ ) {
			multiCheck[i] = true;
		}
		
		currentComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isUpdating) {
					return;
				}

				try {
					// The selected index picks the matching entry of node.getCurrentsRange(), and
					// that entry's name is parsed to the stored value, e.g. a name "10" becomes
					// 10.0f. No table refresh follows, because updateTables never shows the
					// current as a row.
					node.setChannelUserParameter("Current", Float
									.valueOf(node.getCurrentsRange().get(
											((JComboBox) e.getSource()).getSelectedIndex()).getName()), 
												channel);
				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		stepComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isUpdating) {
					return;
				}

				try {
					// Index plus one: index 0 stores 1 step and index 8 stores 9 steps.
					node.setChannelUserParameter("Steps",
							((Float
									.valueOf(((JComboBox) e.getSource())
											.getSelectedIndex())) + 1), channel);

				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
				
				// updateTables selects items in these combos, which fires their listeners, so the
				// flag is set around it to stop those events being written back.
				isUpdating = true;
				updateTables(node);
				isUpdating = false;
			}
		});
		
		cellOffComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isUpdating) {
					return;
				}

				try {
					// "No" (index 0) stores 0.0f and "Yes" (index 1) stores 1.0f.
					node.setChannelUserParameter("Cell Off", Float
									.valueOf(((JComboBox) e.getSource()).getSelectedIndex()), channel);
				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
				
				isUpdating = true;
				updateTables(node);
				isUpdating = false;
			}
		});

		limitsComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isUpdating) {
					return;
				}

				try {
					node.setChannelUserParameter("Limits", Float
									.valueOf(((JComboBox) e.getSource()).getSelectedIndex()), channel);
				} catch (BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
				
				isUpdating = true;
				updateTables(node);
				isUpdating = false;
			}
		});
		
		
		// Labels go in column 0 and combos in column 1 on rows 0 to 3; the table sits on row 4.
		setLayout(new GridBagLayout());		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.add(currentComboBoxLabel, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 0;
		this.add(currentComboBox, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		this.add(stepComboBoxLabel, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 1;
		this.add(stepComboBox, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 2;
		this.add(cellOffComboBoxLabel, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 2;
		this.add(cellOffComboBox, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 3;
		this.add(limitsComboBoxLabel, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 3;
		this.add(limitsComboBox, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 4;
		// The table spans both columns, with a 4-pixel gap above it.
		constraints.gridwidth = 2;
		constraints.insets = new Insets(4, 0, 0, 0);
		this.add(measurementTable, constraints);
	}
	
	/**
	 * The model starts with one empty three-column row, which the first updateTables call removes.
	 */
	private JTable createMeasurementTable() {
		measurementTableModel = new ParametersTableModel(1, 3);

		JTable table = new JTable(measurementTableModel);
		table.setTableHeader(null);
		table.setDefaultRenderer(Object.class, multiRenderer);
		// Editing stops when the table loses focus, so typed text reaches the model and its
		// listener instead of staying in the editor.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		((DefaultCellEditor) table.getDefaultEditor(Object.class)).setClickCountToStart(1);
		measurementTableModel.addTableModelListener(new MeasurementTableListener());

		return table;
	}
	
	/**
	 * Loads a node into the panel and refreshes every control, keeping isUpdating set for the
	 * whole refresh so the combo selections and row rebuilds are not written back.
	 */
	public void updateParameters(INode node) {
		isUpdating = true;
		
		this.node = node;
		
		// Currents //////////////////////////////////////
		try {
			// The current combo is shown only when the technic has a "Current" parameter. Its
			// items are the range descriptions, and it selects the getPriorityToShow value of the
			// range whose parsed name exactly equals the stored current, or 0 if none matches.
			if( hasCurrent(node) ) {
				enableCurrent();
				currentComboBoxModel.removeAllElements();
				int position = 0;
				float value = node.getTechnic().getChannelUserParameter("Current", channel).getValue();
				for (IParameter parameter: node.getCurrentsRange()) {
					currentComboBoxModel.addElement(parameter.getDescription());
					if (Float.valueOf(parameter.getName()) == value) {
						position = parameter.getPriorityToShow();
					}
				}
				currentComboBox.setSelectedIndex(position);
			}
			else {
				disableCurrent();
			}
		}
		catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception e) {
			e.printStackTrace();
			Register.getLogger().debug(e.getMessage());
		}
		
		// Steps, cell off and limits
		try {
			// Steps, cell off and limits appear only for the MAD and MPD techniques, and their
			// selections come from the node's internal parameters with the same index mapping as
			// the listeners.
			if( (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MAD) 
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.MPD) ) {
				enableStep();
				enableCellOff();
				enableLimits();
				for (IParameter parameter: node.getInternalParametersCopy()) {
					if (parameter.getName().equals(UserParameters.NSTEPS.getName()) ) {
						stepComboBox.setSelectedIndex(((int)parameter.getValue() - 1));
					}
					
					if (parameter.getName().equals(UserParameters.ACTIVECELLOFF.getName()) ) {
						cellOffComboBox.setSelectedIndex(((int)parameter.getValue()));
					}
					
					if (parameter.getName().equals(UserParameters.ACTIVELIMITS.getName()) ) {
						limitsComboBox.setSelectedIndex(((int)parameter.getValue()));
					}
				}
			}
			else {
				disableStep();
				disableCellOff();
				disableLimits();
			}
		}
		catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		// updateTables selects these combos again from the channel user parameters, so those
		// values win over the ones set above.
		updateTables(node);
		
		isUpdating = false;
	}
	
	/**
	 * Makes two passes over the channel parameters: the first syncs the combos, and the second
	 * adds table rows using those combo selections.
	 */
	private void updateTables(INode node) {
		try {
			measurementTableModel.removeAllRows();
			
			for( IParameter parameter : node.getTechnic().getChannelUserParameters(channel)) {
					
				if( parameter.getName().equals(UserParameters.NSTEPS.getName())) {
					stepComboBox.setSelectedIndex((int)parameter.getValue() - 1);
				}
				
				if( parameter.getName().equals(UserParameters.ACTIVECELLOFF.getName())) {
					cellOffComboBox.setSelectedIndex((int)parameter.getValue());
				}
				
				if( parameter.getName().equals(UserParameters.ACTIVELIMITS.getName())) {
					limitsComboBox.setSelectedIndex((int)parameter.getValue());
				}
			}
			
			for( IParameter parameter : node.getTechnic().getChannelUserParameters(channel)) {
					
					// Parameters already controlled by the combos never become table rows.
					if( !parameter.getName().equals(UserParameters.CURRENT.getName()) && !parameter.getName().equals(UserParameters.NSTEPS.getName()) &&
						!parameter.getName().equals(UserParameters.ACTIVECELLOFF.getName()) && !parameter.getName().equals(UserParameters.ACTIVELIMITS.getName()) ) {
						
						int steps = stepComboBox.getSelectedIndex();
						steps++;
						
						// Names containing "Lim" are hidden while Limits is "No", and names
						// containing "Cell" are hidden while Cell off is "No".
						if(	(limitsComboBox.getSelectedIndex() == 0 && parameter.getName().contains("Lim") ) ||  
							(cellOffComboBox.getSelectedIndex() == 0 && parameter.getName().contains("Cell"))) {
							continue;
						}
						
						// step number of the parameter, taken from the end of its name
						char c;
						
						// For "Lim" names the digit is read three characters from the end,
						// otherwise from the last character; only a single digit is read.
						if(	parameter.getName().contains("Lim") ) {  
							c = parameter.getName().charAt(parameter.getName().length() - 3);
						}
						else {
							c = parameter.getName().charAt(parameter.getName().length() - 1); 
						}
						
						if(Character.isDigit(c)) {
							// A row is kept only if its step digit is within the selected count,
							// e.g. digit 4 with 3 steps is hidden, unless its name contains
							// "Evtx".
							if (Integer.parseInt(c+"") <= steps) {
								measurementTableModel.addParameter(parameter);
							}
							else {
								if(parameter.getName().contains("Evtx")) {
									measurementTableModel.addParameter(parameter);
								}
							}
						}
						else {
							// Names with no digit at that position are always shown.
							measurementTableModel.addParameter(parameter);
						}
					}
			}
			
			// Checks the rebuilt rows so that invalid ones are flagged and get a balloon.
			setCheckToCells(node, new TableModelEvent(measurementTableModel));
			
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * True when looking up "Current" on channel 0 throws no BusinessException.
	 */
	private boolean hasCurrent(INode node) {
		try {
			node.getTechnic().getChannelUserParameter("Current", 0);
		}
		catch(BusinessException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The controls are hidden rather than disabled; GridBagLayout skips invisible components, so
	 * their row collapses.
	 */
	private void disableCurrent() {
		currentComboBox.setVisible(false);
		currentComboBoxLabel.setVisible(false);
	}
	
	private void enableCurrent() {
		currentComboBox.setVisible(true);
		currentComboBoxLabel.setVisible(true);
	}
	
	private void disableStep() {
		stepComboBox.setVisible(false);
		stepComboBoxLabel.setVisible(false);
	}
	
	private void enableStep() {
		stepComboBox.setVisible(true);
		stepComboBoxLabel.setVisible(true);
	}
	
	private void disableCellOff() {
		cellOffComboBox.setVisible(false);
		cellOffComboBoxLabel.setVisible(false);
	}
	
	private void enableCellOff() {
		cellOffComboBox.setVisible(true);
		cellOffComboBoxLabel.setVisible(true);
	}
	
	private void disableLimits() {
		limitsComboBox.setVisible(false);
		limitsComboBoxLabel.setVisible(false);
	}
	
	private void enableLimits() {
		limitsComboBox.setVisible(true);
		limitsComboBoxLabel.setVisible(true);
	}
	
	/**
	 * One renderer instance draws every cell and returns itself, so each call must reset all the
	 * state it sets.
	 */
	class MultiRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
        public Component getTableCellRendererComponent (JTable table, 
                Object value, 
                boolean isSelected, 
                boolean hasFocus, 
                int row, int column) {
        	
        	// The superclass sets the text and selection colours; the component it returns is this
        	// same renderer.
        	Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        	
        	if( column == 0 ) {
        		this.setHorizontalAlignment( SwingConstants.RIGHT );  
        	}
        	else if( column == 1 ) {
        		this.setHorizontalAlignment( SwingConstants.CENTER );  
        	}
        	else {
        		this.setHorizontalAlignment( SwingConstants.LEFT );  
        	}
        	
        	// Sets the column widths to 65, 75 and 50 on every cell render.
        	for( int i = 0; i < 3; i++ ) {
    			TableColumn columna = table.getColumnModel().getColumn(i);
    			
    			if( i == 0 ) {
    				columna.setPreferredWidth(65);
    			}
    			
    			if( i == 1 ) {
    				columna.setPreferredWidth(75);
    			}
    			
    			if( i == 2 ) {
    				columna.setPreferredWidth(50);
    			}
    		}
        	
    		// Resets the colours first, because this shared instance would otherwise carry one
    		// cell's red into the next.
    		this.setBackground(table.getBackground());
    		this.setForeground(table.getForeground());
        	
        	if( table.isEnabled() ) {
        		// Enabled rows are striped, light blue on even rows and white on odd ones; a value
        		// cell whose multiCheck flag is false is then painted red over the stripe.
        		if( row % 2 == 0 ) {
            		this.setBackground(new Color(211,217,255));
            	}
            	else {
            		this.setBackground(Color.white ); 
            	}
        		
        		if( column == 1 ) {
        			if( multiCheck[row] != true ) {
        				cell.setBackground(Color.RED) ;
        			}
        		}
        	}
        	else {
        		// A disabled table is drawn all light grey, with no red marking.
        		this.setBackground(Color.LIGHT_GRAY);
        	}
        	
        	return this;
        }
	}
	
	/**
	 * Revalidates the current node's channel and re-marks the rows; node must already be set by
	 * updateParameters, and a BusinessException is only printed.
	 */
	public void updateParametersPanel() {
		try {
			setCheckToCells(node, new TableModelEvent(measurementTableModel));
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

}
