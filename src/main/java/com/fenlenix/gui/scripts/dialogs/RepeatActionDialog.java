/*
 * A modal dialog that asks for two integers: a number of orders in [1,254] and a number of times
 * in [2,65535], with the fields prefilled as 1 and 2. The constructor builds and packs the dialog
 * but does not show it, so a caller may call setOrders and setTimes, then setVisible(true), then
 * read getSelectedOption, getOrders and getTimes. Each field is checked silently when Enter is
 * pressed in it or when it loses focus, turning red when out of range. Accept checks both fields,
 * shows the collected errors, and closes only when both are valid. selectedOption stays null if
 * the window is closed without using a button.
 */
package com.fenlenix.gui.scripts.dialogs;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class RepeatActionDialog extends JDialog implements FocusListener, ActionListener {

	private static final long serialVersionUID = 1L;
	private JButton jButton1;
	private JButton jButton2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JTextField jTextField1;
	private JTextField jTextField2;
	/**
	 * Null until Accept succeeds or Cancel is pressed.
	 */
	private Options selectedOption;
	private String title;

	public static enum Options {
		ACCEPT,
		CANCEL
	}
	
	public RepeatActionDialog(String title) {
		super(MainFrame.getInstance());
		this.setResizable(false);
		this.setModal(true);
		// Must be stored before initComponents, which passes it to setTitle.
		this.title=title;
		initComponents();
		// A null argument centres the dialog on the screen; this runs after pack, so the final
		// size is known.
		this.setLocationRelativeTo(null);
	}
	
	private void initComponents() {
        setTitle(title);

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        
        jLabel1.setText("Orders:");
        jLabel2.setText("Times:");
        jLabel3.setText("Number of orders in [1,254]");
        jLabel4.setText("Number of times in [2,65535]");
        jTextField1.setText("1");
        // The dialog itself is the listener for both fields; see actionPerformed and focusLost
        // below.
        jTextField1.addActionListener(this);
        jTextField1.addFocusListener(this);
        jTextField2.setText("2");
        jTextField2.addActionListener(this);
        jTextField2.addFocusListener(this);
       
        jButton1.setText("Accept");
        jButton1.setMaximumSize(new Dimension(70, 23));
        jButton1.setMinimumSize(new Dimension(70, 23));
        jButton1.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Passing true makes a failed check show an error popup, and the dialog stays
				// open.
				if (checkParameters(true))
				{
					selectedOption=Options.ACCEPT;
					RepeatActionDialog.this.dispose();	
				}
			}
		});

        jButton2.setText("Cancel");
        jButton2.setMaximumSize(new Dimension(70, 23));
        jButton2.setMinimumSize(new Dimension(70, 23));
        jButton2.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				selectedOption=Options.CANCEL;
				RepeatActionDialog.this.dispose();
			}
		});
        
        
        // Lays out two rows, each with a label, a field 60 pixels wide and a range hint, and puts
        // the two buttons right-aligned below them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
		pack();	
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Enter in either field re-validates both fields without the summary popup.
		checkParameters(false);
	}

	@Override
	public void focusGained(FocusEvent e) {
		
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Leaving a field re-validates both fields silently, so the colours stay up to date.
		checkParameters(false);
	}

	/**
	 * Both fields are checked even when the first one fails, so both get coloured. The messages
	 * are concatenated, for example "Orders: is wrong.\nTimes: is wrong.\n".
	 */
	private boolean checkParameters(boolean showErrors) {
		boolean correctParameters = true;
		String error="";
		if (!checkIntParameter(jTextField1, 1, 254)) {
			error+=jLabel1.getText()+" is wrong.\n";
			correctParameters=false;
		}
		if (!checkIntParameter(jTextField2, 2, 65535)) {
			error+=jLabel2.getText()+" is wrong.\n";
			correctParameters=false;
		}
		if (!correctParameters && showErrors) {
			JOptionPane.showMessageDialog(null, error, "Error", JOptionPane.ERROR_MESSAGE);
		}
		return correctParameters;
	}
	
	/**
	 * Check the parameters
	 * @param jTextField
	 * @param min
	 * @param max
	 */
	private boolean checkIntParameter(JTextField jTextField, int min, int max) {
		// Starts at 0, so unparsable text ends up as "0" below, which falls outside both ranges.
		float floatValue = 0;
		
		try{
			// Parsing as a float accepts decimal input such as "3.7". A parse failure shows its
			// own popup even when showErrors is false.
			floatValue = Float.parseFloat(jTextField.getText());
		} catch (NumberFormatException exc) {
			Register.getLogger().info(exc.getMessage());
			JOptionPane.showMessageDialog(MainFrame.getInstance(),exc.getMessage() ,"Error", JOptionPane.ERROR_MESSAGE);
		}
		// The cast truncates toward zero: "3.7" becomes 3 and "-0.5" becomes 0.
		int value  = (int) floatValue;
		// Rewrites the field to the plain integer text, for example "3.0" becomes "3", so that
		// getOrders and getTimes can read it with Integer.parseInt.
		if (!jTextField.getText().equals(value+"")) {
			jTextField.setText(value+"");
		}
		// The bounds are inclusive: 65535 times passes and 65536 turns the field red.
		if(value >= min && value <= max) {
			jTextField.setBackground(Color.WHITE);
			return true;
		}
		else {
			jTextField.setBackground(Color.RED);
		}
		return false;
	}

	public Options getSelectedOption() {
		return selectedOption;
	}
	
	public int getOrders() {
		// Reads the current text directly, so it relies on the field having been normalised by a
		// check.
		return Integer.parseInt(jTextField1.getText());
	}
	
	public void setOrders(int orders) {
		// No range check is done here; the value is validated on the next Enter, focus loss or
		// Accept.
		jTextField1.setText(""+orders);
	}
	
	public int getTimes() {
		return Integer.parseInt(jTextField2.getText());
	}
	
	public void setTimes(int times) {
		jTextField2.setText(""+times);
	}
}
