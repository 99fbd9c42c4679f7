/*
 * Base class shared by the 3D plots: it keeps the render quality, the maximize and grid options
 * and the three axis labels, then builds the chart in init. init creates the chart, labels the
 * axes, sets three-decimal ticks and then calls the subclass hook addForms, which adds the shapes
 * to the chart just created.
 */
package com.fenlenix.gui.plot3d;

import org.jzy3d.analysis.AbstractAnalysis;
import org.jzy3d.chart.factories.AWTChartComponentFactory;
import org.jzy3d.plot3d.primitives.axes.layout.renderers.FixedDecimalTickRenderer;
import org.jzy3d.plot3d.rendering.canvas.Quality;

abstract class Abstract3DGraphic extends AbstractAnalysis
{

    private Quality quality;
    private boolean maximize;
    protected boolean showGrid;
    // Label
    private final String xLabel;
    private final String yLabel;
    private final String zLabel;


    public Abstract3DGraphic (final Quality quality,
                       final boolean showGrid, final boolean maximize,
                       final String xLabel, final String yLabel,
                       final String zLabel)
    {
        this.xLabel = xLabel;
        this.yLabel = yLabel;
        this.zLabel = zLabel;
        this.maximize = maximize;
        this.quality = quality;
        this.showGrid = showGrid;
    }


    /**
     * Must be called before getChart is used: the chart field is only assigned here. addForms runs
     * last because subclasses add their shapes to this chart's scene graph.
     */
    public void init ()
    {
        chart =
                    AWTChartComponentFactory.chart(this.quality,
                                                   getCanvasType());// AWT
        chart.getView().setMaximized(maximize);
        // rappel sur les label des axes
        chart.getAxeLayout().setXAxeLabel(xLabel);
        chart.getAxeLayout().setYAxeLabel(yLabel);
        chart.getAxeLayout().setZAxeLabel(zLabel);
        // Each axis shows tick values with three decimals, so 1.5 is shown as 1.500.
        chart.getAxeLayout().setXTickRenderer(new FixedDecimalTickRenderer(3));
        chart.getAxeLayout().setYTickRenderer(new FixedDecimalTickRenderer(3));
        chart.getAxeLayout().setZTickRenderer(new FixedDecimalTickRenderer(3));
        addForms();
    }

    /**
     * Subclasses add their shapes to the chart's scene graph here; it is called only from init,
     * after the chart exists.
     */
    abstract void addForms ();
}
