package org.jalrara.svgv.reader;

import java.util.Vector;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SVG svg element (e.g. root element of a SVG file)
 * 
 * Wrapper for svg element in a SVG file or DOM object which provides a more application-oriented interface.
 * @see SvgGraphic
 */
public class SvgElement extends SvgStdGraphic implements Definable {
	private SvgDocument parentDoc = null;
	private DefsElement _defs = null;
	private DescElement _desc = null;
	private TitleElement _title = null;
	
	// list of child graphic elements
	private Vector _children = null;
	
	private static final String _xmlns = "http://www.w3.org/Graphics/SVG/SVG-19990812";

	private String _onunload = null;
	private String _onzoom = null;
	private String _refX = null;
	private String _refY = null;
	private String _x = null;
	private String _y = null;
	private String _width = null;
	private String _height = null;
	private String _allowZoomAndPan = null;
	private static final String defaultAllowZoomAndPan = "true";
	private String _viewBox = null;
	private String _preserveAspectRatio = null;
	private String _contentScriptType = null;

	/**
	 * Creates a new svg element.
	 */
	public SvgElement()
	{
		// Without arguments the element is 100 by 100. _children is never null after construction.
		_children = new Vector();
		_width = "100";
		_height = "100";
	}
	/**
	 * Creates a new svg element.
	 * @param width Width of the element.
	 * @param height Height of the element.
	 */
	public SvgElement(String width, String height)
	{
		_children = new Vector();
		if (width != null)
			_width = width;
		else
			_width = "100";
		if (height != null)
			_height = height;
		else
			_height = "100";
	}
	
	public void setParentDoc(SvgDocument doc)
	{
		parentDoc = doc;
	}
	public SvgDocument getParentDoc()
	{
		return parentDoc;
	}

