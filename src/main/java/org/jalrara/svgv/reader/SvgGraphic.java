package org.jalrara.svgv.reader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jalrara.svgv.graphic.Clip;
import org.jalrara.svgv.graphic.Graphic;

/**
 * Base of the SVG element classes: the attributes every element has, the link to the parent
 * element, and the style and transform rules that turn an element into a styled Graphic.
 */
public abstract class SvgGraphic implements XmlElement
{
	protected String _id = null;
	protected String _xmlLang = null;
	protected String _xmlSpace = null;
	protected String _class = null;
	protected String _style = null;

	/**
	 * The font of the resolved style, set by setStyleProperties.
	 */
	protected Font _font = null;

	/**
	 * The resolved style: property name to value, set by setStyleProperties.
	 */
	private Hashtable _properties = new Hashtable();

	private SvgGraphic _parent = null;

	public String getId()
	{
		return _id;
	}

	public void setParent(SvgGraphic parent)
	{
		_parent = parent;
	}

	public SvgGraphic getParent()
	{
		return _parent;
	}

	/**
	 * Creates and returns the graphic object of the element.
	 */
	public abstract Graphic getGraphic();

	/**
	 * Returns the document of the outermost svg element above this one, or null.
	 */
	public SvgDocument getParentDoc()
	{
		SvgGraphic root = getRoot();
		if (root instanceof SvgElement)
			return ((SvgElement)root).getParentDoc();
		return null;
	}

	private SvgGraphic getRoot()
	{
		SvgGraphic g = this;
		while (g.getParent() != null)
			g = g.getParent();
		return g;
	}

	/**
	 * Returns the matrix of an SVG transform list, or null for null or empty text. The first
	 * transform listed acts last on a point, as in SVG.
	 */
	public static AffineTransform getTransformMatrix(String transform)
	{
		if (transform == null || transform.trim().length() == 0)
			return null;

		AffineTransform at = new AffineTransform();
		// "translate(10,20) rotate(45)" gives "translate", "10,20", " rotate", "45"
		StringTokenizer st = new StringTokenizer(transform, "()", false);
		while (st.hasMoreTokens()) {
			String name = st.nextToken().replace(',', ' ').trim();
			if (!st.hasMoreTokens())
				break;
			StringTokenizer args = new StringTokenizer(st.nextToken(), " ,\t\n\r", false);
			double[] v = new double[args.countTokens()];
			for (int i = 0; i < v.length; i++)
				v[i] = Double.parseDouble(args.nextToken());

			if (name.equals("matrix") && v.length == 6)
				at.concatenate(new AffineTransform(v));
			else if (name.equals("translate") && v.length > 0)
				at.translate(v[0], v.length > 1 ? v[1] : 0);
			else if (name.equals("scale") && v.length > 0)
				at.scale(v[0], v.length > 1 ? v[1] : v[0]);
			else if (name.equals("rotate") && v.length > 2)
				at.rotate(Math.toRadians(v[0]), v[1], v[2]);
			else if (name.equals("rotate") && v.length > 0)
				at.rotate(Math.toRadians(v[0]));
			else if (name.equals("skewX") && v.length > 0)
				at.shear(Math.tan(Math.toRadians(v[0])), 0);
			else if (name.equals("skewY") && v.length > 0)
				at.shear(0, Math.tan(Math.toRadians(v[0])));
		}
		return at;
	}

