package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Constructs an EllipseElement for specifying SVG ellipse attributes.
 * 
 * <ellipse	= "ellipse"
 *         	  id = ""
 *         	  xml:lang
 *         	  xml:space
 *         	  class
 *         	  style
 *         	  transform=""
 *         	  cx = ""
 *         	  cy = ""
 *         	  rx = ""
 *         	  ry = ""
 *			  ...presentation attributes...
 *>  
 */
public class EllipseElement extends SvgStdGraphic implements Definable
{  
	private DescElement _desc = null;
	private TitleElement _title = null;	
	/**
	 * These defaults are used by the center getters when _cx or _cy is null, so those getters
	 * never return null.
	 */
	private static final String defaultCx = "0"; // Center
	private static final String defaultCy = "0";
	private String _cx = null; // Center
	private String _cy = null;
	private String _rx, _ry;   // Radius
    
   /**
    * Constructs an <code>EllipseElement<code> where the center is at (0,0). 
    */
   public EllipseElement() 
   {
      _rx = "0" ;
      _ry = "0" ;
   }

   /**
	* Constructs an <code>EllipseElement</code> specifying the radius.
	* @param x
	* @param y
	*/
   public EllipseElement(String x, String y)
   {
      _rx = x ;
      _ry = y ;
   }
   
   /**
    * Constructs an <code>EllipseElement</code> specifying the center and the radius.
    * @param centerX 
    * @param centerY
    * @param radiusX
    * @param radiusY
    */
   public EllipseElement(String centerX, String centerY, String radiusX, String radiusY) 
   { 
	  _cx = centerX;
	  _cy = centerY;
      _rx = radiusX ;
      _ry = radiusY ;
   }

   /**
    * The center stays null here. The getters report "0", and write omits cx and cy.
    */
   public EllipseElement(float radiusX, float radiusY) 
   { 
	  _rx = Float.toString(radiusX); 
	  _ry = Float.toString(radiusY);	  
   }

   public EllipseElement(float centerX, float centerY, float radiusX, float radiusY)
   { 
	  _cx = Float.toString(centerX); 
	  _cy = Float.toString(centerY); 
	  _rx = Float.toString(radiusX); 
	  _ry = Float.toString(radiusY);	  
   }

   /**
    * Set the description object. 
    * @param desc
    */
   public void setDesc(DescElement desc) 
   { 
      this._desc = desc; 
   }

   /**
    * Set the title object.
    * @param title
    */
   public void setTitle(TitleElement title) 
   { 
      this._title = title; 
   }
   
    public DescElement getDesc() 
    { 
       return _desc; 
    }

    public TitleElement getTitle() 
    { 
       return _title; 
    }  
    
    /**
     * Returns "0" when no center was set, while write omits cx in that case.
     */
    public String getCenterX() 
    {  
       if (_cx == null) 
          return defaultCx;
       else 
          return _cx;        
    }
    
    public String getCenterY() 
    {  
 	    if (_cy == null) 
 	    	return defaultCy;
 	    else 
 	    	return _cy; 
     }
  
    public String getRx() 
    { 
       return _rx; 
    }

    public String getRy() 
    { 
       return _ry; 
    }
    
	/**
	 * Set the center x.
	 * @param cx
	 */
    public void setCenterX(String cx) 
    { 
	       _cx = cx;         
    }
  
    /**
     * Set the center y.
     * @param cy
     */
    public void setCenterY(String cy) 
    { 
        _cy = cy; 
    }

	/**
	 * Set the radius x.
	 * @param rx
	 */
    public void setRx(String rx) 
    {
       // A null radius becomes "0", so getGraphic never passes null to Float.valueOf, which would
       // throw NullPointerException.
       if (rx != null)
          this._rx = rx; 
       else
          this._rx = "0";     
    }

    /**
     * Set the radius y.
     * @param ry
     */
    public void setRy(String ry) 
    {
       if (ry != null)
          this._ry = ry; 
       else
          this._ry = "0";     
    }
    
    public void setCenterX(float cx)  
    { 
       _cx = Float.toString(cx); 
    }

    public void setCenterY(float cy)  
    { 
       _cy = Float.toString(cy); 
    }

