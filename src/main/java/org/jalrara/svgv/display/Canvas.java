/*
 * A Swing component that draws a tree of graphics through a world-coordinate rectangle, theView,
 * mapped onto its pixel size, and turns mouse events into world coordinates. Size changes and
 * setView go through checkView, which widens one axis of the view to match the canvas aspect ratio
 * and then recomputes the scale factors used by the coordinate conversions. paint renders through
 * a cached offscreen image into doPaint, which builds the world-to-screen transform and walks the
 * tree with drawGraphic. drawGraphic stores each node's stroke, paints and font in fields that
 * drawPath and drawText then read, so they depend on being called from it. Hit-testing returns the
 * visible leaf with the smallest bounding box under a point, and printing reuses the same painting
 * path scaled to the page.
 */
package org.jalrara.svgv.display;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jalrara.svgv.graphic.Clip;
import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.jalrara.svgv.graphic.Path;
import org.jalrara.svgv.graphic.Text;

public class Canvas extends JComponent implements Printable
{
    // what part of the world we are looking at
	Rectangle2D.Double theView = new Rectangle2D.Double(0,0,0,0);
    // the dimensions of the canvas
    Rectangle theCanvas = new Rectangle(0,0,0,0);
    // the scaling factors for conversions
    private double screenToWorldX;
    private double screenToWorldY;
    private double worldToScreenX;
    private double worldToScreenY;
    /**
     * True only while print(Graphics, ...) runs, so paint draws straight into the given Graphics
     * and doPaint skips the antialiasing hint.
     */
    private boolean noDoubleBuffer = false;
    /**
     * These current* fields hold the style of the node drawGraphic is handling; drawPath and
     * drawText read them and may replace the paints with screen-space copies.
     */
    Stroke currentStroke = null;
    Paint currentLinePaint = null;
    Paint currentFillPaint = null;
    Font currentFont = null;
    
    /* A tile to draw image on */
    private transient Image offscreen = null;

    public Canvas()
    {
        super();
        offscreen = null;
    }
    
    /**
     * When true, doPaint applies the world-to-screen transform to the Graphics2D, so strokes,
     * fonts and paints scale with the drawing; when false the Graphics2D is left untransformed and
     * only gradient and texture anchor points are mapped through trans.
     */
    boolean transformStyles = true;
    
    public boolean getTransformStyles() {
    	return transformStyles;
    }
    
    public void setTransformStyles(boolean transformStyles) {
    	this.transformStyles = transformStyles;
    }
    
    // flip the y axis so that y grows upwards
    boolean flipped = false;
    
    public boolean getFlipped() {
    	return flipped;
    }
    
    public void setFlipped(boolean flipped) {
    	this.flipped = flipped;
    }
    
    /**
     * The view is refitted only when the size actually changes, so moving the component keeps
     * theView and the scale factors as they are.
     */
    public void setBounds(Rectangle r)
    {
        super.setBounds(r);

        if(theCanvas.width == r.width && theCanvas.height == r.height)
            return;
        
        theCanvas.width = r.width;
        theCanvas.height = r.height;
        checkView();
    }

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
 
        if(theCanvas.width == width && theCanvas.height == height)
            return;
        