	/**
	 * The SVG colour keywords and their values.
	 */
	private static final String colorKeywords =
		"aliceblue f0f8ff antiquewhite faebd7 aqua 00ffff aquamarine 7fffd4 azure f0ffff " +
		"beige f5f5dc bisque ffe4c4 black 000000 blanchedalmond ffebcd blue 0000ff " +
		"blueviolet 8a2be2 brown a52a2a burlywood deb887 cadetblue 5f9ea0 chartreuse 7fff00 " +
		"chocolate d2691e coral ff7f50 cornflowerblue 6495ed cornsilk fff8dc crimson dc143c " +
		"cyan 00ffff darkblue 00008b darkcyan 008b8b darkgoldenrod b8860b darkgray a9a9a9 " +
		"darkgreen 006400 darkgrey a9a9a9 darkkhaki bdb76b darkmagenta 8b008b " +
		"darkolivegreen 556b2f darkorange ff8c00 darkorchid 9932cc darkred 8b0000 " +
		"darksalmon e9967a darkseagreen 8fbc8f darkslateblue 483d8b darkslategray 2f4f4f " +
		"darkslategrey 2f4f4f darkturquoise 00ced1 darkviolet 9400d3 deeppink ff1493 " +
		"deepskyblue 00bfff dimgray 696969 dimgrey 696969 dodgerblue 1e90ff firebrick b22222 " +
		"floralwhite fffaf0 forestgreen 228b22 fuchsia ff00ff gainsboro dcdcdc " +
		"ghostwhite f8f8ff gold ffd700 goldenrod daa520 gray 808080 grey 808080 green 008000 " +
		"greenyellow adff2f honeydew f0fff0 hotpink ff69b4 indianred cd5c5c indigo 4b0082 " +
		"ivory fffff0 khaki f0e68c lavender e6e6fa lavenderblush fff0f5 lawngreen 7cfc00 " +
		"lemonchiffon fffacd lightblue add8e6 lightcoral f08080 lightcyan e0ffff " +
		"lightgoldenrodyellow fafad2 lightgray d3d3d3 lightgreen 90ee90 lightgrey d3d3d3 " +
		"lightpink ffb6c1 lightsalmon ffa07a lightseagreen 20b2aa lightskyblue 87cefa " +
		"lightslategray 778899 lightslategrey 778899 lightsteelblue b0c4de " +
		"lightyellow ffffe0 lime 00ff00 limegreen 32cd32 linen faf0e6 magenta ff00ff " +
		"maroon 800000 mediumaquamarine 66cdaa mediumblue 0000cd mediumorchid ba55d3 " +
		"mediumpurple 9370db mediumseagreen 3cb371 mediumslateblue 7b68ee " +
		"mediumspringgreen 00fa9a mediumturquoise 48d1cc mediumvioletred c71585 " +
		"midnightblue 191970 mintcream f5fffa mistyrose ffe4e1 moccasin ffe4b5 " +
		"navajowhite ffdead navy 000080 oldlace fdf5e6 olive 808000 olivedrab 6b8e23 " +
		"orange ffa500 orangered ff4500 orchid da70d6 palegoldenrod eee8aa palegreen 98fb98 " +
		"paleturquoise afeeee palevioletred db7093 papayawhip ffefd5 peachpuff ffdab9 " +
		"peru cd853f pink ffc0cb plum dda0dd powderblue b0e0e6 purple 800080 red ff0000 " +
		"rosybrown bc8f8f royalblue 4169e1 saddlebrown 8b4513 salmon fa8072 " +
		"sandybrown f4a460 seagreen 2e8b57 seashell fff5ee sienna a0522d silver c0c0c0 " +
		"skyblue 87ceeb slateblue 6a5acd slategray 708090 slategrey 708090 snow fffafa " +
		"springgreen 00ff7f steelblue 4682b4 tan d2b48c teal 008080 thistle d8bfd8 " +
		"tomato ff6347 turquoise 40e0d0 violet ee82ee wheat f5deb3 white ffffff " +
		"whitesmoke f5f5f5 yellow ffff00 yellowgreen 9acd32";
	private static Hashtable colorTable = null;

	/**
	 * Returns the colour of "#rgb", "#rrggbb", "rgb(r, g, b)" in integers or percentages, or an
	 * SVG colour keyword; null when the text is no colour.
	 */
	public static Color getColor(String color)
	{
		if (color == null)
			return null;
		color = color.trim().toLowerCase();
		try {
			if (color.startsWith("#") && color.length() == 4) {
				int rgb = Integer.parseInt(color.substring(1), 16);
				// each digit is doubled: #f80 is #ff8800
				return new Color(((rgb >> 8) & 0xf) * 17, ((rgb >> 4) & 0xf) * 17, (rgb & 0xf) * 17);
			}
			if (color.startsWith("#") && color.length() == 7)
				return new Color(Integer.parseInt(color.substring(1), 16));
			if (color.startsWith("rgb(") && color.endsWith(")")) {
				StringTokenizer st = new StringTokenizer(color.substring(4, color.length() - 1), ",", false);
				if (st.countTokens() != 3)
					return null;
				int[] c = new int[3];
				for (int i = 0; i < 3; i++) {
					String v = st.nextToken().trim();
					if (v.endsWith("%"))
						c[i] = Math.round(Float.parseFloat(v.substring(0, v.length() - 1)) * 255 / 100);
					else
						c[i] = Integer.parseInt(v);
					c[i] = Math.max(0, Math.min(255, c[i]));
				}
				return new Color(c[0], c[1], c[2]);
			}
		}
		catch (NumberFormatException ex) {
			return null;
		}

		if (colorTable == null) {
			Hashtable table = new Hashtable();
			StringTokenizer st = new StringTokenizer(colorKeywords, " ", false);
			while (st.hasMoreTokens())
				table.put(st.nextToken(), new Color(Integer.parseInt(st.nextToken(), 16)));
			colorTable = table;
		}
		return (Color)colorTable.get(color);
	}

