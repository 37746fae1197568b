package org.jalrara.svgv.reader;

import java.awt.Canvas;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.net.MalformedURLException;
import java.net.URL;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Generates an image graphics element.
 *
 * The default image graphic has no filename, so will not load.
 */
public class ImageElement extends SvgStdGraphic implements Definable {
    private TitleElement _title = null;
    private DescElement _desc = null;
    private String _x = null;
    private String _y = null;
    private String _width;
    private String _height;
    private String _href;

    /**
     * Creates with default attributes, i.e. no file, and size 0, 0.
     */
    public ImageElement()
    {   
	_width = "0";
	_height = "0";
	_href = "";
    }
    
    /**
     * Creates with the given file details.
     * This does not set the x and y, so they will
     * be rendered to at their default, i.e. 0,0.
     *
     * @param filename the file holding the image.
     * @param width the desired render width of the image.
     * @param height the desired render height of the image.
     */
    public ImageElement(String filename, String width, String height)
    {   
	setHref(filename);

	setWidth(width);
	setHeight(height);
    }
    
    /**
     * Creates with details of the image specified.
     *
     * @param filename the file holding the image.
     * @param x the render x of the image.
     * @param y the render y of the image.
     * @param width the desired render width of the image.
     * @param height the desired render height of the image.
     */
    public ImageElement(String filename, String x, String y, String width, String height)
    {
	setHref(filename);
	_x = x;
	_y = y;

	setWidth(width);
	setHeight(height);
    }

     /**
     * Creates with details of the image specified.
     *
     * @param filename the file holding the image.
     * @param x the render x of the image.
     * @param y the render y of the image.
     * @param width the desired render width of the image.
     * @param height the desired render height of the image.
     */
    public ImageElement(String filename, float x, float y, float width, float height)
    {
	_href = filename;
	_x = Float.toString(x);
	_y = Float.toString(y);
	_width = Float.toString(width);
	_height = Float.toString(height);
    }

    public void setTitle(TitleElement e) {
	_title = e;
    }

    public void setDesc(DescElement e) {
	_desc = e;
    }

