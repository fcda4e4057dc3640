/*
 * Keeps counting a filtered file in the background after fetchCount has returned its first
 * estimate. Each run counts a batch of 1.5 times the larger of 1000 and recordCount, adds it to
 * recordCount, resizes the scroll area and reloads the page when the view is below its item limit.
 * A short batch means the end was reached, so the task cancels itself through the adapter.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.core.utils.DelayedTask;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.jni.WDJNIException;

class FetchNextPageTask extends DelayedTask {
    final AbstractPagedListAdapter adapter;

    public FetchNextPageTask(AbstractPagedListAdapter adapterOptimaliser, int priority) {
        super(priority);
        this.adapter = adapterOptimaliser;
    }

    @Override
    public void execute() {
        // A recordCount of 400 gives a batch of 1500, and a recordCount of 1001 gives 1501 after
        // the cast truncates 1501.5.
        final int maxLnsOpt = Math.max(1000, adapter.recordCount);
        long nbFetched = 0;
        try {
            final long nbToFetch = (long) (maxLnsOpt * 1.5);
            nbFetched = adapter.database.getJNI().countRecords(adapter.database.getHandle(), adapter.primaryRecord.getIndex(), nbToFetch, 0);
            // Fewer records than requested: the end of the source has been reached
            if (nbFetched < nbToFetch) {
                adapter.cancelFetchTask();
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleJNIException(e, adapter.database.getJNI());
            // On a JNI failure the count and the view are left unchanged for this run.
            return;
        }
        try {
            adapter.recordCount += nbFetched;
            adapter.setScrollOffset(adapter.getContentHeight());
            // The page is reloaded only when records exceed the visible rows and the model holds
            // fewer items than the unfilled-page limit.
            if (adapter.recordCount > adapter.listView.getRowCount()) {
                if (adapter.listView.getModelItemCount() < adapter.getItemLimit(false)) {
                    adapter.setIndex(adapter.getPageStart());
                }
            }
        } catch (WDJNIException e) {
            WDHF_Manager.handleJNIException(e, adapter.database.getJNI());
        }

    }
}
