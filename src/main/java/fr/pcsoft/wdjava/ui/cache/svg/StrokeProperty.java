/*
 * Holds three Length values and fills them from typed length attributes. setLengthProperty maps
 * each PropertyType through SwitchMaps.attributeIndex to pick a field, and release frees all three
 * along with the base state.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class StrokeProperty extends PropertyBase {
    /**
     * Built by decrypt at class load: index 0 prefixes the unhandled property name in the debug
     * report, and index 1 is the exception text for a negative value.
     */
    private static final String[] str = new String[]{decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) )};
    Length minimum;
    Length start;
    Length end;

    @Override
    public void release() {
        // Base state is released first; then each owned Length is released and cleared, so a
        // repeated call does nothing more.
        super.release();
        if( this.start != null ) {
            this.start.release();
            this.start = null;
        }

        if( this.end != null ) {
            this.end.release();
            this.end = null;
        }

        if( this.minimum != null ) {
            this.minimum.release();
            this.minimum = null;
        }
    }

    @Override
    public void setLengthProperty( PropertyType propertyType, Length length ) throws SvgException {
        // cx, cy and r map to 9, 10 and 11; any other type reads as 0 and lands in the default
        // branch, which only logs.
        switch( SwitchMaps.attributeIndex[propertyType.ordinal()] ) {
            case 9:
                this.start = length;
                break;
            case 10:
                this.end = length;
                break;
            case 11:
                this.minimum = length;
                // The value is stored before the check, so when SvgException is thrown the field
                // still holds the rejected negative Length.
                if( this.minimum.getValue() < 0.0F ) {
                    throw new SvgException( str[1] );
                }
                break;
            default:
                DebugLog.reportError( str[0] + propertyType.name() );
        }

    }

    /**
     * XORs each character in place with a key chosen by index mod 5, then interns the resulting
     * string.
     */
    private static String decrypt( char[] chars ) {
        int length = chars.length;

        for( int i = 0; length > i; ++i ) {
            char c = chars[i];
            byte key;
            switch( i % 5 ) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 111;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String( chars )).intern();
    }

    private static char[] toKeyChars( String s ) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 111;
        }
        return chars;
    }
}
