/*
 * Wraps one packed ARGB int and exposes it through ColorSpec. getValue returns the BGR form
 * produced by ColorUtils. Named colors are built lazily, one cached instance each, and fromCode
 * maps BGR codes and reserved system codes onto those cached instances or onto SystemColor's
 * cached instances.
 */
package fr.pcsoft.wdjava.ui.color;

import android.graphics.Color;

public class RgbColor implements ColorSpec {

	/**
	 * Built eagerly, so it is a separate instance from the one black() caches, though both hold
	 * 0xFF000000.
	 */
	public static final RgbColor BLACK = new RgbColor(0xFF000000);
	
	/**
	 * Each named accessor follows this pattern: it creates its instance on the first call and
	 * returns that same instance afterwards.
	 */
	public static final RgbColor pink() {
		if(cachedPink == null)
			cachedPink = new RgbColor(0xFFFFAFAF);
		return cachedPink;
	}
	
	public static final RgbColor transparent() {
		// An argb of 0 has zero alpha, so isTransparent() is true for this instance.
		if(cachedTransparent == null)
			cachedTransparent = new RgbColor(0);
		return cachedTransparent;
	}

	public static final RgbColor black() {
		if(cachedBlack == null)
			cachedBlack = new RgbColor(0xFF000000);
		return cachedBlack;
	}
	
	public static final RgbColor cyan() {
		if(cachedCyan == null)
			cachedCyan = new RgbColor(0xFF00FFFF);
		return cachedCyan;
	}

	public static final RgbColor gray() {
		if(cachedGray == null)
			cachedGray = new RgbColor(128,128,128,255);
		return cachedGray;
	}

	public static final RgbColor green() {
		if(cachedGreen == null)
			cachedGreen = new RgbColor(0xFF00FF00);
		return cachedGreen;
	}

	public static final RgbColor magenta() {
		if(cachedMagenta == null)
			cachedMagenta = new RgbColor(0xFFFF00FF);
		return cachedMagenta;
	}

	public static final RgbColor orange() {
		if(cachedOrange == null)
			cachedOrange = new RgbColor(0xFFFFC800);
		return cachedOrange;
	}

	public static final RgbColor red() {
		if(cachedRed == null)
			cachedRed = new RgbColor(0xFFFF0000);
		return cachedRed;
	}

	public static final RgbColor silver() {
		if(cachedSilver == null)
			cachedSilver = new RgbColor(192,192,192,255);
		return cachedSilver;
	}
	
	public static final RgbColor mediumGray() {
		if(cachedMediumGray == null)
			cachedMediumGray = new RgbColor(MEDIUM_GRAY);
		return cachedMediumGray;
	}

	public static final RgbColor white() {
		if(cachedWhite == null)
			cachedWhite = new RgbColor(0xFFFFFFFF);
		return cachedWhite;
	}
	
	public static final RgbColor yellow() {
		if(cachedYellow == null)
			cachedYellow = new RgbColor(0xFFFFFF00);
		return cachedYellow;
	}

	public static final RgbColor blue() {
		if(cachedBlue == null)
			cachedBlue = new RgbColor(0xFF0000FF);
		return cachedBlue;
	}
	
	/**
	 * Packed as 0xAARRGGBB, the layout read by android.graphics.Color and written by the
	 * four-argument constructor.
	 */
	private int argb = 0xFF000000;
	
	public RgbColor(int argb) {
		super();
		this.argb = argb;
	}

	/**
	 * The arguments come in r, g, b, a order but are packed with alpha in the top byte; each is
	 * masked to 8 bits first, so 256 turns into 0. Example: (128,128,128,255) gives 0xFF808080.
	 */
	public RgbColor(int r,int g,int b,int a) {
		super();
		argb = ((a & 0xFF) << 24 ) | ((r & 0xFF) << 16 ) | ((g & 0xFF) << 8 ) | ((b & 0xFF) << 0 );
	}

	public final static int MEDIUM_GRAY = 0xFF888888;

