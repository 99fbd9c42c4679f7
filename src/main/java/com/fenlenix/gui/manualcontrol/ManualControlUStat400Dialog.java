package com.fenlenix.gui.manualcontrol;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.mcs.RangeValues;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.notify.AnalogicNodeRead;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Manual control of a uStat400, the single-node counterpart of ManualControlMultiStatDialog: the
 * cell, the mode, the current range and the output potential are set by hand, and the analog
 * input is read. It sends the commands the manual control scripts send to this family, which
 * carry no node suffix. The uStat300 and uStatECL dialogs are this one with their own ranges.
 */
public class ManualControlUStat400Dialog implements IObserver {

	/**
	 * Potential limit in mV, the one the manual control script commands give this family.
	 */
	private static final int POT_MAX = 4095;

	/**
	 * Current range preselected and sent when the dialog opens: 1 uA, as in the MultiStat dialog.
	 */
	private static final RangeValues DEFAULT_RANGE = RangeValues.v10m6;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	private IConnectionServices connectionServices;

	private JDialog manualDialog;

	/**
	 * The current ranges of the family, in the order of the range combo.
	 */
	private List<RangeValues> ranges;

	private int potentialLimit;

	/**
	 * The slider holds millivolts and the field shows volts through this format.
	 */
	private DecimalFormat f = new DecimalFormat("#.###");

	private JSlider potentialSlider;
	private JTextField potentialField;
	private JLabel readLabel;

	/**
	 * Opens the dialog with the uStat400 ranges (10 mA to 1 nA, +/-4095 mV). The dialog is modal,
	 * so the constructor returns only after the user has closed it.
	 * 
	 * @throws BusinessException
	 *             the dialog cannot listen to the device.
	 */
	public ManualControlUStat400Dialog() throws BusinessException {
		this(Arrays.asList(RangeValues.v10m2, RangeValues.v10m3, RangeValues.v10m4, RangeValues.v10m5,
				RangeValues.v10m6, RangeValues.v10m7, RangeValues.v10m8, RangeValues.v10m9), POT_MAX);
	}

	/**
	 * Opens the dialog for a family of this protocol.
	 * 
	 * @param ranges
	 *            the current ranges the family offers.
	 * @param potentialLimit
	 *            the largest output potential in mV, either sign.
	 * @throws BusinessException
	 *             the dialog cannot listen to the device.
	 */
	protected ManualControlUStat400Dialog(List<RangeValues> ranges, int potentialLimit) throws BusinessException {
		this.ranges = ranges;
		this.potentialLimit = potentialLimit;
		this.connectionServices = new ServicesFactoryImpl().getConnectionServices();
		// Registered before the dialog is shown, so replies to the reads reach update.
		new ServicesFactoryImpl().getDeviceServices().addObserver(this);
		initComponents();
	}

	/**
	 * Builds the dialog, puts the device in manual mode with the cell off, and shows the dialog.
	 */
	private void initComponents() {
		manualDialog = new JDialog(MainFrame.getInstance(), true);
		manualDialog.setTitle(messages.getString("manualcontrol.title"));
		manualDialog.setResizable(false);
		manualDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		manualDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		// Outputs cleared, manual mode, then the defaults the controls show: potentiostat, the
		// default range, 0 mV and the cell off.
		send("$IO;", "$M;", "$s0002;", "$l0000;", "$r000" + DEFAULT_RANGE.getValue() + ";", "$p0000;", "$c0000;");

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);

		// Settings
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		settingsPanel.setBorder(new TitledBorder(messages.getString("manualcontrol.settings")));
		final JCheckBox cellBox = new JCheckBox(messages.getString("manualcontrol.cellon"));
		cellBox.addActionListener(e -> send("$c000" + (cellBox.isSelected() ? 1 : 0) + ";"));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		settingsPanel.add(cellBox, c);

		// The mode index is the state code: 0 potentiostat, 1 galvanostat.
		final JComboBox<String> modeCombo = new JComboBox<String>(new String[] {
				messages.getString("manualcontrol.potentiostat"), messages.getString("manualcontrol.galvanostat") });
		modeCombo.addActionListener(e -> send("$l000" + modeCombo.getSelectedIndex() + ";"));
		c.gridy++;
		c.gridwidth = 1;
		settingsPanel.add(new JLabel(messages.getString("manualcontrol.mode")), c);
		c.gridx = 1;
		settingsPanel.add(modeCombo, c);

