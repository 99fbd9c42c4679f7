/*
 * Draws all curves as one surface triangulated by Delaunay. Each curve's (x, z) points are placed
 * at a depth y equal to the curve's value, all points of all curves are pooled, and the surface is
 * colored by height along z.
 */
package com.fenlenix.gui.plot3d;

import java.util.ArrayList;
import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.colors.ColorMapper;
import org.jzy3d.colors.colormaps.ColorMapRainbow;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.builder.Builder;
import org.jzy3d.plot3d.primitives.Shape;
import org.jzy3d.plot3d.rendering.canvas.Quality;

public class GeneratedDelaunaySurfaceCoord extends Abstract3DGraphic
{
    private List<CurveFor3DRepresentation> curves3dList;


    public GeneratedDelaunaySurfaceCoord (
                    final List<CurveFor3DRepresentation> curves3dList,
                    final Quality quality, final boolean showGrid,
                    final boolean maximize, final String xLabel,
                    final String yLabel, final String zLabel)
    {
        super(quality, showGrid, maximize, xLabel, yLabel, zLabel);
        this.curves3dList = curves3dList;
    }


    @Override
    void addForms ()
    {
        double x = 0, z = 0;
        List<Coord3d> coords = new ArrayList<Coord3d>();
        for(CurveFor3DRepresentation curve : curves3dList)
        {
            double[][] data = curve.getXyData();
            for (int i = 0; i < data[0].length; i++)
            {
                x = data[0][i];
                z = data[1][i];
                // The curve's value becomes the y coordinate; a curve with value 2.0 and points x
                // [0, 1], z [5, 6] adds (0, 2, 5) and (1, 2, 6).
                coords.add(new Coord3d(x, curve.getValue(), z));
            }
        }
        // The triangulation runs over the pooled points of every curve, so curves may have
        // different point counts here.
        Shape surface = Builder.buildDelaunay(coords);
        // Colors run along the rainbow map from the surface's lowest to its highest z, so the
        // coloring follows the data's height range.
        surface.setColorMapper(new ColorMapper(new ColorMapRainbow(), surface
                .getBounds().getZmin(), surface.getBounds().getZmax(),
                                               new Color(1.0f, 1.0f, 1.0f, 1.0f)));

        surface.setFaceDisplayed(true);
        // The black mesh lines appear only when showGrid is true; Graphic3DHelper passes false.
        surface.setWireframeDisplayed(showGrid);
        surface.setWireframeColor(Color.BLACK);
        chart.getScene().getGraph().add(surface);
    }
}
