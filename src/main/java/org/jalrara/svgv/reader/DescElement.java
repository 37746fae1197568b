/*
 * Holds the text of an SVG "desc" element: read takes it from a DOM element, and write emits a
 * "desc" node containing that text, or an empty one when there is none.
 */
package org.jalrara.svgv.reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Simple text descriptor for an SVG element.
 * <desc	= "desc"
 *			id = ""
 *			xml:lang
 *			xml:space
 *>
 */
public class DescElement  implements XmlElement
{  
	private String _descText = null;
	private static final String _content = "structured text";
   
    public DescElement() 
    {

    }

    public DescElement(String text) 
    { 
       _descText = text; 
    }

    public void setDescriptionText(String desc) 
    { 
       _descText = desc; 
    }

    public String getDescriptionText() 
    { 
       return _descText; 
    }

    public String getTag() 
    { 
    	return "desc"; 
    }

    public void read(Element node) 
    {
       // Only the first child node is read; if that child is an element rather than text, DOM
       // getNodeValue gives null, and any later text nodes are dropped.
       if (node.getFirstChild() != null)
          _descText = node.getFirstChild().getNodeValue();
    }

    public void write(Document doc, Node parent)
    {
       Node node = doc.createElement(this.getTag());

       // With no text, an empty "desc" element is still written.
       if (_descText != null)
       {
          node.appendChild(doc.createTextNode(_descText));
       }
       parent.appendChild(node); 
    }    
}
