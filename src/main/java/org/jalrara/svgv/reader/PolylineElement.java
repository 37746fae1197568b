package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents an SVG <b>polyline</b> element.
 */
public class PolylineElement extends SvgStdGraphic implements Definable {

    private DescElement _desc = null;
    private TitleElement _title = null;
    private String _points;     // Sequence of x, y coordinates.

    /**
     * Constructs a new PolylineElement object with no points.
     */
    public PolylineElement() {
        // _points is never null. Every constructor and setPoints map null to "", so addPoint and
        // getGraphic can use it without checking.
        _points = "";
    }

    /**
     * Constructs a new PolylineElement object with the specified points.
     *
     * @param strPoints the points for this polyline.
     */
    public PolylineElement(String strPoints) {
        if (strPoints != null) {
            _points = strPoints;
        } else {
            _points = "";
        }
    }

    /**
     * Sets the descriptor for this polyline.
     *
     * @param desc a DescElement object.
     */
    public void setDesc(DescElement desc) {
        _desc = desc;
    }

    /**
     * Sets the title for this polyline.
     *
     * @param title a TitleElement object.
     */
    public void setTitle(TitleElement title) {
        _title = title;
    }

    /**
     * Gets the descriptor for this polyline.
     *
     * @return a DescElement object.
     */
    public DescElement getDesc() {
        return _desc;
    }

    /**
     * Gets the title for this polyline.
     *
     * @return a TitleElement object.
     */
    public TitleElement getTitle() {
        return _title;
    }

    /**
     * Gets the points of this polyline.
     *
     * @return a string representing the polyline's points.
     */
    public String getPoints() {
        return _points;
    }

    /**
     * Sets the points for this polyline.
     *
     * @param strPoints a string of values representing the points of this
     * polyline.
     */
    public void setPoints(String strPoints) {
        if (strPoints != null) {
            _points = strPoints;
        } else {
            _points = "";
        }
    }

    /**
     * Adds a point to this polyline.
     *
     * @param x the X coordinate of the new point.
     * @param y the Y coordinate of the new point.
     */
    public void addPoint(float x, float y) {
        // Example: addPoint(1, 2) on an empty polyline gives "1.0,2.0". A following addPoint(3, 4)
        // gives "1.0,2.0 3.0,4.0".
        String point = new StringBuffer().append(x).append(",").append(y).toString();

        if (_points.length() > 0) {
            _points = new StringBuffer().append(_points).append(" ").append(point).toString();
        } else {
            _points = point;
        }
    }

    /**
     * This method generates and returns an graphic object based on the
     * properties of this SVG polyline element.
     *
     * @return a Path graphic for this polyline.
     */
    public Graphic getGraphic() {
        Path polylineGraphic;
        GeneralPath path;

        setStyleProperties();
        polylineGraphic = new Path();

        if (getId() != null) {
            polylineGraphic.setId(getId());
        }

        // Construct the path for this polyline.
        path = new GeneralPath();
        // Spaces and commas are both separators, and empty tokens are dropped, so "1,2  3,4" and
        // "1 2,3 4" parse alike. Tabs and newlines are not separators.
        StringTokenizer stringTokenizer = new StringTokenizer(_points, " ,", false);
        // Fewer than four numbers (two points) leave the path empty. For example, "0,0 5" has
        // three tokens and draws nothing.
        if (stringTokenizer.countTokens() >= 4) {
            // A token that is not a number throws NumberFormatException out of getGraphic(). Only
            // NoSuchElementException is caught below.
            path.moveTo(Float.valueOf(stringTokenizer.nextToken()).floatValue(),
                        Float.valueOf(stringTokenizer.nextToken()).floatValue());

            // A trailing coordinate without its pair makes the second
            // nextToken call throw; that coordinate is ignored.
            while (stringTokenizer.hasMoreTokens()) {
                try {
                    path.lineTo(Float.valueOf(stringTokenizer.nextToken()).floatValue(),
                                Float.valueOf(stringTokenizer.nextToken()).floatValue());
                } catch (NoSuchElementException e) {
                    // don't need to do anything here
                }
            }
        }
        // The path is left open, with no closePath, so the last point is not joined back to the
        // first.
        polylineGraphic.setGeneralPath(path);

        AffineTransform matrix = SvgGraphic.getTransformMatrix(getTransform());
        if (matrix != null) {
            polylineGraphic.transform(matrix);
        }

        setGraphicStyle(polylineGraphic);

        return polylineGraphic;
    }

    /**
     * Returns the XML tag associated with this element.
     * @return the SVG tag for this element.
     */
    public String getTag() {
        return "polyline";
    }

    /**
     * This method reads the properties of this node from the specified XML
     * node.
     *
     * @param elem the XML node.
     */
    public void read(Element elem) {
        readStandardGraphicAttributes(elem);

        // getAttribute returns "" for an absent attribute, so _points stays non-null after read().
        _points = elem.getAttribute("points");

        // Read child elements.
        NodeList nodeList = elem.getChildNodes();
        int n = nodeList.getLength();
        for (int i = 0; i < n; i++) {
            Node child = nodeList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element childElem = (Element) child;

                String childName = childElem.getTagName();
                // If desc or title repeats, the last one wins. Other child elements are ignored.
                if (childName.equals("desc")) {
                    _desc = new DescElement();
                    _desc.read(childElem);
                } else if (childName.equals("title")) {
                    _title = new TitleElement();
                    _title.read(childElem);
                }
            }
        }
    }

    /**
     * This method writes this element as an XML node into the container
     * specified in the argument.
     *
     * @param doc the owner document of this node.
     * @param parentContainer a node of <code>doc</code> to which
     * this node is appended.
     */
    public void write(Document doc, Node parentContainer) {
        Element elem = doc.createElement(getTag());

        // Write attributes.
        setStandardGraphicAttributes(elem);
        elem.setAttribute("points", _points);

        // Write child elements.
        if (_desc != null) {
            _desc.write(doc, elem);
        }
        if (_title != null) {
            _title.write(doc, elem);
        }

        parentContainer.appendChild(elem);

    }

} // End of PolylineElement.
