package com.fenlenix.gui.panels.determination;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationData;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.structures.SubstanceData;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * This panel show the results of a determination, showing the general results
 * (concentrations and ASD/RSD) for every active substance. <br>
 * For every active substance, a tab with detailed information for
 * this substance is displayed.
 */
public class ResultsPanel extends AbstractTitleJPanel
{

	private static final long serialVersionUID = 1L;

	/**
	 * The tag that identifies a new line in HTML.
	 */
	private static final String HTML_NEW_LINE = " <br/>";

	/**
	 * The scroll pane that will hold the text pane to display the HTML results.
	 */
	private JScrollPane jScrollPane1;

	/**
	 * The result tab, that will hold the text pane with the HTML results.
	 */
	private JPanel resultTab;

	/**
	 * The text pane that will display the HTML results.
	 */
	private JTextPane resultTextPane;

	/**
	 * The tabbed pane with all the different tabs for showing the results.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * The different substance panels that are displayed when a new
	 * determination, depending on the substances determined.
	 */
	private Map<String, SubstanceJPanel> substancePanelsMap;

	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();

	/**
	 * The last selected substance name, null otherwise.
	 */
	private String lastSelectedSubstance = null;

	/**
	 * Creates the panel to be displayed when the results need to be shown.
	 * 
	 * @param panelID The identifier of the panel to be inserted to the main frame tabbed pane
	 * @param panelTitle the label of the panel to be displayed in the tab header of the main frame tabbed pane
	 * 
	 * @see AbstractTitleJPanel
	 */
	public ResultsPanel(String panelID, String panelTitle)
	{
		super(panelID, panelTitle);

		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * components.
	 */
	private void initComponents()
	{
		substancePanelsMap = new HashMap<>();

		tabbedPane = new JTabbedPane();
		resultTab = new JPanel();
		jScrollPane1 = new JScrollPane();
		resultTextPane = new JTextPane();
		resultTextPane.setContentType("text/html"); //$NON-NLS-1$

		setLayout(new BorderLayout());

		tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);

		resultTab.setLayout(new BorderLayout());

		resultTextPane.setEditable(false);
		jScrollPane1.setViewportView(resultTextPane);

		resultTab.add(jScrollPane1, BorderLayout.CENTER);

		tabbedPane.addTab(messages.getString("results.results"), resultTab); //$NON-NLS-1$

		add(tabbedPane, BorderLayout.CENTER);

		// Tab 0 is always the results tab and every later tab is a SubstanceJPanel. The cast
		// depends on that order. lastSelectedSubstance is null while tab 0 is shown, otherwise the
		// panel name, which is the substance name.
		tabbedPane.addChangeListener((ChangeEvent e) ->
		{
			if (tabbedPane.getSelectedIndex() == 0)
			{
				lastSelectedSubstance = null;
			} else
			{
				SubstanceJPanel panel = (SubstanceJPanel) tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
				lastSelectedSubstance = panel.getName();
			}
			Register.getLogger().debug("ResultsPanel, lastSelectedSubstance='"+lastSelectedSubstance+"'");
		});
	}

