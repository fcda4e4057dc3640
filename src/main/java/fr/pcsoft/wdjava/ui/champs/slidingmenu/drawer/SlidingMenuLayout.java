/*
 * A DrawerLayout for a window that holds at most one left and one right sliding menu panel. The
 * constructor creates a SlidingToggle, registers the layout as an activity listener and sets it as
 * the activity content. attachView then places the window content as the main child, and addMenu
 * adds each panel as a drawer on its side, with a lock mode and shadow, and sets up the action bar
 * home indicator. Touch handling keeps shared state across calls: touchInside is set on each
 * ACTION_DOWN and decides whether children may block interception. For the back key, onKeyUp
 * reaches the drawer only after the drawer consumed the matching onKeyDown.
 */
package fr.pcsoft.wdjava.ui.champs.slidingmenu.drawer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import fr.pcsoft.wdjava.compat.ScreenUtils;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarWrapper;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuContract;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuPanel;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

public class SlidingMenuLayout extends DrawerLayout implements SlidingMenuContract, ActivityListener {
    /**
     * Resolved once, when the class loads, through decrypt. drawableName gives the toggle's
     * indicator resource and shadowName gives the left drawer's shadow.
     */
    private final static String drawableName = decrypt(toChars(""));
    private final static String shadowName = decrypt(toChars(""));

