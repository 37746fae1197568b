package org.jalrara.svgv.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.reader.SvgDocument;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class is used to convert an SVG document object into an AWT buffered
 * image.
 *
 */
public class SvgToAwtConverter
{

    public static BufferedImage convert(
        Document doc, String srcURI
    ) throws SAXException
    {
	// Passing -1 for both sizes makes the panel take the SVG document's own width and height.
	return(convert(doc, srcURI, -1, -1));
    }

    public static BufferedImage convert(
        Document doc, String srcURI, int width, int height
    ) throws SAXException
    {
        SvgDocument svg = new SvgDocument();

        boolean isGood = svg.setSvgDocument(doc, srcURI);

        if(isGood)
        {
	    // render the document onto an AWT image
            Graphic g = svg.getSvgGraphics();
            Canvas panel = new Canvas();

	    // Both dimensions must be positive to be used; if either is zero or negative, the
	    // document's size is used for both.
	    if(width > 0 && height > 0) {
		panel.setSize(width, height);
	    }
	    else {
		panel.setSize(svg.getSvgWidth(), svg.getSvgHeight());
	    }

            panel.setBackground( Color.white );
            panel.setGraphic(g);
            panel.zoomAll();

	    // create a buffered image to paint onto
	    BufferedImage img = new BufferedImage(panel.getWidth(),
						  panel.getHeight(),
						  BufferedImage.TYPE_3BYTE_BGR);

	    Graphics2D g2D = img.createGraphics();

	    // sync render the SVG image onto the buffered image
	    panel.doPaint(g2D);

	    return(img);
        }

        // Reached only when setSvgDocument rejects the document.
        throw(
            new SAXException(
                "Cannot paint image: " + srcURI
            )
        );
    }

}
