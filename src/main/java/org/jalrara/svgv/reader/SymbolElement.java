/*
 * Models an SVG symbol: read parses a symbol element's attributes and children into objects, write
 * turns them back into a DOM subtree, and getGraphic builds a renderable Group from the stored
 * children. Reading creates one reader object per recognised child tag, lets it read itself, and
 * hands it to addChild, which also records this symbol as its parent. The defs, desc and title
 * children are kept in their own fields rather than in the child list. getGraphic and write both
 * walk the children in the order they were added. The refX, refY, viewBox and preserveAspectRatio
 * values stay strings from read to write and play no part in getGraphic.
 */
package org.jalrara.svgv.reader;

import java.util.Vector;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


public class SymbolElement
extends SvgGraphic
implements Definable {

    /**
     * Reference point coordinates kept as attribute text; setReferencePoint fills them from
     * floats, while read takes them verbatim.
     */
    private String _refX = null;
    private String _refY = null;
    /**
     * Stored so that write can emit them again; nothing in this class interprets them.
     */
    private String _viewBox = null;
    private String _preserveAspectRatio = null;
    private DefsElement _defs = null;
    private TitleElement _title = null;
    private DescElement _desc = null;
    /**
     * Ordered list of SvgGraphic children. addChild is the only place entries are added, and it
     * skips null, so every entry is non-null.
     */
    private Vector _children = null;


    /**
     * Creates a new instance of SymbolElement
     */
    public SymbolElement() {
        _children = new Vector();
    }


    public void setDefs(DefsElement defs) {
        _defs = defs;
    }


    public void setTitle(TitleElement title) {
        _title = title;
    }


    public void setDesc(DescElement desc) {
        _desc = desc;
    }


    /**
     * Float.toString fixes the written form, e.g. 5f becomes "5.0" and 0.25f becomes "0.25".
     */
    public void setReferencePoint(float refX, float refY) {
        _refX = Float.toString(refX);
        _refY = Float.toString(refY);
    }


    public void addChild(SvgGraphic child) {
        // A null child is dropped without notice rather than stored.
        if (child != null) {
            _children.addElement(child);
            child.setParent(this);
        }
    }


    /**
     * Returns null for an index outside 0..size-1 instead of throwing, e.g. index 3 on a symbol
     * with two children.
     */
    public SvgGraphic getChild(int indx) {
        SvgGraphic graphic = null;
        if (indx >= 0 && indx < _children.size()) {
            graphic = (SvgGraphic)_children.elementAt(indx);
        }
        return graphic;
    }


    public DefsElement getDefs() {
        return _defs;
    }


    public TitleElement getTitle() {
        return _title;
    }


    public DescElement getDesc() {
        return _desc;
    }


    public String getRefX() {
        return _refX;
    }


    public String getRefY() {
        return _refY;
    }


    /**
     * Calls setStyleProperties before building anything and setGraphicStyle after the children are
     * in place, so the group carries this symbol's resolved style. Only the id is copied onto the
     * group, not refX, refY or viewBox.
     */
    public Graphic getGraphic() {
        // Load style properties (from style, presentation atributes and CSS)
        setStyleProperties();

        // Create a new group which will contain all the child graphics
        // as well as the attributes from the symbol element.
        Group symbolGroup = new Group();

        // Assign attributes from symbol node.
        if (getId() != null) symbolGroup.setId(getId());

        // With i below the size and no null entries stored, getChild always returns a child here;
        // a child whose getGraphic returns null, such as whitespace-only text, adds nothing to the
        // group.
        int size = _children.size();
        for (int i=0; i < size; i++) {
            SvgGraphic symbolKid = getChild(i);
            Graphic g = symbolKid.getGraphic();
            if (g != null) symbolGroup.addElement(g);
        }

	setGraphicStyle(symbolGroup);
	
	return symbolGroup;
    }


    public String getTag() {
        return "symbol";
    }


    /**
     * Loads all the attribute values for a SVG &lt;symbol&gt;, then reads
     * its child elements.
     *
     * @param node an XML Node representing an SVG &lt;symbol&gt;.
     */
    public void read(Element node) {

        // Read all of the attributes
        String attr_id = node.getAttribute("id");
        // As in readStandardGraphicAttributes, an empty or missing attribute leaves the field
        // untouched, so reading into a reused object keeps its earlier values.
        if (attr_id.length() > 0) _id = attr_id;
        String attr_lang = node.getAttribute("xml:lang");
        if (attr_lang.length() > 0) _xmlLang = attr_lang;
        String attr_space = node.getAttribute("xml:space");
        if (attr_space.length() > 0) _xmlSpace = attr_space;
        String attr_class = node.getAttribute("class");
        if (attr_class.length() > 0) _class = attr_class;
        String attr_style = node.getAttribute("style");
        if (attr_style.length() > 0) _style = attr_style;
        String attr_refx = node.getAttribute("refX");
        if (attr_refx.length() > 0) _refX = attr_refx;
        String attr_refy = node.getAttribute("refY");
        if (attr_refy.length() > 0) _refY = attr_refy;
        String attr_vb = node.getAttribute("viewBox");
        if (attr_vb.length() > 0) _viewBox = attr_vb;
        String attr_par = node.getAttribute("preserveAspectRatio");
        if (attr_par.length() > 0) _preserveAspectRatio = attr_par;

        // Read the child node elements.
        NodeList childNodes = node.getChildNodes();
        // Only element nodes are examined; text, comments and whitespace between children are
        // passed over.
        int len = childNodes.getLength();
        for (int i=0; i < len; i++) {
            Node kid = childNodes.item(i);
            if (kid.getNodeType() == Node.ELEMENT_NODE) {
                Element kidNode = (Element)kid;
                String kidName = kidNode.getTagName();

                // A second defs, desc or title replaces the first, so the last one in document
                // order wins. A tag with no branch below, such as an unlisted element name, is
                // dropped without notice.
                if (kidName.equals("defs")) {
                    _defs = new DefsElement();
                    _defs.read(kidNode);
                }
                else if (kidName.equals("desc")) {
                    _desc = new DescElement();
                    _desc.read(kidNode);
                }
                else if (kidName.equals("title")) {
                    _title = new TitleElement();
                    _title.read(kidNode);

                    // Code to handle each Graphic (SvgStdGraphic).
                    // Attributes to be read by construction.
                } else if (kidName.equals("path")) {
                    // Each graphic child is created, filled by its own read, and then added.
                    // _children is never cleared, so reading the same object twice holds every
                    // child twice.
                    PathElement e = new PathElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("text")) {
                    TextElement e = new TextElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("rect")) {
                    RectElement e = new RectElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("circle")) {
                    CircleElement e = new CircleElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("ellipse")) {
                    EllipseElement e = new EllipseElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("line")) {
                    LineElement e = new LineElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("polyline")) {
                    PolylineElement e = new PolylineElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("polygon")) {
                    PolygonElement e = new PolygonElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("use")) {
                    UseElement e = new UseElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("image")) {
                    ImageElement e = new ImageElement();
                    e.read(kidNode);
                    addChild(e);
                }
                else if (kidName.equals("svg")) {
                    SvgElement e = new SvgElement();
                    e.read(kidNode);
                    addChild(e);
                }

                // Code to handle each Container (SvgContainer).
                else if (kidName.equals("g")) {
                    GElement e = new GElement();
                    e.read(kidNode);
                    addChild(e);
                } else if (kidName.equals("switch")) {
                    // Not implemented; ignored.
                }
                else if (kidName.equals("a")) {
                    AElement e = new AElement();
                    e.read(kidNode);
                    addChild(e);
                } else if (kidName.equals("animate") ||
                kidName.equals("animateTransform") ||
                kidName.equals("animateColor")) {
                    // Animation elements are ignored.
                }
            }
        }
    }


    public void write(Document document, Node graphic) {

        Element element = document.createElement(getTag());

        // Attributes are written only when set, mirroring read, so a symbol read from a file is
        // written back with the same set of attributes.
        if (_id != null) element.setAttribute("id", _id);
        if (_xmlLang != null) element.setAttribute("xml:lang", _xmlLang);
        if (_xmlSpace != null) element.setAttribute("xml:space", _xmlSpace);
        if (_class != null) element.setAttribute("class", _class);
        if (_style != null) element.setAttribute("style", _style);
        if (_refX != null) element.setAttribute("refX", _refX);
        if (_refY != null) element.setAttribute("refY", _refY);
        if (_viewBox != null) element.setAttribute("viewBox", _viewBox);
        if (_preserveAspectRatio != null) element.setAttribute("preserveAspectRatio", _preserveAspectRatio);

        // Output order is always defs, desc, title, then the children, whatever their order in the
        // source, so a title that followed the graphics comes out first.
        if (_defs != null) _defs.write(document, element);
        if (_desc != null) _desc.write(document, element);
        if (_title != null) _title.write(document, element);
        int size = _children.size();
        for (int i=0; i < size; i++) {
            // Each child appends its own element under the new symbol element, which is attached
            // to graphic only after all children are in it.
            getChild(i).write(document, element);
        }

        // Add the symbol to the document
        graphic.appendChild(element);

    }
}
