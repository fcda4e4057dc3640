/*
 * Builds a calendar field as a vertical LinearLayout holding a header, a MonthViewSwitcher with
 * the previous, current and next month grids, and a today button. The current grid's model is the
 * calendar's data model. Its listener is this field, so each month change calls onChangementMois,
 * which realigns the neighbouring grids. The arrows and swipes only move the switcher, and the
 * label, styles and images are pushed to the child views or kept in fields for them to draw with.
 * The layout can also be shown in a PopupWindow anchored under another field, and release() closes
 * that popup first.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import fr.pcsoft.wdjava.core.utils.CalendarDay;
import fr.pcsoft.wdjava.ui.cache.BitmapLoader;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.style.StyleSet;

/**
 * Calendar field: a header with the month and the arrows to the previous and next months, a grid of the days
 * of the month (swiped to change month), and a "today" button that picks today or, in range mode, a period
 * from its context menu. It shows in its window, or in a popup under another field.
 */
public class WDCalendrier extends AbstractCalendar {
	// dessin partagé par les vues du calendrier
	final Rect rectDessin = new Rect();
	/**
	 * Drawing objects shared by the child views and reused on each draw, so they hold whatever the
	 * most recent draw left in them.
	 */
	final Path pathFleche = new Path();
	final Paint paintDessin = new Paint(Paint.ANTI_ALIAS_FLAG);
	Cadre backgroundPainter = null;
	StyleSet styleBoutonsMois = null;
	StyleSet styleBoutonAujourdhui = null;
	StyleSet styleAppui = null;
	Drawable imageMoisPrecedent = null;
	Drawable imageMoisSuivant = null;
	private int etat = 0;

	private final Context context;
	private LinearLayout compPrincipal = null;
	private CalendarLayout2 entete = null;
	private MonthViewSwitcher grille = null;
	private TodayButton boutonAujourdhui = null;
	private PopupWindow popup = null;

	/**
	 * context is stored before creerComposants because that method builds every child view from
	 * it.
	 */
	public WDCalendrier(Context context) {
		this.context = context;
		creerComposants();
	}