		// The range value n stands for 10^-n A and is sent as is.
		final JComboBox<String> rangeCombo = new JComboBox<String>(RangeValues.getLongNamesArray(ranges));
		rangeCombo.setSelectedIndex(ranges.indexOf(DEFAULT_RANGE));
		rangeCombo.addActionListener(e -> send("$r000" + ranges.get(rangeCombo.getSelectedIndex()).getValue() + ";"));
		c.gridx = 0;
		c.gridy++;
		settingsPanel.add(new JLabel(messages.getString("manualcontrol.currentrange")), c);
		c.gridx = 1;
		settingsPanel.add(rangeCombo, c);

		// Output potential: a field in volts and a slider in millivolts.
		JPanel potentialPanel = new JPanel(new GridBagLayout());
		potentialPanel.setBorder(new TitledBorder(messages.getString("manualcontrol.outputpotential")));
		potentialField = new JTextField(f.format(0), 6);
		potentialField.addActionListener(e -> potentialTyped());
		c.gridx = 0;
		c.gridy = 0;
		potentialPanel.add(potentialField, c);
		c.gridx = 1;
		potentialPanel.add(new JLabel("(V)"), c);
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(-potentialLimit, new JLabel(f.format(-potentialLimit / 1000.0)));
		labelTable.put(0, new JLabel(f.format(0)));
		labelTable.put(potentialLimit, new JLabel(f.format(potentialLimit / 1000.0)));
		potentialSlider = new JSlider(JSlider.HORIZONTAL, -potentialLimit, potentialLimit, 0);
		potentialSlider.setLabelTable(labelTable);
		potentialSlider.setPaintLabels(true);
		potentialSlider.addChangeListener(e -> potentialChanged());
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		potentialPanel.add(potentialSlider, c);

		// Analog input: the reply arrives through update.
		JPanel analogInputPanel = new JPanel(new GridBagLayout());
		analogInputPanel.setBorder(new TitledBorder(messages.getString("manualcontrol.analoginput")));
		JButton readButton = new JButton(messages.getString("manualcontrol.read"));
		readButton.addActionListener(e -> send("$g0000;"));
		readLabel = new JLabel("0.000 (V)");
		c.gridy = 0;
		c.gridwidth = 1;
		analogInputPanel.add(readButton, c);
		c.gridx = 1;
		analogInputPanel.add(readLabel, c);

		JPanel pane = new JPanel(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 2;
		pane.add(settingsPanel, c);
		c.gridx = 1;
		c.gridheight = 1;
		pane.add(potentialPanel, c);
		c.gridy = 1;
		pane.add(analogInputPanel, c);

		manualDialog.add(pane);
		manualDialog.pack();
		manualDialog.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until the dialog is closed.
		manualDialog.setVisible(true);
	}

	/**
	 * Sends the slider value once it has settled, and shows it in volts in the field. A value of
	 * -1 mV goes out as "$pFFFF;".
	 */
	private void potentialChanged() {
		if (!potentialSlider.getValueIsAdjusting()) {
			int millivolts = potentialSlider.getValue();
			potentialField.setText(f.format(millivolts / 1000.0));
			send("$p" + String.format("%04X", (short) millivolts) + ";");
		}
	}

	/**
	 * Moves the slider to the volts typed in the field, clamped to the potential limit. The slider
	 * then sends the value. Text that is not a number is replaced by the slider value.
	 */
	private void potentialTyped() {
		try {
			int millivolts = (int) (f.parse(potentialField.getText()).doubleValue() * 1000);
			potentialSlider.setValue(Math.max(-potentialLimit, Math.min(potentialLimit, millivolts)));
		}
		catch (ParseException e) {
			Register.getLogger().info(e.getMessage());
		}
		potentialField.setText(f.format(potentialSlider.getValue() / 1000.0));
	}

	/**
	 * Switches the cell off and gives the device back to automatic mode when the user closes the
	 * dialog, and stops listening to the device.
	 */
	private void close() {
		send("$c0000;", "$A;");
		try {
			new ServicesFactoryImpl().getDeviceServices().removeObserver(this);
		}
		catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
		}
	}

	/**
	 * Writes each command on its own. The first failure stops the rest and is shown once.
	 */
	private void send(String... commands) {
		try {
			for (String command : commands) {
				connectionServices.writeBytes(command.getBytes());
			}
		}
		catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					messages.getString("manualcontrol.communicationerror"), messages.getString("error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows an analog input reading, which arrives in millivolts, in volts.
	 */
	@Override
	public void update(Object source, Object args) throws BusinessException {
		if (args instanceof AnalogicNodeRead) {
			final float volts = Integer.parseInt(((AnalogicNodeRead) args).getValue()) / 1000f;
			SwingUtilities.invokeLater(() -> readLabel.setText(String.valueOf(volts) + " (V)"));
		}
	}
}
