/*
 * Applies a Savitzky-Golay smoothing filter to the points of one displayed curve, either through a
 * modal dialog with sliders or directly from stored or given settings. The settings live on the
 * stored curve as a pair read by getSmooth(): index 0 is the polynomial degree and index 1 is the
 * total number of neighbour points. The sliders write that pair whenever they change, and Cancel
 * writes back the values saved at construction. On OK, or on direct execution, the points total is
 * split into left and right neighbours. smooth2 then cuts the shown series into runs of monotonic
 * x, filters each run's y values in place and rebuilds the series from those runs. A zero degree
 * or points total means no smoothing; from the dialog it instead reloads the unsmoothed points
 * unless the chart is a peak graph.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mr.go.sgfilter.ContinuousPadder;
import mr.go.sgfilter.SGFilter;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

public class SmoothAction extends AbstractAction
{
	private MainFrame framePrincipal;

	/**
	 * Modal dialog built by execute in dialog mode; OK, Cancel and the window close all dispose
	 * it.
	 */
	private JDialog	ventanaFiltro;

	private JButton		okButton, cancelButton;

	private IGraphicCurve curva;

	/**
	 * Stored curve looked up by the graphic curve's id; its smoothing pair is read as the starting
	 * values and is overwritten by the sliders.
	 */
	private ICurve				logicCurve;

	private int						leftNeighbors;
	
	private int						rightNeighbors;

	private int						polynomialDegree;

	/**
	 * True only for the constructor that takes a GraphicsPanel; it selects the dialog branch of
	 * execute.
	 */
	private boolean				mostrarDialog;

	private JSlider				pointsSlider, degreeSlider;

	private JLabel				pointsLabel, degreeLabel;

	/**
	 * True only when the constructor received explicit neighbours and degree, so execute uses
	 * those instead of the stored pair.
	 */
	private boolean				valuesAlreadySet;
	
	private boolean settingPeakGraph;

	/**
	 * Degree and points total saved at construction; cancelButtonAction writes them back to the
	 * stored curve to discard slider edits.
	 */
	private int pastDegree;
	
	private int pastPoints;
	
	/**
	 * Slider bounds: both sliders start at 0, which execute treats as no smoothing; points go up
	 * to 20 and degree up to 8.
	 */
	private static final int	MIN		= 0;
	
	private static final int  POINTS_MAX = 20; 
	
	private static final int  DEGREE_MAX = 8;
	
	/**
	 * Non parameters construction for apply smooth to the selected curve.
	 * 
	 * @param graphicsPanel
	 * @throws BusinessException
	 */
	public SmoothAction(GraphicsPanel graphicsPanel) throws BusinessException
	{
		// Both checks run before any field is set. An ECL curve is refused only when its chart is
		// a MultipleGraphicChartPanel.
		if (graphicsPanel.getGraphicChartPanelOfSelectedCurve() == null)
		{
			throw new BusinessException("Please, select a curve");
		}
		
		if(graphicsPanel.getGraphicChartPanelOfSelectedCurve().getSelectedCurve().getTypeGraphicCurveEnum().equals(TypeGraphicCurveEnum.ECL)
				&& graphicsPanel.getGraphicChartPanelOfSelectedCurve() instanceof MultipleGraphicChartPanel)
		{
			throw new BusinessException("This action must be realized on a first axis curve.");
		}
		
		this.curva = graphicsPanel.getGraphicChartPanelOfSelectedCurve().getSelectedCurve();
		this.framePrincipal = MainFrame.getInstance(); 
		// curvesServices is used here, so initServices must already have assigned it by the time
		// this constructor body runs.
		this.logicCurve = this.curvesServices.getCurve(curva.getId());
		this.mostrarDialog = true;
		this.valuesAlreadySet = false;
		// The saved values are needed because slider edits are written to the stored curve
		// immediately, not on OK.
		this.pastDegree = logicCurve.getSmooth()[0];
		this.pastPoints = logicCurve.getSmooth()[1];
	}
	
	/**
	 * Non parameters construction for apply the stored smooth of the given curve without dialog.
	 * 
	 * @param curva
	 * @throws BusinessException
	 */
	public SmoothAction(IGraphicCurve curva) throws BusinessException
	{
		this.curva = curva; 
		this.framePrincipal = MainFrame.getInstance(); 
		this.logicCurve = this.curvesServices.getCurve(curva.getId());
		// Neighbours and degree stay unset here; execute derives them from the stored pair when it
		// runs.
		this.mostrarDialog = false;
		this.valuesAlreadySet = false; 
		this.pastDegree = logicCurve.getSmooth()[0];
		this.pastPoints = logicCurve.getSmooth()[1];
	}
	
	/**
	 * Parameters construction for apply smooth to the given curve.
	 * 
	 * @param curva
	 * @param leftNeighbors
	 * @param rightNeighbors
	 * @param polynomialDegree
	 * @param settingPeakGraph
	 * @throws BusinessException
	 */
	public SmoothAction(IGraphicCurve curva, int leftNeighbors, int rightNeighbors, int polynomialDegree, boolean settingPeakGraph) throws BusinessException
	{
		this.curva = curva; 
		this.framePrincipal = MainFrame.getInstance(); 
		this.logicCurve = this.curvesServices.getCurve(curva.getId());
		this.mostrarDialog = false;
		this.valuesAlreadySet = true; 
		this.leftNeighbors = leftNeighbors;
		this.rightNeighbors = rightNeighbors;
		this.polynomialDegree = polynomialDegree;
		this.pastDegree = polynomialDegree;
		// pastPoints keeps the points total, left plus right, matching the index-1 meaning of the
		// stored pair.
		this.pastPoints = leftNeighbors + rightNeighbors;
		this.settingPeakGraph = settingPeakGraph;
	}
	
	@Override
	protected void initServices() throws BusinessException
	{
		this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
	}

	@Override
	public Object execute() throws BusinessException
	{
		// Builds a two-column grid with one row pair for points and one for degree. Each pair has
		// a caption and a value label on the left and a slider spanning both rows on the right. A
		// button row spans both columns underneath.
		if (mostrarDialog)
		{
			this.ventanaFiltro = new JDialog(this.framePrincipal, "Smooth", true);
			this.ventanaFiltro.setResizable(false);
			// The title-bar close is routed to cancelButtonAction, so closing the window restores
			// the saved smoothing pair exactly like Cancel.
			this.ventanaFiltro.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			this.ventanaFiltro.addWindowListener(new WindowAdapter() 
			{
				@Override
				public void windowClosing(final WindowEvent e) 
				{
					super.windowClosing(e);
					cancelButtonAction();
				}
			});
			
			final JPanel pane = new JPanel(new GridBagLayout());
			final GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1D;
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(10, 10, 0, 10);
			pane.add(new JLabel("Points"), c);
			c.gridy++;
			this.pointsLabel = new JLabel("(" + this.logicCurve.getSmooth()[1] + ")");
			this.pointsLabel.setPreferredSize(new Dimension(80, 30));
			pane.add(this.pointsLabel, c);
			c.gridy = 0;
			c.gridx++;
			c.gridheight = 2;
			// The slider starts at the stored points total. A major tick spacing equal to the
			// maximum means labels are painted only at the ends, 0 and 20.
			this.pointsSlider = new JSlider(JSlider.HORIZONTAL, MIN, POINTS_MAX, this.logicCurve.getSmooth()[1]);
			this.pointsSlider.setName("Points");
			this.pointsSlider.setMajorTickSpacing(POINTS_MAX);
			this.pointsSlider.setPaintLabels(true);
			this.pointsSlider.addChangeListener(this.new PointsChangeListener());
			this.pointsSlider.setPreferredSize(new Dimension(150, 35));
			pane.add(this.pointsSlider, c);
			c.gridy = 2;
			c.gridx = 0;
			c.gridheight = 1;
			pane.add(new JLabel("Degree"), c);
			c.gridy++;
			// The label shows the ordinal of the stored degree, for example "(3rd)" for 3.
			this.degreeLabel = new JLabel(setDegreeLabel(this.logicCurve.getSmooth()[0]));
			this.degreeLabel.setPreferredSize(new Dimension(80, 30));
			pane.add(this.degreeLabel, c);
			c.gridy = 2;
			c.gridx++;
			c.gridheight = 2;
			this.degreeSlider = new JSlider(JSlider.HORIZONTAL, MIN, DEGREE_MAX, this.logicCurve.getSmooth()[0]);
			this.degreeSlider.setName("Degree");
			this.degreeSlider.setMajorTickSpacing(DEGREE_MAX);
			this.degreeSlider.setPaintLabels(true);
			this.degreeSlider.addChangeListener(this.new DegreeChangeListener());
			this.degreeSlider.setPreferredSize(new Dimension(150, 35));
			pane.add(this.degreeSlider, c);
			
			c.gridy = 4;
			c.gridx = 0;
			c.gridheight = 1;
			c.gridwidth = 2;
			final JPanel buttonPane = new JPanel(new GridBagLayout());
			final GridBagConstraints buttonC = new GridBagConstraints();
			buttonC.gridx = 0;
			buttonC.gridy = 0;
			buttonC.insets = new Insets(10, 10, 10, 5);
			this.cancelButton = new JButton("Cancel");
			this.cancelButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					cancelButtonAction();
				}
			});
			buttonPane.add(cancelButton, buttonC);
			buttonC.gridx++;
			buttonC.insets = new Insets(10, 5, 10, 10);
			this.okButton = new JButton("OK");
			this.okButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					MainFrame.getInstance().clearCurveMeasurementsAction();
					// OK reads the stored pair, which the slider listeners have already updated,
					// rather than reading the sliders directly. For example, degree 3 with 7
					// points gives 7/2 = 3 left and 7 - 3 = 4 right neighbours.
					if (logicCurve.getSmooth()[0] != 0 && logicCurve.getSmooth()[1] != 0)
					{
						polynomialDegree = logicCurve.getSmooth()[0];
						leftNeighbors = logicCurve.getSmooth()[1] / 2;
						rightNeighbors = logicCurve.getSmooth()[1] - leftNeighbors;
						smooth2(leftNeighbors, rightNeighbors, polynomialDegree);
					}
					else
					{
						try 
						{
							// With either value zero the unsmoothed points are reloaded, but a
							// peak graph is left as shown. A lookup failure is reported in an
							// error dialog, and the dialog still closes afterwards.
							if(!MainFrame.getInstance().getGraphicChartPanelOfCurve(logicCurve.getID()).isPeakGraph())
							{
								restaurarCurva();
							}
						} 
						catch (BusinessException e1) 
						{
							JOptionPane.showMessageDialog(MainFrame.getInstance(), e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					ventanaFiltro.dispose();
				}
			});
			buttonPane.add(this.okButton, buttonC);
			pane.add(buttonPane, c);
			this.ventanaFiltro.add(pane);
			this.ventanaFiltro.pack();
			this.ventanaFiltro.setLocationRelativeTo(null);
			// The dialog is modal, so setVisible blocks here until OK, Cancel or the window close
			// disposes it; execute then returns null.
			this.ventanaFiltro.setVisible(true);
		}
		else
		{		
			// Without the dialog, the stored pair supplies the settings unless explicit ones were
			// given. In both cases a zero degree or zero points total returns before smoothing, so
			// the curve is left unchanged.
			if (!this.valuesAlreadySet)
			{
				this.polynomialDegree = this.logicCurve.getSmooth()[0];
				// An odd total puts the extra point on the right; for example, 5 points give 2
				// left and 3 right neighbours.
				this.leftNeighbors = this.logicCurve.getSmooth()[1] / 2;
				this.rightNeighbors = this.logicCurve.getSmooth()[1] - this.leftNeighbors;
				
				if (this.polynomialDegree == 0 || (this.leftNeighbors + this.rightNeighbors) == 0)
				{
					return null;
				}
			}
			else
			{
				if (this.polynomialDegree == 0 || (this.leftNeighbors + this.rightNeighbors) == 0)
				{
					return null;
				}
			}
			this.smooth2(this.leftNeighbors, this.rightNeighbors, this.polynomialDegree);
		}
		return null;
	}
	
	/**
	 * Restores the smoothing pair saved at construction and closes the dialog. The curve points
	 * are not touched, because smoothing only happens on OK.
	 */
	private void cancelButtonAction()
	{
		this.logicCurve.setSmooth(this.pastDegree, this.pastPoints);
		this.ventanaFiltro.dispose();
		System.out.println("Cerrando...");
	}

	/**
	 * Acts only once the user releases the slider, when getValueIsAdjusting is false. It then
	 * writes both sliders' current values to the stored curve, so the stored pair follows the
	 * dialog after each release.
	 */
	private class PointsChangeListener implements ChangeListener
	{
		@Override
		public void stateChanged(final ChangeEvent e)
		{
			final JSlider fuente = (JSlider) e.getSource();
			if (!fuente.getValueIsAdjusting())
			{
				final int valor = fuente.getValue();
				pointsLabel.setText("(" + valor + ")");
				logicCurve.setSmooth(degreeSlider.getValue(), valor);
			}
		}
	}

	/**
	 * Mirror of PointsChangeListener for the degree slider; both listeners write the pair in
	 * (degree, points) order.
	 */
	private class DegreeChangeListener implements ChangeListener
	{
		@Override
		public void stateChanged(final ChangeEvent e)
		{
			final JSlider fuente = (JSlider) e.getSource();
			if (!fuente.getValueIsAdjusting())
			{					
				final int valor = fuente.getValue();
				degreeLabel.setText(setDegreeLabel(valor));
				logicCurve.setSmooth(valor, pointsSlider.getValue());
			}
		}
	}
	
	/**
	 * Builds the ordinal shown next to the degree slider. 0 gives "(No smooth)", 1 to 3 use st, nd
	 * and rd, and any other value appends th, so 5 gives "(5th)".
	 */
	private String setDegreeLabel(final int degree)
	{
		String retorno = "";
		
		switch (degree)
		{
			case 0:
				retorno = "(No smooth)";
				break;
				
			case 1:
				retorno = "(1st)";
				break;
				
			case 2:
				retorno = "(2nd)";
				break;
				
			case 3:
				retorno = "(3rd)";
				break;
				
			default:
				retorno = "(" + degree + "th)";
				break;
		}
		return retorno;
	}
	
	/**
	 * Rebuilds the shown series from the stored, unsmoothed points. The series is cleared first,
	 * and a peak graph is switched back to a normal graph with its axis corrected. Points for the
	 * curve's technique graph type are then re-added: TEC curves take y from index 1 of each point
	 * and ECL curves from index 2. Any other type, or a missing stored curve, leaves the series
	 * empty.
	 */
	private void restaurarCurva() throws BusinessException
	{	
		this.curva.clearXYSerie();
		
		GraphicChartPanel gPanel = MainFrame.getInstance().getGraphicChartPanelOfCurve(this.curva.getId());
		if(gPanel.isPeakGraph())
		{
			gPanel.setPeakGraph(false);
			gPanel.reverseAxisIfNecessary();
		}
		
		ICurve iCurve = this.curvesServices.getCurve(this.curva.getId());
		if (iCurve != null)
		{
			if (iCurve.getType() == TypeGraphicCurveEnum.TEC)
			{
				for (final float[] point : iCurve.getPointsByTypeGraph(iCurve.getTechnic().getTypeGraph().getTypeGraph()))
				{
					this.curva.addPoint(point[0], point[1]);
				}
			}
			else if (iCurve.getType() == TypeGraphicCurveEnum.ECL)
			{
				for (final float[] point : iCurve.getPointsByTypeGraph(iCurve.getTechnic().getTypeGraph().getTypeGraph()))
				{
					this.curva.addPoint(point[0], point[2]);
				}
			}
		}
	}

	@Override
	public void redo() throws BusinessException
	{
		
	}
	
	@Override
	public void undo() throws BusinessException
	{
		
	}
	
	/**
	 * Apply the smooth to the current xyserie.
	 */
	public void smooth2(int pointsLeft, int pointsRight, int degree)
	{
		// Each monotonic-x run is filtered on its own, so no filter window mixes points from two
		// runs. If the series has fewer than 2 points, splitAll throws before anything is cleared;
		// the stack trace is printed and the curve stays as it was.
		try
		{
			// get the current curve
			XYSeries xYSerieToShow = this.curva.getXYSerie();
			
			List<XYSeries> seriesList = splitAll(xYSerieToShow);
			
			for(XYSeries xyS : seriesList )
			{
				this.filterAXYSerie(xyS, pointsLeft, pointsRight, degree);
			}
			
			// erase the current curve points
			xYSerieToShow.clear();
					
			// Runs are appended back in order, so the rebuilt series keeps the original point
			// order with unchanged x values and smoothed y values.
			for(XYSeries ser : seriesList)
			{
				for(XYDataItem di : ((List<XYDataItem>)ser.getItems()))
				{
					xYSerieToShow.add(di);	
				}
			}
			
		} 
		catch (BusinessException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Return a list of xyseries with the points splitted by curve increasing or declining direction.
	 * 
	 * @param xYSerie
	 * @return the list of split series
	 * @throws BusinessException 
	 */
	public static List<XYSeries> splitAll(XYSeries xYSerie) throws BusinessException
	{
		// Fewer than 2 points give no initial direction, so the method throws; a 2-point series
		// yields a single run.
		if(xYSerie.getItemCount() < 2)
		{
			throw new BusinessException("The curve only has 2 points");
		}
		
		List<XYSeries> splitedCurves = new ArrayList<XYSeries>();
		int numberOfSerie = 0;
		
		boolean lastDirection;
		boolean ascendent;
		
		// Equal x values count as not ascending, both here and in the loop.
		if(xYSerie.getDataItem(0).getXValue() < xYSerie.getDataItem(1).getXValue())
		{
			lastDirection = true;
			ascendent = true;
		}
		else
		{
			lastDirection = false;
			ascendent = false;
		}
		
		XYSeries lastXYSerie = new XYSeries(numberOfSerie, false);
		splitedCurves.add(lastXYSerie);
		
		// ascendent holds the direction of the pair from point i-1 to point i, set at the end of
		// the previous iteration. When it differs from the current run's direction, point i starts
		// a new run. Example with x values 0,1,2,1,0: the runs are [0,1,2] and [1,0], so the
		// turning point stays at the end of the first run.
		for(int i=0; i < (xYSerie.getItemCount()-1); i++)
		{
			if(lastDirection != ascendent)
			{
				// autoSort false keeps points in input order instead of re-sorting them by x.
				lastXYSerie = new XYSeries(numberOfSerie, false);
				splitedCurves.add(lastXYSerie);
				lastXYSerie.add(xYSerie.getDataItem(i));
				lastDirection = ascendent;
			}
			else
			{
				if(lastDirection == ascendent)
				{
					lastXYSerie.add(xYSerie.getDataItem(i));
				}
			}
			
			ascendent = xYSerie.getDataItem(i).getXValue() < xYSerie.getDataItem(i+1).getXValue();
		}
		
		// The loop never adds the last point, so it is appended to the final run here.
		lastXYSerie.add(xYSerie.getDataItem(xYSerie.getItemCount()-1));
		
		return splitedCurves;
	}
	
	/**
	 * Apply the smooth for the given xyserie.
	 * 
	 * @param xySerieToFilter
	 */
	private void filterAXYSerie(XYSeries xySerieToFilter, int pointsLeft, int pointsRight, int degree)
	{
		// with points and degree, we obtain the coefficients
		double[] coeffs = SGFilter.computeSGCoefficients(pointsLeft, pointsRight, degree);

		// we apply the filter, and we save the result
		double[] leftPad = new double[pointsLeft];
		double[] rightPad = new double[pointsRight];
		
		Arrays.fill(leftPad, 0);
		Arrays.fill(rightPad, 0);
		
		// The padder is registered as a preprocessor on a filter sized to the same left and right
		// neighbour counts used for the coefficients. The pad arrays passed to smooth have those
		// same lengths.
		ContinuousPadder padder = new ContinuousPadder(true, true);
		SGFilter sgFilter = new SGFilter(pointsLeft, pointsRight);
		sgFilter.appendPreprocessor(padder);
		
		//apply smooth to the y values of the xyserie
		double[] yFiltered = sgFilter.smooth(xySerieToFilter.toArray()[1], leftPad, rightPad, coeffs);
		// toArray()[1] is the y row of the series. The filtered values are written back by index,
		// replacing only y, so x positions stay put and the passed series changes in place.
		for(int i = 0; i< yFiltered.length; i++ )
		{
			xySerieToFilter.updateByIndex(i, yFiltered[i]);
		}
	}
}
