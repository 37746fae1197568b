/*
 * Holds the path data string of an SVG path element and turns it into a drawable graphic. The
 * append methods build that string one command at a time. getGraphic splits it on command letters
 * and hands each command's parameter text to a matching do-method, which extends a java.awt
 * GeneralPath. The result is wrapped in a Group together with any start, mid and end marker
 * graphics named by the style's marker properties. The do-methods share lastControlPoint: curve
 * commands set it, smooth commands reflect it, and the move, line, arc and close commands clear
 * it. read and write copy the data, flatness, nominalLength and child desc and title elements
 * between this object and a DOM element.
 */
package org.jalrara.svgv.reader;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.jalrara.svgv.graphic.Graphic;
import org.jalrara.svgv.graphic.Group;
import org.jalrara.svgv.graphic.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Represents a path element (an arbitrary shape). 
*/
public class PathElement extends SvgStdGraphic implements Definable {
    /**
     * Optional child elements; read replaces them when it finds matching children, and write emits
     * them inside the path element only when they are set.
     */
    private DescElement _desc = null;
    private TitleElement _title = null;

    /**
     * Raw path data. The constructors, setD and the append methods never leave it null, because
     * null input becomes an empty string; read stores whatever the DOM returns for the attribute.
     */
    private String _d;
    /**
     * Kept as plain text, with null meaning unset; write emits each one only when it is non-null,
     * and read overwrites each one only when the attribute text is non-empty.
     */
    private String _flatness = null;
    private String _nominalLength = null;

    public PathElement() {
	_d = "";
    }

    public PathElement(String d) {
	if (d != null) {
	    _d = d;
	} else {
	    _d = "";
	}
    }

    public PathElement(String d, String flatness, String nominalLength) {
	if (d != null) {
	    _d = d;
	} else {
	    _d = "";
	}
	_flatness = flatness;
	_nominalLength = nominalLength;
    }

    public void setDesc(DescElement d) {
	_desc = d;
    }

    public void setTitle(TitleElement t) {
	_title = t;
    }

    public DescElement getDesc() {
	return _desc;
    }

    public TitleElement getTitle() {
	return _title;
    }

    // Accessors

    public String getD() { 
	return _d; 
    }

    public String getFlatness() { 
	return _flatness; 
    }

    public String getNominalLength() { 
	return _nominalLength; 
    }

    public void setD(String d) {
	if (d != null) {
	    _d = d;
	} else {
	    _d = "";
	}
    }

    public void setFlatness(String i) { 
	_flatness = i; 
    }

    public void setNominalLength(String i) { 
	_nominalLength = i; 
    }

    // Path writing methods

    public void appendMoveTo(boolean absolute, float x, float y) {
	// Each append method builds one command: its letter, upper case for absolute and lower case
	// for relative, followed by its numbers, each trailed by a space. Commands therefore
	// concatenate without extra separators; appendMoveTo(true, 10, 20) adds "M 10.0 20.0 ".
	String command = "";

	if (absolute) {
	    command += "M ";
	} else {
	    command += "m ";
	}

	command += x + " " + y + " ";
	appendPathCommand(command);
    }

    public void appendLineTo (boolean absolute, float x, float y) {
	String command = "";

	if (absolute) {
	    command += "L ";
	} else {
	    command += "l ";
	}

	command += x + " " + y + " ";
	appendPathCommand(command);
    }

    public void appendCurveTo (boolean absolute,
			       float x1, float y1,
			       float x2, float y2,
			       float x, float y) {
	String command = "";

	if (absolute) {
	    command += "C ";
	} else {
	    command += "c ";
	}

	command += x1 + " " + y1 + " " + x2 + " " + y2 + " " + x + " " + y + " ";
	appendPathCommand(command);
    }

    /**
     * Close path carries no numbers, so only the letter and a trailing space are added.
     */
    public void appendClosePath () {
	appendPathCommand("z ");
    }

    public void appendSmoothCurveTo(boolean absolute,
				    float x2, float y2,
				    float x, float y){
	String command = "";

	if (absolute) {
	    command += "S ";
	} else {
	    command += "s ";
	}

	command += x2 + " " + y2 + " " + x + " " + y  + " ";
	appendPathCommand(command);

    }

    public void appendHorizontalLineTo(boolean absolute,
				       float x) {
	String command = "";

	if (absolute) {
	    command += "H ";
	} else {
	    command += "h ";
	}

	command += x + " ";
	appendPathCommand(command);
    }

    public void appendVerticalLineTo(boolean absolute,
				     float y) {
	String command = "";

	if (absolute) {
	    command += "V ";
	} else {
	    command += "v ";
	}

	command += y + " ";
	appendPathCommand(command);
    }

