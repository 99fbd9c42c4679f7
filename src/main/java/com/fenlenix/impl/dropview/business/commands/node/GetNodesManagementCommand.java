/*
 * Builds a node management for the current device. Execute asks the device services for the device
 * type, hands it to the node management factory and returns the result as an Object.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;
import com.fenlenix.impl.dropview.model.node.NodeManagementFactoryImpl;

public class GetNodesManagementCommand extends AbstractCommand{

	/**
	 * Takes no arguments, so all state comes from the factories when execute runs.
	 */
	public GetNodesManagementCommand() throws BusinessException {
		//Nothing to do
	}

	@Override
	public Object execute() throws BusinessException {

		// Fresh factory instances are created on each call, and the device type is read at that
		// moment. The result therefore follows whatever type the services report then.
		return new NodeManagementFactoryImpl().getNodeManagement(new ServicesFactoryImpl().getDeviceServices().getDeviceType());

	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}

}
