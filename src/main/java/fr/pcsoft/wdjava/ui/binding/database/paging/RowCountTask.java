/*
 * Finishes the count of a query whose record count was unknown when fetchCount ran. Once the query
 * reports a non-negative count, the records are counted and the task cancels itself; otherwise the
 * raw value is kept. The absolute value goes into recordCount, the scroll area is resized, and the
 * page is reloaded or the list is only notified.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.core.utils.DelayedTask;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class RowCountTask extends DelayedTask {
    final AbstractPagedListAdapter adapter;

    public RowCountTask(AbstractPagedListAdapter adapterOptimaliser, int priority) {
        super(priority);
        this.adapter = adapterOptimaliser;
    }

    @Override
    public void execute() {
        long nbEnregistrements = 0;
        try {
            nbEnregistrements = adapter.database.getJNI().getQueryRecordCount(adapter.database.getHandle());
            if (nbEnregistrements >= 0) {
                nbEnregistrements = adapter.database.countRecords(1, "", null, true);
                adapter.cancelFetchTask();
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleJNIException(e, adapter.database.getJNI());
            return;
        }
        try {
            // The value is cast to int before Math.abs, so a raw -1 is stored as 1.
            adapter.recordCount = Math.abs((int) nbEnregistrements);
            adapter.setScrollOffset(adapter.getContentHeight());
            // The page is reloaded from its start only when there are more records than model
            // items and the model is below the item limit; otherwise the list is only notified.
            if (adapter.recordCount > adapter.listView.getModelItemCount()
                    && adapter.listView.getModelItemCount() < adapter.getItemLimit(false)) {
                adapter.setIndex(adapter.getPageStart());
            }
            else {
                adapter.listView.notifyDataSetChanged();
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleJNIException(e, adapter.database.getJNI());
        }
    }
}
