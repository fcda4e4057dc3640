/*
 * Wraps a bitmap in a NinePatchDrawable with one stretchable column band and one row band,
 * computed from the bitmap size and a mode. Mode 1 stretches a centred 16-pixel column band, mode
 * 3 stretches the area inside a padding Rect, and the default mode 2 keeps 10-pixel side margins
 * and a centred 16-pixel row band. buildChunk serialises those bounds into the chunk bytes that
 * NinePatchDrawable reads.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchConverter implements DrawableFactory {
    private static final String errorMessage = decrypt( toKeyChars( "" ) );
    private int mode = 2;
    private Rect padding = null;

    public NinePatchConverter( Rect padding ) {
        // The Rect is stored by reference, so later changes to it affect later transforms.
        this.mode = 3;
        this.padding = padding;
    }

    public NinePatchConverter( int mode ) {
        this.mode = mode;
        // Mode 3 without a Rect gets an empty one, whose zero insets stretch the whole bitmap.
        if( mode == 3 ) {
            this.padding = new Rect();
        }
    }

    @Override
    public Drawable transform( Bitmap bitmap ) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int mode = this.mode;
        int top = 0;
        int left;
        int right;
        if( mode == 1 ) {
            // Width 100 gives left 42 and right 58, a 16-pixel band; widths up to 32 stretch the
            // full width. Rows are not narrowed in this mode: top is 0 and bottom is the full
            // height.
            left = width > 32 ? (width - 16) / 2 : 0;
            right = width - left;
        } else if( mode == 3 ) {
            // Insets are taken from the far edges: a 100x60 bitmap with left 5, top 6, right 7 and
            // bottom 8 stretches columns 5 to 93 and rows 6 to 52.
            top = this.padding.top;
            height = bitmap.getHeight() - this.padding.bottom;
            left = this.padding.left;
            right = bitmap.getWidth() - this.padding.right;
        } else {
            if( mode != 2 ) {
                DebugLog.reportError( errorMessage );
            }
            // Unknown modes fall back to mode 2
            left = width > 20 ? 10 : 0;
            if( height > 32 ) {
                top = (height - 16) / 2;
            }
            height -= top;
            right = width - left;
        }
        // The reduced height is passed as the bottom bound, and the drawable's own padding is an
        // empty Rect.
        return new NinePatchDrawable( AppContext.getInstance().getResources(), bitmap, buildChunk( top, left, height, right ).array(), new Rect(), null );
    }

    // Serialized nine-patch chunk: two x divisions, two y divisions and nine colour cells
    private static ByteBuffer buildChunk( int top, int left, int bottom, int right ) {
        // 84 bytes = 4 header bytes + 7 header ints + 4 division ints + 9 colour ints (4 + 28 + 16
        // + 36), written in native byte order.
        ByteBuffer order = ByteBuffer.allocate( 84 ).order( ByteOrder.nativeOrder() );
        order.put( (byte) 1 );
        order.put( (byte) 2 );
        order.put( (byte) 2 );
        order.put( (byte) 9 );
        order.putInt( 0 );
        order.putInt( 0 );
        order.putInt( 0 );
        order.putInt( 0 );
        order.putInt( 0 );
        order.putInt( 0 );
        order.putInt( 0 );
        order.putInt( left );
        order.putInt( right );
        order.putInt( top );
        order.putInt( bottom );
        order.putInt( 1 );
        order.putInt( 1 );
        order.putInt( 1 );
        order.putInt( 1 );
        order.putInt( 1 );
        order.putInt( 1 );
        order.putInt( 1 );
        order.putInt( 1 );
        order.putInt( 1 );
        return order;
    }

    /**
     * XORs each character with a key chosen by index mod 5 and interns the result; it builds
     * errorMessage, which is reported for an unknown mode.
     */
    private static String decrypt( char[] chars ) {
        int length = chars.length;

        for( int i = 0; length > i; ++i ) {
            char c = chars[i];
            byte key;
            switch( i % 5 ) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 12;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String( chars )).intern();
    }

    private static char[] toKeyChars( String s ) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 12;
        }
        return chars;
    }
}
