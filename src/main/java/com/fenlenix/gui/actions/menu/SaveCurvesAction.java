/*
 * Saves the curves of the nodes chosen in a selection dialog to files the user picks. There is
 * either one file per group of nodes sharing a technique id, or one file per node in ascending id
 * order. After each curve file it may write sibling ".pio" and ".ecl" files, whose paths come from
 * cutting the chosen file's extension. The PIO file needs the analog input chart to exist, and the
 * ECL file needs a USTATECL device with more than one ECL curve. Declining an overwrite prompt
 * returns from the whole save.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.nodes.SaveAsNodeSelectionCheckBoxJDialog;
import com.fenlenix.gui.pio.AnalogInputChart;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action that saves the curves in the chart in XML format to file.
 */
public class SaveCurvesAction extends AbstractAction {

	/**
	 * If true only the visible curves are saved, if false all the curves in the
	 * panel are saved
	 */
	private boolean saveOnlyVisibles;

	/**
	 * Main constructor.
	 * 
	 * @param saveOnlyVisbles
	 *            if true only the visible curves are saved, if false all the
	 *            curves in the panel are saved
	 * @throws BusinessException
	 */
	public SaveCurvesAction(boolean saveOnlyVisbles) throws BusinessException {
		super();
		this.saveOnlyVisibles = saveOnlyVisbles;
	}

	@Override
	protected void initServices() throws BusinessException {
		// No deviceServices is set here; the save methods read the device type through a new
		// factory each time.
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
		this.nodesServices = new ServicesFactoryImpl().getNodesServices();
	}

	@Override
	public Object execute() throws BusinessException {

		// The choice is read straight after construction. Any option other than ACEPT saves
		// nothing.
		SaveAsNodeSelectionCheckBoxJDialog saveAsJDialog = new SaveAsNodeSelectionCheckBoxJDialog();

		if (saveAsJDialog.getSelectedOption().equals(SaveAsNodeSelectionCheckBoxJDialog.Options.ACEPT)) {
			if (saveAsJDialog.isGroupNodesSelected()) {
				saveCurvesGroupingNodes(saveAsJDialog.getSelectedNodes());

			} else {
				saveCurvesWithoutGroupingNodes(saveAsJDialog.getSelectedNodes());
			}
		}

		return null;
	}

