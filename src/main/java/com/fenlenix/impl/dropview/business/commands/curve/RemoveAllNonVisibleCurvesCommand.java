/*
 * Removes from every node each curve whose isVisible() is false. The curves are gathered into a
 * side set during the scan and removed afterwards, because removing from a set inside a for-each
 * over it would throw ConcurrentModificationException.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoveAllNonVisibleCurvesCommand extends AbstractCommand {
	
    private Map<Integer, Set<ICurve>> storage;
	
	public RemoveAllNonVisibleCurvesCommand(Map<Integer, Set<ICurve>> storage) {
		this.storage = storage;
    }

	@Override
    public Object execute() throws BusinessException {
		final Iterator<Set<ICurve>> nodes = this.storage.values().iterator();
		// One collection set serves all nodes and grows as nodes are visited; removeAll on a node
		// only drops the curves that node actually holds.
		final Set<ICurve> curvesForRemove = new HashSet<ICurve>();

		while (nodes.hasNext()) {
			final Set<ICurve> curves = nodes.next(); 
			
			for (final ICurve c : curves) {
				if (c.isVisible() == false) {
					curvesForRemove.add(c);
				}
			}
			
			curves.removeAll(curvesForRemove);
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
