package org.jalrara.svgv.graphic;

import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public abstract class Graphic {
   public Graphic() {
      setId(null);
   }

	public Graphic(String id) {
		setId(id);
	}

	/*** id ***/
   String id = null;
   public boolean hasId() {
      return id != null;
   }
   public String getId() {
		return id;
   }
	public void setId(String id) {
		this.id = id;
	}

	/*** stroke ***/
	Stroke stroke = null;
	public Stroke getStroke() {
		return stroke;
	}
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/*** linePaint ***/
	Paint linePaint = null;
	public Paint getLinePaint() {
		return linePaint;
	}
	public void setLinePaint(Paint linePaint) {
		this.linePaint = linePaint;
	}

	/*** fillPaint ***/
	Paint fillPaint = null;
	public Paint getFillPaint() {
		return fillPaint;
	}
	public void setFillPaint(Paint fillPaint) {
		this.fillPaint = fillPaint;
	}

	/*** font ***/
	Font font = null;
	public Font getFont() {
		return font;
	}
	public void setFont(Font font) {
		this.font = font;
	}

	/*** fillRule ***/
	int fillRule = GeneralPath.WIND_EVEN_ODD;
	/**
	 * Any value other than WIND_NON_ZERO, including unknown ones, falls back to WIND_EVEN_ODD,
	 * which is also the default.
	 */
	public void setFillRule(int fillRule) {
		if (fillRule == GeneralPath.WIND_NON_ZERO) {
			this.fillRule = fillRule;
		} else {
			this.fillRule = GeneralPath.WIND_EVEN_ODD;
		}
	}
	public int getFillRule() {
		return fillRule;
	}

	/*** clip ***/
	Clip clip = null;
	public Clip getClip() {
		return clip;
	}
	public void setClip(Clip clip) {
		this.clip = clip;
	}

	/*** href
	 *
	 * These methods are used to handle the xlink:href attribute of Graphic definitions.
	 * If this graphic has no href of its own, the nearest href found in the
	 * parent chain is returned.
	 *
	***/
	String href = null;
	public void setHref(String href) {
		this.href = href;
	}

	public String getHref() {
		if (href != null) {
			return href;
		} else {
			Graphic g = getParent();
			while (g != null && g.getHref() == null) {
				g = g.getParent();
			}
			if (g != null) {
				return g.getHref();
			}
		}
		return null;
	}

	/*** parent Graphic ***/
	Graphic parentGraphic = null;
	public void setParent(Graphic g) {
		parentGraphic = g;
	}
	public Graphic getParent() {
		return parentGraphic;
	}

	/*** transform ***/
	AffineTransform at = new AffineTransform();
	/**
	 * Returns the live transform, not a copy. Changing it directly does not clear the cached mbr;
	 * use transform() instead.
	 */
	public AffineTransform getTransform() {
		return at;
	}

	/*** contains ***/
	public boolean contains(double x, double y) {
		return false;
	}

	/*** visibility ***/
	protected boolean visible = true;
	public void setVisibility(boolean visible) {
		this.visible = visible;
	}
	public boolean isVisible() {
		return visible;
	}

	/*** MBR ***/

	/**
	 * returns a Rectangle2D bounding the graphic.
	 */
	public abstract Rectangle2D getMBR();

	/**
	 * returns a Rectangle2D describing the extent of the underlying geometric
	 * description of a graphic, without applying any transformation to this
	 * data or applying a clip bounds etc.
	 */
	public abstract Rectangle2D getObjectBounds();

   /**
    * Cached transformed bounds. Null means stale: setters that change geometry or transform set it
    * to null, and getMBR rebuilds it on the next call.
    */
   protected Rectangle2D mbr = null;


	/***
	 * Location based transforms - scale/translate
	***/

	/**
	 * scale graphic to fill a bounding box of a given width and height.
	 */
	public void scaleTo(double width, double height) {
		RectangularShape bounds = getMBR();
		if( bounds != null ) {
			// Scales about the origin, so the position scales too. Example: an MBR of 50 by 20
			// with scaleTo(100, 100) gives scale(2, 5).
			scale(width / bounds.getWidth(), height / bounds.getHeight());
		}
	}

	/**
	 * scale graphic by sx in the x direction and sy in the y direction.
	 */
	public void scale(double sx, double sy) {
		transform(AffineTransform.getScaleInstance(sx, sy));
	}

	/**
	 * translate graphic to position x, y.
	 */
	public void translateTo(double x, double y) {
		RectangularShape bounds = getMBR();
		if( bounds != null ) {
			// Moves the MBR centre onto (x, y). Example: centre (10, 20) with translateTo(0, 0)
			// gives translate(-10, -20).
			translate(x - bounds.getCenterX(), y - bounds.getCenterY());
		}
	}

	/**
	 * translate graphic by dx in the x direction and dy in the y direction.
	 */
	public void translate(double dx, double dy) {
		transform(AffineTransform.getTranslateInstance(dx, dy));
	}

	/**
	 * rotate graphic by theta radians.
	 */
	public void rotate(double theta) {
		transform(AffineTransform.getRotateInstance(theta));
	}

	public void transform(AffineTransform at) {
		// preConcatenate applies the new step after the existing transform. Example: an existing
		// translate(10, 0) followed by scale(2, 2) maps (0, 0) to (20, 0).
		this.at.preConcatenate(at);
		this.mbr = null;
	}
	/**
	 * Minimum width and height for path bounds, so a straight horizontal or vertical path still
	 * has a non-zero extent.
	 */
	protected static final float EPSILON = 1.0E-10f;
}
