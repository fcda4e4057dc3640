/*
 * Chooses and applies an Android theme to an activity from its window's settings. applyTheme
 * checks the platform level and the template name, picks a dark or light theme and a full-screen
 * or dialog form, then uses Material ids when Lollipop and the project's Material option allow and
 * Holo ids otherwise. The chosen id goes to Activity.setTheme and is stored on the window. It also
 * holds prefix checks on template names and a test for whether an id is one of MaterialThemes'
 * ids.
 */
package fr.pcsoft.wdjava.ui.theme;

import android.app.Activity;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowTemplate;

public class ThemeApplier {

	/**
	 * Activity.setTheme must run before the activity's views are inflated, so this must be called
	 * before content is set for the theme to take effect.
	 */
	public final static void applyTheme(Activity activiteCourante,WDFenetre fenetreCourante) {
		// chargement du thème approprié pour cette fenêtre
		if(PlatformUtils.checkAndroidVersion(AndroidVersion.HONEYCOMB)
				&& (!fenetreCourante.getNomGabarit().toLowerCase().startsWith(unthemedTemplatePrefix))) {

			// Material ids are used only when both conditions hold; otherwise the Holo constants
			// apply.
			final boolean isLollipop = PlatformUtils.checkAndroidVersion(AndroidVersion.LOLLIPOP);
			final boolean materialTheme = isLollipop && fenetreCourante.getProjet().isActiveThemeMaterialDesign();
			
			int idthme = 0;
			// application du thème correspondant à l'habillage
			if(!fenetreCourante.isThemeDark()) {
				
				if(fenetreCourante.isMaximisee()) {
					// For a maximised window without the extended action bar, a no-action-bar
					// theme is picked. Outside Material this is a style looked up by name in the
					// app package, which returns 0 when it is absent.
					if(!fenetreCourante.isAvecActionBarExt())
						idthme = materialTheme ? MaterialThemes.MATERIAL_LIGHT_NO_ACTION_BAR : activiteCourante.getResources().getIdentifier(lookupNames[1], lookupNames[3], activiteCourante.getPackageName());
					// Zero here means the window has the extended action bar or the lookup failed,
					// so the regular full-screen theme is used.
					if(idthme == 0)
						idthme = materialTheme ? MaterialThemes.materialLightTheme : HoloThemes.HOLO_LIGHT;
				} else
					idthme = materialTheme ? MaterialThemes.MATERIAL_LIGHT_DIALOG : HoloThemes.HOLO_LIGHT_DIALOG;

			} else {

				if(fenetreCourante.isMaximisee()) {
					if(!fenetreCourante.isAvecActionBarExt())
						idthme = materialTheme ? MaterialThemes.MATERIAL_NO_ACTION_BAR : activiteCourante.getResources().getIdentifier(lookupNames[2], lookupNames[3], activiteCourante.getPackageName());
					if(idthme == 0)
						idthme = materialTheme ? MaterialThemes.materialTheme : HoloThemes.HOLO;
				} else
					idthme = materialTheme ? MaterialThemes.MATERIAL_DIALOG : HoloThemes.HOLO_DIALOG;
			}
			
			// A non-positive id leaves the activity's current theme and the window's recorded id
			// unchanged.
			if(idthme > 0) {
				activiteCourante.setTheme(idthme);
				fenetreCourante.setIdThemeActivity(idthme);
			}
		}
	}

	/**
	 * These static fields are set in declaration order when the class loads, so they are ready
	 * before applyTheme reads them.
	 */
	public final static String templatePrefixAlt = decodeString(decodeChars(""));
	public final static String templatePrefixMain = decodeString(decodeChars(""));
	public final static String unthemedTemplatePrefix = decodeString(decodeChars(""));
	
	private final static String[] lookupNames = new String[]{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * The template name is lowercased before the comparison, so it matches either prefix in any
	 * case.
	 */
	private final static boolean isSpecialTemplate(final WindowTemplate gabaritCourant) {
		final String s = gabaritCourant.getNomGabarit().toLowerCase();
		return s.startsWith(templatePrefixMain) || s.startsWith(templatePrefixAlt);
	}

	public final static boolean isMaterialTheme(int idtheme) {
		// The two mutable MaterialThemes fields are compared too, so a theme substituted from the
		// app package also counts as Material. Below Lollipop, this always returns false.
		return PlatformUtils.checkAndroidVersion(AndroidVersion.LOLLIPOP) && (idtheme == MaterialThemes.materialLightTheme || idtheme == MaterialThemes.MATERIAL_LIGHT_DIALOG || idtheme == MaterialThemes.MATERIAL_LIGHT_NO_ACTION_BAR
				|| idtheme == MaterialThemes.materialTheme || idtheme == MaterialThemes.MATERIAL_DIALOG
						|| idtheme == MaterialThemes.MATERIAL_NO_ACTION_BAR);
	}


	public static final boolean matchesPrefix(String nomGabarit, WindowTemplate gabaritCourant) {
		// The comparison is case-sensitive and does not lowercase the name, unlike applyTheme.
		return nomGabarit.startsWith(lookupNames[0]);
	}


    /**
     * Uses the same in-place XOR scheme as MaterialThemes, with a different five-key cycle ('V',
     * '~', 'i', 'b', '8'), and interns the result.
     */
    private static String decodeString(char[] chars) {
		final int jj = chars.length;
		char c;
		char key;
		for (int i = 0; jj > i; i++) {
			c = chars[i];
			switch (i%5) {
			case 0:
				key = 'V';
				break;
			case 1:
				key = '~';
				break;
			case 2:
				key = 'i';
				break;
			case 3:
				key = 'b';
				break;
			default:
				key = '8';
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return(new String(chars)).intern();
	}

	/**
	 * Only a one-character input has its char XORed with '8'; longer inputs are returned
	 * unchanged.
	 */
	private static char[] decodeChars(String str)
    {
        char key = '8';
        final char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ key);
        return chars;
    }

}
