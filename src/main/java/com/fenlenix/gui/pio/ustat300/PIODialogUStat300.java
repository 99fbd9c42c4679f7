/*
 * A modal Swing dialog that edits and sends the pin setup for two digital I/O pins, two analog
 * inputs and one analog output. Each widget handler writes its change at once into the
 * PIOStateUStat300 that MainFrame holds, and set_Dialog_from_PIOState copies that state back into
 * the widgets when the dialog opens and after Load, so the settings outlive the dialog. OK builds
 * "$" text commands from the widgets, not from the state, and writes them one by one with a pause
 * after each. It may then open an analog input chart and disposes the dialog. Every handler
 * reaches the state through a cast, so MainFrame must hold a PIOStateUStat300 whenever the dialog
 * is used.
 */
package com.fenlenix.gui.pio.ustat300;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.menu.LoadPIOConfAction;
import com.fenlenix.gui.actions.menu.ManualControlAction;
import com.fenlenix.gui.actions.menu.SavePIOConfAction;
import com.fenlenix.gui.pio.IPIOState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The Class PIODialogUStat300. Contains the IO config dialog.
 * 
 */
public class PIODialogUStat300 extends JDialog {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The connection services. */
	private IConnectionServices connectionServices;

	/** The pio number. */
	private int pioNumber;

	/** The pio enable. */
	private int pioEnable;

	/** The pio type. */
	private int pioType;

	/** The pio active level. */
	private int pioActiveLevel;

	/** The pio event. */
	private int pioEvent;

	/** The create analog input window. */
	private boolean createAnalogInputWindow;

	/** The array pio. */
	private boolean[] arrayPIO;

	/** The combo event d output strings. */
	private String[] comboEventDOutputStrings = new String[] { "Run", "Stop",
			"Pause", "Conditioning time", "Deposition time",
			"Equilibration time", "Measurement time" };

	/** The combo event d input strings. */
	private String[] comboEventDInputStrings = new String[] { "Run", "Stop",
			"Pause", "Skip phase" };

	/** The jb load. */
	private JButton jbLoad;

	/** The jb save. */
	private JButton jbSave;

	/** The cb active level1. */
	private JComboBox<Object> cbActiveLevel1;

	/** The cb active level2. */
	private JComboBox<Object> cbActiveLevel2;

	/** The cb event1. */
	private JComboBox<Object> cbEvent1;

	/** The cb event2. */
	private JComboBox<Object> cbEvent2;

	/** The cb type1. */
	private JComboBox<Object> cbType1;

	/** The cb type2. */
	private JComboBox<Object> cbType2;

	/** The check box analog input1. */
	private JCheckBox checkBoxAnalogInput1;

	/** The check box synchronized pio. */
	private JCheckBox checkBoxSynchronizedPIO;

	/** The check box analog input2. */
	private JCheckBox checkBoxAnalogInput2;

	/** The check box enable1. */
	private JCheckBox checkBoxEnable1;

	/** The check box enable2. */
	private JCheckBox checkBoxEnable2;

	/** The enable analog output. */
	private JCheckBox enableAnalogOutput;

	/** The jcb analog output. */
	private JComboBox<Object> jcbAnalogOutput;

	/** The j label1. */
	private JLabel jLabel1;

	/** The j label2. */
	private JLabel jLabel2;

	/** The j label3. */
	private JLabel jLabel3;

	/** The j label4. */
	private JLabel jLabel4;

	/** The j label5. */
	private JLabel jLabel5;

	/** The j label6. */
	private JLabel jLabel6;

	/** The j label7. */
	private JLabel jLabel7;

	/** The j panel1. */
	private JPanel jPanel1;

	/** The j panel2. */
	private JPanel jPanel2;

	/** The j panel3. */
	private JPanel jPanel3;

	/** The j separator1. */
	private JSeparator jSeparator1;

	/** The jtf potential. */
	private JTextField jtfPotential;

	/** The jb acept. */
	private JButton jbAcept;

	/** The jb cancel. */
	private JButton jbCancel;

	/** The jb mc. */
	private JButton jbMC;

	/** The jp dio1. */
	private JPanel jpDio1;

	/** The jp dio2. */
	private JPanel jpDio2;

	/** The outputlabel. */
	private JLabel outputlabel;

