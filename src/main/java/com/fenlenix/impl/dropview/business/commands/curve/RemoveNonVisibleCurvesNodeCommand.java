/*
 * Removes every curve whose visible flag is false from one node's curve set in the shared
 * node-to-curves map. It first runs a node check through the command services. It then gathers the
 * hidden curves into a separate set and removes them all with one removeAll call.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RemoveNonVisibleCurvesNodeCommand extends AbstractCommand {

	private Map<Integer, Set<ICurve>> storage;

	private int nodeID;

	public RemoveNonVisibleCurvesNodeCommand(
			final Map<Integer, Set<ICurve>> storage, final int nodeID) {
		this.storage = storage;
		this.nodeID = nodeID;
	}

	public Object execute() throws BusinessException {

		// Checking for the nodeID parameter
		final ICommand checkNodeCommand = new CheckIfExistNodeCommand(storage,
				nodeID);
		new ServicesFactoryImpl().getCommandServices().execute(
				checkNodeCommand);

		final Set<ICurve> curves = this.storage.get(nodeID);

		// Hidden curves are collected here and removed after the loop, because the standard
		// java.util sets throw ConcurrentModificationException if they are changed during a
		// for-each loop over them.
		final Set<ICurve> curvesForRemove = new HashSet<ICurve>();

		for (ICurve iCurve : curves)
			if (iCurve.isVisible() == false)
				curvesForRemove.add(iCurve);

		// Curves hidden through SetVisibleCurveCommand with a false value are the ones dropped
		// here.
		curves.removeAll(curvesForRemove);

		return null;
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