	/**
	 * Returns a width or height in pixels: a plain number or px as it is, and in, cm, mm, pt and
	 * pc at 90 pixels to the inch. An empty value, a percentage or one that can't be read gives
	 * 600.
	 */
	public static int getPixelDimension(String dimension)
	{
		if (dimension == null)
			return 600;
		String value = dimension.trim();
		double scale = 1;
		String[] units = { "px", "in", "cm", "mm", "pt", "pc" };
		double[] scales = { 1, 90, 90 / 2.54, 9 / 2.54, 1.25, 15 };
		for (int i = 0; i < units.length; i++) {
			if (value.endsWith(units[i])) {
				value = value.substring(0, value.length() - 2).trim();
				scale = scales[i];
			}
		}
		try {
			return (int)Math.round(Double.parseDouble(value) * scale);
		}
		catch (NumberFormatException ex) {
			return 600;
		}
	}

	/**
	 * Parses "name: value; name: value" into a table.
	 */
	private static Hashtable parseStyle(String style)
	{
		Hashtable table = new Hashtable();
		if (style != null) {
			StringTokenizer st = new StringTokenizer(style, ";", false);
			while (st.hasMoreTokens()) {
				String item = st.nextToken();
				int i = item.indexOf(':');
				// a declaration without a name or a value is ignored
				if (i > 0 && item.substring(i + 1).trim().length() > 0)
					table.put(item.substring(0, i).trim(), item.substring(i + 1).trim());
			}
		}
		return table;
	}

	/**
	 * Resolves the element's style from its own style and those of its ancestors, the nearer
	 * element winning; "inherit" takes the ancestor's value. display and clip-path are taken from
	 * the element's own style only. Also sets _font.
	 */
	public void setStyleProperties()
	{
		Vector chain = new Vector();
		for (SvgGraphic g = this; g != null; g = g.getParent())
			chain.insertElementAt(g, 0);

		_properties = new Hashtable();
		for (int i = 0; i < chain.size(); i++) {
			SvgGraphic g = (SvgGraphic)chain.elementAt(i);
			Hashtable style = parseStyle(g._style);
			Enumeration names = style.keys();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				String value = (String)style.get(name);
				if (value.equals("inherit"))
					continue;
				if (g != this && (name.equals("display") || name.equals("clip-path")))
					continue;
				_properties.put(name, value);
			}
		}

