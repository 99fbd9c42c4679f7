/*
 * Sets the visible flag of one curve, found by node ID and curve ID, in the shared node-to-curves
 * map. execute runs a node check and then a curve lookup through the command services. It writes
 * the flag onto the curve instance that the lookup returns, so anything holding that same curve
 * sees the change.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.business.commands.ICommand;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.Map;
import java.util.Set;

public class SetVisibleCurveCommand extends AbstractCommand {

	private int nodeID;

	private Map<Integer, Set<ICurve>> storage;

	private long curveID;

	private boolean value;

	public SetVisibleCurveCommand(final Map<Integer, Set<ICurve>> storage,
			final int nodeID, final long curveID, final boolean value) {
		this.storage = storage;
		this.nodeID = nodeID;
		this.curveID = curveID;
		this.value = value;
	}

	public Object execute() throws BusinessException {
		final ICommand checkNodeCommand = new CheckIfExistNodeCommand(storage,
				nodeID);
		new ServicesFactoryImpl().getCommandServices().execute(
				checkNodeCommand);

		// The curve is not copied; the flag is set on the object stored in the node's set. A false
		// value marks it for RemoveNonVisibleCurvesNodeCommand.
		final ICommand getCurveNodeCommand = new GetCurveNodeCommand(storage,
				nodeID, curveID);

		((ICurve) new ServicesFactoryImpl().getCommandServices().execute(
				getCurveNodeCommand)).setVisible(value);

		return null;
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}

}
