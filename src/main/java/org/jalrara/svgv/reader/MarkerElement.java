package org.jalrara.svgv.reader;

import java.util.Vector;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents an SVG <b>marker</b> element.
 */
public class MarkerElement extends SvgGraphic implements Definable {

    private DefsElement _defs = null;
    private DescElement _desc = null;
    private TitleElement _title = null;
    private Vector _children;
    /**
     * These defaults are returned by the getters only while the matching field is null. write()
     * never emits them, so a marker read without these attributes is written back without them.
     */
    private static final String defaultMarkerWidth = "3";
    private static final String defaultMarkerHeight = "3";
    private static final String defaultMarkerUnits = "stroke-width";
    private static final String defaultOrient = "0";
    private String _markerWidth = null;
    private String _markerHeight = null;
    private String _markerUnits = null;
    private String _orient = null;
    private String _refX = null;
    private String _refY = null;
    private String _viewBox = null;
    private String _preserveAspectRatio = null;

    /**
     * Constructs a new MarkerElement object.
     */
    public MarkerElement() {
        // Children keep insertion order, and both getGraphic() and write() walk them in that
        // order, so document order is preserved.
        _children = new Vector();
    }

    /**
     * Sets the <em>defs</em> for this marker.
     *
     * @param defs a DefsElement object.
     */
    public void setDefs(DefsElement defs) {
        _defs = defs;
    }

    /**
     * Sets a descriptor for this marker.
     *
     * @param desc a DescElement object.
     */
    public void setDesc(DescElement desc) {
        _desc = desc;
    }

    /**
     * Sets the title for this marker.
     *
     * @param title a TitleElement object.
     */
    public void setTitle(TitleElement title) {
        _title = title;
    }

    /**
     * Sets the reference point for this marker.
     */
    public void setReferencePoint(float x, float y) {
        // The coordinates are stored as text through Float.toString, so setReferencePoint(2, 5)
        // gives refX "2.0" and refY "5.0". write() emits these strings as they are.
        _refX = Float.toString(x);
        _refY = Float.toString(y);
    }

    /**
     * Adds a child to this marker.
     *
     * @param child an SvgGraphic object.
     */
    public void addChild(SvgGraphic child) {
        // A null child is ignored. A child is not checked for duplicates, so adding the same
        // object twice makes it appear twice. The marker becomes the parent of each child it
        // accepts.
        if (child != null) {
            _children.addElement(child);
            child.setParent(this);
        }
    }

    /**
     * Gets the child at the specified index in the marker's children.
     *
     * @param i the index of the child.
     * @return an SvgGraphic.  If the index i is out of range then the
     * returned value will be null.
     */
    public SvgGraphic getChild(int i) {
        // An index outside 0..size-1 returns null instead of throwing.
        if ((i < 0) || (i >= _children.size())) {
            return null;
        } else {
            return (SvgGraphic) _children.elementAt(i);
        }
    }

    /**
     * Gets the defs for this marker.
     */
    public DefsElement getDefs() {
        return _defs;
    }

    /**
     * Gets the title for this marker.
     */
    public TitleElement getTitle() {
        return _title;
    }

    /**
     * Gets the descriptor for this marker.
     */
    public DescElement getDesc() {
        return _desc;
    }

    /**
     * Gets the width of this marker.
     *
     * @return the width of this marker.
     */
    public String getMarkerWidth() {
        if (_markerWidth != null) {
            return _markerWidth;
        } else {
            return defaultMarkerWidth;
        }
    }

    /**
     * Gets the height of this marker.
     *
     * @return the height of this marker.
     */
    public String getMarkerHeight() {
        if (_markerHeight != null) {
            return _markerHeight;
        } else {
            return defaultMarkerHeight;
        }
    }

    /**
     * Gets the markerUnits of this marker.
     *
     * @return the markerUnits attribute of this marker.
     */
    public String getMarkerUnits() {
        if (_markerUnits != null) {
            return _markerUnits;
        } else {
            return defaultMarkerUnits;
        }
    }

    /**
     * Gets the orient of this marker.
     *
     * @return the orient attribute of this marker.
     */
    public String getOrient() {
        if (_orient != null) {
            return _orient;
        } else {
            return defaultOrient;
        }
    }

