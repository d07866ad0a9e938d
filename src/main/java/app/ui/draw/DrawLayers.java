/*
 * Keeps an ordered list of layers, each pairing a drawable with a set of float-array paths.
 * computeBounds turns every layer's paths into Polygon objects and stores them per layer in
 * points, with matching empty polygons in destPoints. It also grows one shared bounding rectangle
 * over every path of every layer. drawLayer picks a single layer by index and stretches its
 * drawable over the union bounds of the polygon list given for that same index.
 */
package app.ui.draw;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.util.ListHelper;
import app.util.Polygon;

import java.util.ArrayList;
import java.util.List;

public final class DrawLayers {

    /**
     * Inner class, so each layer belongs to the DrawLayers instance that created it through
     * addLayer.
     */
    public class Layer {

        private List<float[]> paths = new ArrayList<>();
        private Drawable drawable = null;

        public final Layer setDrawable(Drawable d) {
            drawable = d;
            return this;
        }

        /**
         * Replaces the current paths with the given arrays. The arrays themselves are stored, not
         * copied, so later changes to them show up in the next computeBounds.
         */
        public final Layer setPaths(float[][] pathsList) {
            paths.clear();
            for (float[] element : pathsList) {
                paths.add(element);
            }
            return this;
        }

        public List<float[]> getPaths() {
            return paths;
        }

        /**
         * Draws nothing without a drawable or a polygon list. Otherwise the drawable covers the
         * union of all polygon bounds; for example, bounds (0,0,10,10) and (5,-2,20,8) give
         * (0,-2,20,10).
         */
        public void draw(Canvas canvas, List<Polygon> polygons) {
            if ((drawable == null) || (polygons == null)) {
                return;
            }
            final int count = polygons.size();
            RectF bounds = new RectF();
            for (int i = 0; i < count; i++) {
                RectF currentBounds = polygons.get(i).getBounds();
                if (i == 0) {
                    bounds.set(currentBounds);
                } else {
                    bounds.left = Math.min(bounds.left, currentBounds.left);
                    bounds.top = Math.min(bounds.top, currentBounds.top);
                    bounds.right = Math.max(bounds.right, currentBounds.right);
                    bounds.bottom = Math.max(bounds.bottom, currentBounds.bottom);
                }
            }
            Rect rect = new Rect();
            // Rounds each edge to the nearest integer, because Drawable bounds take an integer
            // Rect.
            bounds.round(rect);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }
    }

    private final List<Layer> layers = new ArrayList<>();
    private final RectF bounds = new RectF();
    private final List<List<Polygon>> points = new ArrayList<>(), destPoints= new ArrayList<>();


    public final Layer addLayer() {
        Layer l = new Layer();
        layers.add(l);
        return l;
    }

    /**
     * Only the layer at layerIndex is drawn, paired with the polygon list at the same index in
     * select. An index outside the layer list draws nothing.
     */
    public void drawLayer(Canvas canvas, List<List<Polygon>> select, int layerIndex) {
        int i = 0;
        for (Layer l : layers) {
            if (layerIndex == i) {
                l.draw(canvas, ListHelper.getOrNull(select, i));
            }
            i++;
        }
    }

    /**
     * The first flag spans all layers, so the shared bounds start from the first path found in any
     * layer. Each layer adds one list to points and one to destPoints even when it has no paths,
     * keeping both index-aligned with layers as drawLayer expects. Each call appends without
     * clearing either list.
     */
    public final void computeBounds() {
        boolean first = true;
        for (Layer l : layers) {
            List<Polygon> polygons =new ArrayList<>(), destPolys = new ArrayList<>();
            for (float[] path : l.getPaths()) {
                Polygon p = new Polygon(path);
                polygons.add(p);
                // One empty destination polygon per source polygon, so destPoints mirrors points
                // element by element.
                destPolys.add(new Polygon());

                RectF currentBounds = p.getBounds();
                if (first) {
                    bounds.set(currentBounds);
                    first = false;
                } else {
                    bounds.left = Math.min(bounds.left, currentBounds.left);
                    bounds.top = Math.min(bounds.top, currentBounds.top);
                    bounds.right = Math.max(bounds.right, currentBounds.right);
                    bounds.bottom = Math.max(bounds.bottom, currentBounds.bottom);
                }
            }
            points.add(polygons);
            destPoints.add(destPolys);
        }
    }

    public final RectF getBounds() {
        return bounds;
    }

    public final List<List<Polygon>> getDestPoints() {
        return destPoints;
    }

    public final List<List<Polygon>> getPoints() {
        return points;
    }
}
