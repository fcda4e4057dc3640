/*
 * Builds an Android screen from a container of fields and keeps the state the rest of the UI asks
 * a window for. ouvrir creates a FrameLayout root, adds each field's view, makes it the activity
 * content and selects the fitting layout variant. A built-in activity listener turns resume, pause
 * and finish into window events. Most methods need ouvrir to have run first, and release drops the
 * activity, the views and the layout variants.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ElementProjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarWrapper;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.activite.WDActivity;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.ChampConteneur;
import fr.pcsoft.wdjava.ui.champs.layout.LayoutHost;
import fr.pcsoft.wdjava.ui.champs.layout.LayoutItem;
import fr.pcsoft.wdjava.ui.champs.layout.LayoutManager;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuContract;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuPanel;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.drawer.SlidingMenuLayout;

import java.util.ArrayList;

/**
 * A window: the fields put in it show in its root view, which becomes the content of its activity when it opens.
 * A window with layout variants ("agencements") switches to the one that fits the display best. The activity
 * that shows the window hands its lifecycle to the window's activity listeners (getEcouteursActivite); the
 * window tells its window listeners when it comes to the front, leaves it, and closes.
 */
public class WDFenetre extends ChampConteneur implements LayoutHost, ElementProjet, Fenetre, WindowTemplate, UiElement {
	/**
	 * Null until ouvrir and again after release; methods that need it do nothing, or return 0,
	 * while it is null.
	 */
	private Activity activite = null;
	/**
	 * The root view built by ouvrir; getCompPrincipal and getCompConteneur both return it.
	 */
	private FrameLayout compConteneur = null;
	/**
	 * Null until initAgencements; ouvrir only refreshes the selection when this holds items.
	 */
	private LayoutManager agencements = null;
	private int flagsComparaisonAgencement = 0;
	/**
	 * True only while onAgencementChanged applies a variant.
	 */
	private boolean changementAgencementEnCours = false;
	protected String nomGabarit = "";
	private String nomNoeudPersistance = null;
	private boolean themeSombre = false;
	/**
	 * themeSombre, maximisee and avecActionBarExt have no setter here and keep these values.
	 */
	private boolean maximisee = true;
	private boolean avecActionBarExt = false;
	/**
	 * 0 leaves the activity's own theme in place.
	 */
	private int idThemeActivity = 0;
	private ActionBarWrapper actionBar = null;
	private int modeActionBar = 0;
	private boolean barreSystemeTransparente = false;
	private SlidingMenuContract menusCoulissants = null;
	/**
	 * The first entry is the constructor's built-in listener, which forwards lifecycle events to
	 * the window listeners.
	 */
	private final ArrayList<ActivityListener> ecouteursActivite = new ArrayList<ActivityListener>();
	private final ArrayList<WindowListener> ecouteursFenetre = new ArrayList<WindowListener>();

	public WDFenetre() {
		// Each event loops over a copy of the window listeners, so a listener that adds or removes
		// listeners while being told does not disturb the loop.
		ecouteursActivite.add(new WDActivityListener() {
			@Override
			public void onResume(Activity activity) {
				for (WindowListener e : new ArrayList<WindowListener>(ecouteursFenetre)) {
					e.onWindowActivated(WDFenetre.this);
				}
			}

			@Override
			public void onPause(Activity activity) {
				for (WindowListener e : new ArrayList<WindowListener>(ecouteursFenetre)) {
					e.onWindowDeactivated(WDFenetre.this);
				}
			}

			@Override
			public void onFinish(Activity activity) {
				for (WindowListener e : new ArrayList<WindowListener>(ecouteursFenetre)) {
					e.onWindowClosed(WDFenetre.this);
				}
			}
		});
	}

	/** Opens the window in the activity: its root view (with the fields already put in) becomes the content. */
	public void ouvrir(Activity activite) {
		this.activite = activite;
		if (idThemeActivity != 0) {
			// The theme is set before the root FrameLayout is created with the activity as its
			// context, so the new views pick up the theme.
			activite.setTheme(idThemeActivity);
		}
		compConteneur = new FrameLayout(activite);
		// Fields added before opening only get their views here, in the order they were added.
		for (int i = 0; i < champs.size(); i++) {
			ajouterVue(champs.get(i));
		}
		activite.setContentView(compConteneur);
		// Tells a WDActivity which window it shows, so it can hand its lifecycle to this window's
		// listeners.
		if (activite instanceof WDActivity) {
			((WDActivity) activite).setFenetre(this);
		}
		// This runs after setContentView but before any layout pass. The container's width is
		// still 0, so getDisplaySize falls back to the display metrics.
		if (agencements != null && !agencements.isEmpty()) {
			agencements.refreshSelection();
		}
	}

	public Activity getActivite() {
		return activite;
	}

