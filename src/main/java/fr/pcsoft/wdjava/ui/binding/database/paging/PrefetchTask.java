/*
 * Counts a query's records in the background when fetchCount found no result yet. The first run
 * reads the first record, sets recordCount to 1 and jumps 1000 records; later runs resume at
 * pendingIndex and jump 1.5 times the larger of 1000 and recordCount. A jump past the end is
 * undone and the rest is counted one by one before the task cancels itself. The caller's database
 * position is saved and restored around each run, and onStop frees any pending saved position.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.DelayedTask;

class PrefetchTask extends DelayedTask {
    final AbstractPagedListAdapter adapter;
    /**
     * A saved position to resume from, or -1 before any run has saved one.
     */
    int               pendingIndex = -1;

    public PrefetchTask(AbstractPagedListAdapter adapterOptimaliser, int priority) {
        super(priority);
        this.adapter = adapterOptimaliser;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pendingIndex >= 0) {
            try {
                adapter.freePosition(pendingIndex);
            } catch (WDException ignored) {
            }
        }
    }

    @Override
    public void execute() {
        // The position saved here is restored in the finally block on every exit path, including the
        // early return.
        int savedPosition = adapter.savePosition();
        try {
            int batchStart;
            long nbRecup;
            if (pendingIndex == -1) {
                if (!adapter.database.readFirst(adapter.primaryRecord, true, false, 16384)) {
                    // An empty source ends counting at 0 and collapses the scroll area.
                    adapter.recordCount = 0;
                    adapter.cancelFetchTask();
                    adapter.setScrollOffset(0);
                    return;
                }
                adapter.recordCount = 1;
                batchStart = adapter.savePosition();
                adapter.database.move(adapter.primaryRecord, true, false, 1000, 0);
                nbRecup = 1000;
            }
            else {
                adapter.goToPosition(pendingIndex, true);
                batchStart = pendingIndex;
                nbRecup = (long) (Math.max(1000, adapter.recordCount) * 1.5);
                adapter.database.move(adapter.primaryRecord, true, false, nbRecup, 0);
            }
            if (adapter.database.isOut()) {
                // Past the end: go back and count the remaining records one by one
                adapter.goToPosition(batchStart, false);
                int nbLus = 0;
                do {
                    if (adapter.database.move(adapter.primaryRecord, true, false, 1, 0)) {
                        nbLus++;
                    }

                }
                while (!adapter.database.isOut());
                adapter.cancelFetchTask();
                adapter.recordCount += nbLus;
            }
            else {
                adapter.recordCount += nbRecup;
                // The previous saved position is freed before the new one replaces it, so only one
                // resume position is held.
                adapter.freePosition(batchStart);
                pendingIndex = adapter.savePosition();
            }
            // The scroll area is resized from the updated count on every run that reaches this
            // point.
            adapter.setScrollOffset(adapter.getContentHeight());
        }
        finally {
            if (savedPosition != -1) {
                adapter.goToPosition(savedPosition, false);
            }
        }
    }
}