	/**
	 * savedNodes marks the list positions already placed in a file. For each unmarked position i,
	 * later unmarked nodes whose technique id equals node i's are merged into its list. For
	 * example, nodes [0, 1, 2] with ids A, B, A give one file for {0, 2} and one for {1}, in
	 * dialog order.
	 */
	private void saveCurvesGroupingNodes(List<Integer> selectedNodes) throws BusinessException {
		// A Boolean[] starts full of nulls, so every entry must be set to false before
		// !savedNodes[i] unboxes it.
		Boolean[] savedNodes = new Boolean[selectedNodes.size()];
		for (int i = 0; i < savedNodes.length; i++) {
			savedNodes[i] = false;
		}
		for (int i = 0; i < selectedNodes.size(); i++) {
			if (!savedNodes[i]) {
				List<String> curvesList = curvesServices.getCurveIDsOfNode(selectedNodes.get(i));
				savedNodes[i] = true;
				for (int j = i + 1; j < selectedNodes.size(); j++) {
					if (!savedNodes[j]) {
						if (nodesServices.getNode(selectedNodes.get(i)).getTechnic().getTechniqueID()
								.getId() == nodesServices.getNode(selectedNodes.get(j)).getTechnic()
										.getTechniqueID().getId()) {
							curvesList.addAll(curvesServices.getCurveIDsOfNode(selectedNodes.get(j)));
							savedNodes[j] = true;
						}
					}
				}
				// The ids are sorted as strings, so "10" comes before "9".
				Collections.sort(curvesList);

				// A group with no curves gets no file chooser.
				if (!curvesList.isEmpty()) {
					// The chooser is labelled with the technique name of the group's first node,
					// i.
					URI fileToSave =
							PersistenceUtils
									.getInstance()
									.showJFileChooser(
											MainFrame.getInstance(),
											nodesServices.getNode(selectedNodes.get(i)).getTechnic().getTechniqueID()
													.getTechnic().name(), "Save as");

					if (fileToSave != null) {

						File fichero = new File(fileToSave);

						if (fichero.exists()) {
							int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
									"A file already exists" + " with selected " + "filename.\nDo you want to overwrite "
											+ "it?", "Overwrite?", JOptionPane.YES_NO_OPTION);

							// Answering No, or closing the dialog, abandons this and every
							// remaining group.
							if (answer != JOptionPane.YES_OPTION) {
								return;
							}
						}

						// Grouped files are saved with a null title, unlike the per-node save,
						// which passes the chart title.
						if (saveOnlyVisibles) {
							PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveVisibleCurves(curvesList, fileToSave, null);
						} else {
							PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveCurves(curvesList, fileToSave, null);
						}
						// save "pio" file
						if (AnalogInputChart.getSingletonObject().hasAlreadyBeenCreated()) {
							// get "pio" file uri manually
							String fileURI = fichero.getPath();
							// The three-letter extension is cut. For example, "C:/a/run.xml"
							// becomes "C:/a/run.", and "pio" is then appended. If no dot is left,
							// one more character is dropped, which covers a four-letter extension.
							// The path comes from the file, so it is already decoded.
							String pioFileURI = fileURI.substring(0, fileURI.length() - 3);
							if (!(pioFileURI.charAt(pioFileURI.length() - 1) == '.')) {
								pioFileURI = pioFileURI.substring(0, pioFileURI.length() - 1);
							}
							// remove spaces
							pioFileURI = pioFileURI.replaceAll("%20", " ");
							pioFileURI = pioFileURI + "pio";

							File pioFile = new File(pioFileURI);

							if (pioFile.exists()) {
								int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
										"A PIO extension associated file already exists" + " with selected "
												+ "filename.\nDo you want to overwrite " + "it?", "Overwrite?",
										JOptionPane.YES_NO_OPTION);

								if (answer != JOptionPane.YES_OPTION) {
									return;
								}
							}
							// The PIO data is tied to the first node's technique and to the first
							// id in the sorted list.
							PersistenceFactoryImpl.getInstance().getXMLPersistenceServices()
									.savePIOCurves(pioFile.toURI(), null, nodesServices.getNode(selectedNodes.get(i)).getTechnic(), curvesList.get(0));
						}

						// Save "ecl" file
						if (new ServicesFactoryImpl().getDeviceServices().getDeviceType() == DeviceType.USTATECL) {

							// The ECL ids keep this sorted order.
							Collections.sort(curvesList);
							List<String> eclCurvesIds = new ArrayList<String>();
							for (String curveId : curvesList) {
								if (curvesServices.getCurve(Long.parseLong(curveId)).getType() == TypeGraphicCurveEnum.ECL) {
									eclCurvesIds.add(curveId);
								}
							}
							// A single ECL curve is not enough; an ECL file needs at least two.
							if (eclCurvesIds.size() > 1) {
								// This is the same extension cut as for the PIO file, so
								// "C:/a/run.xml" gives "C:/a/run.ecl".
								String eclFileURI = fichero.getPath().substring(0,
										fichero.getPath().length() - 3);
								if (!(eclFileURI.charAt(eclFileURI.length() - 1) == '.')) {
									eclFileURI = eclFileURI.substring(0, eclFileURI.length() - 1);
								}
								eclFileURI = eclFileURI + "ecl";
								eclFileURI = eclFileURI.replaceAll("%20", " ");
								File eclFile = new File(eclFileURI);
								if (eclFile.exists()) {
									int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
											"An ECL extension associated file already exists" + " with selected "
													+ "filename.\nDo you want to overwrite " + "it?", "Overwrite?",
											JOptionPane.YES_NO_OPTION);
									if (answer != JOptionPane.YES_OPTION) {
										return;
									}
								}
								PersistenceFactoryImpl.getInstance().getXMLPersistenceServices()
										.saveECLCurves(eclFile.toURI(), null, eclCurvesIds);
							}
						}

						// Reached only when no overwrite prompt for this group was declined.
						PersistenceUtils.getInstance().setLastPath(fichero);
					}
				}
			}
		}
	}

	/**
	 * Each node, in ascending id order, gets its own chooser labelled with its 1-based number, so
	 * node id 2 shows "Save as [Node 3]". Its chart title is stored with its curves.
	 */
	private void saveCurvesWithoutGroupingNodes(List<Integer> selectedNodes) throws BusinessException {
		String fileURI = "";
		// ordena returns the ids in ascending order, so files are requested node by node from the
		// lowest id.
		List<Integer> selectedNodesOrdenados = ordena(selectedNodes);

		for (Integer nodeId : selectedNodesOrdenados) {

			List<String> curvesList = curvesServices.getCurveIDsOfNode(nodeId);
			Collections.sort(curvesList);

			if (!curvesList.isEmpty()) {
				URI fileToSave =
						PersistenceUtils
								.getInstance()
								.showJFileChooser(
										MainFrame.getInstance(),
										nodesServices.getNode(nodeId).getTechnic().getTechniqueID()
												.getTechnic().name(), "Save as [Node " + (nodeId + 1) + "]");
				if (fileToSave != null) {

					File fichero = new File(fileToSave);

					if (fichero.exists()) {
						int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "A file already exists"
								+ " with selected " + "filename.\nDo you want to overwrite " + "it?", "Overwrite?",
								JOptionPane.YES_NO_OPTION);

						// Declining returns at once, so later nodes are not offered a chooser.
						if (answer != JOptionPane.YES_OPTION) {
							return;
						}
					}

					// The chart panel is found by the node id as text, for example "2".
					String title = MainFrame.getInstance().getGraphicChartPanel(String.valueOf(nodeId)).getChartTitle();
					if (saveOnlyVisibles) {
						PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveVisibleCurves(curvesList, fileToSave, title);
					} else {
						PersistenceFactoryImpl.getInstance().getXMLPersistenceServices().saveCurves(curvesList, fileToSave, title);
					}

					// save "pio" file
					AnalogInputChart aiChart = AnalogInputChart.getSingletonObject();
					if (aiChart.hasAlreadyBeenCreated()) {
						// get pio file uri manually
						fileURI = fichero.getPath();
						String pioFileURI = fileURI.substring(0, fileURI.length() - 3);
						if (!(pioFileURI.charAt(pioFileURI.length() - 1) == '.')) {
							pioFileURI = pioFileURI.substring(0, pioFileURI.length() - 1);
						}
						pioFileURI = pioFileURI + "pio";

						// remove spaces
						pioFileURI = pioFileURI.replaceAll("%20", " ");

						File pioFile = new File(pioFileURI);
						if (pioFile.exists()) {
							int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
									"A PIO extension associated file already exists" + " with selected "
											+ "filename.\nDo you want to overwrite " + "it?", "Overwrite?",
									JOptionPane.YES_NO_OPTION);
							if (answer != JOptionPane.YES_OPTION) {
								return;
							}
						}
						// Unlike the grouped save, a PIO file is written only when at least one
						// PIO flag is true.
						boolean[] PIOArray = aiChart.getPIOArray();
						boolean curvePresence = false;
						for (int i = 0; i < PIOArray.length; i++) {
							if (PIOArray[i]) {
								curvePresence = true;
								break;
							}
						}
						if (curvePresence) {
							// Picks the greatest id by case-insensitive string order; among "12",
							// "3" and "7" that is "7".
							String curve = curvesList.get(0);
							if (curvesList.size() > 1) {
								for (int i = 1; i < curvesList.size(); i++) {
									if (curvesList.get(i).compareToIgnoreCase(curve) > 0) {
										curve = curvesList.get(i);
									}
								}
							}
							PersistenceFactoryImpl.getInstance().getXMLPersistenceServices()
									.savePIOCurves(pioFile.toURI(), null, nodesServices.getNode(nodeId).getTechnic(), curve);
						}
					}

					// Save "ecl" file
					if (new ServicesFactoryImpl().getDeviceServices().getDeviceType() == DeviceType.USTATECL) {
						// The ids are fetched and sorted again before the ECL ids are collected.
						curvesList = curvesServices.getCurveIDsOfNode(nodeId);
						Collections.sort(curvesList);
						List<String> eclCurvesIds = new ArrayList<String>();
						for (String curveId : curvesList) {
							if (curvesServices.getCurve(Long.parseLong(curveId)).getType() == TypeGraphicCurveEnum.ECL) {
								eclCurvesIds.add(curveId);
							}
						}
						if (eclCurvesIds.size() > 1) {
							String eclFileURI = fichero.getPath().substring(0,
									fichero.getPath().length() - 3);
							if (!(eclFileURI.charAt(eclFileURI.length() - 1) == '.')) {
								eclFileURI = eclFileURI.substring(0, eclFileURI.length() - 1);
							}
							eclFileURI = eclFileURI + "ecl";
							eclFileURI = eclFileURI.replaceAll("%20", " ");
							File eclFile = new File(eclFileURI);
							if (eclFile.exists()) {
								int answer = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
										"An ECL extension associated file already exists" + " with selected "
												+ "filename.\nDo you want to overwrite " + "it?", "Overwrite?",
										JOptionPane.YES_NO_OPTION);
								if (answer != JOptionPane.YES_OPTION) {
									return;
								}
							}
							// Unlike the grouped save, the ECL file carries the chart title.
							PersistenceFactoryImpl.getInstance().getXMLPersistenceServices()
									.saveECLCurves(eclFile.toURI(), title, eclCurvesIds);
						}
					}
					PersistenceUtils.getInstance().setLastPath(fichero);
				}
			}
		}
	}

	/**
	 * Each pass picks the smallest id greater than the previous pick, starting the search below
	 * 100. For example, [3, 0, 2] gives [0, 2, 3]. The ids are expected to be distinct and below
	 * 100.
	 */
	private List<Integer> ordena(List<Integer> selectedNodes) {
		int valorAux;
		List<Integer> nodosOrdenados = new ArrayList<Integer>();
		int numeroNodosSeleccionados = selectedNodes.size();
		int ultimoValor = -1;
		int minimo = 100;

		for (int i = 0; i < numeroNodosSeleccionados; i++) {
			minimo = 100;
			for (int j = 0; j < numeroNodosSeleccionados; j++) {
				valorAux = selectedNodes.get(j);
				if (valorAux > ultimoValor && valorAux < minimo) {
					minimo = valorAux;
				}

			}
			ultimoValor = minimo;
			nodosOrdenados.add(ultimoValor);
		}

		return nodosOrdenados;
	}

	/**
	 * Saving changes no model state, so redo and undo do nothing.
	 */
	@Override
	public void redo() throws BusinessException {}

	@Override
	public void undo() throws BusinessException {}
}
