/*
 * Keeps an ordered vertex list with a separate live count, so clearing and refilling reuse the
 * same Point2 objects, and grows a bounding rectangle as each vertex is added. Drawing builds an
 * open Path through the live vertices. drawClipped first passes the polygon through a lazily
 * created Clipper. The Clipper cuts it against the left, top, right and bottom sides of a
 * rectangle in turn, and each stage's output feeds the next through four reused buffer polygons.
 * Matrix transforms write mapped coordinates straight into reused vertex arrays. isInside answers
 * point tests with an even-odd crossing count.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

  private static final String TAG = "k";

  private final RectF bounds = new RectF();
  /**
   * May hold more entries than count after clear; the entries past count are kept only so addPoint
   * can reuse them.
   */
  private final List<Point2> points = new ArrayList<>();
  /**
   * Number of live vertices; only points 0 to count-1 are drawn, transformed, clipped or tested.
   */
  private int count;
  private float tolerance;
  private boolean closed;
  private boolean filled;
  /**
   * Created on the first clipped draw and then kept, so its four buffers are reused by every later
   * clip.
   */
  private Clipper clipper;

  public Polygon() {
    this.count = 0;
    this.tolerance = 0;
    this.closed = false;
    this.filled = false;
    this.clipper = null;
  }

  /**
   * Reads the values as x,y pairs; count is length/2, so an odd trailing value is dropped, e.g. 5
   * floats give 2 points.
   */
  public Polygon(float... points) {
    this.count = 0;
    this.tolerance = 0;
    this.closed = false;
    this.filled = false;
    this.clipper = null;
    if (points != null) {
      this.count = points.length / 2;
      // count is set before the loop so that updateBounds accepts each index i as in range.
      for (int i = 0; i < this.count; ++i) {
        this.points.add(new Point2(points[i * 2 + 0],
            points[i * 2 + 1]));
        this.updateBounds(i);
      }
    }
  }

  /**
   * Reuses the Point2 slot at the new index when the list already has one, otherwise appends a new
   * one. Returns that live point so transformFrom can write into its coords. With assignBounds
   * false the caller must update bounds itself.
   */
  private final Point2 addPoint(boolean assignBounds, float x, float y) {
    ++this.count;
    if (this.count > this.points.size())
      this.points.add(new Point2(x, y));
    else
      this.points.get(this.count - 1).set(x, y);
    if (assignBounds)
      this.updateBounds(this.count - 1);
    return this.points.get(this.count - 1);
  }

  /**
   * Index 0 resets the rectangle to that single point and later indices only widen it, so vertices
   * must be added in order from 0 for the bounds to be right. Indices outside 0 to count-1 are
   * ignored.
   */
  private final void updateBounds(int index) {
    if (!MathHelper.isInRange(index, 0, this.count - 1))
      return;
    Point2 point = this.points.get(index);
    float x = point.getX(), y = point.getY();
    if (index == 0) {
      this.bounds.left = x;
      this.bounds.top = y;
      this.bounds.right = x;
      this.bounds.bottom = y;
    } else {
      this.bounds.left = Math.min(this.bounds.left, x);
      this.bounds.top = Math.min(this.bounds.top, y);
      this.bounds.right = Math.max(this.bounds.right, x);
      this.bounds.bottom = Math.max(this.bounds.bottom, y);
    }
  }

  /**
   * Reuses the caller's Path after reset and never closes it. With no vertices the path stays
   * empty.
   */
  private final void drawTo(Canvas canvas, Path path, Paint paint) {
    float x, y;
    path.reset();
    for (int i = 0; i < this.count; ++i) {
      x = this.points.get(i).getX();
      y = this.points.get(i).getY();
      if (i == 0)
        path.moveTo(x, y);
      else
        path.lineTo(x, y);
    }
    canvas.drawPath(path, paint);
  }

  private final void ensureClipper() {
    if (this.clipper == null)
      this.clipper = new Clipper();
  }

  private final void copyFlags(Polygon polygon) {
    if (polygon == null)
      return;
    this.tolerance = polygon.tolerance;
    this.closed = polygon.closed;
    this.filled = polygon.filled;
  }

  /**
   * Returns the live field, not a copy: it changes with later edits, and writing to it changes the
   * polygon's bounds.
   */
  public final RectF getBounds() {
    return this.bounds;
  }

  /**
   * Moves each vertex in place and shifts bounds by the same delta instead of recomputing them; a
   * zero shift returns at once.
   */
  public final Polygon offset(float dx, float dy) {
    if ((dx == 0) && (dy == 0))
      return this;
    for (int i = 0; i < this.count; ++i) {
      this.points.get(i).coords[0] += dx;
      this.points.get(i).coords[1] += dy;
    }
    this.bounds.offset(dx, dy);
    return this;
  }

  /**
   * With clipBounds set and no overlap with the bounds, nothing is drawn and only a debug line is
   * logged. With no clipBounds the polygon is drawn unclipped. A null canvas or path draws
   * nothing.
   */
  public final Polygon drawClipped(Canvas canvas, Path path, Paint paint,
      RectF clipBounds) {
    if ((canvas == null) || (path == null))
      return this;
    if ((clipBounds != null) && !RectF.intersects(this.bounds, clipBounds))
      Logger.debug(TAG, "does not intersect: (" + this.bounds.toString() + ")");
    else if (clipBounds != null) {
      this.ensureClipper();
      // The clipped result is the clipper's last buffer, which the next clip overwrites, so it is
      // drawn at once.
      this.clipper.clip(this, clipBounds).drawTo(canvas, path, paint);
    } else
      this.drawTo(canvas, path, paint);
    return this;
  }

  /**
   * Maps into a temporary polygon first, because transformFrom with this as source would overwrite
   * the source vertices. It then adopts the temporary polygon's Point2 objects. A null matrix
   * leaves the temporary polygon empty, so this polygon ends up with no vertices.
   */
  public final Polygon transform(Matrix matrix) {
    Polygon polygon = new Polygon();
    polygon.transformFrom(matrix, this);
    this.count = polygon.count;
    this.points.clear();
    this.points.addAll(polygon.points);
    this.bounds.set(polygon.bounds);
    return this;
  }

  /**
   * A source equal to this is sent to transform, because clearing and refilling in place would
   * overwrite the source's own vertices. Otherwise clear keeps the old Point2 slots for reuse. A
   * null matrix or source leaves this polygon empty.
   */
  public final Polygon transformFrom(Matrix matrix, Polygon source) {
    if (source == this)
      return this.transform(matrix);
    else
      this.clear();
    if ((matrix == null) || (source == null))
      return this;
    for (int i = 0, cnt = source.count; i < cnt; ++i) {
      // addPoint with 0,0 only reserves the next slot; mapPoints then overwrites its two
      // coordinates from the source pair. Bounds are updated afterwards because addPoint was told
      // not to.
      matrix.mapPoints(this.addPoint(false, 0, 0).coords, source.points
          .get(i).coords);
      this.updateBounds(i);
    }
    this.copyFlags(source);
    return this;
  }

  public final boolean containsPoint(PointF point) {
    return (point != null) ? this.isInside(point.x, point.y) : false;
  }

  /**
   * Only resets count and bounds; the Point2 objects stay in the list for addPoint to reuse.
   */
  public final Polygon clear() {
    this.count = 0;
    this.bounds.setEmpty();
    return this;
  }

  /**
   * Casts a ray toward +x and toggles the result for each edge that straddles height y with its
   * crossing to the right of x. Straddling edges have two different y values, so the division
   * never divides by zero. Example: for square (0,0),(10,0),(10,10),(0,10) and point (5,5), the
   * edge at x=0 crosses left of 5 and the edge at x=10 crosses right of it, giving one toggle and
   * true.
   */
  public final boolean isInside(float x, float y) {
    int i, j, cnt = this.count;
    boolean yi, yj, result = false;
    // j trails i and starts at the last vertex, so the closing edge from last to first is tested
    // too.
    for (i = 0, j = cnt - 1; i < cnt; j = i++) {
      yi = (this.points.get(i).getY() > y);
      yj = (this.points.get(j).getY() > y);
      if (yi != yj)
        if (x < (this.points.get(j).getX() - this.points.get(i).getX())
            * (y - this.points.get(i).getY())
            / (this.points.get(j).getY() - this.points.get(i).getY())
            + this.points.get(i).getX())
          result = !result;
    }
    return result;
  }

  /**
   * Clips a polygon to an axis-aligned rectangle one side at a time: each pass keeps the part of
   * the polygon on the inner side of one edge.
   */
  private static final class Clipper {

    private static final String TAG = Polygon.TAG + "$c";

    /**
     * One output per stage, reused across calls, so a clip result stays valid only until the next
     * clip.
     */
    private final Polygon[] buffers = new Polygon[4];

    private Clipper() {
      this.buffers[0] = new Polygon();
      this.buffers[1] = new Polygon();
      this.buffers[2] = new Polygon();
      this.buffers[3] = new Polygon();
    }

    private final Polygon clip(Polygon polygon, RectF clipBounds) {
      Logger.debug(TAG, "clip Polygon");
      clipEdge(polygon, this.buffers[0], Edge.cbLeft, clipBounds);
      clipEdge(this.buffers[0], this.buffers[1], Edge.cbTop, clipBounds);
      clipEdge(this.buffers[1], this.buffers[2], Edge.cbRight, clipBounds);
      clipEdge(this.buffers[2], this.buffers[3], Edge.cbBottom, clipBounds);
      return this.buffers[3];
    }

    /**
     * Walks each edge from the previous vertex to the current one. Inside to inside emits the
     * current vertex. Outside to inside emits the crossing and then the vertex. Inside to outside
     * emits only the crossing. Outside to outside emits nothing. An empty source gives an empty
     * dest.
     */
    private static final void clipEdge(Polygon src, Polygon dest, Edge edge,
        RectF clipBounds) {
      dest.clear();
      if (src.count <= 0)
        return;
      // One scratch PointF per call; addPoint copies its values, so reusing it across edges is
      // harmless.
      PointF p = new PointF();
      boolean isIn1, isIn2;
      Point2 point1, point2;
      // Starting with the last vertex as predecessor makes the closing edge get clipped as well.
      point1 = src.points.get(src.count - 1);
      for (int i = 0; i < src.count; ++i) {
        point2 = src.points.get(i);
        isIn1 = isInside(point1, edge, clipBounds);
        isIn2 = isInside(point2, edge, clipBounds);
        if (isIn2) {
          if (!isIn1) {
            intersect(point1, point2, edge, clipBounds, p);
            dest.addPoint(true, p.x, p.y);
          }
          dest.addPoint(true, point2.getX(), point2.getY());
        } else if (isIn1) {
          intersect(point1, point2, edge, clipBounds, p);
          dest.addPoint(true, p.x, p.y);
        }
        point1 = point2;
      }
    }

    // Computes where the segment point1-point2 crosses the given clip edge,
    // interpolating with 8-bit fixed-point arithmetic.
    private static final void intersect(Point2 point1, Point2 point2,
        Edge edge, RectF clipBounds, PointF result) {
      // The slope offset is computed by rounding the product to an integer, shifting it left 8,
      // dividing, rounding, and shifting right 8. The arithmetic right shift floors, so the offset
      // comes out whole. Example: (0,0) to (4,2) against left=1 gives 2, then 512, then 128, then
      // an offset of 0, so y=0 where the exact value is 0.5.
      float x1 = point1.getX(), x2 = point2.getX(), y1 = point1.getY(), y2 = point2
          .getY();
      float dx = x2 - x1, dy = y2 - y1;
      // clipEdge calls this only when the endpoints lie on different sides of the edge. An
      // axis-parallel segment can then only cross an edge perpendicular to it, and it keeps its
      // other coordinate unchanged.
      if ((dx != 0) && (dy != 0)) {
        switch (edge) {
          case cbLeft:
            result.x = clipBounds.left;
            result.y = y1 + (Math.round(
                ((long) Math.round(dy * (clipBounds.left - x1)) << 8) / dx) >> 8);
            break;
          case cbTop:
            result.x = x1 + (Math.round(
                ((long) Math.round(dx * (clipBounds.top - y1)) << 8) / dy) >> 8);
            result.y = clipBounds.top;
            break;
          case cbRight:
            result.x = clipBounds.right;
            result.y = y1 + (Math.round(
                ((long) Math.round(dy * (clipBounds.right - x1)) << 8) / dx) >> 8);
            break;
          case cbBottom:
            result.x = x1 + (Math.round(
                ((long) Math.round(dx * (clipBounds.bottom - y1)) << 8) / dy) >> 8);
            result.y = clipBounds.bottom;
            break;
          default:
            result.x = x1;
            result.y = y1;
            break;
        }
      } else {
        // horizontal or vertical segment
        switch (edge) {
          case cbLeft:
            result.x = clipBounds.left;
            result.y = y1;
            break;
          case cbTop:
            result.x = x1;
            result.y = clipBounds.top;
            break;
          case cbRight:
            result.x = clipBounds.right;
            result.y = y1;
            break;
          case cbBottom:
            result.x = x1;
            result.y = clipBounds.bottom;
            break;
          default:
            result.x = x1;
            result.y = y1;
            break;
        }
      }
    }

    /**
     * Uses strict comparisons, so a vertex lying exactly on the clip edge counts as outside.
     */
    private static final boolean isInside(Point2 point, Edge edge,
        RectF clipBounds) {
      boolean result = false;
      switch (edge) {
        case cbLeft:
          result = (point.getX() > clipBounds.left);
          break;
        case cbTop:
          result = (point.getY() > clipBounds.top);
          break;
        case cbRight:
          result = (point.getX() < clipBounds.right);
          break;
        case cbBottom:
          result = (point.getY() < clipBounds.bottom);
          break;
      }
      return result;
    }

  }

  private enum Edge {
    cbLeft, cbTop, cbRight, cbBottom
  }

}
