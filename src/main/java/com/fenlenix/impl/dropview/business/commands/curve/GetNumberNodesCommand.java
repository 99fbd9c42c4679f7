/*
 * Returns the number of node keys in the node-to-curves map as a boxed Integer. Nodes with empty
 * curve sets still count, because commands such as RemoveAllCurvesCommand clear the sets without
 * removing the keys.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;
import java.util.Set;

public class GetNumberNodesCommand extends AbstractCommand {
	
    private Map<Integer, Set<ICurve>> storage;
	
	public GetNumberNodesCommand(Map<Integer, Set<ICurve>> storage) {
		this.storage = storage;
    }

	@Override
    public Object execute() throws BusinessException {
    	return this.storage.keySet().size();
    }

    @Override
    public void redo() throws BusinessException {
    }

    @Override
    public void undo() throws BusinessException {
    }
}
