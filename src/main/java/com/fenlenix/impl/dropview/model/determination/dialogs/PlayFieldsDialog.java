/*
 * Modal dialog that lets the user edit a determination's sample ID, user, sensor, sample and total
 * cell volumes and remarks, and writes them back only when OK passes validation. The constructor
 * builds the form, wires the listeners, fills the fields from the given DeterminationParameters
 * and then shows the dialog. Because the dialog is modal, the constructor returns only after the
 * dialog closes, and callers then read isCancelled and getParameters. Focus loss, Enter in a text
 * field and each remarks edit call refreshErrorButton. It fills the shared lErrors list through
 * checkErrors and toggles the errors button, and OK saves only when that list is empty.
 */
package com.fenlenix.impl.dropview.model.determination.dialogs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AddSampleScriptAction;
import com.fenlenix.gui.tools.JTextFieldLimit;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationParameters;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PlayFieldsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JPanel contentPanel = new JPanel();

    /**
     * Localized strings for every label, button and error message, fetched once per dialog
     * instance.
     */
    private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

    private JTextField txtSampleID;
    private JTextField txtUserID;
    private JTextField txtSensor;
    private JTextField txtSampleVolume;
    private JTextField txtTotalCellVolume;

    private JButton btnErrors;

    private JButton btOk;
    private JButton btCancel;

    /**
     * Upper limit for the standard additions plus the total cell volume in checkErrors. It is read
     * once when the dialog is created, so an open dialog keeps the value it started with.
     */
    private final double TOTAL_VOLUME = PersistenceUtils.getInstance().getTotalVolume();

    /**
     * The caller's parameters object. It is read on load and written only by saveParameters, and
     * its standard additions also feed the total volume check.
     */
    private DeterminationParameters detParams;
    /**
     * Messages from the latest checkErrors run, shown by the errors button and by a failed OK.
     */
    private List<String> lErrors;
    /**
     * Set to true in the constructor and cleared only by a successful OK, so Cancel, Escape and
     * closing the window all leave it true.
     */
    private boolean cancelled;
    private JTextArea txtRemarks;
    private JLabel lbRemarks;
    
    private JLabel lbSensor;

    /**
     * Create the dialog.
     */
    public PlayFieldsDialog(DeterminationParameters detParams) {
        super(MainFrame.getInstance(), true);

        this.detParams = detParams;
        lErrors = new ArrayList<String>();
        cancelled = true;

        this.setTitle(messages.getString("playfields.title"));

        this.setBounds(100, 100, 550, 350);
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 434, 0 };
        gridBagLayout.rowHeights = new int[] { 228, 33, 0 };
        gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };

        getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagConstraints gbc_contentPanel = new GridBagConstraints();
        gbc_contentPanel.fill = GridBagConstraints.BOTH;
        gbc_contentPanel.insets = new Insets(0, 0, 5, 0);
        gbc_contentPanel.gridx = 0;
        gbc_contentPanel.gridy = 0;
        getContentPane().add(contentPanel, BorderLayout.WEST);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));

        JPanel panel = new JPanel();
        contentPanel.add(panel);
        GridBagLayout gbl_panel = new GridBagLayout();
        // Column 3 carries the only horizontal weight, so it takes any extra width. Most fields
        // span columns 3 and 4, while the two volume fields sit in column 3 alone and are
        // narrower. Row 5 carries the vertical weight for the remarks area.
        gbl_panel.columnWidths = new int[] { 10, 100, 5, 60, 240, 20 };
        gbl_panel.rowHeights = new int[] { 30, 30, 30, 30, 30, 120, 0 };
        gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
        gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0 };
        panel.setLayout(gbl_panel);

        //Sample ID
        JLabel lbSampleID = new JLabel(messages.getString("playfields.sampleid"));
        GridBagConstraints gbc_lbSampleID = new GridBagConstraints();
        gbc_lbSampleID.anchor = GridBagConstraints.WEST;
        gbc_lbSampleID.insets = new Insets(0, 0, 5, 5);
        gbc_lbSampleID.gridx = 1;
        gbc_lbSampleID.gridy = 0;
        panel.add(lbSampleID, gbc_lbSampleID);

        txtSampleID = new JTextField();
        txtSampleID.setDocument(new JTextFieldLimit(34));
        GridBagConstraints gbc_txtSampleID = new GridBagConstraints();
        gbc_txtSampleID.gridwidth = 2;
        gbc_txtSampleID.insets = new Insets(0, 0, 5, 0);
        gbc_txtSampleID.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtSampleID.gridx = 3;
        gbc_txtSampleID.gridy = 0;
        panel.add(txtSampleID, gbc_txtSampleID);
        txtSampleID.setColumns(10);

        //User ID
        JLabel lbUserID = new JLabel(messages.getString("playfields.userid"));
        GridBagConstraints gbc_lbUserID = new GridBagConstraints();
        gbc_lbUserID.anchor = GridBagConstraints.WEST;
        gbc_lbUserID.insets = new Insets(0, 0, 5, 5);
        gbc_lbUserID.gridx = 1;
        gbc_lbUserID.gridy = 1;
        panel.add(lbUserID, gbc_lbUserID);

        txtUserID = new JTextField();
        GridBagConstraints gbc_txtUserID = new GridBagConstraints();
        gbc_txtUserID.gridwidth = 2;
        gbc_txtUserID.insets = new Insets(0, 0, 5, 0);
        gbc_txtUserID.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtUserID.gridx = 3;
        gbc_txtUserID.gridy = 1;
        panel.add(txtUserID, gbc_txtUserID);
        txtUserID.setColumns(10);

        //Sensor
        lbSensor = new JLabel(messages.getString("playfields.sensor"));
        GridBagConstraints gbc_lbSensor = new GridBagConstraints();
        gbc_lbSensor.anchor = GridBagConstraints.WEST;
        gbc_lbSensor.insets = new Insets(0, 0, 5, 5);
        gbc_lbSensor.gridx = 1;
        gbc_lbSensor.gridy = 2;
        panel.add(lbSensor, gbc_lbSensor);

        txtSensor = new JTextField();
        GridBagConstraints gbc_txtSensor = new GridBagConstraints();
        gbc_txtSensor.gridwidth = 2;
        gbc_txtSensor.insets = new Insets(0, 0, 5, 5);
        gbc_txtSensor.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtSensor.gridx = 3;
        gbc_txtSensor.gridy = 2;
        panel.add(txtSensor, gbc_txtSensor);
        txtSensor.setColumns(10);

        //Sample Volume
        JLabel lbSampleVolume = new JLabel(messages.getString("playfields.samplevolume"));
        GridBagConstraints gbc_lbSampleVolume = new GridBagConstraints();
        gbc_lbSampleVolume.anchor = GridBagConstraints.WEST;
        gbc_lbSampleVolume.insets = new Insets(0, 0, 5, 5);
        gbc_lbSampleVolume.gridx = 1;
        gbc_lbSampleVolume.gridy = 3;
        panel.add(lbSampleVolume, gbc_lbSampleVolume);

        txtSampleVolume = new JTextField();
        GridBagConstraints gbc_txtSampleVolume = new GridBagConstraints();
        gbc_txtSampleVolume.insets = new Insets(0, 0, 5, 5);
        gbc_txtSampleVolume.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtSampleVolume.gridx = 3;
        gbc_txtSampleVolume.gridy = 3;
        panel.add(txtSampleVolume, gbc_txtSampleVolume);
        txtSampleVolume.setColumns(10);

        //Total Cell Volume
        JLabel lbTotalCellVolume = new JLabel(messages.getString("playfields.totalcellvolume"));
        GridBagConstraints gbc_lbTotalCellVolume = new GridBagConstraints();
        gbc_lbTotalCellVolume.anchor = GridBagConstraints.WEST;
        gbc_lbTotalCellVolume.insets = new Insets(0, 0, 5, 5);
        gbc_lbTotalCellVolume.gridx = 1;
        gbc_lbTotalCellVolume.gridy = 4;
        panel.add(lbTotalCellVolume, gbc_lbTotalCellVolume);

        txtTotalCellVolume = new JTextField();
        GridBagConstraints gbc_txtTotalCellVolume = new GridBagConstraints();
        gbc_txtTotalCellVolume.insets = new Insets(0, 0, 5, 5);
        gbc_txtTotalCellVolume.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtTotalCellVolume.gridx = 3;
        gbc_txtTotalCellVolume.gridy = 4;
        panel.add(txtTotalCellVolume, gbc_txtTotalCellVolume);
        txtTotalCellVolume.setColumns(10);

        //Remarks
        lbRemarks = new JLabel(messages.getString("playfields.remarks"));
        GridBagConstraints gbc_lbRemarks = new GridBagConstraints();
        gbc_lbRemarks.anchor = GridBagConstraints.NORTHWEST;
        gbc_lbRemarks.insets = new Insets(0, 0, 5, 5);
        gbc_lbRemarks.gridx = 1;
        gbc_lbRemarks.gridy = 5;
        panel.add(lbRemarks, gbc_lbRemarks);

        txtRemarks = new JTextArea();
        txtRemarks.setLineWrap(true);
        // Lines wrap and there is no horizontal scroll bar, so long remarks only scroll
        // vertically.
        JScrollPane scrollPaneRemarks = new JScrollPane(txtRemarks);
        scrollPaneRemarks.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        GridBagConstraints gbc_txtRemarks = new GridBagConstraints();
        gbc_txtRemarks.gridwidth = 2;
        gbc_txtRemarks.insets = new Insets(0, 0, 5, 0);
        gbc_txtRemarks.fill = GridBagConstraints.BOTH;
        gbc_txtRemarks.gridx = 3;
        gbc_txtRemarks.gridy = 5;
        panel.add(scrollPaneRemarks, gbc_txtRemarks);

        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            GridBagConstraints gbc_buttonPane = new GridBagConstraints();
            gbc_buttonPane.anchor = GridBagConstraints.NORTH;
            gbc_buttonPane.fill = GridBagConstraints.HORIZONTAL;
            gbc_buttonPane.gridx = 0;
            gbc_buttonPane.gridy = 1;
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            btOk = new JButton(messages.getString("determinationconfigdialog.ok"));
            btOk.addActionListener(e -> btOk_click());
            btOk.setActionCommand(messages.getString("determinationconfigdialog.ok"));
            buttonPane.add(btOk);

            this.btCancel = new JButton(messages.getString("determinationconfigdialog.cancel"));
            this.btCancel.addActionListener( e -> {
                this.cancelled = true;
                this.dispose();
            });
            this.btCancel.setActionCommand(messages.getString("determinationconfigdialog.cancel"));
            buttonPane.add(this.btCancel);

            // Boton Errores
            btnErrors =
                    new JButton(new StringBuilder("[").append(messages.getString("determinationconfigdialog.errors")).append("]").toString());
            btnErrors.setFont(DeterminationConfigDialog.FONT_BUTTON_ERRORS_DISABLED);
            btnErrors.setForeground(DeterminationConfigDialog.COLOR_BUTTON_ERRORS_DISABLED);
            final PlayFieldsDialog thisDialog = this;
            btnErrors.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thisDialog.showErrorsButton();
                }
            });
            btnErrors.setEnabled(false);
            buttonPane.add(btnErrors);

            {
                // Every input, including the remarks area, revalidates when it loses focus. Only
                // the single-line fields also get the Enter action listener, since JTextArea has
                // no action listeners.
                Component vecComponents[] = {
                        this.txtSampleID,
                        this.txtSampleVolume,
                        this.txtSensor,
                        this.txtTotalCellVolume,
                        this.txtUserID,
                        this.txtRemarks
                };

                TextFocusListener textFocusListener = new TextFocusListener(this);
                TextActionListener textActionListener = new TextActionListener(this);

                for (Component comp : vecComponents) {
                    comp.addFocusListener(textFocusListener);

                    if (comp instanceof JTextField) {
                        JTextField textComp = (JTextField) comp;
                        textComp.addActionListener(textActionListener);
                    }
                }
                // Remarks are rechecked on each edit, so the errors button follows typing there.
                // The other fields are rechecked only on focus loss or Enter.
                txtRemarks.getDocument().addDocumentListener(new DocumentListener() {
                    public void removeUpdate(DocumentEvent e) {
                        refreshErrorButton();
                    }

                    public void insertUpdate(DocumentEvent e) {
                        refreshErrorButton();
                    }

                    public void changedUpdate(DocumentEvent e) {
                        refreshErrorButton();
                    }
                });

                // JTextArea keeps Tab for itself, so focus is moved by hand. A Tab with any
                // modifier held, such as Shift, goes back to the total cell volume field, and a
                // plain Tab goes to OK.
                txtRemarks.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent evt) {
                        switch (evt.getKeyCode()) {
                        case KeyEvent.VK_TAB:
                            Register.getLogger().debug( "PlayFieldsDialog::txtRemarks::keyPressed() evt.getModifiers()=" + evt.getModifiers());
                            if (evt.getModifiers() > 0) {
                                txtTotalCellVolume.requestFocus();
                            } else {
                                btOk.requestFocus();
                            }
                            evt.consume();
                            break;
                        default:
                            break;
                        }
                    }
                });

                // only plain Tab moves the keyboard focus forward
                {
                    Set<AWTKeyStroke> setKeys = new HashSet<>();
                    setKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
                    getContentPane().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);
                }
                {
                    // The buttons get the same single-key set, so a plain Tab also moves forward
                    // from each of them.
                    Set<AWTKeyStroke> setKeys = new HashSet<>();
                    setKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
                    JButton[] buttons = { btOk, btCancel, btnErrors };
                    for (JButton button : buttons) {
                        button.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);
                    }
                }

                // Makes OK the root pane's default button, so Enter presses it wherever the
                // focused component does not handle Enter itself.
                this.getRootPane().setDefaultButton(btOk);

                // Make the dialog dispose on pressing the escape key
                AbstractAction escapeAction = new AbstractAction() {

                    public void actionPerformed(ActionEvent e) {
                        // cancelled is left as the constructor set it, so callers see Escape as a
                        // cancel.
                        PlayFieldsDialog.this.dispose();
                    }
                };
                this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_KEY");
                this.getRootPane().getActionMap().put("ESCAPE_KEY", escapeAction);
            }
        }

        // Runs after the listeners are attached. Non-empty remarks fire the remarks document
        // listener, so the errors button already reflects the loaded values when the dialog
        // appears.
        loadParameters();

        this.setResizable(false);
        this.setLocationRelativeTo(this.getParent());
        this.setModal(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Blocks here until the dialog is disposed, because the dialog is modal.
        this.setVisible(true);
    }
    
    public boolean isCancelled() {
        return cancelled;
    }

    public DeterminationParameters getParameters() {
        return detParams;
    }


    private void loadParameters() {
        this.txtSampleID.setText(this.detParams.getSample());
        this.txtUserID.setText(this.detParams.getUserName());
        this.txtSensor.setText(this.detParams.getSensor());
        // Volumes are shown as Java's default double text, for example 20.0 for a stored 20.
        this.txtSampleVolume.setText(this.detParams.getActionsParam().getSampleVolume() + "");
        this.txtTotalCellVolume.setText(this.detParams.getActionsParam().getSampleTotalCellVolume() + "");
        this.txtRemarks.setText(this.detParams.getRemarks());
    }


    /**
     * Rebuilds lErrors from scratch and returns how many there are. The fields are copied into a
     * new DeterminationParameters, so the caller's object is only written once OK succeeds. The
     * copy does not push the volumes into the ADDSAMPLE script action; only saving on OK does.
     */
    private int checkErrors() {
        lErrors.clear();

        // Remarks messages come first, then the volume messages, then the sample ID message, and
        // the errors box lists them in that order.
        for (String sError : DeterminationConfigDialog.getErrorsRemarks(this.txtRemarks.getText())) {
            lErrors.add(sError);
        }
        DeterminationParameters detParams = new DeterminationParameters();
        this.copyComponentsToDeterminationParameters(detParams);

        // The copy step stores NaN for an empty or non-numeric sample volume.
        if (Double.isNaN(detParams.getActionsParam().getSampleVolume())) {
            lErrors.add(this.messages.getString("error.playfieldsdialog.samplevolume.real"));
        }
        // The total volume check runs only when the total cell volume parsed; otherwise just its
        // own parse error is reported.
        if (Double.isNaN(detParams.getActionsParam().getSampleTotalCellVolume()) == false) {
            double sumAdditionsVolumes = 0;
            // Additions come from the caller's detParams rather than the fresh copy. Each addition
            // volume is multiplied by 1000 before summing, while the total cell volume is added as
            // typed. Example: additions of 0.01 and 0.02 plus a total cell volume of 20 give 10 +
            // 20 + 20 = 50, which is an error only if TOTAL_VOLUME is below 50.
            for (Substance substance : this.detParams.getActionsParam().getListSubstances()) {
                List<StandardAddition> l = this.detParams.getActionsParam().getHashListStandardAdditions().get(substance.getName());
                for (StandardAddition std : l) {
                    sumAdditionsVolumes += (std.getVolume() * 1000);
                }
            }
            sumAdditionsVolumes += detParams.getActionsParam().getSampleTotalCellVolume();
            sumAdditionsVolumes = sumAdditionsVolumes * 1;
            Register.getLogger().debug("sumAdditionsVolumes > this.TOTAL_VOLUME");
            Register.getLogger().debug(String.valueOf(sumAdditionsVolumes) + " > " + this.TOTAL_VOLUME);
            if (sumAdditionsVolumes > this.TOTAL_VOLUME) {
                // The limit is printed with one decimal in the default locale, for example 50.0.
                lErrors.add(this.messages.getString("error.playfieldsdialog.maximumtotalvolume.1")
                        + String.format("%.1f", this.TOTAL_VOLUME)
                        + this.messages.getString("error.playfieldsdialog.maximumtotalvolume.2"));
            }
        } else {
            lErrors.add(this.messages.getString("error.playfieldsdialog.totalcellvolume.real"));
        }

        // The sample ID counts as valid when an autosave file name can be built from it. The name
        // itself is discarded, and only a BusinessException adds an error.
        try {
            String sSampleID = this.txtSampleID.getText();
            Utils.generateAutosaveFilename(sSampleID);
        } catch (BusinessException e) {
            lErrors.add(PersistenceUtils.getInstance().getMessages().getString("determinationconfigdialog.errorsampleid"));
        }
        
        return lErrors.size();
    }

    /**
     * Parses both volumes, turning any text that Double.parseDouble rejects, including an empty
     * field, into NaN; surrounding spaces are accepted. It then writes every field into the given
     * object.
     */
    private void copyComponentsToDeterminationParameters(DeterminationParameters detParams) {

        double sampleVolume = 0;
        try {
            sampleVolume = Double.parseDouble(this.txtSampleVolume.getText());
        } catch (NumberFormatException e1) {
            sampleVolume = Double.NaN;
        }

        double sampleCellVolume = 0;
        try {
            sampleCellVolume = Double.parseDouble(this.txtTotalCellVolume.getText());
        } catch (NumberFormatException e1) {
            sampleCellVolume = Double.NaN;
        }

        detParams.setSample(this.txtSampleID.getText());
        detParams.setUserName(this.txtUserID.getText());
        detParams.setSensor(this.txtSensor.getText());
        detParams.setRemarks(this.txtRemarks.getText());

        detParams.getActionsParam().setSampleVolume(sampleVolume);
        detParams.getActionsParam().setSampleTotalCellVolume(sampleCellVolume);
        
        //update the actions params
        AddSampleScriptAction addSampleScriptAction = (AddSampleScriptAction) ScriptManagement.getInstance()
                .findActionByType(ActionsEnum.ADDSAMPLE);
        // The reference comparison means the script action is updated only when the target is the
        // dialog's own parameters object, which is the saveParameters path.
        if (addSampleScriptAction != null && detParams == this.detParams) {
            addSampleScriptAction.getDeterminationSampleParameters().setSampleVolume(sampleVolume);
            addSampleScriptAction.getDeterminationSampleParameters().setSampleCellVolume(sampleCellVolume);
        }
    }


    /**
     * Shows lErrors as left by the last check, one message per line, in an error message box.
     */
    private void showErrorsButton() {
        StringBuffer sbErrors = new StringBuffer();
        for (String sError : lErrors) {
            sbErrors.append(new StringBuilder(String.valueOf(sError)).append("\n").toString());
        }

        this.showError(sbErrors.toString());
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Writes the fields into the caller's object and, through the reference check in
     * copyComponentsToDeterminationParameters, also into the ADDSAMPLE script action.
     */
    private void saveParameters() {
        this.copyComponentsToDeterminationParameters(this.detParams);
    }


    /**
     * Runs checkErrors, enables the errors button with the enabled font and colour when anything
     * failed, and disables it otherwise. It returns the error count so OK can decide whether to
     * close.
     */
    public int refreshErrorButton() {
        int numErrors = this.checkErrors();
        if (numErrors > 0) {
            btnErrors.setEnabled(true);
            btnErrors.setFont(DeterminationConfigDialog.FONT_BUTTON_ERRORS_ENABLED);
            btnErrors.setForeground(DeterminationConfigDialog.COLOR_BUTTON_ERRORS_ENABLED);
        } else {
            btnErrors.setEnabled(false);
            btnErrors.setFont(DeterminationConfigDialog.FONT_BUTTON_ERRORS_DISABLED);
            btnErrors.setForeground(DeterminationConfigDialog.COLOR_BUTTON_ERRORS_DISABLED);
        }

        return numErrors;
    }


    /**
     * Validation runs again here rather than relying on the button state, so the decision always
     * uses the current text. With errors, the dialog stays open and lists them. Otherwise
     * cancelled is cleared before the fields are saved and the dialog is closed.
     */
    private void btOk_click() {
        if (this.refreshErrorButton() > 0) {
            this.showErrorsButton();
        } else {
            this.cancelled = false;
            this.saveParameters();
            this.dispose();
        }
    }

    /**
     * Revalidates whenever one of the dialog's inputs loses focus; gaining focus is only logged.
     */
    class TextFocusListener implements FocusListener {

        private PlayFieldsDialog dialog;

        public TextFocusListener(PlayFieldsDialog dialog) {
            this.dialog = dialog;
        }

        public void focusGained(FocusEvent e) {
            Register.getLogger().info("TextFocusListener::focusGained()\t\tcomponent=" + e.getComponent());
        }

        public void focusLost(FocusEvent e) {
            Register.getLogger().info("TextFocusListener::focusLost()\t\tcomponent=" + e.getComponent());
            this.dialog.refreshErrorButton();
        }
    }

    /**
     * Enter in a single-line field validates and then tries OK, so Enter either lists the errors
     * or saves and closes.
     */
    class TextActionListener implements ActionListener {

        private PlayFieldsDialog dialog;

        public TextActionListener(PlayFieldsDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            Register.getLogger().info("TextActionListener::__actionPerformed()\t\tcomponent=" + e.getSource());
            this.dialog.refreshErrorButton();
            // btOk_click runs checkErrors again, so Enter validates twice over the same text.
            btOk_click();
        }
    }
}
