package org.jalrara.svgv.reader;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents an SVG <b>radialGradient</b> element.
 */
public class RadialGradientElement extends GradientElement
                                   implements Definable, XmlElement {

    /**
     * An unset value takes SVG's default in getPaint: "50%" for cx, cy and r, the center for fx
     * and fy.
     */
    private String _cx;		/* coordinates of center of gradient */
    private String _cy;
    private String _r;		/* radius of gradient */
    private String _fx;		/* coordinates of focal point of gradient */
    private String _fy;

    /** Constructs a new RadialGradientElement. */
    public RadialGradientElement() {
    }

    /**
     * Constructs a new RadialGradientElement object  with the specified
     * attributes.
     */
    public RadialGradientElement(String cx, String cy,
                                 String r,
                                 String fx, String fy) {
        _cx = cx;
        _cy = cy;
        _r  = r;
        _fx = fx;
        _fy = fy;
    }

    /**
     * Constructs a new RadialGradientElement object  with the specified
     * attributes.
     */
    public RadialGradientElement(float cx, float cy,
                                 float r,
                                 float fx, float fy) {
        _cx = Float.toString(cx);
        _cy = Float.toString(cy);
        _r  = Float.toString(r);
        _fx = Float.toString(fx);
        _fy = Float.toString(fy);
    }

    /**
     * Gets the paint using the specified user space bounds on which
     * the gradient is applied, the drawable bounds of the object and
     * the transformation for the object being filled.
     */
    public Paint getPaint(Rectangle2D userBounds,
                          Rectangle2D boundingBox,
                          AffineTransform transform) {
        int x, y, right, bottom;
        float cx, cy, fx, fy, r, ux, uy, uw, uh;
        double tx, ty, cfx;
        double dist, sx, sy, angle;
        double offset;

	// With no stops there is nothing to interpolate, so no paint is returned.
        if (numStops() == 0) {
            return null;
        }

        // Get the bounds the gradient units refer to.
        if (getGradientUnits().equals("objectBoundingBox")) {
            ux = (float) boundingBox.getMinX();
            uy = (float) boundingBox.getMinY();
            uw = (float) boundingBox.getWidth();
            uh = (float) boundingBox.getHeight();
        } else {
            ux = (float) userBounds.getMinX();
            uy = (float) userBounds.getMinY();
            uw = (float) userBounds.getWidth();
            uh = (float) userBounds.getHeight();
        }

        // An unset center or radius is "50%", and an unset focal point is the center.
        String cxs = (_cx != null) ? _cx : "50%";
        String cys = (_cy != null) ? _cy : "50%";
        String rs = (_r != null) ? _r : "50%";
        String fxs = (_fx != null) ? _fx : cxs;
        String fys = (_fy != null) ? _fy : cys;

        // A percentage drops its last character and scales the bounds. For example, "50%" with ux
        // 10 and uw 200 gives 10 + 0.5 * 200 = 110.
        if (cxs.indexOf('%') != -1) {
            cx = ux + (Float.parseFloat(cxs.substring(0,(cxs.length() - 1))) / 100f) * uw;
        } else {
            if (getGradientUnits().equals("objectBoundingBox")) {
                // Under objectBoundingBox a plain number is a fraction of the box, so "0.25" with
                // ux 10 and uw 200 gives 60. In user space the number is used as an absolute
                // coordinate, and a length with units is taken in pixels.
                cx = ux + Float.parseFloat(cxs) * uw;
            } else {
                cx = SvgGraphic.getPixelDimension(cxs);
            }
        }

        if (cys.indexOf('%') != -1) {
            cy = uy + (Float.parseFloat(cys.substring(0,(cys.length() - 1))) / 100f) * uh;
        } else {
            if (getGradientUnits().equals("objectBoundingBox")) {
                cy = uy + Float.parseFloat(cys) * uh;
            } else {
                cy = SvgGraphic.getPixelDimension(cys);
            }
        }

        if (fxs.indexOf('%') != -1) {
            fx = ux + (Float.parseFloat(fxs.substring(0,(fxs.length() - 1))) / 100f) * uw;
        } else {
            if (getGradientUnits().equals("objectBoundingBox")) {
                fx = ux + Float.parseFloat(fxs) * uw;
            } else {
                fx = SvgGraphic.getPixelDimension(fxs);
            }
        }

        if (fys.indexOf('%') != -1) {
            fy = uy + (Float.parseFloat(fys.substring(0,(fys.length() - 1))) / 100f) * uh;
        } else {
            if (getGradientUnits().equals("objectBoundingBox")) {
                fy = uy + Float.parseFloat(fys) * uh;
            } else {
                fy = SvgGraphic.getPixelDimension(fys);
            }
        }

        if (rs.indexOf('%') != -1) {
            // The radius scales by the width only, even for a tall box. For example, "50%" with uw
            // 200 gives 100 whatever uh is.
            r = (Float.parseFloat(rs.substring(0,(rs.length() - 1))) / 100f) * uw;
        } else {
            if (getGradientUnits().equals("objectBoundingBox")) {
                r = Float.parseFloat(rs) * uw;
            } else {
                r = SvgGraphic.getPixelDimension(rs);
            }
        }

        // The pixel grid is truncated to ints; right and bottom are exclusive limits.
        x = (int) ux;
        y = (int) uy;
        right = (int) (ux + uw);
        bottom = (int) (uy + uh);

        // Long arithmetic keeps the area from overflowing int. An empty area, or one above
        // Integer.MAX_VALUE / 4 pixels at four bytes each, yields no paint.
        long imageWidth = (long) right - x;
        long imageHeight = (long) bottom - y;
        if (imageWidth <= 0 || imageHeight <= 0
                || imageWidth * imageHeight > Integer.MAX_VALUE / 4) {
            return null;
        }

        BufferedImage bi = new BufferedImage((int) imageWidth, (int) imageHeight, BufferedImage.TYPE_4BYTE_ABGR);

        // Vector from the focal point to the center, and its length.
        double lfx = cx - fx;
        double lfy = cy - fy;
        cfx = Math.sqrt(lfx*lfx + lfy*lfy);

        // A focal point farther from the center than the radius yields no paint, only a console
        // message.
        if (cfx > r) {
            System.out.println("Radial Gradient focal point outside circle!! ");
            return null;
        }

        for (x = (int) ux; x < right; x++) {
            for (y = (int) uy; y < bottom; y++) {

                // Translate the point relative to the focal point origin.
                tx = x - fx;
                ty = y - fy;

                // Distance from the focal point to this point.
                dist = Math.sqrt(tx*tx + ty*ty);
                // When the focus sits on the center, the offset is simply dist / r. For example,
                // dist 25 and r 100 give 0.25.
                if (cfx < 1E-10d) {
                    offset = dist / r;
                } else {
                    // Compute the angle at the focal point between the
                    // direction to the center and the direction to this point.
                    if (dist > 0) {
                        // Cosine of that angle.
                        sx = (lfx * tx + lfy * ty) / (cfx * dist);

                        // clip to (-1, 1)
                        if (sx > 1d) {
                            sx = 1;
                        }
                        if (sx < -1d) {
                            sx = -1;
                        }
                        // Based on the angle, use the cosine law to compute
                        // the distance from the focal point to the edge.
                        angle = Math.acos(sx);

                        // sy is the center offset projected onto the ray and sx is its
                        // perpendicular part, so the ray meets the circle at sy + sqrt(r*r -
                        // sx*sx). With cfx 30 and r 100, pointing toward the center gives 130 and
                        // pointing away gives 70.
                        sy = cfx * Math.cos(angle);

                        sx = cfx * Math.sin(angle);

                        offset = dist / (Math.sqrt(r * r - sx *sx) + sy);
                    } else {
                        offset = 0;
                    }
                }
                // Points beyond the circle are clamped and take the color at offset 1.
                if (offset > 1) {
                    offset = 1;
                }
                // Pixel coordinates are shifted so that the top-left of the bounds maps to image
                // pixel (0, 0).
                bi.setRGB(x - (int) ux, y - (int) uy, getColorAtOffset(offset).getRGB());
            }
        }

        // The anchor rectangle matches the pixel grid computed above, so the image lines up with
        // the bounds. TexturePaint repeats it outside them.
        return new TexturePaint(bi, new Rectangle2D.Float((int) ux, (int) uy, right - (int) ux, bottom - (int) uy));
    }

    /**
     * Returns the XML tag associated with this element.
     * @return the SVG tag for this element.
     */
    public String getTag() {
	return "radialGradient";
    }

    /**
     * This method reads the properties of this node from the specified XML
     * node.
     * @param elem the XML node.
     */
    public void read(Element elem) {
	String value;


	readStdGradientAttributes(elem);

	// An empty or absent attribute keeps the value already held, which may be a constructor value
	// or null.
	value = elem.getAttribute("cx");
        if (value.length() > 0) {
            _cx = value;
        }

        value = elem.getAttribute("cy");
        if (value.length() > 0) {
            _cy = value;
        }

        value = elem.getAttribute("r");
        if (value.length() > 0) {
            _r = value;
        }

        value = elem.getAttribute("fx");
        if (value.length() > 0) {
            _fx = value;
        }

        value = elem.getAttribute("fy");
        if (value.length() > 0) {
            _fy = value;
        }


    }

    /**
     * This method writes this element as an XML node into the container
     * specified in the argument.
     * @param doc the owner document of this node.
     * @param container a node of <code>doc</code> to which this node is
     * appended.
     */
    public void write(Document doc, Node container) {
	Element elem;


	elem = doc.createElement(getTag());

	writeStdGradientAttributes(doc, elem);

	// Only values that are set are written, so an unset attribute is omitted from the output.
	if (_cx != null) {
            elem.setAttribute("cx", _cx);
        }

        if (_cy != null) {
            elem.setAttribute("cy", _cy);
        }

        if (_r != null) {
            elem.setAttribute("r", _r);
        }

        if (_fx != null) {
            elem.setAttribute("fx", _fx);
        }

        if (_fy != null) {
            elem.setAttribute("fy", _fy);
        }

        container.appendChild(elem);
    }
}  // End of RadialGradientElement.
