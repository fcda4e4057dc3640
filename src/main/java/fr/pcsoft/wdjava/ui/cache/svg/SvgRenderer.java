/*
 * Renders an SvgImage into a new ARGB bitmap or into a recorded Picture, at the requested size or
 * at the document's own size. render fits the viewBox into that size, then renderNode walks the
 * tree depth first. Each shape pushes the current RenderState, derives its own from it, draws
 * inside a canvas save, and pops the state back in a finally block. Plain shapes become Paths that
 * are filled then stroked, containers recurse, and text runs go through a position tracker.
 * Gradient references in a style become shaders only at draw time, built from the bounds of what
 * is being drawn.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Base64;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Draws the node tree of an SvgImage on a Canvas: the viewBox is fitted in the target size (centred, aspect ratio
 * kept), each node's style is merged with its parent's, and the shapes are filled then stroked with colours or
 * gradients.
 */
final class SvgRenderer {
   /** User units per inch (CSS pixels). */
   static final float DPI = 96.0f;

   /** Visibility of the text being drawn. */
   static final class TextState {
      boolean visible = true;
   }

   /** Resolved style of the node being drawn, with its paints. */
   static final class RenderState {
      StyleSet style;
      /**
       * Product of the alpha values of this node and all its ancestors; updatePaints scales every
       * paint's alpha by it, and drawImage uses it for bitmaps.
       */
      float opacity = 1.0f;
      /**
       * Both paints are rebuilt by updatePaints from style and opacity, and both carry the same
       * typeface and text size so text can be filled and stroked alike.
       */
      final Paint fillPaint = new Paint();
      final Paint strokePaint = new Paint();
      /**
       * Set by updatePaints: false when the paint value is neither a colour nor a gradient
       * reference, and, for the stroke, also when the width is 0 or less.
       */
      boolean fillEnabled;
      boolean strokeEnabled;
      final TextState textState = new TextState();
   }

   /**
    * Target of every draw call; render and renderNode save it before their transforms and restore
    * it to that count afterwards.
    */
   Canvas canvas;
   /**
    * State of the node being drawn; the states of its ancestors wait in stack and come back in
    * reverse order.
    */
   RenderState styleSet;
   private final SvgImage image;
   private final ArrayDeque<RenderState> stack = new ArrayDeque<>();

   private SvgRenderer(SvgImage image, Canvas canvas) {
      this.image = image;
      this.canvas = canvas;
      styleSet = new RenderState();
      // The default style is cloned so that derive, which copies its parent's style, never alters
      // the shared default.
      styleSet.style = copyStyle(StyleSet.getDefault());
      updatePaints(styleSet);
   }

   static Bitmap renderBitmap(SvgImage image, int width, int height) {
      int[] size = targetSize(image, width, height);
      // The size from targetSize is at least 1 by 1, so createBitmap always gets positive
      // dimensions.
      Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
      new SvgRenderer(image, new Canvas(bitmap)).render(size[0], size[1]);
      return bitmap;
   }

   static Picture renderPicture(SvgImage image, int width, int height) {
      int[] size = targetSize(image, width, height);
      Picture picture = new Picture();
      Canvas canvas = picture.beginRecording(size[0], size[1]);
      new SvgRenderer(image, canvas).render(size[0], size[1]);
      // Recording must end after render returns, or the Picture would hold no drawing.
      picture.endRecording();
      return picture;
   }

   /** The given size, or the document's own size where it is not given (0 or less). */
   private static int[] targetSize(SvgImage image, int width, int height) {
      RectF bounds = image.getBounds(DPI);
      // Clamping to 1 keeps the ratios below from dividing by zero on an empty document. For
      // example, bounds of 200 by 100 with width 50 and height 0 give height round(50 * 100 / 200)
      // = 25.
      float bw = Math.max(1.0f, bounds.width());
      float bh = Math.max(1.0f, bounds.height());
      if (width <= 0 && height <= 0) {
         width = Math.round(bw);
         height = Math.round(bh);
      } else if (width <= 0) {
         width = Math.round(height * bw / bh);
      } else if (height <= 0) {
         height = Math.round(width * bh / bw);
      }
      return new int[] {Math.max(1, width), Math.max(1, height)};
   }

