package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Vector;

import org.jalrara.svgv.graphic.Clip;
import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.jalrara.svgv.graphic.Path;
import org.jalrara.svgv.graphic.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Defines a clip - SVG element "clipPath".
 * clipPath	=	"clipPath"
						id="" 
 *
 */
public class ClipPathElement extends SvgGraphic implements Definable
{
	private TitleElement _title = null;
	private DescElement _desc = null;
	private Vector _children = new Vector(); // List of the shape elements making up the clip path

    /**
     * Sets the title.
     * @param title
     */
    public void setTitle(TitleElement title) 
    { 
       this._title = title; 
    }

    /**
     * Sets the description
     * @param description
     */
    public void setDesc(DescElement description) 
    { 
       this._desc = description; 
    }

    /**
     * A null child is ignored. Otherwise the child's parent is set to this clip path, and the
     * child keeps its place in document order.
     */
    public void addChild(SvgGraphic child)
    {
       if (child != null) 
       {
          _children.addElement(child);
          child.setParent(this);
       }
    }

    /**
     * Returns null for an out-of-range index instead of throwing, so callers must check the
     * result.
     */
    public SvgGraphic getChild(int index) 
    {
       if (index >= 0 && index < _children.size())
          return (SvgGraphic)_children.elementAt(index);
       else 
          return null;
    }

    /**
     * Gets the title.
     * @return the title as a <code>TitleElement</code>
     */
    public TitleElement getTitle() 
    { 
       return _title;
    }

    /**
     * Return the description.
     * @return description as a <code>DescElement</code>
     */
    public DescElement getDesc() 
    { 
       return _desc;
    }

    /**
     * Gets the graphic representation of the clip path element.
     * The child elements are first converted to graphic representation
     * and their shapes are combined into one clip path.
     * @return clip path element as a <code>Clip</code> graphic primitive
     */
    public Graphic getGraphic()
    {
    	// Style properties are resolved before the children are converted, and the style is
    	// applied to the finished Clip only at the end, after its path is set.
    	setStyleProperties(); // Apply graphic style information
    	Clip svgClip = new Clip();
    	Path clipPath = new Path();
    	GeneralPath clipPathShape = new GeneralPath();
    	int count = _children.size();
    	// Each child specifies a shape e.g. Rect, Circle or Path.
    	for (int i = 0; i < count; i++) 
    	{
    		// The index is always in range here, so getChild never returns null; a child's own
    		// getGraphic may still return null, and that child is skipped.
    		Graphic gf = getChild(i).getGraphic();
    		// Only Path, Text and Group results add to the clip outline; any other graphic kind a
    		// child produces adds nothing.
    		if (gf != null && (gf instanceof Path || gf instanceof Text || gf instanceof Group)) 
    		{
    			// Each shape is transformed by its own element's matrix before being appended. The
    			// false flag keeps every shape a separate subpath instead of joining it to the
    			// previous one.
    			AffineTransform shapeTx = gf.getTransform();
    			if (gf instanceof Path)
    			{
	      				// Transform the GeneralPath according to the element's transformation matrix
	        			clipPathShape.append(((Path) gf).getGeneralPath().createTransformedShape(shapeTx), false);
    			}
    			else if (gf instanceof Text) 
    			{
    				// Return shape, transform the shape and 
    				// append to GeneralPath, do not connect it with previous shape.
    				clipPathShape.append(shapeTx.createTransformedShape(((Text) gf).getShape()), false);
    			} 
    			else if (gf instanceof Group) 
    			{
    				// Converts the paths of a group into one clip shape, with one transformation matrix
    				ArrayList groupItems = ((Group) gf).getElements(); // Get array of one or many graphic primitives
    				// Only direct Path members of a group are used, each transformed by the
    				// group's matrix shapeTx; Text or nested Group members add nothing.
    				for (int j=0; j < groupItems.size(); j++)
    				{
    					Graphic g2 = (Graphic)groupItems.get(j);
    					if (g2 instanceof Path)
    					{
    						clipPathShape.append( ( (Path) g2).getGeneralPath().createTransformedShape(shapeTx), false);
    					}
    				}
    			}
    		}
    	}
    	// clipPathShape contains all geometric shapes described within the clipPath element and all its child elements
    	clipPath.setGeneralPath(clipPathShape);
    	svgClip.setPath(clipPath);
    	setGraphicStyle(svgClip); // Apply graphic style information
    	return svgClip;
    }

    /**
     * Gets the element tag ("clipPath").
     * @return tag as a <code>String</code>
     */
    public String getTag() 
    { 
    	return "clipPath"; 
    }

    /**
     * Reads an individual clip path element in the DOM tree.
     * Each shape child element of the clip path is added to a list of
     * graphic elements.
     * @param node - XML node object
     */
    public void read(Element node) 
    {
    	String value;
    	
		// DOM getAttribute returns an empty string for an absent attribute, so the length check
		// leaves the field null; write relies on null to omit the attribute.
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
    	
        // Only element children are handled; text and comment nodes are skipped, and unknown tags
        // are ignored. A repeated desc or title replaces the earlier one.
        NodeList childNodes = node.getChildNodes();
        int numNodes = childNodes.getLength();
    
        for (int i=0; i < numNodes; i++)
        {
           Node child = childNodes.item(i);
           if (child.getNodeType() == Node.ELEMENT_NODE)
           {
              Element element = (Element)child;
              String tagName = element.getTagName();
            
              if (tagName.equals("desc")) 
              {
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
           }
        }
    }

    /**
     * Writes out a clip path XML node and all of its
     * child nodes to the specified document.
     * @param doc - XML document object
     * @param parent - parent of output XML node
     */
    public void write(Document doc, Node parent) 
    {
	    // Output order is attributes, desc, title, then the children in read order. This may
	    // differ from the source order, because read accepts desc and title anywhere.
	    Element node = doc.createElement(this.getTag());
	
	    if (this._id != null) node.setAttribute("id", this._id);
	    if (this._xmlLang != null) node.setAttribute("xml:lang", this._xmlLang);
	    if (this._xmlSpace != null) node.setAttribute("xml:space", this._xmlSpace);
	    if (this._class != null) node.setAttribute("class", this._class);
	    if (this._style != null) node.setAttribute("style", this._style);   
     
        // Write the description for the clip path
        if (_desc != null)
        {
           _desc.write(doc, node);
        }
        
        // Write the title for the clip path
        if (_title != null)
        {
           _title.write(doc, node);
        }
  
        // Write all of the clip path element's children
        int count = _children.size();   
    
        for (int i=0; i < count; i++)
        {
           SvgGraphic graphic = this.getChild(i);
           graphic.write(doc, node);
        }	
        // The node is attached to the parent only after it is fully built.
        parent.appendChild(node); 	   	
    }
}
