/*
 * Represents an SVG text element. read gathers its standard attributes, its x and y, and its
 * character content; write rebuilds the element; getGraphic turns it into a positioned, styled
 * Text shape. Coordinates and content are kept as strings. When they are unset, x and y fall back
 * to "0" and the text to an empty string.
 */
package org.jalrara.svgv.reader;

import java.awt.Font;
import java.awt.geom.AffineTransform;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextElement
extends SvgStdGraphic
implements Definable {

    /**
     * These defaults are seen only through getX and getY; write leaves x and y off when unset
     * rather than writing "0".
     */
    private static final String defaultX = "0";
    private static final String defaultY = "0";
    private String _text = null;
    private String _x = null;
    private String _y = null;


    /**
     * Creates a new instance of TextElement
     */
    public TextElement() {
    }


    public TextElement(String str) {
        _text = str;
    }


    public TextElement(String str, String x, String y) {
        _text = str;
        _x = x;
        _y = y;
    }


    /**
     * Float.toString fixes the stored form, e.g. 12f becomes "12.0".
     */
    public TextElement(String str, float x, float y) {
        _text = str;
        _x = Float.toString(x);
        _y = Float.toString(y);
    }


    public String getText() {
        if (_text == null) return "";
        return _text;
    }


    public String getX() {
        return (_x != null ? _x : defaultX);
    }


    public String getY() {
        return (_y != null ? _y : defaultY);
    }


    public void setText(String text) {
        _text = text;
    }


    public void setX(String x) {
        _x = x;
    }


    public void setY(String y) {
        _y = y;
    }


    public void setX(float x) {
        _x = Float.toString(x);
    }


    public void setY(float y) {
        _y = Float.toString(y);
    }


    public void setLocation(float x, float y) {
        _x = Float.toString(x);
        _y = Float.toString(y);
    }


    public Graphic getGraphic() {

        // Blank content yields null, which SymbolElement.getGraphic skips. The string is trimmed
        // for this check and again for the shape, so "  Hi " is drawn as "Hi".
        if (getText().trim().length() == 0) return null;

	// Load style properties (from style, presentation atributes and CSS)
	setStyleProperties();

        Text text = new Text();
        // Double.parseDouble accepts plain numbers only, so a coordinate such as "10px" throws
        // NumberFormatException here.
        text.setX(Double.parseDouble(getX()));
        text.setY(Double.parseDouble(getY()));
        text.setString(getText().trim());
        text.setFont(_font);

        // The transform is applied after the position is set; when getTransformMatrix returns
        // null, the text is left as positioned.
        AffineTransform tx = getTransformMatrix(getTransform());
        if (tx != null) text.transform(tx);

        setGraphicStyle(text);

        return text;
    }


    /**
     * Same steps as getGraphic, except that the given font replaces the inherited _font.
     */
    public Graphic getGraphic(Font f) {

        if (getText().trim().length() == 0) return null;

	// Load style properties (from style, presentation atributes and CSS)
	setStyleProperties();

        Text text = new Text();
        text.setX(Double.parseDouble(getX()));
        text.setY(Double.parseDouble(getY()));
        text.setString(getText().trim());
        text.setFont(f);

        AffineTransform tx = getTransformMatrix(getTransform());
        if (tx != null) text.transform(tx);

        setGraphicStyle(text);

        return text;
    }


    public String getTag() {
        return "text";
    }
    

    public void read(Element element) {

        // Read all the attributes into memory.
        readStandardGraphicAttributes(element);
        String x = element.getAttribute("x");
        if (x.length() > 0) _x = x;
        String y = element.getAttribute("y");
        if (y.length() > 0) _y = y;

        // Read the contents of the element
        NodeList children = element.getChildNodes();
        int len = children.getLength();
        for (int i=0; i < len; i++) {
            Node kid = children.item(i);
            int type = kid.getNodeType();
            // Every direct text node is appended in document order, while content inside tspan or
            // textPath children is dropped, so <text>a<tspan>b</tspan>c</text> reads as "ac".
            if (type == Node.TEXT_NODE) {
                if (_text == null) _text = "";
                _text = _text+kid.getNodeValue();
            } else if (type == Node.ELEMENT_NODE) {
                String elementName = ((Element)kid).getTagName();

                if (elementName.equals("tspan")) {
                    // Just ignore tspan and textPath elements for the moment.
                } else if (elementName.equals("textPath")) {
                    // Just ignore tspan and textPath elements for the moment.
                }
            }
        }
    }


    public void write(Document document, Node graphic) {

        Element element = document.createElement(getTag());

        // Write all the attributes.
        setStandardGraphicAttributes(element);
        // x and y are written only when explicitly set, and _text is written untrimmed, so
        // surrounding whitespace survives a read and a write even though getGraphic trims it.
        if (_x != null) element.setAttribute("x", _x);
        if (_y != null) element.setAttribute("y", _y);
 
        // Text node
        if (_text != null) element.appendChild(document.createTextNode(_text));

        // Add the text to the document
        graphic.appendChild(element);
    }
}
