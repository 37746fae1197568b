/*
 * Holds a clipping outline whose transformed bounds Group, Path and Text intersect with their own
 * bounds; setting a new path drops the cached bounds.
 */
package org.jalrara.svgv.graphic;

import java.awt.geom.Rectangle2D;

public class Clip extends Graphic {
   public Clip() {
      super();
   }

   public Clip(String id) {
      super(id);
   }

   Graphic path = null;
   public Graphic getPath() {
      return path;
   }
   public void setPath(Graphic path) {
      this.path = path;
      this.mbr = null;
   }

   public Rectangle2D getMBR() {
      if (mbr == null && path != null) {
         // The cast needs path to be a Path, and its outline goes through this clip's transform.
         mbr = ((Path)path).getGeneralPath().createTransformedShape(at).getBounds2D();
            
         mbr.setRect( mbr.getX(), mbr.getY(), 
         		Math.max( mbr.getWidth(), Graphic.EPSILON ),
                 Math.max( mbr.getHeight(), Graphic.EPSILON ) );
      }
      return mbr;
   }

	public Rectangle2D getObjectBounds() {
		if( path != null ) {
			return path.getObjectBounds();
		}
		return null;
	}

}
