/*
 * Lets the user type manual lower and upper bounds for the chart's horizontal and vertical axes
 * and applies them to the GraphicChartPanel given at construction. The constructor builds the
 * content and shows the dialog straight away. createAxisPanel seeds four formatted fields from the
 * panel's current domain and range bounds and gives each its own RangesValuesChangeListener. That
 * listener rejects any committed minimum that is not strictly below its maximum, or maximum not
 * strictly above its minimum, and restores the previous value. The accept button pushes all four
 * fields to the panel, while cancel only closes the dialog.
 */
package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Show the minimums y maximums value of axis in the component GraphicChart.
 */
public class SetManualScaleJDialog extends javax.swing.JDialog {

	/**
	 * Reference to the GraphicChart
	 */
	private GraphicChartPanel graphicChartPanel;

	private static final long serialVersionUID = 1L;
	private javax.swing.JFormattedTextField xMaxJTextField;
	private javax.swing.JFormattedTextField xMinJTextField;
	private javax.swing.JFormattedTextField yMinJTextField;
	private javax.swing.JFormattedTextField yMaxJTextField;
	private javax.swing.JFormattedTextField y2MinJTextField;
	private javax.swing.JFormattedTextField y2MaxJTextField;

	/**
	 * Loaded once when the dialog is built; every label, title, button and error text below is a
	 * key looked up here, and ResourceBundle.getString throws MissingResourceException for an
	 * absent key.
	 */
	private java.util.ResourceBundle messages = PersistenceUtils.getInstance()
			.getMessages();