	/**
	 * @return faux
	 */
	@Override
	public boolean isSystemColor() {
		return false;
	}

	@Override
	public boolean isTransparent() {
		// Only an alpha of exactly 0 counts as transparent; partly transparent colors return
		// false.
		return ColorUtils.getAlpha(argb) == 0;
	}

	@Override
	public int getValue() {
		// The red and blue channels swap places, which is the same BGR layout fromCode accepts as
		// input.
		return ColorUtils.argbToBgr(argb);
	}

	@Override
	public int getArgb() {
		return argb;
	}

	@Override
	public int hashCode() {
		// Two colors with the same ARGB value get the same hash.
		return argb;
	}
	
	public int getRed() {
		return Color.red(argb);
	}

	public int getGreen() {
		return Color.green(argb);		
	}
	
	public int getBlue() {
		return Color.blue(argb);		
	}

	
	private static RgbColor cachedBlack = null;
	private static RgbColor cachedWhite = null;
	private static RgbColor cachedRed = null;
	private static RgbColor cachedGreen = null;
	private static RgbColor cachedBlue = null;
	private static RgbColor cachedYellow = null;
	private static RgbColor cachedMagenta = null;
	private static RgbColor cachedCyan = null;
	private static RgbColor cachedMediumGray = null;
	private static RgbColor cachedSilver = null;
	private static RgbColor cachedGray = null;
	private static RgbColor cachedOrange = null;
	private static RgbColor cachedPink = null;
	private static RgbColor cachedTransparent = null;

	// Conversion d'un code couleur (BGR ou couleur système) en couleur
	public static final RgbColor fromCode(int colorCode) {
		// Codes with no matching case leave this null, so callers receive null for any unlisted
		// color.
		RgbColor retour = null;
		switch(colorCode) {
			// Ordinary codes are BGR with red in the low byte. For example, 0xff is red, 0xff0000
			// is blue, and 0x00ffff (red plus green) is yellow.
			case 0x00:
				retour = black();
				break;
			// A code of -1 is treated as transparent instead of as the BGR value 0xFFFFFF.
			case -1:
				retour = transparent();
				break;
			case 0x808080:
				retour = gray();
				break;
			case 0xc0c0c0:
				retour = silver();
				break;
			case 0xffffff:
				retour = white();
				break;
			case 0xff0000:
				retour = blue();
				break;
			case 0x00ff00:
				retour = green();
				break;
			case 0xff:
				retour = red();
				break;
			case 0xffff00:
				retour = cyan();
				break;
			case 0xff00ff:
				retour = magenta();
				break;
			case 0x00ffff:
				retour = yellow();
				break;
			// This returns the eagerly built BLACK constant, not the black() instance.
			case 0xFF000001:
				retour = BLACK;
				break;
			// The codes with a high byte of 0xF1 to 0xF7 select SystemColor instances. Several
			// codes share a result; 0xF1000000 and 0xF1800000 both give systemWhite, for example.
			case 0xF7000000:
				retour = SystemColor.systemDefault();
				break;
			case 0xF7000001:
				retour = SystemColor.systemFace();
				break;
			case 0xF1000000:
				retour = SystemColor.systemWhite();
				break;
			case 0xF1800000:
				retour = SystemColor.systemWhite();
				break;
			case 0xF2000000:
				retour = SystemColor.systemButtonFace();
				break;
			case 0xF3000000:
				retour = SystemColor.systemGray();
				break;
			case 0xF3800000:
				retour = SystemColor.systemDarkGray();
				break;
			case 0xF4000000:
				retour = SystemColor.systemBlack();
				break;
			case 0xF4800000:
				retour = SystemColor.systemWindow();
				break;
			case 0xF5000000:
				retour = SystemColor.systemHighlight();
				break;
			case 0xF5800000:
				retour = SystemColor.systemBackground();
				break;
			case 0xF6000000:
				retour = SystemColor.systemBlack();
				break;
			case 0xF6800000:
				retour = SystemColor.systemButtonFace();
				break;
		}
		return retour;
	}

}
