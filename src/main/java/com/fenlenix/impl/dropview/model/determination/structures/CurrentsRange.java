/*
 * Loads the available current ranges once, when the single instance is first created, reading them
 * from node 0 through the nodes service and keeping them in order in a list and by name in a
 * hashtable. If reading the node throws BusinessException, the message is logged at debug level
 * and a fixed set of nine ranges is used instead.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.NodesServicesImpl;
import com.fenlenix.impl.dropview.model.technic.ParameterImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CurrentsRange {

	private Hashtable<String, IParameter> hash = new Hashtable<>();
	
	private List<IParameter> list = new ArrayList<>();

	private static CurrentsRange instance = null;

	/**
	 * Creates and loads the instance on the first call only; later calls return the same lists
	 * without reading the node again.
	 */
	public static CurrentsRange getInstance() {
		if (instance == null) {
			instance = new CurrentsRange();
		}
		return instance;
	}

	private CurrentsRange() {
		getCurrentsRange_node();
	}

	private void getCurrentsRange_node() {

		try {
			INode node = NodesServicesImpl.getInstance().getNode(0);
			/*
			 * Load the currents into the list and the hashTable
			 */ 
			List<IParameter> lCurrents = node.getCurrentsRange();
			for(IParameter param : lCurrents){
				list.add(param);
				// If two ranges share a name, both stay in the list but the hash keeps the last
				// one.
				hash.put(param.getName(), param);
			}
		} catch (BusinessException e) {
			Register.getLogger().debug("Error: " + e.getMessage());
			// Drops any entries added from the node before the failure so the list holds only the
			// fallback ranges.
			list.clear();
			// Fallback list of currents used when the node cannot be read
			list.add(new ParameterImpl("0", "Auto", "-", 10000000, 10000000, 10000000, false, 1));
			list.add(new ParameterImpl("2", "+/- 10 mA", "uA", 10000, 10000, 10000, false, 1));
			list.add(new ParameterImpl("3", "+/- 1 mA", "uA", 1000, 1000, 1000, false, 1));
			list.add(new ParameterImpl("4", "+/- 100 uA", "uA", 100, 100, 100, false, 1));
			list.add(new ParameterImpl("5", "+/- 10 uA", "uA", 10, 10, 10, false, 1));
			list.add(new ParameterImpl("6", "+/- 1 uA", "uA", 1, 1, 1, false, 1));
			list.add(new ParameterImpl("7", "+/- 100 nA", "uA", 0.1f, 0.1f, 0.1f, false, 1));
			list.add(new ParameterImpl("8", "+/- 10 nA", "uA", 0.01f, 0.01f, 0.01f, false, 1));
			list.add(new ParameterImpl("9", "+/- 1 nA", "uA", 0.001f, 0.001f, 0.001f, false, 1));
			for(IParameter param : list){
				hash.put(param.getName(), param);
			}
		}
	}

	public List<IParameter> getList() {
		return list;
	}

	/**
	 * 
	 * @return IParameter that you need depending on the name
	 */
	public IParameter getCurrentByName(String name) {
		// Returns null for an unknown name; a null name throws NullPointerException because
		// Hashtable rejects null keys.
		return hash.get(name);
	}
	
}
