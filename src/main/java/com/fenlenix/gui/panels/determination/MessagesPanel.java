package com.fenlenix.gui.panels.determination;

import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.model.connection.WaitNotify;
import com.fenlenix.impl.dropview.model.connection.WaitNotify_Factory;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * This class shows a special panel with the GUI messages and other messages.
 * <p>
 * In the case the user needs to be notified for pressing the screen to continue, a red label is shown
 * and a click or key press on the panel notifies the waiting process.
 */
public class MessagesPanel extends AbstractTitleJPanel
{
	/**
	 * The label font.
	 */
	private static final Font FONT_LABEL_MESSAGE = 	new Font("Sans Serif", Font.BOLD, 16);

	/**
	 * The press screen to continue label font. 
	 */
	private static final Font FONT_LABEL_PRESSKEY = new Font("Sans Serif", Font.BOLD, 34);
	
	/**
	 * The instructions font.
	 */
	private static final Font FONT_INSTRUCTIONS = new Font("Sans Serif", Font.PLAIN, 18);
	
	/**
	 * The instructions information label font. 
	 */
	private static final Font FONT_INFO_INSTRUCTIONS = new Font("Monospaced", Font.BOLD, 14);
	
	/**
	 * The press screen to continue message.
	 */
	private static final String MESSAGE_PRESS_TO_CONTINUE = PersistenceUtils.getInstance().getMessages().getString("determinationconfigdialog.presstocontinue"); //$NON-NLS-1$
	
	/**
	 * The press screen to stop message.
	 */
	private static final String MESSAGE_PRESS_TO_STOP = PersistenceUtils.getInstance().getMessages().getString("determinationconfigdialog.presstostop"); //$NON-NLS-1$;
	
	/**
	 * The instruction panel top padding. 
	 */
	private static final int PADDING_INSTRUCTIONS_TOP = 0;
	
	/**
	 * The instruction panel left padding. 
	 */
	private static final int PADDING_INSTRUCTIONS_LEFT = 30;
	
	/**
	 * The instruction panel bottom padding. 
	 */
	private static final int PADDING_INSTRUCTIONS_BOTTOM = 10;
	
	/**
	 * The instruction panel right padding. 
	 */
	private static final int PADDING_INSTRUCTIONS_RIGHT = 10;
	
	/**
	 * If a click or key press on the panel has to notify the waiting process to continue.
	 */
	private boolean notifyPressToContinue;
	
	/**
	 * The 'message to be shown on screen to operator' label.
	 */
	private JLabel lbMessage;

	/**
	 * The 'press any key to continue' label.
	 */
	private JLabel lbPressKey;

