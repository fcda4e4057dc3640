/*
 * Holds every setting of a dial gauge for a CircularGaugeView, which is built with this field and
 * redrawn after each change. The value, bounds, arc angles, geometry ratios, needle, colours,
 * gradient, images and frame are plain fields set in groups by the setters. Every setter ends with
 * invalidate() so the view repaints from the new fields, and setGeometrie also requests a new
 * layout. The value changes without any animation, unlike the linear gauge. release() frees the
 * view, the cached drawables and the frame.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.style.StyleSet;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

/**
 * Circular gauge field (dial): a scale between min and max on an arc from startAngle to endAngle, a needle on
 * the value, coloured segments (one colour or a gradient) up to the value, and images for the background, the
 * frame and the centre. Colours are ARGB; styleFlags chooses the parts drawn (see CircularGaugeView).
 */
public class WDJaugeCirculaire extends ChampBase implements ProgressModel {
	/**
	 * Static, so one stroke width is shared by every circular gauge.
	 */
	static int frameStrokeWidth = DensityUtils.minorStroke;

	String backgroundImagePath = null;
	String frameImagePath = null;
	String centerImagePath = null;
	/**
	 * Drawables for the three image paths. setImages resets them to null so no drawable from
	 * earlier paths stays paired with new ones.
	 */
	Drawable backgroundDrawable = null;
	Drawable frameDrawable = null;
	Drawable centerDrawable = null;
	/**
	 * Transparent in ARGB, so the frame has no colour until setCouleurs sets one.
	 */
	int frameColor = 0;
	int majorTickColor = 0xFF000000;
	int minorTickColor = 0xFF808080;
	int needleColor = 0xFFFF0000;
	int segmentColor = 0xFF00A000;
	int centerColor = 0xFF000000;
	int styleFlags = 0;
	int needleType = 0;
	int needleThickness = 3;
	int progressValue = 0;
	int minProgress = 0;
	int maxProgress = 100;
	/**
	 * Fractions of the view's width and height, so 0.5 and 0.5 put the centre in the middle of the
	 * view.
	 */
	double centerXRatio = 0.5;
	double centerYRatio = 0.5;
	double needleLengthRatio = 0.9;
	double needleTailRatio = 0.1;
	double segmentThicknessRatio = 0.1;
	double outerRadiusRatio = 1.0;
	double centerSizeRatio = 0.1;
	/**
	 * With 0 at 3 o'clock and angles running clockwise, the default 135 to 405 is a 270-degree
	 * arc. It starts at the lower left, passes over the top and ends at the lower right (405 is 45
	 * degrees past a full turn).
	 */
	double startAngle = 135.0;
	double endAngle = 405.0;
	boolean colorSegmentMode = false;
	IWDDegrade colorGradient = null;
	Cadre frame = null;
	StyleSet style = null;
	private final CircularGaugeView vue;

	public WDJaugeCirculaire(Context context, StyleSet style) {
		this.style = style;
		vue = new CircularGaugeView(this, context);
	}

	@Override
	public View getCompPrincipal() {
		return vue;
	}

	/** Scale and parts drawn (styleFlags), arc in degrees (0 = 3 o'clock, clockwise). */
	public final void setEchelle(int flags, double angleDebut, double angleFin) {
		// Only the drawing changes here, so a repaint is enough and no new layout is requested.
		styleFlags = flags;
		startAngle = angleDebut;
		endAngle = angleFin;
		vue.invalidate();
	}

	/** Centre (ratios of the width and height), outer radius, centre disc and segment thickness (ratios of the radius). */
	public final void setGeometrie(double centreX, double centreY, double rayonExterieur, double tailleCentre, double epaisseurSegment) {
		centerXRatio = centreX;
		centerYRatio = centreY;
		outerRadiusRatio = rayonExterieur;
		centerSizeRatio = tailleCentre;
		segmentThicknessRatio = epaisseurSegment;
		// The centre and radius ratios set the gauge's geometry, so a layout pass is requested as
		// well as a repaint.
		vue.requestLayout();
		vue.invalidate();
	}

	public final void setAiguille(int type, int epaisseur, int couleur, double longueur, double queue) {
		needleType = type;
		needleThickness = epaisseur;
		needleColor = couleur;
		needleLengthRatio = longueur;
		needleTailRatio = queue;
		vue.invalidate();
	}

	public final void setCouleurs(int cadre, int graduationsPrincipales, int graduationsSecondaires, int segment, int centre) {
		frameColor = cadre;
		majorTickColor = graduationsPrincipales;
		minorTickColor = graduationsSecondaires;
		segmentColor = segment;
		centerColor = centre;
		vue.invalidate();
	}

	/** Segments coloured along the gradient (or in the segment colour when it is null); modeSegments: coloured segments instead of the needle's arc. */
	public final void setDegrade(IWDDegrade degrade, boolean modeSegments) {
		colorGradient = degrade;
		colorSegmentMode = modeSegments;
		vue.invalidate();
	}

	public final void setImages(String fond, String cadre, String centre) {
		backgroundImagePath = fond;
		frameImagePath = cadre;
		centerImagePath = centre;
		// The cached drawables are cleared together with the new paths so they can never describe
		// a different set of images.
		backgroundDrawable = null;
		frameDrawable = null;
		centerDrawable = null;
		vue.invalidate();
	}

	public final void setCadre(Cadre cadre) {
		frame = cadre;
		vue.invalidate();
	}

	@Override
	public int getProgressValue() {
		return progressValue;
	}

	@Override
	public void setProgressValue(int valeur) {
		progressValue = valeur;
		vue.invalidate();
	}

	@Override
	public int getMinProgress() {
		return minProgress;
	}

	@Override
	public int getMaxProgress() {
		return maxProgress;
	}

	@Override
	public void setMinProgress(int min) {
		minProgress = min;
		vue.invalidate();
	}

	@Override
	public void setMaxProgress(int max) {
		maxProgress = max;
		vue.invalidate();
	}

	@Override
	public void setProgressValue(int valeur, int min, int max) {
		// The bounds are stored before the value so that the repaint uses all three together.
		minProgress = min;
		maxProgress = max;
		setProgressValue(valeur);
	}

	@Override
	public void release() {
		// The frame is released and set to null, so a second release() skips it rather than
		// releasing it twice. The style field is not released here.
		vue.release();
		backgroundDrawable = null;
		frameDrawable = null;
		centerDrawable = null;
		if (frame != null) {
			frame.release();
			frame = null;
		}
		super.release();
	}
}