	/**
	 * Listeners to the format texts of the ranges.
	 * 
	 */
	private class RangesValuesChangeListener implements
			java.beans.PropertyChangeListener {
		/**
		 * Runs when a field commits a new "value", after its text has been parsed. It finds the
		 * source field by comparing it with each field in turn, reads the opposite bound of the
		 * same axis, and on an empty or inverted pair shows an error and reverts the field.
		 */
		@Override
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			Double xMin;
			Double xMax;
			Double yMin;
			Double yMax;
			Double y2min;
			Double y2max;
			Double doubleNewValue;

			// Get the modifyed value
			final javax.swing.JFormattedTextField eventTextField = (javax.swing.JFormattedTextField) evt
					.getSource();
			Object newValue = evt.getNewValue();

			// NumberFormat parsing returns a Long for whole input such as "5" and a Double for
			// "5.5", so both types must be handled; the values seeded by createAxisPanel are
			// Doubles.
			if (newValue instanceof Long) {
				doubleNewValue = ((Long) newValue).doubleValue();
			} else {// Double value type
				doubleNewValue = (Double) newValue;
			}

			// Depends what is the modifyed value we do one thing or another.
			if (eventTextField.equals(xMinJTextField)) {
				// Validate the value
				xMin = doubleNewValue;
				// The partner field may also hold either type, since it may have been typed by the
				// user after seeding.
				xMax = xMaxJTextField.getValue() instanceof Long ? ((Long) xMaxJTextField
						.getValue()).doubleValue() : ((Double) xMaxJTextField
						.getValue()).doubleValue();
				// Equal bounds are refused too: with Xmax at 10, entering 10 in Xmin gives 10 >=
				// 10, so the error is shown and Xmin goes back to its earlier value.
				if (xMin >= xMax) {
					javax.swing.JOptionPane.showMessageDialog(
							MainFrame.getInstance(),
							messages.getString("setmanualscale.error1"),
							messages.getString("error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					// Restoring the old value fires this listener again with that old value as the
					// new one; it passes the check when the earlier pair was ordered, so no second
					// error appears.
					eventTextField.setValue(evt.getOldValue());
				}
			} else if (eventTextField.equals(xMaxJTextField)) {
				// Validate the value
				xMax = doubleNewValue;
				xMin = xMinJTextField.getValue() instanceof Long ? ((Long) xMinJTextField
						.getValue()).doubleValue() : ((Double) xMinJTextField
						.getValue()).doubleValue();
				if (xMax <= xMin) {
					javax.swing.JOptionPane.showMessageDialog(
							MainFrame.getInstance(),
							messages.getString("setmanualscale.error2"),
							messages.getString("error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					eventTextField.setValue(evt.getOldValue());
				}
			} else if (eventTextField.equals(yMinJTextField)) {
				// Validate the value
				yMin = doubleNewValue;
				yMax = yMaxJTextField.getValue() instanceof Long ? ((Long) yMaxJTextField
						.getValue()).doubleValue()
						: ((Double) yMaxJTextField.getValue()).doubleValue();
				if (yMin >= yMax) {
					javax.swing.JOptionPane.showMessageDialog(
							MainFrame.getInstance(),
							messages.getString("setmanualscale.error3"),
							messages.getString("error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					eventTextField.setValue(evt.getOldValue());
				}
			} else if (eventTextField.equals(yMaxJTextField)) {
				// Validate the value
				yMax = doubleNewValue;
				yMin = yMinJTextField.getValue() instanceof Long ? ((Long) yMinJTextField
						.getValue()).doubleValue() : ((Double) yMinJTextField
						.getValue()).doubleValue();
				if (yMax <= yMin) {
					javax.swing.JOptionPane.showMessageDialog(
							MainFrame.getInstance(),
							messages.getString("setmanualscale.error4"),
							messages.getString("error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					eventTextField.setValue(evt.getOldValue());
				}
			} else if (eventTextField.equals(y2MinJTextField)) {
				// Validate the value
				y2min = doubleNewValue;
				y2max = y2MaxJTextField.getValue() instanceof Long ? ((Long) y2MaxJTextField
						.getValue()).doubleValue()
						: ((Double) y2MaxJTextField.getValue()).doubleValue();
				if (y2min >= y2max) {
					javax.swing.JOptionPane.showMessageDialog(
							MainFrame.getInstance(),
							messages.getString("setmanualscale.error5"),
							messages.getString("error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					eventTextField.setValue(evt.getOldValue());
				}
			} else if (eventTextField.equals(y2MaxJTextField)) {
				// Validate the value
				y2max = doubleNewValue;
				y2min = y2MinJTextField.getValue() instanceof Long ? ((Long) y2MinJTextField
						.getValue()).doubleValue()
						: ((Double) y2MinJTextField.getValue()).doubleValue();
				if (y2max <= y2min) {
					javax.swing.JOptionPane.showMessageDialog(
							MainFrame.getInstance(),
							messages.getString("setmanualscale.error6"),
							messages.getString("error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					eventTextField.setValue(evt.getOldValue());
				}
			}
		}
	}

	/**
	 * Building, packing, centring and showing all happen here, so a caller only has to construct
	 * the dialog; the panel's domain and range must already exist because createAxisPanel reads
	 * them.
	 */
	public SetManualScaleJDialog(GraphicChartPanel graphicChartPanel) {
		super(MainFrame.getInstance());
		this.graphicChartPanel = graphicChartPanel;

		initComponents();
		setTitle(messages.getString("setmanualscale.manualscale"));
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Initialize the components of the dialog window
	 */
	private void initComponents() {
		// Heading goes north, the bound fields in the centre and the accept and cancel buttons
		// south.
		getContentPane().setLayout(new BorderLayout());

		// Heading label of the dialog
		getContentPane().add(
				new JLabel(messages.getString("setmanualscale.manualscale")
						+ ":"), BorderLayout.NORTH);

		// Create the axis panel
		getContentPane().add(createAxisPanel(), BorderLayout.CENTER);

		// Create the botons to aceept or cancel the changes.
		getContentPane().add(createButtonsPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Create the panel with the axis.
	 * 
	 * @return JPanel
	 */
	private JPanel createAxisPanel() {
		JPanel axisPanel = new JPanel();
		axisPanel.setLayout(new GridBagLayout());

		// Set the value to the text fields
		double xMin = this.graphicChartPanel.getDomainRange()
				.getLowerBound();
		// Fields start at the chart's current bounds, so accepting without edits reapplies the
		// same ranges.
		double xMax = this.graphicChartPanel.getDomainRange().getUpperBound();

		double yMin = this.graphicChartPanel.getRangeRange().getLowerBound();
		double yMax = this.graphicChartPanel.getRangeRange().getUpperBound();

		JLabel label = null;
		// One constraints object is reused for every cell: gridwidth, gridheight and the padding
		// set for Xmin carry over to all later cells, while gridx, gridy and weightx are reset per
		// cell, weight 0 for labels and 0.5 for fields so spare width goes to the field column.
		GridBagConstraints c = new GridBagConstraints();

		// --------------- Xmin -------------------------------------------//
		label = new JLabel("Xmin");
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.ipadx = 10;
		c.ipady = 5;
		axisPanel.add(label, c);

		// All four fields share this one format, so changing it changes every field. The format
		// uses the default locale's separators and shows every decimal of a bound, so a bound of
		// 0.12345 is displayed as 0.12345.
		java.text.NumberFormat numberFormat = java.text.NumberFormat
				.getInstance();
		numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);

		xMinJTextField = new javax.swing.JFormattedTextField(numberFormat);
		xMinJTextField.setValue(xMin);
		// Registered for the "value" property only, so validation happens when the field commits,
		// not on each keystroke.
		xMinJTextField
				.addPropertyChangeListener("value", new RangesValuesChangeListener());
		xMinJTextField.setPreferredSize(new Dimension(60, 20));
		c.gridx = 1;
		c.weightx = 0.5;
		axisPanel.add(xMinJTextField, c);

		// --------------- Xmax -------------------------------------------//
		label = new JLabel("Xmax");
		c.gridx = 0;
		// Each axis bound gets its own row; gridy 1 to 3 place Xmax, Ymin and Ymax under Xmin,
		// label in column 0 and field in column 1.
		c.gridy = 1;
		c.weightx = 0;
		axisPanel.add(label, c);

		xMaxJTextField = new javax.swing.JFormattedTextField(numberFormat);
		xMaxJTextField.setValue(xMax);
		xMaxJTextField
				.addPropertyChangeListener("value", new RangesValuesChangeListener());
		xMaxJTextField.setPreferredSize(new Dimension(60, 20));
		c.gridx = 1;
		c.weightx = 0.5;
		axisPanel.add(xMaxJTextField, c);

		// --------------- Ymin -------------------------------------------//
		label = new JLabel("Ymin");
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0;
		axisPanel.add(label, c);

		yMinJTextField = new javax.swing.JFormattedTextField(numberFormat);
		yMinJTextField.setValue(yMin);
		yMinJTextField
				.addPropertyChangeListener("value", new RangesValuesChangeListener());
		yMinJTextField.setPreferredSize(new Dimension(60, 20));
		c.gridx = 1;
		c.weightx = 0.5;
		axisPanel.add(yMinJTextField, c);

		// --------------- Ymax -------------------------------------------//
		label = new JLabel("Ymax");
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0;
		axisPanel.add(label, c);

		yMaxJTextField = new javax.swing.JFormattedTextField(numberFormat);
		yMaxJTextField.setValue(yMax);
		yMaxJTextField
				.addPropertyChangeListener("value", new RangesValuesChangeListener());
		yMaxJTextField.setPreferredSize(new Dimension(60, 20));
		c.gridx = 1;
		c.weightx = 0.5;
		axisPanel.add(yMaxJTextField, c);

		return axisPanel;
	}

	/**
	 * Create the panel with the buttons: Aceept and Cancel
	 * 
	 * @return JPanel
	 */
	private Component createButtonsPanel () {
		final JPanel buttonsPanel = new JPanel();
		final JButton aceptButton = new JButton(messages.getString("setmanualscale.accept"));
		final JButton cancelButton = new JButton(messages.getString("setmanualscale.cancel"));

		//Action of cancel button
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Closes the dialog without touching the chart, so values that passed validation
				// but were not accepted are dropped.
				SetManualScaleJDialog.this.dispose();	
			}
		});
		
		//Action of aceept button
		aceptButton.addActionListener(new java.awt.event.ActionListener() {
			// Reads the last committed value of each field with the same Long or Double conversion
			// as the listener, then hands both pairs to the panel.
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				//1. Get the values from the texts
				//--------------------------------------------
				double xMin = xMinJTextField.getValue() instanceof Long ? ((Long) xMinJTextField
						.getValue()).doubleValue()
						: ((Double) xMinJTextField.getValue()).doubleValue();
				double xMax = xMaxJTextField.getValue() instanceof Long ? ((Long) xMaxJTextField
						.getValue()).doubleValue()
						: ((Double) xMaxJTextField.getValue()).doubleValue();
				double yMin = yMinJTextField.getValue() instanceof Long ? ((Long) yMinJTextField
				.getValue()).doubleValue()
				: ((Double) yMinJTextField.getValue()).doubleValue();
				double yMax = yMaxJTextField.getValue() instanceof Long ? ((Long) yMaxJTextField
				.getValue()).doubleValue()
				: ((Double) yMaxJTextField.getValue()).doubleValue();
				
				//2. Set to the grahpicChart the new values
				//----------------------------------------
				try {
					// The domain is set before the range, so if setRangeRange throws, the new
					// horizontal bounds are already applied while the dialog stays open.
					graphicChartPanel.setDomainRange(xMin, xMax);
					graphicChartPanel.setRangeRange(yMin, yMax);
					
					SetManualScaleJDialog.this.dispose();
					
				} catch (IllegalArgumentException e) {
					// A rejected range is only logged at info level; the user sees no message and
					// the dialog remains open for correction.
					Register.getLogger().info(e.getMessage());
				}
			}
		});
		
		// JPanel's default flow layout places accept to the left of cancel in the order added.
		buttonsPanel.add(aceptButton);
		buttonsPanel.add(cancelButton);
		
		return buttonsPanel;
	}

}