	/** The first field put in the window, null without fields. */
	public ChampContainer getPremierChamp() {
		return champs.isEmpty() ? null : champs.get(0);
	}

	public boolean estOuverteEtAffichee() {
		// A parent is only present after setContentView, so this is false before ouvrir, after
		// release, and while the activity is finishing.
		return activite != null && !activite.isFinishing() && compConteneur != null && compConteneur.getParent() != null;
	}

	/** Closes the window: its activity ends (and hands onFinish to the window's activity listeners). */
	public void fermer() {
		if (activite != null) {
			activite.finish();
		}
	}

	public WDProjet getProjet() {
		return AppContext.getInstance().getProject();
	}

	@Override
	public String getNomGabarit() {
		return nomGabarit;
	}

	public String getNomFenetre() {
		return getName();
	}

	/** Identifies the description of the window (its name and its fields) for the layouts persisted for it. */
	public String getChecksum() {
		// Joins the window name and each field name with dots, in field order, and returns the
		// hexadecimal String hash. For a window W with fields A and B the hashed text is W.A.B.
		// Renaming, adding or reordering fields changes the checksum.
		StringBuilder sb = new StringBuilder(getName());
		for (ChampBase champ : champs) {
			sb.append('.').append(champ.getName());
		}
		return Integer.toHexString(sb.toString().hashCode());
	}

	/** The window's action bar (mode: 0 the activity's, 2 a bar inside the window's content). */
	public void setActionBar(ActionBarWrapper actionBar, int mode) {
		this.actionBar = actionBar;
		modeActionBar = mode;
	}

	public ActionBarWrapper getActionBar() {
		return actionBar;
	}

	public int getModeActionBar() {
		return modeActionBar;
	}

	public boolean isMaterialDesign() {
		// Lollipop is API level 21.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
	}

	public boolean isSystemBarTransparent() {
		return barreSystemeTransparente;
	}

	public void setSystemBarTransparent(boolean transparente) {
		barreSystemeTransparente = transparente;
	}

