/*
 * A modal Swing dialog for editing a manual control script held in a
 * ManualControlScriptManagement. The left list offers the commands allowed for the connected
 * device type, the middle list mirrors the managed procedure, and the right list shows the
 * properties of the selected step. Each edit button changes the management object first and then
 * makes the same change to the middle list model, so the two must stay index-aligned. Technique
 * parameters (range, acquisition time, analog reading, node) are checked and written back on
 * Validate, Save as, Exit and Reset. Because the dialog is modal, the constructor does not return
 * until the dialog is disposed.
 */
package com.fenlenix.gui.mcs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.mcs.commands.AbortCommandException;
import com.fenlenix.gui.mcs.commands.AbstractManualControlScriptCommand;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ManualControlScriptEditor extends JDialog {
	private static final long serialVersionUID = 1L;

	// lists
	private DefaultListModel<Object> commandsModelList;
	/**
	 * Holds the steps in the same order as the management's commands; a selected index in
	 * procedureList is passed straight to the management's move, modify and remove calls.
	 */
	private DefaultListModel<Object> procedureModelList;
	/**
	 * Rebuilt by updatePropertyList for the selected step, and cleared when the procedure becomes
	 * empty or is reset.
	 */
	private DefaultListModel<Object> propertiesModelList;

	private JList<Object> commandsList;
	private JList<Object> procedureList;
	private JList<Object> propertiesList;

	private JLabel parametersLabel;
	private JLabel setRangeLabel;
	private JLabel acquisitionTimeLabel;
	private JLabel analogReadingLabel;
	private JLabel setNodeLabel;
	/**
	 * Shown or hidden by checkIntervalTime, which finds it by its screen position in the
	 * parameters panel rather than through this field.
	 */
	private JLabel intervalTimeErrorLabel;

	/**
	 * Item i of this combo is the long name of lRangeValues.get(i); saveTechnicParameters relies
	 * on this to map the selected index back to a RangeValues.
	 */
	private JComboBox<String> setRangeValueField;
	private JComboBox<String> setNodeField;

	private JTextField intervalTimeValueField;

	private JCheckBox analogReadingCheckBox;

	private JButton addButton, removeButton, upButton, downButton, modifyButton, resetButton;

	private ManualControlScriptManagement manualControlScriptManagement;

	/**
	 * Last acquisition time accepted by checkIntervalTime; it changes only when the check passes.
	 */
	private double intervalTime;

	/**
	 * Ranges offered for the connected device type; it is an empty list for other device types or
	 * when the device type lookup fails, and the combo then has no items.
	 */
	private List<RangeValues> lRangeValues;

	/**
	 * Acquisition time bounds in seconds; checkIntervalTime raises the lower bound to 0.5 on macOS
	 * when the device is a MULTISTAT or MULTISTATP.
	 */
	private static double MINTIME = 0.1;
	private static double MAXTIME = 1000;

	/**
	 * Creates new form ManualControlScriptEditor
	 * 
	 * @throws BusinessException
	 */
	public ManualControlScriptEditor(ManualControlScriptManagement manualControlScriptManagement) throws BusinessException {

		// The main frame is the owner, so the dialog is centred on it and blocks it while open.
		super(MainFrame.getInstance());

		this.manualControlScriptManagement = manualControlScriptManagement;

		String fileName = manualControlScriptManagement.getManualControlScriptFileName();

		// fileName must be non-null; when it is empty, the title carries no file name.
		if (fileName.equals("")) {
			this.setTitle("Manual Control Script editor");
		}
		else {
			this.setTitle("Manual Control Script editor - " + fileName);
		}

		setIconImage(MainFrame.getInstance().getIconImage());

		// Must run before initComponents, because the JLists are built on these models.
		createModelLists();

		initComponents();

		setSize(new Dimension(716, 425));
		setLocationRelativeTo(MainFrame.getInstance());
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setModal(true);
		// setVisible on a modal dialog blocks here until the dialog is disposed.
		setVisible(true);
	}

	private void closeManualControlScriptEditor() {
		this.dispose();
	}

	private void createModelLists() {

		commandsModelList = new DefaultListModel<Object>();
		procedureModelList = new DefaultListModel<Object>();
		propertiesModelList = new DefaultListModel<Object>();

		// Used as the fallback when the device type lookup fails, which means every command is
		// offered.
		DeviceType deviceType = DeviceType.MULTISTAT;

		try {
			deviceType = new ServicesFactoryImpl().getDeviceServices().getDeviceType();
		}
		catch (BusinessException e) {
		}

		// generate the list of possible commands ONLY if multistatP
		if (deviceType == DeviceType.MULTISTATP) {

			// compareTo is 0 only for the same enum constant, so this keeps every command except
			// SETCURRENT and CURRENTVARIATION.
			for (CommandsEnum command : CommandsEnum.values()) {

				// these commands are not supported for multistatP; include the others
				if (command.compareTo(CommandsEnum.SETCURRENT) != 0 && command.compareTo(CommandsEnum.CURRENTVARIATION) != 0)
					commandsModelList.addElement(command);

			}
		}
		// for all except multistatP, include all commands
		else {
			for (CommandsEnum command : CommandsEnum.values())
				commandsModelList.addElement(command);
		}

		// Seeds the procedure list from the commands already held by the management, so a loaded
		// script shows its steps.
		for (CommandsEnum command : manualControlScriptManagement.getCommands())
			procedureModelList.addElement(command);
	}

	private void initComponents() {

		// commands list
		JPanel actionListPanel = new JPanel(new GridLayout());
		commandsList = new JList<Object>(commandsModelList);
		PanelUtils.setCenterTitledBorderToPanel(actionListPanel, "Commands");
		actionListPanel.add(commandsList);

		// procedures list
		JPanel procedureListPanel = new JPanel(new BorderLayout());
		procedureList = new JList<Object>(procedureModelList);
		PanelUtils.setCenterTitledBorderToPanel(procedureListPanel, "Procedure");
		procedureListPanel.add(procedureList);
		// Any selection change in the procedure, including ones made by code after a remove or
		// move, refreshes the properties list.
		procedureList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				updatePropertyList();
			}

		});

		// properties list
		JPanel propertiesListPanel = new JPanel(new BorderLayout());
		propertiesList = new JList<Object>(propertiesModelList);
		PanelUtils.setCenterTitledBorderToPanel(propertiesListPanel, "Properties");
		propertiesListPanel.add(propertiesList);

		// ADD BUTTON
		addButton = new JButton(">>");
		// addCommand handles its own AbortCommandException, so only a BusinessException reaches
		// this handler, where it is logged and shown.
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					addCommand();
				}
				catch (BusinessException e1) {

					Register.getLogger().info(e1.getMessage());

					// Display the error to the user
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// REMOVE BUTTON
		removeButton = new JButton("<<");
		removeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					removeCommand();
				}
				catch (BusinessException e1) {

					Register.getLogger().info(e1.getMessage());

					// Display the error to the user
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// UP BUTTON
		upButton = new JButton("Up");
		// The up, down and modify handlers report a missing selection through
		// ManualControlScriptException as an error dialog.
		upButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					upCommand();
				}
				catch (ManualControlScriptException e1) {

					Register.getLogger().info(e1.getMessage());

					// Display the error to the user
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// DOWN BUTTON
		downButton = new JButton("Down");
		downButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					downCommand();
				}
				catch (ManualControlScriptException e1) {

					Register.getLogger().info(e1.getMessage());

					// Display the error to the user
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// MODIFY BUTTON
		modifyButton = new JButton("Modify");
		modifyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {

					modifyCommand();
				}
				catch (ManualControlScriptException e1) {

					Register.getLogger().info(e1.getMessage());

					// Display the error to the user

					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// RESET BUTTON
		resetButton = new JButton("Reset");
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Clears the whole procedure at once, without asking for confirmation.
				resetProcedure();
			}
		});

		// BUTTONS PANEL
		JPanel buttonsPanel = new JPanel(new GridLayout(6, 1, 8, 8));
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(8, 6, 8, 6));
		buttonsPanel.add(addButton);
		buttonsPanel.add(removeButton);
		buttonsPanel.add(upButton);
		buttonsPanel.add(downButton);
		buttonsPanel.add(modifyButton);
		buttonsPanel.add(resetButton);

		// PROCEDURE PARAMTERES labels
		parametersLabel = new JLabel("Technique Parameters");
		parametersLabel.setFont((new Font("Verdana", 1, 12)));
		parametersLabel.setPreferredSize(new Dimension(200, 30));

		setRangeLabel = new JLabel("Current range:");
		setRangeLabel.setPreferredSize(new Dimension(110, 30));

		acquisitionTimeLabel = new JLabel("Acquisition time (s):");
		acquisitionTimeLabel.setPreferredSize(new Dimension(110, 30));

		analogReadingLabel = new JLabel("Analog Reading:");
		analogReadingLabel.setPreferredSize(new Dimension(100, 30));

		setNodeLabel = new JLabel("Node:");
		setNodeLabel.setPreferredSize(new Dimension(100, 30));

		try {

			// Chooses which current ranges the device supports; the MULTISTAT family gets the
			// widest set, from v10m1 to v10m9.
			switch (new ServicesFactoryImpl().getDeviceServices().getDeviceType()) {

				case USTAT300:

					lRangeValues =
							Arrays.asList(RangeValues.v10m3, RangeValues.v10m4, RangeValues.v10m5,
									RangeValues.v10m6, RangeValues.v10m7, RangeValues.v10m8, RangeValues.v10m9);

					break;

				case USTATECL:
				case USTAT400:

					lRangeValues =
							Arrays.asList(RangeValues.v10m2, RangeValues.v10m3, RangeValues.v10m4,
									RangeValues.v10m5, RangeValues.v10m6, RangeValues.v10m7, RangeValues.v10m8,
									RangeValues.v10m9);
					break;

				case MULTISTAT:
				case MULTISTATP:

					lRangeValues =
							Arrays.asList(RangeValues.v10m1, RangeValues.v10m2, RangeValues.v10m3, RangeValues.v10m4,
									RangeValues.v10m5, RangeValues.v10m6, RangeValues.v10m7, RangeValues.v10m8,
									RangeValues.v10m9);
					break;

				default:

					lRangeValues = Arrays.asList();

					break;
			}

			setRangeValueField = new JComboBox<String>(RangeValues.getLongNamesArray(lRangeValues));

			// value stored
			RangeValues workingRange = manualControlScriptManagement.getWorkingRange();

			// If the stored range is not offered, indexOf returns -1 and the last entry is
			// selected. For example, a stored v10m1 on a USTAT300 gives index 6, which is v10m9.
			// With an empty list the index becomes -1, which leaves the combo without a selection.
			int index = lRangeValues.indexOf(workingRange);

			if (index < 0 || index >= lRangeValues.size())
				index = lRangeValues.size() - 1;

			setRangeValueField.setSelectedIndex(index);
		}
		catch (BusinessException e3) {
			// The combo is rebuilt empty so that the layout code below can still place it.
			e3.printStackTrace();
			lRangeValues = Arrays.asList();
			setRangeValueField = new JComboBox<String>(RangeValues.getLongNamesArray(lRangeValues));
		}
		setRangeValueField.setPreferredSize(new Dimension(100, 30));

		try {
			// On macOS with a MULTISTAT or MULTISTATP, the stored interval is forced to 0.5 before
			// the field is filled, matching the higher lower bound used in checkIntervalTime.
			if (System.getProperty("os.name").toLowerCase().contains(
					"mac"))
				if (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTAT) || new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTATP))
					manualControlScriptManagement.setIntervalTime(0.5);
		}
		catch (BusinessException e2) {
		}

		intervalTimeValueField = new JTextField(manualControlScriptManagement.getIntervalTime() + "");
		// The value is checked both when focus leaves the field and when Enter is pressed.
		intervalTimeValueField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent fe) {
				checkIntervalTime();
			}

			public void focusGained(FocusEvent e) {				
			}
		});

		intervalTimeValueField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkIntervalTime();
			}
		});
		intervalTimeValueField.setPreferredSize(new Dimension(100, 30));

		analogReadingCheckBox = new JCheckBox();
		analogReadingCheckBox.setSelected(manualControlScriptManagement.isAnalogReading());
		analogReadingCheckBox.setPreferredSize(new Dimension(30, 30));

		// choice element containing nodes names depending on the number of existing nodes of device connected to
		// system
		int numberNodes = 0;
		try {
			numberNodes = new ServicesFactoryImpl().getDeviceServices().getNumberNodes();
		}
		catch (BusinessException e2) {
			e2.printStackTrace();
		}

		String[] nodeValues = new String[numberNodes];

		// Node names are "0" followed by the 1-based number; for example, 3 nodes give "01", "02",
		// "03".
		for (int i = 0; i < numberNodes; i++)
			nodeValues[i] = "0" + (i + 1);

		setNodeField = new JComboBox<String>(nodeValues);
		// The stored node string is parsed as a 1-based number; "02" gives index 1. An index past
		// the last node selects the last node, and a non-numeric node string throws
		// NumberFormatException out of the constructor.
		int nodeIndex = Integer.parseInt(manualControlScriptManagement.getNode()) - 1;
		setNodeField.setSelectedIndex(nodeIndex < numberNodes ? nodeIndex : numberNodes - 1);
		setNodeField.setPreferredSize(new Dimension(50, 30));

		// The label text states the same bounds that checkIntervalTime enforces for this platform
		// and device.
		try {
			if (System.getProperty("os.name").toLowerCase().contains(
					"mac"))
				if (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTAT) || new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTATP))
					intervalTimeErrorLabel = new JLabel("Range [0.5,1000]");
				else
					intervalTimeErrorLabel = new JLabel("Range [0.1,1000]");
			else
				intervalTimeErrorLabel = new JLabel("Range [0.1,1000]");
		}
		catch (BusinessException be) {
			intervalTimeErrorLabel = new JLabel("Range [0.1,1000]");
		}

		intervalTimeErrorLabel.setVisible(false);
		intervalTimeErrorLabel.setPreferredSize(new Dimension(90, 30));

		// PARAMETERS PANEL
		JPanel parametersPanel = new JPanel();
		// With a null layout every child needs explicit bounds. The error label placed at x 218 to
		// 318 and y 68 to 98 contains the point (230, 70) that checkIntervalTime uses to find it,
		// so moving it breaks that lookup.
		parametersPanel.setLayout(null);

		// static measure parameters
		parametersLabel.setBounds(0, 0, 380, 30);

		parametersPanel.add(parametersLabel);

		setRangeLabel.setBounds(0, 38, 110, 30);

		parametersPanel.add(setRangeLabel);

		setRangeValueField.setBounds(114, 38, 100, 30);
		parametersPanel.add(setRangeValueField);

		acquisitionTimeLabel.setBounds(0, 68, 110, 30);
		parametersPanel.add(acquisitionTimeLabel);

		intervalTimeValueField.setBounds(114, 68, 100, 30);
		parametersPanel.add(intervalTimeValueField);

		intervalTimeErrorLabel.setBounds(218, 68, 100, 30);
		parametersPanel.add(intervalTimeErrorLabel);

		// The analog reading and node controls share the same slot, and only one pair is added,
		// depending on the device. The pair that is not added still exists, and
		// saveTechnicParameters reads both.
		try {
			switch (new ServicesFactoryImpl().getDeviceServices().getDeviceType()) {

				case USTATECL:
				case USTAT300:
				case USTAT400:

					analogReadingLabel.setBounds(219, 38, 100, 30);
					parametersPanel.add(analogReadingLabel);

					analogReadingCheckBox.setBounds(327, 38, 30, 30);
					parametersPanel.add(analogReadingCheckBox);

					break;

				case MULTISTAT:
				case MULTISTATP:

					setNodeLabel.setBounds(219, 38, 100, 30);
					parametersPanel.add(setNodeLabel);

					setNodeField.setBounds(323, 38, 52, 30);
					parametersPanel.add(setNodeField);
					break;

				default:
					break;
			}
		}
		catch (BusinessException e1) {

			e1.printStackTrace();
		}

		JButton exitButton = new JButton("Exit");
		exitButton.setPreferredSize(new Dimension(80, 30));
		// Exit saves without requiring a valid interval; saveTechnicParameters keeps the
		// previously accepted interval when the field is out of range.
		exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// save the technique parameters
				saveTechnicParameters();

				closeManualControlScriptEditor();
			}
		});

		JButton saveAsButton = new JButton("Save as...");
		saveAsButton.setPreferredSize(new Dimension(90, 30));
		saveAsButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Save as goes ahead only with a valid interval, and the parameters are written
				// into the management before the main frame saves the script.
				if (checkIntervalTime()) {
					// save the current script
					saveTechnicParameters();

					MainFrame.getInstance().saveAsManualControlScriptAction();
				}
				else {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "Check Interval Time Parameter", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JButton validateButton = new JButton("Validate");
		validateButton.setPreferredSize(new Dimension(80, 30));
		validateButton.addActionListener(new ActionListener() {
			/*
			 * Update the technic parameters in the technique managergement and validate the procedure.
			 */
			public void actionPerformed(ActionEvent e) {

				// Parameters are saved before validation so that validateProcedure sees the values
				// currently shown.
				if (checkIntervalTime()) {
					saveTechnicParameters();

					// validate the commands in the controller
					try {
						manualControlScriptManagement.validateProcedure();
					}
					catch (BusinessException err) {
						JOptionPane.showMessageDialog(MainFrame.getInstance(), err.getMessage(), "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
				else {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), "Check Interval Time Parameter", "Error",
							JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		// A null layout with fixed bounds; the fixed, non-resizable 716 by 425 dialog size is set
		// to fit these positions.
		JPanel contentPanel = new JPanel(null);

		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(contentPanel);

		JScrollPane jsPanel = new JScrollPane(actionListPanel);

		jsPanel.setBounds(0, 0, 200, 280);

		contentPanel.add(jsPanel);

		buttonsPanel.setBounds(210, 50, 80, 217);
		contentPanel.add(buttonsPanel);

		jsPanel = new JScrollPane(procedureListPanel);

		jsPanel.setBounds(300, 0, 200, 280);

		contentPanel.add(jsPanel);

		jsPanel = new JScrollPane(propertiesListPanel);

		jsPanel.setBounds(510, 0, 200, 280);

		contentPanel.add(jsPanel);

		parametersPanel.setBounds(10, 290, 374, 106);

		contentPanel.add(parametersPanel);

		validateButton.setBounds(410, 358, 90, 30);
		contentPanel.add(validateButton);

		// Save as...
		saveAsButton.setBounds(510, 358, 90, 30);
		contentPanel.add(saveAsButton);

		exitButton.setBounds(610, 358, 90, 30);
		contentPanel.add(exitButton);

		// Single selection lets getSelectedIndex name exactly one step for each edit operation.
		commandsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		procedureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Preselects the first command so that >> works without a click.
		commandsList.setSelectedIndex(0);
	}

	/**
	 * Clears the management before the GUI lists, then writes the reset widgets back through
	 * saveTechnicParameters so the two sides agree.
	 */
	private void resetProcedure() {

		// reset the commands of the managed procedure
		manualControlScriptManagement.resetProcedure();

		procedureModelList.clear();
		propertiesModelList.clear();

		// reset technic parameters
		setRangeValueField.setSelectedIndex(3);
		// The text is taken back from the management after its reset, rather than set to a fixed
		// value.
		intervalTimeValueField.setText(manualControlScriptManagement.getIntervalTime() + "");
		analogReadingCheckBox.setSelected(false);
		setNodeField.setSelectedIndex(0);

		// update values in the manualControlScriptManagement
		saveTechnicParameters();

		this.setTitle("Manual control script editor");
	}

	/**
	 * The management is updated first, so if removeCommand throws, the GUI list is left unchanged.
	 * After removal the first remaining step is selected, which refreshes the properties through
	 * the selection listener.
	 */
	private void removeCommand() throws BusinessException {

		if (procedureList.getSelectedIndex() >= 0) {

			// remove command in the models
			manualControlScriptManagement.removeCommand(procedureList.getSelectedIndex());

			// remove command in the GUI
			procedureModelList.remove(procedureList.getSelectedIndex());

			if (procedureModelList.getSize() > 0) {

				procedureList.setSelectedIndex(0);
			}
			else {

				propertiesModelList.clear();
			}
		}
		else {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "Please, select an action of the procedure",
					"Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * The management may refuse the command by throwing AbortCommandException. That is only
	 * logged, and the step is not added to the GUI list, which keeps both lists aligned.
	 */
	private void addCommand() throws BusinessException {

		try {
			CommandsEnum command = (CommandsEnum) commandsList.getSelectedValue();
			// add command the models
			manualControlScriptManagement.addCommand(command);

			// add command in the GUI
			procedureModelList.addElement(command);
		}
		// the command has not been added
		catch (AbortCommandException e) {
			Register.getLogger().info(e.getMessage());
		}
	}

	/**
	 * The management moves the step first, then the GUI item is moved and reselected. For example,
	 * the step at position 2 is moved to index 1, and selecting it refreshes its properties.
	 */
	private void upCommand() throws ManualControlScriptException {

		int position = procedureList.getSelectedIndex();

		if (position == -1)
			throw new ManualControlScriptException("Please, select a command to move up");

		// update the model list
		manualControlScriptManagement.upCommand(position);

		// change the position in list
		Object action = procedureModelList.remove(position);
		procedureModelList.add(position - 1, action);
		procedureList.setSelectedIndex(position - 1);
	}

	/**
	 * Mirrors upCommand; for example, the step at position 1 is moved to index 2 and reselected.
	 */
	private void downCommand() throws ManualControlScriptException {

		int position = procedureList.getSelectedIndex();

		if (position == -1)
			throw new ManualControlScriptException("Please, select a command to move down");

		// update the model list
		manualControlScriptManagement.downCommand(position);

		// change the position in list
		Object action = procedureModelList.remove(position);
		procedureModelList.add(position + 1, action);
		procedureList.setSelectedIndex(position + 1);
	}

	/**
	 * The management changes the step at the selected position; the properties list is then
	 * rebuilt because the selection itself does not change.
	 */
	private void modifyCommand() throws ManualControlScriptException {

		int position = procedureList.getSelectedIndex();

		if (position == -1)
			throw new ManualControlScriptException("Please, select a command to modify");

		// update the model list
		manualControlScriptManagement.modifyCommand(position);

		updatePropertyList();
	}

	/**
	 * The guard covers both no selection (-1) and an index briefly beyond the model while a step
	 * is being removed.
	 */
	private void updatePropertyList() {

		if (procedureList.getSelectedIndex() < 0 || procedureList.getSelectedIndex() >= procedureModelList.size())
			return;

		// The iterator is copied into a list so the selected step can be fetched by index; this
		// relies on the management's order matching procedureModelList.
		List<AbstractManualControlScriptCommand> abstractCommands = new ArrayList<AbstractManualControlScriptCommand>();

		// collect the commands to get the properties of the selected one
		Iterator<AbstractManualControlScriptCommand> commandsIt = manualControlScriptManagement.getCommandsIt();

		while (commandsIt.hasNext())
			abstractCommands.add(commandsIt.next());

		AbstractManualControlScriptCommand properties = abstractCommands.get(procedureList.getSelectedIndex());

		// actualize model list
		propertiesModelList.clear();

		// Each property is read as {name, value} and shown as "name: value"; entries whose name is
		// null are skipped.
		for (String[] property : properties.getProperties())
			if (property[0] != null && property[0] != "")
				propertiesModelList.addElement(property[0] + ": " + property[1]);
	}

	/**
	 * Returns whether the acquisition time text is within the bounds for this platform and device.
	 * It colours the field and toggles the error label, and stores the value in intervalTime only
	 * when it passes.
	 */
	private boolean checkIntervalTime() {

		String fieldContent = intervalTimeValueField.getText();

		double time = 0;

		try {

			// If parsing fails, the message is shown and time stays 0, which is below any minimum,
			// so the method returns false. For example, "abc" gives an error dialog and then a red
			// field.
			time = Double.parseDouble(fieldContent);
		}
		catch (java.lang.NumberFormatException exc) {

			Register.getLogger().info(exc.getMessage());

			JOptionPane.showMessageDialog(MainFrame.getInstance(), exc.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		// get the MINTIME
		double mintime = MINTIME;

		try {
			// For example, on macOS with a MULTISTAT, "0.3" is rejected, while on other setups it
			// passes the 0.1 bound.
			if (System.getProperty("os.name").toLowerCase().contains(
					"mac"))
				if (new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTAT) || new ServicesFactoryImpl().getDeviceServices().getDeviceType().equals(DeviceType.MULTISTATP))
					mintime = 0.5;
		}
		catch (BusinessException e) {
		}

		if (time < mintime || time > MAXTIME) {
			intervalTimeValueField.setBackground(Color.RED);

			// The component at (230, 70) of the parameters panel is intervalTimeErrorLabel, given
			// the bounds set in initComponents.
			intervalTimeValueField.getParent().getComponentAt(230, 70).setVisible(true);

			return false;
		}
		else {
			intervalTimeValueField.setBackground(Color.WHITE);

			intervalTimeValueField.getParent().getComponentAt(230, 70).setVisible(false);

			intervalTime = time;

			return true;
		}

	}

	/**
	 * Copies every widget value into the management. The interval is copied only when it passes
	 * checkIntervalTime, which may itself show an error dialog for unparsable text.
	 */
	private void saveTechnicParameters() {

		// save the set data in the manualControlScriptManagement
		int index = setRangeValueField.getSelectedIndex();
		// An empty range list leaves the selected index at -1, so the stored working range is left
		// unchanged.
		if (index >= 0) {
			RangeValues workingRange = lRangeValues.get(index);

			manualControlScriptManagement.setWorkingRange(workingRange);
		}
		if (checkIntervalTime())
			manualControlScriptManagement.setIntervalTime(intervalTime);
		// Analog reading and node are written for every device type, even when their controls are
		// not on screen.
		manualControlScriptManagement.setAnalogReading(analogReadingCheckBox.isSelected());
		manualControlScriptManagement.setNode(setNodeField.getItemAt(setNodeField.getSelectedIndex()));
	}
}