		String family = getProperty("font-family");
		if (family == null) {
			family = "SansSerif";
		} else {
			family = new StringTokenizer(family, ",", false).nextToken().replace('\'', ' ').replace('"', ' ').trim();
			if (family.equals("serif"))
				family = "Serif";
			else if (family.equals("sans-serif"))
				family = "SansSerif";
			else if (family.equals("monospace"))
				family = "Monospaced";
		}
		int fontStyle = Font.PLAIN;
		String weight = getProperty("font-weight");
		if (weight != null && (weight.equals("bold") || getNumber(weight, 0) >= 600))
			fontStyle |= Font.BOLD;
		String slant = getProperty("font-style");
		if (slant != null && (slant.equals("italic") || slant.equals("oblique")))
			fontStyle |= Font.ITALIC;
		_font = new Font(family, fontStyle, 12).deriveFont(getNumber(getProperty("font-size"), 12));
	}

	private String getProperty(String name)
	{
		return (String)_properties.get(name);
	}

	/**
	 * Returns the number of a value such as "2" or "2px", or the default when there is none.
	 */
	private static float getNumber(String value, float defaultValue)
	{
		if (value == null)
			return defaultValue;
		if (value.endsWith("px"))
			value = value.substring(0, value.length() - 2);
		try {
			return Float.parseFloat(value.trim());
		}
		catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	/**
	 * Hands the style resolved by setStyleProperties to g. The first time g is styled (its stroke
	 * still null), properties that the style never declares take SVG's initial values; when g is
	 * styled again, as UseElement does, only the declared properties replace what g has.
	 */
	public void setGraphicStyle(Graphic g)
	{
		boolean first = (g.getStroke() == null);

		// the clip goes first, as the gradients below read g's bounds
		String clip = getProperty("clip-path");
		if (clip != null) {
			Definable def = findDefinition(clip);
			g.setClip(def instanceof ClipPathElement ? (Clip)((ClipPathElement)def).getGraphic() : null);
		}

		BasicStroke stroke = first ? new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4f)
			: (BasicStroke)g.getStroke();
		int cap = stroke.getEndCap();
		String value = getProperty("stroke-linecap");
		if (value != null)
			cap = value.equals("round") ? BasicStroke.CAP_ROUND
				: value.equals("square") ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_BUTT;
		int join = stroke.getLineJoin();
		value = getProperty("stroke-linejoin");
		if (value != null)
			join = value.equals("round") ? BasicStroke.JOIN_ROUND
				: value.equals("bevel") ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER;
		float[] dash = stroke.getDashArray();
		value = getProperty("stroke-dasharray");
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, " ,", false);
			dash = new float[st.countTokens()];
			float total = 0;
			for (int i = 0; i < dash.length; i++) {
				dash[i] = getNumber(st.nextToken(), 0);
				total += dash[i];
			}
			if (total <= 0)
				dash = null;
		}
		g.setStroke(new BasicStroke(getNumber(getProperty("stroke-width"), stroke.getLineWidth()), cap, join,
			getNumber(getProperty("stroke-miterlimit"), stroke.getMiterLimit()), dash, 0f));

		float opacity = getNumber(getProperty("opacity"), 1);
		value = getProperty("fill");
		if (value != null || first)
			g.setFillPaint(getPaint(value != null ? value : "black",
				opacity * getNumber(getProperty("fill-opacity"), 1), g));
		value = getProperty("stroke");
		if (value != null || first)
			g.setLinePaint(getPaint(value != null ? value : "none",
				opacity * getNumber(getProperty("stroke-opacity"), 1), g));

		value = getProperty("fill-rule");
		if (value != null || first)
			g.setFillRule("evenodd".equals(value) ? GeneralPath.WIND_EVEN_ODD : GeneralPath.WIND_NON_ZERO);

		if (first || getProperty("font-family") != null || getProperty("font-size") != null
			|| getProperty("font-weight") != null || getProperty("font-style") != null)
			g.setFont(_font);

		String visibility = getProperty("visibility");
		String display = getProperty("display");
		if (first || visibility != null || display != null)
			g.setVisibility(!"hidden".equals(visibility) && !"none".equals(display));
	}

	/**
	 * Returns the paint of a fill or stroke value: null for "none" or what is no paint, a
	 * gradient's paint for "url(#id)", else the colour with its alpha scaled by opacity.
	 */
	private Paint getPaint(String value, float opacity, Graphic g)
	{
		if (value.startsWith("url(")) {
			Definable def = findDefinition(value);
			if (!(def instanceof GradientElement))
				return null;
			SvgGraphic root = getRoot();
			Rectangle2D viewport = g.getMBR();
			if (root instanceof SvgElement && ((SvgElement)root).getParentDoc() != null)
				viewport = new Rectangle2D.Float(0, 0, ((SvgElement)root).getWidth(), ((SvgElement)root).getHeight());
			Rectangle2D bounds = g.getObjectBounds();
			return ((GradientElement)def).getPaint(viewport, bounds != null ? bounds : g.getMBR(), null);
		}
		Color color = getColor(value);
		if (color == null || opacity >= 1)
			return color;
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(color.getAlpha() * opacity));
	}

	/**
	 * Looks up the id of "url(#id)" in the defs of the enclosing svg, g, symbol and marker
	 * elements, nearest first.
	 */
	private Definable findDefinition(String url)
	{
		int start = url.indexOf('#');
		int end = url.indexOf(')');
		if (start == -1 || end < start)
			return null;
		String id = url.substring(start + 1, end).trim();
		for (SvgGraphic sg = this; sg != null; sg = sg.getParent()) {
			DefsElement de = null;
			if (sg instanceof SvgElement)
				de = ((SvgElement)sg).getDefs();
			else if (sg instanceof GElement)
				de = ((GElement)sg).getDefs();
			else if (sg instanceof SymbolElement)
				de = ((SymbolElement)sg).getDefs();
			else if (sg instanceof MarkerElement)
				de = ((MarkerElement)sg).getDefs();
			if (de != null && de.getDefinedElement(id) != null)
				return de.getDefinedElement(id);
		}
		return null;
	}
}
