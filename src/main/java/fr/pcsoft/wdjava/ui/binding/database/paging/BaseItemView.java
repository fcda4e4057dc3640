/*
 * Keeps the state of a paged list bound to a file key: the bound file and key, the index among all
 * records of the first item shown (scrollPosition) and of the selected one (selectedIndex), and
 * the view's items, each holding a saved record position. Counting and searching touch the file
 * only once database and column are both set. Subclasses fill and move the window through the
 * abstract methods. updateSelectedItem re-marks the shown items from the two indexes, and
 * updateDisplay redraws. removeItems frees the positions of the items it drops.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import android.view.View;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.path.AccessMode;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDatabase;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.ui.champs.BindingItem;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.RecordBindingItem;
import fr.pcsoft.wdjava.ui.champs.RecordItem;

/**
 * Base of the item selectors of a list/combo bound to an HF file: the view shows a window of the records browsed on
 * a key, one item per record, each item keeping the saved position of its record.
 */
public abstract class BaseItemView extends RefreshableListModel {
	/**
	 * Bound file or query, and the key it is browsed on
	 */
	public HFDatabase database = null;
	/**
	 * isSelectionValid needs both of these set. getRecordCount and setSearchValue check it, but
	 * getCurrentRecord uses database directly.
	 */
	public Column column = null;

	/**
	 * Column whose value identifies the selected item
	 */
	public Column selectedRecord = null;

	/**
	 * {@code true} when the list shows the key in the reverse order
	 */
	protected boolean reversed = false;

	/**
	 * Rows kept above the first row shown
	 */
	protected int rowOffset = 0;

	/**
	 * Index (among all the records) of the first item shown
	 */
	protected int scrollPosition = 0;

	/**
	 * Index (among all the records) of the selected item, -1 for none
	 */
	private int selectedIndex = -1;

	/**
	 * The control is kept by RefreshableListModel as view, and every item method here goes through
	 * it.
	 */
	public BaseItemView(ChampBase vue) {
		super(vue);
	}

	public abstract void release();

	public abstract int insertItem(HFRecordRef fichier, String sRubLibelle, int eMode, int nNbReplique);

	protected abstract void adjustItemCount(boolean bSurNouvelEnreg, boolean bRebuildIndex);

	public abstract Object getItem(int nIndex);

	public abstract void resetPosition();

	public abstract boolean selectObject(WDObjet objet);

	public abstract void selectItem(int nIndex);

	public abstract int navigateRelative(boolean bSensListe, boolean bRememberItem);

	public abstract void changeSelection(int nOldIndex, int nNewIndex);

	public abstract boolean getScrollEnabled();

	public abstract AccessMode getAccessMode();

	public abstract void refreshView();

	public abstract void syncItemCount();

	public abstract void selectIndexIfValid(int index, boolean bBottom, boolean forceRedraw);

	/**
	 * When this is false, getRecordCount returns 0 and setSearchValue does nothing.
	 */
	public boolean isSelectionValid() {
		return database != null && column != null;
	}

	/**
	 * On Android the list scrolls by item index (elsewhere by pixels)
	 */
	public boolean isIndexNavigation() {
		return PlatformUtils.getPlatform() == Platform.ANDROID;
	}

	public int getVisibleRowCount() {
		final View vue = view.getCompPrincipal();
		// Each divisor is at least 1 and so is the result, so a view with no component or a height
		// of 0 counts as one row. For example, a view 500 high with items 48 high gives 10 rows.
		return Math.max(1, (vue != null ? vue.getHeight() : 0) / Math.max(1, view.getElementHeight()));
	}

	/**
	 * @return the saved position of the current record of the file
	 */
	public int getCurrentRecord() {
		// Items keep this position through setRecord, and removeItems frees it when the item goes.
		return database.saveContext(column, 0);
	}

	/**
	 * The item the view creates at nPosition is cast to RecordItem to store the record position.
	 */
	public void addItem(int nPosition, int nRecord) {
		((RecordItem) view.addBindingItem(nPosition)).setRecord(nRecord);
	}

	public int getRecordCount() {
		// Counts over the whole browse, narrowed to int, so indexes below range over every record
		// and not only the items shown.
		return isSelectionValid() ? (int) database.countRecords(0, "", null, true) : 0;
	}

