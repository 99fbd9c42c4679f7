/*
 * Opens the first path of lFilePaths as a curves file in a new single chart panel, overlays the
 * curves of the other paths onto that panel's curves file, and then recolours and renames curves.
 * execute runs the three proc_ steps in a fixed order: proc_2 finds its target through the first
 * path that proc_1 loaded and only then drops that path from the list, and proc_3 works on the
 * curves that exist after both. The steps share the curves service, the chart panels reached
 * through MainFrame, and the lFilePaths list itself. Every loaded curve is smoothed through the
 * action executor, and the panel's axes are autoscaled.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.business.IXMLPersistenceServices;
import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.ICurvesFile;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.actions.ActionExecutorImpl;
import com.fenlenix.gui.actions.IActionExecutor;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.PersistenceFactoryImpl;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import java.awt.Color;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Loads the first file of lFilePaths into a new single chart panel, overlays the remaining files
 * onto a chart, then assigns fixed colours and names to the first curves.
 */
public class LoadOverylayCurvesFileAction extends AbstractAction
{

	/**
	 * Tree view that is refreshed after loading, overlaying and recolouring.
	 */
	private GraphicsPanel graphicsPanel;
	/**
	 * Runs the SmoothAction applied to every curve that is loaded.
	 */
	private IActionExecutor actionExecutor;
	/**
	 * Entry 0 is the base curves file and the rest are overlays; proc_2 removes entry 0 from this
	 * same list object, so after execute it holds only the overlay paths.
	 */
	private List<String> lFilePaths;
	/**
	 * Its node tree is reloaded once all overlays are in place.
	 */
	private NodesPanel nodesPanel;

