/*
 * Holds the definitions of an SVG "defs" element so that other elements can look them up by id.
 * read copies the non-empty core attributes of a DOM element, then turns each recognised direct
 * child element into its element object and keeps them in document order. getDefinedElement
 * searches that list by id, and write rebuilds a "defs" node with its attributes and children
 * under a given parent. Calling read more than once adds to the existing children rather than
 * replacing them.
 */
package org.jalrara.svgv.reader;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Container of definable elements - SVG element "defs".
 */
public class DefsElement implements XmlElement
{
   /**
    * Children in document order; addChild accepts only Definable, so each entry can be searched by
    * id and is written back as an XmlElement.
    */
   private Vector _children;

   /**
    * Attributes stay null unless read finds a non-empty value, and write emits only the non-null
    * ones.
    */
   private String _id = null;
   private String _xmlLang = null;
   private String _xmlSpace = null;
   private String _class = null;
   private String _style = null;   
   
   public DefsElement() 
   { 
	   _children = new Vector();
   }
   
   /**
    * Null children are dropped, so every stored entry can be dereferenced by getDefinedElement and
    * write.
    */
   public void addChild(Definable child)
   {
      if (child != null) 
         _children.addElement(child);
   }
   
   /**
    * Indexes outside 0..size-1 give null rather than throwing.
    */
   public XmlElement getChild(int index)
   {
      if (index >= 0 && index < _children.size())
         return (XmlElement)_children.elementAt(index);
      else
         return null;   
   }

   /**
    * Linear search in document order, so with duplicate ids the first matching child wins; a null
    * id or no match returns null.
    */
   public Definable getDefinedElement(String id)
   {
      int count = _children.size();
      for (int i = 0; i < count; i++)
      {
         Definable def = (Definable)_children.elementAt(i);
         String defId = def.getId();
         // Children without an id are skipped, so an element lacking one can never be found here.
         if (defId != null && defId.equals(id))
         {
            return def;
         }
      }
      return null;
   }

   public String getTag() 
   { 
	   return "defs"; 
   }
   
