/*
 * Modal dialog for building a script: a catalog of actions on the left, the current procedure in
 * the middle, and the selected step's properties on the right. The buttons between the columns can
 * add the selected catalog action at the top, or remove, move or modify the selected procedure
 * step. Each change goes to ScriptManagement first and is then mirrored into procedureModelList.
 * The row order must match ScriptManagement's action list, because the renderer, the selection
 * listener and the property list all index that list by row number. Only the exit button copies
 * the final list into the DataStore.
 */
package com.fenlenix.gui.scripts;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.actions.AbortActionException;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.DummyScriptAction;
import com.fenlenix.gui.utils.PanelUtils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScriptEditor extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Font used by the procedure list renderer for every cell.
	 */
	private Font FONT_LABEL_PROPERTIES = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Catalog of actions that can be added, filled once from ActionsEnum.visiblesInEditor().
	 */
	private DefaultListModel<ActionsEnum> actionsModelList;
	/**
	 * Mirror of the procedure held by methodManagement, kept in the same order so that a row index
	 * is also an index into its action list.
	 */
	private DefaultListModel<ActionsEnum> procedureModelList;
	/**
	 * Holds "name: value" lines for the selected procedure step, rebuilt by updatePropertyList.
	 */
	private DefaultListModel<String> propertiesModelList;
	private JList<ActionsEnum> actionsList;
	private JList<ActionsEnum> procedureList;
	private JList<String> propertiesList;
	private JButton btAdd, btRemove, btPositionUp, btPositionDown, btPositionModify, btReset;
	private ScriptManagement methodManagement;
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * Because the dialog is made modal and shown at the end, this constructor does not return
	 * until the dialog is closed.
	 */
	public ScriptEditor(ScriptManagement scripManagement) throws BusinessException {
		super(MainFrame.getInstance());
		this.methodManagement = scripManagement;
		String scriptFileName = scripManagement.getScriptFileName();
		// An empty script file name gives the plain title; otherwise the file name is appended
		// after " - ".
		if (scriptFileName.equals(""))
			this.setTitle(messages.getString("methodeditor.methodeditor"));
		else
			this.setTitle(messages.getString("methodeditor.methodeditor") + " - " + scriptFileName);

		// Escape only disposes the dialog, so unlike the exit button it does not copy the actions
		// into the DataStore.
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ScriptEditor.this.dispose();
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_KEY");
		this.getRootPane().getActionMap().put("ESCAPE_KEY", escapeAction);

		this.setIconImage(MainFrame.getInstance().getIconImage());

		// Models must exist before initComponents, which builds the JLists directly on them.
		createModelLists();
		initComponents();

		// The width of 716 fits the three 200-pixel columns placed at x 0, 300 and 510 in the null
		// layout.
		this.setSize(new Dimension(716, 400));
		this.setLocationRelativeTo(MainFrame.getInstance());
		// Closing from the title bar also just disposes, skipping closeScriptEditor.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setModal(true);
		this.setVisible(true);
	}

	/**
	 * Replaces the contents of the determination parameters' action list with the actions in the
	 * ScriptManagement singleton, then disposes. The existing list is cleared in place and
	 * refilled one action at a time.
	 */
	private void closeScriptEditor() {

		DataStore.getInstance().getDetermination().getDeterminationParameters().getListActions().clear();
		for (AbstractScriptAction action : ScriptManagement.getInstance().getListActions()) {
			DataStore.getInstance().getDetermination().getDeterminationParameters().getListActions().add(action);
		}
		this.dispose();
	}

	private void createModelLists() {
		this.actionsModelList = new DefaultListModel<ActionsEnum>();

		// The catalog is built once; it does not change while the dialog is open.
		for (ActionsEnum action : ActionsEnum.visiblesInEditor()) {
			this.actionsModelList.addElement(action);
		}
		this.procedureModelList = new DefaultListModel<ActionsEnum>();
		// The initial procedure rows come from methodManagement.getActions(), in the same order as
		// its action list.
		for (ActionsEnum action : methodManagement.getActions()) {
			this.procedureModelList.addElement(action);
		}
		this.propertiesModelList = new DefaultListModel<String>();
	}

	private void initComponents() {
		JPanel actionListPanel = new JPanel(new GridLayout());
		this.actionsList = new JList<ActionsEnum>(actionsModelList);
		PanelUtils.setCenterTitledBorderToPanel(actionListPanel, messages.getString("methodeditor.actions"));
		actionListPanel.add(actionsList);

		JPanel procedureListPanel = new JPanel(new BorderLayout());
		this.procedureList = new JList<ActionsEnum>(procedureModelList);
		PanelUtils.setCenterTitledBorderToPanel(procedureListPanel, messages.getString("methodeditor.procedure"));
		procedureListPanel.add(procedureList);
		procedureList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				updatePropertyList();
				int position = procedureList.getSelectedIndex();
				if (position == -1) {
					return;
				}
				// The row index is used directly on methodManagement's action list, which relies
				// on the model and that list staying in step.
				AbstractScriptAction action = methodManagement.getListActions().get(position);
				boolean buttonEnabled = !action.isAutogenerated();
				for (JButton button : new JButton[] {btRemove, btPositionUp, btPositionDown, btPositionModify}) {
					button.setEnabled(buttonEnabled);
				}
			}
		});
		procedureList.setCellRenderer(new ListCellRenderer<ActionsEnum>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends ActionsEnum> list, ActionsEnum value, int index,
															boolean isSelected, boolean cellHasFocus) {
				JLabel lb = new JLabel(value.getDescription());
				lb.setFont(FONT_LABEL_PROPERTIES);
				lb.setOpaque(true);

				if (isSelected) {
					lb.setBackground(Color.LIGHT_GRAY);
					lb.setForeground(Color.RED);
				} else {
					lb.setBackground(Color.WHITE);
					lb.setForeground(Color.BLACK);
				}

				// The cell index is looked up in the singleton's action list, so a row without a
				// matching action there would throw.
				AbstractScriptAction selectedAction = ScriptManagement.getInstance().getListActions().get(index);
				if (selectedAction.isAutogenerated()) {
					lb.setForeground(Color.GRAY);
				}

				return lb;
			}
		});

		JPanel propertiesListPanel = new JPanel(new BorderLayout());
		this.propertiesList = new JList<String>(propertiesModelList);
		PanelUtils.setCenterTitledBorderToPanel(propertiesListPanel, messages.getString("methodeditor.properties"));
		propertiesListPanel.add(propertiesList);

		this.btAdd = new JButton(">>");
		// A BusinessException from adding is logged at info level and shown to the user in an
		// error dialog. An abort is handled inside addAction.
		this.btAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					addAction();
				} catch (BusinessException ex) {
					Register.getLogger().info(ex.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		this.btRemove = new JButton("<<");
		this.btRemove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					removeAction();
				} catch (BusinessException ex) {
					Register.getLogger().info(ex.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		this.btPositionUp = new JButton(messages.getString("methodeditor.up"));
		this.btPositionUp.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					upAction();
				} catch (ScriptException ex) {
					Register.getLogger().info(ex.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		this.btPositionDown = new JButton(messages.getString("methodeditor.down"));
		this.btPositionDown.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					downAction();
				} catch (ScriptException ex) {
					Register.getLogger().info(ex.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		this.btPositionModify = new JButton(messages.getString("methodeditor.modify"));
		this.btPositionModify.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					modifyAction();
				} catch (ScriptException ex) {
					Register.getLogger().info(ex.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
				} catch (BusinessException ex) {
					Register.getLogger().info(ex.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), ex.getMessage(), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		this.btReset = new JButton(messages.getString("methodeditor.reset"));
		// The reset button and its handler exist but are hidden, so this path is not reachable
		// from the dialog as shown.
		this.btReset.setVisible(false);
		this.btReset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				resetAction();
			}
		});

		// Panel only for the buttons
		JPanel buttonsPanel = new JPanel(new GridLayout(6, 1, 8, 8));
		// Six rows of equal height with 8-pixel gaps; the hidden reset button still takes up the
		// sixth slot.
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(8, 6, 8, 6));
		buttonsPanel.add(btAdd);
		buttonsPanel.add(btRemove);
		buttonsPanel.add(btPositionUp);
		buttonsPanel.add(btPositionDown);
		buttonsPanel.add(btPositionModify);
		buttonsPanel.add(btReset);

		JButton exitButton = new JButton(messages.getString("methodeditor.exit"));
		exitButton.setPreferredSize(new Dimension(80, 30));
		// Only this path saves the procedure into the DataStore before closing.
		exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeScriptEditor();
			}
		});

		JButton validateButton = new JButton(messages.getString("methodeditor.validate"));
		// Hidden like reset. When triggered, it validates the procedure through
		// methodManagement.validateProcedure(true) and shows any BusinessException.
		validateButton.setVisible(false);
		validateButton.setPreferredSize(new Dimension(80, 30));
		validateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					methodManagement.validateProcedure(true);
				} catch (BusinessException err) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), err.getMessage(), messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Null layout: every child is placed by the setBounds calls below.
		JPanel contentPanel = new JPanel(null);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(contentPanel);
		JScrollPane jsPanel = new JScrollPane(actionListPanel);
		jsPanel.setBounds(0, 0, 200, 320);
		contentPanel.add(jsPanel);

		buttonsPanel.setBounds(210, 50, 80, 217);
		contentPanel.add(buttonsPanel);

		jsPanel = new JScrollPane(procedureListPanel);
		jsPanel.setBounds(300, 0, 200, 320);
		contentPanel.add(jsPanel);

		jsPanel = new JScrollPane(propertiesListPanel);
		jsPanel.setBounds(510, 0, 200, 320);

		contentPanel.add(jsPanel);

		validateButton.setBounds(510, 330, 90, 30);
		contentPanel.add(validateButton);

		exitButton.setBounds(610, 330, 90, 30);
		contentPanel.add(exitButton);

		this.actionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.procedureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Preselects the first catalog entry so that ">>" has an action to add without a click.
		this.actionsList.setSelectedIndex(0);

		JButton determinationParameterButton = new JButton(messages.getString("methodeditor.determinationconfig"));
	}

	/**
	 * Clears the procedure in ScriptManagement and empties both dependent list models.
	 */
	private void resetAction() {
		this.methodManagement.resetProcedure();
		this.procedureModelList.clear();
		this.propertiesModelList.clear();
		this.setTitle(messages.getString("methodeditor.title"));
	}

	/**
	 * Removes the selected step from ScriptManagement and then from the model, in that order, so a
	 * BusinessException leaves the model untouched. Selecting row 0 afterwards fires the listener,
	 * which refreshes the properties. An empty procedure clears them instead.
	 */
	private void removeAction() throws BusinessException {
		if (this.procedureList.getSelectedIndex() >= 0) {
			this.methodManagement.removeAction(this.procedureList.getSelectedIndex());
			this.procedureModelList.remove(this.procedureList.getSelectedIndex());
			if (this.procedureModelList.getSize() > 0)
				this.procedureList.setSelectedIndex(0);
			else
				this.propertiesModelList.clear();
		} else {
			JOptionPane.showMessageDialog(MainFrame.getInstance(), messages.getString("methodeditor.selectanaction"),
					messages.getString("methodeditor.info"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Inserts the selected catalog action at index 0 of both the procedure and the model. If
	 * addActionTop aborts, the exception is logged and the model is not changed, because the model
	 * insert only runs after the call returns.
	 */
	private void addAction() throws BusinessException {
		try {
			ActionsEnum action = this.actionsList.getSelectedValue();
			this.methodManagement.addActionTop(action);
			this.procedureModelList.add(0, action);
		} catch (AbortActionException e) {
			Register.getLogger().info(e.getMessage());
		}
	}

	/**
	 * Moves the selected step toward the top by searching for the nearest valid slot above it. A
	 * dummy action is inserted at each candidate slot and isValidForNonFixedActions() is checked.
	 * For example, with the step at 3, slots 2, 1 and 0 are tried in turn. If none is valid,
	 * nothing moves.
	 */
	private void upAction() throws ScriptException {
		int position = this.procedureList.getSelectedIndex();
		if (position == -1) {
			throw new ScriptException(messages.getString("methodeditor.error1"));
		}

		boolean valid = false;
		int newPos = position - 1;
		try {
			AbstractScriptAction actionDummy = new DummyScriptAction(false);
			while (newPos >= 0 && !valid) {
				// The dummy is removed right after the check, so the list is back to its original
				// contents before the next try or the real move.
				ScriptManagement.getInstance().getListActions().add(newPos, actionDummy);
				valid = ScriptManagement.getInstance().isValidForNonFixedActions();
				ScriptManagement.getInstance().getListActions().remove(newPos);
				if (valid)
					break;
				else
					newPos--;
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (AbortActionException e) {
			e.printStackTrace();
		}

		if (!valid)
			return;

		AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(position);
		// Inserting at newPos shifts the moved step from position to position + 1, which is why
		// that index is the one removed. For example, from 3 to 2: insert at 2, then remove 4.
		ScriptManagement.getInstance().getListActions().add(newPos, action);
		ScriptManagement.getInstance().getListActions().remove(position + 1);

		// Finds the step's final index after the move so that it can be reselected.
		newPos = ScriptManagement.getInstance().getListActions().indexOf(action);

		// The model is rebuilt in full from methodManagement so that it matches the reordered
		// list.
		this.procedureModelList.clear();
		for (ActionsEnum actionEnum : this.methodManagement.getActions()) {
			this.procedureModelList.addElement(actionEnum);
		}

		this.procedureList.setSelectedIndex(newPos);

		// Rebuilds the run-script panels in the main frame so they reflect the new order.
		MainFrame.getInstance().getRunScriptPanel().createPanels();
	}

	/**
	 * Mirror of upAction, searching downward. The candidate starts at position + 2 because
	 * inserting there places the step after its next neighbour. The bound uses <= size so that
	 * appending at the end is also tried.
	 */
	private void downAction() throws ScriptException {
		int position = this.procedureList.getSelectedIndex();
		if (position == -1) {
			throw new ScriptException(messages.getString("methodeditor.error2"));
		}

		boolean valid = false;
		int newPos = position + 2;
		try {
			AbstractScriptAction actionDummy = new DummyScriptAction(false);
			while (newPos <= ScriptManagement.getInstance().getListActions().size() && !valid) {
				ScriptManagement.getInstance().getListActions().add(newPos, actionDummy);
				valid = ScriptManagement.getInstance().isValidForNonFixedActions();
				ScriptManagement.getInstance().getListActions().remove(newPos);
				if (valid)
					break;
				else
					newPos++;
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (AbortActionException e) {
			e.printStackTrace();
		}
		if (!valid)
			return;

		AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(position);

		// Inserting below position leaves the step itself at position, so that index is removed.
		// For example, position 1 and newPos 3 leave the step at index 2.
		ScriptManagement.getInstance().getListActions().add(newPos, action);
		ScriptManagement.getInstance().getListActions().remove(position);

		newPos = ScriptManagement.getInstance().getListActions().indexOf(action);

		this.procedureModelList.clear();
		for (ActionsEnum actionEnum : this.methodManagement.getActions()) {
			this.procedureModelList.addElement(actionEnum);
		}
		this.procedureList.setSelectedIndex(newPos);

		MainFrame.getInstance().getRunScriptPanel().createPanels();
	}

	/**
	 * Delegates the edit to methodManagement and always refreshes the properties, even when the
	 * edit was aborted and only logged.
	 */
	private void modifyAction() throws BusinessException, ScriptException {
		int position = this.procedureList.getSelectedIndex();
		if (position == -1) {
			throw new ScriptException(messages.getString("methodeditor.error3"));
		}
		try {
			this.methodManagement.modifyAction(position);
		} catch (AbortActionException e) {
			Register.getLogger().info(e.getMessage());
		}
		updatePropertyList();
	}

	/**
	 * Does nothing unless a valid row is selected. It copies the action iterator into a list so
	 * the selected row can be read by index.
	 */
	private void updatePropertyList() {

		if (!(this.procedureList.getSelectedIndex() >= 0 && this.procedureList.getSelectedIndex() < this.procedureModelList.size())) {
			return;
		}
		List<AbstractScriptAction> abstractActions = new ArrayList<AbstractScriptAction>();
		Iterator<AbstractScriptAction> actionsIt = this.methodManagement.getActionsIt();
		while (actionsIt.hasNext()) {
			abstractActions.add(actionsIt.next());
		}

		int selectedIndex = this.procedureList.getSelectedIndex();
		AbstractScriptAction action = abstractActions.get(selectedIndex);

		this.propertiesModelList.clear();
		for (String[] property : action.getProperties()) {
			// Properties are String pairs of name and value. Pairs with a null or empty name are
			// left out of the list.
			if (property[0] != null && !property[0].equals(""))
				this.propertiesModelList.addElement(property[0] + ": " + property[1]);
		}
	}

	/**
	 * Lets other code highlight a row in the property list by index.
	 */
	public void setSelectedIndexPropertiesList(int index) {
		this.propertiesList.setSelectedIndex(index);
	}
}
