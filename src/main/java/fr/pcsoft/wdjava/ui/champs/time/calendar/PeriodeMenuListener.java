/*
 * Context menu listener for choosing a named period in the calendar. onCreateContextMenu adds all
 * eleven menuLabels entries, each once, in an order that differs from the array order, and
 * registers itself as each item's click listener. A click passes only the item's title text to
 * calendrier.onSelectPeriode, so the chosen period is identified by its displayed label.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import fr.pcsoft.wdjava.core.resources.Messages;

/**
 * Listener utilisé pour le menu flottant.
 */
public class PeriodeMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
	private final static String[] menuLabels = new String[] {
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars("")),
			decryptChars(prepareChars(""))
			};
	private static char[] prepareChars(final String saisie) {
		final char[] chars = saisie.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 5;
		}
		return chars;
	}
	/**
	 * XORs each character in place with a key picked by its position modulo 5, then returns the
	 * interned string.
	 */
	private static String decryptChars( final char[] cars ){
		final int cnt = cars.length;
		for( int i=0 ; cnt>i ; i++ ){
			char c = cars[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 45);
				break;
			case 1:
				c = (char) (c ^ 116);
				break;
			case 2:
				c = (char) (c ^ 36);
				break;
			case 3:
				c = (char) (c ^ 55);
				break;
			default:
				c = (char) (c ^ 5);
				break;
			}
			cars[i] = c;
		}
		return (new String(cars)).intern();
	}
	final WDCalendrier calendrier;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Because only the title reaches onMenuItemClick, reordering these items does not change
		// what a choice means.
		menu.add(Messages.stripKeyPrefix(menuLabels[0])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[8])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[2])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[1])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[7])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[4])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[3])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[10])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[6])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[9])).setOnMenuItemClickListener(this);
		menu.add(Messages.stripKeyPrefix(menuLabels[5])).setOnMenuItemClickListener(this);
	}

	public PeriodeMenuListener( WDCalendrier _calendrier ){
		calendrier = _calendrier;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		calendrier.onSelectPeriode( item.getTitle().toString() );
		// Returning true marks the click as handled.
		return true;
	}

}
