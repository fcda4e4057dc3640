/*
 * Carries a drawing style: stroke, fill, text, font, dash, scale, alpha and visibility values,
 * plus a changedFlags bitmask. Each setter ORs its FLAG_ bit into the mask, so hasFlag can tell
 * which values were set explicitly. getDefault lazily builds one shared instance with every bit
 * set and base values, and isDefault recognises it by identity. recycle releases owned resources
 * on any other instance. clone gives a copy with its own dash array and font name list, while
 * paints and lengths stay shared.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;

import java.util.LinkedList;
import java.util.List;

final class StyleSet implements Cloneable {
    /**
     * Single bits tested against changedFlags; FLAG_FLAGS stands for the int flags field, not for
     * the mask itself.
     */
    static final long FLAG_ENABLED = 131072;
    static final long FLAG_FILL_PAINT = 1;
    static final long FLAG_CAP = 32;
    static final long FLAG_BACKGROUND = 524288;
    static final long FLAG_TEXT_PAINT = 2048;
    public static final int VALUE_ONE = 1;
    public static final String tag = decrypt( toKeyChars( "" ) );
    static final long FLAG_FONT_NAMES = 4096;
    static final long FLAG_PATH_SCALE = 1024;
    static final long FLAG_MITER = 128;
    public static final int UNSET = -1;
    static final long FLAG_DASH_PHASE = 512;
    /**
     * Null until the first getDefault call creates the shared instance.
     */
    private static StyleSet defaultStyle = null;
    static final long FLAG_FLAGS = 65536;
    Length strokeWidth;
    List<String> fontNames;
    JoinStyle joinStyle;
    public static final int WEIGHT_BOLD = 700;
    CapStyle capStyle;
    static final long FLAG_FONT_SIZE = 8192;
    /**
     * Starts at 0 on a new instance, so hasFlag is false for every bit until a setter runs.
     */
    long changedFlags = 0;
    Releasable fillPaint;
    boolean antiAlias;
    int flags;
    float miterLimit;
    float pathScale;
    float alpha;
    static final long FLAG_ANTIALIAS = 262144;
    Releasable strokePaint;
    boolean enabled;
    float scale;
    Length fontSize;
    Releasable background;
    Length dashPhase;
    int fontWeight;
    Releasable textPaint;
    Length[] dashArray;
    static final long FLAG_FONT_WEIGHT = 16384;
    static final long FLAG_STROKE_SCALE = 2;
    float strokeScale;
    int fontStyle;
    static final long FLAG_ALPHA = 1048576;
    /**
     * Tag passed to DebugLog when clone falls back.
     */
    private static final String logTag = decrypt( toKeyChars( "" ) );
    static final long FLAG_JOIN = 64;
    static final long FLAG_SCALE = 8;
    static final long FLAG_STROKE_PAINT = 4;
    public static final int WEIGHT_NORMAL = 400;
    static final long FLAG_DASH_ARRAY = 256;
    static final long FLAG_FONT_STYLE = 32768;
    static final long FLAG_WIDTH = 16;

    final static StyleSet getDefault() {
        if( StyleSet.defaultStyle == null ) {
            StyleSet.defaultStyle = new StyleSet();
            // All 64 bits are set, so hasFlag is true for any flag on the default. The values
            // include a 1-unit stroke width, butt caps, miter joins with limit 4, a 12 pt font at
            // weight 400 and full alpha.
            StyleSet.defaultStyle.changedFlags = 0xffffffffffffffffL;
            StyleSet.defaultStyle.fillPaint = IndexValue.DEFAULT;
            StyleSet.defaultStyle.strokeScale = 1.0f;
            StyleSet.defaultStyle.strokePaint = null;
            StyleSet.defaultStyle.scale = 1.0f;
            StyleSet.defaultStyle.strokeWidth = new Length( 1.0f );
            StyleSet.defaultStyle.capStyle = CapStyle.BUTT;
            StyleSet.defaultStyle.joinStyle = JoinStyle.MITER;
            StyleSet.defaultStyle.miterLimit = 4.0f;
            StyleSet.defaultStyle.dashArray = null;
            StyleSet.defaultStyle.dashPhase = new Length( 0.0f );
            StyleSet.defaultStyle.pathScale = 1.0f;
            StyleSet.defaultStyle.textPaint = IndexValue.DEFAULT;
            StyleSet.defaultStyle.fontNames = null;
            StyleSet.defaultStyle.fontSize = new Length( 12.0f, LengthUnit.pt );
            StyleSet.defaultStyle.fontWeight = WEIGHT_NORMAL;
            StyleSet.defaultStyle.fontStyle = 0;
            StyleSet.defaultStyle.flags = 0;
            StyleSet.defaultStyle.enabled = true;
            StyleSet.defaultStyle.antiAlias = true;
            StyleSet.defaultStyle.background = IndexValue.DEFAULT;
            StyleSet.defaultStyle.alpha = 1.0f;
        }

        return StyleSet.defaultStyle;
    }

    public final void setFillPaint( Releasable releasable ) {
        this.fillPaint = releasable;
        this.changedFlags |= FLAG_FILL_PAINT;
    }

    public void recycle() {
        // The shared default is left untouched, so getDefault keeps returning a complete style.
        if( !this.isDefault() ) {
            // Clones share these Releasable and Length objects, so releasing them here also
            // affects any copy made from this instance.
            if( this.fillPaint != null ) {
                this.fillPaint.release();
                this.fillPaint = null;
            }

            if( this.strokePaint != null ) {
                this.strokePaint.release();
                this.strokePaint = null;
            }

            if( this.strokeWidth != null ) {
                this.strokeWidth.release();
                this.strokeWidth = null;
            }

            // These fields are only dropped, not released; changedFlags and the numeric fields
            // keep their values.
            this.capStyle = null;
            this.joinStyle = null;
            this.dashArray = null;
            this.dashPhase = null;
            if( this.fontNames != null ) {
                this.fontNames.clear();
                this.fontNames = null;
            }

            if( this.fontSize != null ) {
                this.fontSize.release();
                this.fontSize = null;
            }

            if( this.background != null ) {
                this.background.release();
                this.background = null;
            }
        }
    }

    public final void setFontWeight( int weight ) {
        this.fontWeight = weight;
        this.changedFlags |= FLAG_FONT_WEIGHT;
    }

    public final void setFontData( List<String> fontNames, int fontStyle, Length fontSize, int fontWeight ) {
        this.fontNames = fontNames;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontSize = fontSize;
        // 61440 is 4096 | 8192 | 16384 | 32768, the FLAG_FONT_NAMES, FLAG_FONT_SIZE,
        // FLAG_FONT_WEIGHT and FLAG_FONT_STYLE bits, matching the four fields assigned here.
        this.changedFlags |= 61440;
    }

    public final void setDashArray( Length[] dash ) {
        this.dashArray = dash;
        this.changedFlags |= FLAG_DASH_ARRAY;
    }

    public final void resetDefaults() {
        // Restores four values without touching changedFlags, so hasFlag still reports whatever
        // bits were set before.
        this.enabled = true;
        this.pathScale = 1.0f;
        this.background = IndexValue.DEFAULT;
        this.alpha = 1.0f;
    }

    public final void setEnabled( boolean enabled ) {
        this.enabled = enabled;
        this.changedFlags |= FLAG_ENABLED;
    }

    public final void setLineCap( CapStyle value ) {
        this.capStyle = value;
        this.changedFlags |= FLAG_CAP;
    }

    public final void setStrokeScale( float scale ) {
        this.strokeScale = scale;
        this.changedFlags |= FLAG_STROKE_SCALE;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        StyleSet s;

        try {
            s = (StyleSet) super.clone();
            if( this.dashArray != null ) {
                s.dashArray = this.dashArray.clone();
            }

            if( this.fontNames != null ) {
                s.fontNames = new LinkedList<>( this.fontNames );
            }

            return s;
        } catch( CloneNotSupportedException e ) {
            DebugLog.logException( logTag, e );
            s = new StyleSet();
            return s;
        }
    }

    public final void setFontSize( Length fontSize ) {
        this.fontSize = fontSize;
        this.changedFlags |= FLAG_FONT_SIZE;
    }

    public final void setMiterLimit( float miter ) {
        this.miterLimit = miter;
        this.changedFlags |= FLAG_MITER;
    }

    public final void setScale( float scale ) {
        this.scale = scale;
        this.changedFlags |= FLAG_SCALE;
    }

    public final void setDashPhase( Length dashPhase ) {
        this.dashPhase = dashPhase;
        this.changedFlags |= FLAG_DASH_PHASE;
    }

    public final void setStrokePaint( Releasable strokePaint ) {
        this.strokePaint = strokePaint;
        this.changedFlags |= FLAG_STROKE_PAINT;
    }

    public final void setFlags( int flags ) {
        this.flags = flags;
        this.changedFlags |= FLAG_FLAGS;
    }

    public final void setStrokeWidth( Length strokeWidth ) {
        this.strokeWidth = strokeWidth;
        this.changedFlags |= FLAG_WIDTH;
    }

    public final void setFontNames( List<String> fontNames ) {
        this.fontNames = fontNames;
        this.changedFlags |= FLAG_FONT_NAMES;
    }

    public final void setBackground( Releasable value ) {
        this.background = value;
        this.changedFlags |= FLAG_BACKGROUND;
    }

    public final void setJoinStyle( JoinStyle style ) {
        this.joinStyle = style;
        this.changedFlags |= FLAG_JOIN;
    }

    public final void setTextPaint( Releasable textPaint ) {
        this.textPaint = textPaint;
        this.changedFlags |= FLAG_TEXT_PAINT;
    }

    public final void setAlpha( float value ) {
        this.alpha = value;
        this.changedFlags |= FLAG_ALPHA;
    }

    public final boolean hasFlag( long flag ) {
        // True when any bit of flag is set in changedFlags; passing several bits ORed together
        // asks whether at least one of them was set.
        return (flag & this.changedFlags) != 0;
    }

    public final void setPathScale( float pathScale ) {
        this.pathScale = pathScale;
        this.changedFlags |= FLAG_PATH_SCALE;
    }

    public final void setFontStyle( int fontStyle ) {
        this.fontStyle = fontStyle;
        this.changedFlags |= FLAG_FONT_STYLE;
    }

    public final boolean isDefault() {
        // Identity comparison with the shared instance, so a clone of the default or an
        // equal-valued copy is not treated as default.
        return this == StyleSet.defaultStyle;
    }

    public final void setAntiAlias( boolean antiAlias ) {
        this.antiAlias = antiAlias;
        this.changedFlags |= FLAG_ANTIALIAS;
    }

    /**
     * XORs each character with a key chosen by index mod 5 and interns the result; it produces tag
     * and logTag at class load.
     */
    private static String decrypt( char[] chars ) {
        int length = chars.length;

        for( int i = 0; length > i; ++i ) {
            char c = chars[i];
            byte key;
            switch( i % 5 ) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 13;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String( chars )).intern();
    }

    /**
     * Copies s into a char array; a one-character input also has that character XORed with 13
     * before decrypt runs.
     */
    private static char[] toKeyChars( String s ) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 13;
        }
        return chars;
    }
}
