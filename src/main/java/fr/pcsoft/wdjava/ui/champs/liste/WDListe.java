/*
 * Shows a list of strings in a ListView through an inner adapter that builds or reuses a ListeCell
 * for each row. ajouter appends an item and tells the adapter that its data changed. selectionner
 * records the choice in a ListeSelection and then redraws the visible rows. Model and view indices
 * are the same, so the index given to selectionner is also the row position the adapter receives.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import fr.pcsoft.wdjava.core.path.ObjectPath;
import fr.pcsoft.wdjava.ui.champs.ChampListe;
import fr.pcsoft.wdjava.ui.font.FontHolder;

import java.util.ArrayList;

/**
 * List field: a ListView whose rows are ListeCell views, one per item, filled from the items of the list (or from
 * its data source when the list is bound to one).
 */
public class WDListe extends ChampListe {
	/**
	 * Created in the constructor and never replaced, so the adapter set on it is always the inner
	 * Adaptateur. ajouter depends on this when it casts to BaseAdapter.
	 */
	final ListView listView;
	final ListeSelection selectionModel;
	Drawable selectionDrawable;
	ObjectPath<?> dataSource = null;
	private final ArrayList<String> elements = new ArrayList<String>();
	private int hauteurLigne;
	private int couleurTexte = 0xFF000000;
	private int couleurFond = 0xFFFFFFFF;

	public WDListe(Context context, int modeSelection, int hauteurLigne, int couleurSelection) {
		this.hauteurLigne = hauteurLigne;
		// The row height is also stored in the inherited hauteurElement field.
		hauteurElement = hauteurLigne;
		selectionModel = new ListeSelection(modeSelection);
		// The selection highlight is a flat colour drawable.
		selectionDrawable = new ColorDrawable(couleurSelection);
		listView = new ListView(context);
		listView.setAdapter(new Adaptateur());
	}

	@Override
	public View getCompPrincipal() {
		return listView;
	}

	final int _getHauteurLigne() {
		return hauteurLigne;
	}

	/** View index of a model index: the rows are shown in the order of the items. */
	final int convertirIndiceModeleVersVue(int indice) {
		// The identity mapping keeps selection indices and adapter positions in step. If rows are
		// ever reordered, this is the conversion to change.
		return indice;
	}

	public final void ajouter(String element) {
		elements.add(element);
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public final void selectionner(int indice, boolean selectionne) {
		selectionModel.select(convertirIndiceModeleVersVue(indice), selectionne);
		// invalidateViews redraws the rows on screen so they show the new selection, without
		// changing the item count.
		listView.invalidateViews();
	}

	private final class Adaptateur extends BaseAdapter {
		@Override
		public int getCount() {
			return elements.size();
		}

		@Override
		public Object getItem(int position) {
			return elements.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions are used as ids, so an id changes when items before it are added or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is a ListeCell; otherwise a new cell is created
			// for this list.
			ListeCell cellule = convertView instanceof ListeCell ? (ListeCell) convertView : new ListeCell(WDListe.this, parent.getContext());
			// The cell is given its position before bind, so a reused cell no longer refers to its
			// previous row.
			cellule.setItemIndex(position);
			cellule.bind(elements.get(position), couleurTexte, 0, couleurFond, FontHolder.getDefault(), hauteurLigne);
			return cellule;
		}
	}
}
