/*
 * Receiver for the pickPath flow: it resolves the broadcast into a path, hands the path or the
 * exception to its PickerTask, then unregisters itself and finishes the task.
 */
package fr.pcsoft.wdjava.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChooserReceiver extends BroadcastReceiver {
	final PickerTask pickerTask;

	ChooserReceiver(PickerTask pickerTask) {
		super();
		this.pickerTask=pickerTask;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			pickerTask.deliverResult(MediaPicker.getResultPath(intent, pickerTask.nType));
		} catch(Exception e) {
			pickerTask.deliverError(e);
		} finally {
			context.unregisterReceiver(this);
			pickerTask.finish();
		}
	}

}
