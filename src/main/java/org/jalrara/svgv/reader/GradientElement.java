package org.jalrara.svgv.reader;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GradientElement {

// Data Members
    protected String _id;		// all gradients have an ID
    protected String _gradientUnits;
    protected String _gradientTransform;
    
    protected Vector _stops = new Vector();

    
// constructors inherited from Object
    // for now, default behaviour of constructor is OK.

// Data access
    public String getId() {
	return _id;
    }
    
    public void setId(String id) {
	_id = id;
    }


    // Stops
    public void addStop(StopElement ele) {
	if (ele != null)
	    _stops.addElement(ele);
    }

    public StopElement getStop(int i) {
	if ((i < 0) || (i >= _stops.size()))
	    return null;
	return (StopElement)_stops.elementAt(i);
    }

    public int numStops() {
	return _stops.size();
    }

    // gradient attributes
    // XXX get/set stuff
    protected static final String defaultGradientUnits = "userSpace";
    public String getGradientUnits() {
	if (_gradientUnits != null)
	    return _gradientUnits;
	return defaultGradientUnits;
    }

    public String getGradientTransform() {
	return _gradientTransform;
    }



// Override abstract graphics


    // This function generates a gradient paint.
    // The parameters are:
    // - viewBox    rectangle of image (user) coordinates
					// which represents the viewport
					// for the element with the gradient.
    // - boundingBox bounding box of the element which uses the gradient.
					// We assume the bounding box is in
					// "user" coordinates.
    // - xform      affine xform of the user coordinates.
					// XXX transformed gradients might not
					// be supported in general.
    // 
    // This function returns:
    // - A java.awt.Paint object which can be used with a Graphics2D object
    //   via the graphics2D.setPaint() call.
    abstract public Paint getPaint(Rectangle2D viewBox,
				   Rectangle2D boundingBox,
				   AffineTransform xform);



    
    protected Color getColorAtOffset(double offset) {	// offset is in 0..1 space
	// XXX optimise this
	StopElement stop1;
	StopElement stop2;

	stop1 = getStop(0);
	stop2 = getStop(1);
	if (stop1 != null && stop2 == null)
	    return stop1.getColor();
	double o1 = stop1.getOffsetPercent();
	double o2 = stop2.getOffsetPercent();
	if (offset <= o1)
	    return stop1.getColor();
	int i = 2;
	while (offset > o2)
	{
	    o1 = o2;
	    stop1 = stop2;
	    stop2 = getStop(i++);
	    if (stop2 == null)
	    {
		stop2 = stop1;
		break;
	    }
	    o2 = stop2.getOffsetPercent();
	}
	Color x1 = stop1.getColor();
	Color x2 = stop2.getColor();
	int rd = x2.getRed() - x1.getRed();
	int gd = x2.getGreen() - x1.getGreen();
	int bd = x2.getBlue() - x1.getBlue();
	int ad = x2.getAlpha() - x1.getAlpha();
	double pct = (offset - o1) / (o2 - o1);
	int r = x1.getRed() + (int)(pct * rd);
	int g = x1.getGreen() + (int)(pct * gd);
	int b = x1.getBlue() + (int)(pct * bd);
	int a = x1.getAlpha() + (int)(pct * ad);
	return new Color(r, g, b, a);
    }


    // std read and write functions
    public void readStdGradientAttributes(Element ele) {
	String id = ele.getAttribute("id");
	if (id.length() > 0)
	    _id = id;
	String gu = ele.getAttribute("gradientUnits");
	if (gu.length() > 0)
	    _gradientUnits = gu;
	String gt = ele.getAttribute("gradientTransform");
	if (gt.length() > 0)
	    _gradientTransform = gt;
	NodeList children = ele.getChildNodes();
	int n = children.getLength();
	for (int i=0; i<n; i++) {
	    Node node = children.item(i);
	    if (node.getNodeType() != Node.ELEMENT_NODE)
	    {
		continue;
	    }
	    Element childElement = (Element) node;
	    String tag = childElement.getTagName();
	    // XXX switch tag
	    if (tag.equals("stop"))
	    {
		StopElement stop = new StopElement();
		stop.read(childElement);
		addStop(stop);
	    }
	}
    }
    
    public void writeStdGradientAttributes(Document doc, Element parent) {
	// first, set attributes
	if (_id != null)
	    parent.setAttribute("id", _id);
	if (_gradientUnits != null)
	    parent.setAttribute("gradientUnits", _gradientUnits);
	if (_gradientTransform != null)
	    parent.setAttribute("gradientTransform", _gradientTransform);

	// now go through elements
	int n = _stops.size();
	for (int i=0; i<n; i++)
	{
	    getStop(i).write(doc, parent);
	}
    }


}
