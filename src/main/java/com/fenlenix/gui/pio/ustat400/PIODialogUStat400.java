/*
 * Swing dialog that edits the pin setup of a UStat400 device: two digital I/O pins with type,
 * active level and event, two analog inputs with an optional synchronized mode, and one analog
 * output with a potential value. The settings live in a PIOStateUStat400 held by MainFrame.
 * set_Dialog_from_PIOState copies that state into the widgets when the dialog opens and after a
 * Load, and the widget listeners write each change straight back into it. OK copies every widget
 * into the state once more and then runs a PIOConfigureUstat400 command, while Load and Save hand
 * the work to actions run through ActionExecutorImpl. The constructor shows the dialog itself, so
 * creating it is enough to open it.
 */
package com.fenlenix.gui.pio.ustat400;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.menu.LoadPIOConfAction;
import com.fenlenix.gui.actions.menu.ManualControlAction;
import com.fenlenix.gui.actions.menu.SavePIOConfAction;
import com.fenlenix.gui.pio.IPIOConfigure;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Modal dialog built entirely in code; every widget is a field so that the listeners and the
 * set... methods can reach it.
 */
public class PIODialogUStat400 extends JDialog
{
	private static final long serialVersionUID = 1L;
	private IConnectionServices connectionServices;
	private int count;
	private int index;
	private int channel;
	private int value;
	private int width;
	private boolean createAnalogInputWindow;
	private boolean[] arrayPIO;
	/**
	 * Event names for a pin of type index 0, Digital output. The stored event is an index into
	 * this list or into comboEventDInputStrings, depending on the type, so index 3 means
	 * "Conditioning time" here but "Skip phase" in the input list.
	 */
	private String[] comboEventDOutputStrings = { "Run", "Stop", "Pause",
			"Conditioning time", "Deposition time", "Equilibration time",
			"Measurement time" };
	/**
	 * Event names for type index 1, Digital input; it is shorter than the output list, so an
	 * output event index above 3 has no entry here.
	 */
	private String[] comboEventDInputStrings =
	{ "Run", "Stop", "Pause", "Skip phase" };
	private JButton jbLoad;
	private JButton jbSave;
	private JComboBox cbActiveLevel1;
	private JComboBox cbActiveLevel2;
	private JComboBox cbEvent1;
	private JComboBox cbEvent2;
	private JComboBox cbType1;
	private JComboBox cbType2;
	private JCheckBox checkBoxAnalogInput1;
	private JCheckBox checkBoxSynchronizedPIO;
	private JCheckBox checkBoxAnalogInput2;
	private JCheckBox checkBoxEnable1;
	private JCheckBox checkBoxEnable2;
	private JCheckBox enableAnalogOutput;
	private JComboBox jcbAnalogOutput;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JSeparator jSeparator1;
	private JTextField jtfPotential;
	private JButton jbAcept;
	private JButton jbCancel;
	private JButton jbMC;
	private JPanel jpDio1;
	private JPanel jpDio2;
	private JLabel outputlabel;

