/*
 * Holds the Material theme ids ThemeApplier chooses from. The two mutable fields start as the
 * platform Material themes, and the static initializer may replace them with themes found by name
 * in the application's own package. Because that initializer runs when the class is first used,
 * AppContext.getInstance() must already return a usable context at that point.
 */
package fr.pcsoft.wdjava.ui.theme;

import android.content.res.Resources;

import fr.pcsoft.wdjava.core.application.AppContext;

public class MaterialThemes {
	public static final int MATERIAL_DIALOG = android.R.style.Theme_Material_Dialog;
	public static final int MATERIAL_LIGHT_DIALOG = android.R.style.Theme_Material_Light_Dialog;
	public static final int MATERIAL_NO_ACTION_BAR = android.R.style.Theme_Material_NoActionBar;
	public static final int MATERIAL_LIGHT_NO_ACTION_BAR = android.R.style.Theme_Material_Light_NoActionBar;
	public static int materialLightTheme = android.R.style.Theme_Material_Light;
	public static int materialTheme = android.R.style.Theme_Material;

	static {		
		
		int idxTheme = 0;
		final AppContext applicationContext = AppContext.getInstance();
		final Resources resources = applicationContext.getResources();
		final String packageName = applicationContext.getContext().getPackageName();

		// getIdentifier returns 0 when it finds no such resource, so the platform default is
		// replaced only by a positive id.
		idxTheme = resources.getIdentifier(decodeString(decodeChars("")), decodeString(decodeChars("")), packageName);
		if(idxTheme > 0)
			materialLightTheme = idxTheme;

		idxTheme = resources.getIdentifier(decodeString(decodeChars("")), decodeString(decodeChars("")), packageName);
		if(idxTheme > 0)
			materialTheme = idxTheme;
		
		
	}

    /**
     * XORs each char in place with a key picked by its index modulo 5 (index 7 uses key '0') and
     * returns the interned result.
     */
    private static String decodeString(char[] chars) {
		final int jj = chars.length;
		char c;
		char key;
		for (int i = 0; jj > i; i++) {
			c = chars[i];
			switch (i%5) {
			case 0:
				key = 'z';
				break;
			case 1:
				key = 'p';
				break;
			case 2:
				key = '0';
				break;
			case 3:
				key = 'y';
				break;
			default:
				key = '4';
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return(new String(chars)).intern();
	}

	/**
	 * Only a one-character input is altered, with its char XORed with '4'; longer inputs come back
	 * as their plain char arrays.
	 */
	private static char[] decodeChars(String str)
    {
        char key = '4';
        final char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ key);
        return chars;
    }

}
