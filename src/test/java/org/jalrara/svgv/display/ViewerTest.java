/*
 * Drives the Viewer through real Swing windows, as a program from Viewer.main and as an applet
 * from AppletHost.main. findViewer picks the Viewer out of the showing window. mouse and
 * mouseAtWorld send synthetic mouse events on the event thread, and mouseAtWorld first converts
 * drawing coordinates to canvas pixels. Each test disposes its window in finally, so a later
 * findViewer cannot pick it up.
 */
package org.jalrara.svgv.display;

import static org.jalrara.svgv.reader.SvgDocumentTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jalrara.svgv.graphic.Graphic;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.AppletHost;

/**
 * The Viewer as a program and as an applet in the stand-in host.
 */
public class ViewerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// a white page with a red square at (40, 40) that links to the given href
	static final String LINKED =
		"<svg width='100' height='100' xmlns:xlink='http://www.w3.org/1999/xlink'><title>First</title>" +
		" <rect width='100' height='100' style='fill:white'/>" +
		" <a xlink:href='%s'><rect x='40' y='40' width='20' height='20' style='fill:red'/></a>" +
		"</svg>";

	/**
	 * Returns the Viewer in the showing window that main or the applet host made.
	 */
	static Viewer findViewer()
	{
		// Frame.getFrames also returns frames that were disposed, so only showing ones are
		// considered below.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			// Only a JFrame whose content pane holds a Viewer as its first component counts; the
			// instanceof test guards the cast.
			if (frames[i].isShowing() && frames[i] instanceof JFrame
				&& ((JFrame)frames[i]).getContentPane().getComponent(0) instanceof Viewer)
				return (Viewer)((JFrame)frames[i]).getContentPane().getComponent(0);
		}
		return null;
	}

	static void mouse(final Canvas canvas, final int id, final int x, final int y, final int modifiers) throws Exception
	{
		// invokeAndWait runs the dispatch on the event thread and returns only after the listeners
		// have handled it, so the assertions that follow see its effects.
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(
			new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	static void mouseAtWorld(Canvas canvas, int id, double x, double y) throws Exception
	{
		// Converting through the canvas keeps the pointer on the same drawing point whatever the
		// window size, pan or zoom.
		mouse(canvas, id, canvas.getScreenXCoord(x), canvas.getScreenYCoord(y), 0);
	}

	static String status(Viewer viewer)
	{
		return ((JTextField)viewer.statusBar.getComponent(0)).getText();
	}

	@Test
	public void viewerShowsFollowsLinksPansAndZooms() throws Exception
	{
		write(folder, "second.svg", "<svg width='50' height='50'><title>Second</title><circle cx='25' cy='25' r='20'/></svg>");
		File first = write(folder, "first.svg", String.format(LINKED, "second.svg"));
		Viewer.main(new String[] { first.getPath() });
		final Viewer viewer = findViewer();
		final Frame frame = (Frame)SwingUtilities.getWindowAncestor(viewer);
		try {
			assertEquals("First", frame.getTitle());
			final Canvas canvas = viewer.canvas;
			final BufferedImage shot = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> canvas.paint(shot.getGraphics()));
			// World (50, 50) is the middle of the red square spanning 40 to 60; (20, 50) lies on
			// the white background.
			assertEquals(Color.red.getRGB(), shot.getRGB(canvas.getScreenXCoord(50), canvas.getScreenYCoord(50)));
			assertEquals(Color.white.getRGB(), shot.getRGB(canvas.getScreenXCoord(20), canvas.getScreenYCoord(50)));

			// Hovering over the linked square shows its href in the status bar and a hand cursor;
			// leaving it clears both.
			mouseAtWorld(canvas, MouseEvent.MOUSE_MOVED, 50, 50);
			assertEquals("second.svg", status(viewer));
			assertEquals(Cursor.HAND_CURSOR, canvas.getCursor().getType());
			mouseAtWorld(canvas, MouseEvent.MOUSE_MOVED, 10, 10);
			assertEquals("", status(viewer));
			assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());

			// a drag of 30 pixels to the right moves the view 30 pixels to the left
			Rectangle2D.Double view = canvas.getView();
			mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.BUTTON1_DOWN_MASK);
			mouse(canvas, MouseEvent.MOUSE_DRAGGED, 130, 100, InputEvent.BUTTON1_DOWN_MASK);
			// The view moves by the drag in world units, pixels times view width over canvas
			// width: a view 100 wide on a 500 pixel canvas moves 30 × 100 / 500 = 6 to the left.
			assertEquals(view.x - 30 * view.width / canvas.getWidth(), canvas.getView().x, 1e-9);
			assertEquals(view.y, canvas.getView().y, 1e-9);

			// View > Zoom In
			SwingUtilities.invokeAndWait(() -> viewer.getJMenuBar().getMenu(1).getItem(0).doClick());
			// The view was captured before the drag, which moves it without resizing, so one zoom
			// in halves its width.
			assertEquals(view.width / 2, canvas.getView().width, 1e-9);

			// mouseAtWorld recomputes pixels from the zoomed view, so the click still lands on the
			// link and loads second.svg.
			mouseAtWorld(canvas, MouseEvent.MOUSE_CLICKED, 50, 50);
			assertTrue(viewer.currentPath.endsWith("second.svg"));
			assertEquals("Second", frame.getTitle());

			Graphic shown = canvas.getGraphic();
			// A file that cannot be read is only reported in the status bar; the shown drawing and
			// currentPath stay as they were.
			viewer.loadDocument(new File(folder.getRoot(), "missing.svg").getPath());
			assertTrue(status(viewer).startsWith("Cannot load "));
			assertSame(shown, canvas.getGraphic());
			assertTrue(viewer.currentPath.endsWith("second.svg"));
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void appletShowsSrcAndHandsOtherLinksToTheBrowser() throws Exception
	{
		File page = write(folder, "page.svg", String.format(LINKED, "page.html"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflushing capture of standard output, where the applet host prints its showStatus and
		// showDocument calls.
		System.setOut(new PrintStream(printed, true));
		Viewer viewer = null;
		try {
			AppletHost.main(new String[] { "src=" + page.getPath() });
			viewer = findViewer();
			assertFalse(viewer.invokedStandalone);
			// The src file path given as a parameter comes back as the file's URL.
			assertEquals(page.toURI().toURL().toString(), viewer.currentPath);
			mouseAtWorld(viewer.canvas, MouseEvent.MOUSE_CLICKED, 50, 50);
		} finally {
			// Standard output is restored before any assertion, so failure messages and later
			// tests print normally.
			System.setOut(stdout);
			if (viewer != null)
				SwingUtilities.getWindowAncestor(viewer).dispose();
		}
		String html = new File(folder.getRoot(), "page.html").toURI().toURL().toString();
		// A link that is not SVG goes to the host: page.html is resolved against the page's URL
		// and given the target SVG Window. The captured text serves as the failure message.
		assertTrue(printed.toString(), printed.toString().contains("showDocument " + html + " SVG Window"));
	}
}
