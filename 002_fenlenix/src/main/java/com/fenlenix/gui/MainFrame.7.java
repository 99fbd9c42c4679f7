package com.fenlenix.gui;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.actions.menu.ChangeDefaultTypeGraphAction;
import com.fenlenix.gui.actions.menu.ChangeTypeGraphAction;
import com.fenlenix.gui.actions.menu.ConnectAction;
import com.fenlenix.gui.actions.menu.CopyTechnicNodeToNodeAction;
import com.fenlenix.gui.actions.menu.CorrosionAnalysisAction;
import com.fenlenix.gui.actions.menu.CorrosionSetParametersAction;
import com.fenlenix.gui.actions.menu.CreatePrimitivesOfCurveAction;
import com.fenlenix.gui.actions.menu.DerivativeAction;
import com.fenlenix.gui.actions.menu.DisconnectAction;
import com.fenlenix.gui.actions.menu.ExportAsImageAction;
import com.fenlenix.gui.actions.menu.LoadAndExecuteManualControlScriptAction;
import com.fenlenix.gui.actions.menu.LoadCurvesFileAction;
import com.fenlenix.gui.actions.menu.LoadFileAction;
import com.fenlenix.gui.actions.menu.LoadManualControlScriptAction;
import com.fenlenix.gui.actions.menu.LoadScriptAction;
import com.fenlenix.gui.actions.menu.LoadTechniqueToNodeAction;
import com.fenlenix.gui.actions.menu.ManualConnectAction;
import com.fenlenix.gui.actions.menu.OverlayCurvesAction;
import com.fenlenix.gui.actions.menu.PauseResumeScriptAction;
import com.fenlenix.gui.actions.menu.RunDeviceAction;
import com.fenlenix.gui.actions.menu.RunScriptAction;
import com.fenlenix.gui.actions.menu.SaveCurvesAction;
import com.fenlenix.gui.actions.menu.SaveGraphicCurvesAction;
import com.fenlenix.gui.actions.menu.SaveManualControlScriptAction;
import com.fenlenix.gui.actions.menu.SaveScriptAction;
import com.fenlenix.gui.actions.menu.SetPsaNormalGraphAction;
import com.fenlenix.gui.actions.menu.SetPsaPeakGraphAction;
import com.fenlenix.gui.actions.menu.ShowVersionsAction;
import com.fenlenix.gui.actions.menu.SmoothAction;
import com.fenlenix.gui.actions.menu.StopDeviceAction;
import com.fenlenix.gui.actions.menu.StopScriptAction;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.panels.AbstractTitleJPanel;
import com.fenlenix.gui.panels.ecl.ECLPanel;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.panels.parameters.ParametersPanel;
import com.fenlenix.gui.scripts.ScriptEditor;
import com.fenlenix.gui.scripts.ScriptManagement;
import com.fenlenix.gui.tools.Utils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.dialogs.PlayFieldsDialog;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.persistence.XmlPersistenceHelper;
import java.awt.Cursor;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * Main window. Each menu or toolbar entry point wraps an action in a call to actionExecutor. A
 * BusinessException from the action is shown as a dialog, and most entry points also log it at
 * info level.
 */
public class MainFrame extends JFrame implements IObserver {

    private DockingHelper dockingHelper;
    private JPanel parametersPanel;
    private JPanel nodesPanel;
    private JPanel eclPanel;
    private JPanel graphicsPanel;
    private Map<String, JMenuItem> menuItems;
    private Map<String, JButton> toolbarButtons;
    private Set<AbstractTitleJPanel> graphicChartPanelsSet;
    private IActionExecutor actionExecutor;
    private StatusBarPanel statusBarPanel;
    private INodesServices nodesServices;
    private ICurvesServices curvesServices;
    private ScriptManagement scriptManagement;
    private ManualControlScriptManagement manualControlScriptManagement;
    private ScriptEditor scriptEditor;
    
