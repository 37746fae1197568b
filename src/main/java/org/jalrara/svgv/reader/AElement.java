/*
 * Models an SVG a link element. read takes the id and xlink attributes from a DOM element, then
 * walks its child elements, keeping defs, desc and title and turning each recognised shape or
 * container tag into a child reader that reads itself recursively. getGraphic converts the
 * children into a single Group that carries the link's href. write rebuilds an a element from the
 * stored values under a given parent node.
 */
package org.jalrara.svgv.reader;

import java.util.Vector;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AElement extends SvgGraphic {
   private DefsElement _defs = null;
   private DescElement _desc = null;
   private TitleElement _title = null;
   /**
    * Holds the child readers in document order; getGraphic and write both keep this order.
    */
   private Vector _children;
   private String _id = null;
   /**
    * write emits these defaults when read found no such attribute.
    */
   private String _type = "simple";
   private String _role = null;
   private String _xtitle = null;
   private String _show = "replace";
   private String _actuate = "user";
   private String _href = null;

   /**
    * Starts with an empty href; read overwrites it in every case.
    */
   public AElement() {
      _children = new Vector();
      _href = "";
   }

   public AElement(String href) {
      _children = new Vector();
      _href = href;
   }

   /**
    * A null child is ignored; otherwise this element becomes the child's parent.
    */
   public void addChild(SvgGraphic child) {
      if (child != null) {
         _children.addElement(child);
         child.setParent(this);
      }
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
    * An out-of-range index gives null rather than an exception.
    */
   public SvgGraphic getChild(int index) {
      if (index >= 0 && index < _children.size())
         return (SvgGraphic) _children.elementAt(index);
      return null;
   }

   public Graphic getGraphic() {
      setStyleProperties();
      Group g = new Group();
      int len = _children.size();
      for (int i = 0; i < len; i++) {
         // Children whose conversion returns null are left out of the group.
         Graphic c = getChild(i).getGraphic();
         if (c != null) {
            g.addElement(c);
         }
      }
      setGraphicStyle(g);
      // Descendant graphics without their own href return this one, because Graphic.getHref walks
      // the parent chain that addElement sets up.
      g.setHref(_href);
      return g;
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
   
   public String getTag() {
      return "a";
   }

   public void read(Element e) {
      SvgGraphic se;
      String value;

      // DOM getAttribute returns an empty string for a missing attribute, so the length checks
      // keep the field defaults.
      value = e.getAttribute("id");
      if (value.length() > 0) {
			_id = value;
      }
      value = e.getAttribute("xlink:type");
      if (value.length() > 0) {
         _type = value;
      }
      value = e.getAttribute("xlink:role");
      if (value.length() > 0) {
         _role = value;
      }
      value = e.getAttribute("xlink:title");
      if (value.length() > 0) {
         _xtitle = value;
      }
      value = e.getAttribute("xlink:show");
      if (value.length() > 0) {
         _show = value;
      }
      value = e.getAttribute("xlink:actuate");
      if (value.length() > 0) {
         _actuate = value;
      }
      value = e.getAttribute("xlink:href");
      // Unlike the other attributes, href is set even when it is empty, which replaces any value
      // given to the constructor.
      _href = value;
      
      
      /*** process children */
      NodeList list = e.getChildNodes();
      int len = list.getLength();

      // Only element children are handled: text and comment nodes are skipped, and unrecognised
      // tags are dropped.
      for (int i = 0; i < len; i++) {
         Node n = list.item(i);
         int type = n.getNodeType();
         if (type == Node.ELEMENT_NODE) {
            Element item = (Element) n;
            String tag = item.getTagName();

            if (tag.equals("defs")) {
               // A repeated defs, desc or title replaces the one read before it.
               _defs = new DefsElement();
               _defs.read(item);
            } else if (tag.equals("desc")) {
               _desc = new DescElement();
               _desc.read(item);
            } else if (tag.equals("title")) {
               _title = new TitleElement();
               _title.read(item);
            } else if (tag.equals("path")) {
               se = new PathElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("text")) {
               se = new TextElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("rect")) {
               se = new RectElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("circle")) {
               se = new CircleElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("ellipse")) {
               se = new EllipseElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("line")) {
               se = new LineElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("polyline")) {
               se = new PolylineElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("polygon")) {
               se = new PolygonElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("use")) {
               se = new UseElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("image")) {
					se = new ImageElement();
					se.read(item);
					addChild(se);
            } else if (tag.equals("svg")) {
               se = new SvgElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("g")) {
               se = new GElement();
               se.read(item);
               addChild(se);
            } else if (tag.equals("switch")) {
               // switch elements are ignored
            } else if (tag.equals("a")) {
               // Nested links are read recursively.
               se = new AElement();
               se.read(item);
               addChild(se);
            }
         }
      }
   }
   
   public void write(Document doc, Node parent) {
      // Attributes come first, then defs, desc and title, then the children in order; the finished
      // element is appended to parent last.
      Element e = doc.createElement(getTag());
      
      if (_id != null)
         e.setAttribute("id", _id);
      if (_type != null)
         e.setAttribute("xlink:type", _type);
      if (_role != null)
         e.setAttribute("xlink:role", _role);
      if (_xtitle != null)
         e.setAttribute("xlink:title", _xtitle);
      if (_show != null)
         e.setAttribute("xlink:show", _show);
      if (_actuate != null)
         e.setAttribute("xlink:actuate", _actuate);
         
      // href is always written, so an a element read without one is written with an empty href.
      e.setAttribute("xlink:href", _href);
      
      if (_defs != null) {
         _defs.write(doc, e);
      }
      if (_desc != null) {
         _desc.write(doc, e);
      }
      if (_title != null) {
         _title.write(doc, e);
      }

      int len = _children.size();
      for (int i = 0; i < len; i++) {
         getChild(i).write(doc, e);
      }
      
      parent.appendChild(e);
   }
}
