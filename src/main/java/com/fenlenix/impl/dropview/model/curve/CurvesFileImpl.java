package com.fenlenix.impl.dropview.model.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The curves of one loaded curves file, in the order they were added, each under its own id.
 * getCurves iterates over a copy, so callers may remove curves while they walk through them.
 */
public class CurvesFileImpl implements ICurvesFile {

	private final String id;

	private final String fileName;

	private final String title;

	private final String device;

	private final Map<Long, ICurve> curves = new LinkedHashMap<Long, ICurve>();

	/**
	 * Creates a curves file with no curves.
	 * 
	 * @param id the id the file is known by among the loaded files
	 * @param fileName the name of the file
	 * @param title the title of the file
	 * @param device the name of the device that measured the curves
	 */
	public CurvesFileImpl(String id, String fileName, String title, String device) {
		this.id = id;
		this.fileName = fileName;
		this.title = title;
		this.device = device;
	}

	@Override
	public String getDevice() {
		return device;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Adds the curve unless the file already holds a curve with its id.
	 */
	@Override
	public synchronized boolean addCurve(ICurve curve) {
		if (curves.containsKey(curve.getID())) {
			return false;
		}
		curves.put(curve.getID(), curve);
		return true;
	}

	@Override
	public synchronized boolean removeCurve(long curveID) {
		return curves.remove(curveID) != null;
	}

	@Override
	public synchronized ICurve getCurve(long curveID) {
		return curves.get(curveID);
	}

	@Override
	public synchronized Iterator<ICurve> getCurves() {
		return new ArrayList<ICurve>(curves.values()).iterator();
	}

	/**
	 * Returns a new list, which the caller may change without changing the file.
	 */
	@Override
	public synchronized List<String> getCurvesID() {
		List<String> ids = new ArrayList<String>();
		for (Long curveID : curves.keySet()) {
			ids.add(String.valueOf(curveID));
		}
		return ids;
	}

}
