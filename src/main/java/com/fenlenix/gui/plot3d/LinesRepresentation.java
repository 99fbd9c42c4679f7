/*
 * Draws each curve as its own 3D line. Each curve's (x, z) points become a line strip at y equal
 * to the curve's value, with the line width set for the whole view. The line strips are not joined
 * to each other.
 */
package com.fenlenix.gui.plot3d;

import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.LineStrip;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.rendering.canvas.Quality;

class LinesRepresentation extends Abstract3DGraphic
{
    private int lineWidth;
    private List<CurveFor3DRepresentation> curves3dList;


    public LinesRepresentation (
                    final List<CurveFor3DRepresentation> curves3dList,
                    final Quality quality, final boolean showGrid,
                    final boolean maximize, final String xLabel,
                    final String yLabel, final String zLabel,
                    final int lineWidth)
    {
        super(quality, showGrid, maximize, xLabel, yLabel, zLabel);
        this.lineWidth = lineWidth;
        this.curves3dList = curves3dList;
    }


    @Override
    void addForms ()
    {
        double x = 0;
        double y = 0;
        double z = 0;
        
        // One LineStrip per curve, added to the scene on its own, so curves may have different
        // point counts.
        for(CurveFor3DRepresentation curve : curves3dList)
        {
            LineStrip line = new LineStrip();
            double[][] data = curve.getXyData();
            for (int i = 0; i < data[0].length; i++)
            {
                x = data[0][i];
                // The curve's value is the y coordinate for every point, so each line lies in the
                // plane y = value.
                y = curve.getValue();
                z = data[1][i];
                line.add(new Point(new Coord3d(x, y, z)));
            }
            line.setFaceDisplayed(true);
            // The wireframe is drawn only when showGrid is true; Graphic3DHelper passes false.
            line.setWireframeDisplayed(showGrid);
            // The AWT color of the curve is copied into a jzy3d Color one channel at a time, red,
            // green and blue.
            line.setWireframeColor(new Color(curve.getColor().getRed(), curve.getColor().getGreen(), curve.getColor().getBlue()));
            // Every line uses the same width, the one given to the constructor.
            line.setWidth(lineWidth);
            chart.getScene().getGraph().add(line);
        }
    }
}
