/*
 * Holds an SVG title element's text and its class, id, xml:lang and style attributes; read fills
 * them from a DOM element, and write emits them as a new title element under the given parent
 * node.
 */
package org.jalrara.svgv.reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TitleElement
implements XmlElement {

    private String _titleText = null;
    private String _class = null;
    private String _id = null;
    private String _lang = null;
    private String _style = null;
    private static final String _content = "structured text";


    /**
     * Creates a new instance of TitleElement
     */
    public TitleElement() {
    }


    public TitleElement(String titleText) {
        _titleText = titleText;
    }



    public void setTitleText(String titleText) {
        _titleText = titleText;
    }


    public String getTitleText() {
        return _titleText;
    }


    public String getTag() {
        return "title";
    }


    public void read(Element node) {

        // The title text is the value of the first child node.
        if (node.getFirstChild() != null) {
            // Only the first child counts: for "Hi <b>x</b>" the title is "Hi ". If the first
            // child is an element, DOM getNodeValue returns null, so the title text becomes null.
            _titleText = node.getFirstChild().getNodeValue();
        }

        // Load all of the atributes into memory.
        String attr_lang = node.getAttribute("xml:lang");
        if (attr_lang.length() > 0) _lang = attr_lang;
        String attr_id = node.getAttribute("id");
        if (attr_id.length() > 0) _id = attr_id;
        String attr_class = node.getAttribute("class");
        if (attr_class.length() > 0) _class = attr_class;
        String attr_style = node.getAttribute("style");
        if (attr_style.length() > 0) _style = attr_style;
    }


    public void write(Document document, Node graphic) {

        Element element = document.createElement(getTag());

        // Assign all the atributes.
        if (_class != null) element.setAttribute("class", _class);
        if (_id != null) element.setAttribute("id", _id);
        if (_lang != null) element.setAttribute("xml:lang", _lang);
        if (_style != null) element.setAttribute("style", _style);
        
        // Add the title text to the document
        if (_titleText != null) element.appendChild(document.createTextNode(_titleText));
        // A null title text gives an empty title element, with attributes only; DOM appendChild
        // adds the element after any existing children of graphic.
        graphic.appendChild(element);
    }
}