    /**
     * Labels passed to DebugLog.assertNull when a side is filled twice: index 0 for left, 1 for
     * right.
     */
    private final static String[] tags={
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    private SlidingMenuPanel leftMenu = null;
    private SlidingMenuPanel rightMenu = null;
    private boolean homeAsUp = false;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * interceptDisabled mirrors the last disallow request that was accepted. touchInside becomes
     * false when a touch starts on the screen edge next to a menu. backKeyPressed records whether
     * the drawer consumed the back key press. actionBarInside chooses how content and drawers are
     * placed relative to the action bar.
     */
    private boolean interceptDisabled=false,touchInside=true,backKeyPressed=false,actionBarInside=true;
    
   public SlidingMenuLayout(WDFenetre f) {
        super(f.getActivite());
		// Both content description resource ids are 0. Because the toggle is also the drawer
		// listener, it follows the drawer's slide state to update its indicator.
		drawerToggle = new SlidingToggle(this,f.getActivite(), this,ResourceLoader.getDrawableResourceId(drawableName), 0, 0,f);
		setDrawerListener(drawerToggle);
		f.ajouterEcouteurActivite(this);
		f.getActivite().setContentView(this);
    }

    @Override
    public void updateLayout(WDFenetre f) {
        // Available height is the screen height, minus the system bar unless it is transparent,
        // minus the title bar when the action bar sits outside and its mode is not 2. For example,
        // a 1920 screen with a 72 system bar gives panels 1848.
        Point d = ScreenUtils.getInstance().getScreenSize(false);
        int w = d.x;
        int h = d.y;
        if (!f.isSystemBarTransparent()) {
            h -= f.getHauteurBarreSysteme();
        }
        if (!actionBarInside && f.getModeActionBar() != 2) {
            h -= f.getHauteurBarreDeTitre();
        }
        if (leftMenu != null) {
            leftMenu.onLayout(w, h);
        }
        if (rightMenu != null) {
            rightMenu.onLayout(w, h);
        }
    }

    @Override
    public final void attachView(Activity a, View parent, int actionBarHeight) {
        // The content is first set to parent so that the decor view's first child holds it
        // together with the action bar. Moving that child into the drawer at index 0 makes it
        // DrawerLayout's main content, so the drawers slide over the action bar too.
        if (actionBarInside) {
            // Le contenu de la fenêtre est déplacé dans le tiroir, qui prend sa place dans la décoration
            a.setContentView(parent);
            ViewGroup dv = (ViewGroup) a.getWindow().getDecorView();
            View content = dv.getChildAt(0);
            // A view cannot be added while it still has a parent, so it is removed from the decor
            // view before addView.
            dv.removeView(content);
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dv.addView(this);
        } else {
            addView(parent, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

    }

    @Override
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does not consume the back press; back key handling goes through onKeyDown and onKeyUp.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    	if (drawerToggle!=null)
        	drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity a) {
    }

    @Override
    public void onFinish(Activity a) {
    }

    @Override
    public void onLowMemory(Activity a) {
    }

    @Override
    public void onNewIntent(Activity a, Intent intent) {
    }

    @Override
    public void onPause(Activity a) {
    }

    @Override
    public void onResume(Activity a) {
    }

    @Override
    public void onSaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onStart(Activity a) {
    }

    @Override
    public void onStop(Activity a) {
    }

    @Override
    public boolean isSwipeEnabled() {
        // Reports swiping as disabled; gesture opening is set per panel through the drawer lock
        // mode in addMenu.
        return false;
    }

    @Override
    public SlidingMenuPanel getMenuAt(int position) {
        // Position 0 is the left menu, 1 the right menu, and any other value gives null.
        switch (position) {
            case 0:
                return leftMenu;
            case 1:
                return rightMenu;

            default:
                return null;
        }
    }

    @Override
    public final void addMenu(SlidingMenuPanel panel) {
        int position;
        // Every position other than 1 goes to the left side. assertNull only reports a side that
        // is already taken; the new panel still replaces the old one.
        switch (panel.getPosition()) {
            case 1:
                position = Gravity.RIGHT;
                DebugLog.assertNull(rightMenu, tags[1]);
                rightMenu = panel;
                break;
            case 0:
            default:
                position = Gravity.LEFT;
                DebugLog.assertNull(leftMenu, tags[0]);
                leftMenu = panel;
        }
        WDFenetre fenParent = (WDFenetre) ((ChampContainer) panel).getFenetreMere();
        DrawerLayout.LayoutParams dlp = new LayoutParams(0, LayoutParams.MATCH_PARENT, position);
        addView((View) panel.getUIComp(), dlp);
        // The params object is changed after addView, which pushes the drawer below a system bar
        // that is not transparent.
        if (actionBarInside && !fenParent.isSystemBarTransparent()) {
            dlp.topMargin = fenParent.getHauteurBarreSysteme();
        }
        // A panel not shown by gesture is locked closed, so only openMenu or a toggle call can
        // open it.
        setDrawerLockMode(panel.isDisplayedWithGesture() ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED, position);
		if (position==Gravity.LEFT)
			setDrawerShadow(ResourceLoader.getDrawableResourceId(shadowName), position);
		// The action bar home setup is done only for the left menu; mode 3 turns on both
		// home-as-up and the drawer indicator.
		if (leftMenu == panel) {
			ActionBarWrapper abw = fenParent.getActionBar();
			if (abw!=null) {
				int mode=abw.getActionHome();
				homeAsUp = mode==3;
                if (fenParent.isMaterialDesign() && abw.getView() instanceof Toolbar) {
                    // Modes 0 and 2 on a material Toolbar turn off the drawer indicator. The
                    // Toolbar's current navigation icon is saved first and set back afterwards, so
                    // it stays visible.
                    if (mode==0 || mode==2) {
                        Drawable d = ((Toolbar) abw.getView()).getNavigationIcon();
                        abw.setDisplayHomeAsUpEnabled(false);
                        drawerToggle.setDrawerIndicatorEnabled(false);
                        if (d!=null) ((Toolbar)abw.getView()).setNavigationIcon(d);
                    } else {
                        abw.setDisplayHomeAsUpEnabled(homeAsUp);
                        drawerToggle.setDrawerIndicatorEnabled(homeAsUp);
                    }
                } else {
                    abw.setDisplayHomeAsUpEnabled(homeAsUp);
                    drawerToggle.setDrawerIndicatorEnabled(homeAsUp);
                }
			}
		}
        // Brings the indicator in line with the drawer state after the changes above;
        // SlidingToggle also passes the indicator drawable to the action bar here.
        drawerToggle.syncState();
    }

   @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	   // When a child has blocked interception and more than one pointer is down, interception is
	   // allowed again for this one event so the drawer sees it, and then blocked again.
	   if (interceptDisabled && ScreenUtils.getInstance().getPointerCount(ev)>1) {
		   requestDisallowInterceptTouchEvent(false);
		   boolean b=super.dispatchTouchEvent(ev);
		   requestDisallowInterceptTouchEvent(true);
		   return b;
	   } else return super.dispatchTouchEvent(ev);
	};

  @Override
	public void release() {
		// The toggle is dropped, then each panel is released and its reference cleared.
		drawerToggle=null;
        if (leftMenu != null) {
            leftMenu.release();
			leftMenu=null;
        }
        if (rightMenu != null) {
            rightMenu.release();
			rightMenu=null;
        }
    }

	@Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// With only a right menu there is no left drawer for the indicator to control, so it is
		// turned off unless the action home mode is 4.
		if (rightMenu != null && leftMenu == null) {
            WDFenetre f=(WDFenetre)((ChampContainer) rightMenu).getFenetreMere();
            ActionBarWrapper abw = f.getActionBar();
            if (abw!=null) {
                int i=abw.getActionHome();
                if (i != 4) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                }
            }
		}
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key-up reaches DrawerLayout only when its key-down was consumed; otherwise false
            // lets the event go on. The flag is reset so that each press is paired once.
            if (backKeyPressed) {
                backKeyPressed=false;
                return super.onKeyUp(keyCode, event);
            }
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed=super.onKeyDown(keyCode, event);
            return backKeyPressed;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    	// Requests are ignored for a touch that began on a menu's edge, so children cannot stop
    	// the drawer from intercepting and opening it.
    	if (!touchInside) return;
    	interceptDisabled=disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
        	// Un appui sur le bord d'un menu présent n'est pas considéré comme intérieur
        	touchInside=true;
            int x=(int)ev.getRawX();
            // Raw x is compared with an edge band of 20 converted to pixels. If that gives 60 on a
            // 1080-wide screen, x below 60 counts as the left edge and x above 1020 as the right
            // edge, but only when a menu exists on that side.
            int e=DensityUtils.toPixels(20.0F,2);
            if (leftMenu !=null && x<e) touchInside=false;
            else if (rightMenu !=null && x>ScreenUtils.getInstance().getScreenSize(false).x-e) touchInside=false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean isMenuOpen(SlidingMenuPanel panel) {
        switch (panel.getPosition()) {
            case 0:
                return isDrawerOpen(Gravity.LEFT);
            case 1:
                return isDrawerOpen(Gravity.RIGHT);
            default:
                return false;
        }
    }