    public void setHref(String filename) {
	if (filename != null)
	    _href = filename;
	else
	    _href = "";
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
    
    public void setWidth(String width) {
	if (width == null)
	    _width = "0";
	else
	    _width = width;
    }
    
    public void setHeight(String height) {
	if (height == null)
	    _height = "0";
	else
	    _height = height;
    }
    
    public void setWidth(float width) {
	_width = Float.toString(width);
    }
    
    public void setHeight(float height) {
	_height = Float.toString(height);
    }
    
    public void setLocation(float x, float y)
    {
	_x = Float.toString(x);
	_y = Float.toString(y);
    }

    public String getX() {
	if (_x == null)
	    return "0";
	return _x;
    }

    public String getY() {
	if (_y == null)
	    return "0";
	return _y;
    }
    
    public String getWidth() {
	return _width;
    }

    public String getHeight() {
	return _height;
    }

    // Graphics overrides

    public Graphic getGraphic()
    {
	this.setStyleProperties();

	String href =  new String(_href);

	// Vector Graphic
	if (href!=null && href.toLowerCase().endsWith(".svg")) {
	    // append parent doc location to relative path to image
	    if(! (href.startsWith("http://") || href.startsWith("ftp://")
		  || href.startsWith("file:"))) {
		SvgDocument parent = this.getParentDoc();
		href = (parent != null && parent.getSvgFilePath() != null) ?
		    parent.getSvgFilePath()+href : href;
	    }
	    SvgDocument doc = new SvgDocument();
	    doc.readSvgUrl(href);
	    Graphic svg = doc.getSvgGraphics();
	    svg.scaleTo(Double.parseDouble(this.getWidth()), Double.parseDouble(this.getHeight()));
	    svg.translate(Double.parseDouble(this.getX()), Double.parseDouble(this.getY()));
	    
	    AffineTransform transform = SvgGraphic.getTransformMatrix(getTransform( ));
	    if (transform != null)
		svg.transform(transform);
	    this.setGraphicStyle( svg );
	    return svg;
	}

	// Raster Image
	else {
	    Image image = new Image();
	    
	    image.setX(Float.parseFloat(this.getX()));
	    image.setY(Float.parseFloat(this.getY()));
	    
	    image.setWidth(Float.parseFloat(this.getWidth()));
	    image.setHeight(Float.parseFloat(this.getHeight()));

	    // append parent doc location to relative path to image
	    SvgDocument parent = this.getParentDoc();
	    String filePath = parent != null ? parent.getSvgFilePath() : null;
	    if (href !=null && !(href.startsWith("http://") || href.startsWith("ftp://") 
				 || href.startsWith("file:")) 
		&& filePath !=null 
		&& (filePath.startsWith("http://") || filePath.startsWith("ftp://")
		    || filePath.startsWith("file:")))
		href =  filePath+href;

	    if (href != null && (href.startsWith("http://") || href.startsWith("file:") || href.startsWith("ftp://"))) {
		try {
		    URL url=new URL(href);
		    java.awt.Image awtImage = Toolkit.getDefaultToolkit().getImage(url);
		    image.setImage(awtImage);
		    if (awtImage != null) {
			MediaTracker tracker = new MediaTracker(new Canvas());
			tracker.addImage(awtImage, 0);

			// Load image
			try
			{
			    tracker.waitForAll();
			}
			catch(InterruptedException e)
			{;}
		    }
		}
		catch(MalformedURLException e) {
		    System.out.println("Bad URL in image element : "+href);
		    image.setImage(null);
		}
	    }
	    else {
		java.awt.Image awtImage = Toolkit.getDefaultToolkit().getImage(filePath != null ? filePath+href : href);
		image.setImage(awtImage);
		if (awtImage != null) {
		    MediaTracker tracker = new MediaTracker(new Canvas());
		    tracker.addImage(awtImage, 0);
		    
		    // Load image
		    try
		    {
			tracker.waitForAll();
		    }
		    catch(InterruptedException e)
		    {;}
		}
		else {
		    System.out.println("Bad filename in image element : "+href);
		}
	    }
	    
	    AffineTransform transform = SvgGraphic.getTransformMatrix(getTransform( ));
	    if (transform != null)
		image.transform(transform);
	    
	    this.setGraphicStyle( image );

	    return image;
	}
    }

    public String getTag() {
	return "image";
    }
    
    // std read and write functions
    public void read(Element ele) {
	// XXX issue warnings
	// Note we might have to do this manually to handle xlink:ref
	readStandardGraphicAttributes(ele);
	
	String buf = ele.getAttribute("x");
	if (buf.length() > 0)
	    _x = buf;
	buf = ele.getAttribute("y");
	if (buf.length() > 0)
	    _y = buf;
	_width = ele.getAttribute("width");
	_height = ele.getAttribute("height");
	_href = ele.getAttribute("xlink:href");
	NodeList children = ele.getChildNodes();
	int n = children.getLength();

	for (int i=0; i<n; i++) {
	    Node node = children.item(i);
	    if (node.getNodeType() != Node.ELEMENT_NODE) {
		continue;
	    }
	    Element childElement = (Element) node;
	    String tag = childElement.getTagName();
	    // XXX switch tag
	    if (tag.equals("title")) {
		_title = new TitleElement();
		_title.read(childElement);
	    }
	    else if (tag.equals("desc")) {
		_desc = new DescElement();
		_desc.read(childElement);
	    }
	    // error on anything else XXX
	}
    }
    
    public void write(Document doc, Node parent) {
	Element ele = doc.createElement(getTag());
	
	// first, set attributes
	setStandardGraphicAttributes(ele);

	if (_x != null)
	    ele.setAttribute("x", _x);
	if (_y != null)
	    ele.setAttribute("y", _y);
	ele.setAttribute("width", _width);
	ele.setAttribute("height", _height);
	ele.setAttribute("xlink:href", _href);
	
	// now go through elements
	if (_desc != null)
	    _desc.write(doc, ele);
	if (_title != null)
	    _title.write(doc, ele);
	parent.appendChild(ele);
    }
}