    public void appendEllipticalArcAngle(boolean absolute,
					 float rx, float ry,
					 float xAxisRotation,
					 boolean largeArc,
					 boolean sweep,
					 float x, float y) {
	String command = "";

	if (absolute) {
	    command += "A ";
	} else {
	    command += "a ";
	}

	// The two arc flags are written as the digits 1 or 0, which is the form doEllipticArc parses
	// back with Integer.valueOf.
	command += rx + " " + ry + " " + xAxisRotation + " ";

	if (largeArc) {
	    command += "1 ";
	} else {
	    command += "0 ";
	}

	if (sweep) {
	    command += "1 ";
	} else {
	    command += "0 ";
	}

	command += x + " " + y + " ";
	appendPathCommand(command);
    }

    public void appendQuadraticBezierCurveTo(boolean absolute,
					     float x1, float y1,
					     float x, float y) {
	String command = "";

	if (absolute) {
	    command += "Q ";
	} else {
	    command += "q ";
	}

	command += x1 + " " + y1 + " " + x + " " + y + " ";
	appendPathCommand(command);
    }

    public void appendTruetypeQuadraticBezierCurveTo(boolean absolute,
						     CoordinateList curvePoints) {
	int i;
	Coordinate coord;
	int length = curvePoints.size();

	// An empty list appends nothing at all. Otherwise one T or t letter is followed by every
	// coordinate pair in order, and the parser reads them back as repeated segments.
	if (length > 0) {
	    String command = "";

	    if (absolute) {
		command += "T ";
	    } else {
		command += "t ";
	    }

	    for (i = 0; i < length; i++) {
		coord = curvePoints.coordinateAt(i);
		command += coord.x + " " + coord.y + " ";
	    }

	    appendPathCommand(command);
	}
    }

    private void appendPathCommand(String command) {
	// The break test compares the whole string length, not the length since the last separator,
	// against the next multiple of 255 above the current length. With 250 characters and a
	// 10-character command, 260 > 255, so a separator goes in first; with 100 characters and 20
	// more, 120 <= 255, so none is added. The parsers trim parameter text and treat newline and
	// carriage return as delimiters, so the separator does not change the parsed numbers.
	int currentLen = _d.length();

	// ensure that all line lengths do not exceed 255 chars in length
	if (currentLen + command.length() >
	    (int)(Math.floor(currentLen / 255) + 1) * 255) {
	    _d += System.getProperty("line.separator");
	}

	_d += command;
    }

