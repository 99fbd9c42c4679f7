/*
 * Shows a modal Swing dialog for the two digital I/O pins, the two analog inputs and the analog
 * output of a connected potentiostat, and turns the choices into text commands written to the
 * device. On construction the widgets are built, filled from the PIOStateUStatECL passed in, and
 * the dialog is shown. Each control listener writes its change straight into that state object and
 * enables or disables the widgets that depend on it. OK fetches a connection, sends "$IO;"
 * followed by one command per enabled pin and the analog output commands, pausing 200 ms after
 * each, and may then open the analog input chart. Cancel or the close button only disposes the
 * dialog, so anything the listeners already wrote into the state stays there.
 */
package com.fenlenix.gui.pio.ustatecl;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.menu.ManualControlAction;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Window to configure the PIO pins.
 */
public class PIODialogUStatECL extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Where all the PIO settings are stored.
	 */
	private  PIOStateUStatECL pioState;
	/**
	 * Executor command channel
	 */
	private  IConnectionServices connectionServices;
	/**
	 * IO pin index.
	 */
	private  int pinIndex;
	/**
	 * Variable to put enable or disabled a pin.
	 */
	private  int enableFlag;
	/**
	 * Variable to configure the pin IO type.
	 */
	private  int ioType;
	/**
	 * Variable to configure the pin Active level.
	 */
	private  int activeLevel;
	/**
	 * Event variable.
	 */
	private  int eventType;
	/**
	 * Whether the analog input chart window has to be shown.
	 */
	private  boolean createAnalogInputWindow;
	/**
	 * Analog inputs enabled, index 0 for AIO 1 and index 1 for AIO 2.
	 */
	private  boolean[] arrayPIO;
	
	/**
	 * Variables of DIO's comboBox
	 */
	private  JComboBox<Object> cbActiveLevel1, cbActiveLevel2, cbEvent1, cbEvent2, cbType1, cbType2;
	/**
	 * At OK time configureIO1 to configureIO4 and configureAnalogOutput read the selected state of
	 * these boxes, not pioState. Synchronized mode requires analog input 1 to be selected, and the
	 * two analog input listeners keep that rule.
	 */
	private  JCheckBox checkBoxAnalogInput1, checkBoxSynchronizedPIO, checkBoxAnalogInput2, checkBoxEnable1, checkBoxEnable2, enableAnalogOutput;
	/**
	 * Variables for analog output checkboxes and comboboxes.
	 */
	private  JComboBox<Object> jcbAnalogOutput;
	/**
	 * jLabel1 to jLabel3 belong to DIO 1, jLabel4 to jLabel6 to DIO 2, and jLabel7 is the analog
	 * output value label; each is enabled and disabled together with its control.
	 */
	private  JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7;
	private  JPanel jPanel1, jPanel2, jPanel3;
	private  JSeparator jSeparator1;
	/**
	 * Holds the constant potential in mV as typed. It is parsed with Integer.valueOf only when OK
	 * is pressed with Constant Potential selected, so text that is not a whole number fails there
	 * as a NumberFormatException.
	 */
	private  JTextField jtfPotential;
	/**
	 * jbAcept sends the configuration, jbCancel only disposes, and jbMC starts a manual control
	 * action without closing the dialog.
	 */
	private  JButton jbAcept, jbCancel, jbMC;
	private  JPanel jpDio1, jpDio2;
	/**
	 * Analog output label.
	 */
	private  JLabel outputlabel;
	/**
	 * Arrays of possible events of the DIO.
	 */
	private String[] comboEventDOutputStrings = {"Run", "Stop", "Pause", "Conditioning time", "Deposition time", "Equilibration time", "Measurement time"};
	/**
	 * The selected index in either list is sent as the event digit of the pin command, so the
	 * order of the entries matters: index 3 means "Conditioning time" for an output pin but "Skip
	 * phase" for an input pin.
	 */
	private String[] comboEventDInputStrings = {"Run", "Stop", "Pause", "Skip phase"};

	/**
	 * Constructor if the Window.
	 * @param modal indicates if the window is modal or not.
	 * @throws com.fenlenix.impl.dropview.business.BusinessException if something happens during the action.
	 */
	public PIODialogUStatECL(boolean modal, PIOStateUStatECL pioState) throws BusinessException {
		// The main frame instance is the owner of the dialog.
		super(MainFrame.getInstance(), modal);
		this.pioState = pioState;
		// The widgets must exist before setPIOState copies the saved settings into them.
		initComponents();
		setPIOState();
		// Both are reset for each dialog and are filled only by configureIO3 and configureIO4 when
		// OK is pressed.
		createAnalogInputWindow = false;
		arrayPIO = new boolean[2];
		// A null reference centres the dialog on the screen.
		setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until dispose() runs from OK, Cancel or the
		// close button, and the constructor returns only after the dialog has closed.
		setVisible(true);
	}
	/**
	 * Basic visual components initialization.
	 */
	private void initComponents() {

		// All widgets are created first so that the listeners and layout groups below can refer to
		// any of them.
		jpDio1 = new JPanel();
		checkBoxEnable1 = new JCheckBox();
		cbType1 = new JComboBox<>();
		cbActiveLevel1 = new JComboBox<>();
		cbEvent1 = new JComboBox<>();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jpDio2 = new JPanel();
		checkBoxEnable2 = new JCheckBox();
		cbType2 = new JComboBox<>();
		cbActiveLevel2 = new JComboBox<>();
		cbEvent2 = new JComboBox<>();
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
		jcbAnalogOutput = new JComboBox<>();
		jLabel7 = new JLabel();
		jtfPotential = new JTextField();
		jSeparator1 = new JSeparator();
		jbMC = new JButton();
		jbCancel = new JButton();
		jbAcept = new JButton();

		// Closing through the title bar disposes the dialog without sending anything, the same as
		// Cancel.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Setup IO pins");
		setAlwaysOnTop(true);
		// Forces modality whatever value the constructor received.
		setModal(true);
		setName("setuppios"); 
		setResizable(false);
		jpDio1.setBorder(BorderFactory.createTitledBorder(null, "Digital I/O 1", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));

		checkBoxEnable1.setText("Enable");
		// Each anonymous listener only forwards the event to a named handler method further down.
		checkBoxEnable1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxEnable1ActionPerformed(evt);
			}
		});

		// Index order matters: configureIO1 sends the selected index as the IO type digit, 0 for
		// output and 1 for input, and cbType1ActionPerformed picks the event list from it.
		cbType1.setModel(new DefaultComboBoxModel<>(new String[] { "Digital output", "Digital input" }));
		cbType1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbType1ActionPerformed(evt);
			}
		});

		// Index 0 (Low) or 1 (High) is sent unchanged as the active level digit.
		cbActiveLevel1.setModel(new DefaultComboBoxModel<>(new String[] { "Low", "High" }));
		cbActiveLevel1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbActiveLevel1ActionPerformed(evt);
			}
		});

		// Starts with the output events to match the default type index 0.
		cbEvent1.setModel(new DefaultComboBoxModel<>(comboEventDOutputStrings));
		cbEvent1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbEvent1ActionPerformed(evt);
			}
		});

		jLabel1.setText("IO Type");

		jLabel2.setText("Active level");

		jLabel3.setText("Event");


		// DIO 1 panel rows: the enable box, then type, active level and event, with each label
		// beside its combo box and the combo boxes stretching to the panel width.
		GroupLayout jpDio1Layout = new GroupLayout(jpDio1);
		jpDio1.setLayout(jpDio1Layout);
		jpDio1Layout.setHorizontalGroup(
				jpDio1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jpDio1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jpDio1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jpDio1Layout.createSequentialGroup()
										.addComponent(jLabel2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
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
				jpDio1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jpDio1Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(checkBoxEnable1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jpDio1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(cbType1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel1))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(jpDio1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel2)
										.addComponent(cbActiveLevel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(jpDio1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel3)
												.addComponent(cbEvent1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// The DIO 2 panel mirrors DIO 1 and uses jLabel4 to jLabel6 and the controls ending in 2.
		jpDio2.setBorder(BorderFactory.createTitledBorder(null, "Digital I/O 2", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));

		checkBoxEnable2.setText("Enable");
		checkBoxEnable2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxEnable2ActionPerformed(evt);
			}
		});

		// The indices have the same meanings as in the DIO 1 combo boxes and go into the pin 1
		// command.
		cbType2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Digital output", "Digital input" }));
		cbType2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbType2ActionPerformed(evt);
			}
		});

		cbActiveLevel2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Low", "High" }));
		cbActiveLevel2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbActiveLevel2ActionPerformed(evt);
			}
		});

		// Also starts with the output events because the type defaults to index 0.
		cbEvent2.setModel(new javax.swing.DefaultComboBoxModel<>(comboEventDOutputStrings));
		cbEvent2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbEvent2ActionPerformed(evt);
			}
		});

		jLabel4.setText("IO Type");

		jLabel5.setText("Active level");

		jLabel6.setText("Event");
		GroupLayout jpDio2Layout = new GroupLayout(jpDio2);
		jpDio2.setLayout(jpDio2Layout);
		jpDio2Layout.setHorizontalGroup(
				jpDio2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jpDio2Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jpDio2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jpDio2Layout.createSequentialGroup()
										.addComponent(jLabel5)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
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
				jpDio2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jpDio2Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(checkBoxEnable2)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jpDio2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(cbType2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel4))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(jpDio2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(cbActiveLevel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel5))
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(jpDio2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(cbEvent2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel6))
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// Analog input 1 carries the synchronization option as well as its own enable box.
		jPanel1.setBorder(BorderFactory.createTitledBorder("Analog Input 1"));

		checkBoxAnalogInput1.setText("Enable");
		checkBoxAnalogInput1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxAnalogInput1ActionPerformed(evt);
			}
		});

		// Listeners keep this box consistent with both analog input boxes; when it is selected at
		// OK, analog input 1 is set up with "$P1;" instead of a pin command.
		checkBoxSynchronizedPIO.setText("Synchronized PIO");
		checkBoxSynchronizedPIO.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxSynchronizedPIOActionPerformed(evt);
			}
		});

		// Places the two check boxes side by side in one row.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(checkBoxAnalogInput1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(checkBoxSynchronizedPIO))
				);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createParallelGroup()
						.addComponent(checkBoxAnalogInput1)
						.addComponent(checkBoxSynchronizedPIO))
				);

		jPanel2.setBorder(BorderFactory.createTitledBorder("Analog Input 2"));

		checkBoxAnalogInput2.setText("Enable");
		checkBoxAnalogInput2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkBoxAnalogInput2ActionPerformed(evt);
			}
		});
		// Analog input 2 has only its enable box, followed by a trailing gap of at least 141
		// pixels.
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(checkBoxAnalogInput2)
						.addContainerGap(141, Short.MAX_VALUE))
				);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(checkBoxAnalogInput2))
				);

		jPanel3.setBorder(BorderFactory.createTitledBorder("Analog Output"));

		enableAnalogOutput.setText("Enable");
		enableAnalogOutput.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				enableAnalogOutputActionPerformed(evt);
			}
		});

		outputlabel.setText("Output");

		// The index 0, 1 or 2 selects the case in configureAnalogOutput; only index 2 enables the
		// potential text field.
		jcbAnalogOutput.setModel(new DefaultComboBoxModel<>(new String[] { "Iout", "Eout", "Constant Potential" }));
		jcbAnalogOutput.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jcbAnalogOutputActionPerformed(evt);
			}
		});

		jLabel7.setText("Value (mV)");

		// Default shown unless setAnalogOutput loads a saved potential.
		jtfPotential.setText("0");
		// Output panel: enable box on top, then label and combo box, then label and value field,
		// with the two controls sharing one column width.
		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jPanel3Layout.createSequentialGroup()
										.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(outputlabel)
												.addComponent(jLabel7))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
														.addComponent(jcbAnalogOutput, 0, 137, Short.MAX_VALUE)
														.addComponent(jtfPotential)))
														.addGroup(jPanel3Layout.createSequentialGroup()
																.addComponent(enableAnalogOutput)
																.addGap(0, 0, Short.MAX_VALUE)))
																.addContainerGap())
				);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(enableAnalogOutput)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(outputlabel)
								.addComponent(jcbAnalogOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jtfPotential, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel7))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// A 30x30 transparent button with no text or border painted here.
		jbMC.setPreferredSize(new java.awt.Dimension(30, 30));
		jbMC.setOpaque(false);
		jbMC.setContentAreaFilled(false);
		jbMC.setBorderPainted(false);
		jbMC.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				try {
					// A failure of the action is logged and shown in an error dialog owned by the
					// main frame; the PIO dialog stays open.
					ActionExecutorImpl.getInstance().execute(new ManualControlAction());
				} catch (BusinessException e) {
					Register.getLogger().info(e.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

				}

			}
		});

		// Cancel and OK share a preferred size of 100x30 pixels.
		jbCancel.setText("Cancel");
		jbCancel.setPreferredSize(new java.awt.Dimension(100, 30));
		jbCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbCancelActionPerformed(evt);
			}
		});

		jbAcept.setText("OK");
		jbAcept.setPreferredSize(new java.awt.Dimension(100, 30));
		jbAcept.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbAceptActionPerformed(evt);
			}
		});
		// Content layout: DIO 1, analog input 1 and analog output stacked on the left, DIO 2 and
		// analog input 2 on the right, then a separator and a button row with the manual control
		// button at the left and Cancel and OK at the right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jSeparator1)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
												.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(jpDio1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
														.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(jpDio2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.addGap(0, 0, Short.MAX_VALUE))
														.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
																.addGap(0, 0, 0)
																.addComponent(jbMC)
																.addGap(0, 0, Short.MAX_VALUE)
																.addComponent(jbCancel)
																.addGap(18, 18, 18)
																.addComponent(jbAcept)))
																.addContainerGap())
				);
		// Vertically the DIO panels share the top row, the analog input panels the second, then
		// the output panel, a 10-pixel separator and the buttons.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jpDio2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jpDio1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addGap(7, 7, 7)
										.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(jbMC)
												.addComponent(jbCancel)
												.addComponent(jbAcept))
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		// Sizes the dialog, which cannot be resized, to the preferred sizes from the layouts.
		pack();
	}                        

	/**
	 * Listener of enable/disable DIO's check box.
	 * @param evt event
	 */
	private void checkBoxEnable1ActionPerformed(java.awt.event.ActionEvent evt) {                                                
		// Stores the flag and greys out the DIO 1 controls in step with the box; disabled combo
		// boxes keep their selections, and configureIO1 ignores them while the box is off.
		if(checkBoxEnable1.isSelected()){
			pioState.setCheckBoxEnable1(true);
			cbType1.setEnabled(true);
			cbActiveLevel1.setEnabled(true);
			cbEvent1.setEnabled(true);
			jLabel1.setEnabled(true);
			jLabel2.setEnabled(true);
			jLabel3.setEnabled(true);
		} else {
			pioState.setCheckBoxEnable1(false);
			cbType1.setEnabled(false);
			cbActiveLevel1.setEnabled(false);
			cbEvent1.setEnabled(false);
			jLabel1.setEnabled(false);
			jLabel2.setEnabled(false);
			jLabel3.setEnabled(false);
		}
	}                                               
	/**
	 * Listener of DIO's 1 IO Type.
	 * @param evt event
	 */
	private void cbType1ActionPerformed(java.awt.event.ActionEvent evt) {                                        
		// The type is stored first because the branch below reads it back from pioState. This also
		// runs when setPIO1 selects a saved type, because JComboBox raises an action event on
		// programmatic selection.
		pioState.setCbType1(cbType1.getSelectedIndex());
		// Index 0 (output) gets the seven output events; any other index gets the four input
		// events.
		if (pioState.getCbType1()==0)
			cbEvent1.setModel(new DefaultComboBoxModel<Object>(comboEventDOutputStrings));
		else
			cbEvent1.setModel(new DefaultComboBoxModel<Object>(comboEventDInputStrings));
		// A new DefaultComboBoxModel selects its first item, so every type change resets the
		// stored event to 0 (Run).
		pioState.setCbEvent1(cbEvent1.getSelectedIndex());
	}                                       
	/**
	 * Listener of DIO's 1 active level.
	 * @param evt event
	 */
	private void cbActiveLevel1ActionPerformed(java.awt.event.ActionEvent evt) {                                               
		// Also runs when setPIO1 restores the saved level, storing the same value again.
		pioState.setCbActiveLevel1(cbActiveLevel1.getSelectedIndex());
	}                                              
	/**
	 * Listener DIO's 1 event.
	 * @param evt event
	 */
	private void cbEvent1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
		// Fires for user choices and for the programmatic selections in setPIO1, so pioState ends
		// up holding the restored event.
		pioState.setCbEvent1(cbEvent1.getSelectedIndex());
	}                                        
	/**
	 * Listener of enable/disable DIO's check box.
	 * @param evt event
	 */
	private void checkBoxEnable2ActionPerformed(java.awt.event.ActionEvent evt) {                                                
		// Same enabling rule as DIO 1, applied to the DIO 2 controls and jLabel4 to jLabel6.
		if(checkBoxEnable2.isSelected()){
			pioState.setCheckBoxEnable2(true);
			cbType2.setEnabled(true);
			cbActiveLevel2.setEnabled(true);
			cbEvent2.setEnabled(true);
			jLabel4.setEnabled(true);
			jLabel5.setEnabled(true);
			jLabel6.setEnabled(true);
		} else {
			pioState.setCheckBoxEnable2(false);
			cbType2.setEnabled(false);
			cbActiveLevel2.setEnabled(false);
			cbEvent2.setEnabled(false);
			jLabel4.setEnabled(false);
			jLabel5.setEnabled(false);
			jLabel6.setEnabled(false);
		}
	}                                               
	/**
	 * Listener of DIO's 2 IO Type.
	 * @param evt event
	 */
	private void cbType2ActionPerformed(java.awt.event.ActionEvent evt) {                                        
		// Stored before the branch reads it back; the programmatic selection in setPIO2 also fires
		// this.
		pioState.setCbType2(cbType2.getSelectedIndex());
		if(pioState.getCbType2()==0)
			cbEvent2.setModel(new DefaultComboBoxModel<Object>(comboEventDOutputStrings));
		else
			cbEvent2.setModel(new DefaultComboBoxModel<Object>(comboEventDInputStrings));
		// Resets the stored event to the first entry, 0 (Run), of the list just installed.
		pioState.setCbEvent2(cbEvent2.getSelectedIndex());
	}                                       
	/**
	 * Listener of DIO's 2 active level.
	 * @param evt event
	 */
	private void cbActiveLevel2ActionPerformed(java.awt.event.ActionEvent evt) {                                               
		// Also fires when setPIO2 restores the saved level.
		pioState.setCbActiveLevel2(cbActiveLevel2.getSelectedIndex());
	}                                              
	/**
	 * Listener of DIO's 2 event.
	 * @param evt event
	 */
	private void cbEvent2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
		// Also fires when setPIO2 restores the saved event, after the type change has reset it.
		pioState.setCbEvent2(cbEvent2.getSelectedIndex());
	}                                        
	/**
	 * Listener of enable/disable AIO 1 check box.
	 * @param evt event
	 */
	private void checkBoxAnalogInput1ActionPerformed(java.awt.event.ActionEvent evt) {                                                     
		// Synchronized mode requires analog input 1, so unchecking it while synchronized turns
		// synchronization off in both the state and the box and unlocks analog input 2 again.
		pioState.setCheckBoxAnalogInput1(this.checkBoxAnalogInput1.isSelected());
		if(!pioState.isCheckBoxAnalogInput1() && pioState.isCheckBoxSynchronizedPIO() ){
			checkBoxAnalogInput2.setEnabled(true);
			pioState.setCheckBoxSynchronizedPIO(false);
			checkBoxSynchronizedPIO.setSelected(false);
		} 
	}                                                    
	/**
	 * Listener of synchronized PIO's check box.
	 * @param evt event
	 */
	private void checkBoxSynchronizedPIOActionPerformed(java.awt.event.ActionEvent evt) {                                                        
		pioState.setCheckBoxSynchronizedPIO(this.checkBoxSynchronizedPIO.isSelected());
		if(pioState.isCheckBoxSynchronizedPIO()){
			// setSelected raises no action event, so the analog input 1 listener does not run and
			// the next line stores the flag directly.
			checkBoxAnalogInput1.setSelected(true);
			pioState.setCheckBoxAnalogInput1(checkBoxAnalogInput1.isSelected());
			// Analog input 2 is locked while synchronized; unchecking synchronization only unlocks
			// it.
			checkBoxAnalogInput2.setEnabled(false);
		} else {
			checkBoxAnalogInput2.setEnabled(true);
		}
	}                                                       
	/**
	 * Listener of enable/disable AIO 2 check box.
	 * @param evt event
	 */
	private void checkBoxAnalogInput2ActionPerformed(java.awt.event.ActionEvent evt) {                                                     
		// Any change to analog input 2 first locks the synchronization box.
		pioState.setCheckBoxAnalogInput2(this.checkBoxAnalogInput2.isSelected());
		checkBoxSynchronizedPIO.setEnabled(false);
		// The box is unlocked again only when analog input 2 is off and node 0 reports a channel
		// count other than 2; for example 1 channel unlocks it and 2 keeps it locked.
		if(!pioState.isCheckBoxAnalogInput2()){            
			// With this default a failed node lookup keeps the box locked.
			int channels = 2;
			try {
				channels = new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
			} catch (BusinessException e) {
				e.printStackTrace();
			} 
			if(channels != 2 ){
				checkBoxSynchronizedPIO.setEnabled(true);           
			} 
		}
	}                                                    
	/**
	 * Analog output action listener.
	 * @param evt
	 */
	private void enableAnalogOutputActionPerformed(java.awt.event.ActionEvent evt) {                                                   
		// Enabling restores the labels and the combo box, but the value field follows the selected
		// output instead of the check box.
		if(enableAnalogOutput.isSelected()){
			pioState.setEnableAnalogOutput(true);
			this.jLabel7.setEnabled(true);
			this.outputlabel.setEnabled(true);
			this.jcbAnalogOutput.setEnabled(true);
			setPotentialTextFieldMode();
		} else {
			pioState.setEnableAnalogOutput(false);
			this.jLabel7.setEnabled(false);
			this.outputlabel.setEnabled(false);
			this.jcbAnalogOutput.setEnabled(false);
			// When the output is off the value field is disabled whatever output is selected.
			this.jtfPotential.setEnabled(false);
		}
	}                                                  
	/**
	 * If analog output is constant potential then the textField to indicate the constant auxiliar potential is enable, otherwise is disable.
	 */
	private void setPotentialTextFieldMode(){
		// Index 2 is Constant Potential, the only output that uses the typed millivolt value.
		if(this.jcbAnalogOutput.getSelectedIndex()==2){
			this.jtfPotential.setEnabled(true);
		} else {
			this.jtfPotential.setEnabled(false);
		}
	}
	/**
	 * Analog output selection listener.
	 * @param evt
	 */
	private void jcbAnalogOutputActionPerformed(java.awt.event.ActionEvent evt) {                                                
		// Also runs when setAnalogOutput restores the saved index, and that call is what sets the
		// field's enabled state there.
		pioState.setJcbAnalogOutput(jcbAnalogOutput.getSelectedIndex());
		setPotentialTextFieldMode();
	}                                               
	/**
	 * Accept button listener.
	 * @param evt
	 */
	private void jbAceptActionPerformed(java.awt.event.ActionEvent evt) {    

		try {			
			// A business or number parsing failure stops the commands that remain, is only logged
			// at debug level, and the dialog still closes; commands already written stay sent.
			commandProcess();        	
		} catch (BusinessException | NumberFormatException e) {
			Register.getLogger().debug("Error configuring the PIOS!");
		}		
		dispose();
	}                                       

	/**
	 * Process the Executor commands to send to the potentiostat.
	 * @throws com.fenlenix.impl.dropview.business.BusinessException if something happens during the action.
	 */
	private void commandProcess() throws BusinessException {
		// The connection is looked up again on each OK; a null result is reported as no
		// potentiostat, and then nothing is sent.
		connectionServices = new ServicesFactoryImpl().getConnectionServices();

		if(connectionServices == null){
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "Error: no potentiostat has been detected.", "Connection error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug("Error: no hay conexion con ningun potenciostato");
		} else {
			Register.getLogger().debug("ConnectionServices correcto: " + connectionServices.toString());
			// Sent first, ahead of the pin and analog output commands.
			sendCommand("$IO;");
			// The order is DIO 1, DIO 2, analog input 1, analog input 2, then the analog output;
			// with only DIO 1 and analog input 2 enabled the device gets "$IO;", two "$F" commands
			// and then any output commands.
			configureIO1();
			configureIO2();
			configureIO3();
			configureIO4();
			configureAnalogOutput();
			// The chart opens only after all commands have been sent, and only if configureIO3 or
			// configureIO4 found an analog input selected; arrayPIO tells it which of the two.
			if(createAnalogInputWindow)
				MainFrame.getInstance().getPIOState().showAnalogInputChart(arrayPIO);
		}
	}
	/**
	 * Sets all the PIOs with the last setting saved in the PIOstate.
	 */
	private void setPIOState() {
		// Each setter updates only its own widgets from pioState; the combo selections made by the
		// DIO and output setters fire listeners that write back to pioState.
		setPIO1();
		setPIO2();
		setPIO3();
		setPIO4();
		setAnalogOutput();
	}
	/**
	 * Sets the analog output with the last setting saved in the PIOstate.
	 */
	private void setAnalogOutput() {
		Register.getLogger().debug("Set Analog output");
		// Selected state and combo index are restored only when the saved output was enabled.
		if(pioState.isEnableAnalogOutput()){
			jLabel7.setEnabled(true);
			outputlabel.setEnabled(true);
			jcbAnalogOutput.setEnabled(true);
			// Enabled here, then corrected by the listener that the next line triggers.
			jtfPotential.setEnabled(true);
			enableAnalogOutput.setSelected(true);
			// Fires jcbAnalogOutputActionPerformed, which stores the same index again and disables
			// the value field unless the index is 2.
			jcbAnalogOutput.setSelectedIndex(pioState.getJcbAnalogOutput());
			// The saved text is loaded only in this branch; otherwise the field keeps the "0" set
			// in initComponents.
			jtfPotential.setText(pioState.getJtfPotential());
		} else {
			jLabel7.setEnabled(false);
			outputlabel.setEnabled(false);
			jcbAnalogOutput.setEnabled(false);
			jtfPotential.setEnabled(false);
			// setSelected raises no action event, so enableAnalogOutputActionPerformed does not
			// run during loading.
			enableAnalogOutput.setSelected(false);
		}

	}
	/**
	 * Sets the AIO 2 with the last setting saved in the PIOstate.
	 */
	private void setPIO4() {
		Register.getLogger().debug("Set PIO4");
		// No listener fires here; setPIO3 runs before this and has already handled the
		// synchronization box.
		checkBoxAnalogInput2.setSelected(pioState.isCheckBoxAnalogInput2());
		// A saved synchronized mode keeps analog input 2 locked, the same rule as
		// checkBoxSynchronizedPIOActionPerformed.
		if(pioState.isCheckBoxSynchronizedPIO()){
			checkBoxAnalogInput2.setEnabled(false);
		} 

	}
	/**
	 * Sets the AIO 1 with the last setting saved in the PIOstate.
	 */
	private void setPIO3() {
		Register.getLogger().debug("Set PIO3");
		checkBoxAnalogInput1.setSelected(pioState.isCheckBoxAnalogInput1());
		// setSelected on these boxes fires no listeners, so the saved flags are shown as they are.
		checkBoxSynchronizedPIO.setSelected(pioState.isCheckBoxSynchronizedPIO());
		// Same lock rule as checkBoxAnalogInput2ActionPerformed: the box stays locked unless
		// analog input 2 is off and node 0 reports a channel count other than 2.
		checkBoxSynchronizedPIO.setEnabled(false);
		if(!pioState.isCheckBoxAnalogInput2()){
			int channels = 2;
			try {
				// If the lookup throws, the stack trace is printed and channels stays 2, so the
				// box stays locked.
				channels = new ServicesFactoryImpl().getNodesServices().getNode(0).getNumChannels();
			} catch (BusinessException e) {
				e.printStackTrace();
			} 
			if(channels != 2 ){
				checkBoxSynchronizedPIO.setEnabled(true);
			} 
		}
	}
	/**
	 * Sets the DIO 2 with the last setting saved in the PIOstate.
	 */
	private void setPIO2() {
		Register.getLogger().debug("Set PIO2");
		// The enabled branch restores the three selections; the disabled branch only greys the
		// controls and leaves their defaults.
		if(pioState.isCheckBoxEnable2()){
			cbType2.setEnabled(true);
			cbActiveLevel2.setEnabled(true);
			cbEvent2.setEnabled(true);
			jLabel4.setEnabled(true);
			jLabel5.setEnabled(true);
			jLabel6.setEnabled(true);
			checkBoxEnable2.setSelected(true);
			// Read before selecting the type, because that selection fires cbType2ActionPerformed,
			// which swaps the event list and overwrites the stored event with 0.
			int event2 = pioState.getCbEvent2();
			cbType2.setSelectedIndex(pioState.getCbType2());
			cbActiveLevel2.setSelectedIndex(pioState.getCbActiveLevel2());
			// Restores the saved event in the list that now matches the type, and this fires
			// cbEvent2ActionPerformed, which stores it again; saved type 1 and event 3 show the
			// input list with "Skip phase" selected.
			cbEvent2.setSelectedIndex(event2);
		} else{
			cbType2.setEnabled(false);
			cbActiveLevel2.setEnabled(false);
			cbEvent2.setEnabled(false);
			jLabel4.setEnabled(false);
			jLabel5.setEnabled(false);
			jLabel6.setEnabled(false);
			// setSelected fires no listener, so the saved settings stay untouched.
			checkBoxEnable2.setSelected(false);
		}
	}
	/**
	 * Sets the DIO 1 with the last setting saved in the PIOstate.
	 */
	private void setPIO1() {
		Register.getLogger().debug("Set PIO1");
		if(pioState.isCheckBoxEnable1()){
			cbType1.setEnabled(true);
			cbActiveLevel1.setEnabled(true);
			cbEvent1.setEnabled(true);
			jLabel1.setEnabled(true);
			jLabel2.setEnabled(true);
			jLabel3.setEnabled(true);
			checkBoxEnable1.setSelected(true);
			// Captured before the type selection below resets the stored event to 0.
			int event1 = pioState.getCbEvent1();
			cbType1.setSelectedIndex(pioState.getCbType1());
			cbActiveLevel1.setSelectedIndex(pioState.getCbActiveLevel1());
			// Uses the list that the type selection installed, so the saved index must fit that
			// list.
			cbEvent1.setSelectedIndex(event1);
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
	 * Send the Executor commands to configure the analog Output.
	 * @throws com.fenlenix.impl.dropview.business.BusinessException if something happens during the action.
	 */
	private void configureAnalogOutput() throws BusinessException {
		Register.getLogger().debug("Configure Analog output");
		// Nothing is sent for the analog output while its box is off.
		if(enableAnalogOutput.isSelected()){
			// The output index picks one of three fixed command groups; the Iout and Eout groups
			// send "$IS0" followed by zeros in the same shape that the constant case fills with
			// "1" and four hex digits.
			switch (this.jcbAnalogOutput.getSelectedIndex()) {
			case 0:
				// Configure to Iout output channel
				sendCommand("$IE0;");
				sendCommand("$IS00000;");
				sendCommand("$IC1;");
				break;
			case 1:
				// Configure to Eout output channel
				sendCommand("$IS00000;");
				sendCommand("$IC0;");
				sendCommand("$IE1;");
				break;
			case 2:
				// Configure to Constant Potential
				sendCommand("$IC0;");
				sendCommand("$IE0;");
				// Integer.valueOf throws NumberFormatException on text such as "abc" or "1.5"
				// after "$IC0;" and "$IE0;" have already been sent; jbAceptActionPerformed catches
				// it.
				int value = Integer.valueOf(jtfPotential.getText());
				// The value is cast to 16 bits and formatted as four hex digits in two's
				// complement: 500 becomes "$IS101F4;" and -500 becomes "$IS1FE0C;".
				sendCommand("$IS1"+String.format("%04X",(short)value).toUpperCase()+";");
				// The text is stored for the next opening of the dialog only after a constant
				// potential has been sent.
				pioState.setJtfPotential(jtfPotential.getText());
				break;
			default:
				// Reached only for an index outside 0 to 2, such as -1 when nothing is selected.
				throw new BusinessException("Error configuring analog output");
			}
		}
	}
	/**
	 * Configure the AIO 2 by sending the Executor commands.
	 */
	private void configureIO4() {
		Register.getLogger().debug("Configure PIO4");
		if (checkBoxAnalogInput2.isSelected()) {
			// Makes commandProcess open the analog input chart after all commands.
			if (!createAnalogInputWindow) {
				createAnalogInputWindow = true;
			}
			// Index 1 of arrayPIO stands for analog input 2.
			arrayPIO[1] = true;
			// All digits are fixed here: pin 3, enabled, type 2, level 0, event 0, which gives
			// "$F31200;".
			pinIndex = 3;
			enableFlag = 1;
			ioType = 2; // Analog input
			activeLevel = 0; // 0: low level / 1: high level
			eventType = 0; // 0: Run
			sendCommand("$F" + pinIndex + enableFlag + ioType + activeLevel
					+ eventType + ";");
		}
	}
	/**
	 * Configure the AIO 1 by sending the Executor commands.
	 */
	private void configureIO3() {
		Register.getLogger().debug("Configure PIO3");
		// Analog input 1 marks the chart flag and arrayPIO[0] whether or not it is synchronized.
		if (checkBoxAnalogInput1.isSelected()) {
			if (!createAnalogInputWindow) {
				createAnalogInputWindow = true;
			}
			arrayPIO[0] = true;
			// In synchronized mode the single "$P1;" command takes the place of the pin 2 setup.
			if (checkBoxSynchronizedPIO.isSelected()) {
				sendCommand("$P1;");
			} else {
				// Configure a pin for the analog input 1

				pinIndex = 2;
				enableFlag = 1;
				ioType = 2; // Analog input
				activeLevel = 0; // 0: low level / 1: high level
				eventType = 0; // 0: Run

				// With these fixed digits the command is "$F21200;".
				sendCommand("$F" + pinIndex + enableFlag + ioType
						+ activeLevel + eventType + ";");
			}
		}
	}
	/**
	 * Configure the DIO 2 by sending the Executor commands.
	 */
	private void configureIO2() {
		Register.getLogger().debug("Configure PIO2");
		// An unchecked DIO 2 sends no command.
		if (checkBoxEnable2.isSelected()) {
			pinIndex = 1;
			enableFlag = 1;
			// The three combo indices become single digits; for example input, High and Pause give
			// "$F11112;".
			ioType = cbType2.getSelectedIndex();
			activeLevel = cbActiveLevel2.getSelectedIndex();
			eventType = cbEvent2.getSelectedIndex();

			sendCommand("$F" + pinIndex + enableFlag + ioType + activeLevel
					+ eventType + ";");
		}
	}
	/**
	 * Configure the DIO 1 by sending the Executor commands.
	 */
	private void configureIO1() {
		Register.getLogger().debug("Configure PIO1");
		if (checkBoxEnable1.isSelected()) {
			// pinIndex to eventType are scratch fields shared by the configureIO methods and
			// overwritten by each one; for DIO 1, output, Low and "Measurement time" give
			// "$F01006;".
			pinIndex = 0;
			enableFlag = 1;
			ioType = cbType1.getSelectedIndex();
			activeLevel = cbActiveLevel1.getSelectedIndex();
			eventType = cbEvent1.getSelectedIndex();

			sendCommand("$F" + pinIndex + enableFlag + ioType + activeLevel
					+ eventType + ";");
		}
	}
	/**
	 * Send a command to the potentiostat.
	 * @param comando the command to send
	 */
	private void sendCommand(String comando) {
		try {
			Register.getLogger().debug("Sending command: " + comando);
			// A write failure is only logged, so commandProcess goes on with the next command.
			connectionServices.writeBytes(comando.getBytes());
			// Pauses 200 ms after each write on the calling thread, which is the Swing event
			// thread when OK is pressed; "$IO;" plus five commands takes at least 1.2 s.
			Thread.sleep(200);
		} catch (BusinessException e) {
			// Both failures are logged the same way and swallowed, so the caller gets no sign that
			// a command was not sent.
			Register.getLogger().debug("Error sending the command: " + comando);
		} catch (InterruptedException e) {
			Register.getLogger().debug("Error sending the command: " + comando);
		}
	}
	/**
	 * Cancel button Listener.
	 * @param evt
	 */
	private void jbCancelActionPerformed(java.awt.event.ActionEvent evt) {                                         
		// Closes without sending anything; pioState keeps whatever the listeners have already
		// written.
		dispose();
	}                                        

}