	@Override
	protected void creerComposants() {
		compPrincipal = new CalendarLayout(this, context);
		compPrincipal.setOrientation(LinearLayout.VERTICAL);
		entete = new CalendarLayout2(this, context);
		grille = new MonthViewSwitcher(this, context);
		boutonAujourdhui = new TodayButton(this, context);
		boutonAujourdhui.setGravity(android.view.Gravity.CENTER);
		boutonAujourdhui.setOnCreateContextMenuListener(new PeriodeMenuListener(this));
		// With zero heights and weights 1, 7 and 1, a 450-pixel-high calendar splits into 50, 350
		// and 50. Once the today button is GONE, the header and grid share 8 parts, about 56 and
		// 394.
		compPrincipal.addView(entete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		compPrincipal.addView(grille, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 7));
		compPrincipal.addView(boutonAujourdhui, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		CalendarDay aujourdhui = CalendarDay.today();
		CalendarDataModel modele = grille.getCurrentView().getModel();
		// The current grid starts on today's month and year, laid out from num1erJourSemaine.
		modele.setMonthYear(aujourdhui.getMonth(), aujourdhui.getYear(), num1erJourSemaine);
		// With this field as listener, later month changes in the model come back through
		// onChangementMois.
		modele.setListener(this);
		// The neighbours are aligned and the label set only after the current model holds today's
		// month, since both are derived from it.
		synchroniserMoisVoisins();
		updateLibelleMoisCourant();
	}

	/** The previous and next grids show the months around the one shown. */
	private void synchroniserMoisVoisins() {
		CalendarDataModel modele = getModeleDonnees();
		// Each neighbour copies the current model and then shifts by one month, so for a current
		// month M the previous grid shows M-1 and the next grid M+1.
		grille.getPreviousView().getModel().copyFrom(modele).previousMonth(num1erJourSemaine);
		grille.getNextView().getModel().copyFrom(modele).nextMonth(num1erJourSemaine);
	}

	@Override
	public void onChangementMois() {
		// The neighbouring grids are realigned before the base class handles the change, so they
		// already match the new current month.
		synchroniserMoisVoisins();
		super.onChangementMois();
	}

	@Override
	public View getCompPrincipal() {
		return compPrincipal;
	}

	@Override
	public CalendarDataModel getModeleDonnees() {
		// The result follows whichever grid the switcher currently shows, so it is a different
		// model object after each move.
		return grille.getCurrentView().getModel();
	}

	final int _getEtat() {
		return etat;
	}

	@Override
	protected void afficherMoisPrecedent(boolean animer) {
		// Only the switcher moves here. getModeleDonnees then returns the model of the grid just
		// moved to.
		grille.moveToPrevious();
	}

	@Override
	protected void afficherMoisSuivant(boolean animer) {
		grille.moveToNext();
	}

	@Override
	protected void appliquerLibelle(String libelleTxt) {
		// The label is used as the content description of the whole calendar layout rather than
		// shown as text.
		compPrincipal.setContentDescription(libelleTxt);
	}

	@Override
	public void redessinerJours() {
		// Only the current grid is repainted; the neighbouring grids are not.
		grille.getCurrentView().invalidate();
	}

	@Override
	protected void setParamBtnAjourdhui(boolean pVisibleBtnAujourdhui, String pLibelleBtnAujourdhui) {
		// GONE also releases the button's layout weight, which changes the height split set in
		// creerComposants.
		boutonAujourdhui.setVisibility(pVisibleBtnAujourdhui ? View.VISIBLE : View.GONE);
		boutonAujourdhui.setText(pLibelleBtnAujourdhui);
	}

	@Override
	protected void setStyleBtnAjourdhui(Cadre pCadreBtnAujourdhui, int pCouleurTexte, int pCouleurFond, FontDescriptor pPolice) {
		// -1 leaves a colour null, so that colour comes from the style's parent.
		RgbColor cFond = (pCouleurFond != -1) ? ColorUtils.resolveObject(pCouleurFond) : null;
		RgbColor cFont = (pCouleurTexte != -1) ? ColorUtils.resolveObject(pCouleurTexte) : null;
		styleBoutonAujourdhui = new TitleStyle(this, pCadreBtnAujourdhui, pPolice, cFond, cFont);
		// The pressed style is the same object as the today button's style, not a copy.
		styleAppui = styleBoutonAujourdhui;
		((FontHolder) styleBoutonAujourdhui.getValue(4, true)).applyTo(boutonAujourdhui);
		// Without a text colour the button keeps the colour it already had.
		if (cFont != null) {
			boutonAujourdhui.setTextColor(cFont.getArgb());
		}
	}

	@Override
	protected void setStyleCadreCalendrier(Cadre pCadreDate, int pCouleurTexte, int pCouleurFond, FontHolder pPolice, int pEspacementNumLigne) {
		setStyleDefaut(pCadreDate, pCouleurTexte, pCouleurFond, pPolice);
		// The date frame both builds the default style and is kept as the painter for the
		// background.
		backgroundPainter = pCadreDate;
	}

	@Override
	protected void setStyleBtnSuivPrec(Cadre pCadreMoisSuivantPrecedent, int pCouleurTexte, int pCouleurFond, String pImageMoisPrecedent, String pImageMoisSuivant) {
		RgbColor cFond = (pCouleurFond != -1) ? ColorUtils.resolveObject(pCouleurFond) : null;
		RgbColor cFont = (pCouleurTexte != -1) ? ColorUtils.resolveObject(pCouleurTexte) : null;
		styleBoutonsMois = new TitleStyle(this, pCadreMoisSuivantPrecedent, null, cFond, cFont);
		// The images are loaded once, when the style is set, rather than on each draw.
		imageMoisPrecedent = pImageMoisPrecedent != null ? BitmapLoader.loadDrawableDefault(pImageMoisPrecedent) : null;
		imageMoisSuivant = pImageMoisSuivant != null ? BitmapLoader.loadDrawableDefault(pImageMoisSuivant) : null;
	}

	@Override
	protected void setLibelleMoisCourant(String libelleMois) {
		entete.setLabel(libelleMois);
	}

	/** Writes the text centred in the rectangle, in the font (key 4) and colour (key 2) of the style. */
	final void dessinerLibelle(Canvas canvas, String texte, StyleSet style, int x, int y, int w, int h) {
		FontHolder police = (FontHolder) style.getValue(4, true);
		(police != null ? police : FontHolder.getDefault()).applyTo(paintDessin);
		RgbColor couleur = (RgbColor) style.getValue(2, true);
		paintDessin.setColor(couleur != null ? couleur.getArgb() : 0xFF000000);
		paintDessin.setStyle(Paint.Style.FILL);
		paintDessin.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paintDessin.getFontMetrics();
		// The baseline centres the text vertically, since ascent is negative. With h = 40, ascent
		// -12 and descent 4, the baseline is at y + 24 and the text spans y + 12 to y + 28,
		// centred on y + 20.
		canvas.drawText(texte, x + w / 2.0F, y + (h - fm.ascent - fm.descent) / 2.0F, paintDessin);
	}

	/** A touch on the day grid stops the month scrolling that the arrows started. */
	final boolean onTouch(View vue, MotionEvent event) {
		// Only the first contact of a gesture stops the timer. Moves and lifts have no effect
		// here.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			stoppperTimerChangementMois();
		}
		// Always returns false: the touch is only observed, never consumed.
		return false;
	}

	@Override
	public void afficherDansPopup(ChampContainer cadre) {
		// Any open popup is closed first, so at most one popup shows the calendar.
		fermerPopup();
		// The popup is focusable (last argument true) and sizes itself to the calendar layout.
		popup = new PopupWindow(compPrincipal, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAsDropDown(cadre.getCompPrincipal());
	}

	@Override
	public void fermerPopup() {
		if (popup != null) {
			popup.dismiss();
			// Cleared so that further calls to fermerPopup do nothing.
			popup = null;
		}
	}

	@Override
	public void release() {
		// The popup is closed before the base release and before compPrincipal is dropped, while
		// its content view still exists.
		fermerPopup();
		super.release();
		compPrincipal = null;
	}
}
