package com.fenlenix.impl.dropview.model.determination.dialogs;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.pdf.PDFHelper;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptActionFactory;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.StirrerScriptAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.CurrentComboItem;
import com.fenlenix.impl.dropview.model.determination.structures.CurrentsRange;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationCvParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationSweepParameters;
import com.fenlenix.impl.dropview.model.determination.structures.EnumCalibrationMethod;
import com.fenlenix.impl.dropview.model.determination.structures.EnumDeterminationMode;
import com.fenlenix.impl.dropview.model.determination.structures.EnumLoopType;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.table.AdditionsTableCellEditor;
import com.fenlenix.impl.dropview.model.determination.table.AdditionsTableCellRenderer;
import com.fenlenix.impl.dropview.model.determination.table.AdditionsTableModel;
import com.fenlenix.impl.dropview.model.determination.table.ColumnHeaderToolTips;
import com.fenlenix.impl.dropview.model.determination.table.StandardAdditionsCellEditor;
import com.fenlenix.impl.dropview.model.determination.table.StandardAdditionsCellRenderer;
import com.fenlenix.impl.dropview.model.determination.table.StandardAdditionsTableModel;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableCellEditor;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableCellRenderer;
import com.fenlenix.impl.dropview.model.determination.table.SubstancesTableModel;
import com.fenlenix.impl.dropview.model.determination.table.VolumesTableCellEditor;
import com.fenlenix.impl.dropview.model.determination.table.VolumesTableCellRenderer;
import com.fenlenix.impl.dropview.model.determination.table.VolumesTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.DoubleConsumer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * Window that edits the method of a determination: remarks and report (general tab), volumes,
 * replications, stirring and standard additions (determination tab), the measuring technique and
 * its parameters (voltammetric tab), and smoothing, calibration, substances and standards
 * (evaluation tab). It edits the parameters it is given, which MainFrame passes as a clone. The
 * constructor only builds the window; ModalFrameUtil.showAsModal shows it and waits. After it
 * closes read isCancelled(), getParameters() and getClearCurves(). The errors of the input are
 * rebuilt on each change and listed by the errors button, as in PlayFieldsDialog.
 */
public class DeterminationConfigDialog extends JFrame implements IObserver {

	private static final long serialVersionUID = 1L;

	/** Font of the errors button while the input has errors. */
	public static final Font FONT_BUTTON_ERRORS_ENABLED = new Font(Font.DIALOG, Font.BOLD, 12);

	/** Font of the errors button while the input has no errors. */
	public static final Font FONT_BUTTON_ERRORS_DISABLED = new Font(Font.DIALOG, Font.PLAIN, 12);

	/** Text colour of the errors button while the input has errors. */
	public static final Color COLOR_BUTTON_ERRORS_ENABLED = Color.RED;

	/** Text colour of the errors button while the input has no errors. */
	public static final Color COLOR_BUTTON_ERRORS_DISABLED = Color.GRAY;

	/** Last window built; the table models show their errors through it. */
	private static DeterminationConfigDialog instance;

	/** The font the report prints the remarks in, loaded by the first check of remarks. */
	private static PDFont reportFont;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/** Maximum volume of the cell (mL), read once when the window is built. */
	private final double TOTAL_VOLUME = PersistenceUtils.getInstance().getTotalVolume();

	private DeterminationParameters parameters;

	/** Measuring mode when the window opened; changing it asks to clear the measured curves. */
	private EnumDeterminationMode initialMode;

	private List<String> lErrors = new ArrayList<String>();

	/** True until OK succeeds, so Escape and the close box count as a cancel. */
	private boolean cancelled = true;

	private boolean clearCurves;

	/** Every numeric text field, with the setter that stores its value on OK. */
	private List<NumberField> numberFields = new ArrayList<NumberField>();

	/** The total cell volume field, checked against the cell maximum. */
	private NumberField totalCellVolume;

	/** Fields used by only one measuring mode; they are enabled while that mode is selected. */
	private Map<EnumDeterminationMode, List<JTextField>> modeFields = new EnumMap<EnumDeterminationMode, List<JTextField>>(
			EnumDeterminationMode.class);

	private JButton btnErrors;

	private JTextArea txtRemarks;
	private JCheckBox chkGenerateReport;
	private JCheckBox[] chkReportSections;

	private JComboBox<Integer> comboStirrerSpeed;
	private JCheckBox chkBlankEnabled;
	private JCheckBox chkBlankValueCorrection;
	private JSpinner spinnerBlankReplications;
	private JSpinner spinnerSampleReplications;
	private JSpinner spinnerStandardReplications;
	private JSpinner spinnerNumAdditions;

	private JComboBox<EnumDeterminationMode> comboMode;
	private JComboBox<CurrentComboItem> comboCurrentRange;
	private JSpinner spinnerScans;

	private JSpinner spinnerSmooth;
	private JComboBox<String> comboCalibrationMethod;
	private JSpinner spinnerNumStandards;

	private SubstancesTableModel substancesTableModel;
	private AdditionsTableModel additionsTableModel;
	private VolumesTableModel volumesTableModel;
	private StandardAdditionsTableModel standardAdditionsTableModel;

	private JTable tableSubstances;
	private List<JTable> tables = new ArrayList<JTable>();

