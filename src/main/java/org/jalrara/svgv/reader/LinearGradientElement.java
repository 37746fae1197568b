package org.jalrara.svgv.reader;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LinearGradientElement extends GradientElement implements Definable, XmlElement {

// Data Members
    private static String defaultX1 = "0%";
    private static String defaultY1 = "0%";
    private static String defaultX2 = "100%";
    private static String defaultY2 = "100%";
    private static String defaultSpreadMethod = "pad";

    // values can be string percentages or lengths
    private String _x1;
    private String _y1;
    private String _x2;
    private String _y2;

   private String _spreadMethod;


// data access
// gotta have some getters

    public String getX1( )
    {
	if(_x1 != null)
	    return _x1;
	else
	    return defaultX1;
    }

    public String getY1( )
    {
	if(_y1 != null)
	    return _y1;
	else
	    return defaultY1;
    }

    public String getX2( )
    {
	if(_x2 != null)
	    return _x2;
	else
	    return defaultX2;
    }

    public String getY2( )
    {
	if(_y2 != null)
	    return _y2;
	else
	    return defaultY2;
    }

    public String getSpreadMethod( )
    {
	if(_spreadMethod != null)
	    return _spreadMethod;
	else
	    return defaultSpreadMethod;
    }

    
// Override getPaint()
    public Paint getPaint(Rectangle2D viewBox,
			  Rectangle2D boundingBox,
			  AffineTransform xform)
    {
	float x1, y1, x2, y2;
	Color color1 = null;
	Color color2 = null;
	GradientPaint gPaint = null;

	boolean cyclic = false;
	
	if(this.getSpreadMethod( ).equals("repeat"))
	    cyclic = true;

	/* Note that because our area path might not
	 * be the entire shape, we need to do all this in userspace
	 */

	// need to get the colours from the two stops
	StopElement stop1 = this.getStop(0);
	StopElement stop2 = this.getStop(1);
	
	if(stop1 != null && stop2 != null) {
	    color1 = stop1.getColor( );
	    color2 = stop2.getColor( );
	}

	// we need a rectangle which is either in
	// the coordinates of the object bounding box
	// or handed to us in viewBox which is the viewport.
	float xoffset;
	float yoffset;
	float width;
	float height;

	if(this.getGradientUnits( ).equals("objectBoundingBox"))
	{
	    // use bounding box
	    xoffset = (float)boundingBox.getMinX( );
	    yoffset = (float)boundingBox.getMinY( );
	    width = (float)boundingBox.getWidth( );
	    height = (float)boundingBox.getHeight( );
	}
	else 
	{
	    // assume userSpace
	    // use viewport in current coordinate system
	    xoffset = (float)viewBox.getMinX( );
	    yoffset = (float)viewBox.getMinY( );
	    width = (float)viewBox.getWidth( );
	    height = (float)viewBox.getHeight( );
	}
	// now extract coordinates from strings.
	if(this.getX1( ).indexOf('%') != -1)
	{
	    float frac =
		Float.valueOf(this.getX1( ).substring(0,this.getX1( ).length( ) - 1)).floatValue( )/100;
	    x1 = xoffset + frac*width;
	}
	else if(this.getGradientUnits( ).equals("objectBoundingBox"))
	{
	    // fraction of the bounding box
	    float frac = Float.valueOf(this.getX1( )).floatValue( );
	    x1 = xoffset + frac*width;
	}
	else 
	{
	    // get directly as userSpace, a length with units in pixels
	    x1 = SvgGraphic.getPixelDimension(this.getX1( ));
	}

	if(this.getY1( ).indexOf('%') != -1)
	{
	    float frac =
		Float.valueOf(this.getY1( ).substring(0,this.getY1( ).length( ) - 1)).floatValue( )/100;
	    y1 = yoffset + frac*height;
	}
	else if(this.getGradientUnits( ).equals("objectBoundingBox"))
	{
	    // fraction of the bounding box
	    float frac = Float.valueOf(this.getY1( )).floatValue( );
	    y1 = yoffset + frac*height;
	}
	else 
	{
	    // get directly as userSpace, a length with units in pixels
	    y1 = SvgGraphic.getPixelDimension(this.getY1( ));
	}

	if(this.getX2( ).indexOf('%') != -1)
	{
	    float frac =
		Float.valueOf(this.getX2( ).substring(0,this.getX2( ).length( ) - 1)).floatValue( )/100;
	    x2 = xoffset + frac*width;
	}
	else if(this.getGradientUnits( ).equals("objectBoundingBox"))
	{
	    // fraction of the bounding box
	    float frac = Float.valueOf(this.getX2( )).floatValue( );
	    x2 = xoffset + frac*width;
	}
	else 
	{
	    // get directly as userSpace, a length with units in pixels
	    x2 = SvgGraphic.getPixelDimension(this.getX2( ));
	}

	if(this.getY2( ).indexOf('%') != -1)
	{
	    float frac =
		Float.valueOf(this.getY2( ).substring(0,this.getY2( ).length( ) - 1)).floatValue( )/100;
	    y2 = yoffset + frac*height;
	}
	else if(this.getGradientUnits( ).equals("objectBoundingBox"))
	{
	    // fraction of the bounding box
	    float frac = Float.valueOf(this.getY2( )).floatValue( );
	    y2 = yoffset + frac*height;
	}
	else 
	{
	    // get directly as userSpace, a length with units in pixels
	    y2 = SvgGraphic.getPixelDimension(this.getY2( ));
	}

	// Now build the gradient paint
	Point2D p1 = new Point2D.Float(x1,y1);
	Point2D p2 = new Point2D.Float(x2,y2);

	    /* Handle transforms
	     * The gradient transform is always applied;
	     * the element transform only when
	     * "gradientUnits" is userSpace.
	     */

	AffineTransform gradientTransform =
	    SvgGraphic.getTransformMatrix(this.getGradientTransform( ));
	if(gradientTransform != null) {
	    p1 = gradientTransform.transform(p1, null);
	    p2 = gradientTransform.transform(p2, null);
	}

	if(this.getGradientUnits( ).equals("userSpace"))
	{
	    if(xform != null) {
		p1 = xform.transform(p1, null);
		p2 = xform.transform(p2, null);
	    }
	}
	else
	{
	    // XXX handle transform of object bounding box, somehow.
	}

	if(color1 != null && color2 != null && p1 != null && p2 != null)
	    gPaint = new GradientPaint(p1, color1, p2, color2, cyclic);

	return gPaint;
    }

    
    public String getTag( ) {
	return "linearGradient";
    }

    public void read(Element ele)
    {
	// XXX issue warnings
	readStdGradientAttributes(ele);
	String buf = ele.getAttribute("x1");
	if (buf.length() > 0)
	    this._x1 = buf;
	buf = ele.getAttribute("y1");
	if (buf.length() > 0)
	    this._y1 = buf;
	buf = ele.getAttribute("x2");
	if (buf.length() > 0)
	    this._x2 = buf;
	buf = ele.getAttribute("y2");
	if (buf.length() > 0)
	    this._y2 = buf;
	buf = ele.getAttribute("spreadMethod");
	if (buf.length() > 0)
	    this._spreadMethod = buf;
    }
    
    public void write(Document doc, Node parent) {
	Element ele = doc.createElement(this.getTag( ));
	
	writeStdGradientAttributes(doc, ele);
	if (_x1 != null)
	    ele.setAttribute("x1", _x1);
	if (_y1 != null)
	    ele.setAttribute("y1", _y1);
	if (_x2 != null)
	    ele.setAttribute("x2", _x2);
	if (_y2 != null)
	    ele.setAttribute("y2", _y2);
	if (_spreadMethod != null)
	    ele.setAttribute("spreadMethod", _spreadMethod);
	
	parent.appendChild(ele);
    }

}
