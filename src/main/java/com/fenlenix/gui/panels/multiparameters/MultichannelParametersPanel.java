/*
 * Shows one channel panel per channel of the selected node in a scrollable grid, below a title and
 * a subtitle naming the node's technique. Each call to updateParameters first removes the channel
 * panels added by the previous call, then asks the device services for the device type and picks a
 * per-device routine. The routines share the constraints object and the panel list, and place
 * channel i at grid row 2 + i. Passing a curve instead of a node only clears the panels and resets
 * the subtitle. A failure to read the device type is logged at debug level, while a failure to
 * read the node shows an error dialog.
 */
package com.fenlenix.gui.panels.multiparameters;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MultichannelParametersPanel extends AbstractTitleJPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JLabel title = new JLabel("Multichannel Parameters");
	private JLabel subtitle = new JLabel("Multinode not Selected");
	
	/**
	 * Channel panels now inside panelToScroll; kept so the next update removes exactly these and
	 * leaves the title and subtitle in place.
	 */
	private List<ChannelPanel> channelPanelsList = new ArrayList<ChannelPanel>();
	
	private JPanel panelToScroll;
	
	/**
	 * Shared by initPanel and every routine; each use sets gridx and gridy, but insets set by one
	 * routine stay on the object for later additions.
	 */
	private GridBagConstraints constraints = new GridBagConstraints();
	
	public MultichannelParametersPanel(final String id, final String title) {
		super(id, title);
		initPanel();
	}

	private void initPanel() {
		// A GridLayout holding only the scroll pane lets that pane fill the whole panel.
		this.setLayout(new GridLayout());

		panelToScroll = new JPanel();
		panelToScroll.setLayout(new GridBagLayout());
		
		this.add(new JScrollPane(panelToScroll));
		
		// Rows 0 and 1 hold the title and subtitle, so channel panels start at row 2.
		constraints.gridx = 0;
		constraints.gridy = 0;
		panelToScroll.add(title, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		panelToScroll.add(subtitle, constraints);
	}
	
	public void updateParameters(final INode node) {
		
		// Only the panels from the last update are removed; the title and subtitle stay.
		for (final ChannelPanel channelPanel : channelPanelsList) {
			panelToScroll.remove(channelPanel);
		}
		panelToScroll.updateUI();
		// Cleared after the removals so the list matches the screen; the routines then append the
		// new panels to it.
		channelPanelsList.clear();
		
		try {
			DeviceType deviceType = new ServicesFactoryImpl().getDeviceServices().getDeviceType();
			// MULTISTATP and MULTISTAT share the multinode routine; any other type adds no panels
			// and leaves the subtitle text from the previous call.
			switch (deviceType) {
			case USTAT300:
				updatePanelsForUStat300(node);
				break;
			case USTATECL:
				updatePanelsForUStatECL(node);
				break;
			case USTAT400:
				updatePanelsForUStat400(node);
				break;
			case MULTISTATP:
				updatePanelsForMultiStat(node);
				break;
			case MULTISTAT:
				updatePanelsForMultiStat(node);
				break;
			default:
				break;
			} 
		} catch (BusinessException e1) {
			// A failure to read the device type is only logged, and the panel stays cleared.
			Register.getLogger().debug(e1.getMessage());
		}
	}
	
	/**
	 * Adds channel panels for an enabled node whatever its technique; a disabled node only gets
	 * its subtitle updated.
	 */
	private void updatePanelsForUStat300(final INode node) {
		try {
			// Set before the enable check, so a disabled node still shows its technique name in
			// parentheses.
			this.subtitle.setText("(" + node.getTechnic().getTechniqueID().getTechnic().getLongName() + ")");
			if (node.isEnable()) {
				// For a node with 3 channels this adds panels titled channel 1 to 3 at grid rows
				// 2, 3 and 4, each with a 20-pixel top gap.
				for (int i = 0; i < node.getNumChannels(); i++) {
					// Both branches set the same 20-pixel top inset.
					if (i == 0) {
						constraints.insets = new Insets(20, 0, 0, 0);
					} else {
						constraints.insets = new Insets(20, 0, 0, 0);
					}
					constraints.gridx = 0;
					constraints.gridy = 2 + i;
					
					// The panel gets the zero-based index i, while its title shows i + 1.
					ChannelPanel panel = new ChannelPanel("Measurement of channel " + (i+1), i);
					panelToScroll.add(panel, constraints);
					channelPanelsList.add(panel);
					panel.updateParameters(node);
				}
			} else {
				return;
			} 
		} catch (BusinessException e) {
			// The dialog has no parent; panels added before the failure stay in the list and on
			// screen.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Updates the channel panels for the uStat 400. 
	 * @param node The node to configure.
	 */
	private void updatePanelsForUStat400(final INode node) {
		try {
			this.subtitle.setText("(" + node.getTechnic().getTechniqueID().getTechnic().getLongName() + ")");
			if (node.isEnable()) {
				// Panels are built only when the technique is outside the excluded set; otherwise
				// only the subtitle changes.
				if (hasChannelPannelForUStat400(node)) {
					for (int i = 0; i < node.getNumChannels(); i++) {
						if (i == 0) {
							constraints.insets = new Insets(20, 0, 0, 0);
						} else {
							constraints.insets = new Insets(20, 0, 0, 0);
						}
						constraints.gridx = 0;
						constraints.gridy = 2 + i;
						
						ChannelPanel panel = new ChannelPanel("Measurement of channel " + (i + 1), i);
						panelToScroll.add(panel, constraints);
						channelPanelsList.add(panel);
						panel.updateParameters(node);
					}
				} 
			} else { 
				return;
			}
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Searches the technic within the node and determines if the channel parameters options must be shown for this technic.
	 * @param node The node with the technic to search.
	 * @return {@code True} if the parameters are shown, otherwise returns false.
	 * @throws BusinessException Occurs a problem obtaining the technic of the node.
	 */
	private boolean hasChannelPannelForUStat400(final INode node) throws BusinessException {
		// Returns false for the seven techniques POT, FP, ZCP, LSP, CP, PSAG and PSAF, and true
		// for every other one; each comparison reads the node's technique again.
		if (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.POT 
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.FP)
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.ZCP)
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSP) 
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CP) 
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PSAG) 
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.PSAF)) {

			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Works like the uStat 400 routine but uses the narrower ECL exclusion check.
	 */
	private void updatePanelsForUStatECL(final INode node) {
		try {
			this.subtitle.setText("(" + node.getTechnic().getTechniqueID().getTechnic().getLongName() + ")");
			if (node.isEnable()) {
				if (hasChannelPannelForUStatECL(node)) {
					for (int i = 0; i < node.getNumChannels(); i++) {
						if (i == 0) {
							constraints.insets = new Insets(20, 0, 0, 0);
						} else {
							constraints.insets = new Insets(20, 0, 0, 0);
						}
						constraints.gridx = 0;
						constraints.gridy = 2 + i;
						
						ChannelPanel panel = new ChannelPanel("Measurement of channel " + (i+1), i);
						panelToScroll.add(panel, constraints);
						channelPanelsList.add(panel);
						panel.updateParameters(node);
					}
				} 
			} else {
				return;
			}
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Excludes five techniques (POT, FP, ZCP, LSP, CP), so unlike the uStat 400 check, PSAG and
	 * PSAF get channel panels here.
	 */
	private boolean hasChannelPannelForUStatECL(final INode node) throws BusinessException {
		if (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.POT 
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.FP)
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.ZCP)
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.LSP) 
				|| (node.getTechnic().getTechniqueID().getTechnic() == TechnicEnum.CP)) {

			return false;
		} else {
			return true;
		}
	}
	
	private void updatePanelsForMultiStat(final INode node) {
		// Only multinodes get channel panels; for any other node type the subtitle is reset and
		// the technique is never read.
		if (node.getTypeNode().equals(TypeNode.MNode)) {
			try {
				this.subtitle.setText("(" + node.getTechnic().getTechniqueID().getTechnic().getLongName() + ")");
				if (node.isEnable()) {
					for (int i = 0; i < node.getNumChannels(); i++) {
						if (i == 0) {
							constraints.insets = new Insets(20, 0, 0, 0);
						} else {
							constraints.insets = new Insets(20, 0, 0, 0);
						}
						constraints.gridx = 0;
						constraints.gridy = 2 + i;
						
						ChannelPanel panel = new ChannelPanel("Measurement of channel " + (i+1), i);
						panelToScroll.add(panel, constraints);
						channelPanelsList.add(panel);
						panel.updateParameters(node);
					}
				} else {
					return;
				}
			} catch (BusinessException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			this.subtitle.setText("Multinode not selected");
		}
	}
	
	
	/**
	 * Clears the channel panels the same way as the node overload, but builds no new ones.
	 */
	public void updateParameters(final ICurve iCurve) {
		for (final ChannelPanel channelPanel : channelPanelsList) {
			panelToScroll.remove(channelPanel);
		}
		panelToScroll.updateUI();
		channelPanelsList.clear();
		this.subtitle.setText("Multinode not selected");
	}

	/**
	 * Returns the live list, so a caller sees later updates, and any change a caller makes affects
	 * which panels the next update removes.
	 */
	public List<ChannelPanel> getChannelPanelsList() {
		return channelPanelsList;
	}

}
