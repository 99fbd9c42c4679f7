package com.fenlenix.gui.utils;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A progress bar
 */
class MyProgessBar extends JDialog implements Runnable{
		
	private static final long serialVersionUID = 1L;
	private JProgressBar dpb; 
    private boolean stop;    

    /**
     * Constructor for ProgressBarDialog.
     *
     * @param parentFrame  the parent frame of the dialog.
     * @param title        the title of the dialog.
     * @param modal        a boolean value, true if the dialog
     *                     is modal, false otherwise.
     * @param indeterminate
     */
    public MyProgessBar(JFrame parentFrame,String title,boolean modal, boolean indeterminate) {
        super(parentFrame, title, modal);
        // Values set outside 0 to 200 are clamped by the bar's model.
        dpb = new JProgressBar(0, 200);
        dpb.setIndeterminate(indeterminate);
        add("Center", dpb);
        add("North", new JLabel(""));
        // Undecorated and ignoring close requests, so only stopProgressBar closes it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(300,75);
        setLocationRelativeTo(parentFrame);
        // Must stay before the dialog is first shown; it cannot change once displayable.
        setUndecorated(true);
        stop = false;
    }

    /**
     * @return the current progress value
     */
    public int getValue() {
    	return dpb.getValue();
    }
    
    /**
     * Sets the progress value
     */
    public void setValue(int i){
    	dpb.setValue(i);
    }
    
    /**
     * Keeps the progress bar visible until it is stopped
     */
    @Override
    public void run() {
        // For a modal dialog setVisible blocks until dispose, so this loop only repeats after the
        // dialog is hidden.
        while (stop != true) {
            setVisible(true);
        }
    }
    
    /**
     * stop the progress bar
     */
    public void stopProgressBar() {
        stop = true;
        dispose();
    }
}
