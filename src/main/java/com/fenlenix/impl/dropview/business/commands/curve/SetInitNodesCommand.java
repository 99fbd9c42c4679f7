/*
 * Resets the node-to-curves map to a given number of empty nodes. The constructor logs the
 * requested count and rejects counts below 1. execute clears the map, then creates keys 0 to
 * numberNodes - 1, each with a new empty HashSet.
 */
package com.fenlenix.impl.dropview.business.commands.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.commands.AbstractCommand;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SetInitNodesCommand extends AbstractCommand {

	private Map<Integer, Set<ICurve>> storage;

	private int numberNodes;

	public SetInitNodesCommand(final Map<Integer, Set<ICurve>> storage,
			int numberNodes) throws BusinessException {
		Register
				.getLogger()
				.debug(
						new StringBuilder(
								"Set number of nodes with ").append(numberNodes).append(" value").toString());

		// The check runs at construction, after the log call, so invalid counts are logged and
		// then rejected; for example 0 or -3 throws, and 1 gives one node with key 0.
		if (numberNodes < 1)
			throw new BusinessException(
					"Error, the number of nodes must be > 0");
		this.storage = storage;
		this.numberNodes = numberNodes;
	}

	public Object execute() throws BusinessException {
		// Clearing first discards all existing nodes and their curves: a count of 3 on a map
		// holding nodes 0 to 5 leaves only keys 0, 1 and 2.
		this.storage.clear();

		for (int i = 0; i < this.numberNodes; i++)
			this.storage.put(i, new HashSet<ICurve>());

		return null;
	}

	public void redo() throws BusinessException {
	}

	public void undo() throws BusinessException {
	}
}
