/*
 * Flags the model as having a refresh requested, then tells its view that the data changed.
 */
package fr.pcsoft.wdjava.ui.binding.database.paging;

class NotifyDataChangedTask implements Runnable {
    final RefreshableListModel model;

    @Override
    public void run() {
        model.refreshRequested = true;
        model.view.notifyDataSetChanged();
    }

    NotifyDataChangedTask(RefreshableListModel listModel) {
        this.model = listModel;
    }
}
