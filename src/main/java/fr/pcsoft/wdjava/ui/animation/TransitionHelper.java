/*
 * Maps numeric animation codes to anim resource ids and uses them two ways: activity transitions,
 * and snapshot transitions where captureSnapshot freezes a region and playSnapshot animates it.
 * The snapshot calls share one static SnapshotSwitcher, so they must be paired, capture first.
 * applyTransition overrides the opening transition at once and registers a TransitionCloseListener
 * that applies the close code when the activity finishes.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.ui.ContextHolder;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.activite.WDActivity;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuPanel;
import fr.pcsoft.wdjava.ui.champs.zml.MultilineZone;
import fr.pcsoft.wdjava.ui.champs.zr.RepeatedZone;

public class TransitionHelper {
	/**
	 * Modes handled by applyTransition; MODE_NONE turns off both the opening and the closing
	 * transition.
	 */
	public static final int MODE_DEFAULT			= 0;

	public static final int MODE_NONE				= -1;

	public static final int MODE_NO_ANIMATION		= 0x10000;

	public static final int MODE_SLIDE				= 0x20000;

	public static final int MODE_FLIP				= 0x30000;

	/**
	 * Codes resolved by getTransitionResId; any code without a case there reaches its default
	 * branch.
	 */
	private static final int ANIM_FADE				= 1;

	private static final int ANIM_CROSS_FADE		= 2;

	private static final int ANIM_SLIDE_OUT_LEFT	= 3;

	private static final int ANIM_SLIDE_LEFT		= 4;

	private static final int ANIM_ZOOM_OUT			= 5;

	private static final int ANIM_SLIDE_RIGHT		= 6;

	private static final int ANIM_PUSH_LEFT			= 7;

	private static final int ANIM_SLIDE_DOWN		= 8;

	private static final int ANIM_FLIP_IN			= 9;

	private static final int ANIM_PUSH_RIGHT		= 10;

	private static final int ANIM_ZOOM_IN			= 11;

	private static final int ANIM_SCALE				= 12;

	private static final int ANIM_ROTATE_UP			= 13;

	private static final int ANIM_FLIP_OUT			= 14;

	private static final int ANIM_ROTATE_DOWN		= 15;

	private static final int ANIM_SLIDE_UP			= 16;

	/**
	 * Set by captureSnapshot and cleared by playSnapshot, so it is non-null only between those two
	 * calls.
	 */
	private static SnapshotSwitcher	activeSnapshot	= null;

	/**
	 * Marks an omitted coordinate in captureSnapshot and the absence of an animation in
	 * applyTransition.
	 */
	private static final int		NO_VALUE		= -1;

	private static final String[]	encodedStrings	= {
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars("")),
	    decodeString(encodeChars(""))
	                                               };

	/**
	 * Builds a resource name from a base name per code and an in or out suffix, then looks it up
	 * by name and type; the result is 0 when nothing matches.
	 */
	static final int getTransitionResId( final Resources r,
	                                     final int animCode,
	                                     final boolean in ) {
		String code;
		switch (animCode) {
			default:
				DebugLog.assertFail(encodedStrings[0]);
				code = "";
				break;
			case ANIM_FADE: {
				// The only code mapped to the platform's own resources.
				return in ? android.R.anim.fade_in : android.R.anim.fade_out;
			}
			case ANIM_CROSS_FADE: {
				code = encodedStrings[7];
			}
				break;
			case ANIM_SLIDE_UP: {
				code = encodedStrings[12];
			}
				break;
			case ANIM_ROTATE_DOWN: {
				code = encodedStrings[13];
			}
				break;
			case ANIM_SLIDE_OUT_LEFT: {
				code = encodedStrings[6];
			}
				break;
			case ANIM_SLIDE_LEFT: {
				code = encodedStrings[11];
			}
				break;
			case ANIM_SLIDE_RIGHT: {
				code = encodedStrings[4];
			}
				break;
			case ANIM_ZOOM_OUT: {
				code = encodedStrings[1];
			}
				break;
			case ANIM_PUSH_LEFT: {
				code = encodedStrings[3];
			}
				break;
			case ANIM_SLIDE_DOWN: {
				code = encodedStrings[5];
			}
				break;
			case ANIM_FLIP_IN: {
				code = encodedStrings[9];
			}
				break;
		}
		// the resource name is the base name followed by the in or out suffix
		code += in ? encodedStrings[10] : encodedStrings[8];
		// The lookup is made in the project's root package, so these resources come from the
		// application.
		return r.getIdentifier(
		    code,
		    encodedStrings[2],
		    WDAppelContexte.getContexte().getProjet().getPackageRacine() );

	}

	/**
	 * Freezes either the container's whole main component, when all four arguments are -1, or a
	 * rectangle of the enclosing window's container clamped to its size, then moves it to window
	 * coordinates for a new SnapshotSwitcher.
	 */
	public static final void captureSnapshot( ChampContainer container,
	                                          int x,
	                                          int y,
	                                          int w,
	                                          int h ) {
		// A capture made while a previous one has not been played reports an error.
		if (activeSnapshot != null) {
			WDErreurManager.raiseError(Messages.getMessage(encodedStrings[15]));
		}

		final Rect area = new Rect();
		View v = null;

		if (x == NO_VALUE && y == NO_VALUE && w == NO_VALUE && h == NO_VALUE) {
			v = container.getCompPrincipal();
			area.right = v.getWidth();
			area.bottom = v.getHeight();

		} else {
			WDFenetre fenetre = container.checkType(WDFenetre.class);
			if (fenetre != null) {
				v = fenetre.getCompConteneur();
			} else {
				v = ((WDFenetre) container.getFenetreMere()).getCompConteneur();
			}

			final int fw = v.getWidth();
			final int fh = v.getHeight();

			// Example: container 800x600 with x=-10, y=50, w=900, h=100 gives left 0, top 50,
			// right 800, bottom 150.
			area.left = Math.min(Math.max(0, x), fw);
			area.top = Math.min(Math.max(0, y), fh);
			area.right = area.left + w;
			area.right = Math.min(Math.max(0, area.right), fw);
			area.bottom = area.top + h;
			area.bottom = Math.min(Math.max(0, area.bottom), fh);
		}

		final int[] location = new int[2];
		v.getLocationInWindow(location);

		// Offsetting by the view's window position matches the decor view's drawing cache that
		// SnapshotSwitcher crops.
		area.left += location[0];
		area.top += location[1];
		area.right += location[0];
		area.bottom += location[1];

		activeSnapshot = new SnapshotSwitcher( ActivityContext.getCurrentActivity(),
		    area );
	}

	/**
	 * The duration is multiplied by 10 before use as milliseconds, so 50 gives 500 ms and a
	 * negative value gives 0.
	 */
	public static final void playSnapshot( final int anim, final int duration ) {
		if (activeSnapshot == null) {
			WDErreurManager.raiseError(Messages.getMessage(encodedStrings[14]));
		}
		try {
			activeSnapshot.transition(anim, Math.max(0, duration * 10), true);
		} finally {
			// When no new image was captured no switch takes place, so no out animation will end
			// and dismiss the overlay; it is removed here instead.
			if (activeSnapshot.getParent() != null && activeSnapshot.newDrawable == null) {
				activeSnapshot.dismiss();
			}

			activeSnapshot = null;
		}
	}

	/**
	 * Chooses open and close codes from the mode, overrides the opening transition with the open
	 * code's in and out resources, and hands the close code to a TransitionCloseListener.
	 */
	public static final void applyTransition( WDActivity activity, int mode ) {
		int openAnim = ANIM_SLIDE_OUT_LEFT;
		int closeAnim = ANIM_CROSS_FADE;
		boolean apply = true;
		switch (mode) {
			// After the assertion an unknown mode falls through into MODE_DEFAULT.
			default:
				DebugLog.assertFail(encodedStrings[0]);
			case MODE_DEFAULT: {
				// played only for a maximised window whose current control lies in
				// a repeated or multiline zone that is not inside a sliding menu
				apply = false;
				if (activity.getFenetre() != null && activity.getFenetre().isMaximisee() == true) {
					WDAppelContexte appelContexte = WDAppelContexte.getContexte();
					ContextHolder contexte = appelContexte.getContextHolder();
					if (contexte != null) {
						ChampContainer container = contexte
						    .checkType(ChampContainer.class);
						if (container != null) {
							apply = container.checkType(RepeatedZone.class) != null
							    || container
							        .checkType(MultilineZone.class) != null
							    || container
							        .getParentOfType(RepeatedZone.class) != null
							    || container
							        .getParentOfType(MultilineZone.class) != null;

							if (apply == true) {
								apply = container
								    .getParentOfType(SlidingMenuPanel.class) == null;

							}
						}
					}
				}
			}
				break;
			// Keeps the initial codes and applies them without the checks made for MODE_DEFAULT.
			case MODE_NO_ANIMATION:
				break;
			case MODE_SLIDE: {
				closeAnim = ANIM_ROTATE_DOWN;
				openAnim = ANIM_SLIDE_DOWN;
			}
				break;
			case MODE_FLIP: {
				closeAnim = ANIM_SLIDE_UP;
				openAnim = ANIM_SLIDE_UP;

			}
				break;
			case MODE_NONE: {
				closeAnim = NO_VALUE;
				openAnim = NO_VALUE;
			}
				break;
		}
		// With apply false nothing is overridden and no close listener is registered.
		if (apply == false) {
			return;
		}

		final Resources r = activity.getActivity().getResources();

		final int animOpen =
		    openAnim != NO_VALUE ? getTransitionResId(r, openAnim, true) : 0;
		final int animClose =
		    openAnim != NO_VALUE ? getTransitionResId(r, openAnim, false) : 0;

		// For MODE_NONE both ids are 0, which turns the system transition off.
		if (animOpen >= 0 && animClose >= 0) {
			activity.getActivity().overridePendingTransition(animOpen, animClose);
		}

		// The close code is resolved by the listener only when the activity finishes.
		activity.getFenetre().ajouterEcouteurActivite(
		    new TransitionCloseListener( closeAnim, activity ) );
	}

	/**
	 * XORs each character in place with one of five keys picked by index modulo 5 and returns the
	 * interned string.
	 */
	private static String decodeString( char[] chars ) {
		final int l = chars.length;
		char c;
		int k = 0;
		for ( int i = 0; l > i; i++ ) {
			c = chars[i];
			k = i % 5;
			switch (k) {
				case 0:
					k = 0x25;
					break;
				case 1:
					k = 0x31;
					break;
				case 2:
					k = 0x0B;
					break;
				case 3:
					k = 0x68;
					break;
				default:
					k = 0x44;
					break;
			}
			chars[i] = (char) (c ^ k);
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars( String s ) {
		final char[] buf = s.toCharArray();
		if (buf.length < 2) {
			buf[0] ^= 0x44;
		}
		return buf;
	}
}