   private void render(int width, int height) {
      SvgRoot root = image.getRoot();
      if (root == null) {
         return;
      }
      RectF view = root.getViewBox();
      // A missing or empty viewBox falls back to the document bounds at 96 DPI.
      if (view == null || view.width() <= 0 || view.height() <= 0) {
         view = image.getBounds(DPI);
      }
      int save = canvas.save();
      // The fallback bounds may still be empty; the tree is then drawn with no fitting transform.
      if (view.width() > 0 && view.height() > 0) {
         // Uniform scale, so the aspect ratio is kept and the view is centred on the longer axis.
         // For example, a 100 by 50 view in 200 by 200 gives scale min(2, 4) = 2 and a vertical
         // offset of (200 - 100) / 2 = 50.
         float scale = Math.min(width / view.width(), height / view.height());
         canvas.translate((width - view.width() * scale) / 2.0f, (height - view.height() * scale) / 2.0f);
         canvas.scale(scale, scale);
         // Applied last, so this shift happens first in view units: the view's top left corner
         // lands on the centred offset.
         canvas.translate(-view.left, -view.top);
      }
      renderNode(root);
      canvas.restoreToCount(save);
   }

   // region nodes

   private void renderNode(SvgElement node) {
      if (!(node instanceof SvgShape) || node instanceof StyledElement || node instanceof GradientStop) {
         // gradients and their stops are paint servers, drawn through the shapes that use them
         return;
      }
      SvgShape shape = (SvgShape) node;
      // The parent's state is pushed before derive replaces it; the finally block pops it back
      // even on the early return of a disabled node.
      stack.push(styleSet);
      styleSet = derive(styleSet, shape.peekStyle());
      int save = canvas.save();
      try {
         if (!styleSet.style.enabled) {
            return;
         }
         // The node's matrix is concatenated after the save, so it applies to this node and its
         // children only.
         if (node instanceof TransformableNode && ((TransformableNode) node).getMatrix() != null) {
            canvas.concat(((TransformableNode) node).getMatrix());
         }
         if (node instanceof ImageNode) {
            drawImage((ImageNode) node);
         } else if (node instanceof SvgNodeContainer) {
            renderChildren((SvgNodeContainer) node);
         } else {
            Path path = toPath(shape);
            if (path != null) {
               drawPath(shape, path);
            }
         }
      } finally {
         canvas.restoreToCount(save);
         styleSet = stack.pop();
      }
   }

   private void renderChildren(SvgNodeContainer container) {
      // Created lazily at the first text child and shared by the later ones, so consecutive text
      // runs continue from where the previous one ended, starting at y 0.
      TextPositionTracker tracker = null;
      for (SvgElement child : container.getChildren()) {
         if (child instanceof TextNode) {
            if (tracker == null) {
               // styleSet here is the container's derived state, so the anchor and font come from
               // the container.
               tracker = new TextPositionTracker(this, textStart(container), 0.0f);
            }
            drawText(tracker, ((TextNode) child).getText());
         } else {
            renderNode(child);
         }
      }
   }

   /** x where the text of a container starts, after its text-anchor (0 start, 1 middle, 2 end). */
   private float textStart(SvgNodeContainer container) {
      // The anchor is read from the style's flags field. For example, text 40 units wide anchored
      // middle starts at x = -20.
      int anchor = styleSet.style.flags;
      if (anchor == 0) {
         return 0.0f;
      }
      TextBoundsCollector collector = measureText(container);
      return anchor == 1 ? -collector.getPenX() / 2.0f : -collector.getPenX();
   }

   private TextBoundsCollector measureText(SvgNodeContainer container) {
      // Measured from 0 so that the pen x after all runs equals the total advance of the
      // container's text.
      TextBoundsCollector collector = new TextBoundsCollector(this, 0.0f, 0.0f);
      for (SvgElement child : container.getChildren()) {
         if (child instanceof TextNode && ((TextNode) child).getText() != null) {
            collector.appendText(((TextNode) child).getText());
         }
      }
      return collector;
   }

