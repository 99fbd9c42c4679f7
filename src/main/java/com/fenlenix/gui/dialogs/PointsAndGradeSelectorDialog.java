/*
 * Shows a modal dialog with two spinners: the number of points (1 to 20) and the polynomial order
 * (1 to 9) for a fit. Each spinner's change listener copies its value into a field, and the points
 * listener also refreshes a note saying that cyclic curves need twice that many points. OK or
 * Cancel stores the choice and disposes the dialog; the caller then reads getSelectedOption,
 * getnPoints and getGrade.
 */
package com.fenlenix.gui.dialogs;

import com.fenlenix.gui.utils.OptionsDialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Selects the number of points and the grade of the fitting to some points
 * 
 *
 */
public class PointsAndGradeSelectorDialog extends JDialog {

    private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
    
    /**
     * Set to CANCEL in the constructor, so closing the window without a button counts as cancel.
     */
    private OptionsDialogs selectedOption;
    /**
     * Matches the points spinner's start value of 5, so getnPoints is right even if the spinner is
     * never touched.
     */
    private int nPoints = 5;
    /**
     * Matches the order spinner's start value of 3, for the same reason.
     */
    private int grade = 3;
    private JLabel lblNoteForCyclic;

    /**
     * Create the dialog.
     * 
     * @param parent
     */

    public PointsAndGradeSelectorDialog(JFrame parent) {
        super(parent);
        selectedOption = OptionsDialogs.CANCEL;
        this.setTitle("Grade and points selector");
        this.setBounds(100, 100, 339, 198);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(null);
        this.setModal(true);
        // Called before any component is added; it uses the bounds set just above.
        this.setLocationRelativeTo(parent);
        
    
        lblNoteForCyclic = new JLabel();
        // Runs while nPoints is still 5, so the note first reads 10 points.
        updateLabelText();
        
        lblNoteForCyclic.setBounds(12, 80, 297, 16);
        contentPanel.add(lblNoteForCyclic);
        
        JPanel panel = new JPanel();
        panel.setBounds(57, 13, 196, 44);
        contentPanel.add(panel);
        panel.setLayout(new GridLayout(0, 2, 0, 0));
        
        JLabel lblNumberOfPoints = new JLabel("Number of points");
        lblNumberOfPoints.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(lblNumberOfPoints);
        
        final JSpinner spinner = new JSpinner();
        
        panel.add(spinner);
        spinner.addChangeListener(new ChangeListener() {
            
            @Override
            public void stateChanged(ChangeEvent event) {
                // The spinner's model is built with int arguments, so its value is an Integer and
                // the cast unboxes it.
                nPoints=(int) spinner.getValue();
                // Keeps the note in step: choosing 7 points makes it say 14 points.
                updateLabelText();
                
            }
        });
        // Range 1 to 20 in steps of 1, starting at 5.
        spinner.setModel(new SpinnerNumberModel(5, 1, 20, 1));
        
        JLabel lblNumberOfGrade = new JLabel("Polynomial order");
        lblNumberOfGrade.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(lblNumberOfGrade);
        
        final JSpinner spinner1 = new JSpinner();
        panel.add(spinner1);
        // Range 1 to 9 in steps of 1, starting at 3.
        spinner1.setModel(new SpinnerNumberModel(3, 1, 9, 1));
        
        spinner1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                // Only the field changes; the note depends on the number of points alone.
                grade=(int) spinner1.getValue();
                
            }
        });
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JButton okButton = new JButton("OK");
                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        selectedOption = OptionsDialogs.OK;
                        // The option is stored before dispose so the caller can read it once the
                        // modal dialog returns.
                        PointsAndGradeSelectorDialog.this.dispose();
                    }
                });
                okButton.setActionCommand("OK");
                buttonPane.add(okButton);
                // Enter triggers OK.
                getRootPane().setDefaultButton(okButton);
            }
            {
                JButton cancelButton = new JButton("Cancel");
                cancelButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selectedOption = OptionsDialogs.CANCEL;
                        PointsAndGradeSelectorDialog.this.dispose();
                    }
                });
                cancelButton.setActionCommand("Cancel");
                buttonPane.add(cancelButton);
            }
        }
    }

    private void updateLabelText() {
        // The required count for cyclic curves is twice nPoints.
        lblNoteForCyclic.setText("Note: For cyclic curves you must select " + (nPoints * 2) + " points");
    }

    public int getnPoints() {
        // Holds the last value set by the points spinner, or 5 if it was never changed.
        return nPoints;
    }


    public int getGrade() {
        return grade;
    }

    public OptionsDialogs getSelectedOption() {
        // OK only after the OK button; CANCEL for Cancel or a closed window.
        return selectedOption;
    }

}