    public Graphic getGraphic() {
	setStyleProperties();

	// Group contains Path and any Markers
	Group group = new Group();

	// Path to be set in Graphic style
	Path path = new Path();
	group.addElement(path);

	// Copy Id property from SvgGraphic to the group
	if (getId() != null) {
	    group.setId(getId());
	}
	
	// The path starts empty, so getCurrentPoint returns null until the first moveTo; the
	// do-methods and the marker logic both test for that null.
	GeneralPath gp = new GeneralPath();
	StringTokenizer st;
	Graphic g;
	MarkerElement startMarker = getStartMarker();
	MarkerElement endMarker = getEndMarker();
	MarkerElement midMarker = getMidMarker();
	boolean firstCommand = true;
	float x, y;
	Point2D p;
	// The tokenizer returns the command letters as tokens, so tokens alternate between a single
	// letter and the parameter text after it. For example, "M 10 20 L 30 40" yields "M", " 10 20
	// ", "L" and " 30 40".
	String delims = "MmLlCcZzSsHhVvQqTtAa";
	st = new StringTokenizer(_d, delims, true);

	while(st.hasMoreTokens()) {
	    // Markers are placed at the top of each pass, at the point the previous command left,
	    // before the next command runs. The first pass with a current point gets the start marker;
	    // every later pass gets the mid marker. For "M 0 0 L 10 10 L 20 0", the start marker goes
	    // at (0,0) and the mid marker at (10,10).
	    if (gp.getCurrentPoint() != null) {
		if (firstCommand) {
		    if (startMarker != null) {
			g = startMarker.getGraphic();
			if (g != null) {
			    p = gp.getCurrentPoint();
			    String orientAngle = startMarker.getOrient();
			    // An orient value other than auto is parsed as degrees and rotates the marker
			    // graphic; auto leaves it unrotated here.
			    if (!orientAngle.equals("auto")) {
				g.rotate(Math.toRadians(Float.valueOf(orientAngle).floatValue()));
			    }
			    // When both refX and refY are set, the graphic is shifted by the current point
			    // minus the reference point. A current point of (50,40) with refX 5 and refY 5
			    // shifts it by (45,35). Otherwise the current point is passed to translateTo.
			    if ((startMarker.getRefX() != null) &&
				(startMarker.getRefY() != null)) {
				x = (Float.valueOf(startMarker.getRefX())).floatValue();
				y = (Float.valueOf(startMarker.getRefY())).floatValue();
				g.translate(p.getX() - x, p.getY() - y);
			    } else {
				g.translateTo(p.getX(), p.getY());
			    }
			    group.addElement(g);
			}
		    }
		    firstCommand = false;
		} else if (midMarker != null) {
			g = midMarker.getGraphic();
			if (g != null) {
			    p = gp.getCurrentPoint();
			    String orientAngle = midMarker.getOrient();
			    if (!orientAngle.equals("auto")) {
				g.rotate(Math.toRadians(Float.valueOf(orientAngle).floatValue()));
			    }
			    if ((midMarker.getRefX() != null) &&
				(midMarker.getRefY() != null)) {
				x = (Float.valueOf(midMarker.getRefX())).floatValue();
				y = (Float.valueOf(midMarker.getRefY())).floatValue();
				g.translate(p.getX() - x, p.getY() - y);
			    } else {
				g.translateTo(p.getX(), p.getY());
			    }
			    group.addElement(g);
			}
		}
	    }
	    // Any text that is not a command letter is skipped, such as text before the first letter
	    // or whitespace left after a z. If the last token is not a letter, this pass ends without
	    // drawing.
	    String item = st.nextToken();
	    while ((delims.indexOf(item) == -1) &&
		   st.hasMoreTokens()) {
		item = st.nextToken();
	    }

	    if (delims.indexOf(item) != -1) {
		// Z takes no parameters; it closes the subpath and clears the reflected control point, so
		// a following S or T starts from the current point.
		if (item.equals("Z") || item.equals("z")) {
		    gp.closePath();
		    lastControlPoint = null;
		} else {
		    // A command letter that is the final token has no parameter text and is dropped.
		    if (st.hasMoreTokens()) {
			String params = st.nextToken();
			doCommand(gp, item, params, _d);
		    }
		}
	    }
	}

	// The end marker goes at the current point left after the last command, using the same orient
	// and reference rules as the start and mid markers.
	if (endMarker != null) {
	    g = endMarker.getGraphic();
	    if (g != null) {
		p = gp.getCurrentPoint();
		String orientAngle = endMarker.getOrient();
		if (!orientAngle.equals("auto")) {
		    g.rotate(Math.toRadians(Float.valueOf(orientAngle).floatValue()));
		}
		if ((endMarker.getRefX() != null) &&
		    (endMarker.getRefY() != null)) {
		    x = (Float.valueOf(endMarker.getRefX())).floatValue();
		    y = (Float.valueOf(endMarker.getRefY())).floatValue();
		    g.translate(p.getX() - x, p.getY() - y);
		} else {
		    g.translateTo(p.getX(), p.getY());
		}
		group.addElement(g);
	    }
	}

	// The GeneralPath is complete only after the loop, so it is attached to the Path here rather
	// than when the Path was created.
	path.setGeneralPath(gp);

	// Apply any transforms to the group
	AffineTransform at = SvgGraphic.getTransformMatrix(getTransform());
	// The transform is applied to the whole group, so the path and its markers move together;
	// style is then set on both the path and the group.
	if(at!=null) group.transform(at);

	setGraphicStyle(path);
	setGraphicStyle(group);
	return group;
    }

    /**
     * The property name is chosen by plain substring search: a style containing marker-start uses
     * that property, and any other style containing marker uses the generic marker property. For
     * "marker-end:url(#a)", this method searches for "marker", which findMarker matches only as an
     * exact property name, so no start marker results.
     */
    private MarkerElement getStartMarker() {
	MarkerElement markerElement = null;
	String propertyName;
	if ( (_style != null) && (_style.indexOf("marker") != -1) ) {
	    if (_style.indexOf("marker-start") != -1) {
		propertyName = "marker-start";
	    } else {
		propertyName = "marker";
	    }
	    markerElement = findMarker(propertyName);
	}

	return markerElement;
    }

    private MarkerElement getEndMarker() {
	MarkerElement markerElement = null;
	String propertyName;
	if ( (_style != null) && (_style.indexOf("marker") != -1) ) {
	    if (_style.indexOf("marker-end") != -1) {
		propertyName = "marker-end";
	    } else {
		propertyName = "marker";
	    }
	    markerElement = findMarker(propertyName);
	}

	return markerElement;
    }

    private MarkerElement getMidMarker() {
	MarkerElement markerElement = null;
	String propertyName;
	if ( (_style != null) && (_style.indexOf("marker") != -1) ) {
	    if (_style.indexOf("marker-mid") != -1) {
		propertyName = "marker-mid";
	    } else {
		propertyName = "marker";
	    }
	    markerElement = findMarker(propertyName);
	}

	return markerElement;
    }

