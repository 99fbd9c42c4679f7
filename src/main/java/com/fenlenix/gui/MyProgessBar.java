package com.fenlenix.gui;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.scripts.ScriptManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * An undecorated dialog showing a progress bar centered over its parent frame.
 *
 */
public class MyProgessBar extends JDialog implements Runnable {
	

	private static final long serialVersionUID = 1L;
	private JProgressBar dpb;
	
	
	//Add action listener for cancel button pressed
	private class MyActionListener implements ActionListener
	{
		private ScriptManagement scriptManagement;

		
		public MyActionListener (ScriptManagement scriptManagement) {
			this.scriptManagement=scriptManagement;
		
		}
		
		/**
		 * Stop script
		 * 
		*/
		public void actionPerformed(ActionEvent e) {
			
			//stop script
			scriptManagement.stop();
		
		
		}
		
	}
	
	
	
	
	/*
	 * Dialog Progress Bar Constructor
	 */
	public MyProgessBar(JFrame frame,
						String pTitle, 
						boolean pModal, 
						boolean pInderminate, 
						String label,
						ScriptManagement scriptManagement,
						boolean showCancelButton) {

		super(frame, pTitle, pModal);

		JPanel panel = new JPanel(new BorderLayout(2, 2));
		panel.setBorder(BorderFactory.createLineBorder(Color.BLUE, 2));
		this.getContentPane().add(panel);
		// Range is 0 to 200; values outside it are clamped by the bar's model.
		dpb = new JProgressBar(0, 200);
		dpb.setIndeterminate(pInderminate);
		panel.add("Center", dpb);
		panel.add("North", new JLabel(label));
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setSize(300, 50);
		this.setLocationRelativeTo(frame);
		// Overrides the DO_NOTHING_ON_CLOSE set above; the last call is the one in effect.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		// Must run before the dialog first becomes displayable, since Swing throws if decoration
		// changes afterwards.
		this.setUndecorated(true);
		
		if (showCancelButton){

		// scriptManagement must be non-null when showCancelButton is true, or pressing Cancel
		// throws a NullPointerException.
		JButton cancelJButton = new JButton("Cancel");
		
		//Add Cancel  button if we want to cancel the script
		cancelJButton.addActionListener( new MyActionListener(scriptManagement));
		
		
		JPanel panelAux=new JPanel();
		this.setSize(300, 90);
		panelAux.add(cancelJButton);
		panel.add(panelAux,"South");
		}
		
	}

	/*
	 * Get progress bar value
	 */
	public synchronized int getValue() {
		return this.dpb.getValue();
	}

	/*
	 * Set progress bar value
	 */
	public synchronized void setValue(int value) {
		this.dpb.setValue(value);
		// Every update also shows the dialog; when modal, setVisible blocks the calling thread
		// until the dialog is disposed.
		this.setVisible(true);
	}

	/**
	 * Dialog runnable, shows the dialog
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		try {
			this.setVisible(true);
		} catch (Exception e1) {
			Register.getLogger().debug(e1.getMessage());
			e1.printStackTrace();
		}
	}
	
	/**
	 * Closes progress bar
	 */
	public void stopProgressBar() {
		this.dispose();
	}
	
}
