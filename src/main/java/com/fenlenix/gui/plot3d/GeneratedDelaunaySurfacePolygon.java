/*
 * Builds a surface from quadrilaterals joining neighbouring curves point by point. Each curve's
 * (x, z) points sit at y equal to its value; for each pair of consecutive curves, segment j to j+1
 * of the first is joined to the same segment of the second. All quads form one Shape colored by
 * height.
 */
package com.fenlenix.gui.plot3d;

import java.util.ArrayList;
import java.util.List;

import org.jzy3d.colors.Color;
import org.jzy3d.colors.ColorMapper;
import org.jzy3d.colors.colormaps.ColorMapRainbow;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Point;
import org.jzy3d.plot3d.primitives.Polygon;
import org.jzy3d.plot3d.primitives.Shape;
import org.jzy3d.plot3d.rendering.canvas.Quality;

public class GeneratedDelaunaySurfacePolygon extends Abstract3DGraphic
{

    private List<CurveFor3DRepresentation> curves3dList;


    public GeneratedDelaunaySurfacePolygon (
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
        List<Polygon> polygons = new ArrayList<Polygon>();

        // lo fundamental es que se suponen todas con el mismo número de puntos, 
        // con lo cual si ejecuta bien para dos seguidas con mismos numero de 
        // datos, valdrá para todas
        for(int i = 0; i < curves3dList.size() - 1; i++)
        {
            CurveFor3DRepresentation curve1 = curves3dList.get(i);
            CurveFor3DRepresentation curve2 = curves3dList.get(i + 1);
            double y1 = curve1.getValue();
            double y2 = curve2.getValue();
            // cada uno tiene sus datos x,z
            for(int j = 0; j < curve1.getXyData()[0].length - 1; j++) // -1, porque se usa el punto j + 1
            {
                double x1S1 = curve1.getXyData()[0][j];
                double x2S1 = curve1.getXyData()[0][j + 1];
                double z1S1 = curve1.getXyData()[1][j];
                double z2S1 = curve1.getXyData()[1][j + 1];

                double x1S2 = curve2.getXyData()[0][j];
                double x2S2 = curve2.getXyData()[0][j + 1];
                double z1S2 = curve2.getXyData()[1][j];
                double z2S2 = curve2.getXyData()[1][j + 1];

                Polygon polygon = new Polygon();

                // Vertices go forward along curve1 and back along curve2, so the four corners form
                // a ring rather than a crossed bow-tie.
                polygon.add(new Point(new Coord3d(x1S1, y1, z1S1)));
                polygon.add(new Point(new Coord3d(x2S1, y1, z2S1)));
                polygon.add(new Point(new Coord3d(x2S2, y2, z2S2)));
                polygon.add(new Point(new Coord3d(x1S2, y2, z1S2)));
                polygons.add(polygon);
            }
        }
        // All quads go into one Shape, so the color range below covers the whole surface.
        Shape surface = new Shape(polygons);
        // Colors span the surface's full z range on the rainbow map, as in the coordinate-based
        // surface.
        surface.setColorMapper(new ColorMapper(new ColorMapRainbow(), surface
                .getBounds().getZmin(), surface.getBounds().getZmax(),
                                               new Color(1.0f, 1.0f, 1.0f, 1.0f)));
        surface.setFaceDisplayed(true);
        surface.setWireframeDisplayed(showGrid);
        surface.setWireframeColor(Color.BLACK);
        chart.getScene().getGraph().add(surface);
    }
}