    /**
     * Splits the style on semicolons into property:value pairs and handles only the pair whose
     * property equals propertyName exactly. The marker id comes from that pair's value, and is
     * looked up by walking up the parent chain; the first ancestor whose defs define that id as a
     * MarkerElement wins. It returns null when no pair matches or no ancestor defines a marker
     * with that id.
     */
    private MarkerElement findMarker(String propertyName) {
	DefsElement de;
	Definable def;

	StringTokenizer st1 = new StringTokenizer(this._style, ";", false);
	while (st1.hasMoreTokens()) {
	    String item = st1.nextToken();
	    int i = item.indexOf(':');
	    if (i != -1) {
		String property = item.substring(0, i).trim();
		String value = item.substring(i+1).trim();
		if (property.equals(propertyName)) {
		    i = value.indexOf('#');
		    if (i != -1) {
			// Takes the text after '#' and drops the value's last character, so "url(#arrow)"
			// gives "arrow".
			String id = value.substring(i + 1, value.length() - 1).trim();
			SvgGraphic sg = getParent();
			// Only svg, g, symbol and marker ancestors contribute defs; other ancestors are passed
			// through on the way up.
			while (sg != null) {
			    de = null;
			    if (sg instanceof SvgElement) {
				de = ((SvgElement)sg).getDefs();
			    } else if (sg instanceof GElement) {
				de = ((GElement)sg).getDefs();
			    } else if (sg instanceof SymbolElement) {
				de = ((SymbolElement)sg).getDefs();
			    } else if (sg instanceof MarkerElement) {
				de = ((MarkerElement)sg).getDefs();
			    }
			    if (de != null) {
				def = de.getDefinedElement(id);
				if (def != null && def instanceof MarkerElement) {
				    return (MarkerElement)def;
				}
			    }
			    sg = sg.getParent();
			}
		    }
		}
	    }
	}

	return null;
    }

    /**
     * getGraphic only passes letters from its own delimiter set. Every one of those is handled
     * here except Z, which getGraphic handles itself.
     */
    private void doCommand(GeneralPath gp, String command, String firstData, String data) {
	if (command.equals("M") || command.equals("m")) {
	    doMoveTo(gp, command, firstData);
	} else if (command.equals("L") || command.equals("l")) {
	    doLineTo(gp, command, firstData);
	} else if (command.equals("C") || command.equals("c")) {
	    doCurveTo(gp, command, firstData);
	} else if (command.equals("S") || command.equals("s")) {
	    doSmoothCurveTo(gp, command, firstData);
	} else if (command.equals("H") || command.equals("h")) {
	    doHorizontalLineTo(gp, command, firstData);
	} else if (command.equals("V") || command.equals("v")) {
	    doVerticalLineTo(gp, command, firstData);
	} else if (command.equals("Q") || command.equals("q")) {
	    doQuadraticBezierCurveTo(gp, command, firstData);
	} else if (command.equals("T") || command.equals("t")) {
	    doTruetypeQuadraticBezierCurveTo(gp, command, firstData);
	} else if (command.equals("A") || command.equals("a")) {
	    doEllipticArc(gp, command, firstData);
	} else { // unrecognised command so just quit
	    // Any other letter prints a message with the whole path data and ends the process with
	    // status 1.
	    System.out.println("Unrecognised path command: '" + command + "' in path: " + data);
	    System.exit(1);
	}
    }

    /**
     * Returns the next number as text. The tokenizer also returns delimiters, so runs of
     * delimiters are skipped, remembering whether the last one skipped was '-'. That sign is put
     * back on the number, because '-' is a delimiter so that "10-5" splits into 10 and -5. If only
     * delimiters remain, or there are no tokens left, the result is defaultValue.
     */
    private String getNextToken(StringTokenizer st, String delims, String defaultValue) {
	String token;
	boolean negativeValue = false;
	try {
	    token = st.nextToken();
	    // allow for more than one delimiter separating two numbers 
	    while (st.hasMoreTokens() && (delims.indexOf(token) != -1)) {
		if (token.equals("-")) {
		    negativeValue = true;
		} else {
		    negativeValue = false;
		}
		token = st.nextToken();
	    }
	    if (delims.indexOf(token) != -1) {
		token = defaultValue;
	    }
	} catch (NoSuchElementException e) {
	    token = defaultValue;
	}

	// The sign is only kept when '-' was the last delimiter before the number, so "- 5" reads as 5
	// while "-5" and ",-5" read as -5.
	if (negativeValue) {
	    token = "-" + token;
	}

	// Since '-' is a delimiter, "1.5e-3" arrives as "1.5e", "-" and "3"; the next two tokens are
	// appended to rebuild "1.5e-3". If they are missing, "0" is appended, giving an exponent of
	// zero.
	if (token.endsWith("e") || token.endsWith("E")) {
	    // Exponent found, add exponent value to current value
	    try {
		String sign = st.nextToken();
		String exponent = sign + st.nextToken();
		token = token + exponent;
	    } catch (NoSuchElementException e) { // can't get rest of exponent value
		token += '0'; // so just assume 0
	    }
	}

	return token;
    }