	public LoadOverylayCurvesFileAction(GraphicsPanel graphicsPanel, NodesPanel nodesPanel, List<String> lFilePaths)
			throws BusinessException
	{
		this.graphicsPanel = graphicsPanel;
		// Switches the main frame to its normal graph action as soon as the action is built,
		// before execute runs.
		MainFrame.getInstance().setPsaNormalGraphAction();
		this.actionExecutor = ActionExecutorImpl.getInstance();
		this.lFilePaths = lFilePaths;
		this.nodesPanel = nodesPanel;
		// Assigned here as well as in initServices, since every proc_ step reads curves through
		// this service.
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	@Override
	protected void initServices() throws BusinessException
	{
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
		this.deviceServices = (new ServicesFactoryImpl()).getDeviceServices();
	}

	/**
	 * Cargar un archivo de curvas en un panel nuevo.
	 *
	 * @throws BusinessException
	 */
	void proc_1_load() throws BusinessException
	{
		IXMLPersistenceServices xmlPersistenceServices = PersistenceFactoryImpl.getInstance()
				.getXMLPersistenceServices();
		xmlPersistenceServices.getAllCurvesFileExtensions(null);
		// The path is turned into a URI and back into a path string, and that string is the key
		// under which the curves file is looked up and stored.
		URI uriSelectedFile = new File(this.lFilePaths.get(0)).toURI();
		File fileSelectedFile = new File(uriSelectedFile);
		String sSelectedFile = new File(uriSelectedFile).toPath().toString();

		/** Comprueba si existe el archivo de curvas **/
		try
		{
			// A successful lookup means the file is already loaded, and the user is only told so;
			// the lookup's BusinessException is what marks the file as new and leads to the load
			// in the catch block.
			this.curvesServices.getCurvesFile(sSelectedFile);
			JOptionPane.showMessageDialog(null,
					new StringBuilder("The file ").append(sSelectedFile).append(" already loaded").toString(),
					"Information", JOptionPane.INFORMATION_MESSAGE);
		} catch (BusinessException e)
		{
			PersistenceUtils.getInstance().setLastPath(fileSelectedFile);
			// The chosen path string becomes the key of the loaded curves file, which proc_2 later
			// uses to find it again.
			ICurvesFile curvesFileLoaded = xmlPersistenceServices.loadCurvesFile(uriSelectedFile, sSelectedFile);
			this.loadSingleGraphicChart(curvesFileLoaded,TypeGraphicCurveEnum.TEC);
			graphicsPanel.updateTree();
		}
	}

	void proc_2_overylay() throws BusinessException
	{
		GraphicChartPanel gcp = null;
		IXMLPersistenceServices xmlPersistenceServices = PersistenceFactoryImpl.getInstance()
				.getXMLPersistenceServices();

		// The overlay target is the curves file of the first path, loaded by proc_1_load.
		Iterator<ICurvesFile> curvesFilesIt = new ServicesFactoryImpl().getCurvesServices().getCurvesFiles();
		// With no curves file loaded at all, the overlay has no target and fails with "No curve
		// loaded".
		if (curvesFilesIt.hasNext())
		{
			// The key is rebuilt exactly as in proc_1_load, so it matches the file loaded there.
			ICurvesFile iCurvesFile = this.curvesServices
					.getCurvesFile(new File(new File(this.lFilePaths.get(0)).toURI()).toPath().toString());
			String techniqueName = "";
			String selectedFile = iCurvesFile.getId();
			String selFile = iCurvesFile.getFileName();

			gcp = MainFrame.getInstance().getGraphicChartPanel(selectedFile);
			// At least one curve is required because each overlaid curve copies its graph type
			// from the panel's first curve.
			if (gcp.getGraphicCurves().hasNext() == false)
			{
				throw new BusinessException("The panel has to have a curve to use overlay.");
			}

			// The technique name comes from the file extension for pio, mcd and ecl, and otherwise
			// from the technique of the file's first curve.
			if (selFile.toLowerCase().endsWith("pio"))
			{
				techniqueName = "PIO";
			} else if (selFile.toLowerCase().endsWith("mcd"))
			{
				techniqueName = "MCD";
			} else if (selFile.toLowerCase().endsWith("ecl"))
			{
				techniqueName = "ECL";
			} else
			{
				techniqueName = new ServicesFactoryImpl().getCurvesServices().getCurvesFile(selectedFile).getCurves()
						.next().getTechnic().getTechniqueID().getTechnic().name();
			}

			List<Long> loadedCurvesId;// Contains the new curves loaded into the
			// file
			gcp.stopChartRefresh();
			// Dropping the base path leaves only the files to overlay for the loop below.
			lFilePaths.remove(0);
			for(String sFilePath : lFilePaths)
			{
				loadedCurvesId = null;
				URI uriSelectedFile = new File(sFilePath).toURI();

				// The curves of each file are added into the base curves file, and the ids of the
				// new curves are returned.
				loadedCurvesId = xmlPersistenceServices.loadCurvesToCurvesFile(selectedFile, uriSelectedFile);
				for(Long curveId : loadedCurvesId)
				{
					// Each new curve takes the graph type of the panel's first curve, so overlays
					// are drawn in the same kind of graph.
					this.curvesServices.getCurve(curveId).getTechnic().setTypeGraph(
							this.curvesServices.getCurve(gcp.getGraphicCurves().next().getId()).getTechnic().getTypeGraph()
									.getTypeGraph());
				}

				gcp.loadCurvesToGraphicNodeWithOutTypeGraph(loadedCurvesId);

				for(Long curveId : loadedCurvesId)
				{
					this.actionExecutor.execute(new SmoothAction(gcp.getGraphicCurve(curveId)));
				}
				// Axes are rescaled after every file so the chart range covers each overlay as it
				// is added.
				gcp.autoscaleAllAxis(true);
			}
			this.nodesPanel.reloadTreeModelNode();
			this.graphicsPanel.updateTree();
			if (gcp != null)
			{
				gcp.startChartRefresh();
			}

		}
		else
		{
			throw new BusinessException("No curve loaded");
		}
	}

	/**
	 * Colours and names are consumed one per curve, in the order getCurveIDs returns them. Once
	 * the four names are used up, the remaining curves keep their colour and name.
	 */
	void proc_3_colors() throws BusinessException
	{
		// Five colours against four names: since the loop stops when the names run out, at most
		// four curves are coloured, red, green, blue and then magenta, and the fifth colour is
		// never taken.
		List<Color> lColors = new ArrayList<Color>();
		lColors.add(new Color(255,0,0));
		lColors.add(new Color(0,255,0));
		lColors.add(new Color(0,0,255));
		lColors.add(new Color(255,0,255));
		lColors.add(new Color(255,255,0));
		List<String> lNames = new ArrayList<String>();
		lNames.add("SWV_075ppb.mts");
		lNames.add("SWV_100ppb.mts");
		lNames.add("SWV_250ppb.mts");
		lNames.add("SWV_500ppb.mts");
		IGraphicCurve graphicCurve = null;
		GraphicChartPanel graphicChartPanel = null;
		Color color;
		Long curveId;
		ICurve iCurve;
		// Ids arrive as strings and are parsed to Long, so an id that is not numeric throws
		// NumberFormatException.
		for(String sCurveId : this.curvesServices.getCurveIDs())
		{
			if (lNames.isEmpty())
			{
				break;
			}
			curveId = Long.parseLong(sCurveId);
			graphicChartPanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(curveId);
			// Every curve the service returns must sit in a chart panel, or the whole recolouring
			// stops with an exception, keeping the colours already applied.
			if(graphicChartPanel==null)
			{
				Register.getLogger().info("The panel chart is not found");
				throw new BusinessException("Please, select a curve.");
			}

			graphicCurve = graphicChartPanel.getGraphicCurve(curveId);
			if(graphicCurve==null)
			{
				Register.getLogger().info("The graphic curve is not found");
				throw new BusinessException("The graphic curve is not found");
			}
			color = lColors.remove(0);
			if(color!=null)
			{
				// The colour is set both on the drawn curve and, as RGB parts, on the model curve,
				// so the chart and the stored curve agree.
				graphicCurve.setColor(color);
				graphicChartPanel.updateChart();
				this.graphicsPanel.updateTree();
				this.curvesServices.getCurve(curveId).setColor(color.getRed(), color.getGreen(),color.getBlue());
			}
			iCurve= this.curvesServices.getCurve(curveId);
			String sName = lNames.remove(0);
			iCurve.setName(sName);
		}
	}

	/**
	 * return a list with the enabled nodes that are not used in a multi node
	 *
	 * @return List<Integer> -> List with the nodes id. The List is empty if
	 *         there are no such nodes
	 */
	private List<Integer> getActiveNodes() throws BusinessException
	{
		// Collects the ids of nodes that are enabled and not part of a multi node, and returns an
		// empty list when there are none.
		List<Integer> l = new ArrayList<Integer>();

		Iterator<INode> nodes = new ServicesFactoryImpl().getNodesServices().getNodes();
		INode node = null;
		while (nodes.hasNext())
		{
			node = nodes.next();
			if (node.isEnable() && !node.isUsedInMultiNode())
			{
				l.add(node.getID());
			}
		}
		return l;
	}

	/*
	 * Carga el primer archivo, superpone los demas y asigna colores y nombres
	 */
	@Override
	public Object execute() throws BusinessException
	{
		// The order matters: proc_2 needs the first path still in lFilePaths, and proc_3 needs the
		// overlaid curves to exist.
		this.proc_1_load();
		this.proc_2_overylay();
		this.proc_3_colors();
		return null;
	}

	/**
	 * Carga y crea la pestaña de grafico Unico
	 *
	 * @param curvesFileLoaded
	 */
	private void loadSingleGraphicChart(ICurvesFile curvesFileLoaded,TypeGraphicCurveEnum type) throws BusinessException
	{

		// Creamos el panel
		SingleGraphicChartPanel singleGraphicChartPanel = MainFrame.getInstance()
				.createGraphicChartPanel(curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);
		// Añadimos el archivo de curvas al grafico
		singleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);
		// A null or empty file title shows as "Untitled".
		singleGraphicChartPanel.setTitle(curvesFileLoaded.getTitle()
				!= null && !curvesFileLoaded.getTitle().equals("") ? curvesFileLoaded.getTitle() : "Untitled");

		// Curves are read back from the panel only after loadCurvesFile, so every curve of the
		// file is smoothed.
		Iterator<IGraphicCurve> iteradorCurvas = singleGraphicChartPanel.getGraphicCurves();
		while (iteradorCurvas.hasNext())
		{
			IGraphicCurve curvaAux = iteradorCurvas.next();
			this.actionExecutor.execute(new SmoothAction(curvaAux));
		}
		singleGraphicChartPanel.autoscaleAllAxis(true);

		// For a file name ending in "ecl", the first curve's graph type is switched to
		// TypeGraphEnum.C.
		if (curvesFileLoaded.getFileName().endsWith("ecl"))
		{
			IGraphicCurve curve = singleGraphicChartPanel.getGraphicCurves().next();
			MainFrame.getInstance().setTypeGraph(TypeGraphEnum.C, curve.getId());
		}
	}

