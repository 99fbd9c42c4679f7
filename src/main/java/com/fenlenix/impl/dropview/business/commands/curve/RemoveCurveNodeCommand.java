/*
 * Removes one curve, chosen by its curve ID, from one node's curve set in a map from node ID to
 * curve sets that the caller shares with this command. execute first runs a node check and then a
 * curve lookup through the command services. If the lookup finds a curve, execute removes that
 * instance from the node's set. The change is made in the caller's own map.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;
import java.util.Set;

public class RemoveCurveNodeCommand extends AbstractCommand {

	private Map<Integer, Set<ICurve>> storage;

	private int nodeID;

	private long curveID;

	public RemoveCurveNodeCommand(final Map<Integer, Set<ICurve>> storage,
			final int nodeID, final long curveID) {
		this.storage = storage;
		this.nodeID = nodeID;
		this.curveID = curveID;
	}

	public Object execute() throws BusinessException {

		// Any BusinessException thrown by the node check propagates out of execute, so the curve
		// lookup does not run.
		final ICommand checkNodeCommand = new CheckIfExistNodeCommand(storage,
				nodeID);
		new ServicesFactoryImpl().getCommandServices().execute(
				checkNodeCommand);

		final ICommand getCurveNodeCommand = new GetCurveNodeCommand(storage,
				nodeID, curveID);
		final ICurve nodeCurve = (ICurve) new ServicesFactoryImpl()
				.getCommandServices().execute(getCurveNodeCommand);

		// A null lookup result leaves the node's set untouched, so an unknown curve ID is not
		// treated as an error here.
		if (nodeCurve != null)
			this.storage.get(nodeID).remove(nodeCurve);

		return null;
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
