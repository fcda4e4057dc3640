/*
 * Platform Holo theme resource ids, the pre-Material fallbacks in ThemeApplier.
 */
package fr.pcsoft.wdjava.ui.theme;

public class HoloThemes {
	public final static int HOLO = android.R.style.Theme_Holo;
	public final static int HOLO_DIALOG = android.R.style.Theme_Holo_Dialog;
	public final static int HOLO_LIGHT = android.R.style.Theme_Holo_Light;
	public final static int HOLO_LIGHT_DIALOG = android.R.style.Theme_Holo_Light_Dialog;
}
