/*
 * Models an SVG line whose endpoint coordinates are kept as strings, with null meaning the
 * attribute is unset. The getters substitute "0" for unset values, while write emits only the
 * values that are actually set. read fills the coordinates from DOM attributes and keeps desc and
 * title children. getGraphic parses the four getter values into a two-point GeneralPath, then
 * wraps it in a Path and applies the transform and style.
 */
package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A straight line between two points, rendered as a path.
 */
public class LineElement extends SvgStdGraphic implements Definable
{
    // members
    private DescElement _desc = null;
    private TitleElement _title = null;

    private final static String defaultX1 = "0";
    private final static String defaultX2 = "0";
    private final static String defaultY1 = "0";
    private final static String defaultY2 = "0";

    /**
     * Because null stands for an absent attribute, reading and then writing an element leaves
     * missing coordinates missing instead of turning them into "0".
     */
    private String _x1 = null;
    private String _y2 = null;
    private String _y1 = null;
    private String _x2 = null;

    // public members
    public LineElement() {}

    /**
     * Values are stored exactly as given, so passing null leaves that coordinate unset.
     */
    public LineElement(String x1, String y1, String x2, String y2)
    {
	_x1 = x1;
	_x2 = x2;
	_y1 = y1;
	_y2 = y2;
    }

    /**
     * Float.toString turns 2f into "2.0", so write emits x1="2.0" rather than "2".
     */
    public LineElement(float x1, float y1, float x2, float y2)
    {
	_x1 = Float.toString(x1);
	_x2 = Float.toString(x2);
	_y1 = Float.toString(y1);
	_y2 = Float.toString(y2);
    }

   public void setDesc(DescElement e) {
	_desc = e;
    }

    public void setTitle(TitleElement e) {
	_title = e;
    }

    public DescElement getDesc() {
	return _desc;
    }

    public TitleElement getTitle() {
	return _title;
    }
    
    public String getX1() {
	if (_x1 == null) return defaultX1;
	return _x1;
    }
    
    public String getX2() {
	if (_x2 == null) return defaultX2;
	return _x2;
    }

    public String getY1() {
	if (_y1 == null) return defaultY1;
	return _y1;
    }
    
    public String getY2() {
	if (_y2 == null) return defaultY2;
	return _y2;
    }
    
    public void setX1(String x1) {
	_x1 = x1;
    }
    
    public void setX2(String x2) {
	_x2 = x2;
    }

    public void setY1(String y1) {
	_y1 = y1;
    }
    
    public void setY2(String y2) {
	_y2 = y2;
    }

    public void setX1(float x1) {
	_x1 = Float.toString(x1);
    }
    
    public void setX2(float x2) {
	_x2 = Float.toString(x2);
    }

    public void setY1(float y1) {
	_y1 = Float.toString(y1);
    }
    
    public void setY2(float y2) {
	_y2 = Float.toString(y2);
    }

    public void setCoordinates(float x1, float y1, float x2, float y2) {
	_x1 = Float.toString(x1);
	_x2 = Float.toString(x2);
	_y1 = Float.toString(y1);
	_y2 = Float.toString(y2);
    }

    // XXX deal with subelements via access methods
    
    // Graphic abstract overrides

    public Graphic getGraphic()
    {
	this.setStyleProperties();
	
	Path graphic = new Path();
	if(this.getId() != null)
	    graphic.setId(this.getId());
	
	GeneralPath path = new GeneralPath();
	
	// Float.valueOf accepts only plain numbers, so text such as "10px" or "50%" throws
	// NumberFormatException here. For example, endpoints "0","0","10","5" give moveTo(0,0) and
	// lineTo(10,5).
	float x1 = Float.valueOf(this.getX1( )).floatValue();
	float y1 = Float.valueOf(this.getY1( )).floatValue();
	float x2 = Float.valueOf(this.getX2( )).floatValue();
	float y2 = Float.valueOf(this.getY2( )).floatValue();
		
	path.moveTo(x1,y1);
	path.lineTo(x2,y2);
	
	graphic.setGeneralPath(path);

	// The transform is applied to the Path only after its GeneralPath has been set. If
	// getTransformMatrix returns null, the coordinates are left untouched.
	AffineTransform transform = SvgGraphic.getTransformMatrix(this.getTransform( ));
	if (transform != null)
	    graphic.transform(transform);
	
	this.setGraphicStyle(graphic);
	    
	return graphic;
    }

    public String getTag( ) {
	return "line";
    }

    public void read(Element ele)
    {
	// XXX issue warnings
	readStandardGraphicAttributes(ele);

	// The DOM getAttribute method returns an empty string for a missing attribute, so the field
	// keeps its earlier value instead of being cleared.
	String buf = ele.getAttribute("x1");
	if (buf.length() > 0)
	    _x1 = buf;
	buf = ele.getAttribute("x2");
	if (buf.length() > 0)
	    _x2 = buf;
	buf = ele.getAttribute("y1");
	if (buf.length() > 0)
	    _y1 = buf;
	buf = ele.getAttribute("y2");
	if (buf.length() > 0)
	    _y2 = buf;
	
	NodeList children = ele.getChildNodes();
	int n = children.getLength( );
	
	for(int i=0; i<n; i++) {
	    Node node = children.item(i);
	    if (node.getNodeType() != Node.ELEMENT_NODE) {
		continue;
	    }
	    Element childElement = (Element) node;
	    String tag = childElement.getTagName();

	    // A second desc or title child replaces the first one, so only the last of each is kept.
	    // Children with any other tag are skipped.
	    if(tag.equals("desc")) {
		_desc = new DescElement( );
		_desc.read(childElement);
	    }
	    else if (tag.equals("title")) {
		_title = new TitleElement( );
		_title.read(childElement);
	    }
	}
    }
	    
    public void write(Document doc, Node parent)
    {
	Element ele = doc.createElement(this.getTag( ));

	setStandardGraphicAttributes(ele);
	
	if (_x1 != null)
	    ele.setAttribute("x1", _x1);
	if (_x2 != null)
	    ele.setAttribute("x2", _x2);
	if (_y1 != null)
	    ele.setAttribute("y1", _y1);
	if (_y2 != null)
	    ele.setAttribute("y2", _y2);

	// Now do the sub-elements
	if (_desc != null)
	    _desc.write(doc, ele);
	if (_title != null)
	    _title.write(doc, ele);
	// The element is appended only after its attributes and its desc and title children are in
	// place.
	parent.appendChild(ele);
    }
}