    private ResourceBundle messages;
    
    
    /**
     * Failures here are shown as information rather than errors.
     */
    public void smoothSelectedCurve() {
        try {
            actionExecutor.execute(new SmoothAction((GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.information"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void derivativeSelectedCurve() {
        try {
            actionExecutor.execute(new DerivativeAction((GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.information"),  JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    public void amplificationOfSelectedCurve() {
        try {
            // If no curve is selected, getSelectedCurve() returns null. No check is made here
            // before looking it up.
            int amplification = curvesServices.getCurve(((GraphicsPanel) graphicsPanel).getSelectedCurve()).getAmplification();
            String message = "This curve was created with an amplification value of x1";
            
			// The message suffix follows the amplification code: 0 gives "x1", 1 gives "x10" and 2
			// gives "x100". Any other value also gives "x1".
			if (amplification==1) {
				message = message + "0";
			}
			if (amplification==2) {
				message = message + "00";
			}
			// The parent is null, so this dialog is not tied to the frame.
			JOptionPane.showOptionDialog(null, message, "Amplification", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
				messages.getString("mainframe.information"),  JOptionPane.INFORMATION_MESSAGE);
		}
    }
    
    public void loadTechniqueToNodeAction() {
        try {
            actionExecutor.execute(new LoadTechniqueToNodeAction((NodesPanel) nodesPanel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Unlike most entry points, load, overlay, open and save failures are shown but not logged.
     */
    public void loadFile() {
        try {
            actionExecutor.execute(new LoadFileAction((NodesPanel) nodesPanel, (GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void overlayCurvesAction() {
        try {
            actionExecutor.execute(new OverlayCurvesAction((NodesPanel) nodesPanel, (GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void openFileGraphicsAction(){
        try {
            actionExecutor.execute(new LoadCurvesFileAction((GraphicsPanel) graphicsPanel));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    public void saveAsAction(){
        try {
            actionExecutor.execute(new SaveCurvesAction(false));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void saveGraphicAsAction(){
        try {
            actionExecutor.execute(new SaveGraphicCurvesAction(false));
        } catch (BusinessException e1) {
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void connectDeviceAction(){
        try {
            // The frame's own menu item and toolbar button maps are passed in, so the action works
            // on the same entries the frame holds.
            actionExecutor.execute(new ConnectAction((NodesPanel)nodesPanel, this.menuItems, this.toolbarButtons,
                this.scriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void manualConnectDeviceAction() {
        try {
            actionExecutor.execute(new ManualConnectAction((NodesPanel)nodesPanel, this.menuItems, this.toolbarButtons,
                this.scriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void disconnectDeviceAction(){
        try {
            actionExecutor.execute(new DisconnectAction((NodesPanel)nodesPanel, this.menuItems,
            		this.toolbarButtons, this.dockingHelper));
			
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                    messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {

			e.printStackTrace();
		}
    }    
    
    public void runDeviceAction(){
        try {
            actionExecutor.execute(new RunDeviceAction(this.menuItems, this.toolbarButtons,
            		(GraphicsPanel)this.graphicsPanel, (ParametersPanel)this.parametersPanel,
            		(ECLPanel)this.eclPanel, this.scriptManagement));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void refreshStatusBarDeviceState() {
    	Register.getLogger().debug("MainFrame::refreshStatusBarDeviceState()");
    	
       	// When a script is not running, the state is always "stopped". When it is running, paused
       	// is checked before finished, so a paused script that is also finished shows "paused".
       	if (ScriptManagement.getInstance().isRunningScript()) {
    		if (ScriptManagement.getInstance().isPaused()) {
        		this.statusBarPanel.setDeviceState(messages.getString("paused"));
        	} else if (ScriptManagement.getInstance().programIsFinished()) {
        		this.statusBarPanel.setDeviceState(messages.getString("stopped"));
        	} else {
        		this.statusBarPanel.setDeviceState(messages.getString("running"));
        	}
    	} else {
       		this.statusBarPanel.setDeviceState(messages.getString("stopped"));
    	}
    }
    
    public void stopDeviceAction(){
        try {
            actionExecutor.execute(new StopDeviceAction(false, this.scriptManagement,
            		(GraphicsPanel)this.graphicsPanel, (ParametersPanel)this.parametersPanel,
            		(ECLPanel)this.eclPanel, 3));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void stopScriptAction(){
        try {
            actionExecutor.execute(new StopScriptAction(this.scriptManagement, (GraphicsPanel)this.graphicsPanel,
            		(ParametersPanel)this.parametersPanel, (ECLPanel)this.eclPanel));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
        // This runs whether or not the stop succeeded, so the instructions panel is refreshed even
        // after an error dialog.
        MainFrame.getInstance().getRunScriptPanel().updatePanelInstructions();
    }
    
    public void setFocusedPanel( String panelId ) {
        try {
            // getGraphicChartPanel can throw BusinessException for the given panelId. The error is
            // reported the same way as an action failure.
            dockingHelper.setFocusPanel(getGraphicChartPanel(panelId));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void createPrimitives(){
        try {
            actionExecutor.execute(new CreatePrimitivesOfCurveAction((GraphicsPanel)this.graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }

    public void corrosionAnalysis() {

        try {
        	
        	// Validation throws BusinessException locally so every rejection reaches the same log
        	// and dialog path below. The order is: a curve is selected, it is not ECL, and its
        	// technique is LSV, CV or LPR.
        	if (((GraphicsPanel)this.graphicsPanel).getSelectedCurve() == null) {
        		throw new BusinessException("Please, select a curve");
        	}

        	// Safe to unbox to long only because the null check above has already passed.
        	final long idCurve = ((GraphicsPanel)this.graphicsPanel).getSelectedCurve(); 
        	
        	if(curvesServices.getCurve( idCurve ).getType().equals(TypeGraphicCurveEnum.ECL))
            {
            	throw new BusinessException("Corrosion analysis is not available for ECL curves"); 
            }
        	
        	// Only these techniques are accepted. Any other technique stops the analysis before
        	// the action is created.
        	List<TechnicEnum> possibleTechnics = Arrays.asList( new TechnicEnum[] {TechnicEnum.LSV, TechnicEnum.CV, TechnicEnum.LPR} );
        	
        	if( !possibleTechnics.contains(curvesServices.getCurve(idCurve).getTechnic().getTechniqueID().getTechnic()) ) {
        		throw new BusinessException("Tafel analysis only available for LSV, CV and LPR curves");
        	}
        	

			actionExecutor.execute(new CorrosionAnalysisAction((GraphicsPanel)this.graphicsPanel, this.dockingHelper,
					this.curvesServices.getCurve(idCurve) ));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
		
	}

	public void corrosionSetParameters() {
		try {
			actionExecutor.execute(new CorrosionSetParametersAction((GraphicsPanel)this.graphicsPanel));
		} catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

    public void setWaitingCursor() {
        // The cursor is set on the content pane, not on the frame itself.
        getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor() {
        getContentPane().setCursor(Cursor.getDefaultCursor());
    }
    
    public void saveChartAsImage(GraphicChartPanel panel) {
        try {
            actionExecutor.execute(new ExportAsImageAction(panel));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setPsaPeakGraphAction(){
        try {
        	// Each call passes a fresh iterator over the current chart panel set.
        	actionExecutor.execute(new SetPsaPeakGraphAction(graphicChartPanelsSet.iterator()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }

    public void setPsaNormalGraphAction(){
        try {
        	actionExecutor.execute(new SetPsaNormalGraphAction(graphicChartPanelsSet.iterator()));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    public void setDefaultTypeGraph() {
        try {
			// Only enabled nodes get the default graph type. The first BusinessException ends the
			// loop, so nodes after the failing one keep their current type.
			final Iterator<INode> iterator = this.nodesServices.getNodes();
			while( iterator.hasNext()) {
				final INode node = iterator.next();
				if( node.isEnable() ) {
					actionExecutor.execute(new ChangeDefaultTypeGraphAction(node));
				}
			}
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    public void setTypeGraph( TypeGraphEnum typeGraph ) {
        try {
        	// getSelectedCurve() returns a boxed value. Unboxing null into long would throw
        	// NullPointerException, so the null case is turned into a BusinessException first.
        	if (((GraphicsPanel)this.graphicsPanel).getSelectedCurve() == null) {
        		throw new BusinessException(messages.getString("mainframe.pleaseselectacurve"));
        	}
			final long idCurve = ((GraphicsPanel)this.graphicsPanel).getSelectedCurve();
			actionExecutor.execute(new ChangeTypeGraphAction(typeGraph, idCurve));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    /**
     * The caller supplies the curve id, so no selection check is made here.
     */
    public void setTypeGraph(TypeGraphEnum typeGraph, long idCurve ) {
    	try {
    		actionExecutor.execute(new ChangeTypeGraphAction(typeGraph, idCurve));
    	} catch (BusinessException e1) {
    		Register.getLogger().info(e1.getMessage());
    		JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    public void copyTechnicNodeToNodes(){
		try {
			actionExecutor.execute(new CopyTechnicNodeToNodeAction((NodesPanel)this.nodesPanel, (GraphicsPanel)this.graphicsPanel));
		} catch (BusinessException e1) {
			Register.getLogger().info(e1.getMessage());
			JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
					messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
		}
    }
    
    public void saveAsManualControlScriptAction(){
        try {
            actionExecutor.execute(new SaveManualControlScriptAction(this.manualControlScriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    private void loadManualControlScriptAction() {
        try {
            actionExecutor.execute(new LoadManualControlScriptAction(this.manualControlScriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void loadAndExecuteManualControlScriptAction() {
        try {
            actionExecutor.execute(new LoadAndExecuteManualControlScriptAction(this.manualControlScriptManagement));
        } catch (BusinessException e1) {
            Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void methodEditorAction() {
    	try {
    		// The field is assigned only if the constructor returns. On failure, the previous
    		// editor is kept.
    		scriptEditor = new ScriptEditor(scriptManagement);
    		
       	} catch (BusinessException e) {
       		Register.getLogger().info(e.getMessage());
           	JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
           			messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
       	}
    }
    
	
	/**
	 * Returns the editor from the last successful methodEditorAction call.
	 */
	public ScriptEditor getScriptEditor() {
		return scriptEditor;
	}
    
	public void runScriptAction(){
		try {
			final Determination d = DataStore.getInstance().getDetermination();
			Register.getLogger().debug("Device serial number = "+DataStore.getInstance().getDeviceSerialNumber());
			// The dialog edits a clone, so cancelling leaves the stored determination parameters
			// as they were; they are replaced only at the next step, after the cancel check.
			PlayFieldsDialog playFields = new PlayFieldsDialog( DataStore.getInstance().getDetermination().getDeterminationParameters().clone());
			
			if (playFields.isCancelled()) return;
			
			DataStore.getInstance().getDetermination().setParam( playFields.getParameters() );
			
			if ( DataStore.getInstance().getMethodFilename()!=null){
				d.getDeterminationParameters().setMethodName( DataStore.getInstance().getMethodFilename() );
			}
	    	

	    	//AUTOSAVE mechanism
	    	String sFilename=null;
	    	// Autosave runs before the script starts. A failure to build the file name or a
	    	// BusinessException while saving shows a dialog and returns, so the script never runs.
	    	// Parser or transformer errors are only printed, and the run goes on without setting
	    	// the determination URI.
	    	try {
		    	String sSampleId = "" ;
		    	try {
		    		sSampleId = d.getDeterminationParameters().getSample();
		    		sFilename = Utils.generateAutosaveFilename( sSampleId);
				} catch (BusinessException e) {
					JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
							"Error autosaving determination", JOptionPane.ERROR_MESSAGE);
					return;
				}
    		
	    		File f = new File(sFilename);
	    		
				XmlPersistenceHelper helper = new XmlPersistenceHelper();
				helper.saveDetermination( d, f.toURI(), true);
				// These run only after saveDetermination returns, so the saved file is the one
				// marked as original and recorded as the determination URI.
				DataStore.getInstance().getDetermination().getDeterminationParameters().setOriginal(true);
				DataStore.getInstance().getDetermination().getDeterminationParameters().setDateTimeModified("-");
				DataStore.getInstance().setDeterminationURI(f.toURI());
				
			} catch ( BusinessException e ) {
	    		JOptionPane.showMessageDialog(getInstance(), e.getMessage(),
	    				messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
	    		return;
	    		
	    	} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} finally {
				// The finally block also runs on both early returns above. The serial number may
				// then still be requested and written, even though the script will not run.
				String serialNumber = DataStore.getInstance().getDeviceSerialNumber();
				if (serialNumber==null){
					ShowVersionsAction.requestSerialNumber();
					serialNumber = DataStore.getInstance().getDeviceSerialNumber();					
				}
				// If the serial number is still unknown after asking the device, "-" is stored so
				// the instrument field is never null.
				DataStore.getInstance().getDetermination().getDeterminationParameters().setInstrument((serialNumber==null)?"-":serialNumber);
			}

			DataStore.getInstance().getDetermination().getDeterminationParameters().setSoftwareVersion(
					MainFrame.getInstance().getSoftwareVersion());
			
	    	((JCheckBoxMenuItem)menuItems.get("showrawdata")).setSelected(false);
	    	
	    	// The regression panels are created before RunScriptAction executes.
	    	createRegressionsPanels( true );
			actionExecutor.execute( new RunScriptAction( (GraphicsPanel)this.graphicsPanel, (ParametersPanel)this.parametersPanel,
                    (ECLPanel)this.eclPanel, this.scriptManagement) );	    	
			
		} catch ( BusinessException e ) {
			// Any BusinessException from this method, including one from RunScriptAction, shows
			// the generic connection error text. The exception's own message is not shown or
			// logged.
			JOptionPane.showMessageDialog(getInstance(), 
					new StringBuilder()
					.append(messages.getString("error.connection.error"))
					.toString(),
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
    private void pauseScriptAction(){
        try {
            actionExecutor.execute(new PauseResumeScriptAction(this.menuItems, this.toolbarButtons));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void saveAsScriptAction(){
        try {
            actionExecutor.execute(new SaveScriptAction(this.scriptManagement));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
        
    private void loadScriptAction(){
        try {
            actionExecutor.execute(new LoadScriptAction(this.scriptManagement));
        } catch (BusinessException e1) {
        	Register.getLogger().info(e1.getMessage());
            JOptionPane.showMessageDialog(getInstance(), e1.getMessage(),
                messages.getString("mainframe.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
