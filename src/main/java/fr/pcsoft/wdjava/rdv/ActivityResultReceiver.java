/*
 * Waits for one broadcast after the calendar screen closes and hands the reserved event id to its
 * ActivityIntentTask only if WDRendezVous reports that event created. Whatever the outcome, it
 * then unregisters itself and finishes the task, so it acts on a single broadcast.
 */
package fr.pcsoft.wdjava.rdv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Permet de réceptionner les événements diffusés
 */
class ActivityResultReceiver
        extends BroadcastReceiver {

    final ActivityIntentTask parentTask;
    final long nextId;

    @Override
    public void onReceive(Context context, Intent ignoredIntent) {
        try {
            if (WDRendezVous.isEventCreated(nextId)) {
                parentTask.deliverResult(nextId);
            }
        } finally {
            // In finally so the receiver is removed and the task ends even when the check or the
            // delivery throws, or when no event was created.
            parentTask.activity.unregisterReceiver(this);
            parentTask.finish();
        }
    }

    ActivityResultReceiver(ActivityIntentTask task, long callbackId) {
        super();
        this.parentTask = task;
        this.nextId = callbackId;
    }

}
