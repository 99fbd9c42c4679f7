/*
 * Menu action that hands the applying of a technique to every node to NodesPanel; execute returns
 * null, and undo and redo do nothing.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

public class LoadTechniqueToAllNodesAction extends AbstractAction
{
	private NodesPanel nodesPanel;

	public LoadTechniqueToAllNodesAction(NodesPanel nodesPanel) throws BusinessException
	{
		this.nodesPanel=nodesPanel;
	}

	@Override
	protected void initServices() throws BusinessException
	{
	}

	@Override
	public Object execute() throws BusinessException
	{
		// Node selection and the technique used are both decided inside NodesPanel, not here.
		this.nodesPanel.setTechniqueToAllNodes();
		return null;
	}

	@Override
	public void redo() throws BusinessException
	{
	}

	@Override
	public void undo() throws BusinessException
	{
	}

}
