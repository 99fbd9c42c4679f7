/*
 * A Swing panel that lists a script's actions as rows of HTML labels and marks execution progress
 * on them. createPanels walks the ScriptManagement action list and builds one row per displayed
 * action. Each row has two narrow iteration cells (columns 0 and 1) and an instruction cell
 * (column 2), all stored in MatrixLabels by program counter and column. As the script advances,
 * updatePanelInstructions highlights the new program counter's row and restores the previous one,
 * which is held in pc. It also puts a check icon on finished rows and rewrites loop counters as
 * "n/total", using the loop nesting levels that createPanels stored in hashLoopIndents. All label
 * changes are queued onto the event dispatch thread with invokeLater, so they apply in the order
 * these methods queue them.
 */
package com.fenlenix.gui.panels.determination;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.PurgeScriptAction;
import com.fenlenix.gui.scripts.actions.StirrerScriptAction;
import com.fenlenix.gui.scripts.actions.VerificationScriptAction;
import com.fenlenix.gui.scripts.actions.WaitScriptAction;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.LoopInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The constructor registers each new panel as the one returned by getInstance.
 */
public class RunScriptPanel extends AbstractTitleJPanel {
	/**
	 * Null until the first panel is constructed; after that, it holds the most recently
	 * constructed panel.
	 */
	private static RunScriptPanel instance = null;
	private static final long serialVersionUID = 1L;

	/* Global Variables Configuration Panel */
	private static final boolean DEBUG_SHOW_BORDER_GRIDS = false;
	private static final boolean DEBUG_SHOW_BACKGROUND_MAIN_PANEL = false;

	private static final Font FONT_INSTRUCTIONS = new Font("Sans Serif", Font.PLAIN, 18);
	private static final Color FONT_COLOR_FG_INIT = Color.BLACK;
	private static final Color FONT_COLOR_FG_RUNNING = Color.BLACK;
	/**
	 * Text color for rows whose action is not executable.
	 */
	private static final Color FONT_COLOR_FG_NOT_EXECUTED = Color.LIGHT_GRAY;

	private static final Color FONT_COLOR_BG_INIT = Color.WHITE;
	/**
	 * Background color of the row currently running.
	 */
	private static final Color FONT_COLOR_BG_RUNNING = new Color(0, 214, 181);

	private static final Color DEBUG_COLOR_BG_MAINPANEL = new Color(255, 205, 205);
	private static final Color DEBUG_COLOR_GRIDS = new Color(200, 200, 200);

	private static final int PADDING_PANEL_INSTRUCTIONS_LEFT = 10;
	private static final int COLUMN_ITERATIONS_WIDTH_MIN = 40;

	/* Global Variables Configuration Panel */

	/* Constants Configuration Panel */
	private static final int PADDING_INSTRUCTIONS_TOP = 0;
	private static final int PADDING_INSTRUCTIONS_LEFT = 30;
	private static final int PADDING_INSTRUCTIONS_BOTTOM = 10;
	private static final int PADDING_INSTRUCTIONS_RIGHT = 10;

	/* time column */
	private static final String HTML_BLANK = "&nbsp ";

	/* indentation levels */
	private static final String HTML_BLANK_INDENT = "&nbsp ";
	/**
	 * These six all equal HTML_BLANK_INDENT, so every nesting level produces the same padding.
	 */
	private static final String HTML_BLANK_1 = HTML_BLANK_INDENT;
	private static final String HTML_BLANK_2 = HTML_BLANK_INDENT;
	private static final String HTML_BLANK_3 = HTML_BLANK_INDENT;
	private static final String HTML_BLANK_4 = HTML_BLANK_INDENT;
	private static final String HTML_BLANK_5 = HTML_BLANK_INDENT;
	private static final String HTML_BLANK_6 = HTML_BLANK_INDENT;

	/* Constants Configuration Panel */