	/**
	 * Updates the data result of this panel with the results of the current
	 * determination.
	 * <p>
	 * The results are displayed for every active substance.
	 */
	public synchronized void updateData()
	{
		// The synchronized lock only covers queuing the work; the rebuild itself runs later on the
		// event thread, outside the lock.
		SwingUtilities.invokeLater( () ->
		{
				Determination determination = DataStore.getInstance().getDetermination();
				Map<String, SubstanceData> calculatesMap = determination.getCalculatesOfSustancesMap();
				String resultData = ""; //$NON-NLS-1$

				for (Substance substance : determination.getDeterminationParameters().getListSubstances())
				{
					// The HTML lists only active substances that have calculated data, but tabs
					// are built further down for every active substance, with or without data.
					if (substance.isActive() && calculatesMap.containsKey(substance.getName()))
					{
						SubstanceData substanceData = calculatesMap.get(substance.getName());
						resultData += "<h1>" + substance.getName() + "</h1>"; //$NON-NLS-1$ //$NON-NLS-2$

						ConcentrationData concData = determination.getConcentrationData(substance);
						// Side effect: the concentration data is stored into the shared
						// SubstanceData, so later readers of the map see it.
						substanceData.setConcentrationData(concData);

						if (concData.isNoSamplePeaksEvaluated())
						{
							resultData += messages.getString("results.nosample") + HTML_NEW_LINE; //$NON-NLS-1$
						}
						if (concData.isNegativeConcentration())
						{
							resultData += messages.getString("results.negativeconcentration") + HTML_NEW_LINE; //$NON-NLS-1$
						}
						resultData += messages.getString("results.concentration") + " = " + concData.getConcentration() + "<br/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						resultData += "ASD = " + concData.getASD() + "<br/>"; //$NON-NLS-1$ //$NON-NLS-2$
						resultData += "RSD = " + concData.getRSD() + "<br/>"; //$NON-NLS-1$ //$NON-NLS-2$

						resultData += messages.getString("results.function") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
						// A null function or R² is shown as the localised "na" text rather than
						// "null".
						resultData += (substanceData.getFunction() == null ) ? messages.getString("na") : substanceData.getFunction(); //$NON-NLS-1$
						resultData += "<br/>"; //$NON-NLS-1$
						resultData += messages.getString("results.coefficient") + " R-"+messages.getString("results.squared")+" = "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						resultData += (substanceData.getR2Coefficient() == null ) ? messages.getString("na") : substanceData.getR2Coefficient(); //$NON-NLS-1$
						resultData += "<br/>"; //$NON-NLS-1$

						if(determination.getDeterminationParameters().getActionsParam().isBlankEnabled())
						{
							resultData += messages.getString("determinationconfigdialog.blankvaluecorrection") + ": " + (determination.getDeterminationParameters().isBlankValueCorrection() ? messages.getString("yes.lower") : messages.getString("no.lower")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							resultData += "<br/>"; //$NON-NLS-1$
						}
					}
				}
				resultTextPane.setText("<html><body style=\"font-family: Arial;font-size: 14\">" + resultData + "</body></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				// Scrolls the text pane back to the top after each rebuild.
				resultTextPane.setCaretPosition(0);
				// Old substance tabs are removed before the map is cleared, because the map is the
				// only record of which tabs to drop.
				for (JPanel panel : substancePanelsMap.values())
				{
					tabbedPane.remove(panel);
				}
				substancePanelsMap.clear();
				// now we have to fill the table for every substance
				for(Substance substance : determination.getDeterminationParameters().getListSubstances())
				{
					if(substance.isActive())
					{
						substancePanelsMap.put(substance.getName(), new SubstanceJPanel(substance));
						tabbedPane.addTab(substance.getName(), substancePanelsMap.get(substance.getName()));
					}
				}
		});
	}

	/**
	 * Clears the data structures of this panel.
	 */
	public synchronized void clearData()
	{
		SwingUtilities.invokeLater( () ->
		{
				resultTextPane.setText(""); //$NON-NLS-1$
				for(String sKey : substancePanelsMap.keySet())
				{
					try
					{
						// Tabs are matched by component name against the map key; the results tab
						// is skipped because it is not a SubstanceJPanel.
						Optional<SubstanceJPanel> opt = Arrays.asList(tabbedPane.getComponents())
																.stream()
																.filter( p -> (p instanceof SubstanceJPanel) )  //Only classes derivated from SubstanceJPanel
																.map( c -> SubstanceJPanel.class.cast(c))			//Convert to SubstanceJPanel
																.filter( p -> (p.getName().equals(sKey)) )			//Filter by panel name
																.findFirst();
						if(opt.isPresent())
							SwingUtilities.invokeLater( () -> tabbedPane.remove(opt.get()));
					}
					catch(Exception e)
					{
						Register.getLogger().debug("");
						e.printStackTrace();
					} 
				}
				substancePanelsMap.clear();
		});
	}

	/**
	 * Runs on the caller's thread. Precondition: a substance tab is selected. At index 0 the
	 * component is a plain JPanel and the cast fails.
	 */
	public synchronized String getSelectedSubstanceName()
	{
		int index = tabbedPane.getSelectedIndex();
		SubstanceJPanel	substancePanel = (SubstanceJPanel)tabbedPane.getComponentAt(index);
		SubstanceTableModel substanceTableModel = substancePanel.getSubstanceTableModel();
		return substanceTableModel.getSubstanceName();
	}

	/**
	 * Select the first tab with a substance result key as substanceName
	 * 
	 * @param substanceName
	 */
	public synchronized void selectTab(String substanceName)
	{
		SwingUtilities.invokeLater( () ->
		{
				// select the first tab with a substance result key as substanceName
				Register.getLogger().debug("ResultsPanel::selectTab() substanceName="+substanceName);
				// Starts at 1 to skip the results tab. Selection is queued again, so it happens
				// after this pass.
				for (int i = 1; i < tabbedPane.getTabCount(); i++)
				{
					try
					{
						Register.getLogger().debug("ResultsPanel::selectTab() i="+i);
						SubstanceJPanel	panel = (SubstanceJPanel)tabbedPane.getComponentAt(i);
						if(panel.getName().equals(substanceName))
						{
							final int indexTab = i;
							SwingUtilities.invokeLater( () -> tabbedPane.setSelectedIndex(indexTab));
							break;
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
		});


	}

	/**
	 * Null while the results tab is selected.
	 */
	public synchronized String getLastSelectedSubstance()
	{
		return lastSelectedSubstance;
	}
}
