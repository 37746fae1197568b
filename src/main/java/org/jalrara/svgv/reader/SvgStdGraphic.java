/*
 * Holds the transform, system-required and event-handler attributes shared by most SVG graphic
 * elements as plain strings, and moves them between a DOM element and fields. Subclasses call
 * readStandardGraphicAttributes while parsing to fill the fields from an element. They call
 * setStandardGraphicAttributes while serialising to copy the fields onto a new element, so a value
 * read in is written out unchanged. A null field means the attribute was never set or read, and it
 * is left off on output. The id, xml:lang, xml:space, class and style values live in fields
 * inherited from SvgGraphic but are read and written here alongside the rest.
 */
package org.jalrara.svgv.reader;

import org.w3c.dom.Element;


/**
 * This is an abstract class containing attributes common to most graphic
 * elements.  The elements which can contain these attributes will extend
 * this class.
 */
abstract public class SvgStdGraphic
extends SvgGraphic {

    // Attribute values
    protected String _transform = null;
    /**
     * Raw system-required attribute text, stored and written back as given, with no check of its
     * syntax.
     */
    protected String _system_required = null;
    // Event Attribute values
    protected String _onmousedown = null;
    /**
     * Each event field holds the script text exactly as found in the matching on* attribute; this
     * class stores and copies it but never parses or runs it.
     */
    protected String _onmouseup = null;
    protected String _onclick = null;
    protected String _ondblclick = null;
    protected String _onmouseover = null;
    protected String _onmousemove = null;
    protected String _onmouseout = null;
    protected String _onkeydown = null;
    protected String _onkeypress = null;
    protected String _onkeyup = null;
    protected String _onload = null;
    protected String _onselect = null;


    /**
     * Gets the value of the attribute <code>transform</code>.
     * If not explicitly set, <code>null</code> is returned.
     *
     * @return the value of the attribute <code>transform</code>
     * attribute.
     */
    public String getTransform() {
        // The string is returned unparsed; TextElement turns it into an AffineTransform through
        // getTransformMatrix when it builds its graphic.
        return _transform;
    }


    /**
     * Each event getter returns the stored script text, or null when the attribute was neither
     * read nor set.
     */
    public String getOnMouseDown(){ return _onmousedown; }

    public String getOnMouseUp(){ return _onmouseup; }

    public String getOnClick(){ return _onclick; }

    public String getOnDblClick(){ return _ondblclick; }

    public String getOnMouseOver(){ return _onmouseover; }

    public String getOnMouseMove(){ return _onmousemove; }

    public String getOnMouseOut(){ return _onmouseout; }

    public String getOnKeyDown(){ return _onkeydown; }

    public String getOnKeyPress(){ return _onkeypress; }

    public String getOnKeyUp(){ return _onkeyup; }

    public String getOnLoad(){ return _onload; }

    public String getOnSelect(){ return _onselect; }

    
    /**
     * Sets the value of the attribute <code>transform</code>.
     *
     * @param transform
     */
    public void setTransform(String transform) {
        // Passing null clears the value, so setStandardGraphicAttributes will then leave the
        // transform attribute off.
        _transform = transform;
    }


    /**
     * Sets the value of the attribute <code>system-required</code>.
     *
     * @param systemRequired
     */
    public void setSystemRequired(String systemRequired) {
        _system_required = systemRequired;
    }


    /**
     * @param onMouseDown
     */
    public void setOnMouseDown(String onMouseDown) {
        // Like the other event setters, this stores the string as given: null drops the attribute
        // from later output, while an empty string is still written, as an empty attribute.
        _onmousedown = onMouseDown;
    }


    /**
     * @param onMouseUp
     */
    public void setOnMouseUp(String onMouseUp) {
        _onmouseup = onMouseUp;
    }


    /**
     * @param onClick
     */
    public void setOnClick(String onClick) {
        _onclick = onClick;
    }


    /**
     * @param onDblClick
     */
    public void setOnDblClick(String onDblClick) {
        _ondblclick = onDblClick;
    }


    /**
     * @param onMouseOver
     */
    public void setOnMouseOver(String onMouseOver) {
        _onmouseover = onMouseOver;
    }


    /**
     * @param onMouseMove
     */
    public void setOnMouseMove(String onMouseMove) {
        _onmousemove = onMouseMove;
    }


    /**
     * @param onMouseOut
     */
    public void setOnMouseOut(String onMouseOut) {
        _onmouseout = onMouseOut;
    }


    /**
     * @param onKeyDown
     */
    public void setOnKeyDown(String onKeyDown) {
        _onkeydown = onKeyDown;
    }


    /**
     * @param onKeyPress
     */
    public void setOnKeyPress(String onKeyPress) {
        _onkeypress = onKeyPress;
    }


    /**
     * @param onKeyUp
     */
    public void setOnKeyUp(String onKeyUp) {
        _onkeyup = onKeyUp;
    }


    /**
     * @param onLoad
     */
    public void setOnLoad(String onLoad) {
        _onload = onLoad;
    }


    /**
     * @param onSelect
     */
    public void setOnSelect(String onSelect) {
        _onselect = onSelect;
    }


    /**
     * Reads the attributes common to most graphic elements from the
     * given element. Attributes that are absent or empty leave the
     * current values unchanged.
     *
     * @param element
     */
    public void readStandardGraphicAttributes(Element element) {
        // DOM getAttribute returns an empty string, not null, for a missing attribute, so each
        // value is tested by length. An attribute that is present but empty therefore also keeps
        // the previous field value, and calling this on an object that already holds values merges
        // into them rather than replacing them.
        String id = element.getAttribute("id");
        if (id.length() > 0) _id = id;
        String lang = element.getAttribute("xml:lang");
        if (lang.length() > 0) _xmlLang = lang;
        String space = element.getAttribute("xml:space");
        if (space.length() > 0) _xmlSpace = space;
        String cls = element.getAttribute("class");
        if (cls.length() > 0) _class = cls;
        String style = element.getAttribute("style");
        if (style.length() > 0) _style = style;
        String transform = element.getAttribute("transform");
        if (transform.length() > 0) _transform = transform;
        // The hyphenated attribute name matches the one setStandardGraphicAttributes writes, so a
        // read followed by a write keeps the value.
        String systemRequired = element.getAttribute("system-required");
        if (systemRequired.length() > 0) _system_required = systemRequired;
        String onmousedown = element.getAttribute("onmousedown");
        if (onmousedown.length() > 0) _onmousedown = onmousedown;
        String onmouseup = element.getAttribute("onmouseup");
        if (onmouseup.length() > 0) _onmouseup = onmouseup;
        String onclick = element.getAttribute("onclick");
        if (onclick.length() > 0) _onclick = onclick;
        String ondbclick = element.getAttribute("ondblclick");
        if (ondbclick.length() > 0) _ondblclick = ondbclick;
        String onmouseover = element.getAttribute("onmouseover");
        if (onmouseover.length() > 0) _onmouseover = onmouseover;
        String onmousemove = element.getAttribute("onmousemove");
        if (onmousemove.length() > 0) _onmousemove = onmousemove;
        String onmouseout = element.getAttribute("onmouseout");
        if (onmouseout.length() > 0) _onmouseout = onmouseout;
        String onkeydown = element.getAttribute("onkeydown");
        if (onkeydown.length() > 0) _onkeydown = onkeydown;
        String onkeypress = element.getAttribute("onkeypress");
        if (onkeypress.length() > 0) _onkeypress = onkeypress;
        String onkeyup = element.getAttribute("onkeyup");
        if (onkeyup.length() > 0) _onkeyup = onkeyup;
        String onload = element.getAttribute("onload");
        if (onload.length() > 0) _onload = onload;
        String onselect = element.getAttribute("onselect");
        if (onselect.length() > 0) _onselect = onselect;
    }


    /**
     * A common set of attributes shared by most graphic elements
     * within an SVG document.
     *
     * @param element the XML DOM element representing the graphic.
     */
    public void setStandardGraphicAttributes(Element element) {
        // Each non-null field becomes one attribute, in this fixed order. DOM setAttribute
        // replaces an existing attribute of the same name, so if the element already carries a
        // class, a non-null _class overwrites it.
        if (_id != null) element.setAttribute("id", _id);
        if (_xmlLang != null) element.setAttribute("xml:lang", _xmlLang);
        if (_xmlSpace != null) element.setAttribute("xml:space", _xmlSpace);
        if (_class != null) element.setAttribute("class", _class);
        if (_style != null) element.setAttribute("style", _style);
        if (_transform != null) element.setAttribute("transform", _transform);
        if (_system_required != null) element.setAttribute("system-required", _system_required);
        if (_onmousedown != null) element.setAttribute("onmousedown", _onmousedown);
        if (_onmouseup != null) element.setAttribute("onmouseup", _onmouseup);
        if (_onclick != null) element.setAttribute("onclick", _onclick);
        if (_ondblclick != null) element.setAttribute("ondblclick", _ondblclick);
        if (_onmouseover != null) element.setAttribute("onmouseover", _onmouseover);
        if (_onmousemove != null) element.setAttribute("onmousemove", _onmousemove);
        if (_onmouseout != null) element.setAttribute("onmouseout", _onmouseout);
        if (_onkeydown != null) element.setAttribute("onkeydown", _onkeydown);
        if (_onkeypress != null) element.setAttribute("onkeypress", _onkeypress);
        if (_onkeyup != null) element.setAttribute("onkeyup", _onkeyup);
        if (_onload != null) element.setAttribute("onload", _onload);
        if (_onselect != null) element.setAttribute("onselect", _onselect);
    }
}
