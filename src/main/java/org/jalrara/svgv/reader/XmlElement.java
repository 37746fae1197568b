package org.jalrara.svgv.reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//---------------------------------------------------------------------------

/** <p>An XML element interface. The read and write methods transform
    this XML element to and from the DOM structure.
</p>
 */
public interface XmlElement 
{
    /**
     * abstract methods.
     *
     */
    public String getTag();

    /**
     * read fills this object from element e. write creates a new element and appends it under pe.
     */
    public void read(Element e);
    public void write(Document doc, Node pe);

}
