/*
 * Copies the measurement technique of a stored curve onto a node. Execute looks the curve up by ID
 * through the curves service and assigns the curve's technique type to the node. It then copies
 * the channel count, followed by the pretreatment, common and per-channel user parameter values,
 * in that order.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.List;

public class CopyTechnicCurveToNodeCommand extends AbstractCommand {

	private INodeManagement nodeManagement;
	private long curveID;
	private int nodeID;

	/**
	 * A null node management is rejected at once with BusinessException. curveID and nodeID are
	 * stored unchecked, so problems with them appear only when execute runs.
	 */
	public CopyTechnicCurveToNodeCommand(INodeManagement nodeManagement, long curveID, int nodeID) throws BusinessException{
		if(nodeManagement == null){
			throw new BusinessException("The node management is null");
		}
		
		this.nodeManagement = nodeManagement;
		this.curveID = curveID;
		this.nodeID = nodeID;
	}

	@Override
	public Object execute() throws BusinessException {

		//recuperar técnica de la curva a partir del "curveID"
		ICurve curve = new ServicesFactoryImpl().getCurvesServices().getCurve(this.curveID);
		

		//asociar la técnica obtenida al nodo
		this.nodeManagement.setTechnicToNode(this.nodeID,curve.getTechnic().getTechniqueID().getTechnic());
		
		
		//Configurar número de canales
		this.nodeManagement.getNode(this.nodeID).setNumChannels(curve.getTechnic().getNumChannels());
		
		//copiar valores de parámetros
		List <IParameter> parameters = curve.getTechnic().getPretreatmentUserParameters();
		// Values are copied by name, one setter call per parameter. An empty list makes no call.
		for(IParameter parameter:parameters){
			this.nodeManagement.getNode(this.nodeID).setPretreatmentUserParameter(parameter.getName(),parameter.getValue());
		}		
		
		parameters = curve.getTechnic().getCommonUserParameters();
		for(IParameter parameter:parameters){
			this.nodeManagement.getNode(this.nodeID).setCommonUserParameter(parameter.getName(),parameter.getValue());
		}
		
		// Channel indices run from 0 to the curve's channel count minus one. For example, a count
		// of 3 copies channel lists 0, 1 and 2. The node was set to that same count just above.
		for(int i=0;i<curve.getTechnic().getNumChannels();i++){
			parameters = curve.getTechnic().getChannelUserParameters(i);
			for(IParameter parameter:parameters){
				this.nodeManagement.getNode(this.nodeID).setChannelUserParameter(parameter.getName(),parameter.getValue(),i);
			}
		}

		
		return null;
	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	public void undo() throws BusinessException {

	}
}
