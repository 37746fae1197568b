package org.jalrara.svgv.display;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.reader.SvgDocument;

/**
 * This class is used to convert an SVG file into a JPEG file.
 * The convert method can be called, or the class can be run on the command
 * line to perform the conversion.
 *
 */
public class SvgToJpegConverter
{

    /**
     * Convert SVG file srcURL as a JPEG file, dstURL; false when it could not be read or written
     */
    public static boolean convert(
        String srcURL, String dstURL
    )
    {
        // The public overloads pack their parameters into the same array layout the command line
        // uses, so one method handles all three forms.
        String args[] = new String[2];

        args[0] = srcURL;
        args[1] = dstURL;

	return convert(args);
    }

    /**
     * Convert SVG file srcURL as a JPEG file, dstURL of size (width x height)
     */
    public static boolean convert(
        String srcURL, String dstURL, int width, int height
    )
    {
        String args[] = new String[4];

        args[0] = srcURL;
        args[1] = dstURL;
        args[2] = Integer.toString(width);
        args[3] = Integer.toString(height);

	return convert(args);
    }

    /**
     * Convert SVG file srcURL as a JPEG file, dstURL of size (width x height)
     * with view port (vx, vy, vw, vh)
     */
    public static boolean convert(
        String srcURL,
	String dstURL,
	int width,
	int height,
	double vx,
	double vy,
	double vw,
	double vh
    )
    {
        String args[] = new String[8];

        args[0] = srcURL;
        args[1] = dstURL;
        args[2] = Integer.toString(width);
        args[3] = Integer.toString(height);
	args[4] = Double.toString(vx);
	args[5] = Double.toString(vy);
	args[6] = Double.toString(vw);
	args[7] = Double.toString(vh);

	return convert(args);
    }

    /**
     * args holds source, destination, then optional width and height, then optional view x, y,
     * width and height; only lengths 2, 4 and 8 are expected. Returns false when the SVG could
     * not be read or the JPEG not written.
     */
    private static boolean convert(String[] args)
    {
        SvgDocument svg = new SvgDocument();

        boolean isGood = svg.readSvgUrl(args[0]);

        if(isGood)
        {
	    // render the document onto an AWT image
            Graphic g = svg.getSvgGraphics();
            Canvas panel = new Canvas();

	    if(args.length == 2) {
		panel.setSize(svg.getSvgWidth(), svg.getSvgHeight());
	    }
	    else {
		// Any length other than 2 reads width and height from args 2 and 3; a non-numeric value
		// throws NumberFormatException out of this method.
		panel.setSize(Integer.parseInt(args[2]),
			      Integer.parseInt(args[3]));
	    }

            panel.setBackground( Color.white );
            panel.setGraphic(g);
	    if(args.length == 8) {
		panel.setView(Double.parseDouble(args[4]),
			      Double.parseDouble(args[5]),
			      Double.parseDouble(args[6]),
			      Double.parseDouble(args[7]));
	    }
	    else {
		panel.zoomAll();
	    }

	    // create a buffered image to paint onto
	    BufferedImage img = new BufferedImage(panel.getWidth(),
						  panel.getHeight(),
						  BufferedImage.TYPE_3BYTE_BGR);

	    Graphics2D g2D = img.createGraphics();

	    // sync render the SVG image onto the buffered image
	    panel.doPaint(g2D);

	    // and now write the JPEG file
	    try {

		File file = new File(args[1]);

		FileOutputStream output = new FileOutputStream(file);

		// now we write it out
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);

		JPEGEncodeParam param;
		
		param = JPEGCodec.getDefaultJPEGEncodeParam(img);
		
		// Quality is on a 0 to 1 scale; true forces baseline JPEG tables.
		param.setQuality(0.9f, true);

		encoder.encode(img, param);
		output.close();
		return true;

	    }
	    catch(IOException ex) {

		// Write failures are printed, and convert returns false.
		System.out.println("Failed to write JPEG file." + " Got execption: " + ex.getMessage());

	    }
        }
	else {
		System.out.println("Failed to read SVG file: " + args[0]);
	}
	return false;
    }

    public static void main(final String args[])
    {

	if((args.length != 2) && (args.length != 4) && (args.length != 8)) {
		System.out.println("usage: java org.jalrara.svgv.display.SvgToJpegConverter infile.svg outfile.jpg [width height [viewX viewY viewWidth viewHeight]]");
		System.exit(1);
	}

	// Exits with 1 after convert printed a failure.
	System.exit(convert(args) ? 0 : 1);

    }

}