   private void drawText(TextPositionTracker tracker, String text) {
      if (text == null || text.isEmpty()) {
         return;
      }
      // Gradient shaders need a box; it is taken from this run's text bounds at the tracker's
      // current position, before the tracker takes the text.
      if (styleSet.style.fillPaint instanceof NamedHandle || styleSet.style.strokePaint instanceof NamedHandle) {
         TextBoundsCollector bounds = new TextBoundsCollector(this, tracker.getX(), tracker.getY());
         bounds.appendText(text);
         applyServer(styleSet.fillPaint, styleSet.style.fillPaint, bounds, styleSet.style.scale);
         applyServer(styleSet.strokePaint, styleSet.style.strokePaint, bounds, styleSet.style.strokeScale);
      }
      tracker.appendText(text);
   }

   private static Path toPath(SvgShape shape) {
      Path path = new Path();
      if (shape instanceof LengthStyle) {
         LengthStyle r = (LengthStyle) shape;
         float x = px(r.x), y = px(r.y), w = px(r.width), h = px(r.height);
         if (w <= 0 || h <= 0) {
            return null;
         }
         // rx and ry stand in for each other, and with neither both are 0 and a plain rectangle is
         // drawn. For example, with width 10 and only rx 8, both radii become 8 and are then
         // clamped to 5.
         float rx = r.rx != null ? px(r.rx) : px(r.ry);
         float ry = r.ry != null ? px(r.ry) : rx;
         RectF rect = new RectF(x, y, x + w, y + h);
         if (rx > 0 || ry > 0) {
            path.addRoundRect(rect, Math.min(rx, w / 2), Math.min(ry, h / 2), Path.Direction.CW);
         } else {
            path.addRect(rect, Path.Direction.CW);
         }
      } else if (shape instanceof StrokeProperty) {
         StrokeProperty c = (StrokeProperty) shape;
         // A StrokeProperty becomes a circle: minimum is the radius, and start and end are the
         // centre's x and y.
         float radius = px(c.minimum);
         if (radius <= 0) {
            return null;
         }
         path.addCircle(px(c.start), px(c.end), radius, Path.Direction.CW);
      } else if (shape instanceof PointListProperty) {
         PointListProperty p = (PointListProperty) shape;
         // Points are stored flat as x, y pairs; an odd trailing value is dropped by the integer
         // division, and fewer than two points draw nothing.
         int n = p.points != null ? p.points.size() / 2 : 0;
         if (n < 2) {
            return null;
         }
         path.moveTo(p.points.get(0), p.points.get(1));
         for (int i = 1; i < n; i++) {
            path.lineTo(p.points.get(2 * i), p.points.get(2 * i + 1));
         }
         // Only a DefaultPointListProperty closes the outline back to its first point.
         if (shape instanceof DefaultPointListProperty) {
            path.close();
         }
      } else {
         return null;
      }
      return path;
   }

   private void drawPath(SvgShape shape, Path path) {
      RectF bounds = new RectF();
      // Exact bounds of the path; they are stored on the shape and used as the box for
      // objectBoundingBox gradients.
      path.computeBounds(bounds, true);
      shape.setBounds(bounds);
      // Fill is drawn before stroke so the stroke lies on top of it.
      if (styleSet.fillEnabled) {
         applyServer(styleSet.fillPaint, styleSet.style.fillPaint, bounds, styleSet.style.scale);
         canvas.drawPath(path, styleSet.fillPaint);
      }
      if (styleSet.strokeEnabled) {
         applyServer(styleSet.strokePaint, styleSet.style.strokePaint, bounds, styleSet.style.strokeScale);
         canvas.drawPath(path, styleSet.strokePaint);
      }
   }

