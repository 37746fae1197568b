/*
 * Wraps a GeneralPath as a graphic. getMBR maps the path through the accumulated transform, widens
 * zero extents to EPSILON and cuts the result to the clip's bounds, caching it until the path or
 * transform changes. getObjectBounds gives the untransformed extent.
 */
package org.jalrara.svgv.graphic;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Path extends Graphic {
   public Path() {
      super();
   }

   public Path(String id) {
      super(id);
   }

   /*** generalPath ***/
   GeneralPath generalPath = new GeneralPath();
   public GeneralPath getGeneralPath() {
   	return generalPath;
   }
   public void setGeneralPath(GeneralPath generalPath) {
   	this.generalPath = generalPath;
   	this.mbr = null;
   }

   public Rectangle2D getMBR() {
      if (mbr == null && generalPath != null) {
			mbr = generalPath.createTransformedShape(at).getBounds2D();
			// keep width and height at least EPSILON
			mbr.setRect(mbr.getX(), mbr.getY(), Math.max(mbr.getWidth(), EPSILON), Math.max(mbr.getHeight(), EPSILON));

			if (clip != null) {
				Rectangle2D r = clip.getMBR();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				Rectangle2D.intersect(r, mbr, r2);
				mbr = r2;
			}
      }
      return mbr;
   }

	 public Rectangle2D getObjectBounds() {
	 	if (generalPath != null) {
			return generalPath.getBounds2D();
	 	} else {
	 		return null;
	 	}
	 }

	/*** contains ***/
	public boolean contains(double x, double y) {
		if (generalPath != null) {
			// The hit test counts any overlap with a 2-by-2 square whose corner is at (x, y), so
			// thin strokes can still be picked.
			return generalPath.createTransformedShape(at).intersects(x, y, 2, 2);
		}
		return false;
	}
}
