/*
 * Defines RgbColor variants that report themselves as system colors. The private constructors mean
 * the static accessors are the only way to get one, and each accessor caches its instance. Several
 * accessors return another accessor's instance: systemDefault is systemBlack; systemBackground,
 * systemWindow and systemLight are systemWhite; systemFace is systemButtonFace. It also builds a
 * text color list for a TextView.
 */
package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;
import android.widget.TextView;

public class SystemColor extends RgbColor {



	private SystemColor(int r,int g,int b,int a) {
		super(r, g, b, a);
	}

	private SystemColor(int colorSys) {
		super(colorSys);
	}

	/**
	 * Returns null for every input.
	 */
	public static RgbColor findNamedColor(int idColor) {
		return null;
	}

	/**
	 * Returns null for every input.
	 */
	public static RgbColor findColor(int colorSys) {
		return null;
	}
	
	private static SystemColor cachedSystemBlack = null;
	
	@Override
	public final boolean isSystemColor() {
		return true;
	}

    public static final SystemColor systemDefault() {
		return systemBlack();
	}

    public static final SystemColor systemBlack() {
		if(cachedSystemBlack == null)
			cachedSystemBlack = new SystemColor(0,0,0,255);
		return cachedSystemBlack;
    }

	private static SystemColor cachedSystemWhite = null;
    public static final SystemColor systemWhite() {
		if(cachedSystemWhite == null)
			cachedSystemWhite = new SystemColor(255,255,255,255);
		return cachedSystemWhite;
    }

    /**
     * The view's default text color is read once, at call time, so later changes to the view's
     * colors do not reach the returned list. The selected entry -1 is 0xFFFFFFFF, opaque white,
     * and it comes first so it beats the fallback.
     */
    public static final ColorStateList textColorSelector(TextView vue) {
		return  new ColorStateList(
				new int[][] {
						new int[] { android.R.attr.state_selected }, // selected
						new int[] {}                                // default
				},
				new int[] {
						-1, // selected
						vue.getTextColors().getDefaultColor() // default
				}
		);
    }

	private static SystemColor cachedSystemGray = null;


    public static final SystemColor systemGray() {
		if(cachedSystemGray == null)
			cachedSystemGray = new SystemColor(128,128,128,255);
		return cachedSystemGray;
    }
    
	private static SystemColor cachedDarkGray = null;

    public static final SystemColor systemDarkGray() {
		if(cachedDarkGray == null)
			cachedDarkGray = new SystemColor(64,64,64,255);
		return cachedDarkGray;
    }
    
    public static final SystemColor systemBackground() {
		return systemWhite();
    }

    public static final SystemColor systemWindow() {
    	return systemWhite();
    }

    public static final SystemColor systemFace() {
    	return systemButtonFace();
    }

    public static final SystemColor systemLight() {
    	return systemWhite();
    }
    
    private static SystemColor cachedHighlight = null;

    /**
     * The cached instance is a fixed RGB value, (10,36,106).
     */
    public static final SystemColor systemHighlight() {
		if(cachedHighlight == null)
			cachedHighlight = new SystemColor(10,36,106,255);
		return cachedHighlight;
    }

    private static SystemColor cachedButtonFace = null;

	public static final SystemColor systemButtonFace() {
		if(cachedButtonFace == null)
			cachedButtonFace = new SystemColor(212,208,200,255);
		return cachedButtonFace;
    }
}
