/*
 * Shows a modal dialog owned by the main frame that collects a start value, a time, a step value,
 * a step time and optional upper and lower cutoffs, each checked against an inclusive range passed
 * to the constructor. Pressing Enter in a field, or leaving it, re-runs the check over every field
 * and paints each checked field red or white, without the summary message. The Accept button runs
 * the same check with the summary shown and closes only when all pass. Accept or Cancel records
 * the choice in selectedOption and disposes the dialog, after which a caller reads
 * getSelectedOption and the getters, which parse the current field text.
 */
package com.fenlenix.gui.mcs.dialogs;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * The dialog is its own FocusListener and ActionListener so that all six text fields share one
 * re-validation path through checkParameters(false).
 */
public class IncreaseDecreaseCommandDialog extends JDialog implements FocusListener, ActionListener{

	private static final long serialVersionUID = 1L;
	private JButton jButton1;
	private JButton jButton2;
	private JCheckBox jCheckBox1;
	private JCheckBox jCheckBox2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabel10;
	private JTextField jTextField1;
	private JTextField jTextField2;
	private JTextField jTextField3;
	private JTextField jTextField4;
	private JTextField jTextField5;
	private JTextField jTextField6;
	
	/**
	 * Stays null until Accept succeeds or Cancel is pressed, so closing the window by other means
	 * leaves getSelectedOption returning null.
	 */
	private Options selectedOption;
	
	/**
	 * uds, timeUds, stepUds, stepTimeUds and limitUds are the texts shown in the right-hand column
	 * next to each field; limitUds labels both cutoff rows.
	 */
	private String title;
	private String uds;
	private String timeUds;
	private String stepUds;
	private String stepTimeUds;
	private String limitUds;
	/**
	 * Each bottom/top pair is an inclusive range used by checkParameters; both cutoff fields share
	 * the bottomLimit to topLimit range.
	 */
	private int topValue;
	private int bottomValue;
	private int defaultValue;
	private int topStepValue;
	private int bottomStepValue;
	private int defaultStepValue;
	private double topLimit;
	private double bottomLimit;
	private double defaultLimit;
	private double bottomTime;
	private double topTime;
	private double defaultTime;
	private double topStepTime;
	private double bottomStepTime;
	private double defaultStepTime;
	
	/**
	 * True only with the constructor that takes bottomLimit; when false the lower cutoff checkbox
	 * is disabled and its unit label blanked.
	 */
	private boolean botLimit;

	/**
	 * Outcome read by the caller after the dialog closes.
	 */
	public enum Options {
        ACCEPT,
        CANCEL
	}

	/**
	 * Full form: the lower cutoff can be enabled and both cutoff fields are checked against
	 * bottomLimit to topLimit.
	 */
	public IncreaseDecreaseCommandDialog(String title, String uds, int bottomValue, int topValue, 
			int defaultValue, String timeUds, double bottomTime, double topTime, double defaultTime,
			String stepUds, int bottomStepValue, int topStepValue, int defaultStepValue, String stepTimeUds, double bottomStepTime,
			double topStepTime, double defaultStepTime, String limitUds, double bottomLimit, double topLimit,
			double defaultLimit){ 
		super(MainFrame.getInstance());
		// Because the dialog is modal, showing it blocks the caller until Accept or Cancel
		// disposes it.
		this.setModal(true);
		
		this.title = title;
		this.uds = uds;
		this.bottomValue = bottomValue;
		this.topValue = topValue;
		this.defaultValue = defaultValue;
		this.timeUds = timeUds;
		this.bottomTime = bottomTime;
		this.topTime =topTime;
		this.defaultTime = defaultTime;
		this.stepUds = stepUds;
		this.bottomStepValue = bottomStepValue;
		this.topStepValue = topStepValue;
		this.defaultStepValue = defaultStepValue;
		this.stepTimeUds = stepTimeUds;
		this.bottomStepTime = bottomStepTime;
		this.topStepTime = topStepTime;
		this.defaultStepTime = defaultStepTime;
		this.limitUds = limitUds;
		this.bottomLimit = bottomLimit;
		this.botLimit = true;
		this.topLimit = topLimit;
		this.defaultLimit = defaultLimit;		
    	// Must run after every field is assigned, since initComponents reads them to build labels,
    	// default texts and the botLimit choice.
    	initComponents();
    	this.pack();
		// A null argument centers the dialog on the screen rather than over the owner.
		this.setLocationRelativeTo(null);
	}
	