	/** Height of the status bar, in pixels. */
	public int getHauteurBarreSysteme() {
		// Looks up the platform dimension resource by name; without an activity, or when the
		// resource is not found, the height is 0.
		int id = activite != null ? activite.getResources().getIdentifier("status_bar_height", "dimen", "android") : 0;
		return id > 0 ? activite.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Height of the action bar, in pixels. */
	public int getHauteurBarreDeTitre() {
		if (activite == null) {
			return 0;
		}
		// A window's own bar wins over the activity's; its height is 0 until it has been laid out.
		if (actionBar != null && actionBar.getView() != null) {
			return actionBar.getView().getHeight();
		}
		android.app.ActionBar ab = activite.getActionBar();
		return ab != null ? ab.getHeight() : 0;
	}

	/** Adds a sliding panel at its side of the window: the window's content goes into a drawer layout. */
	public final void ajouterMenuCoulissant(SlidingMenuPanel panneau) {
		// The first panel creates the drawer layout and attaches it to the activity and the root
		// view, so this needs ouvrir to have run. The title-bar height is read once, at that
		// moment.
		if (menusCoulissants == null) {
			menusCoulissants = new SlidingMenuLayout(this);
			menusCoulissants.attachView(activite, compConteneur, getHauteurBarreDeTitre());
		}
		menusCoulissants.addMenu(panneau);
		// The layout is updated after each panel added, not only after the first.
		menusCoulissants.updateLayout(this);
	}

	public final SlidingMenuContract getMenusCoulissants() {
		return menusCoulissants;
	}

	public boolean isThemeDark() {
		return themeSombre;
	}

	public boolean isMaximisee() {
		return maximisee;
	}

	public boolean isAvecActionBarExt() {
		return avecActionBarExt;
	}

	/** Theme that the activity takes when the window opens. */
	public void setIdThemeActivity(int idTheme) {
		idThemeActivity = idTheme;
	}

	/** Screen sleep: allowed (true) or kept awake while the window shows (false). */
	public void setVeilleActive(boolean active) {
		// Before ouvrir or after release the call has no effect and is not remembered.
		if (activite != null) {
			if (active) {
				activite.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activite.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	public void ajouterEcouteurActivite(ActivityListener ecouteur) {
		// A listener is kept at most once, however many times it is added; removing one that is
		// absent does nothing.
		if (!ecouteursActivite.contains(ecouteur)) {
			ecouteursActivite.add(ecouteur);
		}
	}

	public void supprimerEcouteurActivite(ActivityListener ecouteur) {
		ecouteursActivite.remove(ecouteur);
	}

	/** The listeners the activity of the window hands its lifecycle to (a copy: they may remove themselves). */
	public ActivityListener[] getEcouteursActivite() {
		// The array is a snapshot, so listeners that remove themselves during a callback do not
		// disturb the caller's loop.
		return ecouteursActivite.toArray(new ActivityListener[ecouteursActivite.size()]);
	}

	@Override
	public void ajouterEcouteurFenetre(WindowListener ecouteur) {
		if (!ecouteursFenetre.contains(ecouteur)) {
			ecouteursFenetre.add(ecouteur);
		}
	}

	@Override
	public void supprimerEcouteurFenetre(WindowListener ecouteur) {
		ecouteursFenetre.remove(ecouteur);
	}

	@Override
	public boolean isFenetre() {
		return true;
	}

	@Override
	public boolean isColonne() {
		return false;
	}

	@Override
	public boolean isChamp() {
		return false;
	}

	@Override
	public WDFenetre getFenetreMere() {
		return this;
	}

	@Override
	public void setNomNoeudPersistance(String nomNoeud, int typeSupport) {
		nomNoeudPersistance = nomNoeud;
	}

	@Override
	public Champ getChampNavigablePrecedent() {
		return getChampNavigable(-1);
	}

	@Override
	public Champ getChampNavigableSuivant() {
		return getChampNavigable(1);
	}

	/** The field before or after (sens -1 or 1) the one that has the focus whose view can take the focus. */
	private Champ getChampNavigable(int sens) {
		// The first pass finds the field whose view holds the focus; the second pass steps in the
		// given direction to the next field whose view is shown, enabled and focusable.
		int n = champs.size();
		int courant = -1;
		for (int i = 0; i < n; i++) {
			View vue = champs.get(i).getCompPrincipal();
			if (vue != null && vue.hasFocus()) {
				courant = i;
				break;
			}
		}
		// With no focused field the walk starts at the first field going forward, or at the last
		// going back. Example: with four fields and focus on index 1, forward tries 2 then 3, and
		// past 3 it returns null without wrapping round.
		int i = courant < 0 ? (sens > 0 ? 0 : n - 1) : courant + sens;
		for (; i >= 0 && i < n; i += sens) {
			View vue = champs.get(i).getCompPrincipal();
			if (vue != null && vue.isShown() && vue.isEnabled()) {
				// made focusable as prendreFocus does: a view that stays unfocusable (an empty list) is passed over
				vue.setFocusableInTouchMode(true);
				if (vue.isFocusable()) {
					return champs.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public View getCompPrincipal() {
		return compConteneur;
	}

	@Override
	public ViewGroup getCompConteneur() {
		return compConteneur;
	}

	@Override
	public boolean isChangementAgencementEnCours() {
		return changementAgencementEnCours;
	}

	/** Gives the window layout variants, compared with the flags (LayoutItem.COMPARE_*). */
	public final LayoutManager initAgencements(int flagsComparaison) {
		// Each call replaces any earlier LayoutManager with a new empty one; the flags are kept
		// for getAgencementComparisonFlags.
		flagsComparaisonAgencement = flagsComparaison;
		agencements = new LayoutManager(this);
		return agencements;
	}

	@Override
	public LayoutManager getAgencementManager() {
		return agencements;
	}

	@Override
	public int getIndexAgencement() {
		return agencements != null ? agencements.getCurrentIndex() : -1;
	}

	@Override
	public int getAgencementComparisonFlags() {
		return flagsComparaisonAgencement;
	}

	@Override
	public void getDisplaySize(Point dimTaille) {
		// Before its first layout the root view has width 0, so the whole display is used. With no
		// activity either, dimTaille is left unchanged.
		if (compConteneur != null && compConteneur.getWidth() > 0) {
			dimTaille.set(compConteneur.getWidth(), compConteneur.getHeight());
		} else if (activite != null) {
			DisplayMetrics dm = activite.getResources().getDisplayMetrics();
			dimTaille.set(dm.widthPixels, dm.heightPixels);
		}
	}

	@Override
	public void onAgencementChanged(LayoutItem ancien, LayoutItem nouveau, int rang) {
		changementAgencementEnCours = true;
		// The finally clears the flag even if applying the variant throws, so
		// isChangementAgencementEnCours cannot stay true.
		try {
			appliquerAgencement(nouveau, rang);
		} finally {
			changementAgencementEnCours = false;
		}
	}

	/** Places the fields as the layout variant says: generated windows override it with their positions. */
	protected void appliquerAgencement(LayoutItem agencement, int rang) {
		// The default only asks for a new layout pass, and does nothing before ouvrir.
		if (compConteneur != null) {
			compConteneur.requestLayout();
		}
	}

	@Override
	public void release() {
		// The parent container is released first; then the variants are emptied and the references
		// dropped, so the methods that check for null treat the window as not open.
		super.release();
		if (agencements != null) {
			agencements.clearItems();
			agencements = null;
		}
		compConteneur = null;
		activite = null;
		// No window listener is told of anything after release.
		ecouteursFenetre.clear();
		if (menusCoulissants != null) {
			menusCoulissants.release();
			menusCoulissants = null;
		}
	}
}