    @Override
    public void onSelectOption(Activity a, MenuItem item) {
		// Option items are forwarded to the toggle only when the left menu set up home-as-up.
		if (homeAsUp) drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public void toggleRightMenu() {
        if (rightMenu != null) {
            if (isDrawerOpen(Gravity.RIGHT)) {
            	closeDrawer(Gravity.RIGHT);
            } else {
            	openDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public final void openMenu(SlidingMenuPanel panel) {
        // Positions other than 0 and 1 are ignored here and in closeMenu.
        switch (panel.getPosition()) {
            case 0:
            	openDrawer(Gravity.LEFT);
                break;
            case 1:
            	openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void toggleLeftMenu() {
        if (leftMenu != null) {
            if (isDrawerOpen(Gravity.LEFT)) {
            	closeDrawer(Gravity.LEFT);
            } else {
            	openDrawer(Gravity.LEFT);
            }
        }
    }

    @Override
    public final void closeMenu(SlidingMenuPanel panel) {
        switch (panel.getPosition()) {
            case 0:
            	closeDrawer(Gravity.LEFT);
                break;
            case 1:
            	closeDrawer(Gravity.RIGHT);
                break;
        }
    }

	/**
	 * Copies the string into a char array. An array shorter than two characters also has its first
	 * character XORed with a fixed value before decrypt runs.
	 */
	private static char[] toChars(String s) {
		char tab[]=s.toCharArray();
		if (tab.length<2) tab[0]^=118;
		return tab;
	}

	// Déchiffrement par XOR avec une clé cyclique de 5 valeurs
	private static String decrypt(char[] v) {
		// Each character is XORed with it(i % 5). The result is interned, so equal names share one
		// String instance.
		for (int l=v.length,i=0; i<l; i++) {
			v[i]^=it((byte) (i%5));
		}
		return new String(v).intern();
	}

	private static int it(byte index) {
		// Indices 0 to 3 each have their own value; index 4 falls through to the final return.
		switch (index) {
			case 2: return 110;
			case 3: return 31;
			case 1: return 118;
			case 0: return 53;
		} return 118;
	}
}
