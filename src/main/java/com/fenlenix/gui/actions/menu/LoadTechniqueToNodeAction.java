/*
 * Menu action that asks the nodes panel to assign a technique to the currently selected node; its
 * undo, redo and service setup do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

/**
 * Load a technique to a node.
 * 
 */
public class LoadTechniqueToNodeAction extends AbstractAction {

	private NodesPanel nodesPanel;

	public LoadTechniqueToNodeAction(NodesPanel nodesPanel) throws BusinessException {
		super();
		this.nodesPanel = nodesPanel;
	}

	@Override
	protected void initServices() throws BusinessException {		
	}

	@Override
	public Object execute() throws BusinessException {
		// All the work is delegated to the panel, so which node and which technique are used is
		// decided there; the action itself returns no result.
		nodesPanel.setTechniqueToSelectedNode();
		return null;
	}

	@Override
	public void redo() throws BusinessException {
	}

	@Override
	public void undo() throws BusinessException {
	}
}