    /**
     * Gets the reference X coordinate of this marker.
     *
     * @return the reference X coordinate of this marker.
     */
    public String getRefX() {
        // refX and refY have no default and stay null unless read() or setReferencePoint() sets
        // them.
        return _refX;
    }

    /**
     * Gets the reference Y coordinate of this marker.
     *
     * @return the reference Y coordinate of this marker.
     */
    public String getRefY() {
        return _refY;
    }

    /**
     * This method generates and returns a graphic object based on the
     * properties of this SVG marker element.
     *
     * @return a Group holding the graphics of the children.
     */
    public Graphic getGraphic() {
        // Style is resolved before the group is built. It is applied to the group only after every
        // child graphic has been added.
        setStyleProperties();
        Group markerGraphic = new Group();

        int n = _children.size();
        for (int i = 0; i < n; i++) {
            // A child whose graphic is null is skipped. A marker with no children yields an empty
            // Group.
            Graphic g = getChild(i).getGraphic();
            if (g != null) {
                markerGraphic.addElement(g);
            }
        }

        setGraphicStyle(markerGraphic);

        return markerGraphic;
    }

    /**
     * Returns the XML tag associated with this element.
     * @return the SVG tag for this element.
     */
    public String getTag() {
        return "marker";
    }

    /**
     * This method reads the properties of this node from the specified XML
     * node.
     *
     * @param elem the XML node.
     */
    public void read(Element elem) {
        String value;
        NodeList nodeList;
        int n;
        Node child;
        Element childElem;
        String childName;

        // An empty or absent attribute leaves the field as it was. Reading into a reused object
        // therefore keeps earlier values for id, xml:lang, xml:space, class, style, refX, refY and
        // viewBox.
        value = elem.getAttribute("id");
        if (value.length() > 0) {
            _id = value;
        }

        value = elem.getAttribute("xml:lang");
        if (value.length() > 0) {
            _xmlLang = value;
        }

        value = elem.getAttribute("xml:space");
        if (value.length() > 0) {
            _xmlSpace = value;
        }

        value = elem.getAttribute("class");
        if (value.length() > 0) {
            _class = value;
        }

        value = elem.getAttribute("style");
        if (value.length() > 0) {
            _style = value;
        }

        value = elem.getAttribute("refX");
        if (value.length() > 0) {
            _refX = value;
        }

        value = elem.getAttribute("refY");
        if (value.length() > 0) {
            _refY = value;
        }

        value = elem.getAttribute("viewBox");
        if (value.length() > 0) {
            _viewBox = value;
        }

        value = elem.getAttribute("preserveAspectRatio");
        if (value.length() > 0) {
            _preserveAspectRatio = value;
        }

        // Absent attributes stay null so the getters fall back to defaults.
        value = elem.getAttribute("markerUnits");
        // Unlike the attributes above, these four are reset to null when absent, which clears any
        // earlier value.
        _markerUnits = value.length() > 0 ? value : null;
        value = elem.getAttribute("markerWidth");
        _markerWidth = value.length() > 0 ? value : null;
        value = elem.getAttribute("markerHeight");
        _markerHeight = value.length() > 0 ? value : null;
        value = elem.getAttribute("orient");
        _orient = value.length() > 0 ? value : null;

        nodeList = elem.getChildNodes();
        n = nodeList.getLength();

        for (int i = 0; i < n; i++) {
            child = nodeList.item(i);
            // Only element nodes are considered. Text, comments and other node kinds are skipped.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                childElem = (Element) child;

                childName = childElem.getTagName();
                // If defs, desc or title appears more than once, each occurrence replaces the
                // previous one, so the last wins. A tag whose branch builds no object adds nothing
                // to the marker.
                if (childName.equals("defs")) {
                    _defs = new DefsElement();
                    _defs.read(childElem);
                } else if (childName.equals("desc")) {
                    _desc = new DescElement();
                    _desc.read(childElem);
                } else if (childName.equals("title")) {
                    _title = new TitleElement();
                    _title.read(childElem);
                } else if (childName.equals("path")) {
                    // Graphic children go through addChild so that their parent is set, and they
                    // are kept in document order.
                    PathElement pathElement = new PathElement();
                    pathElement.read(childElem);
                    addChild(pathElement);
                } else if (childName.equals("text")) {
                    TextElement textElement = new TextElement();
                    textElement.read(childElem);
                    addChild(textElement);
                } else if (childName.equals("rect")) {
                    RectElement rectElement = new RectElement();
                    rectElement.read(childElem);
                    addChild(rectElement);
                } else if (childName.equals("circle")) {
                    CircleElement circleElement = new CircleElement();
                    circleElement.read(childElem);
                    addChild(circleElement);
                } else if (childName.equals("ellipse")) {
                    EllipseElement ellipseElement = new EllipseElement();
                    ellipseElement.read(childElem);
                    addChild(ellipseElement);
                } else if (childName.equals("line")) {
                    LineElement lineElement = new LineElement();
                    lineElement.read(childElem);
                    addChild(lineElement);
                } else if (childName.equals("polyline")) {
                    PolylineElement polylineElement = new PolylineElement();
                    polylineElement.read(childElem);
                    addChild(polylineElement);
                } else if (childName.equals("polygon")) {
                    PolygonElement polygonElement = new PolygonElement();
                    polygonElement.read(childElem);
                    addChild(polygonElement);
                } else if (childName.equals("use")) {
                    UseElement useElement = new UseElement();
                    useElement.read(childElem);
                    addChild(useElement);
                } else if (childName.equals("image")) {
                    ImageElement imageElement = new ImageElement();
                    imageElement.read(childElem);
                    addChild(imageElement);
                } else if (childName.equals("svg")) {
                    SvgElement svgElement = new SvgElement();
                    svgElement.read(childElem);
                    addChild(svgElement);
                } else if (childName.equals("g")) {
                    GElement gElement = new GElement();
                    gElement.read(childElem);
                    addChild(gElement);
                } else if (childName.equals("switch")) {
                } else if (childName.equals("a")) {
                } else if (childName.equals("animate")) {
                } else if (childName.equals("animateTransform")) {
                } else if (childName.equals("animateColor")) {
                }
            }
        }
    }

    /**
     * This method writes this element as an XML node into the container
     * specified in the argument.
     *
     * @param doc the owner document of this node.
     * @param container a node of <code>doc</code> to which
     * this node is appended.
     */
    public void write(Document doc, Node container) {
        // Output order is fixed: attributes first, then defs, desc and title, then the graphic
        // children. Whatever the input order was, the written marker follows this order.
        Element elem = doc.createElement(getTag());

        // Write attributes.
        if (_id != null) {
            elem.setAttribute("id", _id);
        }
        if (_xmlLang != null) {
            elem.setAttribute("xml:lang", _xmlLang);
        }
        if (_xmlSpace != null) {
            elem.setAttribute("xml:space", _xmlSpace);
        }
        if (_class != null) {
            elem.setAttribute("class", _class);
        }
        if (_style != null) {
            elem.setAttribute("style", _style);
        }
        if (_refX != null) {
            elem.setAttribute("refX", _refX);
        }
        if (_refY != null) {
            elem.setAttribute("refY", _refY);
        }
        if (_viewBox != null) {
            elem.setAttribute("viewBox", _viewBox);
        }
        if (_preserveAspectRatio != null) {
            elem.setAttribute("preserveAspectRatio",
                              _preserveAspectRatio);
        }
        // Only values set explicitly are written. The defaults supplied by the getters are not.
        if (_markerWidth != null) {
            elem.setAttribute("markerWidth", _markerWidth);
        }
        if (_markerHeight != null) {
            elem.setAttribute("markerHeight", _markerHeight);
        }
        if (_markerUnits != null) {
            elem.setAttribute("markerUnits", _markerUnits);
        }
        if (_orient != null) {
            elem.setAttribute("orient", _orient);
        }

        // Write subelements.
        if (_defs != null) {
            _defs.write(doc, elem);
        }
        if (_desc != null) {
            _desc.write(doc, elem);
        }
        if (_title != null) {
            _title.write(doc, elem);
        }
        int n = _children.size();
        for (int i = 0; i < n; i++) {
            // getChild cannot return null here because i stays within 0..size-1.
            getChild(i).write(doc, elem);
        }

        // The element is appended only after its attributes and all subelements are in place.
        container.appendChild(elem);

    }

} // End of MarkerElement.