	/**
	 * Form without a lower cutoff; bottomLimit keeps its default 0.0, so an enabled upper cutoff
	 * is checked against 0.0 to topLimit.
	 */
	public IncreaseDecreaseCommandDialog(String title, String uds, int bottomValue, int topValue, 
			int defaultValue, String timeUds, double bottomTime, double topTime, double defaultTime,
			String stepUds, int bottomStepValue, int topStepValue, int defaultStepValue, String stepTimeUds, double bottomStepTime,
			double topStepTime, double defaultStepTime, String limitUds, double topLimit,
			double defaultLimit){ 
		super(MainFrame.getInstance());
		this.setModal(true);
		
		this.title = title;
		this.uds = uds;
		this.bottomValue = bottomValue;
		this.topValue = topValue;
		this.defaultValue = defaultValue;
		this.timeUds = timeUds;
		this.bottomTime = bottomTime;
		this.topTime =topTime;
		this.defaultTime = defaultTime;
		this.stepUds = stepUds;
		this.bottomStepValue = bottomStepValue;
		this.topStepValue = topStepValue;
		this.defaultStepValue = defaultStepValue;
		this.stepTimeUds = stepTimeUds;
		this.bottomStepTime = bottomStepTime;
		this.topStepTime = topStepTime;
		this.defaultStepTime = defaultStepTime;
		this.limitUds = limitUds;
		this.botLimit = false;
		this.topLimit = topLimit;
		this.defaultLimit = defaultLimit;		
    	initComponents();
    	this.pack();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Builds three columns (captions and checkboxes, 60-pixel fields, 123-pixel unit labels) plus
	 * a right-aligned button row, fills the fields with the defaults and wires the listeners.
	 */
	private void initComponents() {
		
		this.setTitle(this.title);
		
		jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jTextField3 = new JTextField();
        jTextField4 = new JTextField();
        jTextField5 = new JTextField();
        jTextField6 = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();

        jLabel1.setText("Start:");

        jLabel2.setText("Time:");

        jLabel3.setText("Step value:");

        jLabel4.setText("Step time:");

        jLabel5.setText(this.uds);

        // The timeUds argument is replaced here, so the time row's unit label always reads "s".
        this.timeUds = "s";
        jLabel6.setText(this.timeUds);

        jLabel7.setText(this.stepUds);

        jLabel8.setText(this.stepTimeUds);

        jLabel9.setText(this.limitUds);
        
        jLabel10.setText(this.limitUds);

        // Defaults become text through string concatenation, so an int 5 shows as "5" while a
        // double 2 shows as "2.0".
        jTextField1.setText("" + this.defaultValue);
        jTextField1.addActionListener(this);
        jTextField1.addFocusListener(this);
        
        jTextField2.setText("" + this.defaultTime);
        jTextField2.addActionListener(this);
        jTextField2.addFocusListener(this);

        jTextField3.setText("" + this.defaultStepValue);
        jTextField3.addActionListener(this);
        jTextField3.addFocusListener(this);
        
        jTextField4.setText("" + this.defaultStepTime);
        jTextField4.addActionListener(this);
        jTextField4.addFocusListener(this);
        
        // Both cutoff fields start at defaultLimit and remain disabled until their checkbox is
        // ticked.
        jTextField5.setText("" + this.defaultLimit);
        jTextField5.addActionListener(this);
        jTextField5.addFocusListener(this);
        
        jTextField6.setText("" + this.defaultLimit);
        jTextField6.addActionListener(this);
        jTextField6.addFocusListener(this);

        jButton1.setText("Accept");
        jButton1.setMaximumSize(new Dimension(70, 23));
        jButton1.setMinimumSize(new Dimension(70, 23));
        jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Summary errors are shown only here; the dialog stays open with the red fields
				// when any check fails.
				if (checkParameters(true))
				{
					selectedOption = Options.ACCEPT;
					dispose();
				}
				
			}
		});

        jButton2.setText("Cancel");
        jButton2.setMaximumSize(new Dimension(70, 23));
        jButton2.setMinimumSize(new Dimension(70, 23));
        jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0){
			    // Cancel skips validation, so fields may hold unparseable text afterward.
			    selectedOption = Options.CANCEL;
				dispose();
			}
		});

        // Ticking or unticking this box only toggles whether the upper cutoff field can be edited;
        // validation reads isSelected directly.
        jCheckBox1.setText("Cutoff >");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jCheckBox2.setText("Cutoff <");
        jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });
        
        // Without a lower cutoff range the checkbox cannot be ticked by the user, but
        // setBottomLimit can still select it.
        if(!this.botLimit){
        	jCheckBox2.setEnabled(false);
        	jLabel10.setText("");
        }

        // Disabled fields cannot take focus or Enter, so they never trigger a check themselves
        // until their checkbox enables them.
        jTextField5.setEnabled(false);
        jTextField6.setEnabled(false);
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal order inside each column does not set rows; the vertical group below pairs
        // each caption with its field and unit label.
        layout.setHorizontalGroup(
        	layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox2)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jCheckBox1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                	.addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(34, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            );
        // Rows run top to bottom as Start, Time, Step value, Step time, Cutoff >, Cutoff <, then
        // the buttons, with a 6-pixel bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4)))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            	   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            		   .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            		   .addComponent(jCheckBox1))
            	   .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            	   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            		   .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            		   .addComponent(jCheckBox2))
            	   .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
            );

        // Packs once here to size the new layout; the constructor packs again after initComponents
        // returns.
        pack();
	}
	
	/**
	 * Keeps the upper cutoff field editable only while its checkbox is ticked.
	 */
	private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        if(jCheckBox1.isSelected()){
        	jTextField5.setEnabled(true);	
        }else{
        	jTextField5.setEnabled(false);
        }
    }

    /**
     * Same toggling for the lower cutoff field.
     */
    private void jCheckBox2ActionPerformed(java.awt.event.ActionEvent evt) {
        if(jCheckBox2.isSelected()){
        	jTextField6.setEnabled(true);
        }else{
        	jTextField6.setEnabled(false);
        }
    }

	/**
	 * Fired by Enter in any of the six fields; the result is ignored because the red/white
	 * backgrounds are the feedback.
	 */
	public void actionPerformed(ActionEvent arg0) {
		checkParameters(false);
	}

	public void focusGained(FocusEvent e) {}

	/**
	 * Re-checks all fields, not just the one that lost focus, so every background reflects the
	 * current text.
	 */
	public void focusLost(FocusEvent e) {
		checkParameters(false);
	}
	
	/**
	 * Runs every check even after a failure so all bad fields turn red and the message lists each,
	 * for example "Start: is wrong.\nTime: is wrong.\n". Parse failures still pop their own
	 * message from the helpers regardless of showErrors.
	 */
	private boolean checkParameters(boolean showErrors){
		boolean correctParameters = true;
		String error = "";
		if(!this.checkIntParameter(this.jTextField1, this.bottomValue, this.topValue)){
			error += jLabel1.getText() + " is wrong.\n";
			correctParameters = false;
		}
		if(!this.checkDoubleParameter(this.jTextField2, this.bottomTime, this.topTime)){
			error += jLabel2.getText() + " is wrong.\n";
			correctParameters = false;
		}
		if(!this.checkIntParameter(this.jTextField3, this.bottomStepValue, this.topStepValue)){
			error += jLabel3.getText() + " is wrong.\n";
			correctParameters = false;
		}
		if(!this.checkDoubleParameter(this.jTextField4, this.bottomStepTime, this.topStepTime)){
			error += jLabel4.getText() + " is wrong.\n";
			correctParameters = false;
		}
		// Cutoffs are validated only while ticked, so an unticked cutoff holding bad text does not
		// block Accept.
		if((jCheckBox1.isSelected()) && (!this.checkDoubleParameter(this.jTextField5, this.bottomLimit, this.topLimit))){
			error += jCheckBox1.getText() + " is wrong.\n";
			correctParameters = false;
		}
		if((jCheckBox2.isSelected()) && (!this.checkDoubleParameter(this.jTextField6, this.bottomLimit, this.topLimit))){
			error += jCheckBox2.getText() + " is wrong.";
			correctParameters = false;
		}
		// The summary uses a null parent, so it is positioned independently of this dialog.
		if((!correctParameters) && (showErrors)){			
			JOptionPane.showMessageDialog(null, error, "Error",JOptionPane.ERROR_MESSAGE);
		}
		return correctParameters;
	}
	
	/**
	 * Parses as float so decimal input is accepted and truncated toward zero, e.g. "12.7" becomes
	 * 12 and "-3.9" becomes -3, and rewrites the field to the integer text so getValue and
	 * getStepValue can use Integer.parseInt after Accept.
	 */
	private boolean checkIntParameter(JTextField jTextField, int min, int max){
		// NaN marks a failed parse; a typed "NaN" also parses to NaN and is rejected below.
		float floatValue = Float.NaN;
		try{
			floatValue = Float.parseFloat(jTextField.getText());
		}catch (NumberFormatException exc) {
			// Any text that is not a float is logged and reported immediately, independent of the
			// caller's showErrors flag.
			Register.getLogger().info(exc.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(), exc.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
		}
		// The cast saturates, so "1e10" or "Infinity" become 2147483647, and float precision
		// rounds large input, e.g. "16777217" becomes 16777216, before the range test.
		int value = (int) floatValue;
	    // The text is rewritten whenever it is not already the integer's own text, such as "12.0".
	    if(!Float.isNaN(floatValue) && !jTextField.getText().equals("" + value)){
	    	jTextField.setText(""+ value);
	    }		
		if(Float.isNaN(floatValue) || (value < min) || (value > max)){
			jTextField.setBackground(Color.red);
			return false;
		}else{
			jTextField.setBackground(Color.white);
			return true;
		}
	}
	
	/**
	 * Validates a decimal field against an inclusive range without rewriting its text, coloring it
	 * red on failure and white on success.
	 */
	private boolean checkDoubleParameter(JTextField jTextField, double min, double max){
		double value = Double.NaN;
		try{
			value = Double.parseDouble(jTextField.getText());
		}catch (NumberFormatException exc) {
			// Unparseable text leaves value as NaN, which the range test below rejects.
			Register.getLogger().info(exc.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(), exc.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
		}
		// Written as a negated range test so that NaN is rejected as well
		if(!((value >= min) && (value <= max))){
			jTextField.setBackground(Color.red);
			return false;
		}else{
			jTextField.setBackground(Color.white);
			return true;
		}
	}

	/**
	 * Null if the dialog was closed without pressing Accept or Cancel.
	 */
	public Options getSelectedOption() {
		return selectedOption;
	}

	/**
	 * Parses the live field text; after ACCEPT it is plain integer text, but after Cancel a typed
	 * non-number makes Integer.parseInt throw NumberFormatException.
	 */
	public int getValue() {
		return Integer.parseInt(this.jTextField1.getText());
	}

	/**
	 * Setters only replace text; the background color is not updated until the next check runs.
	 */
	public void setValue(int value) {
		this.jTextField1.setText(""+ value);		
	}

	/**
	 * After ACCEPT the text is known to parse as a double within bottomTime to topTime.
	 */
	public double getTime() {
		return Double.parseDouble(this.jTextField2.getText());
	}

	public void setTime(double time) {
		this.jTextField2.setText("" + time);		
	}

	public int getStepValue() {
		return Integer.parseInt(this.jTextField3.getText());
	}

	public void setStepValue(int stepValue) {
		this.jTextField3.setText("" + stepValue);		
	}

	public double getStepTime() {
		return Double.parseDouble(this.jTextField4.getText());
	}

	public void setStepTime(double stepTime) {
		this.jTextField4.setText("" + stepTime);		
	}

	/**
	 * Read this before getTopLimit, since the cutoff field always holds some text even when
	 * unticked.
	 */
	public boolean hasTopLimit() {
		return jCheckBox1.isSelected();
	}

	/**
	 * Returns the field value whether or not the cutoff is ticked, e.g. the default limit text
	 * when it was never enabled.
	 */
	public double getTopLimit() {
		return Double.parseDouble(this.jTextField5.getText());
	}

	/**
	 * setSelected fires no ActionEvent, so the field is enabled explicitly instead of relying on
	 * the checkbox handler.
	 */
	public void setTopLimit(double topLimit) {
		this.jCheckBox1.setSelected(true);
		this.jTextField5.setEnabled(true);
		this.jTextField5.setText("" + topLimit);		
	}

	/**
	 * Can be true even in the form without a lower cutoff if setBottomLimit was called.
	 */
	public boolean hasBottomLimit() {
		return jCheckBox2.isSelected();
	}

	/**
	 * Like getTopLimit, parses the field regardless of the checkbox state.
	 */
	public double getBottomLimit() {
		return Double.parseDouble(this.jTextField6.getText());
	}

	/**
	 * Selects the lower cutoff and enables its field directly, bypassing the disabled state set
	 * when botLimit is false.
	 */
	public void setBottomLimit(double bottomLimit) {
		this.jCheckBox2.setSelected(true);
		this.jTextField6.setEnabled(true);
		this.jTextField6.setText("" + bottomLimit);		
	}

}
