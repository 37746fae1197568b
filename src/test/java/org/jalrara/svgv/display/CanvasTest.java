/*
 * Exercises Canvas through its public calls: printing to a page, fitting and moving the view,
 * mapping between pixels and world coordinates, a flipped y axis, gradients when styles aren't
 * transformed, and picking the graphic under a point. The helpers build a filled rectangle Path, a
 * Canvas of a given pixel size whose view starts at 0, 0, and a bitmap the canvas paints into
 * through doPaint, so no window is shown.
 */
package org.jalrara.svgv.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.jalrara.svgv.graphic.Group;
import org.jalrara.svgv.graphic.Path;
import org.junit.Test;

/**
 * The Canvas as other code uses it, and its printing.
 */
public class CanvasTest
{
	static Path rect(double x, double y, double w, double h, Paint fill)
	{
		Path path = new Path();
		path.setGeneralPath(new GeneralPath(new Rectangle2D.Double(x, y, w, h)));
		path.setStroke(new BasicStroke(0));
		path.setFillPaint(fill);
		return path;
	}

	static Canvas canvas(int width, int height, double viewWidth, double viewHeight)
	{
		Canvas canvas = new Canvas();
		canvas.setBackground(Color.white);
		canvas.setSize(width, height);
		// The size is set first, as the view is widened to the canvas's shape, which the view test
		// checks.
		canvas.setView(0, 0, viewWidth, viewHeight);
		return canvas;
	}

	static BufferedImage paint(Canvas canvas)
	{
		BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		canvas.doPaint(image.createGraphics());
		return image;
	}

	static void assertView(double x, double y, double w, double h, Canvas canvas)
	{
		Rectangle2D.Double view = canvas.getView();
		assertEquals(x, view.x, 1e-9);
		assertEquals(y, view.y, 1e-9);
		assertEquals(w, view.width, 1e-9);
		assertEquals(h, view.height, 1e-9);
	}

	@Test
	public void printsOnePageScaledIntoTheImageableArea() throws Exception
	{
		Canvas canvas = canvas(100, 50, 100, 50);
		canvas.setGraphic(rect(0, 0, 100, 50, Color.red));
		Paper paper = new Paper();
		paper.setSize(300, 400);
		paper.setImageableArea(10, 20, 200, 300);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		BufferedImage page = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);

		assertEquals(Printable.PAGE_EXISTS, canvas.print(page.createGraphics(), format, 0));
		// scaled by min(200 / 100, 300 / 50) = 2 from (10, 20)
		assertEquals(Color.red.getRGB(), page.getRGB(205, 115));
		// Pixel 215 lies past the drawing's right edge at 10 + 200, where the page keeps the new
		// image's black.
		assertEquals(Color.black.getRGB(), page.getRGB(215, 60));
		// The drawing fits one page, so page 1 does not exist.
		assertEquals(Printable.NO_SUCH_PAGE, canvas.print(page.createGraphics(), format, 1));
	}

	@Test
	public void viewFitsTheCanvasAndMapsWorldToScreen()
	{
		// a square view on a 2:1 canvas widens about its centre
		Canvas canvas = canvas(200, 100, 10, 10);
		// The 100 pixel height gives 10 pixels per unit; the 200 pixel width then spans 20 units
		// centred on 5, so pixel 0 is x -5 and x 5 is pixel 100.
		assertView(-5, 0, 20, 10, canvas);
		assertEquals(-5, canvas.getWorldXCoord(0), 1e-9);
		assertEquals(5, canvas.getWorldYCoord(50), 1e-9);
		assertEquals(100, canvas.getScreenXCoord(5));
		assertEquals(50, canvas.getScreenYCoord(5));

		// Zooming by 0.5 halves the 20 by 10 view about its centre (5, 5).
		canvas.zoom(0.5);
		assertView(0, 2.5, 10, 5, canvas);
		canvas.panRelative(1, 2);
		assertView(1, 4.5, 10, 5, canvas);
		canvas.panAbsolute(3, 4);
		assertView(3, 4, 10, 5, canvas);
		canvas.center(0, 0);
		assertView(-5, -2.5, 10, 5, canvas);

		canvas.setGraphic(rect(0, 0, 100, 50, Color.red));
		canvas.zoomAll();
		// zoomAll adds 5% on each side: 100 wide gives -5 to 105, and 50 high gives -2.5 to 52.5.
		assertView(-5, -2.5, 110, 55, canvas);
	}

	@Test
	public void flippedCanvasPutsYUpwards()
	{
		Canvas canvas = canvas(100, 100, 10, 10);
		canvas.setFlipped(true);
		final double[] world = new double[2];
		canvas.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				world[0] = ((WorldMouseEvent)e).getWorldX();
				world[1] = ((WorldMouseEvent)e).getWorldY();
			}
		});
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 30, 20, 1, false, MouseEvent.BUTTON1));
		// At 10 pixels per unit, pixel (30, 20) is x 3 and, counted from the bottom, y (100 - 20)
		// / 10 = 8.
		assertEquals(3, world[0], 1e-9);
		assertEquals(8, world[1], 1e-9);

		canvas.setGraphic(rect(0, 0, 10, 5, Color.red));
		BufferedImage image = paint(canvas);
		// The rectangle's y 0 to 5 is the bottom half of the flipped canvas, so it paints only
		// below pixel row 50.
		assertEquals(Color.red.getRGB(), image.getRGB(50, 75));
		assertEquals(Color.white.getRGB(), image.getRGB(50, 25));
	}

	@Test
	public void stylesWithoutTransformKeepGeometryButMapGradients()
	{
		Canvas canvas = canvas(100, 100, 50, 50);
		canvas.setTransformStyles(false);
		canvas.setGraphic(rect(0, 0, 20, 20, new GradientPaint(0, 0, Color.red, 20, 0, Color.blue)));
		BufferedImage image = paint(canvas);
		// the square stays 20 pixels wide, while its gradient runs over the view's 40
		assertEquals(Color.white.getRGB(), image.getRGB(30, 10));
		// Pixel 18 is just inside the square; the gradient, red to blue over 40 pixels, is there
		// still under half way to blue.
		Color c = new Color(image.getRGB(18, 10));
		assertTrue(c.toString(), c.getRed() > c.getBlue());
	}

	@Test
	public void picksTheSmallestGraphicUnderAPoint()
	{
		Group group = new Group();
		Path big = rect(0, 0, 100, 100, Color.red);
		Path small = rect(10, 10, 10, 10, Color.blue);
		group.addElement(big);
		group.addElement(small);
		Canvas canvas = canvas(100, 100, 100, 100);
		canvas.setGraphic(group);
		// Point (15, 15) is in both rectangles and the smaller one wins; (150, 50) is outside both
		// and gives null.
		assertSame(small, canvas.getGraphicAt(15, 15));
		assertSame(big, canvas.getGraphicAt(50, 50));
		assertNull(canvas.getGraphicAt(150, 50));
	}
}