	/**
	 * Builds the window on the given parameters. It does not show it.
	 * 
	 * @param parameters
	 *            parameters to edit; MainFrame passes a clone, so Cancel leaves its own untouched
	 */
	public DeterminationConfigDialog(DeterminationParameters parameters) {
		instance = this;
		this.parameters = parameters;
		this.initialMode = parameters.getDeterminationMode();

		setTitle(messages.getString("mainframe.menu.method.configuredetermination"));
		setIconImage(MainFrame.getInstance().getIconImage());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		// The errors button is built first: the listeners of the tabs refresh it.
		btnErrors = new JButton("[" + messages.getString("determinationconfigdialog.errors") + "]");
		btnErrors.setFont(FONT_BUTTON_ERRORS_DISABLED);
		btnErrors.setForeground(COLOR_BUTTON_ERRORS_DISABLED);
		btnErrors.setEnabled(false);
		btnErrors.addActionListener(e -> showErrorsButton());

		createTableModels();

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(messages.getString("reports.general"), createGeneralPanel());
		tabbedPane.addTab(messages.getString("reports.determination"), createDeterminationPanel());
		tabbedPane.addTab(messages.getString("reports.voltammetric"), createVoltammetricPanel());
		tabbedPane.addTab(messages.getString("reports.evaluation"), createEvaluationPanel());
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btOk = new JButton(messages.getString("determinationconfigdialog.ok"));
		btOk.addActionListener(e -> btOk_click());
		buttonPane.add(btOk);
		JButton btCancel = new JButton(messages.getString("determinationconfigdialog.cancel"));
		btCancel.addActionListener(e -> dispose());
		buttonPane.add(btCancel);
		buttonPane.add(btnErrors);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// Escape closes the window as a cancel.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				"ESCAPE_KEY");
		getRootPane().getActionMap().put("ESCAPE_KEY", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Bounds and state of the last time the window was closed, if any were saved.
		setBounds(100, 100, 950, 650);
		setLocationRelativeTo(MainFrame.getInstance());
		Rectangle rectPos = PersistenceUtils.getInstance().getDeterminationConfigBounds();
		if (rectPos != null) {
			setBounds(rectPos);
		}
		Integer iExtendedState = PersistenceUtils.getInstance().getDeterminationConfigExtendedState();
		if (iExtendedState != null) {
			setExtendedState(iExtendedState.intValue());
		}
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				storeNormalBounds();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				storeNormalBounds();
			}
		});

		refreshErrorButton();
	}

	/**
	 * @return the last window built
	 */
	public static DeterminationConfigDialog getInstance() {
		return instance;
	}

	/**
	 * Errors of a remarks text: each character that the report font cannot print is listed once.
	 * The report writes the remarks line by line in the font its PDFHelper loads through
	 * loadUniversalFont, or in Times Roman where that file cannot be loaded, and fails on such a
	 * character.
	 * 
	 * @param remarks
	 *            the remarks text
	 * @return the error messages, empty when the text can be printed
	 */
	public static List<String> getErrorsRemarks(String remarks) {
		List<String> lErrorsRemarks = new ArrayList<String>();
		Set<Character> setChars = new LinkedHashSet<Character>();
		// Line ends are removed by the report before it prints.
		for (char c : remarks.replace("\r", "").replace("\n", "").toCharArray()) {
			setChars.add(c);
		}
		if (reportFont == null) {
			PDFHelper pdfHelper = new PDFHelper(PDRectangle.A4, 11, 20, 20, 20, 20, 2);
			try {
				pdfHelper.createNewDocument();
				pdfHelper.loadUniversalFont();
			} catch (IOException | URISyntaxException e) {
				Register.getLogger().error(e.getMessage());
			}
			reportFont = pdfHelper.getTextFont();
		}
		for (Character c : setChars) {
			try {
				reportFont.encode(c.toString());
			} catch (IllegalArgumentException | IOException e) {
				lErrorsRemarks.add(PersistenceUtils.getInstance().getMessages().getString("determinationconfigdialog.errorremarks")
						+ " '" + c + "'");
			}
		}
		return lErrorsRemarks;
	}

	/**
	 * @return true unless the window was closed with OK
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return the edited parameters
	 */
	public DeterminationParameters getParameters() {
		return parameters;
	}

	/**
	 * @return true when the measuring mode was changed and the user agreed to clear the curves
	 */
	public boolean getClearCurves() {
		return clearCurves;
	}

	/**
	 * Shows an error message over this window.
	 * 
	 * @param message
	 *            the message
	 */
	public void showError(String message) {
		JOptionPane.showMessageDialog(this, message, messages.getString("error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Refreshes the errors when a table model reports a change, such as a new addition volume.
	 */
	@Override
	public void update(Object source, Object args) throws BusinessException {
		refreshErrorButton();
	}

	/**
	 * Saves the state of the window, its bounds and the column widths of the substances table for
	 * the next time, then closes it.
	 */
	@Override
	public void dispose() {
		PersistenceUtils.getInstance().setDeterminationConfigExtendedState(getExtendedState());
		Rectangle rectBounds = PersistenceUtils.getInstance().getDeterminationConfigBoundsBeforeMaximize();
		if (rectBounds == null) {
			rectBounds = getBounds();
		}
		PersistenceUtils.getInstance().setDeterminationConfigBounds(rectBounds);

		List<Integer> lWidths = new ArrayList<Integer>();
		for (int i = 0; i < tableSubstances.getColumnCount(); i++) {
			lWidths.add(tableSubstances.getColumnModel().getColumn(i).getWidth());
		}
		PersistenceUtils.getInstance().setTableSubstancesColumnWidth(lWidths);
		super.dispose();
	}

	/**
	 * Bounds are kept only in the normal state, so a maximized window is restored to its size.
	 */
	private void storeNormalBounds() {
		if (getExtendedState() == Frame.NORMAL) {
			PersistenceUtils.getInstance().setDeterminationConfigBoundsBeforeMaximize(getBounds());
		}
	}

	/**
	 * Builds the table models on the parameters and joins them: renames, additions and deletions
	 * of substances reach the standards and the standard additions.
	 */
	private void createTableModels() {
		DeterminationActionsParameters actionsParam = parameters.getActionsParam();
		substancesTableModel = new SubstancesTableModel(parameters.getListSubstances());
		additionsTableModel = new AdditionsTableModel(substancesTableModel);
		volumesTableModel = new VolumesTableModel(actionsParam.getListVolumes());
		standardAdditionsTableModel = new StandardAdditionsTableModel(actionsParam);
		try {
			substancesTableModel.addObserver(additionsTableModel);
			substancesTableModel.addObserver(standardAdditionsTableModel);
			additionsTableModel.addObserver(standardAdditionsTableModel);
			standardAdditionsTableModel.addObserver(this);
		} catch (BusinessException e) {
			Register.getLogger().debug(e.getMessage());
		}
		// Standards and volumes follow the number of standards of the first substance.
		volumesTableModel.setNumStandards(Math.max(1, parameters.getListSubstances().get(0).getNumStandards()));

		substancesTableModel.addTableModelListener(e -> refreshErrorButton());
		// A standard shows its concentration in the substance's units in the standard additions.
		additionsTableModel.addTableModelListener(e -> {
			standardAdditionsTableModel.fireTableDataChanged();
			refreshErrorButton();
		});
		volumesTableModel.addTableModelListener(e -> refreshErrorButton());
		standardAdditionsTableModel.addTableModelListener(e -> refreshErrorButton());
	}

	private JPanel createGeneralPanel() {
		JPanel panel = createFormPanel();
		addRow(panel, messages.getString("reports.methodname"), new JLabel(parameters.getMethodName()));

		txtRemarks = new JTextArea(parameters.getRemarks(), 6, 40);
		txtRemarks.setLineWrap(true);
		txtRemarks.getDocument().addDocumentListener(new RefreshListener());
		addRow(panel, messages.getString("reports.remarks"), new JScrollPane(txtRemarks));

		chkGenerateReport = new JCheckBox(messages.getString("reports.generatereport"), parameters.isGenerateReport());
		addRow(panel, null, chkGenerateReport);

		// One box for each report section, in the order of the report configuration.
		String[] vecSectionKeys = { "reports.results", "reports.evaluation", "reports.curves", "reports.method",
				"reports.procedure" };
		JPanel panelSections = new JPanel(new GridLayout(0, 1));
		chkReportSections = new JCheckBox[vecSectionKeys.length];
		for (int i = 0; i < vecSectionKeys.length; i++) {
			chkReportSections[i] = new JCheckBox(messages.getString(vecSectionKeys[i]),
					i < parameters.getReportConfiguration().length && parameters.getReportConfiguration()[i]);
			chkReportSections[i].setEnabled(chkGenerateReport.isSelected());
			panelSections.add(chkReportSections[i]);
		}
		chkGenerateReport.addActionListener(e -> {
			for (JCheckBox chk : chkReportSections) {
				chk.setEnabled(chkGenerateReport.isSelected());
			}
		});
		addRow(panel, messages.getString("reports.sections"), panelSections);
		return wrapNorth(panel);
	}

	private JPanel createDeterminationPanel() {
		DeterminationActionsParameters actionsParam = parameters.getActionsParam();
		JPanel panel = createFormPanel();
		addRow(panel, messages.getString("reports.samplevolume") + " (mL)",
				number(null, messages.getString("reports.samplevolume") + " (mL)", actionsParam.getSampleVolume(),
						v -> actionsParam.setSampleVolume(v)));
		addRow(panel, messages.getString("reports.totalcellvolume") + " (mL)",
				number(null, messages.getString("reports.totalcellvolume") + " (mL)",
						actionsParam.getSampleTotalCellVolume(), v -> actionsParam.setSampleTotalCellVolume(v)));
		totalCellVolume = numberFields.get(numberFields.size() - 1);

		comboStirrerSpeed = new JComboBox<Integer>();
		for (int speed : StirrerScriptAction.VEC_SPEEDS) {
			comboStirrerSpeed.addItem(speed);
		}
		comboStirrerSpeed.setSelectedItem(parameters.getStirrerSpeedValue());
		addRow(panel, messages.getString("reports.stirrerspeed") + " (1/min)", comboStirrerSpeed);

		chkBlankEnabled = new JCheckBox(messages.getString("reports.measureblank"), actionsParam.isBlankEnabled());
		addRow(panel, null, chkBlankEnabled);
		chkBlankValueCorrection = new JCheckBox(messages.getString("determinationconfigdialog.blankvaluecorrection"),
				parameters.isBlankValueCorrection());
		addRow(panel, null, chkBlankValueCorrection);

		// Replications and stirring time of the blank, the sample and the standard.
		String sStirringTime = messages.getString("determinationconfigdialog.stirringtime") + " (s)";
		JPanel panelReplications = new JPanel(new GridLayout(0, 3, 5, 5));
		panelReplications.add(new JLabel(""));
		panelReplications.add(new JLabel(messages.getString("reports.numberofreplications")));
		panelReplications.add(new JLabel(sStirringTime));

		spinnerBlankReplications = spinner(messages.getString("reports.numberofreplications"),
				actionsParam.getBlankReplicationsRAW(), 1, 99);
		JTextField txtStirringBlank = number(ActionsEnum.PLAYBLANK.getDescription(), sStirringTime,
				actionsParam.getStirringTimeBlank(), v -> actionsParam.setStirringTimeBlank(v));
		addReplicationRow(panelReplications, ActionsEnum.PLAYBLANK, spinnerBlankReplications, txtStirringBlank);
		spinnerSampleReplications = spinner(messages.getString("reports.numberofreplications"),
				actionsParam.getSampleReplications(), 1, 99);
		addReplicationRow(panelReplications, ActionsEnum.PLAYSAMPLE, spinnerSampleReplications,
				number(ActionsEnum.PLAYSAMPLE.getDescription(), sStirringTime, actionsParam.getStirringTimeSample(),
						v -> actionsParam.setStirringTimeSample(v)));
		spinnerStandardReplications = spinner(messages.getString("reports.numberofreplications"),
				actionsParam.getStandardReplications(), 1, 99);
		addReplicationRow(panelReplications, ActionsEnum.PLAYSTANDARD, spinnerStandardReplications,
				number(ActionsEnum.PLAYSTANDARD.getDescription(), sStirringTime, actionsParam.getStirringTimeStandard(),
						v -> actionsParam.setStirringTimeStandard(v)));
		addRow(panel, null, panelReplications);

		// The blank's own values only matter while the blank is measured.
		spinnerBlankReplications.setEnabled(chkBlankEnabled.isSelected());
		txtStirringBlank.setEnabled(chkBlankEnabled.isSelected());
		chkBlankEnabled.addActionListener(e -> {
			spinnerBlankReplications.setEnabled(chkBlankEnabled.isSelected());
			txtStirringBlank.setEnabled(chkBlankEnabled.isSelected());
		});

		// One row of standard additions table per substance and addition.
		spinnerNumAdditions = spinner(messages.getString("reports.numberofadditions"),
				actionsParam.getNumStandardAdditions(), 0, 10);
		spinnerNumAdditions.addChangeListener(e -> refreshNumAdditions());
		addRow(panel, messages.getString("reports.numberofadditions"), spinnerNumAdditions);

		JTable tableStandardAdditions = createTable(standardAdditionsTableModel, new StandardAdditionsCellRenderer(),
				new StandardAdditionsCellEditor(standardAdditionsTableModel));
		addRow(panel, null, scroll(tableStandardAdditions, 200));
		return wrapNorth(panel);
	}

	private JPanel createVoltammetricPanel() {
		DeterminationSweepParameters sweep = parameters.getSweepParam();
		DeterminationCvParameters cv = parameters.getCvParam();
		JPanel panel = createFormPanel();

		comboMode = new JComboBox<EnumDeterminationMode>(EnumDeterminationMode.values());
		comboMode.setSelectedItem(parameters.getDeterminationMode());
		comboMode.addActionListener(e -> refreshModeFields());
		addRow(panel, messages.getString("reports.measuringmode"), comboMode);

		comboCurrentRange = new JComboBox<CurrentComboItem>();
		for (IParameter current : CurrentsRange.getInstance().getList()) {
			CurrentComboItem item = new CurrentComboItem(current);
			comboCurrentRange.addItem(item);
			if (current.getName().equals(sweep.getCurrentRange().getName())) {
				comboCurrentRange.setSelectedItem(item);
			}
		}
		addRow(panel, messages.getString("reports.currentrange"), comboCurrentRange);

		String section = addTitle(panel, "reports.cvpretreatment");
		addNumber(panel, section, "reports.startpotential", " (V)", cv.getStartPotential(),
				v -> cv.setStartPotential((float) v));
		addNumber(panel, section, "reports.vertexpotential", " (V)", cv.getVertexPotential(),
				v -> cv.setVertexPotential((float) v));
		addNumber(panel, section, "reports.potentialstep", " (V)", cv.getEstep(), v -> cv.setEstep((float) v));
		addNumber(panel, section, "reports.sweeprate", " (V/s)", cv.getSrate(), v -> cv.setSrate((float) v));
		spinnerScans = spinner(messages.getString("reports.nocycles"), cv.getNscans(), 0, 99);
		addRow(panel, messages.getString("reports.nocycles"), spinnerScans);

		section = addTitle(panel, "reports.potentiostaticpretreatment");
		addNumber(panel, section, "reports.potential1", " (V)", sweep.getCleaningPotential(),
				v -> sweep.setCleaningPotential((float) v));
		addNumber(panel, section, "reports.waitingtime1", " (s)", sweep.getCleaningTime(),
				v -> sweep.setCleaningTime((float) v));
		addNumber(panel, section, "reports.potential2", " (V)", sweep.getDepositionPotential(),
				v -> sweep.setDepositionPotential((float) v));
		addNumber(panel, section, "reports.waitingtime2", " (s)", sweep.getDepositionTime(),
				v -> sweep.setDepositionTime((float) v));
		addNumber(panel, section, "reports.equilibrationtime", " (s)", sweep.getEquilibrationTime(),
				v -> sweep.setEquilibrationTime((float) v));

		section = addTitle(panel, "reports.sweep");
		addNumber(panel, section, "reports.startpotential", " (V)", sweep.getStartPotential(),
				v -> sweep.setStartPotential((float) v));
		addNumber(panel, section, "reports.endpotential", " (V)", sweep.getEndPotential(),
				v -> sweep.setEndPotential((float) v));
		addNumber(panel, section, "reports.potentialstep", " (V)", sweep.getPotentialStep(),
				v -> sweep.setPotentialStep((float) v));
		addModeField(EnumDeterminationMode.SWV, addNumber(panel, section, "reports.pulseamplitude", " (V)",
				sweep.getAmplitude(), v -> sweep.setAmplitude((float) v)));
		addModeField(EnumDeterminationMode.SWV, addNumber(panel, section, "reports.frecuency", " (Hz)",
				sweep.getFrequency(), v -> sweep.setFrequency((float) v)));
		addModeField(EnumDeterminationMode.LSV, addNumber(panel, section, "reports.sweeprate", " (V/s)",
				sweep.getSweepRateLSV(), v -> sweep.setSweepRateLSV((float) v)));
		addModeField(EnumDeterminationMode.DP, addNumber(panel, section, "reports.pulsepotential", " (V)",
				sweep.getPulsePotential(), v -> sweep.setPulsePotential((float) v)));
		// The pulse time is kept in ms; the report divides it by 1000 to print seconds.
		addModeField(EnumDeterminationMode.DP, addNumber(panel, section, "reports.pulsetime", " (ms)",
				sweep.getPulseTime(), v -> sweep.setPulseTime((float) v)));
		addModeField(EnumDeterminationMode.DP, addNumber(panel, section, "reports.sweeprate", " (V/s)",
				sweep.getSweepRateDP(), v -> sweep.setSweepRateDP((float) v)));
		refreshModeFields();
		return wrapNorth(panel);
	}

	private JPanel createEvaluationPanel() {
		JPanel panel = createFormPanel();
		spinnerSmooth = spinner(messages.getString("reports.smoothing"), parameters.getSmooth(), 0, 10);
		addRow(panel, messages.getString("reports.smoothing"), spinnerSmooth);

		comboCalibrationMethod = new JComboBox<String>();
		for (EnumCalibrationMethod method : EnumCalibrationMethod.values()) {
			comboCalibrationMethod.addItem(method.getLongName());
		}
		comboCalibrationMethod.setSelectedIndex(parameters.getCalibrationMethod().ordinal());
		addRow(panel, messages.getString("reports.calibrationmethod"), comboCalibrationMethod);

		tableSubstances = createTable(substancesTableModel, new SubstancesTableCellRenderer(),
				new SubstancesTableCellEditor());
		// The headers are long, so each one is also its column's tooltip.
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		for (int i = 0; i < tableSubstances.getColumnCount(); i++) {
			tips.setToolTip(tableSubstances.getColumnModel().getColumn(i), substancesTableModel.getColumnName(i));
		}
		tableSubstances.getTableHeader().addMouseMotionListener(tips);
		List<Integer> lWidths = PersistenceUtils.getInstance().getTableSubstancesColumnWidth();
		if (lWidths != null && lWidths.size() == tableSubstances.getColumnCount()) {
			for (int i = 0; i < lWidths.size(); i++) {
				tableSubstances.getColumnModel().getColumn(i).setPreferredWidth(lWidths.get(i));
			}
		}
		JButton btAddSubstance = new JButton("+");
		btAddSubstance.addActionListener(e -> addSubstance());
		JButton btRemoveSubstance = new JButton("-");
		btRemoveSubstance.addActionListener(e -> {
			stopEditing();
			substancesTableModel.remove(tableSubstances.getSelectedRows());
			additionsTableModel.fireTableDataChanged();
		});
		JPanel panelSubstanceButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelSubstanceButtons.add(btAddSubstance);
		panelSubstanceButtons.add(btRemoveSubstance);
		addRow(panel, messages.getString("reports.substance"), panelSubstanceButtons);
		addRow(panel, null, scroll(tableSubstances, 150));

		spinnerNumStandards = spinner(messages.getString("reports.standards"),
				volumesTableModel.getListVolumes().size(), 1, AdditionsTableModel.MAX_ADDITIONS);
		spinnerNumStandards.addChangeListener(e -> refreshNumStandards());
		addRow(panel, messages.getString("reports.standards"), spinnerNumStandards);

		JTable tableStandards = createTable(additionsTableModel, new AdditionsTableCellRenderer(additionsTableModel),
				new AdditionsTableCellEditor());
		addRow(panel, null, scroll(tableStandards, 120));
		JTable tableVolumes = createTable(volumesTableModel,
				new VolumesTableCellRenderer(additionsTableModel, volumesTableModel), new VolumesTableCellEditor());
		addRow(panel, null, scroll(tableVolumes, 50));
		return wrapNorth(panel);
	}

	/**
	 * Adds a substance; it gets the number of standards of the others.
	 */
	private void addSubstance() {
		stopEditing();
		try {
			substancesTableModel.addNewSubstance();
			List<Substance> lSubstances = substancesTableModel.getListSubstances();
			lSubstances.get(lSubstances.size() - 1).setNumStandards((Integer) spinnerNumStandards.getValue());
			additionsTableModel.fireTableDataChanged();
		} catch (BusinessException e) {
			showError(e.getMessage());
		}
	}

	/**
	 * Gives every substance and the volumes the number of standards of the spinner. When standards
	 * are removed, every addition goes back to the first standard, so none points to a removed one.
	 */
	private void refreshNumStandards() {
		int numStandards = (Integer) spinnerNumStandards.getValue();
		boolean reduced = numStandards < volumesTableModel.getListVolumes().size();
		for (Substance substance : substancesTableModel.getListSubstances()) {
			substance.setNumStandards(numStandards);
		}
		volumesTableModel.setNumStandards(numStandards);
		if (reduced) {
			standardAdditionsTableModel.setStandardIndexesZero();
		}
		additionsTableModel.fireTableDataChanged();
	}

	/**
	 * Adds or removes one addition for every substance until the count matches the spinner, as
	 * AddStandardConfigDialog does.
	 */
	private void refreshNumAdditions() {
		DeterminationActionsParameters actionsParam = parameters.getActionsParam();
		int target = (Integer) spinnerNumAdditions.getValue();
		while (actionsParam.getNumStandardAdditions() < target) {
			standardAdditionsTableModel.addRow();
			actionsParam.setNumStandardAdditions(actionsParam.getNumStandardAdditions() + 1);
		}
		while (actionsParam.getNumStandardAdditions() > target) {
			standardAdditionsTableModel.removeRow();
			actionsParam.setNumStandardAdditions(actionsParam.getNumStandardAdditions() - 1);
		}
		standardAdditionsTableModel.fireTableDataChanged();
	}

	/**
	 * Enables the fields of the selected measuring mode and disables those of the others.
	 */
	private void refreshModeFields() {
		for (Map.Entry<EnumDeterminationMode, List<JTextField>> entry : modeFields.entrySet()) {
			for (JTextField field : entry.getValue()) {
				field.setEnabled(entry.getKey() == comboMode.getSelectedItem());
			}
		}
	}

	/**
	 * Rebuilds the errors of the input: remarks first, then numbers that do not parse, substances
	 * whose results units do not fit their concentration units, and a total volume above the cell
	 * maximum.
	 * 
	 * @return the number of errors
	 */
	private int checkErrors() {
		lErrors.clear();
		lErrors.addAll(getErrorsRemarks(txtRemarks.getText()));

		for (NumberField numberField : numberFields) {
			if (Double.isNaN(numberField.value())) {
				lErrors.add(numberField.label + ": " + messages.getString("header.17"));
			}
		}

		for (Substance substance : substancesTableModel.getListSubstances()) {
			if (!substance.checkComptibleUnits()) {
				lErrors.add(messages.getString("determinationconfigdialog.errorunits") + " " + substance.getName());
			}
		}

		// The same limit as in PlayFieldsDialog: the total cell volume plus the volumes of every
		// addition (stored in l, compared in mL).
		double dTotalCellVolume = totalCellVolume.value();
		if (!Double.isNaN(dTotalCellVolume)
				&& dTotalCellVolume + standardAdditionsTableModel.getSumVolumes() * 1000 > TOTAL_VOLUME) {
			lErrors.add(messages.getString("error.playfieldsdialog.maximumtotalvolume.1")
					+ String.format("%.1f", TOTAL_VOLUME)
					+ messages.getString("error.playfieldsdialog.maximumtotalvolume.2"));
		}
		return lErrors.size();
	}

	/**
	 * Revalidates the input and enables the errors button only when there is at least one error.
	 * 
	 * @return the number of errors
	 */
	private int refreshErrorButton() {
		int numErrors = checkErrors();
		btnErrors.setEnabled(numErrors > 0);
		btnErrors.setFont(numErrors > 0 ? FONT_BUTTON_ERRORS_ENABLED : FONT_BUTTON_ERRORS_DISABLED);
		btnErrors.setForeground(numErrors > 0 ? COLOR_BUTTON_ERRORS_ENABLED : COLOR_BUTTON_ERRORS_DISABLED);
		return numErrors;
	}

	/**
	 * Lists the errors from the last check, one per line.
	 */
	private void showErrorsButton() {
		StringBuilder sbErrors = new StringBuilder();
		for (String sError : lErrors) {
			sbErrors.append(sError).append("\n");
		}
		showError(sbErrors.toString());
	}

	/**
	 * Saves the input into the parameters and closes the window, when there are no errors. A
	 * changed measuring mode makes the measured curves useless: the user is asked to clear them.
	 */
	private void btOk_click() {
		stopEditing();
		if (refreshErrorButton() > 0) {
			showErrorsButton();
			return;
		}
		if (comboMode.getSelectedItem() != initialMode
				&& !DataStore.getInstance().getDetermination().getListCurves().isEmpty()) {
			if (JOptionPane.showConfirmDialog(this, messages.getString("determinationconfigdialog.clearcurves"),
					getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			clearCurves = true;
		}
		try {
			saveParameters();
		} catch (BusinessException | AbortActionException e) {
			showError(e.getMessage());
			return;
		}
		cancelled = false;
		dispose();
	}

	/**
	 * Writes the input into the parameters. The tables have already written theirs. A method with
	 * no procedure gets its main program here, and one whose main program the script manager lost
	 * puts it back there.
	 */
	private void saveParameters() throws BusinessException, AbortActionException {
		for (NumberField numberField : numberFields) {
			numberField.setter.accept(numberField.value());
		}
		parameters.setRemarks(txtRemarks.getText());
		parameters.setGenerateReport(chkGenerateReport.isSelected());
		boolean[] vecReportSections = new boolean[chkReportSections.length];
		for (int i = 0; i < chkReportSections.length; i++) {
			vecReportSections[i] = chkReportSections[i].isSelected();
		}
		parameters.setReportConfiguration(vecReportSections);

		DeterminationActionsParameters actionsParam = parameters.getActionsParam();
		actionsParam.setBlankEnabled(chkBlankEnabled.isSelected());
		actionsParam.setBlankReplications((Integer) spinnerBlankReplications.getValue());
		actionsParam.setSampleReplications((Integer) spinnerSampleReplications.getValue());
		actionsParam.setStandardReplications((Integer) spinnerStandardReplications.getValue());
		actionsParam.setListVolumes(volumesTableModel.getListVolumes());
		parameters.setStirrerSpeedValue((Integer) comboStirrerSpeed.getSelectedItem());
		parameters.setBlankValueCorrection(chkBlankValueCorrection.isSelected());

		parameters.setDeterminationMode((EnumDeterminationMode) comboMode.getSelectedItem());
		parameters.getSweepParam().setCurrentRange(((CurrentComboItem) comboCurrentRange.getSelectedItem()).getIparameter());
		parameters.getCvParam().setNscans((Integer) spinnerScans.getValue());

		parameters.setSmooth((Integer) spinnerSmooth.getValue());
		parameters.setCalibrationMethod(EnumCalibrationMethod.values()[comboCalibrationMethod.getSelectedIndex()]);
		parameters.setlSubstances(substancesTableModel.getListSubstances());

		if (!parameters.isMainProgramCreated() && parameters.getListActions().isEmpty()) {
			createMainProgram();
		}
		// The instructions of the main program take the new values, as after loading a method.
		if (parameters.isMainProgramCreated()) {
			// A main program just created, or one that a manual connection or a verification
			// emptied out of the script manager, goes into it, so that its fixed instructions are
			// found.
			if (ScriptManagement.getInstance().getListActions().isEmpty()) {
				for (AbstractScriptAction action : parameters.getListActions()) {
					ScriptManagement.getInstance().addAction(action);
				}
			}
			ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();
			ScriptManagement.getInstance().generateProgramParameters(parameters);
		}
	}

	/**
	 * Creates the main program of the determination: stirring and the replicated measurement of
	 * the blank, the addition of the sample, stirring and its replicated measurement, then the loop
	 * of the standard additions, each addition stirred and measured in a loop of replicates. The
	 * instructions go to the parameters; saveParameters puts them into the script manager, which
	 * finds them by their types. MainFrame, which opens this window only while the script manager
	 * holds no instruction, then reloads them from the parameters and links each loop begin to its
	 * loop end.
	 */
	private void createMainProgram() throws BusinessException, AbortActionException {
		List<AbstractScriptAction> program = parameters.getListActions();
		addStirrer(program, ActionsEnum.PLAYBLANK);
		LoopBeginScriptAction blank = addLoopBegin(program, "blank", EnumLoopType.BLANK_REPLICA);
		program.add(ScriptActionFactory.createEmptyAction(ActionsEnum.PLAYBLANK));
		addLoopEnd(program, blank);
		program.add(ScriptActionFactory.createEmptyAction(ActionsEnum.ADDSAMPLE));
		addStirrer(program, ActionsEnum.PLAYSAMPLE);
		LoopBeginScriptAction sample = addLoopBegin(program, "sample", EnumLoopType.SAMPLE_REPLICA);
		program.add(ScriptActionFactory.createEmptyAction(ActionsEnum.PLAYSAMPLE));
		addLoopEnd(program, sample);
		LoopBeginScriptAction addition = addLoopBegin(program, "addition", EnumLoopType.ADDITION);
		program.add(ScriptActionFactory.createEmptyAction(ActionsEnum.ADDSTANDARD));
		addStirrer(program, ActionsEnum.PLAYSTANDARD);
		LoopBeginScriptAction replicate = addLoopBegin(program, "replicate", EnumLoopType.ADDITION_REPLICA);
		program.add(ScriptActionFactory.createEmptyAction(ActionsEnum.PLAYSTANDARD));
		addLoopEnd(program, replicate);
		addLoopEnd(program, addition);
		parameters.setMainProgramCreated(true);
	}

	private void addStirrer(List<AbstractScriptAction> program, ActionsEnum actionRelated)
			throws BusinessException, AbortActionException {
		StirrerScriptAction stirrer = (StirrerScriptAction) ScriptActionFactory.createEmptyAction(ActionsEnum.STIRRER);
		stirrer.setActionRelated(actionRelated);
		program.add(stirrer);
	}

	private LoopBeginScriptAction addLoopBegin(List<AbstractScriptAction> program, String name, EnumLoopType loopType)
			throws BusinessException, AbortActionException {
		LoopBeginScriptAction loopBegin = (LoopBeginScriptAction) ScriptActionFactory.createEmptyAction(ActionsEnum.LOOPBEGIN);
		loopBegin.setName(name);
		loopBegin.setLoopType(loopType);
		program.add(loopBegin);
		return loopBegin;
	}

	/**
	 * Adds the loop end of a loop begin; the loop begin points at it by its position.
	 */
	private void addLoopEnd(List<AbstractScriptAction> program, LoopBeginScriptAction loopBegin)
			throws BusinessException, AbortActionException {
		LoopEndScriptAction loopEnd = (LoopEndScriptAction) ScriptActionFactory.createEmptyAction(ActionsEnum.LOOPEND);
		loopEnd.setName(loopBegin.getName());
		loopEnd.setLoopType(loopBegin.getLoopType());
		loopBegin.setPcRelatedAction(program.size());
		program.add(loopEnd);
	}

	/**
	 * Ends the edit of any table cell, so its value reaches the model.
	 */
	private void stopEditing() {
		for (JTable table : tables) {
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
		}
	}

	private JTable createTable(TableModel model, TableCellRenderer renderer, TableCellEditor editor) {
		JTable table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(renderer);
			table.getColumnModel().getColumn(i).setCellEditor(editor);
		}
		tables.add(table);
		return table;
	}

	private JScrollPane scroll(JTable table, int height) {
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(800, height));
		return scrollPane;
	}

	private JSpinner spinner(String name, int value, int min, int max) {
		JSpinner spinner = new SpinnerNumericValid(name, new SpinnerNumberModel(value, min, max, 1));
		spinner.addChangeListener(new SpinnerChangeListener());
		return spinner;
	}

	/**
	 * Creates a numeric text field whose value is stored on OK.
	 * 
	 * @param section
	 *            title of the group of the field, named in its error; null for none
	 * @param label
	 *            label of the field
	 * @param value
	 *            value to show
	 * @param setter
	 *            stores the value
	 * @return the field
	 */
	private JTextField number(String section, String label, Number value, DoubleConsumer setter) {
		JTextField field = new JTextField(value.toString(), 10);
		field.getDocument().addDocumentListener(new RefreshListener());
		numberFields.add(new NumberField(section == null ? label : section + " - " + label, field, setter));
		return field;
	}

	private JTextField addNumber(JPanel panel, String section, String key, String units, Number value,
			DoubleConsumer setter) {
		JTextField field = number(section, messages.getString(key) + units, value, setter);
		addRow(panel, messages.getString(key) + units, field);
		return field;
	}

	private void addModeField(EnumDeterminationMode mode, JTextField field) {
		modeFields.computeIfAbsent(mode, k -> new ArrayList<JTextField>()).add(field);
	}

	private void addReplicationRow(JPanel panel, ActionsEnum action, JSpinner spinner, JTextField stirringTime) {
		panel.add(new JLabel(action.getDescription()));
		panel.add(spinner);
		panel.add(stirringTime);
	}

	private JPanel createFormPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		return panel;
	}

	/**
	 * Adds a bold title over the next rows of a form.
	 * 
	 * @return the title text
	 */
	private String addTitle(JPanel panel, String key) {
		JLabel title = new JLabel(messages.getString(key));
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		addRow(panel, null, title);
		return title.getText();
	}

	/**
	 * Adds a row to a form: a label and its component, or, without label, the component across
	 * both columns.
	 */
	private void addRow(JPanel panel, String label, JComponent component) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		if (label != null) {
			gbc.gridx = 0;
			panel.add(new JLabel(label), gbc);
			gbc.gridx = 1;
		} else {
			gbc.gridx = 0;
			gbc.gridwidth = 2;
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(component, gbc);
	}

	/**
	 * Keeps a form at its preferred height at the top of a scrollable tab.
	 */
	private JPanel wrapNorth(JPanel panel) {
		JPanel north = new JPanel(new BorderLayout());
		north.add(panel, BorderLayout.NORTH);
		JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(new JScrollPane(north), BorderLayout.CENTER);
		return wrapper;
	}

	/**
	 * A numeric text field, the label its errors name and the setter of its value.
	 */
	private static class NumberField {
		private String label;
		private JTextField field;
		private DoubleConsumer setter;

		NumberField(String label, JTextField field, DoubleConsumer setter) {
			this.label = label;
			this.field = field;
			this.setter = setter;
		}

		/**
		 * @return the number in the field, NaN when it is not a finite number
		 */
		double value() {
			try {
				double value = Double.parseDouble(field.getText().trim());
				return Double.isInfinite(value) ? Double.NaN : value;
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	/**
	 * Rebuilds the errors on each edit of a text.
	 */
	private class RefreshListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			refreshErrorButton();
		}

		public void removeUpdate(DocumentEvent e) {
			refreshErrorButton();
		}

		public void changedUpdate(DocumentEvent e) {
			refreshErrorButton();
		}
	}
}
