/*
 * Checks SvgToJpegConverter and SvgToAwtConverter end to end on SVG files written to a temporary
 * folder with SvgDocumentTest.write. The JPEG tests read the output back and compare pixels with a
 * tolerance, covering the document's own size, a given size, a given view, the usage message and
 * failed reads or writes. The AWT test draws a parsed DOM whose images point at a PNG and at
 * another SVG beside it.
 */
package org.jalrara.svgv.display;

import static org.jalrara.svgv.reader.SvgDocumentTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * SVG to JPEG and SVG DOM to AWT image, images included.
 */
public class ConverterTest
{
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// red on the left half, blue on the right
	static final String HALVES =
		"<svg width='40' height='20'>" +
		" <rect width='20' height='20' style='fill:red'/>" +
		" <rect x='20' width='20' height='20' style='fill:blue'/>" +
		"</svg>";

	/**
	 * Asserts the pixel is near the colour; JPEG is lossy.
	 */
	static void assertColor(Color expected, BufferedImage image, int x, int y)
	{
		Color c = new Color(image.getRGB(x, y));
		String at = x + "," + y + " is " + c;
		// Each channel may be off by up to 40 out of 255.
		assertEquals(at, expected.getRed(), c.getRed(), 40);
		assertEquals(at, expected.getGreen(), c.getGreen(), 40);
		assertEquals(at, expected.getBlue(), c.getBlue(), 40);
	}

	@Test
	public void jpegAtOwnSizeGivenSizeAndView() throws Exception
	{
		String src = write(folder, "halves.svg", HALVES).getPath();
		File own = new File(folder.getRoot(), "own.jpg");
		// With no size given, the output takes the svg's width and height of 40 by 20.
		assertTrue(SvgToJpegConverter.convert(src, own.getPath()));
		BufferedImage image = ImageIO.read(own);
		assertEquals(40, image.getWidth());
		assertEquals(20, image.getHeight());
		assertColor(Color.red, image, 8, 10);
		assertColor(Color.blue, image, 32, 10);

		File sized = new File(folder.getRoot(), "sized.jpg");
		// At 80 by 40 everything doubles, so pixels 15 and 65 fall in the red and blue halves.
		SvgToJpegConverter.convert(src, sized.getPath(), 80, 40);
		image = ImageIO.read(sized);
		assertEquals(80, image.getWidth());
		assertEquals(40, image.getHeight());
		assertColor(Color.red, image, 15, 20);
		assertColor(Color.blue, image, 65, 20);

		// only the right half
		File view = new File(folder.getRoot(), "view.jpg");
		SvgToJpegConverter.convert(src, view.getPath(), 40, 20, 20, 0, 20, 10);
		image = ImageIO.read(view);
		// Both sides of the output are blue, as the view holds only the blue rectangle.
		assertColor(Color.blue, image, 5, 10);
		assertColor(Color.blue, image, 35, 10);
	}

	@Test
	public void commandLineUsageAndUnreadableSvgOrUnwritableJpeg() throws Exception
	{
		// A separate JVM runs the converter's main with one argument only, so its exit status of 1
		// can be checked without ending the test's own JVM.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), SvgToJpegConverter.class.getName(), "only.svg")
			.redirectErrorStream(true).start();
		// Errors are merged into this stream, so the usage text is caught whichever stream it goes
		// to.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor());
		assertTrue(out, out.startsWith("usage: "));

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The converter reports failures on System.out, so it is swapped for a buffer and put back
		// in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			// An unclosed tag makes the SVG unreadable.
			assertFalse(SvgToJpegConverter.convert(write(folder, "bad.svg", "<svg").getPath(), new File(folder.getRoot(), "x.jpg").getPath()));
			// a JPEG that can't be written is a failure too
			assertFalse(SvgToJpegConverter.convert(write(folder, "halves.svg", HALVES).getPath(),
				new File(folder.getRoot(), "missing/x.jpg").getPath()));
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("Failed to read SVG file: "));
		assertTrue(printed.toString().contains("Failed to write JPEG file."));
	}

	@Test
	public void awtImageOfDomWithRasterAndSvgImages() throws Exception
	{
		BufferedImage dot = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 4; i++)
			dot.setRGB(i % 2, i / 2, Color.green.getRGB());
		File png = new File(folder.getRoot(), "dot.png");
		ImageIO.write(dot, "png", png);
		write(folder, "inner.svg", "<svg width='10' height='10'><rect width='10' height='10' style='fill:blue'/></svg>");
		// an image in a symbol has no document to join its href to
		File src = write(folder, "images.svg",
			"<svg width='100' height='100' xmlns:xlink='http://www.w3.org/1999/xlink'>" +
			" <defs><symbol id='s'><image x='0' y='0' width='20' height='20' xlink:href='" + png.toURI() + "'/></symbol></defs>" +
			" <rect width='100' height='100' style='fill:white'/>" +
			" <image x='10' y='10' width='20' height='20' xlink:href='dot.png'/>" +
			" <image x='50' y='50' width='40' height='40' xlink:href='inner.svg'/>" +
			" <use xlink:href='#s' x='60' y='10'/>" +
			"</svg>");
		// The DOM is parsed here; the path passed along with it lets relative hrefs such as
		// dot.png be found next to the document.
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(src);

		// zoomAll leaves a 5% margin: world w lands on pixel (w + 5) / 1.1
		BufferedImage image = SvgToAwtConverter.convert(dom, src.getPath());
		assertEquals(100, image.getWidth());
		assertColor(Color.green, image, px(11), px(11));
		assertColor(Color.green, image, px(29), px(29));
		// World x 32 is past the 20 wide image at x 10, on the white background rectangle.
		assertColor(Color.white, image, px(32), px(20));
		// inner.svg's blue square is drawn into the 40 by 40 box at 50, 50.
		assertColor(Color.blue, image, px(52), px(88));
		assertColor(Color.white, image, px(48), px(70));
		// the use centres the symbol's image on its x, y
		assertColor(Color.green, image, px(60), px(10));

		// read through a file: URL, the raster image is found beside the document
		image = SvgToAwtConverter.convert(dom, src.toURI().toString(), 200, 200);
		assertEquals(200, image.getHeight());
		assertColor(Color.green, image, 2 * px(20), 2 * px(20));
	}

	static int px(double world)
	{
		// For example px(60) is 65 / 1.1 = 59.09, cut to pixel 59.
		return (int)((world + 5) / 1.1);
	}
}
