package com.fenlenix.impl.dropview.model.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.node.INodeManagementFactory;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;
import com.fenlenix.impl.dropview.model.node.multistat.NodeManagementMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.multistatp.NodeManagementMultiStatPImpl;
import com.fenlenix.impl.dropview.model.node.ustat200.NodeManagementUStat200Impl;
import com.fenlenix.impl.dropview.model.node.ustat300.NodeManagementUStat300Impl;
import com.fenlenix.impl.dropview.model.node.ustat400.NodeManagementUStat400Impl;
import com.fenlenix.impl.dropview.model.node.ustatecl.NodeManagementUStatECLImpl;

/**
 * Implementation of the node management factory.
 * 
 */
public class NodeManagementFactoryImpl implements INodeManagementFactory {

	/**
	 * Returns a new object on every call; nothing is cached. A null deviceType makes the enum
	 * switch throw NullPointerException before the default branch is reached.
	 */
	@Override
	public INodeManagement getNodeManagement(DeviceType deviceType)
			throws BusinessException {
		INodeManagement nodeManagement = null;
		switch (deviceType) {
		case USTAT200:
			nodeManagement = createNodeManagementUstat200();
			break;
		case USTAT300:
			nodeManagement = createNodeManagementUstat300();
			break;
		case USTATECL:
			nodeManagement = createNodeManagementUstatECL();
			break;
		case USTAT400:
			nodeManagement = createNodeManagementUstat400();
			break;
		case MULTISTATP:
			nodeManagement = createNodeManagementMultiStatP();
			break;
		case MULTISTAT:
			nodeManagement = createNodeManagementMultiStat();
			break;
		// Reached by any DeviceType constant without a case above.
		default:
			throw new BusinessException("Potentiostat type not found");
		}
		return nodeManagement;
	}

	/**
	 * Creates a new UStat ECL Impl and returns this.
	 * @return node management.
	 */
	private INodeManagement createNodeManagementUstatECL()
			throws BusinessException {
		return new NodeManagementUStatECLImpl();
	}

	/**
	 * Creates a new UStat300 Impl and returns this.
	 * @return node management.
	 */
	private INodeManagement createNodeManagementUstat300()
			throws BusinessException {
		return new NodeManagementUStat300Impl();
	}

	/**
	 * Creates a new UStat400 Impl and returns this.
	 * @return node management.
	 */
	private INodeManagement createNodeManagementUstat400()
			throws BusinessException {
		return new NodeManagementUStat400Impl();
	}

	/**
	 * Creates a new UStat200 Impl and returns this.
	 * @return node management.
	 */
	private INodeManagement createNodeManagementUstat200()
			throws BusinessException {
		return new NodeManagementUStat200Impl();
	}

	/**
	 * Creates a new MultiStat Impl and returns this.
	 * @return node management.
	 */
	private INodeManagement createNodeManagementMultiStat()
			throws BusinessException {
		// The node count is read from the device services at the moment this is called and passed
		// in as a plain int. The UStat variants take no count.
		return new NodeManagementMultiStatImpl(
				new ServicesFactoryImpl().getDeviceServices().getNumberNodes());
	}

	/**
	 * Creates a new MultiStatP Impl and returns this.
	 * @return node management.
	 */
	private INodeManagement createNodeManagementMultiStatP()
			throws BusinessException {
		// Sized the same way as the MultiStat variant.
		return new NodeManagementMultiStatPImpl(
				new ServicesFactoryImpl().getDeviceServices().getNumberNodes());
	}
}
