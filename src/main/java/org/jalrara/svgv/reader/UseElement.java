/*
 * Models an SVG use element, which reads and writes its x, y, width, height, xlink:href and
 * desc/title children to and from DOM elements. It builds a Graphic by resolving the href fragment
 * against the defs of enclosing svg, g or symbol ancestors. Geometry is kept as strings: read and
 * write pass them through unchanged, and they are parsed as numbers only in getGraphic. Values
 * come from read, a constructor or the setters, and getGraphic works on whatever they hold at call
 * time.
 */
package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;

import org.jalrara.svgv.graphic.Graphic;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//---------------------------------------------------------------------------

/** <p> Svg use element manipulation class. </p>
 */
public class UseElement extends SvgStdGraphic implements Definable
{
    private DescElement     _desc = null;
    private TitleElement    _title = null;
    /**
     * Geometry fields stay null until set. A null field is omitted on write, and its scale or
     * translate step is skipped in getGraphic.
     */
    private String          _x = null;
    private String          _y = null;
    private String          _width = null;
    private String          _height = null;
    /**
     * The constructors and setHref turn null into an empty string, but read stores the attribute
     * value directly.
     */
    private String          _href;

    public UseElement()
    {
	_href = "";
    }

    public UseElement (String href)
    {
        if (href != null)
	    _href = href;
	else
	    _href = "";
    }

    public UseElement (String href, String x, String y, String width, String height)
    {
        if (href != null)
	    _href = href;
	else
	    _href = "";
	_x      = x;
        _y      = y;
	_width  = width;
	_height = height;
    }

    public UseElement (String href, float x, float y, float width, float height)
    {
        if (href != null)
	    _href = href;
	else
	    _href = "";
	// Float.toString turns 10f into "10.0", which Double.valueOf in getGraphic parses back to
	// 10.0.
	_x      = Float.toString( x );
        _y      = Float.toString( y );
	_width  = Float.toString( width );
	_height = Float.toString( height );
    }


    public void setDesc (DescElement desc)
    {
	_desc = desc;
    }

    public void setTitle (TitleElement title)
    {
	_title = title;
    }

    public DescElement getDesc ()
    {
	return _desc;
    }

    public TitleElement getTitle ()
    {
	return _title;
    }

    public String getHref()
    {
	return _href;
    }

    public String getX()
    {
	return _x;
    }

    public String getY()
    {
	return _y;
    }

    public String getWidth()
    {
	return _width;
    }

    public String getHeight()
    {
	return _height;
    }

    public void setHref(String href)
    {
        if (href != null)
	    _href = href;
	else
	    _href = "";
    }

    public void setLocation( float x, float y )
    {
        _x      = Float.toString( x );
        _y      = Float.toString( y );
    }

    public void setDimensions( float width, float height )
    {
        _width  = Float.toString( width );
        _height = Float.toString( height );
    }

