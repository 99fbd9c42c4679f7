/*
 * Holds a node ID, a channel index and a technique name for giving one channel a technique. It
 * implements ICommand directly, and execute throws BusinessException on every call whatever the
 * stored values.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.impl.dropview.business.BusinessException;

public class SetTechnicToChannelCommand implements ICommand {

	private INodeManagement nodeManagement;
	private int nodeID;
	private int channel;
	private String technicName;

	public SetTechnicToChannelCommand(INodeManagement nodeManagement,
			int nodeID, int channel, String technicName) {
		this.nodeManagement = nodeManagement;
		this.nodeID = nodeID;
		this.channel = channel;
		this.technicName = technicName;
	}

	@Override
	public Object execute() throws BusinessException {

		// Nothing is changed before this throw, so callers that catch it find the node management
		// untouched.
		throw new BusinessException("This command is not implemented yet");

	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

}
