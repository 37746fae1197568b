package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;
import java.util.Vector;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Any number of SVG elements can be grouped together using the g element:<br>
 * 
 * <g	= "g"
 *		  id="" 
 * 	  	  xml:lang
 * 	  	  xml:space
 * 	  	  class
 * 	  	  style
 * 	  	  transform=""
 * 
 * 		...presentation attributes...
 * >
 * This implementation also incorporates the following SVG elements:<br>
 * <defs>
 *
 */
public class GElement extends SvgStdGraphic implements Definable
{
   private DefsElement _defs = null;
   private DescElement _desc = null;
   private TitleElement _title = null;
   /**
    * Child graphics in document order; addChild keeps them parented to this group.
    */
   private Vector _children;

   public GElement() 
   { 
	   _children = new Vector(); 
   }

    /**
     * Sets the definitions object
     * @param defs
     */
    public void setDefs(DefsElement defs) 
    { 
       this._defs = defs; 
    }

    /**
     * Set the title.
     * @param title
     */		
   	public void setTitle(TitleElement title) 
   	{ 
       this._title = title; 
   	}

    /**
     * Set the description object.
     * @param desc
     */
    public void setDesc(DescElement desc) 
    { 
       this._desc = desc; 
    }
	
    /**
     * Adds a new child node to the list of child
     * graphic elements.
     * @param child 
     */
    public void addChild(SvgGraphic child)
    {
       // A null child is ignored; the parent link is set so the child can find this group.
       if (child != null) 
       {
          _children.addElement(child);
          child.setParent(this);
       }
    }

    /**
     * Returns the graphic definitions object.
     * @return definitions as a <code>DefsElement</code>
     */
    public DefsElement getDefs() 
    { 
       return _defs; 
    }

    /**
     * Returns the title object.
     * @return the title as a <code>TitleElement</code>
     */
    public TitleElement getTitle() 
    { 
       return _title;
    }

 	/**
 	 * Return the description object.
 	 * @return the description as a <code>DescElement</code>
 	 */
	public DescElement getDesc() 
	{ 
	   return _desc;
	}
    
	/**
	 * Return a child graphic element. 
	 * @param index
	 * @return a child graphic element as a <code>SvgGraphic</code>
	 */
    public SvgGraphic getChild(int index) 
    {
       // Returns null for an out-of-range index instead of throwing.
       if (index >= 0 && index  < _children.size())
          return (SvgGraphic)_children.elementAt(index);
       else 
          return null;
    }
 
    /**
     * Return the graphic representation of the group element.
     * If there are child elements within the group then
     * these are first converted to graphic representation.
     * @return group element as a <code>Group</code> graphic primitive
     */
    public Graphic getGraphic()
    {
    	// Style properties are resolved before the children are converted, and the style is
    	// applied to the group only after the transform.
    	setStyleProperties(); // Apply graphic style information
    	
	    Group group = new Group();
	    
        if (this.getId() != null) group.setId(this.getId());	    
	    
        // Extract the graphic primitive from each of its child elements
        int count = _children.size();
        for (int i=0; i < count; i++)
        {
           // The index is in range, so getChild is non-null. A child whose getGraphic returns null
           // is left out, and the rest keep document order.
           Graphic child = this.getChild(i).getGraphic();
           if (child != null)
           {
              // Append the graphic primitive to the group
              group.addElement(child);
           }
        }

	      // Apply transform to entire group
	      AffineTransform tx = SvgGraphic.getTransformMatrix(this.getTransform());
	      if (tx != null) group.transform(tx);
	      
	    setGraphicStyle(group); // Apply graphic style information
	    return group;
    }

    public String getTag()
    {
    	return "g";
    }
    
    /**
     * Reads an individual group graphic element in the DOM tree.
     * Each child element of the group is added to a list of
     * graphic elements.
     * @param node - XML node object
     */
    public void read(Element node) 
   	{
      this.readStandardGraphicAttributes(node);
        	
  	  NodeList children = node.getChildNodes();
      int numNodes = children.getLength();
   
      for (int i=0; i < numNodes; i++)
      {
         Node child = children.item(i);
         if (child.getNodeType() == Node.ELEMENT_NODE)
         {
            Element element = (Element)child;
            String tagName = element.getTagName();
          
            // Only one defs is kept, and a later defs replaces an earlier one. Defs are not added
            // to the children, so getGraphic never converts them; write outputs them separately.
            if (tagName.equals("defs")) 
            {
               this._defs = new DefsElement();
               _defs.read(element);
            }
            else if (tagName.equals("desc")) 
            {
               // A repeated desc or title replaces the earlier one.
               this._desc = new DescElement();
               _desc.read(element);
            }
            else if (tagName.equals("title"))
            {
               this._title = new TitleElement();
               _title.read(element);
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
            else if (tagName.equals("a"))
            {
                // Hyperlinks are accepted inside a group, but the defs and clipPath readers have
                // no branch for them.
                AElement hyperlink = new AElement();
                hyperlink.read(element);
                this.addChild(hyperlink);
             }                                                                      
            else
             {
             	// Animation elements and any other unknown tags are ignored, so they are lost when
             	// the group is written back out.
             	if (tagName.equals("animate") || tagName.equals("animateTransform") || tagName.equals("animateColor"))
              	{
              		// various animate	types, not supported
              	}              
             }        
         }
      }
   }
      
   /**
    * Writes out a group XML node and all of its
    * child nodes to the specified document.
    * @param doc - XML document object
    * @param parent - parent of output XML node
    */
   public void write(Document doc, Node parent) 
   {
      // Output order is attributes, defs, desc, title, then the children. Read accepts these in
      // any order, so the written layout can differ from the source.
      Element node = doc.createElement(this.getTag());

      this.setStandardGraphicAttributes(node);

      // Write the definition for the group
      if (_defs != null)
      {
         _defs.write(doc, node);
      }

      // Write the description for the group
      if (_desc != null)
      {
         _desc.write(doc, node);
      }
      
      // Write the title for the group
      if (_title != null)
      {
         _title.write(doc, node);
      }

      // Write all of the group's children
      int count = _children.size();   
      for (int i=0; i < count; i++)
      {
         // The index is in range, so getChild never returns null here.
         SvgGraphic graphic = this.getChild(i);
         graphic.write(doc, node);
      }	
      // The group is attached to the parent only after all of its children are written.
      parent.appendChild(node); 	   	
   }
}