	/**
	 * Creates the instance of the messages panel.
	 * 
	 * @param panelID The identifier of the panel to be inserted to the main frame tabbed pane
	 * @param panelTitle the label of the panel to be displayed in the tab header of the main frame tabbed pane
	 * 
	 * @see AbstractTitleJPanel
	 */
	public MessagesPanel(String panelID, String panelTitle)
	{
		super(panelID, panelTitle);
		
		setBackground(Color.WHITE);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Middle column gets 10 of 12 shares of extra width; rows 1 and 2, holding the message and
		// the press label, get 10 of 22 shares of extra height each.
		gridBagLayout.columnWeights = new double[] { 1.0, 10.0, 1.0 };
		gridBagLayout.rowWeights = new double[] { 1.0, 10.0, 10.0, 1.0 };
		setLayout(gridBagLayout);

		// Empty labels at (0,0) and (2,3) fill the corner cells so the grid spans three columns
		// and four rows and the outer weights apply.
		JLabel lbCorner1 = new JLabel(""); //$NON-NLS-1$
		GridBagConstraints gbc_lbCorner0 = new GridBagConstraints();
		gbc_lbCorner0.insets = new Insets(0, 0, 5, 5);
		gbc_lbCorner0.gridx = 0;
		gbc_lbCorner0.gridy = 0;
		add(lbCorner1, gbc_lbCorner0);
		
		lbMessage = new JLabel(""); //$NON-NLS-1$
		lbMessage.setFont(FONT_LABEL_MESSAGE);
		lbMessage.setBackground(Color.LIGHT_GRAY);
		lbMessage.setForeground(Color.BLACK);
		GridBagConstraints gbc_lbMessage = new GridBagConstraints();
		gbc_lbMessage.insets = new Insets(0, 0, 5, 5);
		gbc_lbMessage.gridx = 1;
		gbc_lbMessage.gridy = 1;
		add(lbMessage, gbc_lbMessage);

		lbPressKey = new JLabel(MESSAGE_PRESS_TO_CONTINUE);
		lbPressKey.setForeground(Color.RED);
		lbPressKey.setFont(FONT_LABEL_PRESSKEY);
		GridBagConstraints gbc_lbPressKey = new GridBagConstraints();
		gbc_lbPressKey.insets = new Insets(0, 0, 5, 5);
		gbc_lbPressKey.gridx = 1;
		gbc_lbPressKey.gridy = 2;
		add(lbPressKey, gbc_lbPressKey);

		JLabel lbCorner4 = new JLabel(""); //$NON-NLS-1$
		GridBagConstraints gbc_lbCorner3 = new GridBagConstraints();
		gbc_lbCorner3.gridx = 2;
		gbc_lbCorner3.gridy = 3;
		add(lbCorner4, gbc_lbCorner3);
		
		// Listeners go on both labels as well as the panel, because a mouse press over a label
		// goes to the label, not to the panel beneath it. Key presses reach only whichever of
		// these has focus.
		for (JComponent comp  :  Arrays.asList(lbPressKey, lbMessage, this))
		{
			comp.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					eventMousePressed();
				}
			});
			comp.addKeyListener(new KeyListener()
			{
				@Override
				public void keyTyped(KeyEvent e) { }
				
				@Override
				public void keyReleased(KeyEvent e) { }
				
				@Override
				public void keyPressed(KeyEvent e)
				{
					eventMousePressed();
				}
			});
		}
		
		// Start state: message empty but visible, press label hidden even though it was built with
		// the continue text.
		SwingUtilities.invokeLater( () ->
		{
			lbMessage.setText(""); //$NON-NLS-1$
			lbMessage.setVisible(true);
			lbPressKey.setVisible(false);
		});
		
		this.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, Color.GRAY));  
		
		updateUI();
	}
	
	/**
	 * Shows a GUI message to the operator. The text parameter will be the message
	 * shown.
	 * 
	 * @param text
	 *            The message to be shown.
	 */
	public void showGUIMessage(String text)
	{
		// Every display method queues its work on the Swing event thread, so it may be called from
		// any thread; updates run in the order they were queued.
		SwingUtilities.invokeLater( () ->
		{
			lbMessage.setVisible(false);
			lbMessage.setText(text);
			lbMessage.setVisible(true);
			lbPressKey.setVisible(false);
		});
	}

	/**
	 * Shows a GUI message to the operator. The text parameter will be the message
	 * shown. <br>
	 * The 'press to continue' label is shown in red as well.
	 * 
	 * @param text
	 *            The message to be shown.
	 */
	public void showGUIMessagePress(String text)
	{
		SwingUtilities.invokeLater( () ->
		{
			lbMessage.setVisible(false);
			lbMessage.setText(text);
			lbMessage.setVisible(true);
			// Text is set again because showLabelPressToStop may have replaced it.
			lbPressKey.setText(MESSAGE_PRESS_TO_CONTINUE);
			lbPressKey.setVisible(true);
		});
	}

	/**
	 * Shows a paused message.
	 * 
	 */
	public void showMessagePaused()
	{
		SwingUtilities.invokeLater( () ->
		{
			lbMessage.setVisible(false);
			lbMessage.setText(PersistenceUtils.getInstance().getMessages().getString("PAUSED")); //$NON-NLS-1$
			lbMessage.setVisible(true);
			lbPressKey.setVisible(false);
		});
	}

	/**
	 * Shows a pausing message.
	 * 
	 */
	public void showMessagePausing()
	{
		SwingUtilities.invokeLater( () ->
		{
			lbMessage.setVisible(false);
			lbMessage.setText(PersistenceUtils.getInstance().getMessages().getString("pausing")); //$NON-NLS-1$
			lbMessage.setVisible(true);
			lbPressKey.setVisible(false);
		});
	}

	/**
	 * Hides the GUI message to the operator and the 'press key' label.
	 */
	public void hideGUIMessage()
	{
		SwingUtilities.invokeLater( () ->
		{
			// Only the text is cleared; the message label stays visible, and the show methods set
			// it visible again anyway.
			lbMessage.setText(""); //$NON-NLS-1$
			lbPressKey.setVisible(false);
		});
	}

	/**
	 * Shows the label 'Press to continue'.
	 * <p>
	 * The label is displayed in red.
	 */
	public void showLabelPressToContinue()
	{
		SwingUtilities.invokeLater( () ->
		{
			lbPressKey.setText(MESSAGE_PRESS_TO_CONTINUE);
			lbPressKey.setVisible(true);
		});
	}

	/**
	 * Shows the label 'Press to stop'.
	 * <p>
	 * The label is displayed in red.
	 */
	public void showLabelPressToStop()
	{
		SwingUtilities.invokeLater( () ->
		{
			lbPressKey.setText(MESSAGE_PRESS_TO_STOP);
			lbPressKey.setVisible(true);
		});
	}

	/**
	 * Hides the 'press key' label. 
	 */
	public void hideLabelPressKey()
	{
		SwingUtilities.invokeLater( () -> lbPressKey.setVisible(false));
	}
	
	/**
	 * Enables the notification when the user presses on this GUI.
	 */
	public void enableNotifyPressKey()
	{
		// The flag is only read when a press arrives, so presses before this call are never
		// delivered.
		this.notifyPressToContinue = true;
	}
	
	/**
	 * Disables the notification when the user presses on this GUI.
	 */
	public void disableNotifyPressKey()
	{
		this.notifyPressToContinue = false;
	}
	
	/**
	 * Returns if the GUI needs to be pressed by the user.
	 * 
	 * @return If the GUI needs to be pressed.
	 */
	public boolean isNotifyPressToContinue()
	{
		return notifyPressToContinue;
	}
	
	/**
	 * Notifies the waiting process that the panel was clicked, if notification is enabled.
	 */
	private void eventMousePressed()
	{
		// With the flag off, presses are ignored. The flag is not cleared here, so each further
		// press notifies again until disableNotifyPressKey is called.
		if (notifyPressToContinue)
		{
			// The waiter is looked up by the MESSAGESPANEL_GUIMESSAGE_CLICKED identifier on every
			// press.
			WaitNotify wait = WaitNotify_Factory.getInstance().createWaitNotify(WaitNotify.MESSAGESPANEL_GUIMESSAGE_CLICKED);
			wait.doNotify();
		}
	}
}