	/**
	 * Instantiates a new PIO dialog.
	 * 
	 * @param modal
	 *             the modal
	 * @throws BusinessException
	 *              the business exception
	 */
	public PIODialogUStat300(final boolean modal) throws BusinessException {
		// The parent is the main frame. initComponents makes the dialog modal, so setVisible(true)
		// at the end of this constructor blocks until the dialog is disposed. Every button and
		// widget handler therefore runs while the constructor is still waiting in that call.
		super(MainFrame.getInstance(), modal);
		// The widgets must exist before set_Dialog_from_PIOState pushes the stored state into
		// them. Its setSelectedIndex calls on the combos also fire their action handlers, which
		// write the same values back to the state.
		initComponents();
		set_Dialog_from_PIOState();
		// Both are filled only by configureIO3 and configureIO4 when OK is pressed, and OK is
		// handled inside setVisible. They must therefore be ready before that call. Slot 0 of
		// arrayPIO stands for analog input 1 and slot 1 for analog input 2.
		createAnalogInputWindow = false;
		arrayPIO = new boolean[2];
		// A null reference centres the dialog on the screen instead of on the main frame.
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Widgets are created first, then each titled panel gets its own GroupLayout, then the
		// panels are placed on a GridBagLayout grid and the buttons are wired. pack() must stay
		// last, since it sizes the dialog from the preferred sizes set here.
		jpDio1 = new JPanel();
		checkBoxEnable1 = new JCheckBox();
		cbType1 = new JComboBox<Object>();
		cbActiveLevel1 = new JComboBox<Object>();
		cbEvent1 = new JComboBox<Object>();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jpDio2 = new JPanel();
		checkBoxEnable2 = new JCheckBox();
		cbType2 = new JComboBox<Object>();
		cbActiveLevel2 = new JComboBox<Object>();
		cbEvent2 = new JComboBox<Object>();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		jPanel1 = new JPanel();
		checkBoxAnalogInput1 = new JCheckBox();
		checkBoxSynchronizedPIO = new JCheckBox();
		jPanel2 = new JPanel();
		checkBoxAnalogInput2 = new JCheckBox();
		jPanel3 = new JPanel();
		enableAnalogOutput = new JCheckBox();
		outputlabel = new JLabel();
		jcbAnalogOutput = new JComboBox<Object>();
		jLabel7 = new JLabel();
		jtfPotential = new JTextField();
		jSeparator1 = new JSeparator();
		jbMC = new JButton();

		// The window close box therefore acts like Cancel: nothing is sent to the device. Any
		// edits made so far are already in the shared state.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Setup IO pins");
		setAlwaysOnTop(true);
		setModal(true);
		setName("setuppios");

		jpDio1.setBorder(BorderFactory.createTitledBorder(null, "Digital I/O 1",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

		checkBoxEnable1.setText("Enable");
		checkBoxEnable1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				checkBoxEnable1ActionPerformed(evt);
			}
		});

