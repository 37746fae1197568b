/*
 * Checks SvgGraphic's static parsers directly, for transform lists, colour strings and lengths. It
 * also checks style inheritance through a file read by SvgDocument, walked with SvgDocumentTest's
 * child helper. assertMaps parses a transform, applies it to one point and puts the transform text
 * in any failure message.
 */
package org.jalrara.svgv.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.File;

import org.jalrara.svgv.graphic.Graphic;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transform, colour, dimension and style rules of SvgGraphic.
 */
public class SvgGraphicTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static void assertMaps(String transform, double x, double y, double toX, double toY)
	{
		Point2D p = SvgGraphic.getTransformMatrix(transform).transform(new Point2D.Double(x, y), null);
		assertEquals(transform, toX, p.getX(), 1e-9);
		assertEquals(transform, toY, p.getY(), 1e-9);
	}

	@Test
	public void transformListsComposeInSvgOrder()
	{
		// Null and blank lists give null, not an identity transform.
		assertNull(SvgGraphic.getTransformMatrix(null));
		assertNull(SvgGraphic.getTransformMatrix(" "));
		// the first listed acts last on a point
		assertMaps("translate(10,20) scale(2)", 1, 1, 12, 22);
		// A comma may separate list items and a space the arguments: translate(1 1) takes (0, 0)
		// to (1, 1), then scale(2) gives (2, 2).
		assertMaps("scale(2), translate(1 1)", 0, 0, 2, 2);
		// A single translate argument moves x only.
		assertMaps("translate(5)", 1, 1, 6, 1);
		assertMaps("scale(3 2)", 1, 1, 3, 2);
		// (20, 10) is 10 right of the centre; a 90 degree turn in y-down coordinates puts it 10
		// below, at (10, 20).
		assertMaps("rotate(90 10 10)", 20, 10, 10, 20);
		assertMaps("rotate(90)", 1, 0, 0, 1);
		assertMaps("matrix(1 0 0 1 5 6)", 0, 0, 5, 6);
		// skewX adds y × tan 45° = 10 to x.
		assertMaps("skewX(45)", 0, 10, 10, 10);
		assertMaps("skewY(45)", 10, 0, 10, 10);
	}

	@Test
	public void colours()
	{
		// Each short hex digit is doubled: f becomes ff = 255 and 8 becomes 88 = 136.
		assertEquals(new Color(255, 136, 0), SvgGraphic.getColor("#f80"));
		assertEquals(new Color(16, 32, 48), SvgGraphic.getColor("#102030"));
		assertEquals(new Color(1, 2, 3), SvgGraphic.getColor("rgb(1, 2, 3)"));
		// Percentages are of 255 and rounded: 50% is 127.5, giving 128.
		assertEquals(new Color(255, 0, 128), SvgGraphic.getColor("rgb(100%, 0%, 50%)"));
		assertEquals(new Color(0, 0, 128), SvgGraphic.getColor("navy"));
		assertEquals(new Color(250, 250, 210), SvgGraphic.getColor("LightGoldenrodYellow"));
		// none, short hex, non-numbers and too few rgb values all give null.
		assertNull(SvgGraphic.getColor("none"));
		assertNull(SvgGraphic.getColor("#12"));
		assertNull(SvgGraphic.getColor("rgb(a, b, c)"));
		assertNull(SvgGraphic.getColor("rgb(1, 2)"));
	}

	@Test
	public void pixelDimensions()
	{
		assertEquals(100, SvgGraphic.getPixelDimension("100"));
		assertEquals(100, SvgGraphic.getPixelDimension("100px"));
		// 90 pixels to the inch, and an inch is 2.54cm, 25.4mm, 72pt or 6pc.
		assertEquals(90, SvgGraphic.getPixelDimension("1in"));
		assertEquals(90, SvgGraphic.getPixelDimension("2.54cm"));
		assertEquals(90, SvgGraphic.getPixelDimension("25.4mm"));
		assertEquals(90, SvgGraphic.getPixelDimension("72pt"));
		assertEquals(90, SvgGraphic.getPixelDimension("6pc"));
		// Empty, percentage and unknown values fall back to 600.
		assertEquals(600, SvgGraphic.getPixelDimension(""));
		assertEquals(600, SvgGraphic.getPixelDimension("50%"));
		assertEquals(600, SvgGraphic.getPixelDimension("wide"));
	}

	@Test
	public void styleIsInheritedAndRestyledOnlyWhereDeclared() throws Exception
	{
		File file = SvgDocumentTest.write(folder, "style.svg",
			"<svg width='100' height='100' xmlns:xlink='http://www.w3.org/1999/xlink'>" +
			" <defs><clipPath id='c'><rect width='5' height='5'/></clipPath>" +
			"  <rect id='d' width='10' height='10' style='fill:green; stroke-width:4'/></defs>" +
			" <g style='fill:blue; stroke:red; opacity:0.5; visibility:hidden; display:none; clip-path:url(#c)'>" +
			"  <rect width='10' height='10' style='stroke:inherit; fill-opacity:0.5; visibility:visible'/>" +
			"  <rect width='10' height='10' style='fill:none; stroke-width:2px; fill-rule:evenodd;" +
			"   font-size:30; font-style:italic; font-family:\"Courier New\", monospace'/>" +
			" </g>" +
			" <use xlink:href='#d' style='stroke:blue'/>" +
			"</svg>");
		SvgDocument svg = new SvgDocument();
		assertTrue(svg.readSvgUrl(file.getPath()));
		Graphic root = svg.getSvgGraphics();

		// display and clip-path stay on the group; the rest is inherited, the nearer winning
		Graphic group = SvgDocumentTest.child(root, 0);
		assertFalse(group.isVisible());
		assertNotNull(group.getClip());
		Graphic first = SvgDocumentTest.child(group, 0);
		assertTrue(first.isVisible());
		assertNull(first.getClip());
		// The fill is blue with fill-opacity 0.5 times the inherited opacity 0.5, making 0.25, and
		// 0.25 × 255 = 63.75 is cut to alpha 63. stroke:inherit takes the group's red at opacity
		// 0.5, alpha 127.
		assertEquals(new Color(0, 0, 255, 63), first.getFillPaint());
		assertEquals(new Color(255, 0, 0, 127), first.getLinePaint());
		// Fill rule and stroke width, declared nowhere here, keep their initial nonzero and 1.
		assertEquals(GeneralPath.WIND_NON_ZERO, first.getFillRule());
		assertEquals(1f, ((BasicStroke)first.getStroke()).getLineWidth(), 0);

		Graphic second = SvgDocumentTest.child(group, 1);
		// visibility:hidden is inherited from the group here, unlike on the first rect, which
		// declares visible.
		assertFalse(second.isVisible());
		assertNull(second.getFillPaint());
		assertEquals(2f, ((BasicStroke)second.getStroke()).getLineWidth(), 0);
		assertEquals(GeneralPath.WIND_EVEN_ODD, second.getFillRule());
		// The first family of the list is taken, without its quotes.
		assertEquals("Courier New", second.getFont().getName());
		assertEquals(Font.ITALIC, second.getFont().getStyle());
		assertEquals(30f, second.getFont().getSize2D(), 0);

		// the use's stroke replaces the definition's; its fill and stroke width stay
		Graphic used = SvgDocumentTest.child(root, 1);
		assertEquals(Color.blue, used.getLinePaint());
		assertEquals(new Color(0, 128, 0), used.getFillPaint());
		assertEquals(4f, ((BasicStroke)used.getStroke()).getLineWidth(), 0);
	}
}