	/* CHECKSTYLE:OFF Variables Configuration Panel */
	private JPanel panelInstructions;
	private JPanel panelInfoInstructions;
	/**
	 * Program counter of the row currently highlighted, or -1 when none is. createPanels resets it
	 * to -1, and each updatePanelInstructions call overwrites it after restoring the old row.
	 */
	private int pc;
	/**
	 * Maps a loop name to the nesting level at its LOOPBEGIN. createPanels rebuilds it, and
	 * updatePanelInstructions skips any loop info whose name has no entry here.
	 */
	private Hashtable<String, Integer> hashLoopIndents;

	/* CHECKSTYLE:ON */

	/**
	 * Main Configuration Panel
	 * 
	 * @param id
	 *            Panel id
	 * @param title
	 *            Panel title
	 */
	public RunScriptPanel(final String id, final String title) {
		super(id, title);

		Register.getLogger().debug("RunScriptPanel::RunScriptPanel()");

		// getInstance returns this panel from now on.
		instance = this;

		setBackground(FONT_COLOR_BG_INIT);

		// The scroll pane wrapping mainPanel is this panel's only child and is laid out along the
		// X axis.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		GridBagLayout gridBagLayout = new GridBagLayout();

		// Row 0 holds the hidden title, row 1 the instruction grid (it gets most of the extra
		// height), and row 2 the loop info panel.
		gridBagLayout.rowWeights = new double[] { 2.0, 30.0, 0.0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		JPanel mainPanel = new JPanel();

		mainPanel.setBackground(FONT_COLOR_BG_INIT);

		mainPanel.setLayout(gridBagLayout);

		JScrollPane scrollPane = new JScrollPane(mainPanel);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		this.add(scrollPane, gbc_scrollPane);

		JLabel lbRunPanel = new JLabel("Run Panel");
		lbRunPanel.setFont(new Font("Sans Serif", Font.BOLD, 22));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		mainPanel.add(lbRunPanel, gbc_lblNewLabel);

		// The title label still occupies row 0 but is not shown.
		lbRunPanel.setVisible(false); // To not show

		// Panel instructions 1
		panelInstructions = new JPanel();
		GridBagLayout gbl_panelInstructions = new GridBagLayout();
		// The two iteration columns have a minimum width of 40 and share little extra width;
		// column 2, with weight 8, takes most of the extra width.
		gbl_panelInstructions.columnWeights = new double[] { 1.0, 1.0, 8.0 };
		gbl_panelInstructions.columnWidths = new int[3];
		gbl_panelInstructions.columnWidths[0] = 40;
		gbl_panelInstructions.columnWidths[1] = 40;
		// The first 20 rows share extra height equally.
		gbl_panelInstructions.rowWeights = new double[] { 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0,
				1.0, 1.0, 1.0 };
		panelInstructions.setLayout(gbl_panelInstructions);
		panelInstructions.setBorder(null);
		panelInstructions.setBackground(FONT_COLOR_BG_INIT);
		GridBagConstraints gbc_panelInstructions = new GridBagConstraints();
		gbc_panelInstructions.insets = new Insets(0, PADDING_PANEL_INSTRUCTIONS_LEFT, 0, 0);
		gbc_panelInstructions.anchor = GridBagConstraints.WEST;
		mainPanel.add(panelInstructions, gbc_panelInstructions);

		// Configurar MatrixLabels
		MatrixLabels.getInstance();

		// Panel info instructions 2
		panelInfoInstructions = new JPanel();
		panelInfoInstructions.setBackground(FONT_COLOR_BG_INIT);
		GridBagConstraints gbc_panelInfoInstructions = new GridBagConstraints();
		gbc_panelInfoInstructions.insets = new Insets(0, 0, 5, 5);
		gbc_panelInfoInstructions.fill = GridBagConstraints.BOTH;
		gbc_panelInfoInstructions.gridx = 0;
		gbc_panelInfoInstructions.gridy = 2;
		mainPanel.add(panelInfoInstructions, gbc_panelInfoInstructions);

		// Stacks its children vertically; createPanels and each update empty it.
		panelInfoInstructions.setLayout(new BoxLayout(panelInfoInstructions, BoxLayout.Y_AXIS));

		createPanels();
	}

	/**
	 * Get instance
	 * 
	 * @return instance
	 */
	public static RunScriptPanel getInstance() {
		return instance;
	}

	/**
	 * Indent fixed size
	 * 
	 * @return
	 */
	private String indentFixed(int level) {
		// Ignores level and always returns the same padding, so every row's text starts at the
		// same indent whatever its nesting.
		return HTML_BLANK_1 + HTML_BLANK_INDENT + HTML_BLANK_INDENT + " ";
	}

	/**
	 * Indent for the given level
	 * 
	 * @return
	 */
	private String indentLevel(int level) {
		return indentFixed(level);
	}

	/**
	 * Rebuilds every row from the current action list, then resets colors. It is synchronized with
	 * updatePanelInstructions and resetColorLabels, so a rebuild and a progress update never
	 * interleave on the calling thread.
	 */
	public synchronized void createPanels() {
		Register.getLogger().debug("RunScriptPanel::createPanels()");

		// The store is reset before any label is created. Clearing the grid is queued first, so on
		// the event dispatch thread it runs before the label additions that setMatrixLabel queues
		// later.
		MatrixLabels.getInstance().reset();
		SwingUtilities.invokeLater(() -> {
			panelInstructions.removeAll();
			JLabel labelPadding = new JLabel("");
			GridBagConstraints gbc_labelPadding = new GridBagConstraints();
			gbc_labelPadding.fill = GridBagConstraints.HORIZONTAL;
			gbc_labelPadding.gridy = 0;
			gbc_labelPadding.gridx = 0;
			panelInstructions.add(labelPadding, gbc_labelPadding);
		});

		// Used only to read replication and standard-addition counts.
		Determination det = DataStore.getInstance().getDetermination();

		AbstractScriptAction action;
		int level = 0;

		// Initialize
		this.hashLoopIndents = new Hashtable<String, Integer>();
		ScriptManagement.getInstance().saveFixedProgramInstructionsReferences();

		// programCounter counts every action, so it matches the index into getListActions. gridRow
		// counts only actions that produce a row. For [LOOPBEGIN, PLAYSAMPLE, LOOPEND, WAIT],
		// PLAYSAMPLE is pc 1 on row 0 and WAIT is pc 3 on row 1, so loop markers leave no gap.
		int programCounter = 0;
		int gridRow = 0;
		int gridCol = 0;
		for (Iterator<AbstractScriptAction> iterator = ScriptManagement.getInstance().getListActions().iterator(); iterator.hasNext();) {
			action = iterator.next();

			String text = null;

			// Each case sets the row text and gridCol, the iteration column. Blank and sample
			// actions use column 0, standard actions use column 1, and most other actions use the
			// current nesting level.
			switch (action.getActionType()) {
				case GUIMESSAGE:
					text = indentLevel(level) + ActionsEnum.GUIMESSAGE.getDescription();
					gridCol = level;
					break;
				case WAIT:
					text = indentLevel(level) + ActionsEnum.WAIT.getDescription() + " "
							+ String.format("%.1f", ((WaitScriptAction) action).getWaitingTime()) + " sec";
					gridCol = level;
					break;
				case STIRRER:
					ActionsEnum actionRelated = ((StirrerScriptAction) action).getActionRelated();
					double dStirringTime = ((StirrerScriptAction) action).getStirringTime();
					((StirrerScriptAction) action).getSpeedValue();

					text = indentLevel(level) + ActionsEnum.STIRRER.getDescription() + " " + "" + String.format("%.1f", dStirringTime)
							+ " sec";

					// A stirrer tied to a play action shares that action's iteration column;
					// without a related action, it follows the nesting level.
					if (actionRelated == null) {
						gridCol = level;
					} else {
						switch (actionRelated) {
							case PLAYBLANK:
							case PLAYSAMPLE:
								gridCol = 0; // Instead of using sPlayBlank
								break;
							case PLAYSTANDARD:
								gridCol = 1; // Instead of using sPlayStandard
								break;
							default:
								gridCol = level;
						}
					} // end if
					break;
				case PURGE:
					text = indentLevel(level) + ActionsEnum.PURGE.getDescription() + " " + ((PurgeScriptAction) action).getPurgeTime() + " sec";
					gridCol = level;
					break;
				case DIGITALOUTPUT2:
					text = indentLevel(level) + ActionsEnum.DIGITALOUTPUT2.getDescription();
					gridCol = level;
					break;
				case PLAY: // "UNSYNCHRONIZED PLAY"
					text = indentLevel(0) + ActionsEnum.PLAY.getDescription();
					gridCol = level;
					break;
				case PLAYBLANK:
					gridCol = 0;
					int numBlankReplications = det.getDeterminationParameters().getActionsParam().getBlankReplicationsRAW();
					switch (numBlankReplications) {
						case 0:
						case 1:
							text = indentLevel(0) + ActionsEnum.PLAYBLANK.getDescription();
							break;
						default: // >1
							text = indentLevel(0) + ActionsEnum.PLAYBLANK.getDescription();
							break;
					} // end switch
					break;
				case PLAYSAMPLE:
					gridCol = 0;
					int numSampleReplications = det.getDeterminationParameters().getActionsParam().getSampleReplications();
					switch (numSampleReplications) {
						case 0:
						case 1:
							text = indentLevel(0) + ActionsEnum.PLAYSAMPLE.getDescription();
							break;
						default: // >1
							text = indentLevel(0) + ActionsEnum.PLAYSAMPLE.getDescription();
							break;
					} // end switch
					break;
				case PLAYSTANDARD:
					gridCol = 1;
					int numStandardReplications = det.getDeterminationParameters().getActionsParam().getStandardReplications();
					switch (numStandardReplications) {
						case 0:
						case 1:
							text = indentLevel(1) + ActionsEnum.PLAYSTANDARD.getDescription();
							break;
						default: // >1
							text = indentLevel(1) + ActionsEnum.PLAYSTANDARD.getDescription();
							break;
					} // end switch
					break;
				// Stores the level outside this loop, then deepens it for the actions inside. Text
				// stays null, so no row is added. For an inner loop nested in an outer one, the
				// outer stores 0 and the inner stores 1.
				case LOOPBEGIN:
					// Indent Level down
					String name = ((LoopBeginScriptAction) action).getName();
					this.hashLoopIndents.put(name, level);
					level++;
					break;
				case LOOPEND:
					// Indent Level up
					name = ((LoopEndScriptAction) action).getName();
					// Returns to the enclosing level; like LOOPBEGIN, this adds no row.
					level--;
					break;
				case ADDSAMPLE:
					text = indentLevel(0) + ActionsEnum.ADDSAMPLE.getDescription();
					gridCol = 0;
					break;
				case ADDSTANDARD:
					int numStandardAdditions = det.getDeterminationParameters().getActionsParam().getNumStandardAdditions();
					switch (numStandardAdditions) {
						case 0:
						case 1:
							text = indentLevel(0) + ActionsEnum.ADDSTANDARD.getDescription();
							break;
						default: // > 1
							text = indentLevel(0) + ActionsEnum.ADDSTANDARD.getDescription();
							break;

					}
					gridCol = 0;
					break;
				case MANUALSTIRRER:
					text = indentLevel(level) + ActionsEnum.MANUALSTIRRER.getDescription();
					gridCol = level;
					break;
				case MANUALPURGE:
					text = indentLevel(level) + ActionsEnum.MANUALPURGE.getDescription();
					gridCol = level;
					break;
				case VERIFICATION:
					text = indentLevel(0) + ((VerificationScriptAction) action).getDescriptionForRunScriptPanel();
					gridCol = level;
					break;
				default:
					// Unknown action types show a localized label followed by the type name.
					text = indentLevel(level) + PersistenceUtils.getInstance().getMessages().getString("runpanel.type") + ": "
							+ action.getActionType() + "]";
					gridCol = level;
			}

			if (text != null) {
				// Trailing padding added to every instruction text.
				text += HTML_BLANK_1 + HTML_BLANK_INDENT + HTML_BLANK_INDENT + HTML_BLANK_INDENT + HTML_BLANK;

				// Only columns 0 and 1 hold iteration labels; deeper nesting shares column 1.
				if (gridCol > 1) {
					gridCol = 1;
				}

				// Both iteration cells get a blank label first, so every displayed row has labels
				// in columns 0 and 1 even when only one shows a counter.
				switch (gridCol) {
					case 0:
						setMatrixLabel(programCounter, gridRow, 0, 1, HTML_BLANK + HTML_BLANK_1 + HTML_BLANK);
						setMatrixLabel(programCounter, gridRow, 1, 1, HTML_BLANK + HTML_BLANK_1 + HTML_BLANK);
						break;
					case 1:
						setMatrixLabel(programCounter, gridRow, 0, 1, HTML_BLANK);
						setMatrixLabel(programCounter, gridRow, 1, 1, HTML_BLANK + HTML_BLANK_1 + HTML_BLANK);
						break;
					case 2:
						setMatrixLabel(programCounter, gridRow, 0, 1, HTML_BLANK);
						setMatrixLabel(programCounter, gridRow, 1, 1, HTML_BLANK + HTML_BLANK_1 + HTML_BLANK);
						break;
					default:
						try {
							throw new RuntimeException("Error createPanels, gridCol must be 0 or 1");
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

				// Rewrites the gridCol label created just above, because setMatrixLabel reuses the
				// stored label for (pc, column).
				setMatrixLabel(programCounter, gridRow, gridCol, 1, HTML_BLANK + HTML_BLANK_1 + HTML_BLANK);
				// Records gridCol in MatrixLabels as this pc's iteration column.
				MatrixLabels.getInstance().setColumnLabelIteration(programCounter, gridCol);
				Register.getLogger().debug("setColumnLabelIteration pc=" + programCounter + " gridCol=" + gridCol);

				setMatrixLabel(programCounter, gridRow, 2, 1, text);
				gridRow++;
			} // end if ----------
			programCounter++;
		} // end for
		Register.getLogger().debug("setColumnLabelIteration ---------------------------------");

		// No row is highlighted after a rebuild, so the next update restores nothing.
		pc = -1;
		SwingUtilities.invokeLater(() -> {panelInfoInstructions.removeAll();});

		// Para los bucles hay que activar este metodo
		if (ScriptManagement.getInstance().hashHashLoops()) {
			updatePanelInstructions(); // To show the info loops
		} // end if
		// Save loops for later
		ScriptManagement.getInstance().reloadListLoops();

		// Paints each row black or light gray according to whether its action is executable.
		resetColorLabels();
	}

	/**
	 * Add space from the end of the string cad until numChars, using space
	 * strings
	 * 
	 * @param cad
	 * @param numChars
	 * @return
	 */
	private String padString(String cad, int numChars) {
		StringBuffer sb = new StringBuffer();
		sb.append(cad);
		// When cad already has numChars or more characters, the loop does not run and cad is
		// returned unchanged.
		for (int i = cad.length(); i < numChars; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	public synchronized void updatePanelInstructions() {
		updatePanelInstructions_code();
	}

	/**
	 * The steps run in order: clear the standard loop's iteration cells, highlight newPc, restore
	 * and check-mark the old pc, save newPc, then redraw the loop counters. Calling it twice with
	 * the same pc first queues the highlight and then the restore, so on the event dispatch thread
	 * the row ends unhighlighted and check-marked.
	 */
	private synchronized void updatePanelInstructions_code() {
		Register.getLogger().debug("RunScriptPanel::updatePanelInstructions()");

		int newPc = ScriptManagement.getInstance().getPc();

		// On re-entering the standard loop's begin, the iteration cells of every executable action
		// in that loop are blanked, removing the previous iteration's check icons.
		if (ScriptManagement.getInstance().isInsideLoopStandard() && newPc == ScriptManagement.getInstance().getPcLoopBeginStandard()) {

			// Clear previous iterations displays
			for (Iterator<Integer> iterator = ScriptManagement.getInstance().getSetPcActionsLoopsStandard().iterator(); iterator.hasNext();) {
				int pcValue = iterator.next();

				AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(pcValue);
				JLabel labelOldIteration = MatrixLabels.getInstance().getLabelIteration(pcValue);

				if (action.isExecutable() && labelOldIteration != null) {
					SwingUtilities.invokeLater(() -> {
						labelOldIteration.setIcon(null);
						labelOldIteration.setText("<HTML> <CENTER> " + HTML_BLANK + HTML_BLANK + HTML_BLANK + " " + "</CENTER> </HTML>");
					});
				} // end if --------
			} // end if
		} // end if ------

		// -1 means nothing is running, so no row is highlighted.
		if (newPc != -1) {
			// Update new label
			AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(newPc);
			JLabel labelNew = MatrixLabels.getInstance().getLabelInstruction(newPc);

			if (action.isExecutable() && labelNew != null) {
				// Queues the recoloring of every label in the row.
				new ThreadUpdateLabel(newPc, FONT_COLOR_FG_RUNNING, FONT_COLOR_BG_RUNNING).start();
			}
		}

		// Executable rows go back to black text; non-executable rows to light gray.
		if (pc != -1) {
			// Update previous label
			AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(pc);
			JLabel labelOldInstuction = MatrixLabels.getInstance().getLabelInstruction(pc);

			if (labelOldInstuction != null) {
				if (action.isExecutable()) {
					new ThreadUpdateLabel(pc, FONT_COLOR_FG_INIT, FONT_COLOR_BG_INIT).start();
				} else {
					new ThreadUpdateLabel(pc, FONT_COLOR_FG_NOT_EXECUTED, FONT_COLOR_BG_INIT).start();
				}
			}

			// A finished executable row gets a check icon in place of text in its iteration cell.
			JLabel labelOldIteration = MatrixLabels.getInstance().getLabelIteration(pc);
			if (action.isExecutable() && labelOldIteration != null) {
				SwingUtilities.invokeLater(() -> {
					try {

						ImageIcon iconLogo = ImageUtils.loadImageIcon("com/fenlenix/gui/resources/logo_check.png", this.getClass().getClassLoader());
						labelOldIteration.setIcon(iconLogo);
						labelOldIteration.setBorder(getPaddingBorder());
						labelOldIteration.setText("");
						Register.getLogger().debug(labelOldIteration.getSize() + "");

						Register.getLogger().debug("");
					} catch (Exception e) {
						Register.getLogger().debug("");
						e.printStackTrace();
						Register.getLogger().debug("");
					}
				}); // end swing
			} // end if ------
		} // end if ------

		// Save old pc
		pc = newPc;

		// Update infoIntructions
		SwingUtilities.invokeLater(() -> {
			try {
				panelInfoInstructions.removeAll();

				if (ScriptManagement.getInstance().getListLoops() == null) {
					// Exits only this queued task.
					return;
				}
				for (LoopInfo loopInfo : ScriptManagement.getInstance().getListLoops()) {
					if (loopInfo == null) {
						Register.getLogger().debug("+++ loopInfo==null");
						continue;
					}
					if (loopInfo.getName() == null) {
						Register.getLogger().debug("+++ loopInfo.getName()==null");
					}
					if (this.hashLoopIndents == null) {
						Register.getLogger().debug("+++ hashLoopIndents==null");
					}

					// Skip loops without a registered indent
					try {
						// Throws when the map is null or the name has no entry; the catch then
						// skips that loop.
						this.hashLoopIndents.get(loopInfo.getName()).intValue();
					} catch (Exception e) {
						continue;
					}

					// getPcLabel indexes the action list, and out-of-range values are skipped.
					int indexAction = loopInfo.getPcLabel();
					if (indexAction >= ScriptManagement.getInstance().getListActions().size()) {
						continue;
					}

					AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(indexAction);
					// Only an executable LOOPBEGIN with a related action gets a counter, shown in
					// that related action's iteration cell.
					if (action.isExecutable() && action instanceof LoopBeginScriptAction) {
						LoopBeginScriptAction loopBeginAction = (LoopBeginScriptAction) action;
						AbstractScriptAction relatedAction = loopBeginAction.getRelatedAction();

						if (relatedAction != null) {
							// indexOf matches with equals and gives -1 when the action is not in
							// the list.
							int pcRelatedAction = ScriptManagement.getInstance().getListActions().indexOf(relatedAction);

							JLabel labelRelatedAction = MatrixLabels.getInstance().getLabelIteration(pcRelatedAction);
							if (labelRelatedAction == null) {
								Register.getLogger().debug("relatedAction=" + relatedAction);
								Register.getLogger().debug("pcRelatedAction=" + pcRelatedAction);
								try {
									throw new RuntimeException("Error updatepanelInstructions()");
								} catch (Exception e) {
								}

								continue;
							}

							String sTextAction = labelRelatedAction.getText();

							switch (relatedAction.getActionType()) {
								case PLAYBLANK:
									sTextAction = ActionsEnum.PLAYBLANK.getDescription();
									break;
								case PLAYSAMPLE:
									sTextAction = ActionsEnum.PLAYSAMPLE.getDescription();
									break;
								case PLAYSTANDARD:
									sTextAction = ActionsEnum.PLAYSTANDARD.getDescription();
									break;
								case ADDSTANDARD:
									sTextAction = ActionsEnum.ADDSTANDARD.getDescription();
									break;
								default:
									// nothing
									break;
							}

							// A finished loop replaces its counter text with the check icon and
							// goes no further.
							if (loopInfo.isFinished()) {
								if (labelRelatedAction != null) {
									labelRelatedAction.setText("");

									ImageIcon iconLogo = ImageUtils.loadImageIcon("com/fenlenix/gui/resources/logo_check.png", this.getClass().getClassLoader());
									labelRelatedAction.setIcon(iconLogo);
								}
								continue;
							}

							if (labelRelatedAction != null) {
								// For example, a counter of 2 with 5 total loops shows "2/5", and
								// any icon is removed.
								String sText = loopInfo.getCounterRunPanel() + "/" + loopInfo.getTotalLoops();
								labelRelatedAction.setText("<HTML> " + sText + " </HTML>");
								labelRelatedAction.setIcon(null);
							}
						} // end if
					} // end if
				} // end for
			} catch (Exception e) {
				Register.getLogger().debug("");
				e.printStackTrace();
				Register.getLogger().debug("");
			}

		}); // end swing
	}

	/**
	 * Reuses the label stored at (pc, gridCol) or creates and registers one, then resets its text,
	 * icon, border and font. The add is queued. Adding a component already in panelInstructions
	 * first removes it, so a second call for the same cell moves the label rather than duplicating
	 * it.
	 */
	private void setMatrixLabel(int pc, int gridRow, int gridCol, int gridWidth, String text) {
		JLabel lb = MatrixLabels.getInstance().getLabel(pc, gridCol);

		if (lb == null) {
			lb = new JLabel("<HTML>" + text + "</HTML>");
			lb.setIcon(null);
			lb.setBorder(getPaddingBorder());
			lb.setFont(FONT_INSTRUCTIONS);

			MatrixLabels.getInstance().setLabel(pc, gridCol, lb);
		} else {
			lb.setText("<HTML>" + text + "</HTML>");
			lb.setIcon(null);
			lb.setBorder(getPaddingBorder());
			lb.setFont(FONT_INSTRUCTIONS);
			lb.setHorizontalAlignment(SwingConstants.LEFT);
		}

		GridBagConstraints gbc_lb = new GridBagConstraints();
		gbc_lb.fill = GridBagConstraints.HORIZONTAL;
		gbc_lb.gridy = gridRow;
		gbc_lb.gridx = gridCol;
		gbc_lb.gridwidth = gridWidth;
		// A 20-pixel bottom inset separates consecutive rows.
		gbc_lb.insets = new Insets(0, 0, 20, 0);

		final JLabel lb_ = lb;

		if (text != null) {
			SwingUtilities.invokeLater(() -> {
				panelInstructions.add(lb_, gbc_lb);
				lb_.setVisible(true);
			});
		}
	}

	private Border getPaddingBorder() {
		Border paddingBorder;

		// A line border of zero thickness, which adds no space around the label.
		paddingBorder = BorderFactory.createLineBorder(FONT_COLOR_BG_INIT, 0);

		return paddingBorder;
	}

	/**
	 * Recolors every row that has an instruction label: executable actions get black text and the
	 * others light gray, all on white. The counts are only logged.
	 */
	public synchronized void resetColorLabels() {
		Register.getLogger().debug("RunScriptPanel::resetColorLabels() BEGIN");
		int countInstructionsEnabled = 0;
		int countInstructionsDisabled = 0;
		
		try {
			// The list size is read once, before the loop.
			final int SIZE = ScriptManagement.getInstance().getListActions().size();
			for (int pc = 0; pc < SIZE; pc++) {
				JLabel lb = MatrixLabels.getInstance().getLabelInstruction(pc);
				if (lb != null) {
					AbstractScriptAction action = ScriptManagement.getInstance().getListActions().get(pc);
					if (action.isExecutable()) {
						countInstructionsEnabled++;
						new ThreadUpdateLabel(pc, FONT_COLOR_FG_INIT, FONT_COLOR_BG_INIT).start();
					} else {
						countInstructionsDisabled++;
						new ThreadUpdateLabel(pc, FONT_COLOR_FG_NOT_EXECUTED, FONT_COLOR_BG_INIT).start();
					}
				}
			} // end for
			Register.getLogger().debug("RunScriptPanel::resetColorLabels() END enabled="+countInstructionsEnabled+" disable="+countInstructionsDisabled);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the fgColor and bgColor of the labels of a program counter on the
	 * event dispatch thread
	 */
	class ThreadUpdateLabel {
		private int programCounter;
		private final Color fgColor;
		private final Color bgColor;

		public ThreadUpdateLabel(int programCounter, Color fgColor, Color bgColor) {
			this.programCounter = programCounter;
			// Keeps its own Color instances with the same RGB and alpha values as the arguments.
			this.fgColor = new Color(fgColor.getRGB());
			this.bgColor = new Color(bgColor.getRGB());
		}

		public void start() {
			SwingUtilities.invokeLater(() -> {
				// Applies to every label MatrixLabels lists for this program counter.
				for (JLabel lb : MatrixLabels.getInstance().getLabelsList(programCounter)) {
					lb.setForeground(fgColor);
					lb.setBackground(bgColor);

					// A JLabel paints its background only when opaque, so without this the
					// background color would not show.
					lb.setOpaque(true);

					String sText = lb.getText();
					lb.setText(sText);
				}
			}); // end invokeLater
		}
	}

} // end RunScriptPanel class
