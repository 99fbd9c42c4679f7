/*
 * Copies the technique setup of one node onto another node in the same node management. Execute
 * gives the destination the source's technique type and clears the destination's stored curves
 * through the curves service. It then copies the channel count, the Tafel, cell-on and stand-by
 * potential flags, the stand-by potential value, and the pretreatment, common and per-channel user
 * parameters. It returns null.
 */
package com.fenlenix.impl.dropview.business.commands.node;

import com.fenlenix.dropview.model.node.INodeManagement;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.List;

public class CopyTechnicNodeToNodeCommand extends AbstractCommand{
	
	private INodeManagement nodeManagement;
	private int source; 
	private int destination;
	
	/**
	 * Unlike most of the node commands here, this constructor makes no null check, so a null node
	 * management fails only when execute runs.
	 */
	public CopyTechnicNodeToNodeCommand(INodeManagement nodeManagement, int source, int destination){
		this.nodeManagement = nodeManagement;
		this.source = source;
		this.destination = destination;
	}

	@Override
	public Object execute() throws BusinessException {
		
		//asociar la técnica obtenida al nodo
		this.nodeManagement.setTechnicToNode(this.destination, this.nodeManagement.getNode(this.source).getTechnic().getTechniqueID().getTechnic());
	
		//Eliminar curvas del nodo de destino
		new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(this.destination);
		
		//Configurar número de canales
		this.nodeManagement.getNode(this.destination).setNumChannels(this.nodeManagement.getNode(this.source).getNumChannels());
		
		//copiar valores de tafel flag
		this.nodeManagement.getNode(this.destination).getTechnic().setTafel(this.nodeManagement.getNode(this.source).getTechnic().getTafel());
	
		//Configurar celda
		this.nodeManagement.getNode(this.destination).getTechnic().setCellOn(this.nodeManagement.getNode(this.source).getTechnic().isCellOn());
		
		//copiar potencial en reposo
		this.nodeManagement.getNode(this.destination).getTechnic().setStandByPotential(this.nodeManagement.getNode(this.source).getTechnic().isStandByPotential());
		
		//copiar valor del potencial en reposo
		this.nodeManagement.getNode(this.destination).getTechnic().setStandByPotentialValue(this.nodeManagement.getNode(this.source).getTechnic().getStandByPotentialValue());
		
		//copiar valores de parámetros
		List <IParameter> parameters = this.nodeManagement.getNode(this.source).getTechnic().getPretreatmentUserParameters();
		// These loops only set names present in the source lists; an empty list makes no call.
		for(IParameter parameter:parameters){
			this.nodeManagement.getNode(this.destination).setPretreatmentUserParameter(parameter.getName(),parameter.getValue());
		}		
		
		parameters = this.nodeManagement.getNode(this.source).getTechnic().getCommonUserParameters();
		for(IParameter parameter:parameters){
			this.nodeManagement.getNode(this.destination).setCommonUserParameter(parameter.getName(),parameter.getValue());
		}
		
		// The bound is re-read from the source on each pass, and the destination was given the
		// same count above. For example, 2 channels copies source lists 0 and 1 into destination
		// channels 0 and 1.
		for(int i=0;i<this.nodeManagement.getNode(this.source).getNumChannels();i++){
			parameters = this.nodeManagement.getNode(this.source).getTechnic().getChannelUserParameters(i);
			for(IParameter parameter:parameters){
				this.nodeManagement.getNode(this.destination).setChannelUserParameter(parameter.getName(),parameter.getValue(),i);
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
