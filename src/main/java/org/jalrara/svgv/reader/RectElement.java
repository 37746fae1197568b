package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SVG rect element
 * 
 * Wrapper for rect element in a SVG file or DOM object which provides a more application-oriented interface.
 * @see SvgGraphic
 */
public class RectElement extends SvgStdGraphic implements Definable {
	private DescElement _desc = null;
	private TitleElement _title = null;

	/**
	 * Fallbacks returned by the getters when an attribute is unset; write() still leaves unset
	 * attributes out.
	 */
	private static final String defaultRX = "0";
	private static final String defaultRY = "0";
	private static final String defaultX = "0";
	private static final String defaultY = "0";

	/**
	 * A null position or radius means "not set": getters report the default and write() omits the
	 * attribute, so absence survives a read/write round trip.
	 */
	private String _x = null;
	private String _y = null;
	private String _width;
	private String _height;
	private String _rx = null;
	private String _ry = null;

/**
 * Creates a new RectElement.
 */
public RectElement() {
	_width = "0";
	_height = "0";
}
/**
 * Creates a new RectElement.
 * @param width Width of rectangle.
 * @param height Height of rectangle.
 */
public RectElement(String width, String height) {
	if (width != null)
		_width = width;
	else
		_width = "0";
	if (height != null)
		_height = height;
	else
		_height = "0";
}
/**
 * Creates a new RectElement.
 * @param x X location of rectangle.
 * @param y Y location of rectangle.
 * @param width Width of rectangle.
 * @param height Height of rectangle.
 */
public RectElement(String x, String y, String width, String height) {
	// x or y may be null here, which means the default position and no attribute on write.
	_x = x;
	_y = y;
	if (width != null)
		_width = width;
	else
		_width = "0";
	if (height != null)
		_height = height;
	else
		_height = "0";
}
/**
 * Creates a new RectElement. Sets width and height of rectangle. Default location is 0,0.
 * @param width Width of rectangle.
 * @param height Height of rectangle.
 */
public RectElement(float width, float height) {
	// Float.toString always adds a decimal point, so 10f is stored and written as "10.0".
	_width = Float.toString(width);
	_height = Float.toString(height);
}
/**
 * Creates a new RectElement.
 * @param x X location of rectangle.
 * @param y Y location of rectangle.
 * @param width Width of rectangle.
 * @param height Height of rectangle.
 */
public RectElement(float x, float y, float width, float height) {
	_x = Float.toString(x);
	_y = Float.toString(y);
	_width = Float.toString(width);
	_height = Float.toString(height);
}
/**
 * Creates a new RectElement.
 * @param x X location of rectangle.
 * @param y Y location of rectangle.
 * @param width Width of rectangle.
 * @param height Height of rectangle.
 * @param rx X corner radius, default is 0.
 * @param ry Y corner radius, default is 0.
 */
public RectElement(float x, float y, float width, float height, float rx, float ry) {
	_x = Float.toString(x);
	_y = Float.toString(y);
	_width = Float.toString(width);
	_height = Float.toString(height);
	_rx = Float.toString(rx);
	_ry = Float.toString(ry);
}
/**
 * Sets the description element, the svg <desc> tag.
 * <br>Overrides Definable method.
 */
public void setDesc(DescElement desc)
{
	_desc = desc;
}
/**
 * Sets the title element, the svg <title> tag.
 * <br>Overrides Definable method.
 */
public void setTitle(TitleElement title)
{
	_title = title;
}
/**
 * Returns the description element, the svg <desc> tag.
 * <br>Overrides Definable method.
 */
public DescElement getDesc()
{
	return _desc;
}
/**
 * Returns the title element, the svg <title> tag.
 * <br>Overrides Definable method.
 */
public TitleElement getTitle()
{
	return _title;
}
/**
 * Returns the X location of the rectangle.
 */
public String getX()
{
	if (_x == null)
		return defaultX;
	return _x;
}
/**
 * Returns the Y location of the rectangle.
 */
public String getY()
{
	if (_y == null)
		return defaultY;
	return _y;
}
/**
 * Returns the X corner radius of a rounded-corner rectangle;
 * falls back to the Y radius when only that is set.
 */
public String getRx()
{
	// When only one radius is given, both corners use it. For example rx="5" with no ry gives rx =
	// ry = 5.
	if (_rx == null && _ry == null)
		return defaultRX;
	if (_rx == null && _ry != null)
		return _ry;
	return _rx;
}
/**
 * Returns the Y corner radius of a rounded-corner rectangle;
 * falls back to the X radius when only that is set.
 */
public String getRy()
{
	if (_ry == null && _rx == null)
		return defaultRY;
	if (_ry == null && _rx != null)
		return _rx;
	return _ry;
}
/**
 * Returns the width of the rectangle.
 */
public String getWidth()
{
	return _width;
}
/**
 * Returns the height of the rectangle.
 */
public String getHeight()
{
	return _height;
}
/**
 * Sets the X location of the rectangle.
 * @param x The X location of the rectangle.
 */
public void setX(float x) {
	_x = Float.toString(x);
}
/**
 * Sets the Y location of the rectangle.
 * @param y The Y location of the rectangle.
 */
public void setY(float y) {
	_y = Float.toString(y);
}
/**
 * Sets the width of the rectangle.
 * @param width The width of the rectangle.
 */
public void setWidth(float width) {
	_width = Float.toString(width);
}
/**
 * Sets the height of the rectangle.
 * @param height The height of the rectangle.
 */
public void setHeight(float height) {
	_height = Float.toString(height);
}
/**
 * Sets the location of the rectangle.
 * @param x The X location of the rectangle.
 * @param y The Y location of the rectangle.
 */
public void setLocation(float x, float y) {
	_x = Float.toString(x);
	_y = Float.toString(y);
}
/**
 * Sets the dimensions of the rectangle.
 * @param width The width of the rectangle.
 * @param height The height of the rectangle.
 */
public void setDimensions(float width, float height) {
	_width = Float.toString(width);
	_height = Float.toString(height);
}
/**
 * Creates and returns the graphic object.
 * <br>Overrides SvgGraphic method.
 */
public Graphic getGraphic()
{
	// Style properties are gathered before the shape is built; they are applied to gpath only
	// after the transform.
	setStyleProperties();
	Path gpath = new Path();
	if (getId() != null)
		gpath.setId(getId());

	GeneralPath path = new GeneralPath();
	// Java's rounded rectangle takes the arc width and height (diameters),
	// so the SVG corner radii are doubled
	float rx = 0;
	float ry = 0;
	// Float.valueOf accepts plain numbers only. A value with units such as "10px", or an empty
	// string, throws NumberFormatException here.
	float x = Float.valueOf(getX()).floatValue();
	float y = Float.valueOf(getY()).floatValue();
	rx = Float.valueOf(getRx()).floatValue();
	ry = Float.valueOf(getRy()).floatValue();
	float width = Float.valueOf(getWidth()).floatValue();
	float height = Float.valueOf(getHeight()).floatValue();
	// With rx = ry = 3, a 20 by 10 rectangle gets 6 by 6 corner arcs. Passing false keeps the
	// shape unconnected to any earlier segment.
	path.append(new RoundRectangle2D.Float(x, y, width, height, (2 * rx), (2 * ry)), false);
	gpath.setGeneralPath(path);
	// The transform maps the finished path. When no matrix is returned, the path keeps the rect's
	// own coordinates.
	AffineTransform at = getTransformMatrix(getTransform());
	if (at != null)
		gpath.transform(at);

	setGraphicStyle(gpath);

	return gpath;
}

/**
 * Returns the XML tag for the SVG element
 */
public String getTag()
{
	return "rect";
}
/**
 * Reads an SVG rect element.
 * <br>Overrides SvgGraphic method.
 */
public void read(Element element)
{
	int i, l;
	readStandardGraphicAttributes(element);
	
	// DOM getAttribute returns "" for a missing attribute. Mapping it to null restores the "not
	// set" state used by the getters and by write().
	_x = element.getAttribute("x");
	if (_x.equals("")) _x = null;  // x is optional

	_y = element.getAttribute("y");
	if (_y.equals("")) _y = null;  // y is optional

	// Width and height are kept exactly as read, including "", and are always written.
	_width = element.getAttribute("width");
	_height = element.getAttribute("height");

	_rx = element.getAttribute("rx");
	if (_rx.equals("")) _rx = null;  // rx is optional

	_ry = element.getAttribute("ry");
	if (_ry.equals("")) _ry = null;  // ry is optional

	// get any <desc> and <title> elements
	// note can't just get first since there may be comment nodes present
	NodeList children = element.getChildNodes();
	l = children.getLength();
	// Only desc and title children are used. A later one replaces an earlier one of the same tag,
	// and all other child elements are ignored.
	for (i = 0; i < l; i++) {
		Node snode = children.item(i);
		if (snode.getNodeType() == Node.ELEMENT_NODE) {
			Element elem = (Element)snode;
			String tag = elem.getTagName();
			if (tag.equals("desc")) {
				_desc = new DescElement();
				_desc.read(elem);
			}
			else if (tag.equals("title")) {
				_title = new TitleElement();
				_title.read(elem);
			}
		}
	}
}
/**
 * Writes the object as a DOM tree.
 * <br>Overrides SvgGraphic method.
 */
public void write(Document doc, Node parent)
{
	Element elem = doc.createElement(getTag());
	setStandardGraphicAttributes(elem);

	if (_x != null)
		elem.setAttribute("x", _x);
	if (_y != null)
		elem.setAttribute("y", _y);
	elem.setAttribute("width", _width);
	elem.setAttribute("height", _height);
	if (_rx != null)
		elem.setAttribute("rx", _rx);
	if (_ry != null)
		elem.setAttribute("ry", _ry);

	// Output order is always desc, then title, whatever the input order was.
	if (_desc != null)
		_desc.write(doc, elem);
	if (_title != null)
		_title.write(doc, elem);
	
	parent.appendChild(elem);
}

}