    /**
     * Reads x,y pairs until the text runs out. The first pair starts a subpath with moveTo, and
     * each later pair becomes a lineTo. For a relative move, each pair is offset from the current
     * point at that moment, so "m 10 10 5 5" on an empty path moves to (10,10) and then lines to
     * (15,15). With no current point, relative numbers are used as absolute. A missing y reads as
     * 0.
     */
    private void doMoveTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	boolean first = true;
	String x, y;
	float xf, yf;
	Point2D cp;

	if (command.equals("m")) {
	    absolute = false;
	}

	// Trimming stops trailing whitespace from starting one more pair that would be filled with
	// default zeros.
	data = data.trim();
	String delims = " ,-\n\t\r";
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    x = getNextToken(st, delims, "0");
	    xf = Float.valueOf(x).floatValue();

	    y = getNextToken(st, delims, "0");
	    yf = Float.valueOf(y).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp == null || absolute) {
		if (first) {
		    gp.moveTo(xf, yf);
		    first = false;
		} else {
		    gp.lineTo(xf, yf);
		}
	    } else {
		if (first) {
		    gp.moveTo((float)cp.getX() + xf, (float)cp.getY() + yf);
		    first = false;
		} else {
		    gp.lineTo((float)cp.getX() + xf, (float)cp.getY() + yf);
		}
	    }
	}
	lastControlPoint = null;
    }

    /**
     * With no current point, the first pair becomes a moveTo instead of a line. Relative pairs
     * chain from the updated current point, so "l 10 0 10 0" from (0,0) ends at (20,0).
     */
    private void doLineTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	String x, y;
	float xf, yf;
	Point2D cp;

	if (command.equals("l")) {
	    absolute = false;
	}

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    x = getNextToken(st, delims, "0");
	    xf = Float.valueOf(x).floatValue();

	    y = getNextToken(st, delims, "0");
	    yf = Float.valueOf(y).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp == null) {
		// gpath not been initialised
		gp.moveTo(xf, yf);
	    } else {
		if (absolute) {
		    gp.lineTo(xf, yf);
		} else {
		    gp.lineTo((float)cp.getX() + xf, (float)cp.getY() + yf);
		}
	    }
	}
	lastControlPoint = null;
    }

    /**
     * Holds the absolute position of the second control point of the last cubic segment, or of the
     * control point of the last quadratic segment. S and T reflect it; the move, line, horizontal,
     * vertical, arc and close handlers set it to null.
     */
    private Coordinate lastControlPoint = null;

    /**
     * Each segment needs six numbers. In relative form, all six are offsets from the current point
     * at the start of that segment. With no current point, only a moveTo to the end point is made.
     */
    private void doCurveTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	String x1, y1, x2, y2, x, y;
	float x1f, y1f, x2f, y2f, xf, yf;
	Point2D cp;

	if (command.equals("c")) {
	    absolute = false;
	}

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    x1 = getNextToken(st, delims, "0");
	    x1f = Float.valueOf(x1).floatValue();

	    y1 = getNextToken(st, delims, "0");
	    y1f = Float.valueOf(y1).floatValue();

	    x2 = getNextToken(st, delims, "0");
	    x2f = Float.valueOf(x2).floatValue();

	    y2 = getNextToken(st, delims, "0");
	    y2f = Float.valueOf(y2).floatValue();

	    x = getNextToken(st, delims, "0");
	    xf = Float.valueOf(x).floatValue();

	    y = getNextToken(st, delims, "0");
	    yf = Float.valueOf(y).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp == null) {
		// gpath not been initialised
		gp.moveTo(xf, yf);
		lastControlPoint = null;
	    } else {
		if (absolute) {
		    gp.curveTo(x1f, y1f, x2f, y2f, xf, yf);
		    lastControlPoint = new Coordinate(x2f, y2f);
		} else {
		    // The current point is captured once, because curveTo moves it and all three relative
		    // points must share the segment's start.
		    float cpX = (float)cp.getX();
		    float cpY = (float)cp.getY();
		    gp.curveTo(cpX + x1f, cpY + y1f,
			       cpX + x2f, cpY + y2f,
			       cpX + xf, cpY + yf);
		    lastControlPoint = new Coordinate(cpX + x2f, cpY + y2f);
		}
	    }
	}
    }

    /**
     * Each segment reads the second control point and the end point; the first control point is
     * the last control point reflected through the current point, 2*cp - last. With current point
     * (10,10) and last control point (5,0), that gives (15,20).
     */
    private void doSmoothCurveTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	String x2, y2, x, y;
	float x2f, y2f, xf, yf;
	Point2D cp;

	if (command.equals("s")) {
	    absolute = false;
	}

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    x2 = getNextToken(st, delims, "0");
	    x2f = Float.valueOf(x2).floatValue();

	    y2 = getNextToken(st, delims, "0");
	    y2f = Float.valueOf(y2).floatValue();

	    x = getNextToken(st, delims, "0");
	    xf = Float.valueOf(x).floatValue();

	    y = getNextToken(st, delims, "0");
	    yf = Float.valueOf(y).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp == null) {
		// gpath not been initialised
		gp.moveTo(xf, yf);
	    } else {
		float cpX = (float)cp.getX();
		float cpY = (float)cp.getY();
		// With no earlier control point, the reflection of the current point is the current point
		// itself, so the first control point coincides with the segment start.
		if (lastControlPoint == null)
		    lastControlPoint = new Coordinate(cpX, cpY);
		if (absolute) {
		    gp.curveTo(2 * cpX - lastControlPoint.x,
			       2 * cpY - lastControlPoint.y,
			       x2f, y2f, xf, yf);
		    lastControlPoint = new Coordinate(x2f, y2f);
		} else {
		    gp.curveTo(2 * cpX - lastControlPoint.x,
			       2 * cpY - lastControlPoint.y,
			       cpX + x2f, cpY + y2f,
			       cpX + xf, cpY + yf);
		    lastControlPoint = new Coordinate(cpX + x2f, cpY + y2f);
		}
	    }
	}
    }

    /**
     * Each number moves only x; y stays at the current point's y. Numbers are consumed but draw
     * nothing while the path has no current point.
     */
    private void doHorizontalLineTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	String x;
	float xf;
	Point2D cp;

	if (command.equals("h")) {
	    absolute = false;
	}

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    x = getNextToken(st, delims, "0");
	    xf = Float.valueOf(x).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp != null) { // gpath has been initialised
		if (absolute) {
		    gp.lineTo(xf, (float)cp.getY());
		} else {
		    gp.lineTo((float)cp.getX() + xf, (float)cp.getY());
		}
	    }
	}
	lastControlPoint = null;
    }

    /**
     * Each number moves only y; x stays at the current point's x, and nothing is drawn until the
     * path has a current point.
     */
    private void doVerticalLineTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	String y;
	float yf;
	Point2D cp;

	if (command.equals("v")) {
	    absolute = false;
	}

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    y = getNextToken(st, delims, "0");
	    yf = Float.valueOf(y).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp != null) { // gpath has been initialised
		if (absolute) {
		    gp.lineTo((float)cp.getX(), yf);
		} else {
		    gp.lineTo((float)cp.getX(), (float)cp.getY() + yf);
		}
	    }
	}

	lastControlPoint = null;
    }

    /**
     * Each arc needs seven numbers: the radii, the rotation, the two flags and the end point. A
     * relative end point is resolved first. The ellipse is then treated as a circle of radius rx
     * by scaling y by rx/ry. Two candidate centres are found, the flags pick a centre and sweep
     * direction, and an Arc2D built from them is appended to the path.
     */
    private void doEllipticArc (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	Point2D cp;

	if (command.equals("a")) {
	    absolute = false;
	}

	double center;

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    String rxs = getNextToken(st, delims, "0");
	    float rx = Float.valueOf(rxs).floatValue();

	    String rys = getNextToken(st, delims, "0");
	    float ry = Float.valueOf(rys).floatValue();

	    // x axis rotation is parsed but not applied
	    String xAxisRotations = getNextToken(st, delims, "0");
	    Float.valueOf(xAxisRotations).floatValue();

	    String largeArcFlags = getNextToken(st, delims, "0");
	    // The flags are parsed as integers, and only the value 1 counts as set; a flag text such
	    // as "0.0" would not parse as an integer.
	    int largeArcFlag = (Integer.valueOf(largeArcFlags)).intValue();

	    String sweepFlags = getNextToken(st, delims, "0");
	    int sweepFlag = (Integer.valueOf(sweepFlags)).intValue();

	    String xs = getNextToken(st, delims, "0");
	    float x = Float.valueOf(xs).floatValue();

	    String ys = getNextToken(st, delims, "0");
	    float y = Float.valueOf(ys).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp == null) {
		// gpath not been initialised
		gp.moveTo(x, y);
	    } else {
		// a relative end point is taken from the current point
		if (!absolute) {
		    x += (float)cp.getX();
		    y += (float)cp.getY();
		}
		// y is scaled by rx / ry, which turns the ellipse into a circle of radius rx
		double scale = (rx != 0 && ry != 0) ? rx / ry : 1;
		// From here on, y values are in the scaled space; the chosen centre's y is divided by
		// scale again when the Arc2D is built.
		double x0 = cp.getX();
		double y0 = cp.getY() * scale;
		double rx1 = rx;
		double x1 = x;
		double y1 = y * scale;

		double dist = Math.sqrt ((x0 - x1) * (x0 - x1) +
					 (y0 - y1) * (y0 - y1));
		// an arc that ends where it starts is left out
		if (dist == 0)
		    continue;
		// The distance from the chord midpoint to each centre is sqrt(r^2 - (d/2)^2). When the
		// radius is too small for the chord, this is clamped to zero, so the centre falls on the
		// chord midpoint.
		double radicand = rx1 * rx1 - dist * dist * 0.25;
		if (radicand < 0)
		    radicand = 0;
		center = Math.sqrt (radicand);

		// The two candidate centres lie on the perpendicular bisector of the chord, on opposite
		// sides, at distance center from its midpoint.
		double cx1 = x0 + 0.5 * (x1 - x0) + center * (y1 - y0) / dist;
		double cy1 = y0 + 0.5 * (y1 - y0) - center * (x1 - x0) / dist;
		double cx2 = x0 + 0.5 * (x1 - x0) - center * (y1 - y0) / dist;
		double cy2 = y0 + 0.5 * (y1 - y0) + center * (x1 - x0) / dist;
		double cx = 0.0;
		double cy = 0.0;
		double angle1 = Math.atan2 (y0 - cy1, x0 - cx1);
		if (angle1 < 0)
		    angle1 += 2 * Math.PI;
		double angle2 = Math.atan2 (y1 - cy1, x1 - cx1);
		if (angle2 < 0)
		    angle2 += 2 * Math.PI;
		// atan2 angles, taken with y pointing down, are subtracted from 360 to give Arc2D degrees.
		double startAngle = 360d - Math.toDegrees(angle1);
		double endAngle = 360d - Math.toDegrees(angle2);
		double sweepAngle;
		boolean sweepFlagBool = (sweepFlag == 1);
		boolean largeArcFlagBool = (largeArcFlag == 1);

		// With the sweep flag set, the extent comes out negative. The centre is switched to the
		// second candidate unless the sweep size disagrees with the large-arc flag. For example,
		// current point (0,0) with "A 10 10 0 0 1 20 0" gives distance 20, a zero offset, centre
		// (10,0), a start angle of 180 and a sweep of -180.
		if (sweepFlagBool) {
		    if (startAngle > endAngle) {
			sweepAngle = 360d - startAngle + endAngle;
		    } else {
			sweepAngle = endAngle - startAngle;
		    }
		    // The first centre is kept, and its extent is wrapped to the other way round the
		    // circle, so the arc's size matches the large-arc flag.
		    if ((sweepAngle > 180d && !largeArcFlagBool) ||
			(sweepAngle < 180d && largeArcFlagBool)) {
			cx = cx1;
			cy = cy1;
			sweepAngle -= 360d;
		    } else {
			cx = cx2;
			cy = cy2;
			angle1 = Math.atan2 (y0 - cy2, x0 - cx2);
			if (angle1 < 0)
			    angle1 += 2 * Math.PI;
			startAngle = 360d - Math.toDegrees(angle1);
			sweepAngle *= -1d;
		    }
		} else {
		    // Without the sweep flag, the extent stays positive, and the same size test chooses
		    // between the two centres.
		    if (startAngle < endAngle) {
			sweepAngle = 360d - endAngle + startAngle;
		    } else {
			sweepAngle = startAngle - endAngle;
		    }
		    if ((sweepAngle > 180d && largeArcFlagBool) ||
			(sweepAngle < 180d && !largeArcFlagBool)) {
			cx = cx2;
			cy = cy2;
			angle1 = Math.atan2 (y0 - cy2, x0 - cx2);
			if (angle1 < 0)
			    angle1 += 2 * Math.PI;
			startAngle = 360d - Math.toDegrees(angle1);
		    } else {
			cx = cx1;
			cy = cy1;
			sweepAngle = 360d - sweepAngle;
		    }
		}

		// The box is the full unrotated ellipse around the chosen centre, with width 2rx and
		// height 2ry.
		Arc2D arc = new Arc2D.Double(cx - rx, cy / scale - ry, rx * 2, ry * 2, startAngle, sweepAngle, Arc2D.OPEN);
		GeneralPath ellipse = new GeneralPath();
		ellipse.append(arc, false);
		// Appending with connect true joins the arc to the current point. The lineTo then ends the
		// segment exactly on the requested end point.
		gp.append(ellipse, true);
		gp.lineTo(x, y);
	    }
	}
	lastControlPoint = null;
    }

    /**
     * Each segment needs four numbers; the control point is stored in absolute form so that a
     * following T can reflect it.
     */
    private void doQuadraticBezierCurveTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	String x1, y1, x, y;
	float x1f, y1f, xf, yf;
	Point2D cp;

	if (command.equals("q")) {
	    absolute = false;
	}

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    x1 = getNextToken(st, delims, "0");
	    x1f = Float.valueOf(x1).floatValue();

	    y1 = getNextToken(st, delims, "0");
	    y1f = Float.valueOf(y1).floatValue();

	    x = getNextToken(st, delims, "0");
	    xf = Float.valueOf(x).floatValue();

	    y = getNextToken(st, delims, "0");
	    yf = Float.valueOf(y).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp == null) {
		// gpath not been initialised
		gp.moveTo(xf, yf);
	    } else {
		if (absolute) {
		    gp.quadTo(x1f, y1f, xf, yf);
		    lastControlPoint = new Coordinate(x1f, y1f);
		} else {
		    gp.quadTo((float)cp.getX() + x1f, (float)cp.getY() + y1f,
			      (float)cp.getX() + xf, (float)cp.getY() + yf);
		    lastControlPoint = new Coordinate((float)cp.getX() + x1f, (float)cp.getY() + y1f);
		}
	    }
	}
    }

    /**
     * Each segment needs only an end point; the control point is the previous one reflected
     * through the current point. The reflected point is stored, so consecutive T segments keep
     * chaining. After a Q with control (10,0) ending at (20,0), "T 40 0" uses control (30,0).
     */
    private void doTruetypeQuadraticBezierCurveTo (GeneralPath gp, String command, String data) {
	boolean absolute = true;
	String x, y;
	float xf, yf;
	Point2D cp;

	if (command.equals("t")) {
	    absolute = false;
	}

	String delims = " ,-\n\t\r";
	data = data.trim();
	StringTokenizer st = new StringTokenizer(data, delims, true);
	while (st.hasMoreTokens()) {
	    x = getNextToken(st, delims, "0");
	    xf = Float.valueOf(x).floatValue();

	    y = getNextToken(st, delims, "0");
	    yf = Float.valueOf(y).floatValue();

	    cp = gp.getCurrentPoint();
	    if (cp == null) {
		// gpath not been initialised
		gp.moveTo(xf, yf);
	    } else {
		if (lastControlPoint == null)
		    lastControlPoint = new Coordinate((float)cp.getX(), (float)cp.getY());
		float cpX = (float)cp.getX();
		float cpY = (float)cp.getY();
		// The reflection is 2*cp - last, taken in absolute coordinates for both the absolute and
		// the relative forms.
		Coordinate ctrlPt = new Coordinate(2 * cpX - lastControlPoint.x, 2 * cpY - lastControlPoint.y);
		if (absolute) {
		    gp.quadTo(ctrlPt.x, ctrlPt.y, xf, yf);
		} else {
		    gp.quadTo(ctrlPt.x, ctrlPt.y, cpX + xf, cpY + yf);
		}
		lastControlPoint = ctrlPt;
	    }
	}
    }

    // DOM reading and writing methods

    public String getTag() {
	return "path";
    }

    /**
     * Reads the style and standard attributes, then the path data and the optional attributes,
     * then the desc and title children; other children are ignored.
     */
    public void read (Element e) {
	// Get any style information
	readStandardGraphicAttributes(e);

	// DOM getAttribute returns an empty string for a missing attribute, so _d stays non-null.
	_d = e.getAttribute("d");

	String flatness = e.getAttribute("flatness");
	if (flatness.length() > 0) {
	    _flatness = flatness;
	}

	String nominalLength = e.getAttribute("nominalLength");
	if (nominalLength.length() > 0) {
	    _nominalLength = nominalLength;
	}

	// Extended tag set
	NodeList children = e.getChildNodes();
	int len = children.getLength();
        // Only element children named desc or title are kept; a later child with the same name
        // replaces an earlier one.
        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) { // process element node only
		Element element = (Element) node;
		String tag = element.getTagName();

		if (tag.equals("desc")) {
		    _desc = new DescElement();
		    _desc.read(element);
		} else if (tag.equals("title")) {
		    _title = new TitleElement();
		    _title.read(element);
		}
	    }
	}
    }

    /**
     * Builds a new element named by getTag, fills in its attributes and children, and appends it
     * to parent as the last step.
     */
    public void write(Document doc, Node parent) {
	Element e = doc.createElement(getTag());

	setStandardGraphicAttributes(e);

	// d is always written, even when empty, unlike flatness and nominalLength, which are written
	// only when set.
	e.setAttribute("d", _d);

	if (_flatness != null) {
	    e.setAttribute("flatness", _flatness);
	}

	if (_nominalLength != null) {
	    e.setAttribute("nominalLength", _nominalLength);
	}

	// Extended tag set
	if (_desc != null) {
	    _desc.write(doc, e);
	}

	if (_title != null) {
	    _title.write(doc, e);
	}

	parent.appendChild(e);
    }
}