    /** Returns the <code>Graphic</code> representing this
     * <code>UseElement</code>.
     *
     * @return        Graphical representation of this <code>UseElement</code>
     */
    public Graphic getGraphic()
    {
	// Called first, before _style and _font are consulted further down.
	setStyleProperties();

	String href = getHref();

	SvgGraphic gr = null;

	// An empty href yields null without any lookup.
	if (href.length() == 0)
	{
	    return null;
	}

	// Only the text after the first '#' is used as the id, so "file.svg#star" gives "star". An
	// href without '#' falls through to return null.
	int idx = href.indexOf('#');

	if (idx != -1)
	{
	    String id = href.substring(idx + 1).trim();

	    // Walks outward through ancestors, and the nearest one whose defs hold a matching
	    // SvgGraphic wins. Ancestors of other types have no defs checked, but the walk continues
	    // past them.
	    SvgGraphic next = getParent();
	    while (next != null)
	    {
		DefsElement defs = null;

		if (next instanceof SvgElement)
		    defs = ((SvgElement)next).getDefs();
		else if (next instanceof GElement)
		    defs = ((GElement)next).getDefs();
		else if (next instanceof SymbolElement)
		    defs = ((SymbolElement)next).getDefs();

		if (defs != null)
		{
		    Definable def = defs.getDefinedElement(id);

		    // A match that is not an SvgGraphic does not stop the search, so outer ancestors are
		    // still tried.
		    if ((def != null) && (def instanceof SvgGraphic))
		    {
			gr = (SvgGraphic)def;
			break;
		    }
		}
		next = next.getParent();
	    }

	    if (gr != null)
	    {
		Graphic graphic = null;
		// A referenced text element gets this element's font only when its style string contains
		// "font".
		if ((gr instanceof TextElement) && (_style != null) && (_style.indexOf("font") != -1))
		{
		    graphic = ((TextElement)gr).getGraphic(_font);
		}
		else
		    graphic = gr.getGraphic();

		/* TODO: Not sure if it is correct to apply transform or
		   width and height to the defined graphic */
		AffineTransform transform = getTransformMatrix(getTransform());
		// The transform is applied first, then scaleTo, then translateTo.
		if (transform != null)
		    graphic.transform(transform);

		try {
		    // Both values are parsed before scaleTo runs. A bad width or height skips both scaling
		    // and translation, but the graphic is still styled and returned.
		    if ((_width != null) && (_height != null))
			graphic.scaleTo(Double.valueOf(_width).doubleValue(), Double.valueOf(_height).doubleValue());

		    if ((_x != null) && (_y != null))
			graphic.translateTo(Double.valueOf(_x).doubleValue(), Double.valueOf(_y).doubleValue());
		}
		catch (NumberFormatException e) {
		    System.out.println("Use element "+id+" has bad location or dimension");
		}

		setGraphicStyle(graphic);

		return graphic;
	    }

	}
        return null;
    }

    /** An internal method. */
    public String getTag ()
    {
	    return "use";
    }

    //===============================================

    /**
     * Reads the complete USE information from the given XML tree
     * starting at USE element <code>e</code>.
     *
     */
    public void read (Element e)
    {
	Element subElement;
	Node    subNode;

	readStandardGraphicAttributes(e);

	String attr;

	// An absent or empty attribute leaves the current value, as set by a constructor or setter, in
	// place.
	attr = e.getAttribute("x");
	if (attr.length() > 0)
	    _x = attr;

	attr = e.getAttribute("y");
	if (attr.length() > 0)
	    _y = attr;

	attr = e.getAttribute("width");
	if (attr.length() > 0)
	    _width = attr;

	attr = e.getAttribute("height");
	if (attr.length() > 0)
	    _height = attr;

	// A missing attribute gives an empty string here under DOM rules, so getGraphic would then
	// return null.
	_href = e.getAttribute("xlink:href");

	NodeList list = e.getChildNodes ();
	int      len  = list.getLength();

	for (int i = 0; i < len; i++) {
	    subNode = list.item(i);
	    if (subNode.getNodeType() == Node.ELEMENT_NODE) {
		subElement = (Element)subNode;

		String tag = subElement.getTagName();

		// A later desc or title child replaces an earlier one, and other child tags are ignored.
		if      (tag.equals("desc")) {
		    _desc = new DescElement();
		    _desc.read(subElement);
		}
		else if (tag.equals("title")) {
		    _title = new TitleElement();
		    _title.read(subElement);
		}
	    }
	}
    }

    /** 
     * Writes this <CODE>UseElement</CODE>'s XML tree containing all its 
     * connecting elements.
     *
     * @param  doc  The document to which this XML fragment will be inserted.
     * @param  pe   The "parent" element to which this graphical object fragment 
     *              will be attached as a subtree.
     */
    public void write (Document doc, Node pe)
    {
	Element use;

	use = doc.createElement (getTag());
	setStandardGraphicAttributes (use);
	// The href is always written, even when empty, while the geometry attributes are written only
	// when non-null.
	use.setAttribute("xlink:href", _href);
	if (_x != null)
	    use.setAttribute("x", _x);
	if (_y != null)
	    use.setAttribute("y", _y);
	if (_width != null)
	    use.setAttribute("width", _width);
	if (_height != null)
	    use.setAttribute("height", _height);

	if (_desc  != null)    _desc.write (doc, use);
	if (_title != null)    _title.write (doc, use);

	// Attached after the children are added, so the parent receives a complete subtree.
	pe.appendChild(use);
    }
}
