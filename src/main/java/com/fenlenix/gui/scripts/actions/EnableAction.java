/*
 * Script action that enables a user-chosen set of nodes on the nodes panel. The context
 * constructor asks for nodes in a selection dialog and aborts on any option other than accept; the
 * file constructor sets no fields, so setSelectedNodes, setNodesPanel and setContext must be
 * called before use. execute() hands the enabling to the Swing event thread and returns at once,
 * keeping ScriptManagement waiting until that runnable finishes. checkAction() validates against a
 * potentiostat state and marks each selected node enabled in it.
 */
package com.fenlenix.gui.scripts.actions;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.Context;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.scripts.dialogs.NodeSelectionCheckBoxJDialog;
import com.fenlenix.gui.scripts.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Class defining the Enable Action which will enable all the nodes selected in a JDialog (NodeSelectionCheckBoxJDialog)
 *
 */
public class EnableAction extends AbstractScriptAction {

	/**
	 * List with the nodes to enable
	 */
	private List<Integer> selectedNodes;
	/**
	 * NodesPanel is needed for the enabling
	 */
	private NodesPanel nodesPanel;
	
	/**
	 * Context is needed for the manipulation of other classes
	 */
	private Context context;

	public EnableAction(boolean loadedFromFile) throws BusinessException, AbortActionException {
		// A null action type is passed to the superclass.
		super(null, loadedFromFile);
	}
	

	public EnableAction(Context context, boolean loadedFromFile) throws BusinessException, AbortActionException {
		super(null, loadedFromFile);
		this.context=context;
		nodesPanel=context.getNodesPanel();
		

		NodeSelectionCheckBoxJDialog nodeDialog = new NodeSelectionCheckBoxJDialog();
		// Only the accept option keeps the chosen nodes; any other choice aborts creation.
		if (nodeDialog.getSelectedOption().equals(NodeSelectionCheckBoxJDialog.Options.ACEPT)) {
			selectedNodes = nodeDialog.getSelectedNodes();
		} else {
			throw new AbortActionException(String.valueOf(getActionType()));
		}
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void modify() throws BusinessException, AbortActionException {
		
	}

	@Override
	public Object execute() throws BusinessException {
		/* we notify to the Script Management that we are waiting
		 * for this action to finish before executing the next
		 */
		context.getScriptManagement().setWaitToFinishActionScript(true);
		// The wait flag is cleared inside the runnable, so the script does not advance until every
		// node has been handled on the event thread.
		Runnable doRun = new Runnable() {
			public void run() {
				try {
					for (Integer nodeId : selectedNodes)
						nodesPanel.enableNode(nodesServices.getNode(nodeId));
				} catch (BusinessException e){
					// A failure on one node ends the loop for the remaining nodes, is logged and
					// shown in an error dialog, and the wait flag is still cleared.
					Register.getLogger().info(e.getMessage());
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
				}
				context.getScriptManagement().setWaitToFinishActionScript(false);
			}
		};
		
		SwingUtilities.invokeLater(doRun);
		return null;
	}

	@Override
	public void undo() throws BusinessException {
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	protected void initServices() throws BusinessException {
		// Supplies the nodesServices used in execute() to look up each node by id.
		nodesServices = new ServicesFactoryImpl().getNodesServices();
	}

	public List<Integer> getSelectedNodes() {
		return selectedNodes;
	}

	public void setSelectedNodes(List<Integer> nodesToEnable) {
		this.selectedNodes = nodesToEnable;
	}

	public void setNodesPanel(NodesPanel nodesPanel) {
		this.nodesPanel = nodesPanel;
	}


	@Override
	public ActionError checkAction(IPotentiostatState potentiostatState) {
		
		ActionError actionError = new ActionError();
		// The state is marked enabled even after an error is recorded, so later actions see these
		// nodes as enabled.
		for (Integer nodeId : selectedNodes) { 
			// Node id 8 is named "M" and skips the multichannel check; other ids are shown
			// 1-based, e.g. id 2 is "Node 3".
			if (nodeId.intValue()==8){
				if (potentiostatState.getNode(nodeId).isEnable()) {
					actionError.addErrorMessage("Enable: The Node M is enable.");
				}
			} else {
            	if (potentiostatState.getNode(nodeId).isEnable()) {
            		actionError.addErrorMessage("Enable: The Node " + (nodeId.intValue()+1) + " is enable.");
            	} else if (potentiostatState.getNode(nodeId).isUseByMultichannel()) {
            		actionError.addErrorMessage("Enable: The Node " + (nodeId.intValue()+1) + " is used by multichannel.");
            	}
            }
			//Update state
			potentiostatState.getNode(nodeId).setEnable(true);
		}
		
		return actionError;
	}


	@Override
	public List<String[]> getProperties() {
		List<String []> properties = new ArrayList<String []>();
		String [] property = new String [2];
		property[0] = "Nodes";
		property[1] = "";
		// Ids are listed 1-based and comma-separated, e.g. [0, 3] gives "1, 4"; an empty list
		// leaves "".
		if(selectedNodes.size()>0){
			property[1] +=selectedNodes.get(0) + 1;
			for(int i=1 ; i<selectedNodes.size() ; i++){
				property[1] +=", " + (selectedNodes.get(i)+1);
			}
		}
		
		properties.add(property);
		
		return properties;
	}

}
