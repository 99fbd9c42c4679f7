/*
 * Represents one single-channel node. It holds the node's currents ranges, its internal parameter
 * map and its enable flag. It forwards user parameter edits to the node's technique and throws if
 * no technique is set. Changing the enable flag or the multi-node flag writes a text command to
 * the device connection right away, and switching either off also removes the node's curves.
 * Choosing a technique builds a new one from the single-node factory and then pushes parameters
 * through the shared updater, together with the node's ir value.
 */
package com.fenlenix.impl.dropview.model.node.multistatp;

import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.multistatp.MultiStatPProtocol;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.node.TypeNode;
import com.fenlenix.impl.dropview.model.technic.ParameterComparator;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.multistatp.STechnicFactoryMultiStatPImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SNodeMultiStatPImpl extends AbstractNodeMultiStatPImpl {
		
	private Set<IParameter> currentsRange;
	private Map<String, IParameter> internalParameters;
	private IParametersNodeUpdater parametersUpdater;
	/**
	 * Kept only on this object; the device is told about changes through setEnable, not through
	 * setState.
	 */
	private boolean enable;
	
	public SNodeMultiStatPImpl(final int id,final String name,
			final int maxChannels,final Set<IParameter> currentsRange,
			final Map<String,IParameter> internalParameters,final IParametersNodeUpdater parametersUpdater,
			final IUserParametersChecker parametersChecker) throws BusinessException {
		super(id, name, maxChannels);
		// The maps must be stored before setUseInMultiNode runs, because that method reads
		// internalParameters. Construction therefore writes two commands to the connection and
		// removes this node's curves twice.
		if(currentsRange!=null && internalParameters!=null && parametersUpdater!=null){
			this.technic=null;
			this.currentsRange=currentsRange;
			this.internalParameters=internalParameters;
			this.parametersUpdater=parametersUpdater;
			this.setUseInMultiNode(false);
			this.setEnable(false);
		}else{
			Register.getLogger().debug("Error when creating the Node");
			throw new BusinessException("Error when creating the node id: "+id);
		}
		
	}

	@Override
	public void setNumChannels(int value) throws BusinessException {
		// The range is checked before the technique. With maxChannels 1, as createNodes passes,
		// only 1 is accepted, and 2 fails with the range message even when no technique is set.
		if(value>=1 && value<=super.getMaxChannels()){
			if(this.technic!=null){
				((TechnicImpl)this.technic).setNumChannels(value);
			}else{
				throw new BusinessException("This node hasn't technique.");
			}
		}else{
			throw new BusinessException("The number of channels must be between 1 and " +
					super.getMaxChannels());
		}
	}

	@Override
	public List<IParameter> getCurrentsRange() throws BusinessException {
		// Each parameter is copied and the copies are sorted with ParameterComparator, so callers
		// can change the returned list without touching the stored set.
		List<IParameter> copy=new ArrayList<IParameter>(this.currentsRange.size());
		for(IParameter p:this.currentsRange){
			copy.add(new ParameterImpl(p));
		}
		Collections.sort(copy, new ParameterComparator());
		return copy;
	}
	
	@Override
	public List<IParameter> getInternalParametersCopy() throws BusinessException {
		// The copies follow the map's value order, which a HashMap does not guarantee, and are not
		// sorted.
		List<IParameter> copy=new ArrayList<IParameter>(this.internalParameters.size());
		for(IParameter p:this.internalParameters.values()){
			copy.add(new ParameterImpl(p));
		}
		return copy;
	}
	
	@Override
	protected Map<String,IParameter> getInternalParameters() throws BusinessException {
		// Returns the live map, not a copy, so changes made through it alter this node's
		// parameters.
		return this.internalParameters;
	}
	
	@Override
	void setTechnicNode(TechnicEnum technicEnum) throws BusinessException {
		if(technicEnum==null){
			throw new BusinessException("The technique is null.");
		}
		// Null is rejected before the factory is called. A new technique replaces the previous
		// one, and its parameters are then pushed right away.
		this.technic= new STechnicFactoryMultiStatPImpl().getTechnic(technicEnum);
		this.updateParameters();
	}
	
	@Override
	public void updateParameters() throws BusinessException{
		Register.getLogger().debug("Update the parameters of node " + super.getID());
		// Passes the current ir field. A value set through setIR takes effect only on the next
		// call here.
		this.parametersUpdater.updateParameters(this,this.ir);
	}
	
	@Override
	public String toString() {
		return "NodeImpl [enable=" + enable + ", id=" +
				super.getID() + ", maxChannels=" + super.getMaxChannels() +
				", name=" + super.getName() + ", technic=" + 
				(technic==null ? "null" : technic.toString()) + "]";
	}
	
	@Override
	public void setChannelUserParameter(final String paramName,final float value,final int channel) throws BusinessException{
		if(this.technic!=null){
			((TechnicImpl)this.technic).setChannelUserParameter(paramName, value, channel);
		}else{
			throw new BusinessException("This node hasn't technique");
		}
	}

	@Override
	public void setCommonUserParameter(final String paramName,final float value) throws BusinessException{
		if(this.technic!=null){
			((TechnicImpl)this.technic).setCommonUserParameter(paramName, value);
		}else{
			throw new BusinessException("This node hasn't technique");
		}
	}

	@Override
	public void setPretreatmentUserParameter(final String paramName,final float value) throws BusinessException{
		if(this.technic!=null){
			((TechnicImpl)this.technic).setPretreatmentUserParameter(paramName, value);
		}else{
			throw new BusinessException("This node hasn't technique");
		}
	}

	@Override
	public void setUseInMultiNode(boolean value) throws BusinessException{
		// The value is stored as 1 or 0 before the command goes out. For id 0 and true, the
		// message is "$L" followed by the parameter name and "=0001@01;".
		this.internalParameters.get(InternalParameters.MCHN.getName()).setValue(value?1:0);
		new ServicesFactoryImpl().
		getConnectionServices().writeBytes(
				new String("$L"+InternalParameters.MCHN.getName()+"="+"000"+(value?1:0)+"@0"+(super.getID()+1)+";").getBytes());
		// Curves are cleared whether the flag is turned on or off.
		new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(super.getID());

	}

	@Override
	public boolean isUsedInMultiNode() {
		// Uses an exact float comparison, so any stored value other than 1.0 reads as false.
		return (this.internalParameters.get(InternalParameters.MCHN.getName()).getValue()==1.0f?true:false);
	}

	@Override
	public void setEnable(boolean value) throws BusinessException {
		this.enable=value;
		if(value){
			new ServicesFactoryImpl().getConnectionServices().writeBytes(
					new String("$"+MultiStatPProtocol.AUTOMATIC+"@0"+(super.getID()+1)+";").getBytes());
		}else{
			new ServicesFactoryImpl().getConnectionServices().writeBytes(
					new String("$"+MultiStatPProtocol.MANUAL+"@0"+(super.getID()+1)+";").getBytes());
			// Curves are removed only when disabling, after the MANUAL command. Enabling sends
			// AUTOMATIC and keeps existing curves.
			new ServicesFactoryImpl().getCurvesServices().removeAllCurvesOfNode(super.getID());
		}
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public int getNumChannels() {
		// Returns 1 whatever technique is set or number was passed to setNumChannels.
		return 1;
	}

	@Override
	public TypeNode getTypeNode() {
		return TypeNode.SNode;
	}

	@Override
	public void setIR(int ir) {
		this.ir=ir;
	}

	@Override
	public int getIR() {
		return ir;
	}
	
	@Override
	public void setState(boolean value){
		// Changes only the flag, with no device command and no curve removal. setEnableNodes
		// relies on this to send one batched command instead.
		this.enable=value;
	}
}
