/*
 * Business services are handed out by delegating to each implementation's static getInstance. The
 * factory keeps no state of its own, so any new ServicesFactoryImpl, as the other classes here
 * create per call, returns whatever those getInstance methods return.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICommandServices;
import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.business.IDeviceServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.business.IServicesFactory;

public class ServicesFactoryImpl implements IServicesFactory {
	
	@Override
	public ICommandServices getCommandServices() {
		return CommandServicesImpl.getInstance();
	}

	@Override
	public IDeviceServices getDeviceServices() {
		return DeviceServicesImpl.getInstance();
	}

	@Override
	public INodesServices getNodesServices() throws BusinessException {
		return NodesServicesImpl.getInstance();
	}
	
	@Override
	public ICurvesServices getCurvesServices() {
		return CurvesServicesImpl.getInstance();
	}

	public IConnectionServices getConnectionServices() {
		return ConnectionServicesImpl.getInstance();
	}
}
