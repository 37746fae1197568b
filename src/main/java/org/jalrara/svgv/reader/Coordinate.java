package org.jalrara.svgv.reader;

/**
 * A point of a path or coordinate list.
 */
public class Coordinate
{
   public float x;
   public float y;

   public Coordinate(float x, float y)
   {
      this.x = x;
      this.y = y;
   }
}
