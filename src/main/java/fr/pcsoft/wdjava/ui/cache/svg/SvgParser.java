/*
 * Builds an SvgImage from an XML pull stream in a single pass. Start tags create nodes under the
 * node on top of the parents stack, and end tags pop that stack. Attributes and style declarations
 * become node properties and a StyleSet, and character data inside text elements becomes TextNode
 * children. Counters track skipped subtrees and tspan tags that add no node, so only pushed
 * elements are ever popped. Static helpers parse numbers, lengths, colours, paints and transforms,
 * and release clears the parse state.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Xml;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an SVG document into the node tree of SvgImage (svg, g, defs, rect, circle, polyline, polygon, text,
 * image, linearGradient, radialGradient, stop, title, desc). Other elements are skipped with their content.
 * Flag 1 of parse: also keep the title and description of the document.
 */
final class SvgParser {
   /**
    * A bit of the flags of parse, tested with &, so other bits are ignored.
    */
   static final int FLAG_METADATA = 1;

   /**
    * A number with optional sign, fraction and exponent. It is searched for rather than matched
    * whole, so surrounding text is ignored: in "12px" it finds 12.
    */
   private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
   /**
    * A whole length: one number, an optional unit suffix, and optional spaces around and between
    * them. "12 px" matches and "12foo" does not.
    */
   private static final Pattern LENGTH = Pattern.compile("\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(px|em|ex|in|cm|mm|pt|pc|%)?\\s*");
   /**
    * One transform function with its raw argument text. Anything between functions, such as
    * commas, is passed over by find.
    */
   private static final Pattern TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)");

   /**
    * The document being built, replaced by a new one at each parse.
    */
   private SvgImage image;
   /**
    * Open elements that became nodes, innermost on top. When it is empty, the next element's
    * parent is the image itself.
    */
   private final ArrayDeque<SvgNode> parents = new ArrayDeque<>();
   /**
    * Pushed and popped together with parents. It is true where that open element is a text
    * element, so its character data becomes text.
    */
   private final ArrayDeque<Boolean> textParents = new ArrayDeque<>();
   /**
    * Depth inside an element being skipped along with its content; it is 0 when nothing is
    * skipped.
    */
   private int skipDepth = 0;
   /**
    * Open tspan tags inside a text element. They add no node, so their end tags must not pop the
    * stacks.
    */
   private int transparentDepth = 0;
   /**
    * Non-null only while a kept title or desc is being collected; metaName tells which of the two.
    */
   private StringBuilder metaText = null;
   private String metaName = null;

   SvgParser() {
   }

   SvgImage parse(InputStream source, int flags) throws SvgException {
      image = new SvgImage();
      try {
         XmlPullParser p = Xml.newPullParser();
         // With namespaces processed, names are local: svg:rect gives rect and xlink:href gives
         // href, which is what the switches below compare against.
         p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
         // A null encoding lets the parser detect it from the stream.
         p.setInput(source, null);
         // Tags and character data are handled in document order, and the three handlers share the
         // stacks and counters.
         for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
               startElement(p, flags);
            } else if (ev == XmlPullParser.END_TAG) {
               endElement(p.getName());
            } else if (ev == XmlPullParser.TEXT || ev == XmlPullParser.CDSECT) {
               characters(p.getText());
            }
         }
      } catch (XmlPullParserException | IOException e) {
         // On an XML or I/O failure the partly built tree is released and the cause's message is
         // rethrown as an SvgException. An SvgException raised by the handlers is not caught here
         // and reaches the caller directly.
         image.release();
         throw new SvgException(String.valueOf(e.getMessage()));
      } finally {
         try {
            // The stream is closed on every path, errors included, and a failure to close is
            // dropped.
            source.close();
         } catch (IOException ignored) {
         }
      }
      // A document with no accepted svg at the top level yields an exception rather than an empty
      // image.
      if (image.getRoot() == null) {
         throw new SvgException("svg");
      }
      return image;
   }

   /**
    * Only the references are dropped: image.release() is not called, so an image already returned
    * by parse stays usable.
    */
   void release() {
      parents.clear();
      textParents.clear();
      image = null;
      metaText = null;
   }

   private void startElement(XmlPullParser p, int flags) throws SvgException {
      // Inside a skipped subtree each start tag deepens the skip, matched by the decrements in
      // endElement. For example, <foo><a/><b/></foo> goes through depths 1, 2, 1, 2, 1, 0.
      if (skipDepth > 0) {
         skipDepth++;
         return;
      }
      if (metaText != null) {
         // An element nested in a title or desc being collected is skipped with its text. The
         // title's own end tag, met at depth 0, still ends the collection.
         skipDepth = 1;
         return;
      }
      String name = p.getName();
      // Top-level elements get the image as parent, and createNode only lets an svg root through
      // there.
      SvgNode parent = parents.isEmpty() ? image : parents.peek();
      boolean inText = !textParents.isEmpty() && textParents.peek();
      // A tspan whose innermost node is a text element adds no node. Its characters go to that
      // text element, because textParents is left as it is.
      if (inText && "tspan".equals(name)) {
         transparentDepth++;
         return;
      }
      // Title and desc are collected only as direct children of the root and only with
      // FLAG_METADATA. Anywhere else, createNode returns null for them and they are skipped.
      if (("title".equals(name) || "desc".equals(name)) && parent == image.getRoot() && (flags & FLAG_METADATA) != 0) {
         metaName = name;
         metaText = new StringBuilder();
         return;
      }
      SvgShape node = createNode(name, parent);
      // An unknown element gets no node, and its whole subtree is skipped.
      if (node == null) {
         skipDepth = 1;
         return;
      }
      image.attachNode(parent, node);
      applyAttributes(p, node);
      // Set after the attributes, so display on a defs element cannot turn it back on. This is the
      // same switch that display="none" sets, and the children stay in the tree.
      if ("defs".equals(name)) {
         node.getOrCreateStyle().setEnabled(false);
      }
      // Both stacks are pushed here and popped together in endElement.
      parents.push(node);
      textParents.push("text".equals(name));
   }

   private SvgShape createNode(String name, SvgNode parent) {
      if (parent == image) {
         // Only the first svg at the top level becomes the root. Any other top-level element, a
         // second svg included, returns null and is skipped, as do names missing from the switch
         // below.
         return "svg".equals(name) && image.getRoot() == null ? new SvgRoot() : null;
      }
      switch (name) {
         case "g":
         case "defs":
         // Links and text elements become plain groups; text is told apart only through
         // textParents.
         case "a":
         case "text":
            return new TransformGroup();
         case "rect":
            return new LengthStyle();
         case "circle":
            return new StrokeProperty();
         case "polyline":
            return new PointListProperty();
         case "polygon":
            return new DefaultPointListProperty();
         case "image":
            return new ImageNode();
         case "linearGradient":
            return new LinearGradientNode();
         case "radialGradient":
            return new RadialGradientNode();
         case "stop":
            return new GradientStop();
         default:
            return null;
      }
   }

   private void endElement(String name) {
      // The checks run in the same order as in startElement: skip, then metadata, then tspan, then
      // pop.
      if (skipDepth > 0) {
         skipDepth--;
         return;
      }
      if (metaText != null) {
         // Whitespace is trimmed at both ends of the collected text; whitespace inside is kept as
         // written.
         String text = metaText.toString().trim();
         if ("title".equals(metaName)) {
            image.setTitle(text);
         } else {
            image.setDescription(text);
         }
         metaText = null;
         return;
      }
      // An end tag that closes a tspan with no node is consumed without popping, so the stacks
      // stay aligned with the nodes pushed.
      if (transparentDepth > 0) {
         transparentDepth--;
         return;
      }
      if (!parents.isEmpty()) {
         parents.pop();
         textParents.pop();
      }
   }

   private void characters(String text) throws SvgException {
      // Text inside skipped subtrees is dropped.
      if (skipDepth > 0 || text == null) {
         return;
      }
      if (metaText != null) {
         metaText.append(text);
         return;
      }
      // Only character data whose innermost node is a text element is kept; text placed directly
      // in a g or svg is ignored.
      if (textParents.isEmpty() || !textParents.peek()) {
         return;
      }
      // Every whitespace run becomes one space, and a run that is only whitespace is dropped: "
      // Hello\n  world " gives " Hello world ".
      String chars = text.replaceAll("\\s+", " ");
      if (chars.trim().isEmpty()) {
         return;
      }
      SvgNodeContainer group = (SvgNodeContainer) parents.peek();
      SvgElement last = group.getLastChild();
      // Text split by tspan tags joins the previous TextNode: in <text>Hi
      // <tspan>there</tspan></text>, "Hi " then "there" give one node "Hi there".
      if (last instanceof TextNode) {
         ((TextNode) last).appendText(chars);
         return;
      }
      // A leading space is removed only when the text element has no child yet.
      TextNode node = new TextNode(group.getChildCount() == 0 ? chars.replaceAll("^ ", "") : chars);
      // An SvgException from addChild is not caught by parse and reaches its caller.
      group.addChild(node);
      node.attach(group);
   }

   // region attributes

   private void applyAttributes(XmlPullParser p, SvgShape node) throws SvgException {
      Matrix textOrigin = null;
      for (int i = 0, n = p.getAttributeCount(); i < n; i++) {
         String name = p.getAttributeName(i);
         String value = p.getAttributeValue(i).trim();
         // On any group (g, defs, a or text), x and y are read as a translation and never reach
         // applyAttribute.
         if (node instanceof TransformGroup && ("x".equals(name) || "y".equals(name))) {
            // the x/y of a text element: the origin of its characters
            Length l = parseLength(value);
            // An unreadable x or y is ignored here, while for other nodes it aborts the parse.
            if (l != null) {
               if (textOrigin == null) {
                  textOrigin = new Matrix();
               }
               float v = l.toPixels(SvgRenderer.DPI);
               // x and y each add their own translation, so both apply whatever their order.
               textOrigin.postTranslate("x".equals(name) ? v : 0, "y".equals(name) ? v : 0);
            }
            continue;
         }
         applyAttribute(node, name, value);
      }
      // The translation is combined after the loop, so attribute order does not matter. postConcat
      // makes the translation act first and then the element's transform: x and y of 10 and 5
      // pixels with scale(2) put the origin at (20, 10).
      if (textOrigin != null) {
         TransformGroup g = (TransformGroup) node;
         if (g.getMatrix() != null) {
            textOrigin.postConcat(g.getMatrix());
         }
         g.setMatrix(textOrigin);
      }
   }

   private void applyAttribute(SvgShape node, String name, String value) throws SvgException {
      switch (name) {
         case "id":
            node.setId(value);
            return;
         case "style":
            // Each declaration is split at its first colon. Empty declarations, such as the one
            // after a trailing ;, and declarations with no name before the colon are skipped.
            for (String decl : value.split(";")) {
               int colon = decl.indexOf(':');
               if (colon > 0) {
                  applyStyle(node, decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
               }
            }
            return;
         case "transform":
         case "gradientTransform":
            // Both attributes set the same matrix of a TransformableNode, so a later one on the
            // same node replaces the earlier one.
            if (node instanceof TransformableNode) {
               ((TransformableNode) node).setMatrix(parseTransform(value));
            }
            return;
         case "viewBox":
            if (node instanceof SvgRoot) {
               float[] v = parseNumbers(value);
               // viewBox is min-x, min-y, width and height, stored as edges: "0 0 100 50" gives
               // left 0, top 0, right 100, bottom 50. Any other count of numbers is ignored.
               if (v.length == 4) {
                  node.setRectProperty(PropertyType.viewBox, new RectF(v[0], v[1], v[0] + v[2], v[1] + v[3]));
               }
            }
            return;
         case "points":
            if (node instanceof PointListProperty) {
               // Each coordinate is passed on its own, in document order: "0,0 10,20" makes four
               // calls.
               for (float v : parseNumbers(value)) {
                  node.setFloatProperty(PropertyType.points, v);
               }
            }
            return;
         case "version":
            if (node instanceof SvgRoot) {
               node.setStringProperty(PropertyType.version, value);
            }
            return;
         case "href":
         case "spreadMethod":
         case "gradientUnits":
            // StyledElement nodes take all three attributes, and an ImageNode takes only href.
            // Each name matches its PropertyType constant.
            if (node instanceof StyledElement || (node instanceof ImageNode && "href".equals(name))) {
               node.setStringProperty(PropertyType.valueOf(name), value);
            }
            return;
         case "offset":
            if (node instanceof GradientStop) {
               Length l = parseLength(value);
               if (l != null) {
                  // Percent offsets are divided by 100, and all offsets are clamped: "50%" gives
                  // 0.5 and "1.5" gives 1. An unreadable offset leaves 0.
                  float f = l.getUnit() == LengthUnit.percent ? l.getValue() / 100.0f : l.getValue();
                  ((GradientStop) node).offset = Math.max(0.0f, Math.min(1.0f, f));
               }
            }
            return;
         case "x": case "y": case "width": case "height": case "rx": case "ry":
         case "x1": case "y1": case "x2": case "y2": case "cx": case "cy": case "r": case "fx": case "fy":
            // Only the lengths that acceptsLength allows for the node kind are kept, and the
            // others are dropped silently. A kept length that does not parse aborts the whole
            // parse, with name=value as the message.
            if (acceptsLength(node, name)) {
               Length l = parseLength(value);
               if (l == null) {
                  throw new SvgException(name + "=" + value);
               }
               node.setLengthProperty(PropertyType.valueOf(name), l);
            }
            return;
         default:
            // Any other attribute is treated as a presentation attribute, the same as a
            // declaration inside style.
            applyStyle(node, name, value);
      }
   }

   /**
    * Lists the length attributes each node kind keeps. Kinds not listed, such as GradientStop or a
    * polyline, keep none.
    */
   private static boolean acceptsLength(SvgShape node, String name) {
      if (node instanceof LengthStyle) {
         return Arrays.asList("x", "y", "width", "height", "rx", "ry").contains(name);
      }
      if (node instanceof StrokeProperty) {
         return "cx".equals(name) || "cy".equals(name) || "r".equals(name);
      }
      if (node instanceof SvgRoot || node instanceof ImageNode) {
         return "x".equals(name) || "y".equals(name) || "width".equals(name) || "height".equals(name);
      }
      if (node instanceof LinearGradientNode) {
         return "x1".equals(name) || "y1".equals(name) || "x2".equals(name) || "y2".equals(name);
      }
      if (node instanceof RadialGradientNode) {
         return "cx".equals(name) || "cy".equals(name) || "r".equals(name) || "fx".equals(name) || "fy".equals(name);
      }
      return false;
   }

   /** A presentation attribute, given as an attribute or inside style="...". Unknown ones are ignored. */
   private void applyStyle(SvgShape node, String name, String value) throws SvgException {
      // inherit is always ignored, and so is a colour keyword the platform cannot read on fill,
      // stroke or any name ending in color, such as fill="currentColor". Both cases return before
      // any StyleSet is created.
      if ("inherit".equals(value) || ("fill".equals(name) || "stroke".equals(name) || name.endsWith("color")) && isUnknownColorKeyword(value)) {
         return;
      }
      // Created on the first accepted declaration; names that fall to the default case still
      // create it.
      StyleSet style = node.getOrCreateStyle();
      switch (name) {
         case "fill":
            style.setFillPaint(parsePaint(value));
            break;
         case "stroke":
            style.setStrokePaint(parsePaint(value));
            break;
         case "color":
            style.setTextPaint(parsePaint(value));
            break;
         case "stop-color":
            // A stop's colour is kept as the background of its style.
            style.setBackground(parsePaint(value));
            break;
         case "stroke-width": {
            Length l = parseLength(value);
            if (l != null) {
               style.setStrokeWidth(l);
            }
            break;
         }
         case "stroke-linecap":
            // Any other value, butt included, gives BUTT.
            style.setLineCap("round".equals(value) ? CapStyle.ROUNDED : "square".equals(value) ? CapStyle.SQUARE : CapStyle.BUTT);
            break;
         case "stroke-linejoin":
            // Any other value, miter included, gives MITER.
            style.setJoinStyle("round".equals(value) ? JoinStyle.ROUND : "bevel".equals(value) ? JoinStyle.BEVEL : JoinStyle.MITER);
            break;
         case "stroke-miterlimit":
            // The first number found is used, and a value with no number gives 4.
            style.setMiterLimit(parseFloat(value, 4.0f));
            break;
         case "stroke-dasharray":
            // none clears the dashes. Otherwise commas and spaces split the list and unreadable
            // entries are dropped: "5, 3 x 2" gives 5, 3 and 2. A list with no readable entry also
            // clears.
            if ("none".equals(value)) {
               style.setDashArray(null);
            } else {
               List<Length> dashes = new ArrayList<>();
               for (String part : value.split("[\\s,]+")) {
                  Length l = parseLength(part);
                  if (l != null) {
                     dashes.add(l);
                  }
               }
               style.setDashArray(dashes.isEmpty() ? null : dashes.toArray(new Length[0]));
            }
            break;
         case "stroke-dashoffset": {
            Length l = parseLength(value);
            if (l != null) {
               style.setDashPhase(l);
            }
            break;
         }
         // The three opacities go to different fields: scale, strokeScale and pathScale. Each
         // defaults to 1 when no number is found and is clamped to 0..1, so "1.5" gives 1.
         case "fill-opacity":
            style.setScale(clamp01(parseFloat(value, 1.0f)));
            break;
         case "stroke-opacity":
            style.setStrokeScale(clamp01(parseFloat(value, 1.0f)));
            break;
         case "stop-opacity":
            style.setPathScale(clamp01(parseFloat(value, 1.0f)));
            break;
         case "opacity":
            style.setAlpha(clamp01(parseFloat(value, 1.0f)));
            break;
         case "display":
            // Only none disables, and any other value enables, which can undo an earlier none on
            // the same element.
            style.setEnabled(!"none".equals(value));
            break;
         case "shape-rendering":
            // crispEdges and optimizeSpeed turn anti-aliasing off; any other value turns it on.
            style.setAntiAlias(!"crispEdges".equals(value) && !"optimizeSpeed".equals(value));
            break;
         case "text-anchor":
            // The flags are middle 1, end 2, and anything else 0.
            style.setFlags("middle".equals(value) ? 1 : "end".equals(value) ? 2 : 0);
            break;
         case "font-family": {
            List<String> names = new LinkedList<>();
            for (String f : value.split(",")) {
               // Each comma-separated name is trimmed and loses one leading and one trailing
               // quote: "'Open Sans', serif" gives Open Sans and serif. Empty names are dropped.
               String s = f.trim().replaceAll("^['\"]|['\"]$", "");
               if (!s.isEmpty()) {
                  names.add(s);
               }
            }
            style.setFontNames(names);
            break;
         }
         case "font-size": {
            Length l = parseLength(value);
            if (l != null) {
               style.setFontSize(l);
            }
            break;
         }
         case "font-weight":
            // bold and bolder give WEIGHT_BOLD, normal and lighter give WEIGHT_NORMAL. A number
            // such as 600 is truncated to an int, and anything else gives WEIGHT_NORMAL.
            style.setFontWeight("bold".equals(value) || "bolder".equals(value) ? StyleSet.WEIGHT_BOLD
                  : "normal".equals(value) || "lighter".equals(value) ? StyleSet.WEIGHT_NORMAL : (int) parseFloat(value, StyleSet.WEIGHT_NORMAL));
            break;
         case "font-style":
            // italic and oblique both give 1, and other values give 0.
            style.setFontStyle("italic".equals(value) || "oblique".equals(value) ? 1 : 0);
            break;
         default:
            break;
      }
   }

   // endregion

   // region values

   private static float clamp01(float v) {
      return Math.max(0.0f, Math.min(1.0f, v));
   }

   /** A colour keyword (such as currentColor) that the platform cannot read; the value is then ignored. */
   private static boolean isUnknownColorKeyword(String value) {
      // Only a bare word of letters can be a keyword. Hex, rgb(...) and url(...) values go on to
      // be parsed, and so do none and transparent, which parsePaint reads as no paint.
      if (!value.matches("[A-Za-z]+") || "none".equals(value) || "transparent".equals(value)) {
         return false;
      }
      try {
         // A keyword counts as known exactly when the platform colour parser accepts it: "red" is
         // known, "currentColor" is not.
         Color.parseColor(value);
         return false;
      } catch (IllegalArgumentException e) {
         return true;
      }
   }

   private static float parseFloat(String s, float def) {
      Matcher m = NUMBER.matcher(s);
      // Uses the first number anywhere in the string: "12px" gives 12, and "x" gives the default.
      return m.find() ? Float.parseFloat(m.group()) : def;
   }

   /**
    * Collects every number in order, whatever separates them: "10,20 30-5" gives 10, 20, 30 and
    * -5, since a sign starts a new number.
    */
   static float[] parseNumbers(String s) {
      Matcher m = NUMBER.matcher(s);
      float[] out = new float[8];
      int n = 0;
      while (m.find()) {
         // The buffer starts at 8 and doubles when full. The result is trimmed to the count found,
         // and is empty when there are none.
         if (n == out.length) {
            out = Arrays.copyOf(out, n * 2);
         }
         out[n++] = Float.parseFloat(m.group());
      }
      return Arrays.copyOf(out, n);
   }

   static Length parseLength(String s) {
      Matcher m = LENGTH.matcher(s);
      // The whole string must be one length, otherwise null is returned.
      if (!m.matches()) {
         return null;
      }
      float v = Float.parseFloat(m.group(1));
      String unit = m.group(2);
      if (unit == null) {
         // A unitless value is built with the constructor that takes no unit.
         return new Length(v);
      }
      // % maps to percent, and the other suffixes map by name, which LengthUnit spells the same
      // way.
      return new Length(v, "%".equals(unit) ? LengthUnit.percent : LengthUnit.valueOf(unit));
   }

   /** A paint: "none" (null), a colour (IndexValue) or a reference url(#id) to a gradient (NamedHandle). */
   static Releasable parsePaint(String s) throws SvgException {
      // none and transparent mean no paint and give null.
      if ("none".equals(s) || "transparent".equals(s)) {
         return null;
      }
      // url(#grad) gives a NamedHandle on grad, with spaces around the name trimmed. A url( with
      // no # before the closing parenthesis is an error.
      if (s.startsWith("url(")) {
         int hash = s.indexOf('#');
         int close = s.indexOf(')');
         if (hash < 0 || close < hash) {
            throw new SvgException(s);
         }
         return new NamedHandle(s.substring(hash + 1, close).trim(), null);
      }
      return IndexValue.valueOf(parseColor(s));
   }

   static int parseColor(String s) throws SvgException {
      // Three-digit hex is doubled digit by digit: "#f80" becomes "#ff8800".
      if (s.startsWith("#") && s.length() == 4) {
         char r = s.charAt(1), g = s.charAt(2), b = s.charAt(3);
         s = new String(new char[] {'#', r, r, g, g, b, b});
      }
      if (s.startsWith("rgb(")) {
         String[] parts = s.substring(4, s.indexOf(')')).split(",");
         // The arguments must split into exactly three on commas; any other count is an error.
         if (parts.length != 3) {
            throw new SvgException(s);
         }
         int[] c = new int[3];
         for (int i = 0; i < 3; i++) {
            String part = parts[i].trim();
            float v = parseFloat(part, 0);
            // Each component is clamped to 0..255, and a percentage is scaled by 2.55: rgb(100%,
            // 20%, 0) gives 255, 51, 0, and 120% gives 255.
            c[i] = Math.max(0, Math.min(255, Math.round(part.endsWith("%") ? v * 2.55f : v)));
         }
         return Color.rgb(c[0], c[1], c[2]);
      }
      try {
         // Other forms go to the platform parser, and a value it rejects becomes an SvgException.
         return Color.parseColor(s);
      } catch (IllegalArgumentException e) {
         throw new SvgException(s);
      }
   }

   static Matrix parseTransform(String s) {
      Matrix result = new Matrix();
      Matcher m = TRANSFORM.matcher(s);
      // Functions are composed with preConcat, so the rightmost acts first on a point, as in SVG:
      // "translate(10,0) scale(2)" maps (1,0) to (12,0).
      while (m.find()) {
         float[] a = parseNumbers(m.group(2));
         // t stays the identity when its arguments do not fit, so a malformed function changes
         // nothing.
         Matrix t = new Matrix();
         switch (m.group(1)) {
            case "matrix":
               if (a.length == 6) {
                  // SVG lists matrix(a,b,c,d,e,f) by columns, and Android takes rows, so the
                  // values are laid out as a c e, b d f, 0 0 1.
                  t.setValues(new float[] {a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1});
               }
               break;
            case "translate":
               if (a.length > 0) {
                  // With one argument, only x is translated.
                  t.setTranslate(a[0], a.length > 1 ? a[1] : 0);
               }
               break;
            case "scale":
               if (a.length > 0) {
                  // With one argument, both axes are scaled alike.
                  t.setScale(a[0], a.length > 1 ? a[1] : a[0]);
               }
               break;
            case "rotate":
               // Three arguments rotate by the angle in degrees around (cx, cy). With one or two
               // arguments, only the angle is used, around the origin.
               if (a.length == 3) {
                  t.setRotate(a[0], a[1], a[2]);
               } else if (a.length > 0) {
                  t.setRotate(a[0]);
               }
               break;
            case "skewX":
               if (a.length > 0) {
                  // Skew angles in degrees become the tangent the matrix needs: skewX(45) gives a
                  // shear of about 1.
                  t.setSkew((float) Math.tan(Math.toRadians(a[0])), 0);
               }
               break;
            default:
               // Only skewY reaches this branch, since the pattern admits no other name.
               if (a.length > 0) {
                  t.setSkew(0, (float) Math.tan(Math.toRadians(a[0])));
               }
               break;
         }
         result.preConcat(t);
      }
      // An empty or unreadable string gives the identity.
      return result;
   }

   // endregion
}
