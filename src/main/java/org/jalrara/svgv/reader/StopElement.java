package org.jalrara.svgv.reader;

import java.awt.Color;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SVG stop element
 * 
 * Wrapper for stop element in a SVG file or DOM object which provides a more application-oriented interface.
 */
public class StopElement implements XmlElement {
	private String _style	= null;
	private String _id		= null;
	private String _offset;

	/**
	 * Creates a new StopElement.
	 */
	public StopElement()
	{
		_offset = "0";
	}
	/**
	 * Creates a new StopElement.
	 */
	public StopElement(String offset)
	{
		if (offset != null)
			_offset = offset;
		else
			_offset = "0";
	}
	/**
	 * Sets the id of the element.
	 * @param id The id of the element.
	 */
	public void setId(String id) {
		_id = id;
	}
	/**
	 * Sets the style for the element, color and opacity are extracted.
	 * @param style The style string for the element.
	 */
	public void setStyle(String style) {
		_style = style;
		// Clearing the cached colour makes getColor parse the new style on its next call.
		color = null;
	}
	/**
	 * Sets the offset for the element.
	 * @param offset The offset as a percentage followed by % or as a decimal.
	 */
	public void setOffset(String offset) {
		if (offset != null)
			_offset = offset;
		else
			_offset = "0";
		// A negative value marks the cached fraction as stale. Computed values are clamped to
		// 0..1, so they are never negative.
		offsetPercent = -1;
	}
	/**
	 * Gets the id of the element.
	 */
	public String getId()
	{
		return _id;
	}
	/**
	 * Gets the style string for the element.
	 */
	public String getStyle()
	{
		return _style;
	}
	/**
	 * Gets the offset string for the element.
	 */
	public String getOffset()
	{
		return _offset;
	}
	private double offsetPercent = -1;
	/**
	 * Returns the offset as a fraction between 0 and 1.
	 */
	public double getOffsetPercent()
	{
		if (offsetPercent < 0) {
			String offset = _offset.trim();
			// The '%' is taken to be the last character, so "50%" gives 0.5, "0.3" gives 0.3 and
			// "150%" is clamped to 1. Unparsable text throws NumberFormatException.
			int percentIndex = offset.indexOf('%');
			if (percentIndex != -1)
				offsetPercent = Double.parseDouble(offset.substring(0, offset.length()-1)) / 100;
			else
				offsetPercent = Double.parseDouble(offset);
			if (offsetPercent < 0)
				offsetPercent = 0.0;
			if (offsetPercent > 1)
				offsetPercent = 1.0;
		}
		return offsetPercent;
	}
	private Color color = null;
	// only the colour (stop-color or color) and opacity (stop-opacity or opacity) are extracted
	// from the style
	public Color getColor() {
		if (color == null && _style != null) {
			String colorStr = null;
			String alphaStr = null;

			StringTokenizer tokenizer = new StringTokenizer(_style, ";", false);
			while (tokenizer.hasMoreTokens()) {
				String thisToken = tokenizer.nextToken();
				int i = thisToken.indexOf(':');
				// i > 0 requires a non-empty key, so tokens without a colon are skipped. When a
				// key repeats, the last value wins.
				if (i > 0) {
					String key = thisToken.substring(0, i);
					String value = thisToken.substring(i+1);
					key = key.trim();
					value = value.trim();
					
					if (key.equals("stop-color") || key.equals("color")) {
						colorStr = value;
					}
					else if (key.equals("stop-opacity") || key.equals("opacity")) {
						alphaStr = value;
					}
				}
			}

			if (colorStr != null) {  // TODO - handle case when colorStr is invalid
				Color c = SvgGraphic.getColor(colorStr);

				float opacity = 1.0f;
				if (alphaStr != null) {
					try {
						int i = alphaStr.indexOf('%');
						if (i == -1) {
							// "0.5" and "50%" both give opacity 0.5, which becomes alpha 127
							// because 127.5 is truncated. If parsing fails, opacity stays 1.0.
							opacity = Float.valueOf(alphaStr).floatValue();
						}
						else {
							opacity = Float.valueOf(alphaStr.substring(0, i)).floatValue() / 100;
						}
					}
					catch (NumberFormatException ex)
					{
						System.out.println("cannot decode opacity: " + alphaStr);
					}
				}

				// an opacity outside 0..1 is clamped, as SVG does
				opacity = Math.max(0, Math.min(1, opacity));
				color = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int)(255 * opacity));
			}
		}
		// With no style or no color key the stop is black. The result is cached until setStyle is
		// called again.
		if (color == null) {
			color = Color.black;
		}
		return color;
	}
	/**
	 * Returns the XML tag for the SVG element
	 */
	public String getTag()
	{
		return "stop";
	}
	/**
	 * Reads a SVG stop element.
	 */
	public void read(Element elem)
	{
		String str;
		
		str = elem.getAttribute("style");
		if (str.length() > 0)
			_style = str;
		
		str = elem.getAttribute("id");
		if (str.length() > 0)
			_id = str;

		// A missing offset becomes "0", as in the constructors, so _offset is never null.
		_offset = elem.getAttribute("offset");
		if (_offset.length() == 0)
			_offset = "0";
	}
	/**
	 * Writes the object as a DOM tree.
	 */
	public void write(Document doc, Node parent)
	{
		Element elem = doc.createElement(getTag());
		if (_style != null)
			elem.setAttribute("style", _style);
		if (_id != null)
			elem.setAttribute("id", _id);
			
		elem.setAttribute("offset", _offset);

		parent.appendChild(elem);
	}
}