	/**
	 * Carga y crea la pestaña de grafico multiple
	 */
	private void loadMultipleGraphicChart(ICurvesFile curvesFileLoaded) throws BusinessException
	{

		// Builds a multiple chart panel from the curves file, titles it like the single chart and
		// smooths and autoscales every curve.
		MultipleGraphicChartPanel multipleGraphicChartPanel = MainFrame.getInstance().createMultipleGraphicChartPanel(
				curvesFileLoaded.getId(), curvesFileLoaded.getFileName(), true);
		// Añadimos el archivo de curvas al grafico
		multipleGraphicChartPanel.loadCurvesFile(curvesFileLoaded);
		multipleGraphicChartPanel.setTitle(curvesFileLoaded.getTitle()
				!= null && !curvesFileLoaded.getTitle().equals("") ? curvesFileLoaded.getTitle() : "Untitled");

		Iterator<IGraphicCurve> iteradorCurvas = multipleGraphicChartPanel.getGraphicCurves();

		while (iteradorCurvas.hasNext())
		{
			IGraphicCurve curvaAux = iteradorCurvas.next();
			this.actionExecutor.execute(new SmoothAction(curvaAux));
		}
		multipleGraphicChartPanel.autoscaleAllAxis(true);
	}

	/**
	 * Removes from the curves file each curve typed ECL and returns the same file object.
	 */
	private ICurvesFile tecCurves(ICurvesFile curvesFile)
	{
		Iterator<ICurve> curves = curvesFile.getCurves();
		ICurve curve = null;
		while (curves.hasNext())
		{
			curve = curves.next();
			if (curve.getType() == TypeGraphicCurveEnum.ECL)
			{
				curvesFile.removeCurve(curve.getID());
			}
		}
		return curvesFile;
	}

	/**
	 * Removes from the curves file each curve typed TEC and returns the same file object.
	 */
	private ICurvesFile eclCurves(ICurvesFile curvesFile)
	{
		Iterator<ICurve> curves = curvesFile.getCurves();
		ICurve curve = null;
		while (curves.hasNext())
		{
			curve = curves.next();
			if (curve.getType() == TypeGraphicCurveEnum.TEC)
			{
				curvesFile.removeCurve(curve.getID());
			}
		}
		return curvesFile;
	}

	@Override
	public void redo() throws BusinessException
	{
	}

	@Override
	public void undo() throws BusinessException
	{
	}

}
