/*
 * Field base holding the window link, name, tooltip and colours. It also holds the binding items
 * that list fields show, one per record. Colour and tooltip setters store their value and then
 * apply it to the main view when there is one, so they can run before the view exists. Properties
 * the field type does not support all route to proprieteNonDisponible. Item changes reach the
 * screen through notifyDataSetChanged, which prefers the view's adapter over a plain repaint.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ElementProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.ColorUtils;

import java.util.ArrayList;

/**
 * Base of the fields: place in a window, colours, tooltip, and the properties a field type may support (the
 * base versions raise the error "property not available" for the field types that don't override them).
 */
public abstract class ChampBase extends ChampContainer implements Champ {
	/** The window of the field, set when the field is put in its parent. */
	protected WDFenetre fenetre = null;
	protected String nom = "";
	private String bulle = "";
	/**
	 * -1 until set, and returned as such by getCouleur.
	 */
	private int couleur = -1;
	private int couleurFond = -1;

	/** Called once the field is created and placed. */
	public void init() {
	}

	/** Puts the field in its parent container: the field's view goes into the parent's view. */
	public void setPere(ChampConteneur pere) {
		this.pere = pere;
		// A null parent leaves the field with no window and attaches it nowhere; the window is set
		// before ajouterChamp runs.
		fenetre = pere != null ? (WDFenetre) pere.getFenetreMere() : null;
		if (pere != null) {
			pere.ajouterChamp(this);
		}
	}

	@Override
	public String getName() {
		return nom;
	}

	@Override
	public int getDisplayUnit() {
		return TypedValue.COMPLEX_UNIT_DIP;
	}

	@Override
	public ElementProjet getElementProjet() {
		// The project element is the window, so it is null before setPere and after release.
		return fenetre;
	}

	public final boolean isFenetreCree() {
		return fenetre != null && fenetre.getActivite() != null;
	}

	/** True while the window switches to another layout variant: styles then keep their objects. */
	public boolean isChangementAgencementEnCours() {
		return fenetre != null && fenetre.isChangementAgencementEnCours();
	}

	@Override
	public void prendreFocus() {
		View vue = getCompPrincipal();
		if (vue != null) {
			// Needed so that requestFocus can succeed while the device is in touch mode.
			vue.setFocusableInTouchMode(true);
			vue.requestFocus();
		}
	}

	public void repeindreChamp() {
		View vue = getCompPrincipal();
		if (vue != null) {
			vue.invalidate();
		}
	}

	@Override
	public WDChaine getBulle() {
		return new WDChaine(bulle);
	}

	@Override
	public void setBulle(String bulle) {
		// Null is stored as an empty string, which also becomes the view's accessibility content
		// description.
		this.bulle = bulle != null ? bulle : "";
		View vue = getCompPrincipal();
		if (vue != null) {
			vue.setContentDescription(this.bulle);
		}
	}

	@Override
	public WDEntier4 getCouleur() {
		return new WDEntier4(couleur);
	}

	@Override
	public void setCouleur(int couleur) {
		this.couleur = couleur;
	}

	@Override
	public WDEntier4 getCouleurFond() {
		return new WDEntier4(couleurFond);
	}

	@Override
	public void setCouleurFond(int couleurFond) {
		this.couleurFond = couleurFond;
		// The raw value is kept for getCouleurFond, while the view gets the colour resolved by
		// ColorUtils; subclasses can change how it is applied.
		appliquerCouleurFond(couleurFond);
	}

	protected void appliquerCouleurFond(int couleurFond) {
		View vue = getCompPrincipal();
		if (vue != null) {
			vue.setBackgroundColor(ColorUtils.resolveColor(couleurFond));
		}
	}

	public void setLibelle(String libelle) {
		proprieteNonDisponible("..Libelle");
	}

	/**
	 * Each unsupported getter calls proprieteNonDisponible first and returns an empty value only
	 * if that call returns.
	 */
	public WDChaine getLibelle() {
		proprieteNonDisponible("..Libelle");
		return new WDChaine();
	}

	public void setFormatMemorise(String format) {
		proprieteNonDisponible("..FormatMemorise");
	}

	public void setNum1erJourDeLaSemaine(int num) {
		proprieteNonDisponible("..Num1erJourDeLaSemaine");
	}

	public WDEntier4 getNum1erJourDeLaSemaine() {
		proprieteNonDisponible("..Num1erJourDeLaSemaine");
		return new WDEntier4(0);
	}

	public void setBorneMin(WDObjet borne) {
		proprieteNonDisponible("..BorneMin");
	}

	public void setBorneMax(WDObjet borne) {
		proprieteNonDisponible("..BorneMax");
	}

	public WDObjet getBorneMin() {
		proprieteNonDisponible("..BorneMin");
		return new WDChaine();
	}

	public WDObjet getBorneMax() {
		proprieteNonDisponible("..BorneMax");
		return new WDChaine();
	}

	public boolean isCalendrier() {
		return false;
	}

	public WDBooleen getMultiselection() {
		proprieteNonDisponible("..Multiselection");
		return new WDBooleen(false);
	}

	public void setMultiselection(boolean multi) {
		proprieteNonDisponible("..Multiselection");
	}

	public WDObjet get(WDObjet indice) {
		// The object's int value is used as the index.
		return get(indice.getInt());
	}