	/**
	 * Adds a child to the svg element.
	 */
	public void addChild(SvgGraphic child)
	{
		// A null child is ignored. Setting the parent marks the child as nested, which getGraphic
		// uses to decide on translation.
		if (child != null) {
			_children.addElement(child);
			child.setParent(this);
		}
	}
	/**
	 * Sets the defs element, the svg <defs> tag.
	 */
	public void setDefs(DefsElement defs)
	{
		_defs = defs;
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
	 * Sets the desc element, the svg <desc> tag.
	 * <br>Overrides Definable method.
	 */
	public void setDesc(DescElement desc)
	{
		_desc = desc;
	}
	/**
	 * Sets the reference point of the svg element.
	 * @param refX The reference point X value.
	 * @param refY The reference point Y value.
	 */
	public void setReferencePoint(float refX, float refY)
	{
		_refX = Float.toString(refX);
		_refY = Float.toString(refY);
	}

	/**
	 * Gets a particular child of the svg element.
	 * @param i Index value of the child.
	 */
	public SvgGraphic getChild(int i)
	{
		// An out-of-range index returns null instead of throwing.
		if (i >= 0 && i < _children.size()) {
			return (SvgGraphic)_children.elementAt(i);
		}
		return null;
	}
	/**
	 * Creates and returns the graphic object.
	 * <br>Overrides SvgGraphic method.
	 */
	public Graphic getGraphic()
	{
		setStyleProperties();
		Group gg = new Group();
		if (getId() != null)
			gg.setId(getId());

		int i, l;
		l = _children.size();
		Graphic g;
		SvgGraphic svg;
		for (i = 0; i < l; i++) {
			svg = getChild(i); 
			g = svg.getGraphic();
			// Children that yield no graphic are skipped without leaving a gap.
			if (g != null)
				gg.addElement(g);
		}
		
		// a nested svg element places its own coordinate system at x and y,
		// so the group is translated by x and y; the root svg element is not translated
		if (_x != null && _y != null && getParent() != null) {
			// Both x and y must be set, because one alone gives no translation.
			gg.translate(getPixelPosition(_x, true), getPixelPosition(_y, false));
		}
		
		setGraphicStyle(gg);
		return gg;
	}
	
	/**
	 * Returns x or y in pixels: a length with units as getPixelDimension reads it, a percentage
	 * of the width or height of the enclosing svg element.
	 */
	private double getPixelPosition(String value, boolean horizontal)
	{
		SvgGraphic g = getParent();
		while (g != null && !(g instanceof SvgElement))
			g = g.getParent();
		value = value.trim();
		if (g == null || !value.endsWith("%"))
			return SvgGraphic.getPixelDimension(value);
		SvgElement svg = (SvgElement)g;
		return Double.parseDouble(value.substring(0, value.length() - 1)) / 100 * (horizontal ? svg.getWidth() : svg.getHeight());
	}
	/**
	 * Gets the width of the svg element in pixels.
	 */
	public int getWidth()
	{
		return SvgGraphic.getPixelDimension(_width);
	}
	/**
	 * Gets the height of the svg element in pixels.
	 */
	public int getHeight()
	{
		return SvgGraphic.getPixelDimension(_height);
	}
	/**
	 * Returns the defs element, the svg <defs> tag.
	 */
	public DefsElement getDefs()
	{
		return _defs;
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
	 * Returns the desc element, the svg <desc> tag.
	 * <br>Overrides Definable method.
	 */
	public DescElement getDesc()
	{
		return _desc;
	}

	/**
	 * Returns the XML tag for the SVG element
	 */
	public String getTag() { return "svg"; }
	
	/**
	 * Reads a SVG svg element.
	 * <br>Overrides SvgGraphic method.
	 */
	public void read(Element elem)
	{
		int i, l;
		String str;
		Element child;

		readStandardGraphicAttributes(elem);
		
		str = elem.getAttribute("onunload");
		if (str.length() > 0)
			_onunload = str;
		
		str = elem.getAttribute("onzoom");
		if (str.length() > 0)
			_onzoom = str;
		
		str = elem.getAttribute("x");
		if (str.length() > 0)
			_x = str;

		str = elem.getAttribute("y");
		if (str.length() > 0)
			_y = str;

		// Width and height are stored as read, including "" when missing, and are always written.
		_width = elem.getAttribute("width");
		_height = elem.getAttribute("height");

		str = elem.getAttribute("refX");
		if (str.length() > 0)
			_refX = str;

		str = elem.getAttribute("refY");
		if (str.length() > 0)
			_refY = str;

		str = elem.getAttribute("viewBox");
		if (str.length() > 0)
			_viewBox = str;

		str = elem.getAttribute("preserveAspectRatio");
		if (str.length() > 0)
			_preserveAspectRatio = str;

		str = elem.getAttribute("allowZoomAndPan");
		if (str.length() > 0)
			_allowZoomAndPan = str;

		str = elem.getAttribute("contentScriptType");
		if (str.length() > 0)
			_contentScriptType = str;
		
		NodeList children = elem.getChildNodes();
		l = children.getLength();
		for (i = 0; i < l; i++) {
			Node snode = children.item(i);
			if (snode.getNodeType() == Node.ELEMENT_NODE) {
				child = (Element)snode;
				// Tags are compared by qualified name and case-sensitively, so a prefixed name
				// such as "svg:rect" matches nothing.
				String tag = child.getTagName();
				// For defs, desc and title, a later element replaces an earlier one. Unknown tags
				// and switch are dropped, so write() does not reproduce them.
				if (tag.equals("defs")) {
					_defs = new DefsElement();
					_defs.read(child);
				}
				else if (tag.equals("desc")) {
					_desc = new DescElement();
					_desc.read(child);
				}
				else if (tag.equals("title")) {
					_title = new TitleElement();
					_title.read(child);
				}
				else {  // add to graphic object list (stored in a vector)
					SvgGraphic svg = null;
					if (tag.equals("path"))
						svg = new PathElement();
					else if (tag.equals("text"))
						svg = new TextElement();
					else if (tag.equals("rect"))
						svg = new RectElement();
					else if (tag.equals("circle"))
						svg = new CircleElement();
					else if (tag.equals("ellipse"))
						svg = new EllipseElement();
					else if (tag.equals("line"))
						svg = new LineElement();
					else if (tag.equals("polyline"))
						svg = new PolylineElement();
					else if (tag.equals("polygon"))
						svg = new PolygonElement();
					else if (tag.equals("use"))
						svg = new UseElement();
					else if (tag.equals("image"))
						svg = new ImageElement();
					else if (tag.equals("svg"))
						svg = new SvgElement();
					else if (tag.equals("g"))
						svg = new GElement();
					else if (tag.equals("switch"))
						svg = null; // switch not implemented
					else if (tag.equals("a"))
						svg = new AElement();
					// Children keep document order, which sets the paint order in getGraphic and
					// the output order in write().
					if (svg != null) {
						svg.read(child);
						addChild(svg);
					}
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

		if (_onunload != null)
			elem.setAttribute("onunload", _onunload);
		if (_onzoom != null)
			elem.setAttribute("onzoom", _onzoom);
		if (_x != null)
			elem.setAttribute("x", _x);
		if (_y != null)
			elem.setAttribute("y", _y);
		elem.setAttribute("width", _width);
		elem.setAttribute("height", _height);
		if (_refX != null)
			elem.setAttribute("refX", _refX);
		if (_refY != null)
			elem.setAttribute("refY", _refY);
		if (_viewBox != null)
			elem.setAttribute("viewBox", _viewBox);
		if (_preserveAspectRatio != null)
			elem.setAttribute("preserveAspectRatio", _preserveAspectRatio);

		if (_allowZoomAndPan != null)
			elem.setAttribute("allowZoomAndPan", _allowZoomAndPan);
		if (_contentScriptType != null)
			elem.setAttribute("contentScriptType", _contentScriptType);

		// Output order is always defs, desc, title, then the graphic children.
		if (_defs != null)
			_defs.write(doc, elem);
		if (_desc != null)
			_desc.write(doc, elem);
		if (_title != null)
			_title.write(doc, elem);
	
		int i, l;
		l = _children.size();
		SvgGraphic svg;
		for (i = 0; i < l; i++) {
			svg = getChild(i);
			svg.write(doc, elem);
		}
	
		parent.appendChild(elem);
	}
}
