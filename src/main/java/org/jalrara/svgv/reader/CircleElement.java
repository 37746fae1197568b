/*
 * Models an SVG circle as text attribute values. read takes cx, cy and r from a DOM element along
 * with any desc and title children, and write emits them back under a parent node. getGraphic
 * parses the strings to floats and builds a Path holding the circle's outline, with the element's
 * transform and style applied. The values stay strings until getGraphic, so a value that
 * Float.valueOf cannot parse surfaces there as a NumberFormatException.
 */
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

public class CircleElement extends SvgStdGraphic implements Definable {
   private DescElement _desc = null;
   private TitleElement _title = null;

   private static final String defaultCx = "0";
   private static final String defaultCy = "0";

   /**
    * A null cx or cy means the attribute is absent: the getters then give "0" and write leaves the
    * attribute out.
    */
   private String _cx = null;
   private String _cy = null;
   /**
    * r is always written; read and setRadius(String) replace a missing or null value with "0".
    */
   private String _r = null;

   public CircleElement() {
      _r = "0";
   }
 
   public CircleElement(String r) {
      _r = r;
   }
 
   public CircleElement(String cx, String cy, String r) {
      _cx = cx;
      _cy = cy;
      _r = r;
   }

   public CircleElement(float r) {
      // Float.toString turns 2.5f into "2.5", the text form that write emits.
      _r = Float.toString(r);
   }
 
   public CircleElement(float cx, float cy, float r) {
      _cx = Float.toString(cx);
      _cy = Float.toString(cy);
      _r = Float.toString(r);
   }

   public void setDesc(DescElement desc) {
      _desc = desc;
   }
   
   public void setTitle(TitleElement title) {
      _title = title;
   }
   
   public DescElement getDesc() {
      return _desc;
   }
   
   public TitleElement getTitle() {
      return _title;
   }

   public String getCenterX() {
      if (_cx == null) {
         return defaultCx;
      }
      return _cx;
   }

   public String getCenterY() {
      if (_cy == null) {
         return defaultCy;
      }
      return _cy;
   }

   public String getRadius() {
      return _r;
   }

   public void setCenterX(String cx) {
      _cx = cx;
   }

   public void setCenterY(String cy) {
      _cy = cy;
   }

   public void setRadius(String r) {
      if (r != null) {
         _r = r;
      } else {
         _r = "0";
      }
   }

   public void setCenterX(float cx) {
      _cx = Float.toString(cx);
   }
 
   public void setCenterY(float cy) {
      _cy = Float.toString(cy);
   }

   public void setRadius(float r) {
      _r = Float.toString(r);
   }

   public void setCenter(float cx, float cy) {
      _cx = Float.toString(cx);
      _cy = Float.toString(cy);
   }

   public Graphic getGraphic() {
      setStyleProperties();
      Path path = new Path();

      // The id is copied only when getId returns a value.
      if (getId() != null) {
         path.setId(getId());
      }

      GeneralPath gp = new GeneralPath();
      float cx = Float.valueOf(getCenterX()).floatValue();
      float cy = Float.valueOf(getCenterY()).floatValue();
      float r = Float.valueOf(getRadius()).floatValue();
      // Ellipse2D takes a bounding box, so cx=10, cy=5 and r=3 give the box (7, 2, 6, 6).
      gp.append(new Ellipse2D.Float(cx - r, cy - r, 2 * r, 2 * r), false);
      path.setGeneralPath(gp);

      // When getTransformMatrix returns null the path keeps its identity transform; otherwise
      // Path.transform concatenates the matrix and clears the cached bounds.
      AffineTransform af = SvgGraphic.getTransformMatrix(getTransform());
      if (af != null) {
         path.transform(af);
      }
      setGraphicStyle(path);
      return path;
   }
   
   public String getTag() {
      return "circle";
   }
 
   public void read(Element e) {
      readStandardGraphicAttributes(e);
      // An absent cx or cy stays null, so the getters give the "0" defaults; an absent r is "0".
      _cx = e.getAttribute("cx");
      if (_cx.length() == 0) _cx = null;
      _cy = e.getAttribute("cy");
      if (_cy.length() == 0) _cy = null;
      _r = e.getAttribute("r");
      if (_r.length() == 0) _r = "0";

      // Only desc and title children are kept here, and a repeated one replaces the earlier one.
      NodeList list = e.getChildNodes();
      int len = list.getLength();

      for (int i = 0; i < len; i++) {
         Node n = list.item(i);
         int type = n.getNodeType();
         if (type == Node.ELEMENT_NODE) {
            Element item = (Element) n;
            String tag = item.getTagName();

            if (tag.equals("desc")) {
               _desc = new DescElement();
               _desc.read(item);
            } else if (tag.equals("title")) {
               _title = new TitleElement();
               _title.read(item);
            }
         }
      }
   }

   public void write(Document doc, Node parent) {
      Element e = doc.createElement(getTag());
      setStandardGraphicAttributes(e);
      
      // An absent centre stays absent in the output rather than being written as "0".
      if (_cx != null)
         e.setAttribute("cx", _cx);
      if (_cy != null)
         e.setAttribute("cy", _cy);
      e.setAttribute("r", _r);

      if (_desc != null) {
         _desc.write(doc, e);
      }
      if (_title != null) {
         _title.write(doc, e);
      }

      parent.appendChild(e);
   }
}
