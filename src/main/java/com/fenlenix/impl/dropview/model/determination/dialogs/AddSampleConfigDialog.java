/*
 * Modal dialog that edits the sample volume and total cell volume held in a
 * DeterminationSampleParameters object. The constructor builds the form, fills both text fields
 * from the object it was given, and then shows itself. Because the dialog is modal, the
 * constructor returns only after the dialog has closed. OK parses both fields as doubles and
 * writes them straight into that same object. A parse error is shown in a message box and leaves
 * the dialog open. Cancel sets a flag that the caller reads through isCancelled.
 */
package com.fenlenix.impl.dropview.model.determination.dialogs;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationSampleParameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AddSampleConfigDialog extends JDialog {

    private final JPanel contentPanel = new JPanel();
    private JTextField txtVolume;
    private JTextField txtCellVolume;
    /**
     * Only the Cancel button sets this. Closing through OK or the window frame leaves it false.
     */
    private boolean cancelled;
    /**
     * The caller's own object, not a copy. OK writes into it directly, and the getter returns the
     * same instance.
     */
    private DeterminationSampleParameters determinationSampleParameters;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            // The constructor itself calls setVisible on a modal dialog, so this line blocks until
            // the dialog closes. The dispose call after it runs only once the user has finished.
            AddSampleConfigDialog dialog = new AddSampleConfigDialog(
                    new DeterminationSampleParameters());
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog.
     */
    public AddSampleConfigDialog(
            DeterminationSampleParameters determinationSampleParameters) {
        super(MainFrame.getInstance(), true);
        this.determinationSampleParameters = determinationSampleParameters;
        this.setTitle("Add Sample Config");
        setBounds(100, 100, 450, 300);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        // The 40-pixel first column and the 30-pixel first row are empty margins. Column 2 is the
        // only column with weight, so the text fields take up the extra width.
        gbl_contentPanel.columnWidths = new int[] { 40, 0, 0, 0, 0 };
        gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0,
                Double.MIN_VALUE };
        gbl_contentPanel.rowHeights = new int[] { 30, 0, 0, 0, 0, 0, 0 };
        gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, Double.MIN_VALUE };
        contentPanel.setLayout(gbl_contentPanel);
        JLabel lbVolume = new JLabel("Sample Volume (l)");
        GridBagConstraints gbc_lbVolume = new GridBagConstraints();
        gbc_lbVolume.anchor = GridBagConstraints.EAST;
        gbc_lbVolume.insets = new Insets(0, 0, 5, 5);
        gbc_lbVolume.gridx = 1;
        gbc_lbVolume.gridy = 1;
        contentPanel.add(lbVolume, gbc_lbVolume);
        txtVolume = new JTextField();
        GridBagConstraints gbc_txtVolume = new GridBagConstraints();
        gbc_txtVolume.insets = new Insets(0, 0, 5, 5);
        gbc_txtVolume.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtVolume.gridx = 2;
        gbc_txtVolume.gridy = 1;
        contentPanel.add(txtVolume, gbc_txtVolume);
        txtVolume.setColumns(10);
        JLabel lbCellVolume = new JLabel("Total Cell Volume (l)");
        GridBagConstraints gbc_lbCellVolume = new GridBagConstraints();
        gbc_lbCellVolume.anchor = GridBagConstraints.EAST;
        gbc_lbCellVolume.insets = new Insets(0, 0, 5, 5);
        gbc_lbCellVolume.gridx = 1;
        gbc_lbCellVolume.gridy = 2;
        contentPanel.add(lbCellVolume, gbc_lbCellVolume);
        txtCellVolume = new JTextField();
        GridBagConstraints gbc_txtCellVolume = new GridBagConstraints();
        gbc_txtCellVolume.insets = new Insets(0, 0, 5, 5);
        gbc_txtCellVolume.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtCellVolume.gridx = 2;
        gbc_txtCellVolume.gridy = 2;
        contentPanel.add(txtCellVolume, gbc_txtCellVolume);
        txtCellVolume.setColumns(10);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JButton btOk = new JButton("OK");
                btOk.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        try {
                            saveParameters();
                            dispose();
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(AddSampleConfigDialog.this, "Error: "+ex.getMessage());
                        }                        
                    }
                });
                btOk.setActionCommand("OK");
                buttonPane.add(btOk);
                // Makes Enter in either text field trigger OK, and with it the same parse-and-save
                // path.
                getRootPane().setDefaultButton(btOk);
            }
            {
                JButton btCancel = new JButton("Cancel");
                btCancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        cancelled = true;
                        dispose();
                    }
                });
                btCancel.setActionCommand("Cancel");
                buttonPane.add(btCancel);
            }
        }
        // Loading has to happen before setVisible further down. That call blocks, so anything set
        // later would not appear until after the dialog closed.
        setControls();
        refreshControls();
        this.setResizable(false);
        this.setModal(true);
        this.setVisible(true);
        
    }

    private void setControls() {
        this.loadParameters();
    }
    private void refreshControls() {
        
    }
    
    /**
     * Double.parseDouble accepts text such as "0.5" and gives 0.5. Empty or non-numeric text
     * throws NumberFormatException, which the OK handler catches and reports. The sample volume is
     * stored before the cell volume is parsed, so a bad cell volume still leaves a valid sample
     * volume already written.
     */
    private void saveParameters() {
        this.determinationSampleParameters.setSampleVolume(Double.parseDouble(txtVolume.getText()));
        this.determinationSampleParameters.setSampleCellVolume(Double.parseDouble(txtCellVolume.getText()));
    }

    public DeterminationSampleParameters getDeterminationSampleParameters() {
        return determinationSampleParameters;
    }

    private void loadParameters() {
        // String concatenation turns the stored double into field text, for example 0.5 becomes
        // "0.5". saveParameters can parse that text back unchanged.
        this.txtVolume.setText(this.determinationSampleParameters.getSampleVolume()+"");
        this.txtCellVolume.setText(this.determinationSampleParameters.getSampleCellVolume()+"");
    }

    public boolean isCancelled() {
        return cancelled;
    }
    
}
