/*
 * Draws a circular dial gauge on an Android view, using the settings held in a WDJaugeCirculaire
 * descriptor. onSizeChanged places the centre from the descriptor's ratios and picks the largest
 * radius that keeps every visible quadrant inside the view. It also drops cached image tiles so
 * they reload at the new size. onDraw then paints, in order, the frame, the background, the
 * optional colour segments, the ticks and labels, and in needle mode the needle and centre. Every
 * step maps values to degrees through valueToAngle and degrees to pixels through computeX and
 * computeY. All steps share one Paint, one Rect and one Path, so each step sets the style, colour
 * and stroke it needs.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache.DecodeOptions;
import fr.pcsoft.wdjava.ui.cache.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache.svg.ImageTile;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

final class CircularGaugeView
		extends View {
	// Les descripteurs
	final WDJaugeCirculaire gauge;
	/**
	 * Dial radius in pixels, set in onSizeChanged; tick, label, needle and centre sizes are all
	 * fractions of it.
	 */
	private int radius = 0;
	private int centerX = 0;
	private int centerY = 0;
	/**
	 * Scratch rectangle reused for text measurement, image bounds and sizing; its content is only
	 * meaningful right after the step that sets it.
	 */
	private Rect bounds = new Rect();
	private RectF arcBounds = new RectF();
	private Paint paint = new Paint();
	private Path clipPath = null;
	/**
	 * Height of the sample text in the current font, measured at the start of each onDraw before
	 * any label spacing uses it.
	 */
	private int textHeight = 0;

	private Path gaugePath = new Path();
	/**
	 * Needle outline as x,y pairs in unit space, built on first use and kept for the life of the
	 * view.
	 */
	private double[] needleShape = null;

	/**
	 * Loads the image scaled to the current size of bounds, so callers set bounds first.
	 */
	private final Drawable createImageDrawable(String _imgRef) {
		DecodeOptions dco = BitmapLoader.defaultLoadOptions();
		dco.setFixedSize(bounds.width(), bounds.height());
		return BitmapLoader.loadDrawable(_imgRef, dco);
	}

	private void drawBackgroundImage(Canvas _canvas) {
		// Shrinks the radius by two frame stroke widths so the background stays inside the frame
		// circle.
		int radius = this.radius - 2 * WDJaugeCirculaire.frameStrokeWidth;

		// L'image - puis pour le remplissage la couleur
		bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		if (!StringUtils.isEmpty(gauge.backgroundImagePath)) {
			if (gauge.backgroundDrawable == null) {
				gauge.backgroundDrawable = createImageDrawable(gauge.backgroundImagePath);
			}
			if (gauge.backgroundDrawable != null) {
				_canvas.save();
				// The clip path is allocated once and reset on later draws.
				if (clipPath == null) {
					clipPath = new Path();
				} else {
					clipPath.reset();
				}
				clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
				// Clipping to the circle makes the square image bounds appear round.
				_canvas.clipPath(clipPath);
				TextDrawUtils.drawDrawable(gauge.backgroundDrawable, _canvas, bounds, false);
				_canvas.restore();
			}
		}

		// Cadre
		if (!StringUtils.isEmpty(gauge.frameImagePath)) {
			// A frame image covers the whole view, not the shrunken circle.
			bounds.set(0, 0, getWidth(), getHeight());
			if (gauge.frameDrawable == null) {
				gauge.frameDrawable = createImageDrawable(gauge.frameImagePath);
			}
		}
		// A frame drawable takes priority over a coloured circle; a frame colour of 0 draws no
		// circle at all.
		if (gauge.frameDrawable != null) {
			TextDrawUtils.drawDrawable(gauge.frameDrawable, _canvas, bounds, true);
		} else if (gauge.frameColor != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(WDJaugeCirculaire.frameStrokeWidth);
			paint.setColor(gauge.frameColor);
			_canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}

	/**
	 * Draws the ticks and, when enabled, the numeric labels around the arc. styleFlags bits choose
	 * what appears: 1 gives the end ticks and major ticks, 2 the minor ticks, 4 and 0x20 the major
	 * tick thickness, and 0x10000 the labels. Major ticks sit at each nice step from the minimum,
	 * and minor ticks at a fifth of it. Example: range 0 to 100 gives a step of 10 with minor
	 * ticks every 2.
	 */
	private void drawScale(Canvas _canvas) {
		paint.setStyle(Paint.Style.STROKE);
		// Calcul des valeurs
		double startValue = valueToAngle(gauge.minProgress);
		double endValue = valueToAngle(gauge.maxProgress);
		double step = getNiceStep();
		double tickStep = scaleByFifth(step);
		// Calcul des largeurs
		int width = getBorderWidth();
		int smallTickWidth = getTickLength();
		int bigTickWidth = DensityUtils.majorStroke;
		int mediumTickWidth = DensityUtils.minorStroke;
		// Épaisseur des graduations principales
		int bigTickSize = DensityUtils.baseStroke;
		// bigTickWidth is the stroke thickness of the two end ticks, and bigTickSize that of the
		// inner major ticks; bit 4 thickens the inner ones.
		if ((gauge.styleFlags & 4) > 0) {
			bigTickSize = DensityUtils.majorStroke;
		}
		// Bit 0x20 gives both the end ticks and the inner major ticks the medium thickness.
		if ((gauge.styleFlags & 0x20) > 0) {
			bigTickWidth = mediumTickWidth;
			bigTickSize = bigTickWidth;
		}
		// Initialisations diverses
		boolean drawExtremum = ((gauge.styleFlags & 1) > 0);
		// Minor ticks need a positive step, otherwise the inner loop would never advance.
		boolean drawMinorTicks = ((gauge.styleFlags & 2) > 0) && tickStep > 0;

		// Les extremus
		if (drawExtremum) {
			drawTickLine(_canvas, startValue, bigTickWidth, width, gauge.majorTickColor);
			drawTickLine(_canvas, endValue, bigTickWidth, width, gauge.majorTickColor);
		}
		// Tracés des graduations normales
		double value = gauge.minProgress;
		while (value < gauge.maxProgress) {
			if (drawExtremum) {
				drawTickLine(_canvas, valueToAngle(value), bigTickSize, width, gauge.majorTickColor);
			}
			// Petits traits en plus
			if (drawMinorTicks) {
				// When major ticks are drawn, the minor tick at the major position is skipped so
				// the two do not overlap; without major ticks, every minor position is drawn, the
				// first one included.
				boolean ok = drawExtremum;
				for (double minorValue = value; minorValue < value + step; minorValue += tickStep) {
					if (!ok || (minorValue != value && minorValue != value + step)) {
						drawTickLine(_canvas, valueToAngle(minorValue), mediumTickWidth, smallTickWidth, gauge.minorTickColor);
					}
				}
			}
			value += step;
		}
		// Valeur affichées avec la petite aiguille
		if ((gauge.styleFlags & 0x10000) > 0) {
			paint.setColor(((RgbColor) gauge.style.getValue(2, true)).getArgb());
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Labels are thinned on small dials. Below three text heights of radius every fifth
			// step is labelled, and below five every second step. Example: textHeight 20 and
			// radius 50 give 50 < 60, so step × 5.
			double stepValue = radius < textHeight * 3.0 ? step * 5.0 : (radius < textHeight * 5.0 ? step * 2.0 : step);
			double lastValue = -1.0D;
			double lastVisitedValue = 0.0D;
			value = gauge.minProgress;
			while (value <= gauge.maxProgress) {
				// Ajustement pour couvrir les bizarreries d'arrondis à la précision machines
				if (Math.abs(value - gauge.maxProgress) < stepValue / 10000000000.0) {
					value = gauge.maxProgress;
				}

				int iValue = (int) value;
				// Labels show only the integer part, so consecutive values that truncate to the
				// same integer (steps below 1) are labelled once.
				if (lastValue != iValue || lastValue == -1.0D) {
					drawScaleLabel(_canvas, value);
				}
				lastVisitedValue = value;
				lastValue = iValue;
				value += stepValue;
			}
			// If the stepping stopped short of the maximum by more than a fifth of a step, the
			// maximum gets its own label. Example: range 0 to 95 labels 0 to 90, then 95, since 5
			// > 2.
			if (lastVisitedValue != gauge.maxProgress && gauge.maxProgress - lastVisitedValue > step * 0.2D) {
				drawScaleLabel(_canvas, gauge.maxProgress);
			}
		}
	}

	/**
	 * Draws the integer part of a value at the label radius. With bit 0x40000 the text is rotated
	 * by the tick angle plus 90 degrees, and its start is pulled back by half its width along that
	 * direction so it stays centred. Otherwise the text is drawn upright and centred on the point.
	 */
	private void drawScaleLabel(Canvas _canvas, double _value) {
		double angle = valueToAngle(_value);
		String value = String.valueOf((int) _value);
		int textWidth = (int) paint.measureText(value);
		double coefEtiquette = getLabelRadius();
		int posX = computeX(angle, (int) (radius * coefEtiquette));
		int posY = computeY(angle, (int) (radius * coefEtiquette));
		if ((gauge.styleFlags & 0x40000) > 0) {
			angle += 90.0D;  // La textuie verticale doit tourner de 90°
			double rad = Math.toRadians(angle);
			double x = Math.cos(rad);
			// La position horizontale est décalée par la demie largeur du texte (pour qu'il soit centré)
			double dx = textWidth * x / 2;
			posX -= (int) dx;
			double y = Math.sin(rad);
			double dy = textWidth * y / 2;
			posY -= (int) dy;
			_canvas.save();
			_canvas.rotate((int) angle, posX, posY);
			_canvas.drawText(value, posX, posY, paint);
			_canvas.restore();
		} else {
			_canvas.drawText(value, posX - textWidth / 2, posY + textHeight / 2, paint);
		}
	}

	/**
	 * Draws one radial line that starts at the outer tick radius and runs inward by _tickSize
	 * pixels; _thickness is the stroke width.
	 */
	private void drawTickLine(Canvas _canvas, double _angle, int _thickness, int _tickSize, int _color) {
		paint.setColor(_color);
		paint.setStrokeWidth(_thickness);
		int radiusBegin = (int) (radius * getOuterRadius());
		int posStartX = computeX(_angle, radiusBegin);
		int posEndX = computeX(_angle, radiusBegin - _tickSize);
		int posStartY = computeY(_angle, radiusBegin);
		int posEndY = computeY(_angle, radiusBegin - _tickSize);
		_canvas.drawLine(posStartX, posStartY, posEndX, posEndY, paint);
	}

	/**
	 * Strokes two concentric arcs between two angles in degrees: one at the outer tick radius and
	 * one a tick length inside it. Equal angles draw nothing. The paint style is left as the
	 * caller set it.
	 */
	private void drawArcSegment(Canvas _canvas, int _strokeWidth, int _startAngle, int _endAngle) {
		// Le trait
		paint.setStrokeWidth(_strokeWidth);
		paint.setColor(gauge.minorTickColor);
		// Calcul de la longueur de l'angle à afficher
		int oversize = _endAngle - _startAngle;
		if (oversize == 0) {
			return;
		}
		// Tracé des 2 angles
		int radius = (int) (this.radius * getOuterRadius());
		arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		_canvas.drawArc(arcBounds, _startAngle, oversize, false, paint);
		radius = (int) (this.radius * getOuterRadius()) - getTickLength();
		arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		_canvas.drawArc(arcBounds, _startAngle, oversize, false, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The ratios place the pivot as a fraction of the view size; 0.5 and 0.5 put it in the
		// middle.
		centerX = (int) Math.round(w * gauge.centerXRatio);
		centerY = (int) Math.round(h * gauge.centerYRatio);

		bounds.set(0, 0, w, h);
		// Rayon maximal selon les quadrants visibles
		double maxRadius = Math.min(bounds.width(), bounds.height());
		double r2 = Math.min(centerX - bounds.left, centerY - bounds.top);
		double r3 = Math.min(bounds.right - centerX, centerY - bounds.top);
		double r4 = Math.min(bounds.right - centerX, bounds.bottom - centerY);
		double r5 = Math.min(centerX - bounds.left, bounds.bottom - centerY);
		if (isQuadrantVisible(0) && r2 < maxRadius) {
			maxRadius = r2;
		}
		if (isQuadrantVisible(1) && r3 < maxRadius) {
			maxRadius = r3;
		}
		if (isQuadrantVisible(2) && r4 < maxRadius) {
			maxRadius = r4;
		}
		if (isQuadrantVisible(3) && r5 < maxRadius) {
			maxRadius = r5;
		}
		radius = (int) Math.floor(maxRadius);
		// On supprime les images pour rafraichir la cache
		if (gauge.frameDrawable instanceof ImageTile) {
			((ImageTile) gauge.frameDrawable).recycle();
			// Nulling the field makes the next draw reload the image at the new size; drawables
			// that are not ImageTile are kept.
			gauge.frameDrawable = null;
		}
		if (gauge.backgroundDrawable instanceof ImageTile) {
			((ImageTile) gauge.backgroundDrawable).recycle();
			gauge.backgroundDrawable = null;
		}
		// Image centrale
		if (gauge.centerDrawable instanceof ImageTile) {
			((ImageTile) gauge.centerDrawable).recycle();
			gauge.centerDrawable = null;
		}
	}

	@Override
	protected void onDraw(Canvas _canvas) {
		super.onDraw(_canvas);
		if (radius == 5) {
			return;
		}
		if (gauge.frame != null) {
			gauge.frame.dessiner(_canvas, this, null);
		}

		// Choix des polices, couleurs, ...
		((FontHolder) gauge.style.getValue(4, true)).applyTo(paint);

		// The second sample string sets textHeight for the whole pass; measuring overwrites
		// bounds, which later steps set again before use.
		String h = sampleTexts[1];
		paint.getTextBounds(h, 0, h.length(), bounds);
		textHeight = bounds.height();
		// Fond
		drawBackgroundImage(_canvas);
		// On passe par la couleur indépendament que l'on fasse un picto ou non ....
		if (gauge.colorSegmentMode) {
			drawColorSegments(_canvas);
		}
		// L'arc de cercle
		drawScale(_canvas);
		// L'aiguille et le centre
		if (!gauge.colorSegmentMode) {
			drawNeedle(_canvas);
			drawCenterImage(_canvas);
		}
	}

	/**
	 * Each shape is a closed polygon of x,y pairs. x runs from 0 at the tail end behind the pivot
	 * to 1 at the tip, and y from -0.5 to 0.5 across the thickness. fillShapePath scales and
	 * rotates these points.
	 */
	private double[] getNeedleShape() {
		if (needleShape == null) {
			switch (gauge.needleType) {
				case 1: // le triangle isocele ----------*
					needleShape = new double[]{0.0D, -0.5D, 1.0D, 0.0D, 0.0D, 0.5D};
					break;
				case 2: // Aiguille arrondie ------------/
					needleShape = new double[]{0.0D, -0.5D, 0.95D, -0.5D, 1.0D, 0.0D, 0.95F, 0.5D, 0.0D, 0.5D};
					break;
				case 3: // Aiguille plus ronde -----------|
					needleShape = new double[]{0.0D, -0.5D, 0.85D, -0.5D, 1.0D, 0.0D, 0.85D, 0.5D, 0.0D, 0.5D};
					break;
				case 4:// L'aiguille "fleche" ---========*
					// The extra point at x = -0.25, beyond the tail end, gives the arrow a pointed
					// back.
					needleShape = new double[]{0.0D, -0.5D, 1.0D, 0.0D, 0.0D, 0.5D, -0.25D, 0.0D};
					break;
				default: // rectangle
					needleShape = new double[]{0.0D, -0.5D, 1.0D, -0.5D, 1.0D, 0.5D, 0.0D, 0.5D};
			}
		}
		return needleShape;
	}

	/**
	 * Tick length in pixels: the fixed base stroke with bit 0x40, otherwise 7% of the radius, for
	 * example 14 for a radius of 200.
	 */
	private int getTickLength() {
		if ((gauge.styleFlags & 0x40) > 0) {
			return DensityUtils.baseStroke;
		}
		return (int) Math.floor(radius * 0.07D);
	}

	private void drawNeedle(Canvas _canvas) {
		double angle = valueToAngle(gauge.progressValue);
		double needleLength = radius * gauge.needleLengthRatio;
		// needleWidth goes to fillShapePath as _width, the length of the part behind the pivot.
		double needleWidth = needleLength * gauge.needleTailRatio;
		// Si la longueur de l'aiguille est en dessous de la valeur minimale on ne dessine rien
		if (needleLength < 0.0) {
			return;
		}
		// configure paint object
		paint.setStyle(Paint.Style.FILL);
		// draw the selection path
		fillShapePath(gaugePath, getNeedleShape(), angle, needleWidth, needleLength, gauge.needleThickness);

		// Dessin de l'ombre décalée
		_canvas.save();
		// The shadow is the same path shifted one base stroke right and down, in black at alpha 51
		// (20% of 255).
		_canvas.translate(DensityUtils.baseStroke, DensityUtils.baseStroke);
		paint.setColor(Color.BLACK);

		paint.setAlpha(51);
		_canvas.drawPath(gaugePath, paint);
		_canvas.restore();

		paint.setColor(gauge.needleColor);
		// Forces the needle opaque whatever alpha needleColor carries, and undoes the shadow's
		// alpha.
		paint.setAlpha(255);

		// draw the main path on the selection canvas.
		_canvas.drawPath(gaugePath, paint);
	}

	/**
	 * Fills a ring from the minimum up to the current value with one quadrilateral per tick step.
	 * The ring lies between radOut and radOut minus radIn. Each segment is coloured from the
	 * gradient at its start percentage, or with the single segment colour when there is no
	 * gradient. Outer edges are straight chords, so smaller steps look rounder.
	 */
	private void drawColorSegments(Canvas _canvas) {
		double gaugeAmplitude = gauge.maxProgress - gauge.minProgress;
		if (gaugeAmplitude <= 0) {
			return;
		}

		paint.setStyle(Paint.Style.FILL);
		// Les bords
		int radOut = (int) (radius * getOuterRadius());
		int radIn = getTickLength();
		// A positive ratio sets the ring thickness as a fraction of the outer radius instead of
		// one tick length.
		if (gauge.segmentThicknessRatio > 0.0D) {
			radIn = (int) (radOut * gauge.segmentThicknessRatio);
		}
		double stepValue = getTickStep();
		double angleStart = 0.0D;
		double angleEnd = 0.0D;
		double value = gauge.minProgress;
		int color;
		int val;
		// The last segment may end past the value; valueToAngle only clamps its end at the maximum
		// angle.
		while (value < gauge.progressValue) {
			angleStart = valueToAngle(value);
			color = gauge.segmentColor;
			if (gauge.colorGradient != null) {
				// Percentage of the range at the segment start, e.g. 50 in 0 to 200 gives 25.
				val = (int) ((value - gauge.minProgress) / gaugeAmplitude * 100.0D);
				color = gauge.colorGradient.getColor(val);
			}
			value += stepValue;
			angleEnd = valueToAngle(value);
			gaugePath.reset();
			gaugePath.moveTo(computeX(angleStart, radOut - radIn), computeY(angleStart, radOut - radIn));
			gaugePath.lineTo(computeX(angleStart, radOut), computeY(angleStart, radOut));
			gaugePath.lineTo(computeX(angleEnd, radOut), computeY(angleEnd, radOut));
			gaugePath.lineTo(computeX(angleEnd, radOut - radIn), computeY(angleEnd, radOut - radIn));
			gaugePath.close();
			paint.setColor(color);
			_canvas.drawPath(gaugePath, paint);
		}
	}

	/**
	 * Maps each unit point to pixels. x is stretched over tail plus length and shifted back by the
	 * tail, so x = 0 lands behind the pivot. y is scaled by _offset. The point is then rotated by
	 * the angle and moved to the centre. Example: tail 10, length 90, angle 0, and point (1,0)
	 * ends at centerX + 90.
	 */
	private void fillShapePath(Path _path, double[] _shape, double _angle, double _width, double _length, int _offset) {
		int shapeLen = _shape.length;
		// Les points vont par paires (x, y)
		DebugLog.assertEquals(shapeLen % 2, 0L, sampleTexts[0]);
		_path.reset();
		_angle = Math.toRadians(_angle);
		for (int i = 0; i < shapeLen; i += 2) {
			double xd = _shape[i] * (_width + _length) - _width;
			double yd = _shape[i + 1] * _offset;
			double xr = xd * Math.cos(_angle) - yd * Math.sin(_angle);
			double yr = xd * Math.sin(_angle) + yd * Math.cos(_angle);
			double xt = xr + centerX;
			double yt = yr + centerY;
			if (i == 0) {
				_path.moveTo((int) xt, (int) yt);
			} else {
				_path.lineTo((int) xt, (int) yt);
			}
		}
		_path.close();
	}

	/**
	 * Tick ring radius as a fraction of radius; with bit 0x20000 the labels sit outside the ticks,
	 * so the ring is pulled in by the label offset.
	 */
	private double getOuterRadius() {
		double outsideRadius = gauge.outerRadiusRatio;
		// On fait reculer un peu les traits s'il y a la légende
		if ((gauge.styleFlags & 0x20000) > 0) {
			outsideRadius -= getLabelOffset();
		}
		return outsideRadius;
	}

	/**
	 * Fraction of the radius where labels are centred. With bit 0x20000 they sit outside the tick
	 * ring, halfway into the freed space plus 0.02. Otherwise they sit inside, one border width
	 * and one label offset in from the outer ratio.
	 */
	private double getLabelRadius() {
		double outdside;
		// Placement des légendes s'il y a un texte et pas les chiffres
		if ((gauge.styleFlags & 0x20000) > 0) {
			outdside = gauge.outerRadiusRatio - getLabelOffset() / 2 + 0.020D;
			if ((gauge.styleFlags & 0x40000) > 0) {
				// Si on switch à la verticale et que le rayon est trop grand on recule le cercle des left pour que le texte garde la dimention correcte
				int h = centerY - textHeight;
				// Example: centerY 100, textHeight 20, radius 100 and fraction 0.9 give h = 80 <
				// 90, so the fraction drops to 0.8. This leaves a text height of room above the
				// topmost label.
				if (h < radius * outdside && radius != 0.0D) {
					outdside = h / (double) radius;
				}
			}
		} else {
			outdside = gauge.outerRadiusRatio - getBorderWidth() / (double) radius - getLabelOffset();
		}
		return outdside;
	}

	// Calcul de l'espace disponible pour le texte
	private double getLabelOffset() {
		// 1.3 text heights as a fraction of radius, e.g. textHeight 20 and radius 200 give 0.13.
		return textHeight * 1.3 / radius;
	}

	/**
	 * A quadrant counts as visible when its middle direction lies within the start and end angles.
	 * The middles are -135, -45, 45 and 135 degrees for quadrants 0 to 3. With y pointing down,
	 * -135 is upper-left.
	 */
	private boolean isQuadrantVisible(int _quadrant) {
		double angle = -135.0D + 90.0D * _quadrant;
		return (angle >= gauge.startAngle) && (angle <= gauge.endAngle);
	}

	/**
	 * Length of the major ticks: one tick length, doubled with bit 8.
	 */
	private int getBorderWidth() {
		int width = getTickLength();
		if ((gauge.styleFlags & 0x8) > 0) {
			width *= 2;
		}
		return width;
	}

	/**
	 * Segment step is a fifth of the nice step, halved once for each of the three width thresholds
	 * (from 64, 128 and 256) that the view exceeds. Example: range 0 to 100 gives 2, and a view
	 * wider than all three gives 0.25.
	 */
	private double getTickStep() {
		double tickStep = scaleByFifth(getNiceStep());
		int size = getWidth();
		if (size > DensityUtils.toPixels(64.0F, 2)) {
			tickStep /= 2.0;
		}
		if (size > DensityUtils.toPixels(128.0F, 2)) {
			tickStep /= 2.0;
		}
		if (size > DensityUtils.toPixels(256.0F, 2)) {
			tickStep /= 2.0;
		}
		return tickStep;
	}

	// Calcul d'un pas de graduation arrondi à partir de la plage de valeurs
	private double getNiceStep() {
		double width = gauge.maxProgress - gauge.minProgress;
		if (width <= 0) {
			return 1.0;
		}
		// Takes the power of ten at or above the range, divides it by ten, then refines the step
		// when that gives fewer than 5 ticks. Example: range 30 gives 10 with 3 ticks, halved to
		// 5. Range 12 gives 10 with 2 ticks, divided by 5 to 2. Range 100 gives 10.
		double tickSize = Math.pow(10, (int) Math.ceil(Math.log10(width))) / 10;
		int tickNumber = (int) Math.ceil(width / tickSize);
		// A step of exactly 1 is never refined, so ranges above 1 up to 10 keep integer steps.
		if (tickSize != 1.0) {
			if (tickNumber < 3) {
				tickSize /= 5.0;
			} else if (tickNumber < 5) {
				tickSize /= 2.0;
			}
		}
		return tickSize;
	}

	private double scaleByFifth(double value) {
		return value / 5.0D;
	}

	/**
	 * Linear map from the value range onto start to start + |end - start| degrees, clamped to the
	 * range; an empty value or angle range returns the start angle. Example: range 0 to 100,
	 * angles -225 to 45 and value 25 give -225 + 0.25 × 270 = -157.5.
	 */
	private double valueToAngle(double _value) {
		double gaugeAmplitude = gauge.maxProgress - gauge.minProgress;
		if (gaugeAmplitude == 0.0D) {
			return gauge.startAngle;
		}
		double globalAngle = gauge.startAngle;
		double gaugeAngleAmplitude = Math.abs(gauge.endAngle - gauge.startAngle);
		if (gaugeAngleAmplitude == 0.0D) {
			return globalAngle;
		}
		double value = (_value - gauge.minProgress) / gaugeAmplitude;
		if (value < 0.0D) {
			value = 0.0D;
		}
		if (value > 1.0D) {
			value = 1.0D;
		}
		return globalAngle + value * gaugeAngleAmplitude;
	}

	/**
	 * Pixel x of a point at the given degrees and radius from the centre, rounded half up.
	 */
	private int computeX(double _angle, int _radius) {
		double rad = Math.toRadians(_angle);
		int x = (int) Math.floor(_radius * Math.cos(rad) + 0.5D);
		return centerX + x;
	}

	/**
	 * Pixel y to match computeX; y grows downward, so increasing angles turn clockwise on screen.
	 */
	private int computeY(double _angle, int _radius) {
		double rad = Math.toRadians(_angle);
		int h = (int) Math.floor(_radius * Math.sin(rad) + 0.5D);
		return centerY + h;
	}

	// Gestion image centrale
	private void drawCenterImage(Canvas _canvas) {
		// The image fills a square of side sizeCenterImage around the centre; the fallback disc
		// uses sizeCenterImage as its radius.
		int sizeCenterImage = (int) Math.floor(radius * gauge.centerSizeRatio + 0.5D);
		if (!StringUtils.isEmpty(gauge.centerImagePath)) {
			bounds.set(centerX - sizeCenterImage / 2, centerY - sizeCenterImage / 2, centerX + sizeCenterImage / 2,
					centerY + sizeCenterImage / 2);
			if (gauge.centerDrawable == null) {
				gauge.centerDrawable = createImageDrawable(gauge.centerImagePath);
			}
		}
		if (gauge.centerDrawable != null) {
			TextDrawUtils.drawDrawable(gauge.centerDrawable, _canvas, bounds, true);
		} else {
			// Centre
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(gauge.centerColor);
			_canvas.drawCircle(centerX, centerY, sizeCenterImage, paint);
		}
	}

	/**
	 * Constructeur.
	 */
	CircularGaugeView(WDJaugeCirculaire _gauge, Context context) {
		super(context);
		gauge = _gauge;
		// Anti-aliasing stays on for every shape and text drawn with the shared paint.
		paint.setAntiAlias(true);
		paint.setStrokeWidth(WDJaugeCirculaire.frameStrokeWidth);
	}

	// Pour le nettoyage
	public final void release() {
		// Every drawing method reads these fields, so no draw may follow release.
		bounds = null;
		arcBounds = null;
		paint = null;
		clipPath = null;
		gaugePath = null;
	}


	/**
	 * Two strings built when the class loads: the first is the assertion message in fillShapePath,
	 * and the second is measured in onDraw for the text height.
	 */
	private static final String sampleTexts[] = new String[]{decodeString(toXorChars("")),
			decodeString(toXorChars(""))};


	/**
	 * Turns the string into a character array; inputs shorter than two characters get their first
	 * character XORed with 8.
	 */
	private static char[] toXorChars(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) {
			result[0] ^= 8;
		}
		return result;
	}

	/**
	 * XORs each character, in place, with a key that repeats every five positions, then returns
	 * the interned result.
	 */
	private static String decodeString(char[] texts) {
		int length = texts.length;
		for (int i = 0; length > i; i++) {
			texts[i] ^= i % 5 == 0 ? ' ' : (i % 5 == 1 ? '$' : (i % 5 == 2 ? '\u001c' : (i % 5 == 3 ? '+' : '\b')));
		}
		return new String(texts).intern();
	}
}
