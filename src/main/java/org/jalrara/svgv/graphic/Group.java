/*
 * Gathers child graphics into one node whose bounds are the union of the children's bounds, cut to
 * the clip's bounds when a clip is set. Transforms are passed down to each child instead of
 * changing the group's own matrix, and any change to the list or to the transform clears the
 * cached mbr.
 */
package org.jalrara.svgv.graphic;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;

public class Group extends Graphic {
   public Group() {
      super();
   }

   public Group(String id) {
      super(id);
   }

	ArrayList elements = new ArrayList();
	public ArrayList getElements() {
		return elements;
	}
	public void setElements(ArrayList elements) {
		this.elements = elements;
		this.mbr = null;
	}
	public void addElement(Graphic g) {
		elements.add(g);
		// The parent link lets a child's getHref fall back to this group's href.
		g.setParent(this);
		this.mbr = null;
	}

   public Rectangle2D getMBR() {
      if (mbr == null) {
      	// The extremes start inverted so the first non-null child bounds replace them; an empty
      	// group gives a rectangle with negative width and height.
      	double minx = Double.MAX_VALUE;
      	double miny = Double.MAX_VALUE;
      	double maxx = -Double.MAX_VALUE;
      	double maxy = -Double.MAX_VALUE;

			int len = elements.size();
			for (int i = 0; i < len; i++) {
				RectangularShape r = ((Graphic)elements.get(i)).getMBR();
				if (r != null) {
					if (r.getMinX() < minx) minx = r.getMinX();
					if (r.getMinY() < miny) miny = r.getMinY();
					if (r.getMaxX() > maxx) maxx = r.getMaxX();
					if (r.getMaxY() > maxy) maxy = r.getMaxY();
				}
			}
			mbr = new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);

			if (clip != null) {
				Rectangle2D r = clip.getMBR();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				Rectangle2D.intersect(r, mbr, r2);
				mbr = r2;
			}
      }
      return mbr;
   }

	 /*** getObjectBounds()
	  *	Groups always return null.
	 ***/
	 public Rectangle2D getObjectBounds() {
	 	return null;
	 }

	/*** contains ***/
	public boolean contains(double x, double y) {
		int len = elements.size();
		for (int i = 0; i < len; i++) {
			Graphic g = (Graphic)elements.get(i);
			if (g.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/*** transform - override ***/
	public void transform(AffineTransform at) {
		// Each child clears its own cached bounds, while the group's own matrix stays unchanged.
		int len = elements.size();
		for (int i = 0; i < len; i++) {
			((Graphic)elements.get(i)).transform(at);
		}
		this.mbr = null;
	}
}