		// The selected index is the type digit that configureIO1 sends, 0 for output and 1 for
		// input. The type handler swaps cbEvent1's list so it matches this choice.
		cbType1.setModel(new DefaultComboBoxModel<>(new String[] {
				"Digital output", "Digital input" }));
		cbType1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				cbType1ActionPerformed(evt);
			}
		});

		// Index 0 (Low) or 1 (High) is sent as the active level digit of the pin command.
		cbActiveLevel1.setModel(new DefaultComboBoxModel<>(new String[] { "Low", "High" }));
		cbActiveLevel1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				cbActiveLevel1ActionPerformed(evt);
			}
		});

		// The output events come first because the type combo starts at index 0. A position in
		// this list is the event digit of the $F command, for example Measurement time is 6.
		cbEvent1.setModel(new DefaultComboBoxModel<>(comboEventDOutputStrings));
		cbEvent1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				cbEvent1ActionPerformed(evt);
			}
		});

		jLabel1.setText("IO Type");

		jLabel2.setText("Active level");

		jLabel3.setText("Event");

		// Horizontally, each label sits left of its combo with a fixed 26 or 37 pixel gap, and the
		// combos stretch. Vertically, the rows stack with baseline alignment, so label text and
		// combo text line up.
		final GroupLayout jpDio1Layout = new GroupLayout(jpDio1);
		jpDio1.setLayout(jpDio1Layout);
		jpDio1Layout.setHorizontalGroup(
				jpDio1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jpDio1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jpDio1Layout.createParallelGroup(Alignment.LEADING)
								.addGroup(jpDio1Layout.createSequentialGroup()
										.addComponent(jLabel2)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addComponent(cbActiveLevel1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addGroup(jpDio1Layout.createSequentialGroup()
												.addComponent(jLabel1)
												.addGap(26, 26, 26)
												.addComponent(cbType1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addGroup(jpDio1Layout.createSequentialGroup()
														.addComponent(checkBoxEnable1)
														.addGap(0, 0, Short.MAX_VALUE))
														.addGroup(jpDio1Layout.createSequentialGroup()
																.addComponent(jLabel3)
																.addGap(37, 37, 37)
																.addComponent(cbEvent1, 0, 135, Short.MAX_VALUE)))
																.addContainerGap())
				);
		jpDio1Layout.setVerticalGroup(
				jpDio1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jpDio1Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(checkBoxEnable1)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(jpDio1Layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(cbType1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel1))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(jpDio1Layout.createParallelGroup(Alignment.BASELINE)
										.addComponent(jLabel2)
										.addComponent(cbActiveLevel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(jpDio1Layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(jLabel3)
												.addComponent(cbEvent1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// This panel mirrors Digital I/O 1 with its own widgets. Its handlers write the "2" fields
		// of the state, and configureIO2 sends it as pin 1.
		jpDio2.setBorder(BorderFactory.createTitledBorder(null, "Digital I/O 2",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

		checkBoxEnable2.setText("Enable");
		checkBoxEnable2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				checkBoxEnable2ActionPerformed(evt);
			}
		});

		cbType2.setModel(new DefaultComboBoxModel<>(new String[] { "Digital output", "Digital input" }));
		cbType2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				cbType2ActionPerformed(evt);
			}
		});

		cbActiveLevel2.setModel(new DefaultComboBoxModel<>(new String[] { "Low", "High" }));
		cbActiveLevel2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				cbActiveLevel2ActionPerformed(evt);
			}
		});

		cbEvent2.setModel(new DefaultComboBoxModel<>(comboEventDOutputStrings));
		cbEvent2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				cbEvent2ActionPerformed(evt);
			}
		});

		jLabel4.setText("IO Type");

		jLabel5.setText("Active level");

		jLabel6.setText("Event");

		final GroupLayout jpDio2Layout = new GroupLayout(jpDio2);
		jpDio2.setLayout(jpDio2Layout);
		jpDio2Layout.setHorizontalGroup(
				jpDio2Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jpDio2Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jpDio2Layout.createParallelGroup(Alignment.LEADING)
								.addGroup(jpDio2Layout.createSequentialGroup()
										.addComponent(jLabel5)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addComponent(cbActiveLevel2, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addGroup(jpDio2Layout.createSequentialGroup()
												.addComponent(jLabel4)
												.addGap(26, 26, 26)
												.addComponent(cbType2, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addGroup(jpDio2Layout.createSequentialGroup()
														.addComponent(checkBoxEnable2)
														.addGap(0, 0, Short.MAX_VALUE))
														.addGroup(jpDio2Layout.createSequentialGroup()
																.addComponent(jLabel6)
																.addGap(37, 37, 37)
																.addComponent(cbEvent2, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
																.addContainerGap())
				);
		jpDio2Layout.setVerticalGroup(
				jpDio2Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jpDio2Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(checkBoxEnable2)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(jpDio2Layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(cbType2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel4))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(jpDio2Layout.createParallelGroup(Alignment.BASELINE)
										.addComponent(cbActiveLevel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel5))
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addGroup(jpDio2Layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(cbEvent2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel6))
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// Analog input 1 is sent as pin 2, or as the synchronized command when Synchronized PIO is
		// ticked. Both of its checkboxes sit on one row.
		jPanel1.setBorder(BorderFactory.createTitledBorder("Analog Input 1"));

		checkBoxAnalogInput1.setText("Enable");
		checkBoxAnalogInput1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				checkBoxAnalogInput1ActionPerformed(evt);
			}
		});

		checkBoxSynchronizedPIO.setText("Synchronized PIO");
		checkBoxSynchronizedPIO.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				checkBoxSynchronizedPIOActionPerformed(evt);
			}
		});

		final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createSequentialGroup().addGroup(
						jPanel1Layout.createSequentialGroup()
						.addComponent(checkBoxAnalogInput1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(checkBoxSynchronizedPIO))
						);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						jPanel1Layout.createParallelGroup()
						.addComponent(checkBoxAnalogInput1)
						.addComponent(checkBoxSynchronizedPIO)));

		// Analog input 2 is sent as pin 3. Its checkbox is locked by the sync handler and by
		// setPIO4 while Synchronized PIO is on.
		jPanel2.setBorder(BorderFactory.createTitledBorder("Analog Input 2"));

		checkBoxAnalogInput2.setText("Enable");
		checkBoxAnalogInput2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				checkBoxAnalogInput2ActionPerformed(evt);
			}
		});

		final GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(checkBoxAnalogInput2)
						.addContainerGap(141, Short.MAX_VALUE))
				);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(checkBoxAnalogInput2))
				);

		// The output index chooses one of three command sets in configureAnalogOutput: 0 is Iout,
		// 1 is Eout and 2 is Constant Potential. Only index 2 uses the mV value field.
		jPanel3.setBorder(BorderFactory.createTitledBorder("Analog Output"));

		enableAnalogOutput.setText("Enable");
		enableAnalogOutput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				enableAnalogOutputActionPerformed(evt);
			}
		});

		outputlabel.setText("Output");

		jcbAnalogOutput.setModel(new DefaultComboBoxModel<>(new String[] { "Iout", "Eout", "Constant Potential" }));
		jcbAnalogOutput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jcbAnalogOutputActionPerformed(evt);
			}
		});

		jLabel7.setText("Value (mV)");

		// The caret listener is attached later, so this starting text is not written to the state.
		jtfPotential.setText("0");

		final GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
								.addGroup(jPanel3Layout.createSequentialGroup()
										.addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
												.addComponent(outputlabel)
												.addComponent(jLabel7))
												.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING, false)
														.addComponent(jcbAnalogOutput, 0, 137, Short.MAX_VALUE)
														.addComponent(jtfPotential)))
														.addGroup(jPanel3Layout.createSequentialGroup()
																.addComponent(enableAnalogOutput)
																.addGap(0, 0, Short.MAX_VALUE)))
																.addContainerGap())
				);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(enableAnalogOutput)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(outputlabel)
								.addComponent(jcbAnalogOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
										.addComponent(jtfPotential, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel7))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// This is a transparent, borderless 30x30 button with no text set here. It runs the manual
		// control action, and a BusinessException from that action is logged at info level and
		// shown over the main frame.
		jbMC.setPreferredSize(new Dimension(30, 30));
		jbMC.setOpaque(false);
		jbMC.setContentAreaFilled(false);
		jbMC.setBorderPainted(false);
		jbMC.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				try {
					ActionExecutorImpl.getInstance().execute(new ManualControlAction());
				} catch (final BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// The text is copied into the state on every caret move, so typed values reach the state
		// before OK. The text is not checked here; a value that is not an integer fails only in
		// configureAnalogOutput.
		jtfPotential.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(final CaretEvent e) {
				getPioState().setJtfPotential(jtfPotential.getText());
			}

		});

		// The grid has two columns. The digital panels share rows 0 to 2, the analog input panels
		// use row 3, the analog output uses rows 4 and 5 in column 0 only, and the button panel on
		// row 6 spans both columns. Each panel gets a fresh constraints object with default fill
		// and weights, so it keeps its preferred size.
		final JPanel jPanelBotones = new JPanel();
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints cts = new GridBagConstraints();
		cts.gridy = 0;
		cts.gridx = 0;
		cts.gridwidth = 1;
		cts.gridheight = 3;
		getContentPane().add(jpDio1, cts);

		cts = new GridBagConstraints();
		cts.gridy = 0;
		cts.gridx = 1;
		cts.gridwidth = 1;
		cts.gridheight = 3;
		getContentPane().add(jpDio2, cts);

		cts = new GridBagConstraints();
		cts.gridy = 3;
		cts.gridx = 0;
		cts.gridwidth = 1;
		cts.gridheight = 1;
		getContentPane().add(jPanel1, cts);

		cts = new GridBagConstraints();
		cts.gridy = 3;
		cts.gridx = 1;
		cts.gridwidth = 1;
		cts.gridheight = 1;
		getContentPane().add(jPanel2, cts);

		cts = new GridBagConstraints();
		cts.gridy = 4;
		cts.gridx = 0;
		cts.gridwidth = 1;
		cts.gridheight = 2;
		getContentPane().add(jPanel3, cts);

		cts = new GridBagConstraints();
		cts.gridy = 6;
		cts.gridx = 0;
		cts.gridwidth = 2;
		cts.gridheight = 1;
		getContentPane().add(jPanelBotones, cts);

		// The JPanel uses its default FlowLayout, so the order of these adds sets the button order
		// from left to right: Load, Save, Cancel, OK.
		jbLoad = new JButton("Load");
		jPanelBotones.add(jbLoad);
		jbLoad.setPreferredSize(new Dimension(100, 30));

		jbSave = new JButton("Save");
		jPanelBotones.add(jbSave);
		jbSave.setPreferredSize(new Dimension(100, 30));

		jbCancel = new JButton();
		jPanelBotones.add(jbCancel);
		jbCancel.setText("Cancel");
		jbCancel.setPreferredSize(new Dimension(100, 30));

		jbAcept = new JButton();
		jPanelBotones.add(jbAcept);
		jbAcept.setText("OK");
		jbAcept.setPreferredSize(new Dimension(100, 30));

		jbAcept.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jbAceptActionPerformed(evt);
			}

		});

		jbCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jbCancelActionPerformed(evt);
			}

		});

		jbSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// This dialog is passed to the save action. A BusinessException is logged at info
				// level and shown over the main frame, and the dialog stays open.
				try {
					ActionExecutorImpl.getInstance().execute(new SavePIOConfAction(PIODialogUStat300.this));
				} catch (final BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}

		});

		jbLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					final IPIOState pioState = (IPIOState) ActionExecutorImpl.getInstance().execute(
							new LoadPIOConfAction(PIODialogUStat300.this));
					// A null result returns with nothing changed. A state of another class is
					// turned away before it reaches MainFrame, because getPioState casts to
					// PIOStateUStat300 and every handler would then fail.
					if (pioState == null) {
						return;
					}
					if (!(pioState instanceof PIOStateUStat300)) {
						final String sMessage = "Error, file not UStat400 configuration";
						Register.getLogger().info(sMessage);
						JOptionPane.showMessageDialog(PIODialogUStat300.this, sMessage,
								"Error, file not UStat400 configuration", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The new state must be installed before the refresh, because
					// set_Dialog_from_PIOState reads it back through MainFrame to reset every
					// widget.
					MainFrame.getInstance().setPioState(pioState);
					set_Dialog_from_PIOState();
				} catch (final BusinessException e1) {
					Register.getLogger().info(e1.getMessage());
					JOptionPane.showMessageDialog(PIODialogUStat300.this,
							e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}

		});

		pack();
	}

	/**
	 * Check box enable1 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void checkBoxEnable1ActionPerformed(final ActionEvent evt) {
		// This runs only on user clicks, since setSelected fires no ActionEvent; that is why
		// setPIO1 repeats the same enabling itself. The state flag and the enabled look of the
		// three combos and their labels change together.
		if (checkBoxEnable1.isSelected()) {
			getPioState().setCheckBoxEnable1(true);
			cbType1.setEnabled(true);
			cbActiveLevel1.setEnabled(true);
			cbEvent1.setEnabled(true);
			jLabel1.setEnabled(true);
			jLabel2.setEnabled(true);
			jLabel3.setEnabled(true);
		} else {
			getPioState().setCheckBoxEnable1(false);
			cbType1.setEnabled(false);
			cbActiveLevel1.setEnabled(false);
			cbEvent1.setEnabled(false);
			jLabel1.setEnabled(false);
			jLabel2.setEnabled(false);
			jLabel3.setEnabled(false);
		}
	}

	/**
	 * Cb type1 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void cbType1ActionPerformed(final ActionEvent evt) {
		// The comparison happens before the state is overwritten. typeChanged is true only when a
		// different type is picked, for example stored 0 and selected 1. Picking the same type
		// again, or the setSelectedIndex in setPIO1, still runs this handler but keeps the stored
		// event index.
		final boolean typeChanged = getPioState().getCbType1() != cbType1.getSelectedIndex();
		getPioState().setCbType1(cbType1.getSelectedIndex());
		if (getPioState().getCbType1() == 0) {
			// A new model selects its first entry, and setModel fires no action event. The event
			// index kept in the state is rewritten below only when the type really changes, while
			// configureIO1 reads the combo, not the state.
			cbEvent1.setModel(new DefaultComboBoxModel<>(comboEventDOutputStrings));
		} else {
			cbEvent1.setModel(new DefaultComboBoxModel<>(comboEventDInputStrings));
		}
		if (typeChanged) {
			// After a real type change, the stored event becomes index 0 (Run) of the new list,
			// which is what the combo now shows.
			getPioState().setCbEvent1(cbEvent1.getSelectedIndex());
		}
	}

	/**
	 * Cb active level1 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void cbActiveLevel1ActionPerformed(final ActionEvent evt) {
		// Stores 0 for Low or 1 for High. setPIO1 also fires this with the stored value, which
		// writes it back unchanged.
		getPioState().setCbActiveLevel1(cbActiveLevel1.getSelectedIndex());
	}

	/**
	 * Cb event1 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void cbEvent1ActionPerformed(final ActionEvent evt) {
		// The stored value is an index into whichever event list cbEvent1 holds at the moment, so
		// its meaning depends on the type stored beside it.
		getPioState().setCbEvent1(cbEvent1.getSelectedIndex());
	}

	/**
	 * Check box enable2 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void checkBoxEnable2ActionPerformed(final ActionEvent evt) {
		// The state flag and widget enabling are paired the same way as for I/O 1, here for pin 1.
		if (checkBoxEnable2.isSelected()) {
			getPioState().setCheckBoxEnable2(true);
			cbType2.setEnabled(true);
			cbActiveLevel2.setEnabled(true);
			cbEvent2.setEnabled(true);
			jLabel4.setEnabled(true);
			jLabel5.setEnabled(true);
			jLabel6.setEnabled(true);
		} else {
			getPioState().setCheckBoxEnable2(false);
			cbType2.setEnabled(false);
			cbActiveLevel2.setEnabled(false);
			cbEvent2.setEnabled(false);
			jLabel4.setEnabled(false);
			jLabel5.setEnabled(false);
			jLabel6.setEnabled(false);
		}
	}

	/**
	 * Cb type2 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void cbType2ActionPerformed(final ActionEvent evt) {
		// The type is compared before the stored one is overwritten, as for I/O 1, so only a real
		// change resets the stored event.
		final boolean typeChanged = getPioState().getCbType2() != cbType2.getSelectedIndex();
		getPioState().setCbType2(cbType2.getSelectedIndex());
		if (getPioState().getCbType2() == 0) {
			// Same swap as for I/O 1: the new list starts at its first entry and the stored event
			// index is rewritten only when the type really changes.
			cbEvent2.setModel(new DefaultComboBoxModel<>(comboEventDOutputStrings));
		} else {
			cbEvent2.setModel(new DefaultComboBoxModel<>(comboEventDInputStrings));
		}
		if (typeChanged) {
			getPioState().setCbEvent2(cbEvent2.getSelectedIndex());
		}
	}

	/**
	 * Cb active level2 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void cbActiveLevel2ActionPerformed(final ActionEvent evt) {
		getPioState().setCbActiveLevel2(cbActiveLevel2.getSelectedIndex());
	}

	/**
	 * Cb event2 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void cbEvent2ActionPerformed(final ActionEvent evt) {
		getPioState().setCbEvent2(cbEvent2.getSelectedIndex());
	}

	/**
	 * Check box analog input1 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void checkBoxAnalogInput1ActionPerformed(final ActionEvent evt) {
		// Synchronized PIO depends on analog input 1. Unticking input 1 while synced also clears
		// sync in both the state and the widget, and unlocks analog input 2's checkbox.
		// setSelected fires no ActionEvent, so the sync handler does not run here.
		getPioState().setCheckBoxAnalogInput1(checkBoxAnalogInput1.isSelected());
		if (!getPioState().isCheckBoxAnalogInput1()
				&& getPioState().isCheckBoxSynchronizedPIO()) {
			checkBoxAnalogInput2.setEnabled(true);
			getPioState().setCheckBoxSynchronizedPIO(false);
			checkBoxSynchronizedPIO.setSelected(false);
		}
	}

	/**
	 * Check box synchronized pio action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void checkBoxSynchronizedPIOActionPerformed(final ActionEvent evt) {
		// Ticking sync forces analog input 1 on in both the widget and the state, and locks analog
		// input 2's checkbox. Whatever analog input 2 holds is left as it is. Unticking sync only
		// unlocks analog input 2.
		getPioState().setCheckBoxSynchronizedPIO(checkBoxSynchronizedPIO.isSelected());
		if (getPioState().isCheckBoxSynchronizedPIO()) {
			checkBoxAnalogInput1.setSelected(true);
			getPioState().setCheckBoxAnalogInput1(checkBoxAnalogInput1.isSelected());
			checkBoxAnalogInput2.setEnabled(false);
		} else {
			checkBoxAnalogInput2.setEnabled(true);
		}
	}

	/**
	 * Check box analog input2 action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void checkBoxAnalogInput2ActionPerformed(final ActionEvent evt) {
		// Sync is locked whenever analog input 2 is ticked. When input 2 is unticked, sync is
		// unlocked only if node 0 reports a channel count other than 2; for example, 1 channel
		// unlocks it and 2 does not. The count starts at 2, so a BusinessException keeps sync
		// locked.
		getPioState().setCheckBoxAnalogInput2(checkBoxAnalogInput2.isSelected());
		checkBoxSynchronizedPIO.setEnabled(false);
		if (!getPioState().isCheckBoxAnalogInput2()) {
			int channels = 2;
			try {
				channels = new ServicesFactoryImpl().getNodesServices()
						.getNode(0).getNumChannels();
			} catch (final BusinessException e) {
				e.printStackTrace();
			}
			if (channels != 2) {
				checkBoxSynchronizedPIO.setEnabled(true);
			}
		}
	}

	/**
	 * Enable analog output action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void enableAnalogOutputActionPerformed(final ActionEvent evt) {
		// Ticking enables the label and the combo, then enables the mV field only for Constant
		// Potential through setPotentialTextFieldMode. Unticking disables all of them. The stored
		// output choice and text are kept either way.
		if (enableAnalogOutput.isSelected()) {
			getPioState().setEnableAnalogOutput(true);
			jLabel7.setEnabled(true);
			outputlabel.setEnabled(true);
			jcbAnalogOutput.setEnabled(true);
			setPotentialTextFieldMode();
		} else {
			getPioState().setEnableAnalogOutput(false);
			jLabel7.setEnabled(false);
			outputlabel.setEnabled(false);
			jcbAnalogOutput.setEnabled(false);
			jtfPotential.setEnabled(false);
		}
	}

	/**
	 * Sets the potential text field mode.
	 */
	private void setPotentialTextFieldMode() {
		// Index 2 is Constant Potential, the only output whose command carries the typed value.
		if (jcbAnalogOutput.getSelectedIndex() == 2) {
			jtfPotential.setEnabled(true);
		} else {
			jtfPotential.setEnabled(false);
		}
	}

	/**
	 * Jcb analog output action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void jcbAnalogOutputActionPerformed(final ActionEvent evt) {
		// Also fired by the setSelectedIndex in setAnalogOutput, so restoring the state ends with
		// the mV field enabled only for Constant Potential.
		getPioState().setJcbAnalogOutput(jcbAnalogOutput.getSelectedIndex());
		setPotentialTextFieldMode();
	}

	/**
	 * Jb acept action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void jbAceptActionPerformed(final ActionEvent evt) {
		// Any BusinessException from commandProcess, such as a mV value that is not an integer, is
		// only logged at debug level. The dialog is disposed either way, and commands sent before
		// the failure stay sent.
		try {
			commandProcess();
		} catch (final BusinessException e) {
			Register.getLogger().debug("Error configuring the PIOS!");
		}
		dispose();
	}

	/**
	 * Command process.
	 * 
	 * @throws BusinessException
	 *              the business exception
	 */
	private void commandProcess() throws BusinessException {
		// The connection is fetched from a new factory on each OK. Without one, an error box is
		// shown and nothing is sent. The field must be set here before any sendCommand, which
		// writes through it.
		connectionServices = new ServicesFactoryImpl().getConnectionServices();
		if (connectionServices == null) {
			JOptionPane.showMessageDialog(MainFrame.getInstance(),
					"Error: no potentiostat has been detected.",
					"Connection error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug("Error: no hay conexion con ningun potenciostato");
			return;
		}
		Register.getLogger().debug(
				"ConnectionServices correcto: " + connectionServices.toString());
		// $IO; goes first, then pins 0 to 3 and the analog output in fixed order. Each command is
		// built from the current widgets.
		sendCommand("$IO;");
		configureIO1();
		configureIO2();
		configureIO3();
		configureIO4();
		configureAnalogOutput();
		// configureIO3 or configureIO4 sets this flag when an analog input is ticked; for example,
		// only input 1 gives arrayPIO {true, false}. The chart is not opened when
		// configureAnalogOutput throws, since the exception leaves before this point.
		if (createAnalogInputWindow) {
			MainFrame.getInstance().getPIOState().showAnalogInputChart(arrayPIO);
		}
	}

	/**
	 * Sets the dialog from the PIO state.
	 */
	private void set_Dialog_from_PIOState() {
		// This runs from the constructor and after Load. setSelected on a checkbox fires no
		// ActionEvent, so each setter pushes the state into its widgets and also sets their
		// enabled look itself.
		setPIO1();
		setPIO2();
		setPIO3();
		setPIO4();
		setAnalogOutput();
	}

	/**
	 * Sets the analog output.
	 */
	private void setAnalogOutput() {
		Register.getLogger().debug("Set Analog output");
		if (getPioState().isEnableAnalogOutput()) {
			jLabel7.setEnabled(true);
			outputlabel.setEnabled(true);
			jcbAnalogOutput.setEnabled(true);
			// The mV field is enabled here whatever the stored output is. The setSelectedIndex
			// below fires jcbAnalogOutputActionPerformed even when the index does not change, and
			// that handler disables the field again unless the output is Constant Potential.
			jtfPotential.setEnabled(true);
			enableAnalogOutput.setSelected(true);
			jcbAnalogOutput.setSelectedIndex(getPioState().getJcbAnalogOutput());
			jtfPotential.setText(getPioState().getJtfPotential());
		} else {
			// When the state has the output disabled, the combo and text are not restored and keep
			// their current values.
			jLabel7.setEnabled(false);
			outputlabel.setEnabled(false);
			jcbAnalogOutput.setEnabled(false);
			jtfPotential.setEnabled(false);
			enableAnalogOutput.setSelected(false);
		}
	}

	/**
	 * Sets the PIO4.
	 */
	private void setPIO4() {
		Register.getLogger().debug("Set PIO4");
		// Analog input 2 is ticked from the state and locked while sync is on, which matches what
		// the sync handler does.
		checkBoxAnalogInput2.setSelected(getPioState().isCheckBoxAnalogInput2());
		checkBoxAnalogInput2.setEnabled(!getPioState().isCheckBoxSynchronizedPIO());
	}

	/**
	 * Sets the pio3.
	 */
	private void setPIO3() {
		Register.getLogger().debug("Set PIO3");
		// This uses the same channel check as checkBoxAnalogInput2ActionPerformed, but reads the
		// stored analog input 2 flag instead of the widget. Sync starts locked and is unlocked
		// only when input 2 is off and node 0 reports a count other than 2.
		checkBoxAnalogInput1.setSelected(getPioState().isCheckBoxAnalogInput1());
		checkBoxSynchronizedPIO.setSelected(getPioState()
				.isCheckBoxSynchronizedPIO());
		checkBoxSynchronizedPIO.setEnabled(false);
		if (!getPioState().isCheckBoxAnalogInput2()) {
			int channels = 2;
			try {
				channels = new ServicesFactoryImpl().getNodesServices()
						.getNode(0).getNumChannels();
			} catch (final BusinessException e) {
				e.printStackTrace();
			}
			if (channels != 2) {
				checkBoxSynchronizedPIO.setEnabled(true);
			}
		}
	}

	/**
	 * Sets the pio2.
	 */
	private void setPIO2() {
		Register.getLogger().debug("Set PIO2");
		// This mirrors setPIO1 for pin 1: type is set before event so the event list matches the
		// stored type.
		if (getPioState().isCheckBoxEnable2()) {
			cbType2.setEnabled(true);
			cbActiveLevel2.setEnabled(true);
			cbEvent2.setEnabled(true);
			jLabel4.setEnabled(true);
			jLabel5.setEnabled(true);
			jLabel6.setEnabled(true);
			checkBoxEnable2.setSelected(true);
			cbType2.setSelectedIndex(getPioState().getCbType2());
			cbActiveLevel2.setSelectedIndex(getPioState().getCbActiveLevel2());
			cbEvent2.setSelectedIndex(getPioState().getCbEvent2());
		} else {
			cbType2.setEnabled(false);
			cbActiveLevel2.setEnabled(false);
			cbEvent2.setEnabled(false);
			jLabel4.setEnabled(false);
			jLabel5.setEnabled(false);
			jLabel6.setEnabled(false);
			checkBoxEnable2.setSelected(false);
		}
	}

	/**
	 * Sets the pio1.
	 */
	private void setPIO1() {
		Register.getLogger().debug("Set PIO1");
		// The type is set before the event because setSelectedIndex on cbType1 fires
		// cbType1ActionPerformed, which loads the matching event list. For example, stored type 1
		// with event 3 shows Skip phase. With the order swapped, the type handler would reload the
		// list and show Run. When the pin is disabled, the combos keep their current selections.
		if (getPioState().isCheckBoxEnable1()) {
			cbType1.setEnabled(true);
			cbActiveLevel1.setEnabled(true);
			cbEvent1.setEnabled(true);
			jLabel1.setEnabled(true);
			jLabel2.setEnabled(true);
			jLabel3.setEnabled(true);
			checkBoxEnable1.setSelected(true);
			cbType1.setSelectedIndex(getPioState().getCbType1());
			cbActiveLevel1.setSelectedIndex(getPioState().getCbActiveLevel1());
			cbEvent1.setSelectedIndex(getPioState().getCbEvent1());
		} else {
			cbType1.setEnabled(false);
			cbActiveLevel1.setEnabled(false);
			cbEvent1.setEnabled(false);
			jLabel1.setEnabled(false);
			jLabel2.setEnabled(false);
			jLabel3.setEnabled(false);
			checkBoxEnable1.setSelected(false);
		}
	}

	/**
	 * Configure analog output.
	 * 
	 * @throws BusinessException
	 *              the business exception
	 */
	private void configureAnalogOutput() throws BusinessException {
		Register.getLogger().debug("Configure Analog output");
		// Nothing is sent while the output is unticked. Each case sends a fixed sequence, and only
		// Constant Potential puts a typed number into its $IS command.
		if (enableAnalogOutput.isSelected()) {
			switch (jcbAnalogOutput.getSelectedIndex()) {
				case 0:
					sendCommand("$IE0;");
					sendCommand("$IS00000;");
					sendCommand("$IC1;");
					break;
				case 1:
					sendCommand("$IS00000;");
					sendCommand("$IC0;");
					sendCommand("$IE1;");
					break;
				case 2:
					sendCommand("$IC0;");
					sendCommand("$IE0;");
					final int value;
					try {
						// Integer.valueOf rejects blank text, spaces and decimals. The
						// BusinessException is thrown after $IC0; and $IE0; have already been
						// sent.
						value = Integer.valueOf(jtfPotential.getText());
					} catch (final NumberFormatException e) {
						throw new BusinessException("Error configuring analog output");
					}
					// The value is cut to 16 bits and written as four hex digits after $IS1, with
					// negative values in two's complement. For example, 250 gives $IS100FA;, -100
					// gives $IS1FF9C;, and 40000 gives 9C40.
					sendCommand("$IS1"
							+ String.format("%04X", (short) value).toUpperCase() + ";");
					// The state keeps the exact text whose value was just sent.
					getPioState().setJtfPotential(jtfPotential.getText());
					break;
				// This is reached when the combo has no selection, since getSelectedIndex then
				// returns -1.
				default:
					throw new BusinessException("Error configuring analog output");
			}
		}
	}

	/**
	 * Configure pio4.
	 */
	private void configureIO4() {
		Register.getLogger().debug("Configure PIO4");
		// Analog input 2 is sent as pin 3, enabled, with type digit 2 and zero level and event,
		// which gives $F31200;. It also marks slot 1 of arrayPIO and asks for the chart.
		if (checkBoxAnalogInput2.isSelected()) {
			if (!this.createAnalogInputWindow) {
				this.createAnalogInputWindow = true;
			}
			arrayPIO[1] = true;
			pioNumber = 3;
			pioEnable = 1;
			pioType = 2;
			pioActiveLevel = 0;
			pioEvent = 0;
			sendCommand("$F" + pioNumber + pioEnable + pioType + pioActiveLevel
					+ pioEvent + ";");
		}
	}

	/**
	 * Configure pio3.
	 */
	private void configureIO3() {
		Register.getLogger().debug("Configure PIO3");
		// Analog input 1 is pin 2. When synced it sends $P1; in place of a pin command; otherwise
		// it sends $F21200;. Slot 0 of arrayPIO is marked in both cases.
		if (checkBoxAnalogInput1.isSelected()) {
			if (!this.createAnalogInputWindow) {
				this.createAnalogInputWindow = true;
			}
			arrayPIO[0] = true;
			if (checkBoxSynchronizedPIO.isSelected()) {
				sendCommand("$P1;");
			} else {
				pioNumber = 2;
				pioEnable = 1;
				pioType = 2;
				pioActiveLevel = 0;
				pioEvent = 0;
				sendCommand("$F" + pioNumber + pioEnable + pioType + pioActiveLevel
						+ pioEvent + ";");
			}
		}
	}

	/**
	 * Configure pio2.
	 */
	private void configureIO2() {
		Register.getLogger().debug("Configure PIO2");
		// The command for pin 1 is taken from the widgets. Each int is joined in decimal, and all
		// of them are single digits here; for example, output, Low and Measurement time give
		// $F11006;. Nothing is sent for an unticked pin.
		if (checkBoxEnable2.isSelected()) {
			pioNumber = 1;
			pioEnable = 1;
			pioType = cbType2.getSelectedIndex();
			pioActiveLevel = cbActiveLevel2.getSelectedIndex();
			pioEvent = cbEvent2.getSelectedIndex();
			sendCommand("$F" + pioNumber + pioEnable + pioType + pioActiveLevel
					+ pioEvent + ";");
		}
	}

	/**
	 * Configure pio1.
	 */
	private void configureIO1() {
		Register.getLogger().debug("Configure PIO1");
		// Pin 0 works the same way; for example, input, High and Skip phase give $F01113;. The
		// five pio fields are scratch space shared by the four configure methods, and each method
		// sets all five before it builds its command.
		if (checkBoxEnable1.isSelected()) {
			pioNumber = 0;
			pioEnable = 1;
			pioType = cbType1.getSelectedIndex();
			pioActiveLevel = cbActiveLevel1.getSelectedIndex();
			pioEvent = cbEvent1.getSelectedIndex();
			sendCommand("$F" + pioNumber + pioEnable + pioType + pioActiveLevel
					+ pioEvent + ";");
		}
	}

	/**
	 * Send command.
	 * 
	 * @param command
	 *           the command
	 */
	private void sendCommand(final String command) {
		try {
			Register.getLogger().debug("Sending command: " + command);
			// connectionServices must already be set by commandProcess. getBytes uses the platform
			// default charset, and every command built here is plain ASCII.
			connectionServices.writeBytes(command.getBytes());
			// Each command blocks the calling thread, which is the event dispatch thread when OK
			// is pressed, for 200 ms. A full configuration of eight commands ($IO, four pins,
			// three analog output commands) keeps the dialog busy about 1.6 s. Write failures are
			// logged and shown, sleep failures only logged, and the following commands are still sent.
			Thread.sleep(200);
		} catch (final BusinessException e) {
			Register.getLogger().debug("Error sending the command: " + command);
			JOptionPane.showMessageDialog(this, "Error sending the command: " + command,
					"Connection error", JOptionPane.ERROR_MESSAGE);
		} catch (final InterruptedException e) {
			Register.getLogger().debug("Error sending the command: " + command);
		}
	}

	/**
	 * Jb cancel action performed.
	 * 
	 * @param evt
	 *           the evt
	 */
	private void jbCancelActionPerformed(final ActionEvent evt) {
		// The dialog closes without sending anything. Edits made since it opened are already in
		// the shared state and are not undone.
		dispose();
	}

	/**
	 * Gets the pio state.
	 * 
	 * @return the pio state
	 */
	private PIOStateUStat300 getPioState() {
		// The state is fetched from MainFrame on every call, so after Load the handlers see the
		// new state at once. The cast throws ClassCastException if MainFrame holds another state
		// class, which is why the Load handler checks the class first.
		return (PIOStateUStat300) MainFrame.getInstance().getPIOState();
	}
}
