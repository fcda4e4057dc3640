/*
 * Holds a host field's alternative layouts as a list and tracks which one is selected, falling
 * back to a default index while none is. refreshSelection folds LayoutItem.choose over the list,
 * measured against either the screen size or the host's display size. It then selects the winner,
 * notifies the host and, on a change, queues a runnable on the main thread. With no items the best
 * index is -1, which setSelectedIndex reports through the error manager.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.graphics.Point;

import fr.pcsoft.wdjava.compat.ScreenUtils;
import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.thread.MainThread;
import fr.pcsoft.wdjava.ui.ContextHolder;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class LayoutManager extends ArrayList<LayoutItem> {
	private final static String errorFormat = decodeChars(toXorChars("")); //$NON-NLS-1$

	LayoutHost host = null;
	private int selectedIndex = -1;
	private int defaultIndex = -1;

	/**
	 * Walks upward from the given context to the nearest layout host at or above the current
	 * holder. If that host has no manager, the search continues from the host itself, or from its
	 * parent when the current holder already is the host. Returns null once no host remains.
	 */
	public static final LayoutManager findManagerFor(ContextHolder context) {
		ContextHolder curr = context;
		while (curr != null) {
			LayoutHost host = (LayoutHost) curr.getObjOrParentOfType(LayoutHost.class);
			if (host == null) {
				break;
			} else {
				LayoutManager agenc = host.getAgencementManager();
				if (agenc != null) {
					return agenc;
				} else if (curr == host) {
					curr = (ContextHolder) curr.getPere();
				} else {
					curr = (ContextHolder) host;
				}
			}
		}
		return null;
	}

	public LayoutManager(LayoutHost host) {
		this.host = host;
	}

	/**
	 * An explicit selection takes priority; -1 means none, so the default index is returned
	 * instead.
	 */
	public final int getCurrentIndex() {
		return selectedIndex == -1 ? defaultIndex : selectedIndex;
	}

	/**
	 * Out-of-range indexes are reported with the index converted for display and the host's name.
	 * The host is called back only when the index actually changes, receiving the previous item
	 * (null if none was selected), and only then does this return true.
	 */
	public final boolean setSelectedIndex(int newIndex) {
		if (newIndex < 0 || newIndex >= size()) {
			WDErreurManager.raiseError(Messages.getMessage(errorFormat, String.valueOf(Base64Codec.convertIndex(newIndex)), host.getName()));
		}

		LayoutItem old = null;
		if (selectedIndex != newIndex) {
			if (selectedIndex >= 0) {
				old = get(selectedIndex);
			}
			selectedIndex = newIndex;
			host.onAgencementChanged(old, get(selectedIndex), newIndex);
			return true;
		}
		return false;
	}

	public final void refreshSelection() {
		int newIndex = computeBestIndex();
		boolean bChange;
		// On the first call, a best layout equal to the default is stored without calling the host
		// back; any first call still counts as a change and queues the runnable.
		if (selectedIndex < 0) {
			bChange = true;
			if (newIndex == defaultIndex) {
				selectedIndex = newIndex;
			} else {
				setSelectedIndex(newIndex);
			}
		} else {
			bChange = setSelectedIndex(newIndex);
		}
		if (bChange) {
			MainThread.execute(new LayoutRunnable(this));
		}
	}

	public final int computeBestIndex() {
		int size = size();
		int bestIndex = -1;
		if (size != 0) {
			// Dimensions de la fenêtre
			Point dimFenetre;

			// Flags de comparaison
			int flags = host.getAgencementComparisonFlags();
			if ((flags & LayoutItem.COMPARE_SCREEN_SIZE) == LayoutItem.COMPARE_SCREEN_SIZE) {
				dimFenetre = ScreenUtils.getInstance().getScreenSize(true);
			} else {
				dimFenetre = new Point();
				host.getDisplaySize(dimFenetre);
			}
			// Pairwise fold: the running winner meets each next item, and since choose keeps this
			// when nothing separates them, earlier items win ties.
			LayoutItem best = get(0); // On commence par le premier agencement
			for (int iSt = 1; iSt < size; iSt++) {
				best = best.choose(get(iSt), dimFenetre.x, dimFenetre.y, flags);
			}
			bestIndex = indexOf(best);
		}
		return bestIndex;
	}

	/**
	 * Base sizes are converted from the host's display unit to pixels. A positive target size is
	 * scaled by density dpi over the given unit and floored; zero or negative values pass through
	 * unchanged. Example: width 360 at unit 160 on a 480 dpi device gives 1080. Height precedes
	 * width, matching the LayoutItem constructor.
	 */
	public final void addItem(int state, int baseWidth, int baseHeight, int height, int width, int unit, int orientation) {
		int scaledBaseWidth = DensityUtils.toPixels(baseWidth, host.getDisplayUnit());
		int scaledBaseHeight = DensityUtils.toPixels(baseHeight, host.getDisplayUnit());
		int density = DensityUtils.getDensityDpi();
		add(new LayoutItem(state,
				scaledBaseWidth,
				scaledBaseHeight,
				height > 0 ? (int) Math.floor((double) height * ((double) density / (double) unit)) : height,
				width > 0 ? (int) Math.floor((double) width * ((double) density / (double) unit)) : width,
				orientation));
	}

	public final void clearItems() {
		Iterator<LayoutItem> it = iterator();
		while (it != null && it.hasNext()) {
			it.next().reset();
		}
		clear();
	}

	public final void setDefaultIndex(int index) {
		defaultIndex = index;
	}

	/**
	 * Null while no default has been set (negative index).
	 */
	public final LayoutItem getDefaultItem() {
		return defaultIndex >= 0 ? get(defaultIndex) : null;
	}

	/**
	 * <p>
	 * <b>Description</b><br>
	 * Dé-Obfusque une liste de caractères constante à partir d'un tableau de caractères et retourne une chaine de caractères.
	 * </p>
	 * @param inChars char[]
	 * @return String
	 */
	private static String decodeChars(char[] inChars) {
		// Rewrites the given array in place, XORing each character with a key chosen by its
		// position modulo 5, then returns the interned string.
		final int nOnChars = inChars.length;
		for (int iCount = 0; nOnChars > iCount; iCount++) {
			int iKey = iCount % 5;
			inChars[iCount] = (char) (inChars[iCount] ^ (iKey != 0 ? iKey != 1 ? iKey != 2 ? iKey != 3 ? 91 : 72 : 13 : 40 : 79));
		}
		return new String(inChars).intern();
	}

	/**
	 * <p>
	 * <b>Description</b><br>
	 * Retourne un tableau de caractères a partir d'une chaine obfusquée.
	 * </p>
	 * @param codeSource String
	 * @return char[]
	 */
	private static char[] toXorChars(String codeSource) {
		char[] tabChars = codeSource.toCharArray();
		if (tabChars.length < 2) {
			tabChars[0] = (char) (tabChars[0] ^ 0x5b);
		}
		return tabChars;
	}
}