        theCanvas.width = width;
        theCanvas.height = height;
        checkView();          
    }
    
    /**
     * Unlike setBounds, this refits the view on every call, even when the size is unchanged.
     */
    public void setSize(int width, int height)
    {
        super.setSize(width,height);

        theCanvas.width = width;
        theCanvas.height = height;
        checkView();          
    }

    public void setSize(Dimension d)
    {
        super.setSize(d);

        theCanvas.width = d.width;
        theCanvas.height = d.height;
        checkView();          
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(100,100);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(100,100);
    }

    /**
     * Null before the first paint and after each invalidate.
     */
    public Image getBackgroundImage() {
        return offscreen;
    }
    
    /**
     * The offscreen image is created lazily at the current size and reused until invalidate clears
     * it; each paint redraws the whole scene into it and copies it to the screen with one
     * drawImage.
     */
    public void paint(Graphics g)
    {
        Rectangle r = getBounds();
        int width = r.width;
        int height = r.height;
 
        // Skipped when either dimension is zero.
        if(width == 0 || height == 0)
           return;
                
        if (!noDoubleBuffer) {
            // createImage returns null while the component is not displayable, in which case
            // nothing is drawn on this pass.
            if (offscreen == null) {
                offscreen = createImage(r.width, r.height);
            }
            if (offscreen != null) {
                Graphics gr = offscreen.getGraphics();
                gr.setClip(0,0,r.width,r.height);
                doPaint(gr);
                g.drawImage(offscreen,0,0,null);
                gr.dispose();
                gr = null;
            }
        } else {
            g.setClip(0,0,r.width,r.height);
            doPaint(g);
        }
    }

    /**
     * Rebuilt by each doPaint; drawPath and drawText use it to map gradient and texture anchors
     * when transformStyles is false.
     */
    AffineTransform trans = new AffineTransform();

	/**
	 * Fills the background, then builds trans so a world point p lands at ((p.x - view.x) * w /
	 * view.width, (p.y - view.y) * h / view.height), with y replaced by h - y when flipped.
	 * Example: view (-5,0,20,10) on a 200x100 canvas maps world (0,0) to pixel (50,0), or (50,100)
	 * when flipped.
	 */
	public void doPaint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		if (!noDoubleBuffer) {
			RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHints(rh);
		}

		Rectangle r = getBounds();
        Rectangle2D.Double wir = getView();
        
        g2.setColor(getBackground());
        g2.fillRect(0,0, r.width, r.height);
        
		trans = new AffineTransform();
        // AffineTransform applies the last concatenated step first, so a point is shifted by the
        // view origin, scaled to pixels, moved down by the height and then mirrored.
        if(flipped) {
            trans.scale(1,-1);
            trans.translate(0,-1*r.height);
        }
		trans.scale( r.width / wir.width , r.height / wir.height);
		trans.translate(-1.0*wir.getX(), -1.0*wir.getY());
		// The foreground colour and the Graphics' own stroke apply until drawGraphic sets each
		// node's style.
		g2.setPaint(getForeground());
		currentStroke = g2.getStroke();

        Graphic graphic = getGraphic();
        if (transformStyles)
            g2.transform(trans);

        if (graphic != null) {
			drawGraphic(g2,graphic);
		}
	}
	
    /**
     * A node with no bounding box counts as visible; otherwise its MBR must intersect the current
     * view rectangle.
     */
    private boolean inViewport(Graphic graphic) {
        Rectangle2D r = graphic.getMBR();
        return (r == null || r.intersects(theView.x, theView.y, theView.width, theView.height));
    }

	/**
	 * Recursive painter: an invisible or out-of-view node is skipped along with its whole subtree.
	 * Otherwise the node's transform is concatenated onto the one in force, so it composes with
	 * its ancestors', and the exact transform from before the call is restored at the end.
	 */
	public void drawGraphic(Graphics2D g2, Graphic graphic)
	{
        if (graphic == null)
			return;
		if (!graphic.isVisible())
			return;
		if (!inViewport(graphic))
			return;
        
		final AffineTransform oldTrans = g2.getTransform();
		g2.transform(graphic.getTransform());

		// Overwritten for each node visited, so drawPath and drawText see only the style returned
		// by the node being drawn.
		currentStroke = graphic.getStroke();
		g2.setStroke(currentStroke);
		currentLinePaint = graphic.getLinePaint();
		g2.setPaint(currentLinePaint);
		currentFillPaint = graphic.getFillPaint();
		currentFont = graphic.getFont();
		g2.setFont(currentFont);
		Shape saveClip = null;
		// The clip is saved before narrowing so it can be restored after the node and its children
		// are drawn. Only a Path with a GeneralPath or a Text with a shape narrows it, and g2.clip
		// intersects with any clip already in force, so nested clips combine.
		if (graphic.getClip() != null)
		{
			// get old clip first!
			saveClip = g2.getClip();
			Graphic clipPathG = graphic.getClip().getPath();

			if (clipPathG != null)
			{
				if (clipPathG instanceof Path && ((Path)clipPathG).getGeneralPath() != null)
					g2.clip(((Path)clipPathG).getGeneralPath());
				else if (clipPathG instanceof Text && ((Text)clipPathG).getShape() != null)
					g2.clip(((Text)clipPathG).getShape());
			}
		}

        // Children are drawn in list order, so later elements paint over earlier ones.
        if (graphic instanceof Group) {
            Group group = (Group)graphic;
			ArrayList children = group.getElements();			
			for (int i = 0, n = children.size(); i < n; ++i)
			{
				Graphic child = (Graphic)children.get(i);
				drawGraphic(g2, child);
			}
		}
        else if (graphic instanceof Path)
			drawPath(g2, (Path)graphic);
		else if (graphic instanceof Text)
			drawText(g2, (Text)graphic);
        else if (graphic instanceof org.jalrara.svgv.graphic.Image)
			drawImage(g2, (org.jalrara.svgv.graphic.Image)graphic);
		else if (graphic instanceof Clip)
			System.out.println("Should never draw a clip object");
		else
			System.out.println("Unknown graphic type: " + graphic);
		// Restored only when this node changed it; a saved null clip removes clipping again.
		if (graphic.getClip() != null)
		{
			// restore the saved clip
			g2.setClip(saveClip);
		}
		g2.setTransform(oldTrans);
	}

    /**
     * Fills first and strokes second so the outline lies over the fill. The winding rule is set on
     * the path's own GeneralPath before either. Nothing is filled when the fill paint is null, and
     * nothing is stroked when the line paint or stroke is null or the line width is zero; the
     * stroke must be a BasicStroke for that width check.
     */
    public void drawPath(Graphics2D g2, Path path)
    {
        GeneralPath gp = path.getGeneralPath();
        gp.setWindingRule(path.getFillRule());

        if(currentFillPaint != null)
        {
            // With untransformed styles, gradient end points and texture anchor rectangles are
            // mapped into pixels through trans. With view (-5,0,20,10) on 200x100 and no flip,
            // anchor (0,0,10,10) becomes (50,0,100,100). The converted paint replaces
            // currentFillPaint.
            if (!transformStyles)
            if (currentFillPaint instanceof GradientPaint) {
                GradientPaint gradient = (GradientPaint)currentFillPaint;
                Point2D p1 = trans.transform(gradient.getPoint1(), null);
                Point2D p2 = trans.transform(gradient.getPoint2(), null);
                currentFillPaint = new GradientPaint(p1,gradient.getColor1(),p2,gradient.getColor2(),gradient.isCyclic());
            } else if (currentFillPaint instanceof TexturePaint) {
                TexturePaint texture = (TexturePaint)currentFillPaint;
                BufferedImage image = texture.getImage();
                RectangularShape r = texture.getAnchorRect();                
                Point2D p1 = trans.transform(new Point2D.Double(r.getX(),r.getY()), null);
                Point2D p2 = trans.transform(new Point2D.Double(r.getX()+r.getWidth(),r.getY() + r.getHeight()), null);
                Rectangle2D.Double anchor = new Rectangle2D.Double(p1.getX(),p1.getY(),p2.getX()-p1.getX(),p2.getY()-p1.getY());
                currentFillPaint = new TexturePaint(image,anchor);
            }
            g2.setPaint(currentFillPaint);
            g2.fill(gp);
        }

        if(currentLinePaint != null && currentStroke != null
           && ((BasicStroke)currentStroke).getLineWidth() != 0.0f)
        {
            // The same screen-space conversion, applied to the outline paint.
            if (!transformStyles)
            if (currentLinePaint instanceof GradientPaint) {
                GradientPaint gradient = (GradientPaint)currentLinePaint;
                Point2D p1 = trans.transform(gradient.getPoint1(), null);
                Point2D p2 = trans.transform(gradient.getPoint2(), null);
                currentLinePaint = new GradientPaint(p1,gradient.getColor1(),p2,gradient.getColor2(),gradient.isCyclic());
            } else if (currentLinePaint instanceof TexturePaint) {
                TexturePaint texture = (TexturePaint)currentLinePaint;
                BufferedImage image = texture.getImage();
                RectangularShape r = texture.getAnchorRect();                
                Point2D p1 = trans.transform(new Point2D.Double(r.getX(),r.getY()), null);
                Point2D p2 = trans.transform(new Point2D.Double(r.getX()+r.getWidth(),r.getY() + r.getHeight()), null);
                Rectangle2D.Double anchor = new Rectangle2D.Double(p1.getX(),p1.getY(),p2.getX()-p1.getX(),p2.getY()-p1.getY());
                currentLinePaint = new TexturePaint(image,anchor);
            }
            g2.setPaint(currentLinePaint);
            g2.draw(gp);
        }
    }

    /**
     * Draws only when a font is set. With neither fill nor line paint the glyph shape is filled
     * black; otherwise it is filled and then outlined as a path is, but only gradient paints are
     * mapped into screen space here. A line paint requires a non-null BasicStroke.
     */
    public void drawText(Graphics2D g2, Text text)
    {
        if (currentFont != null) {
            Shape textShape = text.getShape();
            if (currentFillPaint == null && currentLinePaint == null) {
                g2.setPaint(Color.black);
                g2.fill(textShape);                
            } else {
                if (currentFillPaint != null) {
                    if (!transformStyles)
                      if (currentFillPaint instanceof GradientPaint) {
                        GradientPaint gradient = (GradientPaint)currentFillPaint;
                        Point2D p1 = trans.transform(gradient.getPoint1(), null);
                        Point2D p2 = trans.transform(gradient.getPoint2(), null);
                        currentFillPaint = new GradientPaint(p1,gradient.getColor1(),p2,gradient.getColor2(),gradient.isCyclic());
                    }
                    g2.setPaint(currentFillPaint);
                    g2.fill(textShape);
                }
                if (currentLinePaint != null) {
                    if (((BasicStroke)currentStroke).getLineWidth() != 0.0f) {
                        if (!transformStyles)
                          if (currentLinePaint instanceof GradientPaint) {
                            GradientPaint gradient = (GradientPaint)currentLinePaint;
                            Point2D p1 = trans.transform(gradient.getPoint1(), null);
                            Point2D p2 = trans.transform(gradient.getPoint2(), null);
                            currentLinePaint = new GradientPaint(p1,gradient.getColor1(),p2,gradient.getColor2(),gradient.isCyclic());
                        }
                        g2.setPaint(currentLinePaint);
                        g2.draw(textShape);
                    }
                }
            }
        }
    }
    
    /**
     * Maps the bitmap's pixel size onto the node's width and height at its x and y, on top of the
     * transform g2 already holds: a 200-pixel-wide image in a node 50 units wide is scaled by
     * 0.25. getWidth(null) and getHeight(null) return -1 until the image size is known.
     */
    public void drawImage(Graphics2D g2, org.jalrara.svgv.graphic.Image imageNode) {
        Image image = imageNode.getImage();
        int iWidth = image.getWidth(null);
        int iHeight = image.getHeight(null);
        double width = imageNode.getWidth();
        double height = imageNode.getHeight();
        AffineTransform transform = new AffineTransform();
        transform.translate(imageNode.getX(),imageNode.getY());
        transform.scale(width / iWidth,height / iHeight);
        g2.drawImage(image,transform,null);
    }
    
	/**
	 * Draws directly on the component, outside paint, in XOR mode against the background, so
	 * drawing the same rectangle a second time erases it. A negative width or height is turned
	 * positive from the opposite corner, e.g. x 50 with width -20 becomes x 30 with width 20, so a
	 * rubber band can be dragged in any direction.
	 */
	public void drawXORRectangle(Rectangle r)
    {
        Graphics g = getGraphics();
        g.setXORMode(getBackground());
        Rectangle nr = new Rectangle(r);
        if (r.width < 0) {
            nr.x = r.x + r.width;
            nr.width = -1 * r.width;
        }
        if (r.height < 0) {
            nr.y = r.y + r.height;
            nr.height = -1 * r.height;
        }
        g.drawRect(nr.x, nr.y, nr.width, nr.height);
        g.dispose();
        g = null;
    }

    /**
     * Prints only if the user confirms the print dialog; any exception from the job is shown in a
     * message dialog.
     */
    public void print()
    {
        System.out.println("In Print");

        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(this);
        if (printJob.printDialog()) {
        	try {
        		printJob.print();
        	} catch (Exception pe) {
        		pe.printStackTrace();
        		JOptionPane.showMessageDialog(this, "Printing failed: " + pe.getMessage());
        	}        
        }
    }

    /**
     * Only page 0 exists. The component is scaled uniformly to fit the imageable area: a 400x300
     * component on a 468x648 area gets s = min(1.17, 2.16) = 1.17. While printAll runs, double
     * buffering is off so painting goes straight into the printer Graphics, and the background is
     * temporarily white; both are restored afterwards.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex)
        throws PrinterException
    {
        if (pageIndex > 0) return NO_SUCH_PAGE;

        final Graphics2D g2 = (Graphics2D)g;

        g2.translate(pf.getImageableX(),pf.getImageableY());

        double s = Math.min(pf.getImageableWidth()/getWidth(),
                            pf.getImageableHeight()/getHeight());
        g2.scale(s,s);
        System.out.println(pf.getImageableWidth() + " "
                           + pf.getImageableHeight());

        System.out.println(pf.getWidth() + " "
                           + pf.getHeight());

        System.out.println(getWidth() + " " + getHeight());

        System.out.println("printing " + pageIndex);
        noDoubleBuffer = true;

        Color background = getBackground();
        setBackground(Color.white);
        printAll(g2);
        setBackground(background);
        noDoubleBuffer = false;

        return PAGE_EXISTS;
    }
    /**
     * Return the leaf graphic at the given
     * points (given in world coordinates).
     */
    Graphic getGraphicAt(double x, double y) {
    	// The root must be visible, in view and contain the point. A root Group defers to
    	// findChildGraphicAt, which returns null when no descendant leaf contains the point.
    	if (graphic != null && graphic.isVisible() && 
                inViewport(graphic)){
                if (graphic.contains(x, y)) {
                    if (graphic instanceof Group)
                        return findChildGraphicAt((Group)graphic, x, y);
                    else
		        return graphic;
                }
    	}    	
        return null;
    }

    /**
     * Collects each visible, in-view child that contains the point, descending into groups, then
     * returns the hit whose MBR has the smallest area. A 5x5 shape inside a 10x10 one wins with
     * area 25 against 100. Because the comparison is strict, ties keep the earlier child. Each
     * hit's MBR must be non-null here.
     */
    private Graphic findChildGraphicAt(Group group, double x, double y)
    {
        Graphic leafGraphic = null;

        ArrayList children = group.getElements();
        int n = children.size();
        Vector entries = new Vector();
        int i;
        for (i = 0; i < n; ++i)
        {
            Graphic graphic = (Graphic)children.get(i);
            if (!graphic.isVisible())
                continue;
            if (!inViewport(graphic))
                continue;
            if (!graphic.contains(x, y))
                continue;
            if (graphic instanceof Group)
            {
                Graphic leaf = findChildGraphicAt((Group)graphic, x, y);
                if (leaf != null)
                    entries.addElement(leaf);
            }
            else
                entries.addElement(graphic);
        }
        if (entries.size() == 0)
            leafGraphic = null;
        else if (entries.size() == 1)
            leafGraphic = (Graphic)entries.elementAt(0);
        else
        {
            // find smallest entry and return it.
            double minArea = Double.MAX_VALUE;
            Graphic graphic = null;
            for (i = 0, n = entries.size(); i < n; ++i)
            {
                Graphic entry = (Graphic)entries.elementAt(i);
                RectangularShape mbr = entry.getMBR();
                double area = mbr.getWidth() * mbr.getHeight();
                if (area < minArea)
                {
                    minArea = area;
                    graphic = entry;
                }
            }
            
            leafGraphic = graphic;
        }
        return leafGraphic;
    }
    

    /**
     * Replaces each mouse event with a WorldMouseEvent that carries world coordinates, so
     * listeners can cast it and read getWorldX and getWorldY. When flipped, y is first mirrored
     * against the canvas height: pixel 10 on a 100-pixel canvas is converted as 90.
     */
    public void processMouseEvent(MouseEvent e)
    {
        double x = getWorldXCoord(e.getX());
        double y;
        if (flipped)
            y = getWorldYCoord(theCanvas.height - e.getY());
        else
            y = getWorldYCoord(e.getY());
        super.processMouseEvent(new WorldMouseEvent(e, x, y));
    }
    
    /**
     * Uses the same world conversion for motion and drag events.
     */
    public void processMouseMotionEvent(MouseEvent e)
    {
        double x = getWorldXCoord(e.getX());
        double y;
        if (flipped)
            y = getWorldYCoord(theCanvas.height - e.getY());
        else
            y = getWorldYCoord(e.getY());

        super.processMouseMotionEvent(new WorldMouseEvent(e, x, y));
    }

    /**
     * Root of the drawing tree; setGraphic neither repaints nor changes the view.
     */
    Graphic graphic = null;

    public void setGraphic(Graphic g)
    {
        this.graphic = g;
    }

    public Graphic getGraphic()
    {
        return graphic;
    }

    public void draw()
    {
        repaint();
    }
    
    /**
     * Drops the offscreen buffer so the next paint creates one at the current size.
     */
    public void invalidate() {
        super.invalidate();
        offscreen = null;
    }

    public void update( Graphics g )
    {
        paint( g );
    }

    /**
     * Turns a negative width or height positive by moving the origin to the other edge. It then
     * enlarges one axis about its centre until the view's aspect ratio equals the canvas's, so
     * everything requested stays visible. Example: canvas 200x100 with view (0,0,10,10): 200/10 =
     * 20 > 100/10 = 10, so width becomes 200 * 10/100 = 20 and x becomes 0 - (20 - 10)/2 = -5,
     * giving (-5,0,20,10).
     */
    private void checkView() {
        if(theView.width < 0) {
            theView.x = theView.x + theView.width;
            theView.width = theView.width * -1.0;
        }
        if(theView.height < 0) {
            theView.y = theView.y + theView.height;
            theView.height = theView.height * -1.0;
        }
        double x0 = theView.x;
        double y0 = theView.y;
        double width = theView.width;
        double height = theView.height;
        
        // Compares pixels per world unit on each axis; the axis with more pixels per unit is the
        // one widened.
        if (theCanvas.width / width > theCanvas.height / height) {
            /* widen the view around its centre to match the canvas aspect ratio */
            theView.y = y0;
            theView.height = height;
            theView.width = theCanvas.width * (theView.height / theCanvas.height);
            theView.x = x0 - (theView.width - width) * 0.5;
        } else {
            /* heighten the view around its centre to match the canvas aspect ratio */
            theView.x = x0;
            theView.width = width;
            theView.height = theCanvas.height * (theView.width / theCanvas.width);
            theView.y = y0 - (theView.height - height) * 0.5;
        }
        calculateView();
    }

    /**
     * Derives both directions of the pixel/world scale. For view (-5,0,20,10) on 200x100,
     * screenToWorld is 0.1 on each axis and worldToScreen is 10.
     */
    private void calculateView() {
        screenToWorldX = theView.width / theCanvas.width;
        screenToWorldY = theView.height / theCanvas.height;
        worldToScreenX = theCanvas.width / theView.width;
        worldToScreenY = theCanvas.height / theView.height;        
    }
    
    public void setView(Rectangle2D.Double r)
    {
        // The comparison is against the stored, already refitted view, so passing the same raw
        // rectangle again after checkView widened it still refits and repaints. r is copied, so
        // the caller keeps its own rectangle.
        if(theView.equals(r)) {
            return;
        }
        theView = new Rectangle2D.Double(r.x, r.y, r.width, r.height);
        checkView();
        draw();
    }

    /**
     * Same as the rectangle form, but updates theView in place.
     */
    public void setView(double x, double y, double w, double h)
    {
        if (theView.x == x && theView.y == y &&
        	theView.width == w && theView.height == h) {
            return;
        }
        theView.x = x;
        theView.y = y;
        theView.width=w;
        theView.height=h;
        checkView();
        draw();
    }

    /**
     * Returns a copy, so callers cannot change the view without going through setView.
     */
    public Rectangle2D.Double getView()
    {
        return new Rectangle2D.Double(theView.x, theView.y, theView.width, theView.height);
    }

    /**
     * With view x -5 and 0.1 units per pixel, pixel 50 becomes world 0.
     */
    public double getWorldXCoord(int screenXCoord)
    {
        return screenXCoord * screenToWorldX + theView.x;
    }

    /**
     * No flip is applied here; processMouseEvent passes an already mirrored y.
     */
    public double getWorldYCoord(int screenYCoord)
    {
        return screenYCoord * screenToWorldY + theView.y;
    }

    /**
     * The int cast truncates toward zero: world 0.05 with view x -5 and 10 pixels per unit gives
     * 50.5, returned as 50.
     */
    public int getScreenXCoord(double worldXCoord)
    {
        return (int)((worldXCoord - theView.x) * worldToScreenX);
    }

    public int getScreenYCoord(double worldYCoord)
    {
        return (int)((worldYCoord - theView.y) * worldToScreenY);
    }

    /**
     * Shifts the view in world units without refitting or repainting; callers must call draw. The
     * size is unchanged, so the recomputed factors stay the same.
     */
    public void panRelative(double deltaX, double deltaY)
    {
        theView.x += deltaX;
        theView.y += deltaY;
        calculateView();
    }

    public void panAbsolute(double newX, double newY)
    {
        theView.x = newX;
        theView.y = newY;
        calculateView();
    }

    /**
     * Puts the given world point at the middle of the view without changing its size.
     */
    public void center(double worldX, double worldY)
    {
        theView.x = worldX - (theView.width / 2);
        theView.y = worldY - (theView.height / 2);
        calculateView();
    }

    // Does the same thing as zoomAll
    public void fitToWindow()
    {
         zoomAll();
    }

    /**
	 * Zooms so that the entire drawing is visible.
	 */
	public void zoomAll()
	{
        // Pads the drawing's MBR by 5% on each side, so width 100 at x 0 becomes width 110 at x
        // -5. setView then fits the padded box to the canvas aspect ratio and repaints.
        if (graphic != null && graphic.getMBR() != null) {
        	RectangularShape r = graphic.getMBR();
            Rectangle2D.Double theWorld = new Rectangle2D.Double(r.getX(),
                                                                 r.getY(),
                                                                 r.getWidth(),
                                                                 r.getHeight());            
            theWorld.x -= (0.05 * theWorld.width);
            theWorld.width = 1.1 * theWorld.width;
            theWorld.y -= (0.05 * theWorld.height);
            theWorld.height = 1.1 * theWorld.height;
            setView(theWorld);
        }
        else
        	System.out.println("Can't zoom: don't know how big the world is.");
	}

    /**
     * Zoom relative to the center of the screen.
     */
    public void zoom(double factor)
    {
        // factor scales the view size about its centre: 2 doubles the width and height shown
        // (zooming out) and 0.5 zooms in. Example: view (0,0,10,10) with factor 2 becomes
        // (-5,-5,20,20).
        Rectangle2D.Double zoomed = new Rectangle2D.Double();
        // Find centre of view.
        double vx = theView.x + (theView.width/2);
        double vy = theView.y + (theView.height/2);
        // Make rectangle to go to.
        zoomed.width = theView.width * factor;
        zoomed.height = theView.height * factor;
        zoomed.x = vx - (zoomed.width / 2);
        zoomed.y = vy - (zoomed.height / 2);        
        setView(zoomed);
    }

}