	/**
	 * The modal argument reaches the JDialog constructor, but initComponents then calls
	 * setModal(true), so the dialog always opens modal and the setVisible call at the end does not
	 * return until the dialog is disposed. MainFrame must already hold a PIOStateUStat400, since
	 * every getPioState call casts to that type.
	 */
	public PIODialogUStat400(boolean modal) throws BusinessException
	{
		super(MainFrame.getInstance(), modal);
		initComponents();
		set_Dialog_from_PIOState();
		createAnalogInputWindow = false;
		this.arrayPIO = new boolean[2];

		// Centering with null places the dialog on the screen using its current size, so it has to
		// follow the pack() at the end of initComponents.
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Creates and lays out every widget and wires each listener to a handler method; apart from
	 * the default "0" in the potential field, it loads no values, which is left to
	 * set_Dialog_from_PIOState.
	 */
	private void initComponents()
	{

		this.jpDio1 = new javax.swing.JPanel();
		this.checkBoxEnable1 = new javax.swing.JCheckBox();
		this.cbType1 = new javax.swing.JComboBox();
		this.cbActiveLevel1 = new javax.swing.JComboBox();
		this.cbEvent1 = new javax.swing.JComboBox();
		this.jLabel1 = new javax.swing.JLabel();
		this.jLabel2 = new javax.swing.JLabel();
		this.jLabel3 = new javax.swing.JLabel();
		this.jpDio2 = new javax.swing.JPanel();
		this.checkBoxEnable2 = new javax.swing.JCheckBox();
		this.cbType2 = new javax.swing.JComboBox();
		this.cbActiveLevel2 = new javax.swing.JComboBox();
		this.cbEvent2 = new javax.swing.JComboBox();
		this.jLabel4 = new javax.swing.JLabel();
		this.jLabel5 = new javax.swing.JLabel();
		this.jLabel6 = new javax.swing.JLabel();
		this.jPanel1 = new javax.swing.JPanel();
		this.checkBoxAnalogInput1 = new javax.swing.JCheckBox();
		this.checkBoxSynchronizedPIO = new javax.swing.JCheckBox();
		this.jPanel2 = new javax.swing.JPanel();
		this.checkBoxAnalogInput2 = new javax.swing.JCheckBox();
		this.jPanel3 = new javax.swing.JPanel();
		this.enableAnalogOutput = new javax.swing.JCheckBox();
		this.outputlabel = new javax.swing.JLabel();
		this.jcbAnalogOutput = new javax.swing.JComboBox();
		this.jLabel7 = new javax.swing.JLabel();
		this.jtfPotential = new javax.swing.JTextField();
		this.jSeparator1 = new javax.swing.JSeparator();

		this.jbMC = new javax.swing.JButton();

		// Closing through the window frame disposes the dialog; like Cancel, this skips the OK
		// path that copies the widgets and runs the configure command.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Setup IO pins");
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setName("setuppios"); // NOI18N

		// DIO 1
		this.jpDio1.setBorder(BorderFactory.createTitledBorder(null, "Digital I/O 1",
				TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
		this.checkBoxEnable1.setText("Enable");
		this.checkBoxEnable1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxEnable1ActionPerformed(evt);
			}
		});

		// Index 0 is Digital output and 1 is Digital input; cbType1ActionPerformed picks the event
		// list from this index.
		this.cbType1.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Digital output", "Digital input" }));
		this.cbType1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbType1ActionPerformed(evt);
			}
		});

		// Index 0 is Low and 1 is High; the index, not the text, is what the state stores.
		this.cbActiveLevel1.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Low", "High" }));
		this.cbActiveLevel1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbActiveLevel1ActionPerformed(evt);
			}
		});

		// The event list starts as the output list to match type index 0, which a new combo model
		// selects first.
		this.cbEvent1.setModel(new javax.swing.DefaultComboBoxModel(comboEventDOutputStrings));
		this.cbEvent1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbEvent1ActionPerformed(evt);
			}
		});

		this.jLabel1.setText("IO Type");

		this.jLabel2.setText("Active level");

		this.jLabel3.setText("Event");

		// Each row pairs a label with its combo, and the combos may stretch up to Short.MAX_VALUE;
		// the vertical group below stacks the enable box above the type, level and event rows.
		GroupLayout jpDio1Layout = new GroupLayout(this.jpDio1);
		this.jpDio1.setLayout(jpDio1Layout);
		jpDio1Layout
				.setHorizontalGroup(jpDio1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jpDio1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jpDio1Layout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(
																jpDio1Layout
																		.createSequentialGroup()
																		.addComponent(this.jLabel2)
																		.addPreferredGap(
																				ComponentPlacement.UNRELATED)
																		.addComponent(
																				this.cbActiveLevel1, 0,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE))
														.addGroup(
																jpDio1Layout
																		.createSequentialGroup()
																		.addComponent(this.jLabel1)
																		.addGap(26, 26, 26)
																		.addComponent(this.cbType1, 0,
																				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.addGroup(
																jpDio1Layout
																		.createSequentialGroup()
																		.addComponent(this.checkBoxEnable1)
																		.addGap(0, 0, Short.MAX_VALUE))
														.addGroup(
																jpDio1Layout
																		.createSequentialGroup()
																		.addComponent(this.jLabel3)
																		.addGap(37, 37, 37)
																		.addComponent(this.cbEvent1,
																				0, 135, Short.MAX_VALUE)))
										.addContainerGap()));
		jpDio1Layout
				.setVerticalGroup(jpDio1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jpDio1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(this.checkBoxEnable1)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jpDio1Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.cbType1,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel1))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jpDio1Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.jLabel2)
														.addComponent(
																this.cbActiveLevel1,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jpDio1Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.jLabel3)
														.addComponent(this.cbEvent1,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// DIO2
		this.jpDio2.setBorder(BorderFactory.createTitledBorder(null, "Digital I/O 2",
				TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));

		// Digital I/O 2 repeats the first pin's widgets and wiring, with jLabel4 to jLabel6 as its
		// labels.
		this.checkBoxEnable2.setText("Enable");
		this.checkBoxEnable2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxEnable2ActionPerformed(evt);
			}
		});

		this.cbType2.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Digital output", "Digital input" }));
		this.cbType2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbType2ActionPerformed(evt);
			}
		});

		this.cbActiveLevel2.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Low", "High" }));
		this.cbActiveLevel2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbActiveLevel2ActionPerformed(evt);
			}
		});

		this.cbEvent2.setModel(new javax.swing.DefaultComboBoxModel(comboEventDOutputStrings));
		this.cbEvent2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbEvent2ActionPerformed(evt);
			}
		});

		this.jLabel4.setText("IO Type");

		this.jLabel5.setText("Active level");

		this.jLabel6.setText("Event");

		GroupLayout jpDio2Layout = new GroupLayout(this.jpDio2);
		this.jpDio2.setLayout(jpDio2Layout);
		jpDio2Layout
				.setHorizontalGroup(jpDio2Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jpDio2Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jpDio2Layout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(
																jpDio2Layout
																		.createSequentialGroup()
																		.addComponent(this.jLabel5)
																		.addPreferredGap(
																				ComponentPlacement.UNRELATED)
																		.addComponent(
																				this.cbActiveLevel2, 0,
																				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.addGroup(
																jpDio2Layout
																		.createSequentialGroup()
																		.addComponent(this.jLabel4)
																		.addGap(26, 26, 26)
																		.addComponent(this.cbType2, 0,
																				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.addGroup(
																jpDio2Layout
																		.createSequentialGroup()
																		.addComponent(this.checkBoxEnable2)
																		.addGap(0, 0, Short.MAX_VALUE))
														.addGroup(
																jpDio2Layout
																		.createSequentialGroup()
																		.addComponent(this.jLabel6)
																		.addGap(37, 37, 37)
																		.addComponent(this.cbEvent2, 0,
																				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
										.addContainerGap()));
		jpDio2Layout
				.setVerticalGroup(jpDio2Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jpDio2Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(this.checkBoxEnable2)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jpDio2Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.cbType2,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel4))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jpDio2Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.cbActiveLevel2,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel5))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jpDio2Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.cbEvent2,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel6))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Analog Inputs
		this.jPanel1.setBorder(BorderFactory.createTitledBorder("Analog Input 1"));

		this.checkBoxAnalogInput1.setText("Enable");
		this.checkBoxAnalogInput1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxAnalogInput1ActionPerformed(evt);
			}
		});

		// Synchronized PIO sits in the Analog Input 1 panel; turning it on forces analog input 1
		// on and locks analog input 2, as checkBoxSynchronizedPIOActionPerformed shows.
		this.checkBoxSynchronizedPIO.setText("Synchronized PIO");
		this.checkBoxSynchronizedPIO.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxSynchronizedPIOActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
		this.jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createSequentialGroup().addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addComponent(this.checkBoxAnalogInput1)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(this.checkBoxSynchronizedPIO)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						jPanel1Layout.createParallelGroup().addComponent(this.checkBoxAnalogInput1)
								.addComponent(this.checkBoxSynchronizedPIO)));

		this.jPanel2.setBorder(BorderFactory.createTitledBorder("Analog Input 2"));

		this.checkBoxAnalogInput2.setText("Enable");
		this.checkBoxAnalogInput2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxAnalogInput2ActionPerformed(evt);
			}
		});

		GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
		this.jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						jPanel2Layout.createSequentialGroup().addContainerGap()
								.addComponent(this.checkBoxAnalogInput2)
								.addContainerGap(141, Short.MAX_VALUE)));
		jPanel2Layout.setVerticalGroup(jPanel2Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						jPanel2Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(this.checkBoxAnalogInput2)));

		// Analog Outputs

		this.jPanel3.setBorder(BorderFactory.createTitledBorder("Analog Output"));

		this.enableAnalogOutput.setText("Enable");
		this.enableAnalogOutput.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				enableAnalogOutputActionPerformed(evt);
			}
		});

		this.outputlabel.setText("Output");

		// Index 2, Constant Potential, is the only choice that enables the Value (mV) field,
		// through setPotentialTextFieldMode.
		this.jcbAnalogOutput.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Iout", "Eout", "Constant Potential" }));
		this.jcbAnalogOutput.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jcbAnalogOutputActionPerformed(evt);
			}
		});

		this.jLabel7.setText("Value (mV)");

		// This default is set before the caret listener further down is added, so it is not
		// written into the state here.
		this.jtfPotential.setText("0");

		GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
		this.jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout
				.setHorizontalGroup(jPanel3Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel3Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel3Layout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel3Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel3Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								this.outputlabel)
																						.addComponent(
																								this.jLabel7))
																		.addPreferredGap(
																				ComponentPlacement.RELATED,
																				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.addGroup(
																				jPanel3Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								this.jcbAnalogOutput,
																								0, 137,
																								Short.MAX_VALUE)
																						.addComponent(
																								this.jtfPotential)))
														.addGroup(
																jPanel3Layout
																		.createSequentialGroup()
																		.addComponent(this.enableAnalogOutput)
																		.addGap(0, 0, Short.MAX_VALUE)))
										.addContainerGap()));
		jPanel3Layout
				.setVerticalGroup(jPanel3Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel3Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(this.enableAnalogOutput)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jPanel3Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.outputlabel)
														.addComponent(this.jcbAnalogOutput,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(
												jPanel3Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(this.jtfPotential,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel7))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// A 30 by 30 button with no fill, border or text, whose click runs the manual control
		// action.
		this.jbMC.setPreferredSize(new java.awt.Dimension(30, 30));
		this.jbMC.setOpaque(false);
		this.jbMC.setContentAreaFilled(false);
		this.jbMC.setBorderPainted(false);

		this.jbMC.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					// Runs ManualControlAction through the shared executor; a BusinessException is
					// logged at info level and shown in an error box, and the dialog stays open.
					ActionExecutorImpl.getInstance().execute(new ManualControlAction());
				}
				catch (BusinessException e1)
				{
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}

		});

		// Potential text field
		this.jtfPotential.addCaretListener(new CaretListener()
		{
			// Writes the text into the state on each caret change, so typing updates the state
			// without waiting for OK; the text is stored as typed, with no check that it is a
			// number.
			public void caretUpdate(CaretEvent e)
			{
				getPioState().setJtfPotential(jtfPotential.getText());
			}
		});

		// dialog
		JPanel jPanelBotones = new JPanel();
		// GridBag grid: the two digital pins share rows 0 to 2 in columns 0 and 1, the analog
		// inputs sit side by side in row 3, the analog output takes rows 4 and 5 in column 0, and
		// the button row spans both columns in row 6.
		this.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints cts = new GridBagConstraints();
		// panel1
		cts.gridy = 0;
		cts.gridx = 0;
		cts.gridwidth = 1;
		cts.gridheight = 3;
		this.getContentPane().add(jpDio1, cts);

		cts = new GridBagConstraints();
		cts.gridy = 0;
		cts.gridx = 1;
		cts.gridwidth = 1;
		cts.gridheight = 3;
		this.getContentPane().add(jpDio2, cts);

		cts = new GridBagConstraints();
		cts.gridy = 3;
		cts.gridx = 0;
		cts.gridwidth = 1;
		cts.gridheight = 1;
		this.getContentPane().add(jPanel1, cts);

		cts = new GridBagConstraints();
		cts.gridy = 3;
		cts.gridx = 1;
		cts.gridwidth = 1;
		cts.gridheight = 1;
		this.getContentPane().add(jPanel2, cts);

		cts = new GridBagConstraints();
		cts.gridy = 4;
		cts.gridx = 0;
		cts.gridwidth = 1;
		cts.gridheight = 2;
		this.getContentPane().add(jPanel3, cts);

		cts = new GridBagConstraints();
		cts.gridy = 6;
		cts.gridx = 0;
		cts.gridwidth = 2;
		cts.gridheight = 1;
		this.getContentPane().add(jPanelBotones, cts);

		// The buttons appear in the order they are added: Load, Save, Cancel, OK.
		this.jbLoad = new JButton("Load");
		jPanelBotones.add(jbLoad);
		this.jbLoad.setPreferredSize(new java.awt.Dimension(100, 30));
		this.jbSave = new JButton("Save");
		jPanelBotones.add(jbSave);
		this.jbSave.setPreferredSize(new java.awt.Dimension(100, 30));

		this.jbCancel = new JButton();
		jPanelBotones.add(this.jbCancel);
		this.jbCancel.setText("Cancel");
		this.jbCancel.setPreferredSize(new java.awt.Dimension(100, 30));

		this.jbAcept = new JButton();
		jPanelBotones.add(this.jbAcept);
		this.jbAcept.setText("OK");
		this.jbAcept.setPreferredSize(new java.awt.Dimension(100, 30));
		jbAcept.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jbAceptActionPerformed(evt);
			}
		});

		jbCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jbCancelActionPerformed(evt);
			}
		});

		jbSave.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Save passes the dialog to SavePIOConfAction without calling
					// set_PIOState_from_Dialog first; the state already holds what the listeners
					// wrote. A BusinessException is logged and shown.
					ActionExecutorImpl.getInstance()
							.execute(new SavePIOConfAction(PIODialogUStat400.this));
				}
				catch (final BusinessException e1)
				{
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		this.jbLoad.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The action's result is cast to IPIOState; a null result returns quietly with
					// the current state and widgets unchanged.
					final IPIOState pioState = (IPIOState) ActionExecutorImpl.getInstance().execute(
							new LoadPIOConfAction(PIODialogUStat400.this));
					// Check if we have loaded a PIOStateUStat400 instance
					if (pioState == null)
					{
						return;
					}

					// Only a PIOStateUStat400 may be installed, because getPioState and
					// set_PIOState_from_Dialog cast MainFrame's state to that type; any other
					// state is reported and the current one is kept.
					if (!(pioState instanceof PIOStateUStat400))
					{
						final String sMessage = "Error, file not UStat400 configuration";
						Register.getLogger().info(sMessage);
						JOptionPane.showMessageDialog(PIODialogUStat400.this, sMessage,
								"Error, file not UStat400 configuration", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The new state must be installed in MainFrame before the refresh, since
					// set_Dialog_from_PIOState reads it back through getPioState.
					MainFrame.getInstance().setPioState(pioState);
					set_Dialog_from_PIOState();
				}
				catch (final BusinessException e1)
				{
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(PIODialogUStat400.this, e1.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// pack sizes the dialog from the preferred sizes of everything added above, so it must
		// stay after the last add.
		pack();
	}

	/**
	 * Mirrors the checkbox into the state and enables or disables the type, level and event combos
	 * with their labels. Disabled combos keep their selection, so turning the pin on again shows
	 * the earlier values.
	 */
	private void checkBoxEnable1ActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (this.checkBoxEnable1.isSelected() == true)
		{
			getPioState().setCheckBoxEnable1(true);
			this.cbType1.setEnabled(true);
			this.cbActiveLevel1.setEnabled(true);
			this.cbEvent1.setEnabled(true);
			this.jLabel1.setEnabled(true);
			this.jLabel2.setEnabled(true);
			this.jLabel3.setEnabled(true);
		}
		else
		{
			getPioState().setCheckBoxEnable1(false);
			this.cbType1.setEnabled(false);
			this.cbActiveLevel1.setEnabled(false);
			this.cbEvent1.setEnabled(false);
			this.jLabel1.setEnabled(false);
			this.jLabel2.setEnabled(false);
			this.jLabel3.setEnabled(false);
		}

	}

	/**
	 * Stores the new type index and swaps cbEvent1's list to match it: index 0 gets the output
	 * events, and any other index gets the input events.
	 */
	private void cbType1ActionPerformed(java.awt.event.ActionEvent evt)
	{
		int previousType1 = getPioState().getCbType1();
		getPioState().setCbType1(this.cbType1.getSelectedIndex());
		if (getPioState().getCbType1() == 0)
		{
			// Swapping the model resets the shown event to the first entry of the new list. The
			// stored event index follows it only when the type actually changes.
			this.cbEvent1.setModel(new javax.swing.DefaultComboBoxModel(comboEventDOutputStrings));
		}
		else
		{
			this.cbEvent1.setModel(new javax.swing.DefaultComboBoxModel(comboEventDInputStrings));
		}
		// During set_Dialog_from_PIOState, setPIO1 calls cbType1.setSelectedIndex with the stored
		// type, and JComboBox fires this handler even when the index does not change.
		// previousType1 then equals the stored type, so a stored event such as 2 is not replaced
		// by the 0 the new model shows, and setPIO1 restores it next. A real switch, say from 0 to
		// 1, stores event 0, the first input event.
		if (previousType1 != getPioState().getCbType1())
		{
			getPioState().setCbEvent1(this.cbEvent1.getSelectedIndex());
		}
	}

	/**
	 * Stores the level index: 0 for Low, 1 for High.
	 */
	private void cbActiveLevel1ActionPerformed(java.awt.event.ActionEvent evt)
	{
		getPioState().setCbActiveLevel1(this.cbActiveLevel1.getSelectedIndex());
	}

	private void cbEvent1ActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The stored event index is read against whichever list the current type selected.
		getPioState().setCbEvent1(this.cbEvent1.getSelectedIndex());
	}

	/**
	 * Same as checkBoxEnable1ActionPerformed, for the second pin and its jLabel4 to jLabel6.
	 */
	private void checkBoxEnable2ActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (this.checkBoxEnable2.isSelected() == true)
		{
			getPioState().setCheckBoxEnable2(true);
			this.cbType2.setEnabled(true);
			this.cbActiveLevel2.setEnabled(true);
			this.cbEvent2.setEnabled(true);
			this.jLabel4.setEnabled(true);
			this.jLabel5.setEnabled(true);
			this.jLabel6.setEnabled(true);
		}
		else
		{
			getPioState().setCheckBoxEnable2(false);
			this.cbType2.setEnabled(false);
			this.cbActiveLevel2.setEnabled(false);
			this.cbEvent2.setEnabled(false);
			this.jLabel4.setEnabled(false);
			this.jLabel5.setEnabled(false);
			this.jLabel6.setEnabled(false);
		}
	}

	/**
	 * Second-pin copy of cbType1ActionPerformed; the previousType2 check keeps the stored event
	 * when setPIO2 selects an unchanged type again.
	 */
	private void cbType2ActionPerformed(java.awt.event.ActionEvent evt)
	{
		int previousType2 = getPioState().getCbType2();
		getPioState().setCbType2(this.cbType2.getSelectedIndex());
		if (getPioState().getCbType2() == 0)
		{
			this.cbEvent2.setModel(new javax.swing.DefaultComboBoxModel(comboEventDOutputStrings));
		}
		else
		{
			this.cbEvent2.setModel(new javax.swing.DefaultComboBoxModel(comboEventDInputStrings));
		}
		if (previousType2 != getPioState().getCbType2())
		{
			getPioState().setCbEvent2(this.cbEvent2.getSelectedIndex());
		}
	}

	private void cbActiveLevel2ActionPerformed(java.awt.event.ActionEvent evt)
	{
		getPioState().setCbActiveLevel2(this.cbActiveLevel2.getSelectedIndex());
	}

	private void cbEvent2ActionPerformed(java.awt.event.ActionEvent evt)
	{
		getPioState().setCbEvent2(this.cbEvent2.getSelectedIndex());
	}

	/**
	 * Synchronized mode needs analog input 1, so unchecking input 1 while synchronized also clears
	 * the sync flag in both state and widget and unlocks analog input 2. Checking input 1 changes
	 * nothing else.
	 */
	private void checkBoxAnalogInput1ActionPerformed(java.awt.event.ActionEvent evt)
	{
		getPioState().setCheckBoxAnalogInput1(this.checkBoxAnalogInput1.isSelected());
		if ((!getPioState().isCheckBoxAnalogInput1()) && (getPioState().isCheckBoxSynchronizedPIO()))
		{
			this.checkBoxAnalogInput2.setEnabled(true);
			getPioState().setCheckBoxSynchronizedPIO(false);
			// setSelected does not fire the sync checkbox's ActionListener, which is why the state
			// and input 2 are updated by hand just above.
			this.checkBoxSynchronizedPIO.setSelected(false);
		}
	}

	/**
	 * Turning sync on forces analog input 1 on and locks analog input 2; turning it off only
	 * unlocks input 2 and leaves input 1 checked.
	 */
	private void checkBoxSynchronizedPIOActionPerformed(java.awt.event.ActionEvent evt)
	{
		getPioState().setCheckBoxSynchronizedPIO(this.checkBoxSynchronizedPIO.isSelected());
		if (getPioState().isCheckBoxSynchronizedPIO())
		{
			this.checkBoxAnalogInput1.setSelected(true);
			// The forced selection above does not run checkBoxAnalogInput1's listener, so the
			// state is written here.
			getPioState().setCheckBoxAnalogInput1(this.checkBoxAnalogInput1.isSelected());
			this.checkBoxAnalogInput2.setEnabled(false);
		}
		else
		{
			this.checkBoxAnalogInput2.setEnabled(true);
		}
	}

	/**
	 * Any toggle of analog input 2 first locks the sync checkbox. It is unlocked again only when
	 * input 2 ends up unchecked and node 0 reports a channel count other than 2. For example, with
	 * input 2 unchecked on a node reporting 4 channels, sync becomes available; on a node
	 * reporting 2 channels it stays locked.
	 */
	private void checkBoxAnalogInput2ActionPerformed(java.awt.event.ActionEvent evt)
	{
		getPioState().setCheckBoxAnalogInput2(this.checkBoxAnalogInput2.isSelected());
		this.checkBoxSynchronizedPIO.setEnabled(false);
		if (!getPioState().isCheckBoxAnalogInput2())
		{

			// 2 is the fallback if the node lookup throws, which keeps sync locked; the exception
			// is only printed.
			int channels = 2;
			try
			{
				channels = (new ServicesFactoryImpl()).getNodesServices().getNode(0).getNumChannels();
			}
			catch (BusinessException e)
			{
				e.printStackTrace();
			}

			if (channels != 2)
			{
				this.checkBoxSynchronizedPIO.setEnabled(true);
			}
		}
	}

	/**
	 * When enabled, the potential field follows the output choice through
	 * setPotentialTextFieldMode rather than being turned on outright. When disabled, all output
	 * widgets are turned off, but their values stay in the state.
	 */
	private void enableAnalogOutputActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (this.enableAnalogOutput.isSelected() == true)
		{
			getPioState().setEnableAnalogOutput(true);
			this.jLabel7.setEnabled(true);
			this.outputlabel.setEnabled(true);
			this.jcbAnalogOutput.setEnabled(true);
			setPotentialTextFieldMode();
		}
		else
		{
			getPioState().setEnableAnalogOutput(false);
			this.jLabel7.setEnabled(false);
			this.outputlabel.setEnabled(false);
			this.jcbAnalogOutput.setEnabled(false);
			this.jtfPotential.setEnabled(false);
		}
	}

	/**
	 * The field is editable only for index 2, Constant Potential; Iout and Eout, at 0 and 1, leave
	 * it disabled.
	 */
	private void setPotentialTextFieldMode()
	{
		if (this.jcbAnalogOutput.getSelectedIndex() == 2)
		{
			this.jtfPotential.setEnabled(true);
		}
		else
		{
			this.jtfPotential.setEnabled(false);
		}

	}

	/**
	 * Stores the output index and refreshes the field's enabled state; this also runs when
	 * setAnalogOutput selects the stored index.
	 */
	private void jcbAnalogOutputActionPerformed(java.awt.event.ActionEvent evt)
	{
		getPioState().setJcbAnalogOutput(this.jcbAnalogOutput.getSelectedIndex());
		setPotentialTextFieldMode();
	}

	/**
	 * Copies all widgets into the state, then builds a PIOConfigureUstat400 and runs its
	 * commandProcess; a BusinessException is logged at debug level and shown in an error box.
	 */
	private void jbAceptActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			set_PIOState_from_Dialog();

			IPIOConfigure conf = new PIOConfigureUstat400();
			conf.commandProcess();
		}
		catch (BusinessException e)
		{
			Register.getLogger().debug("Error configuring the PIOS!");
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error configuring the PIOS",
					JOptionPane.ERROR_MESSAGE);
		}

		// The dialog closes even when configuring fails, after the error has been shown to the
		// user.
		dispose();
	}

	/**
	 * Copies the shared state into the widgets, pin by pin. setPIO3 runs before setPIO4 and
	 * decides the sync checkbox's lock from the stored analog input 2 flag, not from the widget.
	 */
	private void set_Dialog_from_PIOState()
	{
		Register.getLogger().debug("setPIOState():");

		this.setPIO1();
		this.setPIO2();
		this.setPIO3();
		this.setPIO4();
		this.setAnalogOutput();
	}

	/**
	 * Public: copies every widget into MainFrame's state, including those of disabled pins, and
	 * overwrites whatever the listeners stored.
	 */
	public void set_PIOState_from_Dialog()
	{
		PIOStateUStat400 pioState = (PIOStateUStat400) MainFrame.getInstance().getPIOState();

		pioState.setCheckBoxEnable1(this.checkBoxEnable1.isSelected());
		pioState.setCbType1(this.cbType1.getSelectedIndex());
		pioState.setCbActiveLevel1(this.cbActiveLevel1.getSelectedIndex());
		pioState.setCbEvent1(this.cbEvent1.getSelectedIndex());
		pioState.setCheckBoxAnalogInput1(this.checkBoxAnalogInput1.isSelected());
		pioState.setCheckBoxSynchronizedPIO(this.checkBoxSynchronizedPIO.isSelected());
		pioState.setEnableAnalogOutput(this.enableAnalogOutput.isSelected());
		pioState.setJcbAnalogOutput(this.jcbAnalogOutput.getSelectedIndex());
		pioState.setJtfPotential(this.jtfPotential.getText());
		pioState.setCheckBoxEnable2(this.checkBoxEnable2.isSelected());
		pioState.setCbType2(this.cbType2.getSelectedIndex());
		pioState.setCbActiveLevel2(this.cbActiveLevel2.getSelectedIndex());
		pioState.setCbEvent2(this.cbEvent2.getSelectedIndex());
		pioState.setCheckBoxAnalogInput2(this.checkBoxAnalogInput2.isSelected());
	}

	/**
	 * When enabled, the potential field is first turned on outright, but selecting the stored
	 * index fires jcbAnalogOutputActionPerformed, which turns it off again unless the index is 2;
	 * so a stored index of 0 ends with the field off. When disabled, the combo and text keep
	 * whatever they showed.
	 */
	private void setAnalogOutput()
	{
		Register.getLogger().debug("Set Analog output");

		if (getPioState().isEnableAnalogOutput())
		{
			this.jLabel7.setEnabled(true);
			this.outputlabel.setEnabled(true);
			this.jcbAnalogOutput.setEnabled(true);
			this.jtfPotential.setEnabled(true);

			this.enableAnalogOutput.setSelected(true);
			this.jcbAnalogOutput.setSelectedIndex(getPioState().getJcbAnalogOutput());
			// The stored text is restored only when the output is enabled.
			this.jtfPotential.setText(getPioState().getJtfPotential());
		}
		else
		{
			this.jLabel7.setEnabled(false);
			this.outputlabel.setEnabled(false);
			this.jcbAnalogOutput.setEnabled(false);
			this.jtfPotential.setEnabled(false);

			this.enableAnalogOutput.setSelected(false);

		}
	}

	/**
	 * setSelected does not run checkBoxAnalogInput2's listener, so the sync lock that listener
	 * would set comes from setPIO3 instead.
	 */
	private void setPIO4()
	{
		Register.getLogger().debug("Set PIO4");

		this.checkBoxAnalogInput2.setSelected(getPioState().isCheckBoxAnalogInput2());
		if (getPioState().isCheckBoxSynchronizedPIO())
		{
			// Analog input 2 is locked while synchronized and freed otherwise.
			this.checkBoxAnalogInput2.setEnabled(false);
		}
		else
		{
			this.checkBoxAnalogInput2.setEnabled(true);
		}

	}

	/**
	 * Restores analog input 1 and the sync box, then locks sync unless the stored input 2 is off
	 * and node 0 reports other than 2 channels. This is the same rule, with the same fallback of
	 * 2, as in checkBoxAnalogInput2ActionPerformed.
	 */
	private void setPIO3()
	{
		Register.getLogger().debug("Set PIO3");

		this.checkBoxAnalogInput1.setSelected(getPioState().isCheckBoxAnalogInput1());
		this.checkBoxSynchronizedPIO.setSelected(getPioState().isCheckBoxSynchronizedPIO());
		this.checkBoxSynchronizedPIO.setEnabled(false);

		if (!getPioState().isCheckBoxAnalogInput2())
		{
			int channels = 2;
			try
			{
				channels = (new ServicesFactoryImpl()).getNodesServices().getNode(0).getNumChannels();
			}
			catch (BusinessException e)
			{
				e.printStackTrace();
			}

			if (channels != 2)
			{
				this.checkBoxSynchronizedPIO.setEnabled(true);
			}
		}
	}

	/**
	 * Second-pin copy of setPIO1.
	 */
	private void setPIO2()
	{
		Register.getLogger().debug("Set PIO2");
		if (getPioState().isCheckBoxEnable2())
		{
			this.cbType2.setEnabled(true);
			this.cbActiveLevel2.setEnabled(true);
			this.cbEvent2.setEnabled(true);
			this.jLabel4.setEnabled(true);
			this.jLabel5.setEnabled(true);
			this.jLabel6.setEnabled(true);

			this.checkBoxEnable2.setSelected(true);
			// The type comes before the event, as in setPIO1, so the event index lands in the list
			// the type picks.
			this.cbType2.setSelectedIndex(getPioState().getCbType2());
			this.cbActiveLevel2.setSelectedIndex(getPioState().getCbActiveLevel2());
			this.cbEvent2.setSelectedIndex(getPioState().getCbEvent2());
		}
		else
		{
			this.cbType2.setEnabled(false);
			this.cbActiveLevel2.setEnabled(false);
			this.cbEvent2.setEnabled(false);
			this.jLabel4.setEnabled(false);
			this.jLabel5.setEnabled(false);
			this.jLabel6.setEnabled(false);

			this.checkBoxEnable2.setSelected(false);
		}
	}

	/**
	 * Checkbox setSelected does not fire its handler, so the combos and labels are enabled or
	 * disabled here directly; a disabled pin's combo selections are not touched.
	 */
	private void setPIO1()
	{
		Register.getLogger().debug("Set PIO1");

		if (getPioState().isCheckBoxEnable1())
		{
			this.cbType1.setEnabled(true);
			this.cbActiveLevel1.setEnabled(true);
			this.cbEvent1.setEnabled(true);
			this.jLabel1.setEnabled(true);
			this.jLabel2.setEnabled(true);
			this.jLabel3.setEnabled(true);

			this.checkBoxEnable1.setSelected(true);
			// The type must be selected before the event, because selecting the type swaps
			// cbEvent1's list and the stored event index has to be applied to the new list.
			this.cbType1.setSelectedIndex(getPioState().getCbType1());
			this.cbActiveLevel1.setSelectedIndex(getPioState().getCbActiveLevel1());
			this.cbEvent1.setSelectedIndex(getPioState().getCbEvent1());
		}
		else
		{
			this.cbType1.setEnabled(false);
			this.cbActiveLevel1.setEnabled(false);
			this.cbEvent1.setEnabled(false);
			this.jLabel1.setEnabled(false);
			this.jLabel2.setEnabled(false);
			this.jLabel3.setEnabled(false);

			this.checkBoxEnable1.setSelected(false);
		}
	}

	/**
	 * Closes without copying the widgets or running the configure command; edits the listeners
	 * already wrote into the shared state stay there.
	 */
	private void jbCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		dispose();
	}

	/**
	 * Fetches the state from MainFrame on every call instead of caching it, so after a Load
	 * replaces it the handlers write into the new one. The cast throws ClassCastException if
	 * MainFrame holds another IPIOState.
	 */
	private PIOStateUStat400 getPioState()
	{
		return ((PIOStateUStat400) MainFrame.getInstance().getPIOState());
	}
}
