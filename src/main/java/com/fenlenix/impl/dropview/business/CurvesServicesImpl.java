/*
 * Singleton that keeps curve data in three synchronized collections: curve sets keyed by node ID,
 * loaded curve files keyed by file name, and the ordered list of determination curves. Most
 * operations build a curve command over the relevant collections and run it through the shared
 * command services, so the commands read and change these same objects in place. Adding, looking
 * up and listing the IDs of determination curves are done inline instead. addCurveDetermination
 * also registers the curve in the DataStore's current Determination. lastAddedCurve follows the
 * most recent curve added to a node or to the determination.
 */
package com.fenlenix.impl.dropview.business;

import com.fenlenix.dropview.business.ICurvesServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.impl.dropview.business.commands.curve.AddCurveToNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.AddCurvesFileCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurveCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurveIDsCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurveIDsOfNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurveNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurvesDetermination;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurvesFileCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurvesFilesCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetCurvesOfNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.GetNumberNodesCommand;
import com.fenlenix.impl.dropview.business.commands.curve.RemoveAllCurvesCommand;
import com.fenlenix.impl.dropview.business.commands.curve.RemoveAllCurvesDetermination;
import com.fenlenix.impl.dropview.business.commands.curve.RemoveAllCurvesOfNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.RemoveCurveCommand;
import com.fenlenix.impl.dropview.business.commands.curve.RemoveCurveDetermination;
import com.fenlenix.impl.dropview.business.commands.curve.RemoveCurveNodeCommand;
import com.fenlenix.impl.dropview.business.commands.curve.RemoveCurvesFileCommand;
import com.fenlenix.impl.dropview.business.commands.curve.SetInitNodesCommand;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CurvesServicesImpl implements ICurvesServices {

	private static CurvesServicesImpl		INSTANCE		= null;

	/**
	 * Curves of each node, keyed by node ID, and passed to the node commands. The synchronized
	 * wrapper locks single map calls only; iterating it needs the map's own lock.
	 */
	private Map<Integer, Set<ICurve>>	storage						= Collections
																.synchronizedMap(new HashMap<Integer, Set<ICurve>>());
	
	/**
	 * Loaded curve files keyed by file name, shared with the file commands.
	 */
	private Map<String, ICurvesFile>		loadedFiles		= Collections
																.synchronizedMap(new HashMap<String, ICurvesFile>());

	/**
	 * Determination curves in insertion order. The contains check in addCurveDetermination keeps
	 * equal curves from appearing twice.
	 */
	private List<ICurve>				listDeterminationCurves	= Collections
																.synchronizedList(new ArrayList<ICurve>());	

	/**
	 * Set by addCurve and addCurveDetermination. None of the remove methods here reset it, so it
	 * can still point to a curve that has been removed.
	 */
	private ICurve lastAddedCurve;

	private CurvesServicesImpl() {
	}
	
	public static ICurvesServices getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CurvesServicesImpl();
		}
		return INSTANCE;
	}

	@Override
	public int getNumberNodes() throws BusinessException {
		return (Integer) new ServicesFactoryImpl().getCommandServices().execute(new GetNumberNodesCommand(storage));
	}

	@Override
	public void addCurve(final ICurve curve, final int nodeID) throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new AddCurveToNodeCommand(storage, nodeID, curve));
		// Recorded only after the command returns, so a failing add leaves the previous value in
		// place.
		lastAddedCurve=curve;
	}
	
	@Override
	public void addCurvesFile(final ICurvesFile curvesFile) throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new AddCurvesFileCommand(loadedFiles, curvesFile));
	}

	@Override
	public void addCurveDetermination(final ICurve curve) throws BusinessException {
		// Duplicates are judged by the curve's equals. A repeat add is rejected before anything is
		// changed.
		if (listDeterminationCurves.contains(curve)) {
			throw new BusinessException("curve already in determination");
		}
		Determination det = DataStore.getInstance().getDetermination();
		// The shared Determination may already hold the curve. Adding it only when it is missing
		// keeps that list free of duplicates, while the local list is still appended.
		if (!det.getListCurves().contains(curve)) {
			det.addCurve(curve);
		}
		listDeterminationCurves.add(curve);
		this.lastAddedCurve=curve;
	}

	@Override
	public ICurve getLastAddedCurve() throws BusinessException {
		// Stays null until either add method has run once.
		if (lastAddedCurve==null){
			throw new BusinessException("No determination curves added");
		}
		return lastAddedCurve;
	}
	
	@Override
	public ICurve getCurve(final long curveID, final int nodeID) throws BusinessException {
		return (ICurve) new ServicesFactoryImpl().getCommandServices().execute(new GetCurveNodeCommand(storage, nodeID, curveID));
	}

	@Override
	public ICurve getCurve(final long curveID) throws BusinessException {
		// The command receives all three collections, so a lookup by ID alone can cover nodes,
		// loaded files and the determination.
		return (ICurve) new ServicesFactoryImpl().getCommandServices().execute(
				new GetCurveCommand(storage, loadedFiles, listDeterminationCurves, curveID));
	}

	@Override
	public ICurve getCurveDetermination(final long curveID) throws BusinessException {
		// Linear scan by ID that returns the first match. If nothing matches, it raises
		// BusinessException naming the ID.
		for (ICurve iCurve : listDeterminationCurves) {
			if (iCurve.getID() == curveID) {
				return iCurve;
			}
		}
		throw new BusinessException("No curve with id='" + curveID + "' found in determination");
	}
	
	@Override
	public void removeAllCurves() throws BusinessException {
		// Only the node storage and loaded files reach this command, so determination curves
		// survive. Use removeAllCurvesDetermination to clear those.
		new ServicesFactoryImpl().getCommandServices().execute(new RemoveAllCurvesCommand(storage, loadedFiles));
	}

	@Override
	public void removeAllCurvesOfNode(final int nodeID) throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new RemoveAllCurvesOfNodeCommand(storage, nodeID));
	}

	@Override
	public void removeAllCurvesDetermination() throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new RemoveAllCurvesDetermination(listDeterminationCurves));
	}

	@Override
	public void removeCurve(final long curveID, final int nodeID) throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new RemoveCurveNodeCommand(storage, nodeID, curveID));
	}

	@Override
	public void removeCurve(final long curveID) throws BusinessException {
		// The command gets the node storage and files but not the determination list.
		new ServicesFactoryImpl().getCommandServices().execute(new RemoveCurveCommand(storage, loadedFiles, curveID));
	}
	
	@Override
	public void removeCurveDetermination(final long curveID) throws BusinessException {
		new ServicesFactoryImpl().getCommandServices().execute(new RemoveCurveDetermination(listDeterminationCurves, curveID));	
	}

	public void setInitNodes(final int numberNodes) throws BusinessException {
		// Hands numberNodes + 1 to the command. For example, setInitNodes(4) passes 5 to
		// SetInitNodesCommand.
		new ServicesFactoryImpl().getCommandServices().execute(new SetInitNodesCommand(storage, numberNodes + 1));
	}

	@Override
	public List<String> getCurveIDs() throws BusinessException {
		// IDs are gathered from all three collections by the command.
		return (List<String>) new ServicesFactoryImpl().getCommandServices().execute(
				new GetCurveIDsCommand(storage,loadedFiles, listDeterminationCurves));
	}
	
	@Override
	public List<String> getCurveDeterminationIDs() throws BusinessException {
		List<String> l = new ArrayList<String>();
		for (ICurve curve : listDeterminationCurves) {
			// IDs become strings by concatenation, so ID 42 becomes "42". The order follows the
			// determination list.
			l.add(""+curve.getID());
		}
		return l;
	}
	
	@Override
	public Iterator<ICurve> getCurvesOfNode(final int nodeID) throws BusinessException {
		return (Iterator<ICurve>) new ServicesFactoryImpl().getCommandServices().execute(new GetCurvesOfNodeCommand(storage, nodeID));
	}

	@Override
	public Iterator<ICurve> getCurvesDetermination() throws BusinessException {
		return (Iterator<ICurve>) new ServicesFactoryImpl().getCommandServices().execute(new GetCurvesDetermination(listDeterminationCurves));
	}

	@Override
	public ICurvesFile getCurvesFile(String fileName) throws BusinessException {
		return (ICurvesFile) new ServicesFactoryImpl().getCommandServices().execute(new GetCurvesFileCommand(loadedFiles,fileName));
	}

	@Override
	public Iterator<ICurvesFile> getCurvesFiles() throws BusinessException {
		return (Iterator<ICurvesFile>) new ServicesFactoryImpl().getCommandServices().execute(new GetCurvesFilesCommand(loadedFiles));
	}

	@Override
	public List<String> getCurveIDsOfNode(int node) throws BusinessException {
		
		// The command takes the node first and then the storage, which is the reverse of the other
		// node commands.
		return (List<String>) new ServicesFactoryImpl().getCommandServices().execute(
				new GetCurveIDsOfNodeCommand(node,storage));
	}

	@Override
	public void removeCurvesFile(String fileName) throws BusinessException {
		// Removal is keyed by file name in loadedFiles only; the node storage is not passed.
		new ServicesFactoryImpl().getCommandServices().execute(
				new RemoveCurvesFileCommand(loadedFiles,fileName));
		
	}

}