	public WDObjet get(String indice) {
		return getElement(indice);
	}

	public boolean isSauverValeurEnFinEditionZR() {
		return false;
	}

	public WDChaine getDateDebut() {
		proprieteNonDisponible("..DateDebut");
		return new WDChaine();
	}

	public WDChaine getDateFin() {
		proprieteNonDisponible("..DateFin");
		return new WDChaine();
	}

	public void setDateDebut(String date) {
		proprieteNonDisponible("..DateDebut");
	}

	public void setDateFin(String date) {
		proprieteNonDisponible("..DateFin");
	}

	public void setImage(String image) {
		proprieteNonDisponible("..Image");
	}

	public WDChaine getImage() {
		proprieteNonDisponible("..Image");
		return new WDChaine();
	}

	/** The property an automatic attribute binds to (none by default). */
	public EWDPropriete getProprietePourAttributAuto() {
		return null;
	}

	//////////////////////////////////////////////////////////////////////////
	// Items bound to a data source (list fields): one item per record shown
	//////////////////////////////////////////////////////////////////////////
	private final ArrayList<BindingItem> itemsBinding = new ArrayList<BindingItem>();
	private boolean selectionParProgrammation = false;
	/** The init code of the field runs again when its data source changes. */
	protected boolean execPCodeInit = false;
	/** Selecting an item moves the data source on the item's record. */
	protected boolean changeSourcePositionOnSelection = true;
	/** Items shown side by side on one row (1 for a plain list). */
	protected int nbItemsParLigne = 1;
	/** Height of one row of items, in pixels. */
	protected int hauteurElement = 1;

	public int getModelItemCount() {
		return itemsBinding.size();
	}

	/** The item at this index, null outside the items. */
	public BindingItem getItemAt(int index) {
		// Out-of-range indexes give null instead of an exception, so setItemStoredValue ignores
		// them.
		return index >= 0 && index < itemsBinding.size() ? itemsBinding.get(index) : null;
	}

	public BindingItem createBindingItem() {
		return new RecordBindingItem();
	}

	public BindingItem addBindingItem(int index) {
		BindingItem item = createBindingItem();
		// The new item starts unselected, with its index equal to the insert position; ArrayList
		// rejects positions beyond the current size.
		item.setIndex(index, false);
		itemsBinding.add(index, item);
		return item;
	}

	public void removeBindingItemAt(int index) {
		itemsBinding.remove(index);
	}

	public void removeAllBindingItem() {
		itemsBinding.clear();
	}

	public void setItemStoredValue(int index, WDObjet valeur) {
		BindingItem item = getItemAt(index);
		if (item != null) {
			// The value is cloned, so later changes to the caller's object do not reach the item;
			// null stays null.
			item.setStoredValue(valeur != null ? valeur.getClone() : null);
		}
	}

	/** The binding starts (again): the items of the previous source are dropped. */
	public void initLiaisonsBinding() {
		// The items are cleared before the notification, so the adapter redraws from an empty
		// list.
		removeAllBindingItem();
		notifyDataSetChanged();
	}

	public boolean isExecPCodeInit() {
		return execPCodeInit;
	}

	public boolean isChangeSourcePositionOnSelection() {
		return changeSourcePositionOnSelection;
	}

	public boolean isSelectionParProgrammation() {
		return selectionParProgrammation;
	}

	public void setSelectionParProgrammation(boolean parProgrammation) {
		selectionParProgrammation = parProgrammation;
	}

	/** The items changed: the adapter of the field's view redraws its rows (else the view is repainted). */
	public void notifyDataSetChanged() {
		View vue = getCompPrincipal();
		// Only an AdapterView whose adapter is a BaseAdapter can be told the data changed; any
		// other view is invalidated.
		if (vue instanceof AdapterView && ((AdapterView<?>) vue).getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) ((AdapterView<?>) vue).getAdapter()).notifyDataSetChanged();
		}
		else {
			repeindreChamp();
		}
	}

	public void invalidateDrawCache() {
		repeindreChamp();
	}

	/** The selected value changed: the field is repainted and its selection code (120) runs. */
	public void onValueChanged() {
		repeindreChamp();
		appelPCode(120);
	}

	public int getMaxItemCountPerRow() {
		// At least 1, which keeps getRowCount from dividing by zero.
		return Math.max(1, nbItemsParLigne);
	}

	public int getElementHeight() {
		return hauteurElement;
	}

	/** Rows taken by the items. */
	public int getRowCount() {
		return getRowCount(0);
	}

	/** Rows the items would take with nbEnPlus more items. */
	public int getRowCount(int nbEnPlus) {
		final int parLigne = getMaxItemCountPerRow();
		// Rounds up: 7 items at 3 per row give (7 + 0 + 2) / 3 = 3 rows.
		return (getModelItemCount() + nbEnPlus + parLigne - 1) / parLigne;
	}

	public int getFirstVisibleElement() {
		View vue = getCompPrincipal();
		// Views that are not AdapterViews show from the first item.
		return vue instanceof AdapterView ? ((AdapterView<?>) vue).getFirstVisiblePosition() : 0;
	}

	@Override
	public void release() {
		// The window link is dropped before the container's own release runs.
		fenetre = null;
		super.release();
	}
}
