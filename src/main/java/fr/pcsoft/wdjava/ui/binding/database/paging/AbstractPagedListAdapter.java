/*
 * Binds a list control to a database source and pages its items, keeping recordCount in step as
 * records are counted or deleted. Each view item maps to a record index through RecordBindingItem,
 * and any other item maps to -1. fetchCount either counts directly or hands the count to one
 * background task kept in fetchTask: RowCountTask, PrefetchTask or FetchNextPageTask. Those tasks
 * later grow recordCount, call setScrollOffset and end themselves through cancelFetchTask.
 * Subclasses supply the page layout and reloading through the abstract methods. After next(), the
 * adapter holds no list view, so no method that reads listView may run.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.DelayedTask;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.database.hf.HFDataSource;
import fr.pcsoft.wdjava.database.hf.HFRecordRef;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.binding.ItemBinding;
import fr.pcsoft.wdjava.ui.binding.database.AbstractDatabaseAdapter;
import fr.pcsoft.wdjava.ui.champs.BindingItem;
import fr.pcsoft.wdjava.ui.champs.ChampBase;
import fr.pcsoft.wdjava.ui.champs.RecordBindingItem;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public abstract class AbstractPagedListAdapter extends AbstractDatabaseAdapter implements ItemBinding<HFDataSource> {

    /**
     * Set by setAllSelected and reported by isReadOnly; nothing else in this class reads it.
     */
    protected boolean  busy      = false;
    protected ChampBase listView;
    protected static final int PAGE_SIZE         = 100;
    /**
     * 1 when the platform is Android and 0 otherwise, computed once when the class loads.
     */
    protected static final int IS_ANDROID;
    /**
     * The single background counting task in flight, or null; awaitItemCount polls it, and
     * cancelFetchTask stops and clears it.
     */
    private                DelayedTask     fetchTask    = null;

    static  {
        try {
            IS_ANDROID = PlatformUtils.getPlatform() == Platform.ANDROID ? 1 : 0;
        }
        catch (WDException e) {
            throw e;
        }
    }

    public AbstractPagedListAdapter(ChampBase listView) {
        this.listView = listView;
    }

    @Override
    public void setAllSelected(boolean isselected) {
        this.busy = isselected;
    }

    @Override
    public boolean isReadOnly() {
        return busy;
    }

    @Override
    public boolean deleteItem(int position) {
        // An offset of zero skips the move, so the record bound to the position itself is deleted.
        return deleteItem(position, 0);
    }

    /**
     * Deletes the record at the given position, optionally after moving by offset, and decrements
     * recordCount only when a record was found.
     */
    @Override
    public boolean deleteItem(int position, int offset) {
        int recordIdx = getItemIndex(position);
        // A negative record index (-1 for non-record items) never deletes anything.
        if (recordIdx >= 0) {
            // The record must be current before the optional move, because the move is relative to
            // it.
            goToPosition(recordIdx, false);
            if (offset != 0) {
                // The sign of offset picks the direction and its magnitude the step count, so -2
                // passes false and 2.
                database.move(primaryRecord, offset > 0, true, Math.abs(offset), 0L);
            }
            // When the move leaves no found record, nothing is deleted and recordCount is left
            // unchanged.
            if (database.isFound()) {
                // Delete in the bound file, then restore the previously current file
                HFRecordRef previousFile = database.getCurrentFile();
                database.setCurrentFile(primaryRecord);
                database.delete(0L, 0L);
                database.setCurrentFile(previousFile);
                recordCount--;
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isItemSelectable(int position) {
        // A position is selectable only in the half-open range from the page start up to the page
        // start plus the item limit; a start of 200 with a limit of 300 accepts 200 to 499.
        int firstItemIndex = getPageStart();
        return position >= firstItemIndex && position < firstItemIndex + getItemLimit(isLastPageFull());
    }

    @Override
    public void setItemSelected(int position, int direction, boolean selected) {
        // The current record moves only when the list is set to follow selection; items mapping to
        // -1, or a missing database, leave it unchanged.
        if (listView.isChangeSourcePositionOnSelection()) {
            int idx = getItemIndex(position);
            if (idx >= 0 && database != null) {
                database.goToRecord(idx, 2);
            }
        }
    }

    @Override
    public boolean isIndexed(String indexName) {
        // The content is refreshed whatever the superclass answers.
        boolean indexed = super.isIndexed(indexName);
        refreshContent();
        return indexed;
    }

    @Override
    public boolean isKeyField(String nomChamp) {
        try {
            boolean keyField = super.isKeyField(nomChamp);
            // When the key field is accepted and the list has init code enabled, executePCode("I")
            // runs before true is returned.
            if (keyField) {
                if (listView.isExecPCodeInit()) {
                    executePCode("I");
                }
                return true;
            }
        }
        catch (WDException e) {
            throw e;
        }
        return false;
    }

    @Override
    public void next() {
        super.next();
        // The task is cancelled before listView is dropped, because every task reads
        // adapter.listView.
        cancelFetchTask();
        this.listView = null;
    }

    @Override
    public boolean setSource(String nomSource) throws WDException {
        try {
            boolean bound = super.setSource(nomSource);
            if (bound) {
                // Bindings are initialised before the init code runs, so that code sees the new
                // source.
                listView.initLiaisonsBinding();
                if (listView.isExecPCodeInit()) {
                    executePCode("I");
                }
            }
            return bound;
        }
        catch (WDException e) {
            throw e;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshContent();
    }

    @Override
    public boolean setStoredValueSource(String nomChamp) {
        boolean linked = super.setStoredValueSource(nomChamp);
        if (linked) {
            // Returns early without touching any item when init code is off or no stored-value
            // source exists.
            if (!listView.isExecPCodeInit() || this.storedValueSource == null) {
                return linked;
            }
            // Update the stored value of every displayed item from its record
            for (int i = 0; i < listView.getModelItemCount(); i++) {
                int recordIdx = getItemIndex(i);
                if (recordIdx != -1) {
                    database.goToRecord(recordIdx, 2);
                    listView.setItemStoredValue(i, this.storedValueSource.getValeur());
                }
            }
        }
        return linked;
    }

    /**
     * Removes up to numItems binding items from the start when first is true, or otherwise from
     * the end, unloading each item's record first, and returns how many were removed. With 5 items
     * and numItems 8 it stops at 5. The programmatic-selection flag is raised during removal and
     * restored on both normal and exceptional exit.
     */
    public int removeItems(int numItems, boolean first) {
        int nbRemovedItems = 0;
        boolean hadFocus = listView.isSelectionParProgrammation();
        listView.setSelectionParProgrammation(true);
        try {
            while (nbRemovedItems < numItems) {
                int itemsNb;
                try {
                    itemsNb = listView.getModelItemCount();
                }
                catch (WDException e) {
                    throw e;
                }
                // An empty list ends the loop early, so the result can be below numItems.
                if (itemsNb <= 0) {
                    break;
                }
                final int index;
                if (!first) {
                    index = listView.getModelItemCount() - 1;
                }
                else {
                    index = 0;
                }
                Integer recordIdx;
                try {
                    recordIdx = getItemIndex(index);
                    // Only record items have a record to unload; other items are removed directly.
                    if (recordIdx >= 0) {
                        unloadRecord(recordIdx);
                    }
                }
                catch (WDException e) {
                    throw e;
                }
                listView.removeBindingItemAt(index);
                nbRemovedItems++;
            }
        }
        catch (Throwable e) {
            listView.setSelectionParProgrammation(hadFocus);
            throw e;
        }
        listView.setSelectionParProgrammation(hadFocus);
        return nbRemovedItems;
    }

    @Override
    public int awaitItemCount(boolean wait) {
        // With wait true, UI events are processed until the task stops running or is cleared; with
        // wait false the current count returns at once.
        if (wait && this.fetchTask != null) {
            // Keep processing events until the background loading is over
            while (fetchTask != null && fetchTask.isRunning()) {
                ViewUtils.processEvents();
            }
        }
        return getItemCount();
    }

    @Override
    public boolean setBrowseKey(String nomChamp) {
        try {
            // Same pattern as isKeyField: init code runs only when the browse key is accepted.
            boolean applied = super.setBrowseKey(nomChamp);
            if (applied) {
                if (listView.isExecPCodeInit()) {
                    executePCode("I");
                }
                return true;
            }
        }
        catch (WDException e) {
            throw e;
        }
        return false;
    }

    @Override
    public void check() throws WDException {
        try {
            super.check();
            // Bindings are rebuilt only when a database is bound.
            if (database != null) {
                listView.initLiaisonsBinding();
                rebuildBindings();
            }
        }
        catch (WDException e) {
            throw e;
        }
    }

    protected int getItemIndex(int viewRow) {
        BindingItem bindingItem = listView.getItemAt(viewRow);
        try {
            // Any item that is not a RecordBindingItem, null included since instanceof is false
            // for null, yields -1.
            return bindingItem instanceof RecordBindingItem ? ((RecordBindingItem) bindingItem).getRecordIndex() : -1;
        }
        catch (WDException e) {
            throw e;
        }
    }

    protected int getLastRowItemCount() {
        int columnsCount = listView.getMaxItemCountPerRow();
        // Counts the items on the last row, giving a full row when the total divides exactly: 23
        // records at 5 per row give 3, and 25 give 5. The per-row count must be positive, or the
        // modulo throws.
        int nbLastItems = getRecordTotal() % columnsCount;
        return nbLastItems == 0 ? columnsCount : nbLastItems;
    }

    public int getItemLimit(boolean lastPageFull) {
        int columnsCount = listView.getMaxItemCountPerRow();
        // With 3 pages, 4 items per row and 10 records, true gives 2*4 + 2 = 10 and false gives
        // 12; both are capped by the total at 10.
        return Math.min(lastPageFull ? (getPageCount() - 1) * columnsCount + getLastRowItemCount() : getPageCount() * columnsCount, getRecordTotal());
    }

    protected int getFirstItemIndex() {
        return getItemIndex(0);
    }

    protected int getLastItemIndex() {
        return getItemIndex(listView.getModelItemCount() - 1);
    }

    protected int getContentHeight() {
        // Height is the number of rows, rounded up, times the element height: 23 records at 5 per
        // row in 40-high elements give 5 rows and 200.
        return (int) Math.ceil((double) getRecordTotal() / listView.getMaxItemCountPerRow()) * listView
                                                                                           .getElementHeight();
    }

    protected void setBindingValue(int index, int value) {
        // The added item is cast to RecordBindingItem, so addBindingItem must return that type or
        // null; a null result stores nothing.
        BindingItem bindingItem = listView.addBindingItem(index);
        if (bindingItem != null) {
            ((RecordBindingItem) bindingItem).setRecordIndex(value);
        }
    }

    /**
     * Subclass hooks that define the page layout, scrolling and reloading used by the methods
     * above and by the tasks.
     */
    protected abstract boolean isLastPageFull();

    public abstract int getPageStart();

    public abstract int getPageCount();

    public abstract void setScrollOffset(int offset);

    protected abstract void clearPending();

    protected abstract void refreshContent();

    protected abstract void setupPaging(boolean resetUI, boolean cancelTask);

    protected abstract void rebuildBindings();

    public abstract int fetchPage(boolean reselect, boolean refresh);

    protected abstract void onReset();

    @Override
    protected long fetchCount() {
        try {
            // With no database the count is 0; unoptimized sources use the superclass count and
            // start no task.
            if (database == null) {
                return 0;
            }
            if (!database.isOptimized()) {
                return super.fetchCount();
            }
            // Any earlier task is stopped, and the count is reset to 0 before the new one is
            // computed.
            cancelFetchTask();
            recordCount = 0;
            try {
                if (database.isRequete()) {
                    // A query with a known positive count is counted directly; otherwise
                    // RowCountTask runs after 300, and Math.abs returns the magnitude of the
                    // non-positive value.
                    if (database.getJNI().hasResult(database.getHandle())) {
                        long nombre = database.getJNI().getQueryRecordCount(database.getHandle());
                        if (nombre > 0) {
                            nombre = database.countRecords(1, "", null, true);
                            this.recordCount = (int)nombre;
                        }
                        else {
                            // Count not known yet: compute it in the background
                            fetchTask = new RowCountTask(this, 300);
                            fetchTask.schedule(300);
                        }
                        return Math.abs(nombre);
                    }
                    else {
                        // A query without a result starts PrefetchTask at once, and the count just
                        // reset to 0 is returned.
                        fetchTask = new PrefetchTask(this, 100);
                        fetchTask.start();
                        return this.recordCount;
                    }
                }
                else {
                    // An unfiltered file is counted directly without any background task.
                    if (!database.getJNI().isFiltered(database.getHandle(), primaryRecord.getIndex())) {
                        return database.countRecords(0, "", null, true);
                    }
                    // A filtered file is counted up to 1000 records first; 250 found returns 251,
                    // and 0 found reads the first record to return 1 or 0.
                    long nbEnregistrements = database.getJNI().countRecords(database.getHandle(), primaryRecord.getIndex(), 1000, 2);

                    if (nbEnregistrements < 1000) {
                        if (nbEnregistrements == 0) {
                            database.readFirst(primaryRecord, true, true, 16384);
                            if (!database.isOut()) {
                                return 1;
                            }
                            return 0;
                        }
                        return Math.max(0, nbEnregistrements + 1);
                    }
                    // More records than the first batch: keep counting in the background
                    fetchTask = new FetchNextPageTask(this, 300);
                    fetchTask.schedule(300);
                    return nbEnregistrements + 1;
                }
            }
            catch (WDJNIException e) {
                // JNI failures are reported, and the method then falls through to a count of 0.
                WDHF_Manager.handleJNIException(e, database.getJNI());
            }
            return 0;
        }
        catch (WDException e) {
            throw e;
        }
    }

    /**
     * Package-private so the tasks can end themselves; a task is cancelled only while running, but
     * the field is cleared in both cases.
     */
    final void cancelFetchTask() {
        try {
            if (this.fetchTask != null) {
                if (fetchTask.isRunning()) {
                    fetchTask.cancel();
                }
                fetchTask = null;
            }
        }
        catch (WDException e) {
            throw e;
        }
    }

}
