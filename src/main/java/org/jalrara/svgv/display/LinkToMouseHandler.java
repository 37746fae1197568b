package org.jalrara.svgv.display;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import org.jalrara.svgv.graphic.Graphic;

/**
 * Hyperlink-following mouse handler.
 */
public class LinkToMouseHandler extends MouseHandler
{
	private Viewer viewer;

	public LinkToMouseHandler(Canvas canvas, Viewer viewer)
	{
		super(canvas);
		this.viewer = viewer;
	}

	public void mouseMoved(MouseEvent event)
	{
		Graphic graphic = canvas.getGraphicAt(((WorldMouseEvent)event).getWorldX(),
											  ((WorldMouseEvent)event).getWorldY());
		if (graphic != null && graphic.getHref() != null)
		{
			// change cursor to hand while over a link
			canvas.setCursor(new Cursor(Cursor.HAND_CURSOR));
			viewer.showStatus(graphic.getHref());
		}
		else
		{
			// give it back the normal arrow.
			canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			viewer.showStatus("");
		}
	}
	
	/**
	 * Events arrive as WorldMouseEvent from Canvas. An href without ':' is resolved against the
	 * current document's directory, found by the last '/' or else '\'; with neither, it is used
	 * unchanged. Example: "docs/a.svg" and "b.svg" give "docs/b.svg".
	 */
	public void mouseClicked(MouseEvent event)
	{
		// getGraphicAt takes world coordinates
		Graphic graphic = canvas.getGraphicAt(((WorldMouseEvent)event).getWorldX(),
											  ((WorldMouseEvent)event).getWorldY());
		if (graphic != null && graphic.getHref() != null)
		{
            String url = graphic.getHref();            
            int index = url.indexOf(':');
            if (index == -1) {
                // relative reference, so prepend the current directory
                int pathIndex = viewer.currentPath.lastIndexOf('/');
                if (pathIndex == -1)
                    pathIndex = viewer.currentPath.lastIndexOf('\\');            
                url = viewer.currentPath.substring(0, pathIndex + 1) + url;
            }
            
            // SVG targets load in this viewer. Other links open only when running as an applet, in
            // a window named "SVG Window".
            if (url.endsWith(".svg")) {
				viewer.loadDocument(url);
			}
			else {
                if (viewer.invokedStandalone) {
                    // used when running as a standalone application
                } else {
                    // used when running as an applet
                    URL targetURL;
                    try {
                        targetURL = new URL(url);
                        viewer.getAppletContext().showDocument(targetURL, "SVG Window");
                    } catch (MalformedURLException e) {
                        /* malformed links are ignored */
                    }
                }

			}
		}
	}

}
