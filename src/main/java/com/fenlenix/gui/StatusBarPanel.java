/*
 * Shows device state and live measurement values in a one-row status bar. The constructor places a
 * stretching device panel on the left and a fixed cursor cell on the right. The device panel holds
 * status, type and state labels, then node, description and info-value cells. Each create method
 * stores its JLabel in a field that the setters later write. Every public setter only queues its
 * change with SwingUtilities.invokeLater, so callers on any thread just post the change and the
 * labels are touched on the event dispatch thread.
 */
package com.fenlenix.gui;

import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.notify.NewECLPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPoint;
import com.fenlenix.impl.dropview.model.device.notify.NewPretratamienPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBarPanel extends JPanel {

	
	private static final long serialVersionUID = 1L;
	private JLabel deviceStatus;
	private JLabel deviceType;
	private JLabel deviceState;
	private JLabel cursorValue;
	private JLabel infoValues;
	private JLabel node;
	private JLabel description; // Desc of points
	/**
	 * Height in pixels used for every label's preferred size. The constructor sets it to 16 before
	 * any create method reads it.
	 */
	private int heightLabel;
	/**
	 * Potential and current always get three decimals, e.g. 0.12345 gives 0.123 and 2 gives 2.000.
	 * Built without a locale, this uses the default locale's decimal separator, unlike the
	 * Locale.ENGLISH formats used for the stirring, purging, waiting and verification text.
	 */
	private NumberFormat formatter = new DecimalFormat("0.000");

	//Time formatter
	private NumberFormat timeFormatter = new DecimalFormat("0.0");

	private INodesServices nodeServices;
	private ResourceBundle messages;

	public StatusBarPanel() {
		
		heightLabel=16;

		
		GridBagLayout grid = new GridBagLayout();
		this.setLayout(grid);

		GridBagConstraints constraints = new GridBagConstraints();
	
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.ipady = 0;
		constraints.ipadx = 0;

		// First column
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx =1.0;
		constraints.anchor=GridBagConstraints.WEST;
		
		this.add(createDevicePanel(), constraints);

		// The same constraints object is reused, so anchor WEST and zero insets carry over to this
		// cell. With weightx 0 here and 1.0 on the device cell, all extra width goes to the device
		// cell and the cursor panel keeps its preferred width.
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx =0.0;
		
		messages = PersistenceUtils.getInstance().getMessages();
		
		this.add(createToolCursorPanel(), constraints);
	
	}

	private JPanel createNodePanel() {
		
		JPanel panel = new JPanel(new BorderLayout(2, 2));

		panel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.gray));
		panel.add(this.node = new JLabel(""));
		this.node.setPreferredSize(new Dimension(60, heightLabel));
		this.node.setFont(new Font("Sanserif", Font.ITALIC, 12));
		return panel;
		
	}

	private JPanel createDescriptionPanel() {
		
		JPanel panel = new JPanel(new BorderLayout(2, 2));

		panel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.gray));
		panel.add(this.description = new JLabel(""));
		this.description.setPreferredSize(new Dimension(100, heightLabel));
		this.description.setFont(new Font("Sanserif", Font.ITALIC, 12));
		return panel;

	}

	private JPanel createToolCursorPanel() {
		
		JPanel panel = new JPanel(new BorderLayout(20, 20));

		panel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.gray));
		panel.add(this.cursorValue = new JLabel(""));

		this.cursorValue.setPreferredSize(new Dimension(160, heightLabel));
	
		return panel;

	}
	
	private JPanel createInfoValuesPanel() {
		
		JPanel panel = new JPanel(new BorderLayout(2, 2));

		panel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.gray));
		panel.add(this.infoValues = new JLabel(""));

		this.infoValues.setPreferredSize(new Dimension(375, heightLabel));
		this.infoValues.setFont(new Font("Sanserif", Font.ITALIC, 12));

		return panel;

	}

	/**
	 * The first two wrappers draw a right gray line, and the node, description and info panels
	 * each draw a left one. Each neighbouring pair is thus split by a single line, while the state
	 * wrapper has no border of its own.
	 */
	private JPanel createDevicePanel() {
	
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

		JPanel panelLabel = new JPanel(new BorderLayout());
		// The messages field is still null here, because it is assigned only after this method
		// returns, so the initial text is read from PersistenceUtils directly.
		panelLabel.add(this.deviceStatus = new JLabel(PersistenceUtils
				.getInstance().getMessages().getString("disconnected")));
		panel.add(panelLabel);
		panelLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
				Color.GRAY));
		
		panelLabel = new JPanel(new BorderLayout());
		panelLabel.add(this.deviceType = new JLabel(""));
		panel.add(panelLabel);
		panelLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
				Color.GRAY));
		
		panelLabel = new JPanel(new BorderLayout());
		panelLabel.add(this.deviceState = new JLabel(""));
		panel.add(panelLabel);
		
		panel.add(createNodePanel());
		panel.add(createDescriptionPanel());
		panel.add(createInfoValuesPanel());

		// Fixed preferred sizes keep each cell's width the same whatever text it holds, so the
		// FlowLayout row does not shift when the labels change.
		this.deviceState.setPreferredSize(new Dimension(70, heightLabel));
		this.deviceStatus.setPreferredSize(new Dimension(106,heightLabel));
		this.deviceType.setPreferredSize(new Dimension(100, heightLabel));

		return panel;

	}

	/**
	 * This only queues the change. A getText on this label right after the call, from the caller's
	 * thread, may still return the old text until the event thread runs the task.
	 */
	public void setDeviceStatus(final String sstatus) {
		
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.deviceStatus.setText(sstatus); 
		} );
		
	}

	public void setDeviceType(final String stype) {
		
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.deviceType.setText(stype); 
		} );
		
	}

	public void setDeviceState(final String sstate) {
		
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.deviceState.setText(sstate); 
		} );
		
	}

	public void setCursorValue(final String scursor) {
		
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.cursorValue.setText(scursor);
		} );
		
	}
	
	/**
	 * A later point event overwrites this text with either the bundle's measuring text or the
	 * pretreatment event's description.
	 */
	public void setDescription(final String description) {
	
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.description.setText(description);
		} );
		
	}

	/**
	 * Any index other than 8 is shown as index plus one after the bundle's node text, e.g. 0 gives
	 * the node text then 1, and 7 gives 8. The point setters call this from inside their own
	 * queued task, so the node label changes one event after the info text.
	 */
	private void setNode(final int nodeNumber) {
		
		// Node 8 is shown as "M"
		if (nodeNumber==8) {
			SwingUtilities.invokeLater( () -> node.setText(messages.getString("node") + " M")); 
		} else {
			SwingUtilities.invokeLater( () -> node.setText(messages.getString("node") + " " + (nodeNumber + 1)) );
		}
		
	}

	/**
	 * If the services lookup throws BusinessException, the message is logged and no label update
	 * is queued, because invokeLater comes after the lookup in the try block. Time is appended as
	 * returned rather than through timeFormatter, while potential and current go through the
	 * three-decimal formatter.
	 */
	public void setInfoValuesWithPretratamientPoint(final NewPretratamienPoint pretratamientEvent) {
	
		try {
			
			if (nodeServices == null) {
				nodeServices = new ServicesFactoryImpl()
						.getNodesServices();
			}
			
			SwingUtilities.invokeLater( () -> {
				infoValues
				.setText(messages.getString("units.time")
						+ ": "
						+ pretratamientEvent.getTime()
						+ " s"
						+ ", "
						+ messages.getString("units.potential")
						+ ": "
						+ formatter.format(pretratamientEvent
								.getPotential())
						+ " V"
						+ ", "
						+ messages.getString("units.current")
						+ ": "
						+ formatter.format(pretratamientEvent
								.getI()) + " uA");
		
					StatusBarPanel.this.setNode(pretratamientEvent.getNode());
					
					//Set description
					if (!description.getText().equals(
							pretratamientEvent.getDescription())) {
						description.setText(pretratamientEvent
								.getDescription());
						
					}
		
				}
			);
			
		} catch (BusinessException e) {
			Register.getLogger().debug(
					"Error al tratar de coger parametros de pretratamiento (tiempos): "
							+ e.getMessage());
		}

	}

	/**
	 * Unlike the pretreatment line, time goes through timeFormatter with one decimal, e.g. 12.34
	 * shows as 12.3. The description is set to the bundle's measuring text.
	 */
	public void setInfoValuesWithNewPoint(final NewPoint pointEvent) {
		
		
			SwingUtilities.invokeLater( () -> {
				StatusBarPanel.this.infoValues.setText(
					messages.getString("units.time")
						+ ": "
						+ timeFormatter.format(pointEvent.getTime())
						+ " s"
						+ ", "
						+ messages.getString("units.potential")
						+ ": "
						+ formatter.format(pointEvent
								.getPotential())
						+ " V"
						+ ", "
						+ messages.getString("units.current")
						+ ": "
						+ formatter.format(pointEvent
								.getI()) + " uA");
				StatusBarPanel.this.setNode(pointEvent.getNode());
				if (!description.getText().equals(
						messages.getString("measuring"))) {
					description.setText(messages.getString("measuring"));
	
				}
			});
		
	}

	/**
	 * Builds the same text as setInfoValuesWithNewPoint, so a change to the line format has to be
	 * repeated in both.
	 */
	public void setInfoValuesWithNewECLPoint(final NewECLPoint eclPointEvent) {
		
		SwingUtilities.invokeLater( () -> {
					StatusBarPanel.this.infoValues.setText(
							messages.getString("units.time") + ": "
							+ timeFormatter.format(eclPointEvent.getTime()) + " s" + ", "
							+ messages.getString("units.potential") + ": "
							+ formatter.format(eclPointEvent.getPotential()) + " V" + ", "
							+ messages.getString("units.current") + ": "
							+ formatter.format(eclPointEvent.getI()) + " uA");
				StatusBarPanel.this.setNode(eclPointEvent.getNode());
				if (!description.getText().equals(messages.getString("measuring"))) {
					description.setText(messages.getString("measuring"));
				}
			}
		);
		
	}
	
	/**
	 * Locale.ENGLISH fixes a dot separator with one decimal, so 12.345 shows as 12.3 under any
	 * default locale. The purging and waiting setters below differ only in the bundle key.
	 */
	public void setInfoValuesStirringWithTimeInSecondsDouble(final double time) {
		
		SwingUtilities.invokeLater( () -> {
			String sTime = String.format(Locale.ENGLISH, "%.1f", time);
			StatusBarPanel.this.infoValues.setText(messages.getString("determinationconfigdialog.stirringtime") + ": " + sTime + " " + "s");
		});
		
	}

	public void setInfoValuesPurgingWithTimeInSecondsDouble(final double time) {
		
		SwingUtilities.invokeLater( () -> {
			String sTime = String.format(Locale.ENGLISH, "%.1f", time);
			StatusBarPanel.this.infoValues.setText(messages.getString("determinationconfigdialog.purgingtime") + ": " + sTime + " " + "s");
		});
		
	}
	
	public void setInfoValuesWaitingWithTimeInSecondsDouble(final double time) {
		
		SwingUtilities.invokeLater( () -> {
			String sTime = String.format(Locale.ENGLISH, "%.1f", time);
			StatusBarPanel.this.infoValues.setText(messages.getString("determinationconfigdialog.waitingtime") + ": " + sTime + " " + "s");
		});
		
	}
	
	/**
	 * Three decimals in English format, followed by the micro sign, e.g. 0.5 gives 0.500 µA.
	 */
	public void setInfoValuesVerificationAction(final double dCurrent) {
		
		SwingUtilities.invokeLater( () -> {
			String sCurrent = String.format(Locale.ENGLISH, "%.3f", dCurrent);
			StatusBarPanel.this.infoValues.setText(messages.getString("units.current") + " " + sCurrent + " \u00B5A");
		});
		
	}
	
	public void setInfoValuesString(final String sMessage) {
		
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.infoValues.setText(sMessage);
		});
		
	}
	
	/**
	 * Clears info, node and description in one queued task. clearInfoValues, by contrast, empties
	 * only the info text and leaves node and description showing.
	 */
	private void resetInfoValues() {
		
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.infoValues.setText("");
			StatusBarPanel.this.node.setText("");
			StatusBarPanel.this.description.setText("");
		});
		
	}

	/**
	 * Only -1 clears. Every other value goes to setNode, so -2 would show the node text followed
	 * by -1.
	 */
	public void setLastNodeSelected(int nodeSelected) {
		
		if (nodeSelected == -1)
			this.resetInfoValues();
		else
			this.setNode(nodeSelected);
		
	}

	public void clearInfoValues() {
		
		SwingUtilities.invokeLater( () -> {
			StatusBarPanel.this.infoValues.setText("");
		});
		
	}

}