   /**
    * The attribute checks below rely on DOM getAttribute returning an empty string for a missing
    * attribute, so absent and empty attributes are both left as null.
    */
   public void read(Element node) 
   { 
	   	String value;
    	
		value = node.getAttribute("id");
		if (value.length() > 0) 
		{
			this._id = value;
		}
	
		value = node.getAttribute("xml:lang");
		if (value.length() > 0) 
		{
			this._xmlLang = value;
		}
	
		value = node.getAttribute("xml:space");
		if (value.length() > 0) 
		{
			this._xmlSpace = value;
		}
	
		value = node.getAttribute("class");
		if (value.length() > 0) 
		{
			this._class = value;
		}
	
		value = node.getAttribute("style");
		if (value.length() > 0) 
		{
			this._style = value;
		}

        // getChildNodes covers only direct children; nested elements are parsed by each child's
        // own read.
        NodeList children = node.getChildNodes();
        int numNodes = children.getLength();
     
        for (int i=0; i < numNodes; i++)
        {
           Node child = children.item(i);
           // Text, comment and other non-element nodes, such as whitespace between tags, are
           // ignored.
           if (child.getNodeType() == Node.ELEMENT_NODE)
           {
              Element element = (Element)child;
              // The match is against the full tag name, so an element written with a namespace
              // prefix matches none of the branches and is skipped, as are unlisted tags.
              String tagName = element.getTagName();
            
              // script, style, mask and switch are recognised but deliberately produce no child,
              // so they are lost when the definitions are written back.
              if (tagName.equals("script"))
              {
                 // scripts are not processed
              }

              else if (tagName.equals("style"))
              {
                 // style sheets are not processed
              }
                            
              else if (tagName.equals("symbol"))
              {
                 SymbolElement symbol = new SymbolElement();
                 symbol.read(element);
                 this.addChild(symbol);    
              } 
              else if (tagName.equals("marker"))
              {
                 MarkerElement markerElem = new MarkerElement();
                 markerElem.read(element);
                 this.addChild(markerElem);    
              } 
              else if (tagName.equals("clipPath"))
              {
                 ClipPathElement clipPathElem = new ClipPathElement();
                 clipPathElem.read(element);
                 this.addChild(clipPathElem);
              } 
              else if (tagName.equals("mask"))
              {
                 // masks are not supported
              }                                                                        
              else if (tagName.equals("linearGradient"))
              {
                 LinearGradientElement linGradElem = new LinearGradientElement();
                 linGradElem.read(element);
                 this.addChild(linGradElem);    
              }                  
              else if (tagName.equals("radialGradient"))
              {
                 RadialGradientElement radGradElem = new RadialGradientElement();
                 radGradElem.read(element);
                 this.addChild(radGradElem);    
              }  
              else if (tagName.equals("path"))
              {
                 PathElement pathElem = new PathElement();
                 pathElem.read(element);
                 this.addChild(pathElem);
              }
              else if (tagName.equals("text"))
              {
                 TextElement textElem = new TextElement(); 
                 textElem.read(element);
                 this.addChild(textElem);    
              }  
              else if (tagName.equals("rect"))
              {
                 RectElement rectElem = new RectElement(); 
                 rectElem.read(element);
                 this.addChild(rectElem);    
              }  
              else if (tagName.equals("circle"))
              {
                 CircleElement circleElem = new CircleElement(); 
                 circleElem.read(element);
                 this.addChild(circleElem);    
              }       
              else if (tagName.equals("ellipse"))
              {
                 EllipseElement ellipseElem = new EllipseElement(); 
                 ellipseElem.read(element);
                 this.addChild(ellipseElem);    
              }
              else if (tagName.equals("line"))
              {
                 LineElement lineElem = new LineElement(); 
                 lineElem.read(element);
                 this.addChild(lineElem);    
              }
              else if (tagName.equals("polyline"))
              {
                 PolylineElement polylineElem = new PolylineElement(); 
                 polylineElem.read(element);
                 this.addChild(polylineElem);    
              }                                             	
              else if (tagName.equals("polygon"))
              {
                 PolygonElement polygonElem = new PolygonElement(); 
                 polygonElem .read(element);
                 this.addChild(polygonElem);    
              }
              else if (tagName.equals("use"))
              {
                 UseElement useElem = new UseElement(); 
                 useElem.read(element);
                 this.addChild(useElem);    
              }          
              else if (tagName.equals("image"))
              {
                 ImageElement imageElem = new ImageElement(); 
                 imageElem.read(element);
                 this.addChild(imageElem);    
              }                                                                                    
              else if (tagName.equals("svg"))
              {
                 // Embedded svg element, recurse!
                 SvgElement svgElem = new SvgElement(); 
                 svgElem.read(element);
                 this.addChild(svgElem);    
              }
              else if (tagName.equals("g"))
              {
                 // Group of elements, recurse!
                 GElement groupElem = new GElement(); 
                 groupElem .read(element);
                 this.addChild(groupElem);    
              }
              else if (tagName.equals("switch"))
              {
            	 // The switch element is used to provide alternate elements with different values for the'systemLanguage' and
                 // 'requiredExtensions' - conditional processing attributes. It is not supported.
              }
           }
        }    
   }
   
   /**
    * Serialises this element and, through each child's own write, its whole subtree, in the order
    * they were read.
    */
   public void write(Document doc, Node parent)
   { 
	    Element node = doc.createElement(this.getTag());
	   	
	    // Only attributes that read found non-empty (or that stayed set) are written, so an
	    // attribute that was empty in the input does not reappear.
	    if (this._id != null) node.setAttribute("id", this._id);
	    if (this._xmlLang != null) node.setAttribute("xml:lang", this._xmlLang);
	    if (this._xmlSpace != null) node.setAttribute("xml:space", this._xmlSpace);
	    if (this._class != null) node.setAttribute("class", this._class);
	    if (this._style != null) node.setAttribute("style", this._style);   
	   
  		int numChildren = _children.size();

  		for (int i=0; i < numChildren; i++)
  		{
  			XmlElement child = this.getChild(i);
     		child.write(doc, node);
  		}
  		// The node joins the parent only after all children have been added to it.
  		parent.appendChild(node);	    
   }
}