	public int getItemCount() {
		return getRecordCount();
	}

	public int getFirstItemIndex() {
		return scrollPosition;
	}

	public int getFirstRecord() {
		return getRecordAt(0);
	}

	public int getLastRecord() {
		// The last item is the one at the view's model item count minus one.
		return getRecordAt(view.getModelItemCount() - 1);
	}

	private int getRecordAt(int nItem) {
		final BindingItem item = view.getItemAt(nItem);
		// An item that is not a RecordBindingItem has no record and gives -1.
		return item instanceof RecordBindingItem ? ((RecordBindingItem) item).getRecordIndex() : -1;
	}

	/**
	 * Removes items from the start (or the end) of the view, releasing the saved positions of their records
	 * 
	 * @return the number of items removed
	 */
	public int removeItems(int nNbItem, boolean bFirst) {
		int nRemoved = 0;
		// Stops early once the view is empty, so the result can be below nNbItem: asking for 5
		// with 3 items removes 3.
		while (nRemoved < nNbItem && view.getModelItemCount() > 0) {
			final int nItem = bFirst ? 0 : view.getModelItemCount() - 1;
			final int nRecord = getRecordAt(nItem);
			// The position is freed before its item is removed, and only when the item has a
			// record.
			if (nRecord >= 0) {
				WDHF_Manager.freePosition(nRecord);
			}
			view.removeBindingItemAt(nItem);
			nRemoved++;
		}
		return nRemoved;
	}

	/**
	 * Items on the last row: 23 records over 5 columns gives 3, an exact multiple a full row
	 */
	public int getLastRowItemCount() {
		final int nPerRow = view.getMaxItemCountPerRow();
		final int nLast = getItemCount() % nPerRow;
		return nLast == 0 ? nPerRow : nLast;
	}

	public int computeRowCount(boolean useFirstPage) {
		final int nMax = getVisibleRowCount() * view.getMaxItemCountPerRow();
		// nMax fills every visible row. With useFirstPage it is capped by the items left from the
		// first one shown: 10 rows of 3 items is 30, and with 100 records scrolled to 85 this
		// gives 15. Scrolled past the end, it gives 0.
		return useFirstPage ? Math.min(nMax, Math.max(0, getItemCount() - getFirstItemIndex())) : nMax;
	}

	public void resetSelection() {
		// After this, updateSelectedItem marks no item.
		selectedIndex = -1;
	}

	/**
	 * Marks the shown item that is selected
	 */
	public void updateSelectedItem() {
		for (int i = 0; i < view.getModelItemCount(); i++) {
			// The shown item i stands at index scrollPosition + i. With scrollPosition 20 and
			// selectedIndex 22, only the third item shown is marked.
			view.getItemAt(i).setIndex(scrollPosition + i, scrollPosition + i == selectedIndex);
		}
		// The cached drawing is dropped so the new marks show at the next draw.
		view.invalidateDrawCache();
	}

	public void updateDisplay() {
		// Clears the pending-redraw flag of RefreshableListModel before notifying.
		refreshRequested = false;
		view.notifyDataSetChanged();
	}

	/**
	 * Scrolls so that the item of this index comes first, and selects it if asked
	 */
	public void moveToIndex(int nIndex, boolean triggerSelection) {
		// A negative index scrolls to the first item. Without triggerSelection the selection and
		// the item marks are left as they were.
		scrollPosition = Math.max(0, nIndex);
		if (triggerSelection) {
			selectedIndex = scrollPosition;
			updateSelectedItem();
		}
	}

	public boolean selectObjectAndRedraw(WDObjet selectionObject, boolean verifierPresence) {
		final boolean bPresence = selectObject(selectionObject);
		// Redraws when the object was found, or when presence is not checked. The found flag is
		// returned either way.
		if (bPresence || !verifierPresence) {
			updateSelectedItem();
			updateDisplay();
		}
		return bPresence;
	}

	/**
	 * Restricts the browse to the records whose key starts with the value ("" for all)
	 */
	public void setSearchValue(String value) {
		if (isSelectionValid()) {
			// An empty value removes the search, so the browse covers every record again.
			if (StringUtils.isEmpty(value)) {
				database.clearSeek();
			}
			else {
				database.seek(column, 2, new WDChaine(value));
			}
		}
	}
}
