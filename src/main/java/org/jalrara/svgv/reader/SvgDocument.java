package org.jalrara.svgv.reader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An SVG document, represented internally as a parsed tree of SVG elements.
 * SVG elements can be read from and written to SVG files, or to DOM objects for drawing.
 * The base reused is the W3C DOM parser, part of the Apache Xerces Java Parser (http://xml.apache.org).
 * <p>
 * Methods to read and write to SVG files, and to extract the graphics.
 * </p>
 * <pre>
 *     SvgDocument svg = new SvgDocument();
 *     svg.readSvgUrl("svg.xml");
 *     Graphic gg = svg.getSvgGraphics();
 *     // draw vector graphic into a panel
 *     gg.paint(gp, true);
 *
 *     // create a SVG file
 *     svg.writeSvgFile("test-SvgDocument.xml");
 * </pre>
 * @see SvgElement
 */
public class SvgDocument implements ErrorHandler
{
	public static final String rootTag = "svg";
	private String svgFilePath = "";  // relative path where svg file located
	private SvgElement _rootSvgElement = null;

	public String getSvgFilePath() { return svgFilePath; }
	/**
	 * Creates and returns the graphic object of the document.
	 */
	public Graphic getSvgGraphics()
	{
		// Before any document is read, this returns an empty group and a 600 by 600 size.
		if (_rootSvgElement != null)
			return _rootSvgElement.getGraphic();
		else
			return new Group();
	}
	public int getSvgWidth() {
		if (_rootSvgElement != null)
			return _rootSvgElement.getWidth();
		else
			return 600;
	}
	public int getSvgHeight() {
		if (_rootSvgElement != null)
			return _rootSvgElement.getHeight();
		else
			return 600;
	}
	public String getSvgTitle() {
		if (_rootSvgElement != null && _rootSvgElement.getTitle() != null)
			return _rootSvgElement.getTitle().getTitleText();
		else
			return null;
	}
	/**
	 * Reads a SVG document from the specified URL.
	 */
	public boolean readSvgUrl(String urlfile)
	{
		// TODO convert to a proper URL object instead of the String urlfile
		
		DOMParser p = new DOMParser();
		// Warnings and errors are only printed. A fatal error is rethrown, which ends the parse
		// and makes this method return false.
		p.setErrorHandler(this);

		try {  // potential errors parsing the XML file
			// External entities and the external DTD are not loaded, so parsing does not fetch
			// other files named by the document.
			p.setFeature("http://xml.org/sax/features/external-general-entities", false);
			p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			p.parse(urlfile);
		}
		catch (SAXException ex)
		{
			System.out.println("SAXException in parsing XML");
			ex.printStackTrace();
			return false;
		}
		catch (IOException ex)
		{
			System.out.println("IOException in parsing XML");
			ex.printStackTrace();
			return false;
		}

		// The location doubles as expath, so svgFilePath comes from it.
		return setSvgDocument(p.getDocument(), urlfile);
	}
	/**
	 * Sets the SVG document using the specified DOM document.
	 * @param expath For use in specifying relative path of external files, can be a path giving filename, no file name, or null
	 * @param doc A DOM document
	 */
	public boolean setSvgDocument(Document doc, String expath)
	{
		Element rootElem = doc.getDocumentElement();

		// normalize() merges adjacent text nodes, so each element's text is read as a single node.
		rootElem.normalize();

		// presumably the root tag is to be svg (as defined in Element)
		_rootSvgElement = new SvgElement();
		_rootSvgElement.read(rootElem);
		_rootSvgElement.setParentDoc(this);
		
		// "images/a/pic.svg" gives "images/a/". If any '/' is present, the last '/' is used even
		// when a backslash follows it. With no separator, svgFilePath keeps its previous value,
		// which is "" initially.
		if (expath != null && (expath.indexOf('/') != -1 || expath.indexOf('\\') != -1)) {
			int pathIndex = expath.lastIndexOf('/');
			if (pathIndex == -1)
				pathIndex = expath.lastIndexOf('\\');
			svgFilePath = expath.substring(0, pathIndex+1);
		}
		return true;
	}
	private Document createDefaultSvgDocument()
	{
		DocumentImpl impl = new DocumentImpl();
		Element elem = impl.createElement("svg");
		elem.setAttribute("width", "600");
		elem.setAttribute("height", "600");
		impl.appendChild(elem);
		return impl;
	}
	/**
	 * Builds the DOM tree of the document and writes it to the output stream as XML.
	 * @param os An output stream
	 * @return false when it could not be written
	 */
	public boolean writeSvgFile(OutputStream os)
	{
		// Passing doc as the parent appends the svg element directly to the document as its root.
		DocumentImpl doc = new DocumentImpl();
		// parent for root should be a Document, so both arguments must be doc
		// note this sets the owner of the element to be doc
		if (_rootSvgElement == null)
			_rootSvgElement = new SvgElement();
		_rootSvgElement.write(doc, doc);
		// the elements write xlink:href attributes, so the root declares their prefix
		doc.getDocumentElement().setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(os));
			return true;
		}
		catch (TransformerException ex)
		{
			System.out.println("Failed to write SVG file: "+ex.getMessage());
			return false;
		}
	}
	/**
	 * Opens the named file and passes it to writeSvgFile(OutputStream).
	 * @param filename A file name.
	 * @return false when it could not be written
	 */
	public boolean writeSvgFile(String filename)
	{
		try {
			FileOutputStream fout = new FileOutputStream(filename);
			boolean written = writeSvgFile(fout);
			fout.close();
			return written;
		}
		catch (IOException ex)
		{
			System.out.println("Failed to write SVG file: "+filename);
			return false;
		}
	}

	/* ErrorHandler */
	/* Error handler to report warnings, errors and fatal errors */
	public void warning(SAXParseException exception)
	{
		System.err.println("[Warning] "+
			getLocationString(exception)+": "+
			exception.getMessage());
	}

	public void error(SAXParseException exception)
	{
		System.err.println("[Error] "+
			getLocationString(exception)+": "+
			exception.getMessage());
	}

	public void fatalError(SAXParseException exception)
		throws SAXException
	{
		System.err.println("[Fatal Error] "+
			getLocationString(exception)+": "+
			exception.getMessage());
		// Rethrowing stops the parse at the first fatal error.
		throw exception;
	}

	private String getLocationString(SAXParseException ex)
	{
		StringBuffer str = new StringBuffer();

		String systemId = ex.getSystemId();
		if (systemId != null) {
			// Only the file name is kept, so "file:/x/y/doc.svg" at line 12, column 5 prints
			// "doc.svg:12:5".
			int index = systemId.lastIndexOf('/');
			if (index != -1)
				systemId = systemId.substring(index + 1);
			str.append(systemId);
		}
		str.append(':');
		str.append(ex.getLineNumber());
		str.append(':');
		str.append(ex.getColumnNumber());

		return str.toString();
	}

}
