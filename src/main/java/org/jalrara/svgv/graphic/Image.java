/*
 * Draws a java.awt.Image into the box x, y, width, height. Each box setter clears the cached mbr
 * so the next getMBR rebuilds it: the box from getObjectBounds is mapped by at, kept at least
 * EPSILON wide and high, then cut to the clip's bounds. setImage leaves mbr alone, as the bounds
 * depend on the box only.
 */
package org.jalrara.svgv.graphic;

import java.awt.geom.Rectangle2D;

public class Image extends Graphic {
   public Image() {
      super();
   }

   public Image(String id) {
      super(id);
   }

   /*** x, y, width, height: the box the image is drawn into ***/
   private float x = 0;
   public float getX() {
      return x;
   }
   public void setX(float x) {
      this.x = x;
      this.mbr = null;
   }

   private float y = 0;
   public float getY() {
      return y;
   }
   public void setY(float y) {
      this.y = y;
      this.mbr = null;
   }

   private float width = 0;
   public float getWidth() {
      return width;
   }
   public void setWidth(float width) {
      this.width = width;
      this.mbr = null;
   }

   private float height = 0;
   public float getHeight() {
      return height;
   }
   public void setHeight(float height) {
      this.height = height;
      this.mbr = null;
   }

   /*** image ***/
   java.awt.Image image = null;
   public java.awt.Image getImage() {
      return image;
   }
   public void setImage(java.awt.Image image) {
      this.image = image;
   }

   public Rectangle2D getMBR() {
      if (mbr == null) {
         // The bounds of the transformed box: a box rotated 45 degrees gives the larger upright
         // rectangle around its corners.
         mbr = at.createTransformedShape(getObjectBounds()).getBounds2D();
         // keep width and height at least EPSILON
         mbr.setRect(mbr.getX(), mbr.getY(), Math.max(mbr.getWidth(), EPSILON), Math.max(mbr.getHeight(), EPSILON));

         if (clip != null) {
            Rectangle2D r = clip.getMBR();
            Rectangle2D.Double r2 = new Rectangle2D.Double();
            // The result covers only where the clip's bounds and the image's bounds overlap.
            Rectangle2D.intersect(r, mbr, r2);
            mbr = r2;
         }
      }
      return mbr;
   }

   /**
    * The box untransformed and unclipped, unlike getMBR.
    */
   public Rectangle2D getObjectBounds() {
      return new Rectangle2D.Float(x, y, width, height);
   }

   /*** contains ***/
   public boolean contains(double x, double y) {
      // Unlike getMBR, this test applies neither the EPSILON minimum nor the clip.
      return at.createTransformedShape(getObjectBounds()).contains(x, y);
   }
}
