/*
 * Builds a glyph outline for a string in a font, placed at x and y, on the first getShape call and
 * caches it. setX, setY, setFont and setString drop both the outline and the cached bounds, so the
 * next query rebuilds them. Bounds and hit tests use the outline mapped through the transform.
 */
package org.jalrara.svgv.graphic;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Text extends Graphic {

   public Text() {
      super();
   }

   public Text(String id) {
      super(id);
   }

	private double x=0;
	public double getX() {
		return x;
	}
	public void setX( double x ) {
		this.x = x;
		this.shape = null;
		this.mbr = null;
	}

	private double y=0;
	public double getY() {
		return y;
	}
	public void setY( double y ) {
		this.y = y;
		this.shape = null;
		this.mbr = null;
	}

	private GeneralPath shape = null;
	public Shape getShape() {
		if( shape == null ) {
			// Without both a string and a font the outline stays null, so getMBR returns null and
			// contains returns false.
			createShape();
		}
		return shape;
	}
	public Rectangle2D getMBR() {
		if( mbr == null && getShape() != null) {
			this.mbr = at.createTransformedShape(getShape()).getBounds2D();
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
	 	if (getShape() != null) {
			return getShape().getBounds2D();
	 	} else {
	 		return null;
	 	}
	 }

	/*** contains ***/
	public boolean contains(double x, double y) {
		if (getShape() != null) {
			return at.createTransformedShape(getShape()).contains(x, y);
		}
		return false;
	}

	/*** font - resets the cached shape ***/
	public void setFont(Font font) {
		// Overrides the base setter so that a font change also discards the stale outline.
		this.font = font;
		this.shape = null;
		this.mbr = null;
	}

	String string = null;
	public String getString() {
		return string;
	}
	public void setString(String string) {
		this.string = string;
		this.shape = null;
		this.mbr = null;
	}

	private void createShape() {
		if( string != null && font != null ) {
				TextLayout tl = new TextLayout( string, font, new FontRenderContext( null, true, true ) );
				Shape s = tl.getOutline( null );
				GeneralPath gp = new GeneralPath();
				gp.append( s, false );
				// The layout outline starts at the origin; for x=10 and y=20, a glyph point at (0,
				// -8) moves to (10, 12).
				gp.transform( AffineTransform.getTranslateInstance( getX(), getY() ) );
				shape = gp;
				mbr = null;
		}
	}

}
