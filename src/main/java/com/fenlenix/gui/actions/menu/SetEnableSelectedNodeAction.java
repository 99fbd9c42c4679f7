/*
 * Passes one enable or disable flag, fixed at construction, to a nodes panel so that only its
 * selected node takes that state. The flag is logged first, and undo, redo and service setup are
 * empty.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

public class SetEnableSelectedNodeAction extends AbstractAction {
	
	private NodesPanel nodesPanel;
	private  boolean enable;

	public SetEnableSelectedNodeAction(NodesPanel nodesPanel, boolean enable) throws BusinessException {
		this.nodesPanel = nodesPanel;
		this.enable = enable;
	}

	@Override
	protected void initServices() throws BusinessException {

	}

	@Override
	public void redo() throws BusinessException {

	}

	/**
	 * @see com.fenlenix.gui.actions.AbstractAction#undo()
	 */
	@Override
	public void undo() throws BusinessException {

	}

	/**
	 * @see com.fenlenix.gui.actions.AbstractAction#execute()
	 */
	@Override
	public Object execute() throws BusinessException {
		Register.getLogger().info("Set enable a node:" + enable);
		// The panel decides which node is selected when execute runs, not when the action is
		// built.
		nodesPanel.setEnableSelectedNode(enable); 
		return null;
	}

}
