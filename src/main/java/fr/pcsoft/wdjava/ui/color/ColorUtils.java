/*
 * Treats colors as packed ints in ARGB layout, with alpha in bits 24-31, red in 16-23, green in
 * 8-15 and blue in 0-7. The channel getters and packArgb split and rebuild that layout, and every
 * other method is built on them. rgbToHsl and hslToRgb convert to and from integer HSL, and the
 * palette shading and adjustHsl run through that pair. bgrToArgb and argbToBgr swap the red and
 * blue bytes to move to and from the byte-swapped form used by resolveColor, resolveObject and
 * toPackedRgb. getOrCreate hands out RgbColor objects through the shared static weak-reference
 * cache, and getPaletteColor advances the shared static nextIndex counter, so both keep state
 * between calls.
 */
package fr.pcsoft.wdjava.ui.color;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class ColorUtils {
    /**
     * Mode values accepted by getPaletteColor. MODE_PRIMARY and MODE_ALTERNATE both use
     * EMPTY_PALETTE, MODE_ALTERNATE also turns on the light shading variant, MODE_PALETTE uses the
     * project palette, and any other value, MODE_NONE included, uses DEFAULT_PALETTE.
     */
    public static final int MODE_ALTERNATE = 2;
    /**
     * Lower lightness bound, in percent, that getPaletteShade applies when its flag is set.
     * Without the flag the lower bound is MIN_LUMA_DARK (10). The upper bound is MAX_LUMA_HIGH
     * (99) with the flag and MAX_LUMA_LIGHT (92) without it.
     */
    private static final double MAX_LUMA_DARK = 80.0d;
    private static final int PALETTE_SIZE_DEFAULT = 2;
    private static final double MAX_LUMA_LIGHT = 92.0d;
    private static final double MAX_LUMA_HIGH = 99.0d;
    /**
     * Length of the shade cycle in getPaletteShade: each pass through the palette moves one step,
     * and after 11 passes the step count wraps back to 0.
     */
    private static final int SHADE_STEPS = 11;
    public static final int MODE_NONE = 0;
    /**
     * Lightness change in percentage points per shade step, so step 2 lightens by 9 and step 10
     * darkens by 8 x 4.5 = 36.
     */
    private static final double SHADE_STEP_SIZE = 4.5d;
    public static final int MODE_PALETTE = 3;
    public static final int MODE_PRIMARY = 1;
    private static final double MIN_LUMA_DARK = 10.0d;
    private static final String[] strings = {
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")),
            toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString("")), toXorChars(decodeString(""))};
    private static final int[] DEFAULT_PALETTE = {};
    private static final int[] EMPTY_PALETTE = {};
    /**
     * Counter that getPaletteColor reads and increments whenever it is asked for an automatic
     * index (an index argument of 0). It is static, so every caller in the process shares one
     * sequence.
     */
    private static int nextIndex = 0;
    /**
     * Maps an Integer ARGB value to a WeakReference to its RgbColor, so RgbColor objects that
     * nothing else holds can still be collected. getOrCreate is the only shown method that fills
     * or prunes it.
     */
    public static final HashMap cache = new HashMap(16);

    /**
     * Interpolates each channel linearly, weighting the first color by 1 - f and the second by f,
     * and truncates the result toward zero. f of exactly 0 or 1 returns that input unchanged with
     * no rounding. For example, blend(0xFF000000, 0xFFFFFFFF, 0.5f) gives 127.5 per color channel,
     * which truncates to 0xFF7F7F7F.
     */
    public static int blend(int i, int i2, float f) {
        if (f == 0.0f) {
            return i;
        }
        if (f == 1.0f) {
            return i2;
        }
        float f2 = 1.0f - f;
        int blue = (int) ((getBlue(i) * f2) + (getBlue(i2) * f));
        int green = (int) ((getGreen(i) * f2) + (getGreen(i2) * f));
        int red = (int) ((getRed(i) * f2) + (getRed(i2) * f));
        int alpha = (int) ((getAlpha(i) * f2) + (getAlpha(i2) * f));
        // Each channel is capped at 255 before it is shifted, so that it cannot spill into the
        // next byte.
        if (alpha > 255) {
            alpha = 255;
        }
        int i3 = (alpha & 255) << 24;
        if (red > 255) {
            red = 255;
        }
        int i4 = i3 | ((red & 255) << 16);
        if (green > 255) {
            green = 255;
        }
        int i5 = i4 | ((green & 255) << 8);
        if (blue > 255) {
            blue = 255;
        }
        return i5 | (blue & 255);
    }

    // Returns the palette entry for the index, or a lighter/darker shade of it once the palette is exhausted
    public static final int getPaletteShade(int[] iArr, int i, boolean z) {
        // A negative index is treated as index 0.
        if (i < 0) {
            i = 0;
        }
        // Without the flag, the first palette.length indices return the palette colors unchanged.
        // With the flag, every index is shaded, the first ones included.
        if (i < iArr.length && !z) {
            return iArr[i];
        }
        // The index picks the base color by its remainder and the shade by its quotient. With a
        // palette of 4 and index 9, the base is entry 1 and the pass count is 2.
        int i2 = iArr[i % iArr.length];
        int i3 = i / iArr.length;
        int[] rgbToHsl = rgbToHsl(i2);
        // Wraps the pass count into 0..10. Step 0 without the flag returns the base color. With
        // the flag it still goes through the lightness clamp below.
        int i4 = i3 % SHADE_STEPS;
        if (i4 == 0 && !z) {
            return i2;
        }
        double lightness;
        // Steps 1 and 2 lighten. Steps 3 to 10 darken, starting again from the base lightness. For
        // a base lightness of 50, step 2 gives 59 and step 3 gives 45.5, which the int cast later
        // truncates to 45.
        if (i4 <= 2) {
            lightness = rgbToHsl[2] + (i4 * SHADE_STEP_SIZE);
        } else {
            lightness = rgbToHsl[2] - ((i4 - 2) * SHADE_STEP_SIZE);
        }
        // Clamps the lightness to [10, 92] without the flag and to [80, 99] with it. With the
        // flag, a base lightness of 50 at step 0 is raised to 80.
        double d = z ? MAX_LUMA_DARK : MIN_LUMA_DARK;
        double d2 = lightness;
        double d3 = z ? MAX_LUMA_HIGH : MAX_LUMA_LIGHT;
        if (d2 >= d3) {
            d2 = d3;
        }
        if (d2 < d) {
            d2 = d;
        }
        // hslToRgb takes hue, lightness, saturation in that order, and its result is always fully
        // opaque, so the palette color's alpha is dropped.
        return hslToRgb(rgbToHsl[0], (int) d2, rgbToHsl[1]);
    }

    /**
     * Returns the cached RgbColor for this ARGB value while it is still reachable. Otherwise it
     * builds a new one and stores it under a weak reference, replacing any entry whose object has
     * been collected.
     */
    public static final RgbColor getOrCreate(int i) {
        Integer num = new Integer(i);
        WeakReference weakReference = (WeakReference) cache.get(num);
        if (weakReference != null) {
            RgbColor rgbColor = (RgbColor) weakReference.get();
            if (rgbColor != null) {
                return rgbColor;
            }
        }
        RgbColor rgbColor2 = new RgbColor(i);
        cache.put(num, new WeakReference(rgbColor2));
        // Purge collected entries every few insertions
        if (cache.size() % 5 == 0) {
            // This sweep runs only when the size after insertion is a multiple of 5. The entry
            // just added is still strongly held through rgbColor2, so the sweep keeps it.
            Iterator it = cache.keySet().iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((WeakReference) cache.get(next)).get() == null) {
                    it.remove();
                }
            }
        }
        return rgbColor2;
    }

    /**
     * Ignores alpha, so fully transparent black also counts as black.
     */
    public static final boolean isBlack(int i) {
        return getRed(i) == 0 && getGreen(i) == 0 && getBlue(i) == 0;
    }

    /**
     * True if any single color channel is 128 or less, so a saturated color such as pure red (255,
     * 0, 0) counts as dark. Alpha is not considered.
     */
    public static final boolean isDark(int i) {
        return getRed(i) <= 128 || getGreen(i) <= 128 || getBlue(i) <= 128;
    }

    /**
     * Compares the whole int, alpha included: -1 is 0xFFFFFFFF and -16777216 is 0xFF000000.
     */
    public static final boolean isSpecialColor(int i) {
        return i == -1 || i == -16777216;
    }

    /**
     * Ignores alpha, as isBlack does.
     */
    public static final boolean isWhite(int i) {
        return getRed(i) == 255 && getGreen(i) == 255 && getBlue(i) == 255;
    }

    private static char[] decodeString(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'N');
        }
        return charArray;
    }

    /**
     * A color that SystemColor.findNamedColor resolves is returned as is. Otherwise 64 is added to
     * each color channel, capped at 255, and alpha is kept: 0x80C0F0 becomes 0xC0FFFF, because
     * 0xC0 + 64 = 256 is capped.
     */
    public static RgbColor getLighter(int i) {
        RgbColor findNamedColor = SystemColor.findNamedColor(i);
        return findNamedColor == null ? getOrCreate(packArgb(Math.min(255, getRed(i) + 64), Math.min(255, getGreen(i) + 64), Math.min(255, getBlue(i) + 64), getAlpha(i))) : findNamedColor;
    }

    /**
     * Unlike getLighter, this looks the color up with SystemColor.findColor. If that finds
     * nothing, it subtracts 64 per color channel, floors at 0 and keeps alpha.
     */
    public static final RgbColor getDarker(int i) {
        RgbColor findColor = SystemColor.findColor(i);
        return findColor == null ? getOrCreate(packArgb(Math.max(0, getRed(i) - 64), Math.max(0, getGreen(i) - 64), Math.max(0, getBlue(i) - 64), getAlpha(i))) : findColor;
    }

    /**
     * Each getter shifts its channel down and masks it to 8 bits, so sign extension from a
     * negative int never leaks into the result.
     */
    public static final int getGreen(int i) {
        return (i >> 8) & 255;
    }

    public static final int getRed(int i) {
        return (i >> 16) & 255;
    }

    public static final int getAlpha(int i) {
        return (i >> 24) & 255;
    }

    public static final int getBlue(int i) {
        return (i >> 0) & 255;
    }

    /**
     * The index argument is 1-based. An argument of 0 becomes -1 and triggers the automatic
     * sequence from nextIndex. Other values below 1 give negative indices, which getPaletteShade
     * treats as 0.
     */
    public static final int getPaletteColor(int i, int i2) {
        int[] iArr;
        int i3 = i - 1;
        if (i3 == -1) {
            i3 = nextIndex;
            nextIndex++;
        }
        boolean z2 = false;
        if (i2 == MODE_PRIMARY) {
            iArr = EMPTY_PALETTE;
        } else if (i2 != MODE_ALTERNATE) {
            // MODE_PALETTE reads the palette from the current project through AppContext on every
            // call, so changes to the project palette show up at once.
            iArr = i2 != MODE_PALETTE ? DEFAULT_PALETTE : AppContext.getInstance().getProject().getPaletteCouleurGabarit();
        } else {
            iArr = EMPTY_PALETTE;
            z2 = true;
        }
        return getPaletteShade(iArr, i3, z2);
    }

    /**
     * Arguments run red, green, blue, alpha, but alpha goes to the top byte. Each value is masked
     * to 8 bits, so only the low byte of anything over 255 survives.
     */
    private static final int packArgb(int i, int i2, int i3, int i4) {
        return ((i & 255) << 16) | ((i4 & 255) << 24) | ((i2 & 255) << 8) | ((i3 & 255) << 0);
    }

    /**
     * Replaces each color channel with 255 minus its value and keeps alpha: 0x80102030 becomes
     * 0x80EFDFCF.
     */
    public static int invert(int i) {
        return (255 - getBlue(i)) | ((getAlpha(i) & 255) << 24) | ((255 - getRed(i)) << 16) | ((255 - getGreen(i)) << 8);
    }

    /**
     * Computes one RGB channel from the HSL helper values p and q and a hue offset that may lie
     * one turn outside 0..360. The channel ramps from p up to q across 0..60 degrees, stays at q
     * up to 180, ramps back down to p by 240, and stays at p beyond that.
     */
    private static int hueToChannel(double p, double q, double h) {
        int i2;
        // Only one turn is added or removed. That is enough because hslToRgb never offsets the hue
        // by more than 120 degrees.
        if (h > 360.0d) {
            h -= 360.0d;
        } else if (h < 0.0d) {
            h += 360.0d;
        }
        if (h < 60.0d) {
            p += (q - p) * h / 60.0d;
        } else if (h >= 60.0d && h < 180.0d) {
            p = q;
        } else if (h >= 180.0d && h < 240.0d) {
            p += (q - p) * (240.0d - h) / 60.0d;
        }
        // Scales the 0..1 value to 0..255 with rounding and clamps it to that range.
        int round = (int) Math.round(p * 255.0d);
        if (round < 0) {
            i2 = 0;
        } else if (round > 255) {
            i2 = 255;
        } else {
            i2 = round;
        }
        return i2;
    }

    /**
     * The values -2 and -16777215 pass through unchanged. Any other code is first tried with
     * RgbColor.fromCode, and if that returns null the int is read as byte-swapped BGR and
     * converted to opaque ARGB.
     */
    public static int resolveColor(int i) {
        if (i != -2 && i != -16777215) {
            RgbColor fromCode = RgbColor.fromCode(i);
            return fromCode != null ? fromCode.getArgb() : bgrToArgb(i);
        }
        return i;
    }

    /**
     * The order of the first two arguments is swapped before blend is called, so the percentage i3
     * is the weight of i. With 0 the result is i2, with 100 it is i, and with 25 it is 75% i2 and
     * 25% i.
     */
    public static RgbColor createBlended(int i, int i2, int i3) {
        return new RgbColor(blend(i2, i, i3 / 100.0f));
    }

    // Returns {hue, saturation, lightness} with hue in degrees and the others in percent
    public static int[] rgbToHsl(int i) {
        // Normalizes each color channel to 0..1. Alpha plays no part in the result.
        double red = ((i >> 16) & 255) / 255.0d;
        double green = ((i >> 8) & 255) / 255.0d;
        double blue = ((i >> 0) & 255) / 255.0d;
        double min = Math.min(red, Math.min(green, blue));
        double max = Math.max(red, Math.max(green, blue));
        double d = max - min;
        double d2 = max + min;
        double d3 = d2 / 2.0d;
        double hue;
        double saturation;
        // A gray (all channels equal) has no hue or saturation, so both are 0 and only the
        // lightness carries information.
        if (max == min) {
            hue = 0.0d;
            saturation = 0.0d;
        } else {
            // Saturation is the spread divided by the sum for lightness up to 0.5, and by 2 minus
            // the sum above that, so that it stays within 0..1.
            saturation = d3 <= 0.5d ? d / d2 : d / (2.0d - d2);
            double d5 = (max - red) / d;
            double d6 = (max - green) / d;
            double d7 = (max - blue) / d;
            // The hue sector depends on which channel is largest. Pure red (1, 0, 0) gives (1 + 6
            // - 1) * 60 = 360, which the modulo below folds to 0, so its result is {0, 100, 50}.
            if (red == max) {
                hue = ((d7 + 6.0d) - d6) * 60.0d;
            } else if (green == max) {
                hue = ((d5 + 2.0d) - d7) * 60.0d;
            } else {
                hue = ((d6 + 4.0d) - d5) * 60.0d;
            }
        }
        // Rounds the hue, shifts negatives up by one turn and reduces modulo 360. Saturation and
        // lightness are rounded to whole percent and clamped to 0..100.
        int round = ((int) Math.round(hue < 0.0d ? hue + 360.0d : hue)) % 360;
        int max2 = Math.max(0, Math.min((int) Math.round(d3 * 100.0d), 100));
        return new int[]{round, Math.max(0, Math.min((int) Math.round(saturation * 100.0d), 100)), max2};
    }

    /**
     * The parameters are hue in degrees, lightness in percent and saturation in percent, in that
     * order. That order differs from rgbToHsl's {hue, saturation, lightness} array, so callers
     * must reorder the array.
     */
    public static int hslToRgb(int i, int i2, int i3) {
        int i4;
        int i5;
        int i6;
        // Zero saturation gives a gray whose level is lightness * 255 / 100 in integer division.
        // Lightness 50 gives 127.
        if (i3 == 0) {
            int max = Math.max(0, Math.min(255, (i2 * 255) / 100));
            i4 = max;
            i5 = max;
            i6 = max;
        } else {
            double d = i;
            double d2 = i2 / 100.0d;
            double d3 = i3 / 100.0d;
            // Computes the helper value q from lightness and saturation, using different formulas
            // at or below 0.5 lightness and above it. p is 2 * lightness - q. For hue 0, lightness
            // 50 and saturation 100, q is 1 and p is 0.
            double d4 = d2 <= 0.5d ? (d3 * d2) + d2 : (d2 + d3) - (d3 * d2);
            double d5 = (d2 * 2.0d) - d4;
            // Red is sampled 120 degrees ahead of the hue, green at the hue and blue 120 degrees
            // behind. Hue 0 thus gives red 255 (120 falls in the plateau), green 0 and blue 0
            // (-120 wraps to 240).
            i5 = hueToChannel(d5, d4, d + 120.0d);
            i4 = hueToChannel(d5, d4, d);
            i6 = hueToChannel(d5, d4, d - 120.0d);
        }
        // Always fully opaque. Callers that need the original alpha, such as adjustHsl, must put
        // it back themselves.
        return (-16777216) | ((i5 & 255) << 16) | ((i4 & 255) << 8) | ((i6 & 255) << 0);
    }

    public static final int adjustBrightness(int i, int i2) {
        int alpha = (i >> 24) & 255;
        // The amount is taken as a percentage of 255, so each color channel moves by i2 * 2.55 and
        // is truncated. With i2 = 10, a channel of 100 becomes (int) 125.5 = 125. With i2 = -100,
        // every channel drops to 0. Alpha is kept.
        int red = (int) ((i2 * 2.55d) + ((i >> 16) & 255));
        int green = (int) ((i2 * 2.55d) + ((i >> 8) & 255));
        int blue = (int) ((i2 * 2.55d) + (i & 255));
        if (red < 0) {
            red = 0;
        } else if (red > 255) {
            red = 255;
        }
        if (green < 0) {
            green = 0;
        } else if (green > 255) {
            green = 255;
        }
        if (blue < 0) {
            blue = 0;
        } else if (blue > 255) {
            blue = 255;
        }
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static final int adjustHsl(int i, int i2, int i3, int i4) {
        int[] rgbToHsl = rgbToHsl(i);
        // Adds the hue shift and wraps the result into 0..359. The double modulo handles
        // negatives: hue 10 shifted by -30 gives -20, and (-20 + 360) % 360 = 340.
        rgbToHsl[0] = Math.max(0, Math.min(360, ((rgbToHsl[0] + i2) % 360 + 360) % 360));
        // Saturation and lightness are shifted and clamped to 0..100 rather than wrapped.
        rgbToHsl[1] = Math.max(0, Math.min(100, rgbToHsl[1] + i3));
        rgbToHsl[2] = Math.max(0, Math.min(100, rgbToHsl[2] + i4));
        // The array is reordered to the hue, lightness, saturation order that hslToRgb expects.
        // The forced opaque alpha is then masked off and replaced with the input's alpha.
        return hslToRgb(rgbToHsl[0], rgbToHsl[2], rgbToHsl[1]) & 16777215 | ((i >> 24) & 255) << 24;
    }

    /**
     * A fully transparent color returns -1. Otherwise the red and blue bytes are swapped and alpha
     * is dropped: 0xFF112233 becomes 0x00332211.
     */
    public static int argbToBgr(int i) {
        return getAlpha(i) == 0 ? -1 : ((i & 255) << 16) | (65280 & i) | ((16711680 & i) >> 16);
    }

    private static String toXorChars(char[] cArr) {
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            char c = cArr[i];
            int i1 = i % 5;
            cArr[i] = (char) (c ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 78 : 47 : 68 : 101 : 35));
        }
        return new String(cArr).intern();
    }

    public static final int parseColor(String str) {
        // Matching is done on the upper-cased text, so hex digits, the function prefix and the
        // names are all case-insensitive.
        String upperCase = str.toUpperCase();
        int length = upperCase.length();
        if (!StringUtils.isEmpty(upperCase)) {
            char charAt = upperCase.charAt(0);
            if (charAt == '#') {
                // The four-character "#RGB" form doubles each digit. The builder is reused across
                // channels, so it grows to four and then six characters. packArgb keeps only the
                // low 8 bits of each parsed value, which come from the last two characters, and
                // these always repeat the current digit.
                if (length == 4) {
                    StringBuilder sb = new StringBuilder(2);
                    char charAt2 = upperCase.charAt(1);
                    sb.append(charAt2);
                    sb.append(charAt2);
                    int red = (int) HexUtils.parseHex(sb.toString());
                    char charAt3 = upperCase.charAt(2);
                    sb.setCharAt(0, charAt3);
                    sb.setCharAt(1, charAt3);
                    sb.append(charAt3);
                    sb.append(charAt3);
                    int green = (int) HexUtils.parseHex(sb.toString());
                    char charAt4 = upperCase.charAt(3);
                    sb.setCharAt(0, charAt4);
                    sb.setCharAt(1, charAt4);
                    return packArgb(red, green, (int) HexUtils.parseHex(sb.append(charAt4).append(charAt4).toString()), 255);
                }
                // The seven-character "#RRGGBB" form parses two digits per channel. A "#" string
                // of any other length falls through to the error below.
                if (length == 7) {
                    return packArgb((int) HexUtils.parseHex(upperCase.substring(1, 3)), (int) HexUtils.parseHex(upperCase.substring(3, 5)), (int) HexUtils.parseHex(upperCase.substring(5, 7)), 255);
                }
            } else if (upperCase.startsWith(strings[49])) {
                // Reads three comma-separated numbers starting at index 4, just after the prefix
                // held in strings[49]. Any non-digit ends the current number. A space, for
                // example, is neither ',' nor ')' and so makes the parse fail.
                int[] iArr2 = new int[3];
                int i3 = 4;
                StringBuilder sb2 = new StringBuilder(3);
                int i4 = 0;
                while (true) {
                    if (i3 >= length) {
                        break;
                    }
                    char charAt5 = upperCase.charAt(i3);
                    if (Character.isDigit(charAt5)) {
                        sb2.append(charAt5);
                    } else {
                        // Base64Codec.parseInt turns the collected digits into this component's
                        // value.
                        iArr2[i4] = Base64Codec.parseInt(sb2.toString());
                        // A '%' suffix scales the value to 0..255 with truncation, so 10% gives
                        // 25. The index then moves past the '%' so that the separator check sees
                        // the next character.
                        if (charAt5 == '%') {
                            iArr2[i4] = (int) ((iArr2[i4] / 100.0d) * 255.0d);
                            i3++;
                        }
                        // Only two commas are accepted, one after each of the first two
                        // components.
                        if (upperCase.charAt(i3) == ',' && i4 < 2) {
                            i4++;
                            sb2.setLength(0);
                        } else {
                            // Success needs the third component to be closed by ')' as the very
                            // last character. Otherwise the loop breaks and the error below is
                            // signalled.
                            if (upperCase.charAt(i3) == ')' && i4 == 2 && i3 == length - 1) {
                                return packArgb(iArr2[0], iArr2[1], iArr2[2], 255);
                            }
                            break;
                        }
                    }
                    i3++;
                }
            } else {
                // Each pair maps an upper-cased name to a second string from the same table. A
                // match is parsed again recursively, so the second entry must itself be in a form
                // this method accepts.
                String[][] strArr = {new String[]{strings[86], strings[89]}, new String[]{strings[179], strings[240]}, new String[]{strings[269], strings[278]}, new String[]{strings[128], strings[92]}, new String[]{strings[51], strings[29]}, new String[]{strings[152], strings[53]}, new String[]{strings[173], strings[33]}, new String[]{strings[5], strings[242]}, new String[]{strings[71], strings[172]}, new String[]{strings[42], strings[228]}, new String[]{strings[38], strings[136]}, new String[]{strings[95], strings[65]}, new String[]{strings[233], strings[43]}, new String[]{strings[7], strings[132]}, new String[]{strings[107], strings[26]}, new String[]{strings[190], strings[260]}, new String[]{strings[99], strings[175]}, new String[]{strings[243], strings[251]}, new String[]{strings[108], strings[31]}, new String[]{strings[211], strings[109]}, new String[]{strings[188], strings[278]}, new String[]{strings[101], strings[259]}, new String[]{strings[22], strings[191]}, new String[]{strings[253], strings[59]}, new String[]{strings[255], strings[67]}, new String[]{strings[28], strings[67]}, new String[]{strings[196], strings[14]}, new String[]{strings[276], strings[199]}, new String[]{strings[83], strings[34]}, new String[]{strings[167], strings[202]}, new String[]{strings[286], strings[225]}, new String[]{strings[161], strings[143]}, new String[]{strings[139], strings[241]}, new String[]{strings[112], strings[93]}, new String[]{strings[216], strings[134]}, new String[]{strings[44], strings[218]}, new String[]{strings[104], strings[78]}, new String[]{strings[127], strings[78]}, new String[]{strings[24], strings[164]}, new String[]{strings[247], strings[227]}, new String[]{strings[195], strings[3]}, new String[]{strings[74], strings[131]}, new String[]{strings[111], strings[280]}, new String[]{strings[273], strings[280]}, new String[]{strings[275], strings[137]}, new String[]{strings[194], strings[77]}, new String[]{strings[2], strings[122]}, new String[]{strings[215], strings[274]}, new String[]{strings[277], strings[68]}, new String[]{strings[88], strings[120]}, new String[]{strings[238], strings[219]}, new String[]{strings[140], strings[244]}, new String[]{strings[200], strings[19]}, new String[]{strings[47], strings[252]}, new String[]{strings[35], strings[252]}, new String[]{strings[263], strings[52]}, new String[]{strings[6], strings[187]}, new String[]{strings[168], strings[123]}, new String[]{strings[212], strings[23]}, new String[]{strings[69], strings[142]}, new String[]{strings[119], strings[54]}, new String[]{strings[183], strings[177]}, new String[]{strings[189], strings[198]}, new String[]{strings[60], strings[234]}, new String[]{strings[11], strings[41]}, new String[]{strings[160], strings[281]}, new String[]{strings[39], strings[208]}, new String[]{strings[0], strings[206]}, new String[]{strings[116], strings[94]}, new String[]{strings[268], strings[271]}, new String[]{strings[21], strings[50]}, new String[]{strings[72], strings[103]}, new String[]{strings[272], strings[162]}, new String[]{strings[166], strings[162]}, new String[]{strings[64], strings[115]}, new String[]{strings[66], strings[90]}, new String[]{strings[13], strings[121]}, new String[]{strings[82], strings[133]}, new String[]{strings[176], strings[165]}, new String[]{strings[249], strings[165]}, new String[]{strings[262], strings[106]}, new String[]{strings[182], strings[184]}, new String[]{strings[284], strings[158]}, new String[]{strings[193], strings[4]}, new String[]{strings[113], strings[126]}, new String[]{strings[207], strings[68]}, new String[]{strings[223], strings[205]}, new String[]{strings[236], strings[146]}, new String[]{strings[230], strings[267]}, new String[]{strings[57], strings[37]}, new String[]{strings[148], strings[265]}, new String[]{strings[105], strings[73]}, new String[]{strings[9], strings[181]}, new String[]{strings[203], strings[258]}, new String[]{strings[246], strings[178]}, new String[]{strings[76], strings[135]}, new String[]{strings[245], strings[91]}, new String[]{strings[214], strings[18]}, new String[]{strings[25], strings[17]}, new String[]{strings[84], strings[145]}, new String[]{strings[155], strings[210]}, new String[]{strings[149], strings[151]}, new String[]{strings[70], strings[285]}, new String[]{strings[232], strings[114]}, new String[]{strings[130], strings[32]}, new String[]{strings[27], strings[150]}, new String[]{strings[261], strings[144]}, new String[]{strings[192], strings[81]}, new String[]{strings[55], strings[12]}, new String[]{strings[16], strings[36]}, new String[]{strings[231], strings[98]}, new String[]{strings[254], strings[266]}, new String[]{strings[237], strings[229]}, new String[]{strings[147], strings[75]}, new String[]{strings[235], strings[283]}, new String[]{strings[264], strings[48]}, new String[]{strings[154], strings[96]}, new String[]{strings[100], strings[224]}, new String[]{strings[186], strings[171]}, new String[]{strings[163], strings[118]}, new String[]{strings[197], strings[174]}, new String[]{strings[58], strings[63]}, new String[]{strings[40], strings[248]}, new String[]{strings[110], strings[217]}, new String[]{strings[213], strings[221]}, new String[]{strings[1], strings[270]}, new String[]{strings[180], strings[209]}, new String[]{strings[97], strings[250]}, new String[]{strings[30], strings[61]}, new String[]{strings[87], strings[125]}, new String[]{strings[226], strings[62]}, new String[]{strings[153], strings[124]}, new String[]{strings[239], strings[124]}, new String[]{strings[256], strings[170]}, new String[]{strings[8], strings[79]}, new String[]{strings[129], strings[222]}, new String[]{strings[85], strings[141]}, new String[]{strings[20], strings[15]}, new String[]{strings[138], strings[46]}, new String[]{strings[279], strings[102]}, new String[]{strings[201], strings[257]}, new String[]{strings[45], strings[80]}, new String[]{strings[159], strings[117]}, new String[]{strings[56], strings[282]}, new String[]{strings[157], strings[156]}, new String[]{strings[204], strings[185]}, new String[]{strings[169], strings[220]}};
                for (int i5 = 0; i5 < 147; i5++) {
                    if (upperCase.equals(strArr[i5][0])) {
                        return parseColor(strArr[i5][1]);
                    }
                }
            }
        }
        // All failed parses end here: an empty string, a "#" form of the wrong length, a bad
        // function form or an unknown name. The error is reported through WDErreurManager with the
        // original, not upper-cased, text, and 0 is returned.
        WDErreurManager.signalError(Messages.getMessage(strings[10], str));
        return 0;
    }

    /**
     * Produces "#rrggbb" in lower case, since Integer.toHexString uses lower-case digits, and
     * zero-pads each channel to two digits, so 0xFF0A0B0C gives "#0a0b0c". Alpha is dropped, and
     * parseColor reads the result back as an opaque color.
     */
    public static final String toHexCode(int i) {
        StringBuilder sb = new StringBuilder(7);
        sb.append('#');
        String hexString = Integer.toHexString(getRed(i));
        if (hexString.length() == 1) {
            sb.append('0');
        }
        sb.append(hexString);
        String hexString2 = Integer.toHexString(getGreen(i));
        if (hexString2.length() == 1) {
            sb.append('0');
        }
        sb.append(hexString2);
        String hexString3 = Integer.toHexString(getBlue(i));
        if (hexString3.length() == 1) {
            sb.append('0');
        }
        sb.append(hexString3);
        return sb.toString();
    }

    /**
     * Swaps the red and blue bytes and forces alpha to 0xFF, undoing argbToBgr for any opaque
     * color: 0x332211 becomes 0xFF112233.
     */
    public static int bgrToArgb(int i) {
        return (i & 16711680) >> 16 | (((i & 255) << 16) | (-16777216) | (65280 & i));
    }

    /**
     * Returns the byte-swapped form of the color's ARGB value, or -1 when that value is fully
     * transparent.
     */
    public static int toPackedRgb(RgbColor rgbColor) {
        return argbToBgr(rgbColor.getArgb());
    }

    /**
     * Like resolveColor, but it returns an RgbColor object and has no pass-through values. When
     * RgbColor.fromCode finds nothing, the int is converted from BGR and the object comes from the
     * shared weak cache.
     */
    public static RgbColor resolveObject(int i) {
        RgbColor fromCode = RgbColor.fromCode(i);
        return fromCode != null ? fromCode : getOrCreate(bgrToArgb(i));
    }
}
