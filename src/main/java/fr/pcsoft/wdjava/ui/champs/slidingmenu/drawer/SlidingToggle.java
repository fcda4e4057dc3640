/*
 * An ActionBarDrawerToggle created by SlidingMenuLayout that keeps the layout and the window.
 * After each syncState it reads the toggle's private indicator drawable through reflection and
 * passes it to the window's action bar wrapper to transform. The field name and log tag are
 * resolved when the class loads, with the same XOR helpers as SlidingMenuLayout but its own
 * values.
 */
package fr.pcsoft.wdjava.ui.champs.slidingmenu.drawer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarWrapper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.lang.reflect.Field;

class SlidingToggle extends ActionBarDrawerToggle {
	private final static String[] tags={
			decrypt(toChars(""))
			,decrypt(toChars(""))};

	final SlidingMenuLayout	menuLayout;
	final WDFenetre	fenetre;

  @Override
	public void syncState() {
		super.syncState();
		try {
			// Accès par réflexion au drawable interne de l'indicateur
			Field  field = ActionBarDrawerToggle.class.getDeclaredField(tags[0]);
			field.setAccessible(true);
			ActionBarWrapper abw=fenetre.getActionBar();
			// Without an action bar, nothing is transformed.
			if (abw!=null) {
				try {
					abw.transformDrawable((Drawable) field.get(this));
				} catch (Exception e) {
		            // Rethrown so that the outer catch logs it. A missing field or failed access
		            // is therefore logged, and syncState returns normally after super.syncState.
		            throw e;
		        }
			}
		} catch (Exception e) {
			DebugLog.logException(tags[1],e);
		}
	}

	SlidingToggle(SlidingMenuLayout _menuLayout,Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openContentDescRes, int closeContentDescRes, WDFenetre f) {
		super(activity, drawerLayout, drawerImageRes, openContentDescRes, closeContentDescRes);
		menuLayout=_menuLayout;
		fenetre=f;
	}

  private static char[] toChars(String s) {
		char tab[]=s.toCharArray();
		if (tab.length<2) tab[0]^=30;
		return tab;
	}

	private static int it(byte index) {
		switch (index) {
			case 2: return 109;
			case 3: return 127;
			case 1: return 36;
			case 0: return 113;
		} return 30;
	}

	// Déchiffrement par XOR avec une clé cyclique de 5 valeurs
	private static String decrypt(char[] v) {
		for (int l=v.length,i=0; i<l; i++) {
			v[i]^=it((byte) (i%5));
		}
		return new String(v).intern();
	}
}
