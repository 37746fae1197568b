package org.jalrara.svgv.reader;

import java.util.Vector;

/**
 * An abstraction of an ordered set of coordinates.
 */
public class CoordinateList 
{
	private Vector _coordinates;	// List of coordinates

	public CoordinateList()
	{
		_coordinates = new Vector();
	}

   /**
    * Unlike getChild in the element classes, an out-of-range index throws
    * ArrayIndexOutOfBoundsException rather than returning null.
    */
   public Coordinate coordinateAt(int i)
   {
      return (Coordinate)_coordinates.elementAt(i);
   }
   
   public void addCoordinate(Coordinate p)
   {
      _coordinates.addElement(p);
   }      

   public int size()
   {
      return _coordinates.size();
   }      
}
