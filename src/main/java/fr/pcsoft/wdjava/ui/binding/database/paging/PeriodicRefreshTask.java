/*
 * Repeating runnable that adjusts the model's selection and, while running, reposts itself on the
 * main-thread handler with model.batchSize as its delay. start runs once at once; stop only
 * prevents the next repost.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.thread.MainThread;

class PeriodicRefreshTask implements Runnable {
    final LoadingListModel model;
    protected       boolean    running;

    public void stop() {
        running = false;
    }

    public void start() {
        running = true;
        run();
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        model.adjustSelection();
        if (running) {
            MainThread.getHandler().postDelayed(this, model.batchSize);
        }
    }

    PeriodicRefreshTask(LoadingListModel listModel) {
        this.model = listModel;
        this.running = false;
    }
}