   private void drawImage(ImageNode node) {
      String href = node.getHref();
      float w = px(node.width), h = px(node.height);
      if (href == null || w <= 0 || h <= 0) {
         return;
      }
      Bitmap bitmap;
      int comma = href.indexOf(',');
      if (href.startsWith("data:") && comma > 0) {
         byte[] bytes = Base64.decode(href.substring(comma + 1), Base64.DEFAULT);
         bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      } else {
         bitmap = BitmapFactory.decodeFile(href.startsWith("file://") ? href.substring(7) : href);
      }
      // The bitmap is decoded on every draw, and the node's bounds are set only when decoding
      // succeeded.
      if (bitmap != null) {
         float x = px(node.x), y = px(node.y);
         Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
         paint.setAlpha(Math.round(255 * styleSet.opacity));
         canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), paint);
         node.setBounds(new RectF(x, y, x + w, y + h));
      }
   }

   // endregion

   // region styles and paints

   private static float px(Length l) {
      return l != null ? l.toPixels(DPI) : 0.0f;
   }

   private static StyleSet copyStyle(StyleSet s) {
      try {
         // On clone failure a fresh StyleSet with its own defaults is used, and the parent's
         // values are lost.
         return (StyleSet) s.clone();
      } catch (CloneNotSupportedException e) {
         return new StyleSet();
      }
   }

   /** Style of a node: the inherited properties of its parent, overridden by those its style sets. */
   private static RenderState derive(RenderState parent, StyleSet s) {
      RenderState r = new RenderState();
      StyleSet d = copyStyle(parent.style);
      // The copy goes through resetDefaults before the node's flagged properties override it.
      d.resetDefaults();
      r.opacity = parent.opacity;
      if (s != null) {
         if (s.hasFlag(StyleSet.FLAG_FILL_PAINT)) d.fillPaint = s.fillPaint;
         if (s.hasFlag(StyleSet.FLAG_STROKE_PAINT)) d.strokePaint = s.strokePaint;
         if (s.hasFlag(StyleSet.FLAG_STROKE_SCALE)) d.strokeScale = s.strokeScale;
         if (s.hasFlag(StyleSet.FLAG_SCALE)) d.scale = s.scale;
         if (s.hasFlag(StyleSet.FLAG_WIDTH)) d.strokeWidth = s.strokeWidth;
         if (s.hasFlag(StyleSet.FLAG_CAP)) d.capStyle = s.capStyle;
         if (s.hasFlag(StyleSet.FLAG_JOIN)) d.joinStyle = s.joinStyle;
         if (s.hasFlag(StyleSet.FLAG_MITER)) d.miterLimit = s.miterLimit;
         if (s.hasFlag(StyleSet.FLAG_DASH_ARRAY)) d.dashArray = s.dashArray;
         if (s.hasFlag(StyleSet.FLAG_DASH_PHASE)) d.dashPhase = s.dashPhase;
         if (s.hasFlag(StyleSet.FLAG_PATH_SCALE)) d.pathScale = s.pathScale;
         if (s.hasFlag(StyleSet.FLAG_TEXT_PAINT)) d.textPaint = s.textPaint;
         if (s.hasFlag(StyleSet.FLAG_FONT_NAMES)) d.fontNames = s.fontNames;
         if (s.hasFlag(StyleSet.FLAG_FONT_SIZE)) d.fontSize = s.fontSize;
         if (s.hasFlag(StyleSet.FLAG_FONT_WEIGHT)) d.fontWeight = s.fontWeight;
         if (s.hasFlag(StyleSet.FLAG_FONT_STYLE)) d.fontStyle = s.fontStyle;
         if (s.hasFlag(StyleSet.FLAG_FLAGS)) d.flags = s.flags;
         if (s.hasFlag(StyleSet.FLAG_ENABLED)) d.enabled = s.enabled;
         if (s.hasFlag(StyleSet.FLAG_ANTIALIAS)) d.antiAlias = s.antiAlias;
         if (s.hasFlag(StyleSet.FLAG_BACKGROUND)) d.background = s.background;
         if (s.hasFlag(StyleSet.FLAG_ALPHA)) {
            d.alpha = s.alpha;
            // Alpha multiplies down the tree: a parent opacity of 0.5 and an alpha of 0.5 give
            // 0.25.
            r.opacity *= s.alpha;
         }
      }
      r.style = d;
      updatePaints(r);
      return r;
   }

   private static void updatePaints(RenderState r) {
      StyleSet s = r.style;
      Paint fill = r.fillPaint;
      fill.reset();
      fill.setStyle(Paint.Style.FILL);
      fill.setAntiAlias(s.antiAlias);
      r.fillEnabled = setColor(fill, s.fillPaint, s.scale * r.opacity);

      Paint stroke = r.strokePaint;
      stroke.reset();
      stroke.setStyle(Paint.Style.STROKE);
      stroke.setAntiAlias(s.antiAlias);
      float width = px(s.strokeWidth);
      stroke.setStrokeWidth(width);
      if (s.capStyle != null) {
         stroke.setStrokeCap(s.capStyle.toPaintCap());
      }
      if (s.joinStyle != null) {
         stroke.setStrokeJoin(s.joinStyle.toPaintJoin());
      }
      stroke.setStrokeMiter(s.miterLimit);
      if (s.dashArray != null && s.dashArray.length > 0) {
         // an odd count repeats, as SVG says
         int n = s.dashArray.length % 2 == 0 ? s.dashArray.length : s.dashArray.length * 2;
         float[] intervals = new float[n];
         for (int i = 0; i < n; i++) {
            intervals[i] = px(s.dashArray[i % s.dashArray.length]);
         }
         stroke.setPathEffect(new DashPathEffect(intervals, px(s.dashPhase)));
      }
      // The width test comes first, so a zero-width stroke never gets a colour set.
      r.strokeEnabled = width > 0 && setColor(stroke, s.strokePaint, s.strokeScale * r.opacity);

      // Weights of 600 and above are bold, and any nonzero fontStyle is italic; only the first
      // font name is used, and the size defaults to 16 pixels.
      int style = (s.fontWeight >= 600 ? Typeface.BOLD : 0) | (s.fontStyle != 0 ? Typeface.ITALIC : 0);
      String family = s.fontNames != null && !s.fontNames.isEmpty() ? s.fontNames.get(0) : null;
      Typeface typeface = family != null ? Typeface.create(family, style) : Typeface.defaultFromStyle(style);
      float size = s.fontSize != null ? s.fontSize.toPixels(DPI) : 16.0f;
      for (Paint p : new Paint[] {fill, stroke}) {
         p.setTypeface(typeface);
         p.setTextSize(size);
      }
   }

   /** Sets a colour paint; false if there is nothing to paint. A gradient gets its shader when drawn. */
   private static boolean setColor(Paint paint, Releasable value, float opacity) {
      if (value instanceof IndexValue) {
         int color = ((IndexValue) value).getValue();
         paint.setColor(color);
         // The colour's own alpha is scaled: opaque at opacity 0.5 gives round(255 * 0.5) = 128.
         paint.setAlpha(Math.round(Color.alpha(color) * opacity));
         return true;
      }
      if (value instanceof NamedHandle) {
         // A gradient reference gets black at the given opacity; this colour stays in place when
         // no shader can be built.
         paint.setColor(Color.BLACK);
         paint.setAlpha(Math.round(255 * opacity));
         return true;
      }
      return false;
   }

   private void applyServer(Paint paint, Releasable value, RectF bounds, float opacity) {
      if (value instanceof NamedHandle) {
         // The gradient's opacity combines the style's scale with the node's inherited opacity and
         // is built into the stop colours.
         Shader shader = gradientShader(((NamedHandle) value).getName(), bounds, opacity * styleSet.opacity);
         paint.setShader(shader);
         if (shader != null) {
            // The opacity is already in the shader's colours, so the paint's alpha is reset to
            // opaque to avoid applying it twice.
            paint.setAlpha(255);
         }
      }
   }

   private Shader gradientShader(String id, RectF box, float opacity) {
      SvgElement el = image.findById("#" + id);
      if (!(el instanceof StyledElement)) {
         return null;
      }
      StyledElement gradient = (StyledElement) el;
      StyledElement source = gradient;
      // A gradient with no stops of its own borrows those of the gradient its href names,
      // following at most 8 links so a cycle of references ends.
      for (int guard = 0; source.getChildCount() == 0 && source.getHref() != null && guard < 8; guard++) {
         SvgElement ref = image.findById(source.getHref());
         if (!(ref instanceof StyledElement)) {
            break;
         }
         source = (StyledElement) ref;
      }
      List<SvgElement> stops = source.getChildren();
      if (stops.isEmpty()) {
         return null;
      }
      // At least two colours are built: a single stop is repeated, and its copy is placed at 1.0.
      // For example, one stop at 0.3 gives positions 0.3 and 1.0 with the same colour.
      int n = Math.max(2, stops.size());
      int[] colors = new int[n];
      float[] positions = new float[n];
      float last = 0.0f;
      for (int i = 0; i < n; i++) {
         GradientStop stop = (GradientStop) stops.get(Math.min(i, stops.size() - 1));
         StyleSet st = stop.peekStyle();
         int color = st != null && st.hasFlag(StyleSet.FLAG_BACKGROUND) && st.background instanceof IndexValue
               ? ((IndexValue) st.background).getValue() : Color.BLACK;
         // Stop opacity is read from the pathScale property when flagged, and it multiplies with
         // the colour's alpha and the paint opacity.
         float stopOpacity = st != null && st.hasFlag(StyleSet.FLAG_PATH_SCALE) ? st.pathScale : 1.0f;
         colors[i] = (color & 0x00FFFFFF) | (Math.round(Color.alpha(color) * stopOpacity * opacity) << 24);
         // Positions are kept non-decreasing, so a stop with a smaller offset than an earlier one
         // takes that earlier offset.
         last = Math.max(last, i < stops.size() ? stop.offset : 1.0f);
         positions[i] = last;
      }
      // Without userSpaceUnits the coordinates are fractions of the unit square, which the local
      // matrix below maps onto the drawn box.
      boolean box01 = !gradient.userSpaceUnits;
      RectF view = image.getRoot() != null && image.getRoot().getViewBox() != null ? image.getRoot().getViewBox() : image.getBounds(DPI);
      Shader.TileMode mode = gradient.spreadMethod != null ? gradient.spreadMethod.tileMode : Shader.TileMode.CLAMP;
      Shader shader;
      if (gradient instanceof LinearGradientNode) {
         LinearGradientNode g = (LinearGradientNode) gradient;
         shader = new LinearGradient(coord(g.startX, 0.0f, box01, view.width()), coord(g.startY, 0.0f, box01, view.height()),
               coord(g.endX, 1.0f, box01, view.width()), coord(g.endY, 0.0f, box01, view.height()), colors, positions, mode);
      } else {
         RadialGradientNode g = (RadialGradientNode) gradient;
         // A radial radius in percent refers to the view diagonal divided by the square root of 2;
         // a 100 by 100 view gives 100, so a radius of 50% is 50.
         float r = coord(g.radius, 0.5f, box01, (float) Math.hypot(view.width(), view.height()) / (float) Math.sqrt(2));
         if (r <= 0) {
            return null;
         }
         shader = new RadialGradient(coord(g.centerX, 0.5f, box01, view.width()), coord(g.centerY, 0.5f, box01, view.height()),
               r, colors, positions, mode);
      }
      Matrix local = new Matrix();
      if (box01) {
         local.setScale(box.width(), box.height());
         local.postTranslate(box.left, box.top);
      }
      if (gradient.getMatrix() != null) {
         // preConcat makes the gradient's own matrix act first, in gradient space, before the unit
         // square is mapped onto the box.
         local.preConcat(gradient.getMatrix());
      }
      shader.setLocalMatrix(local);
      return shader;
   }

   /** A gradient coordinate: a fraction of the box (objectBoundingBox) or user units; percents of the reference. */
   private static float coord(Length l, float fraction, boolean box01, float reference) {
      if (l == null) {
         // Missing coordinates take the default fraction: linear runs from 0,0 to 1,0, and radial
         // is centred at 0.5 with radius 0.5.
         return box01 ? fraction : fraction * reference;
      }
      if (l.getUnit() == LengthUnit.percent) {
         // For example, 50% is 0.5 of the box, or 100 in user space when the reference is 200.
         return box01 ? l.getValue() / 100.0f : l.getValue() * reference / 100.0f;
      }
      return box01 ? l.getValue() : l.toPixels(DPI);
   }

   // endregion
}
