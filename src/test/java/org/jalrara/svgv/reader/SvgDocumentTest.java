/*
 * Checks that SvgDocument turns SVG text into a tree of Graphic objects with resolved positions,
 * styles, paints, markers, clips and text. It also checks that writeSvgFile saves a drawing that
 * reads back with the same bounds. Each test writes its SVG into the per-test TemporaryFolder with
 * write, which ViewerTest also uses, and reads it by path with readSvgUrl. child walks Group
 * elements by index, and assertBounds compares a bounding rectangle within 1e-3.
 */
package org.jalrara.svgv.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.jalrara.svgv.graphic.Path;
import org.jalrara.svgv.graphic.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading SVG files into the Graphic tree and writing them back.
 */
public class SvgDocumentTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Eleven elements are drawn: the g, circle, ellipse, line, polyline, polygon, path, text, use
	 * and two rects. The title and defs give no child of the root, which the index checks below
	 * rely on.
	 */
	static final String ALL =
		"<svg width='200' height='100' xmlns:xlink='http://www.w3.org/1999/xlink'>" +
		" <title>All</title>" +
		" <defs>" +
		"  <symbol id='sym' style='stroke:green'><rect width='10' height='10' style='fill:blue'/></symbol>" +
		"  <marker id='dot'><circle r='2' style='fill:red'/></marker>" +
		"  <clipPath id='clip'><rect width='50' height='50'/></clipPath>" +
		"  <linearGradient id='lin'><stop offset='0' style='color:red'/><stop offset='1' style='color:blue'/></linearGradient>" +
		"  <radialGradient id='rad' cx='50%' cy='50%' r='50%' fx='50%' fy='50%'>" +
		"   <stop offset='0' style='color:white'/><stop offset='1' style='color:black'/></radialGradient>" +
		" </defs>" +
		" <g style='stroke:green; stroke-width:3; font-family:serif' transform='translate(10,20)'>" +
		"  <g style='fill:#ff0000'><rect x='1' y='2' width='30' height='40'/></g>" +
		" </g>" +
		" <circle r='10'/>" +
		" <ellipse cx='100' cy='50' rx='20' ry='10' style='fill:url(#lin)'/>" +
		" <line x2='10' y2='10' style='stroke:black; stroke-linecap:round; stroke-dasharray:2,1'/>" +
		" <polyline points='0,0 10,0 10,10'/>" +
		" <polygon points='0,0 10,0 10,10'/>" +
		" <path d='M 0 0 L 10 0 H 20 V 10 C 20 20 30 20 30 10 S 40 0 40 10 Q 50 20 60 10 T 80 10" +
		"  A 10 10 0 0 1 100 10 m 0 10 l 5 0 h 5 v 5 c 0 5 5 5 5 0 s 5 -5 5 0 q 5 5 10 0 t 10 0 a 5 5 0 0 1 10 0'" +
		"  style='marker-end:url(#dot)'/>" +
		" <text x='5' y='90' style='font-size:20; font-weight:bold'>Hi</text>" +
		" <use xlink:href='#sym' x='150' y='80' style='fill:yellow'/>" +
		" <rect width='100' height='100' style='clip-path:url(#clip)'/>" +
		" <rect width='100' height='100' style='fill:url(#rad)'/>" +
		"</svg>";

	/**
	 * Writes a file of the test's into its temporary folder.
	 */
	public static File write(TemporaryFolder folder, String name, String text) throws Exception
	{
		File file = new File(folder.getRoot(), name);
		// Files.writeString writes UTF-8 and replaces an existing file of the same name.
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * Writes the text as an SVG file of the test's, reads it and returns its Graphic tree.
	 */
	Graphic read(String name, String text) throws Exception
	{
		SvgDocument svg = new SvgDocument();
		// readSvgUrl reports failure as false, so a bad read fails here rather than further on.
		assertTrue(svg.readSvgUrl(write(folder, name, text).getPath()));
		return svg.getSvgGraphics();
	}

	static Graphic child(Graphic group, int index)
	{
		// Throws ClassCastException when the graphic is not a Group; getElements is a raw list,
		// hence the cast.
		return (Graphic)((Group)group).getElements().get(index);
	}

	static void assertBounds(double x, double y, double w, double h, Rectangle2D r)
	{
		assertEquals(x, r.getX(), 1e-3);
		assertEquals(y, r.getY(), 1e-3);
		assertEquals(w, r.getWidth(), 1e-3);
		assertEquals(h, r.getHeight(), 1e-3);
	}

	@Test
	public void readsEveryElementIntoStyledGraphics() throws Exception
	{
		SvgDocument svg = new SvgDocument();
		assertTrue(svg.readSvgUrl(write(folder, "all.svg", ALL).getPath()));
		assertEquals("All", svg.getSvgTitle());
		assertEquals(200, svg.getSvgWidth());
		assertEquals(100, svg.getSvgHeight());
		Graphic root = svg.getSvgGraphics();
		assertEquals(11, ((Group)root).getElements().size());

		// nested groups: style inherited from both, transform pushed down
		Graphic rect = child(child(child(root, 0), 0), 0);
		// Fill comes from the inner g, and stroke and width from the outer one; SVG's green is (0,
		// 128, 0), darker than Color.green.
		assertEquals(Color.red, rect.getFillPaint());
		assertEquals(new Color(0, 128, 0), rect.getLinePaint());
		assertEquals(3f, ((BasicStroke)rect.getStroke()).getLineWidth(), 0);
		assertEquals("Serif", rect.getFont().getName());
		// translate(10,20) moves x=1, y=2 to 11, 22 and leaves the size.
		assertBounds(11, 22, 30, 40, rect.getMBR());

		// a circle without cx and cy is centred on the origin; SVG's initial fill and stroke
		Graphic circle = child(root, 1);
		assertBounds(-10, -10, 20, 20, circle.getMBR());
		assertEquals(Color.black, circle.getFillPaint());
		assertNull(circle.getLinePaint());

		GradientPaint linear = (GradientPaint)child(root, 2).getFillPaint();
		assertEquals(Color.red, linear.getColor1());
		assertEquals(Color.blue, linear.getColor2());

		// Child 3 is the line: round caps, and the dash array 2,1 begins with a dash of 2.
		BasicStroke dashed = (BasicStroke)child(root, 3).getStroke();
		assertEquals(BasicStroke.CAP_ROUND, dashed.getEndCap());
		assertEquals(2f, dashed.getDashArray()[0], 0);
		// The polyline and polygon share their points, so both are bounded by the same 10 by 10
		// square.
		assertBounds(0, 0, 10, 10, child(root, 4).getMBR());
		assertBounds(0, 0, 10, 10, child(root, 5).getMBR());

		// every path command is followed to the end point, where the end marker sits
		Graphic path = child(root, 6);
		// The path comes back as a group with the marker at index 1, whose own first child is the
		// marker's circle.
		Graphic marker = child(path, 1);
		assertEquals(150, marker.getMBR().getCenterX(), 1e-3);
		assertEquals(25, marker.getMBR().getCenterY(), 1e-3);
		assertEquals(Color.red, child(marker, 0).getFillPaint());

		Text text = (Text)child(root, 7);
		assertEquals("Hi", text.getString());
		assertEquals(Font.BOLD, text.getFont().getStyle());
		assertEquals(20f, text.getFont().getSize2D(), 0);

		// the use restyles the symbol's group, placed with its centre on (x, y); the symbol's
		// own rect keeps its fill, and what the use doesn't declare stays
		Graphic use = child(root, 8);
		assertEquals(Color.yellow, use.getFillPaint());
		assertEquals(new Color(0, 128, 0), use.getLinePaint());
		assertEquals(Color.blue, child(use, 0).getFillPaint());
		// Centring the 10 by 10 symbol on (150, 80) gives 145 to 155 across and 75 to 85 down.
		assertBounds(145, 75, 10, 10, use.getMBR());

		Graphic clipped = child(root, 9);
		assertNotNull(clipped.getClip());
		// The bounds are cut to the 50 by 50 clip rectangle although the rect is 100 by 100.
		assertBounds(0, 0, 50, 50, clipped.getMBR());
		// A radial gradient becomes a texture image rather than a GradientPaint.
		assertTrue(child(root, 10).getFillPaint() instanceof TexturePaint);
	}

	@Test
	public void leftOutRadiiAreZeroAndNestedSvgPositionsTakeUnits() throws Exception
	{
		// The nested svg's x of 1in is 90 pixels, as getPixelDimension gives, and its y of 10% is
		// 10 of the 100 height.
		Graphic root = read("defaults.svg",
			"<svg width='200' height='100'>" +
			" <circle cx='5' cy='5'/>" +
			" <ellipse cx='5' cy='5' ry='3'/>" +
			" <svg x='1in' y='10%'><rect width='10' height='10'/></svg>" +
			"</svg>");
		// A missing r is 0, leaving a point at the centre; the ellipse's missing rx is 0 while ry
		// 3 spans y 2 to 8.
		assertBounds(5, 5, 0, 0, child(root, 0).getMBR());
		assertBounds(5, 2, 0, 6, child(root, 1).getMBR());
		// a percentage is of the enclosing svg's size
		assertBounds(90, 10, 10, 10, child(root, 2).getMBR());
	}

	@Test
	public void gradientsTakeSvgDefaultsStopPropertiesAndLengths() throws Exception
	{
		Graphic root = read("gradients.svg",
			"<svg width='100' height='100'>" +
			" <defs>" +
			"  <linearGradient id='lin' x1='10px' x2='1in'>" +
			"   <stop offset='0' style='stop-color:red'/><stop offset='1' style='stop-color:blue; stop-opacity:0.5'/></linearGradient>" +
			"  <radialGradient id='rad'>" +
			"   <stop offset='0.5' style='stop-color:white'/><stop offset='1' style='stop-color:black'/></radialGradient>" +
			" </defs>" +
			" <rect width='100' height='100' style='fill:url(#lin)'/>" +
			" <rect width='100' height='100' style='fill:url(#rad)'/>" +
			"</svg>");
		GradientPaint linear = (GradientPaint)child(root, 0).getFillPaint();
		assertEquals(10, linear.getPoint1().getX(), 1e-3);
		// x1 of 10px stays 10 and x2 of 1in becomes 90.
		assertEquals(90, linear.getPoint2().getX(), 1e-3);
		assertEquals(Color.red, linear.getColor1());
		// stop-opacity 0.5 gives alpha 127, as 0.5 × 255 = 127.5 is cut down.
		assertEquals(new Color(0, 0, 255, 127), linear.getColor2());

		// centred on the viewport with radius 50; nearer the centre than the first stop's offset
		// takes the first stop's colour
		BufferedImage radial = ((TexturePaint)child(root, 1).getFillPaint()).getImage();
		assertEquals(Color.white.getRGB(), radial.getRGB(50, 50));
		// (60, 50) lies 10 from the centre, an offset of 10 / 50 = 0.2.
		assertEquals(Color.white.getRGB(), radial.getRGB(60, 50));
		// (0, 0) is about 70.7 from the centre, past the radius, so it takes the last stop's
		// black.
		assertEquals(Color.black.getRGB(), radial.getRGB(0, 0));
	}

	@Test
	public void arcsRunOnTheirEllipseToTheEndPoint() throws Exception
	{
		// The relative arc runs from (10, 10) to (30, 10) on radius 10, so its half circle rises
		// to y 0. The second chord, (0, 0) to (0, 20), is twice ry, so exactly half the ellipse is
		// drawn, reaching x = rx = 20.
		Graphic root = read("arcs.svg",
			"<svg width='100' height='100'>" +
			" <path d='M 10 10 a 10 10 0 0 1 20 0'/>" +
			" <path d='M 0 0 A 20 10 0 0 1 0 20'/>" +
			"</svg>");
		// a relative arc: the half circle above its chord
		assertBounds(10, 0, 20, 10, child(root, 0).getMBR());
		// the half ellipse right of its chord
		assertBounds(0, 0, 20, 20, child(root, 1).getMBR());
	}

	@Test
	public void writtenFileReadsBackToTheSameDrawing() throws Exception
	{
		File source = write(folder, "source.svg",
			"<svg width='120' height='80' xmlns:xlink='http://www.w3.org/1999/xlink'>" +
			" <title xml:lang='en'>Saved</title>" +
			" <defs><rect id='box' width='5' height='5'/></defs>" +
			" <g transform='rotate(90) scale(2)' style='fill:red'>" +
			"  <circle cx='10' cy='10' r='4'/><line x1='0' y1='0' x2='30' y2='5'/></g>" +
			" <use xlink:href='#box' x='60' y='40'/>" +
			" <a xlink:href='other.svg'><polygon points='0,0 20,0 20,20'/></a>" +
			"</svg>");
		SvgDocument svg = new SvgDocument();
		assertTrue(svg.readSvgUrl(source.getPath()));
		File copy = new File(folder.getRoot(), "copy.svg");
		// The copy is read by a fresh SvgDocument, so only what writeSvgFile put in the file
		// shapes the result.
		svg.writeSvgFile(copy.getPath());

		SvgDocument again = new SvgDocument();
		assertTrue(again.readSvgUrl(copy.getPath()));
		assertEquals("Saved", again.getSvgTitle());
		assertEquals(120, again.getSvgWidth());
		assertEquals(80, again.getSvgHeight());
		ArrayList before = ((Group)svg.getSvgGraphics()).getElements();
		ArrayList after = ((Group)again.getSvgGraphics()).getElements();
		assertEquals(before.size(), after.size());
		for (int i = 0; i < before.size(); i++)
			assertEquals(((Graphic)before.get(i)).getMBR(), ((Graphic)after.get(i)).getMBR());
		// Element 2 is the a; its polygon at index 0 carries the link.
		assertEquals("other.svg", child((Graphic)after.get(2), 0).getHref());

		// the title keeps its language through a second write
		File second = new File(folder.getRoot(), "second.svg");
		again.writeSvgFile(second.getPath());
		// The exact text match depends on the writer quoting attributes with double quotes.
		assertTrue(Files.readString(second.toPath()).contains("<title xml:lang=\"en\">Saved</title>"));
	}
}
