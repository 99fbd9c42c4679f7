/*
 * Modal dialog offering one choice, through radio buttons in a single group, among enabled nodes
 * not used in a multi-node and the available curves files. createNodesPanel fills the group,
 * selects the first button added, and fails when nothing was added. The constructor then shows the
 * dialog and blocks until Accept or Cancel disposes it. Callers then read getSelectedOption and,
 * depending on which kind of button is selected, getSelectedNode or the curves-file getters; one
 * group holds both kinds, so at most one button is selected.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class NodeSelectionRadioButtonJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * This enum class contains the possible options to choose from.
	 */
	public enum Options {
		ACEPT,
		CANCEL
	};

	/**
	 * Stays CANCEL unless Accept was pressed, so closing the window any other way reads as cancel.
	 */
	private Options selectedOption;

	private JButton aceptButton;

	/**
	 * Single group for both node and curves-file buttons, so choosing a file clears any node
	 * choice and the other way round.
	 */
	private ButtonGroup grupo;

	/**
	 * Node left out of the list; the no-arg constructor keeps -1.
	 */
	private int excludedNode = -1;

	/**
	 * This constructor is for select a node to apply another node configuration.
	 *
	 * @param selectedNode index of the node that configuration has been selected.
	 */
	public NodeSelectionRadioButtonJDialog(int selectedNode) {
		super(MainFrame.getInstance());

		setTitle("Select node to apply");
		setModal(true);
		this.excludedNode = selectedNode;

		this.selectedOption = Options.CANCEL;
		this.grupo = new ButtonGroup();

		try {
			// A failure here is shown in a message box, and the dialog still opens with whatever
			// was added before it.
			initComponents();
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * @throws BusinessException if there is nothing to select or the services fail.
	 */
	public NodeSelectionRadioButtonJDialog() throws BusinessException {
		super(MainFrame.getInstance());

		setTitle("Select node to apply");
		setModal(true);

		this.selectedOption = Options.CANCEL;
		this.grupo = new ButtonGroup();

		// Unlike the other constructor, failures propagate here. When there is nothing to select,
		// the dialog is never shown and the caller gets the exception.
		initComponents();

		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Creates the GUI components.
	 *
	 * @throws BusinessException if it has been a error while trying to acced to
	 *         the nodes services.
	 */
	private void initComponents() throws BusinessException {
		this.getContentPane().add(createNodesPanel(), BorderLayout.CENTER);
		this.getContentPane().add(createActionButtons(), BorderLayout.SOUTH);
	}

	/**
	 * Returns the selected node index, or -1 if no node is selected.
	 */
	public int getSelectedNode() {
		AbstractButton button = null;

		// Returns the id of the selected node button. When a curves file is the selected button,
		// the loop falls through to -1.
		for (Enumeration<AbstractButton> enu = this.grupo.getElements(); enu.hasMoreElements();) {
			button = enu.nextElement();
			if (button instanceof NodeRadioButton) {
				NodeRadioButton b = (NodeRadioButton) button;
				if (b.isSelected())
					return b.getNodeId();
			}
		}
		return -1;
	}

	public String getSelectedCurvesFile() {
		AbstractButton button = null;

		for (Enumeration<AbstractButton> enu = this.grupo.getElements(); enu.hasMoreElements();) {
			button = enu.nextElement();
			if (button instanceof FileGraphicRadioButton) {
				FileGraphicRadioButton b = (FileGraphicRadioButton) button;
				if (b.isSelected())
					return b.getCurvesFileId();
			}
		}
		return null;
	}

	/**
	 * Returns the button label, which is the curves file name, while getSelectedCurvesFile returns
	 * the file id. Both return null when a node is selected.
	 */
	public String getSelectedFile() {
		AbstractButton button = null;

		for (Enumeration<AbstractButton> enu = this.grupo.getElements(); enu.hasMoreElements();) {
			button = enu.nextElement();
			if (button instanceof FileGraphicRadioButton) {
				FileGraphicRadioButton b = (FileGraphicRadioButton) button;
				if (b.isSelected())
					return b.getText();
			}
		}
		return null;
	}


	/**
	 * Returns the option chosed by the user.
	 */
	public Options getSelectedOption() {
		return this.selectedOption;
	}

	/**
	 * Creates a panel that contains the action buttons.
	 */
	private Component createActionButtons() {
		JPanel buttonsPanel = new JPanel();

		/* acept button */
		this.aceptButton = new JButton("Accept");
		// Accept is never disabled. The first button added is preselected, and clicking a selected
		// radio button does not clear it, so a selection exists whenever the panel has buttons.
		buttonsPanel.add(this.aceptButton);
		this.aceptButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NodeSelectionRadioButtonJDialog.this.selectedOption = Options.ACEPT;
				NodeSelectionRadioButtonJDialog.this.dispose();
			}
		});

		/* cancel button */
		JButton cancelButton = new JButton("Cancel");
		buttonsPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NodeSelectionRadioButtonJDialog.this.selectedOption = Options.CANCEL;
				NodeSelectionRadioButtonJDialog.this.dispose();
			}
		});

		return buttonsPanel;
	}

	/**
	 * Creates a panel that contains nodes and curves files radiobuttons.
	 */
	private JPanel createNodesPanel() throws BusinessException {
		JPanel nodesPanel = new JPanel();
		BoxLayout box = new BoxLayout(nodesPanel, BoxLayout.Y_AXIS);
		nodesPanel.setLayout(box);

		Iterator<INode> nodes;
		INode node;
		NodeRadioButton radioButtonNode;

		// Any exception while reading nodes ends the node list here. The method then goes on to
		// the curves files, keeping the node buttons added so far.
		try {
			/* panels fill up */
			nodes = (new ServicesFactoryImpl()).getNodesServices().getNodes();
			node = null;
			radioButtonNode = null;

			while (nodes.hasNext()) {
				node = nodes.next();
				if (node.isEnable() && !node.isUsedInMultiNode() && node.getID() != this.excludedNode) {
					radioButtonNode = new NodeRadioButton(node);
					// The first button added to the group is preselected: a node if any qualifies,
					// otherwise the first curves file.
					if (this.grupo.getButtonCount() == 0) {
						radioButtonNode.setSelected(true);
					}
					this.grupo.add(radioButtonNode);
					nodesPanel.add(radioButtonNode);
				}
			}
		} catch (Exception e) {}

		/* Curves files fill up */
		Iterator<ICurvesFile> curvesFilesIt = new ServicesFactoryImpl().getCurvesServices().getCurvesFiles();
		FileGraphicRadioButton fileGraphicsRadioButton = null;
		while (curvesFilesIt.hasNext()) {
			fileGraphicsRadioButton = new FileGraphicRadioButton(curvesFilesIt.next());
			if (this.grupo.getButtonCount() == 0) {
				fileGraphicsRadioButton.setSelected(true);
			}
			this.grupo.add(fileGraphicsRadioButton);
			nodesPanel.add(fileGraphicsRadioButton);
		}

		// Counted before the separator is added, so zero means neither a node nor a curves file
		// qualified. The BusinessException then reaches the constructor.
		if (nodesPanel.getComponentCount() == 0 ) {
			throw new BusinessException("There's no panel to do overlay");
		}

		nodesPanel.add(new JSeparator());
		return nodesPanel;
	}

	/**
	 * This class associates nodes index with a value to let the user to discard it.
	 */
	private class NodeRadioButton extends JRadioButton {

		private static final long serialVersionUID = 1L;

		private int nodeId;

		public NodeRadioButton(INode node) throws BusinessException {
			super();
			this.nodeId = node.getID();
			this.setText(node.getName()+" ("+node.getTechnic().getTechniqueID().getTechnic().name()+")");
		}

		/**
		 * Returns the node index.
		 */
		public int getNodeId() {
			return this.nodeId;
		}
	}

	/**
	 * Radio button labelled with a curves file name that keeps the file id for
	 * getSelectedCurvesFile.
	 */
	private class FileGraphicRadioButton extends JRadioButton {

		private static final long serialVersionUID = 1L;

		private String curvesFileId;

		public FileGraphicRadioButton(ICurvesFile curvesFile) throws BusinessException {
			super();
			this.curvesFileId = curvesFile.getId();
			this.setText(curvesFile.getFileName());
		}

		public String getCurvesFileId() {
			return this.curvesFileId;
		}
	}

}