    /**
     * Set the radius x.
     * @param rx
     */
    public void setRx(float rx)       
    { 
       _rx = Float.toString(rx); 
    }

    /**
     * Set the radius y.
     * @param ry
     */
    public void setRy(float ry)       
    { 
       _ry = Float.toString(ry); 
    }

    /**
     * Sets the ellipse center point.
     * @param x
     * @param y
     */
    public void setCenter(float x, float y)
    {
  	   _cx = Float.toString(x);
  	   _cy = Float.toString(y);
    }  

    /**
     * Get the graphic representation of the ellipse.
     * @return ellipse path as a <code>Path</code> graphic primitive
     */
	public Graphic getGraphic()
	{
		setStyleProperties(); // Apply graphic style information 
	
		Path path = new Path();

	      // The element id is carried over to the Path.
	      if (this.getId() != null) path.setId(this.getId());	
	      
		GeneralPath ellipseShape = new GeneralPath();

        // Each value must parse as a plain float; Float.valueOf throws NumberFormatException for
        // anything else, including an empty string.
        float cx = Float.valueOf(this.getCenterX()).floatValue();
        float cy = Float.valueOf(this.getCenterY()).floatValue();	
        float rx = Float.valueOf(this.getRx()).floatValue();
        float ry = Float.valueOf(this.getRy()).floatValue();
        // Ellipse2D takes a bounding box, not a center. For example, cx=10, cy=20, rx=4, ry=3
        // gives a box at (6,17), 8 wide and 6 high.
        Ellipse2D.Float svgEllipse = new Ellipse2D.Float(cx - rx, cy - ry, 2*rx, 2*ry);
		ellipseShape.append(svgEllipse, false);
	
		path.setGeneralPath(ellipseShape);
		
	      // Apply transform to entire Path
	      AffineTransform tx = SvgGraphic.getTransformMatrix(this.getTransform());
	      if (tx != null) path.transform(tx);		
	           
	     setGraphicStyle(path); // Apply graphic style information
	
	     return path;
	}

    public String getTag()
    {
    	return "ellipse";
    }

    /*
    * Reads an ellipse element from an XML node.
    * @param node
    */
    public void read(Element node) 
    {
       this.readStandardGraphicAttributes(node);
       
      // Read the ellipse center; a missing center keeps the default
      String value = node.getAttribute("cx");
      if (value.length() > 0) _cx = value;
      value = node.getAttribute("cy");
      if (value.length() > 0) _cy = value;
      // Read the ellipse (x-)radius and (y-)radius; a missing radius is "0", as setRx and setRy make it.
      _rx = node.getAttribute("rx");
      if (_rx.length() == 0) _rx = "0";
      _ry = node.getAttribute("ry");
      if (_ry.length() == 0) _ry = "0";

      NodeList children = node.getChildNodes();

      int numNodes = children.getLength();
      for (int i=0; i < numNodes; i++)
      {
         Node child = children.item(i);
         if (child.getNodeType() == Node.ELEMENT_NODE)
         {
            Element element = (Element)child;
            String tagName = element.getTagName();

            // A repeated desc or title replaces the earlier one.
            if (tagName.equals("desc")) 
            {
               this._desc = new DescElement();
               _desc.read(element);
            }
            else if (tagName.equals("title"))
            {
               this._title = new TitleElement();
               _title.read(element);
            }
         }
      }         
    }

    /**
     * Writes out a ellipse XML node and all of its
     * child nodes to the specified document.
     * @param doc - XML document object
     * @param parent - parent of output XML node
     */
    public void write(Document doc, Node parent)
    {
       // Attributes come first, then desc and title children, matching the order GElement uses.
       Element node = doc.createElement(this.getTag());
    
       this.setStandardGraphicAttributes(node);
        
       // Write out the center
       if (this._cx != null) node.setAttribute("cx", this._cx);
       if (this._cy != null) node.setAttribute("cy", this._cy);
       
       // Write out the radius
       node.setAttribute("rx", this._rx);
       node.setAttribute("ry", this._ry);
       
       // Write the description for the ellipse
       if (_desc != null)
       {
          _desc.write(doc, node);
       }

       // Write the title for the ellipse
       if (_title != null)
       {
          _title.write(doc, node);
       }

       parent.appendChild(node); 
    }
}
