/*
 * Task behind pickPath. run starts the chooser with a ChooserReceiver bound to this task; if
 * startup fails, it sets the error and finishes at once.
 */
package fr.pcsoft.wdjava.capture;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.media.MediaException;

final class PickerTask extends AsyncTask2 {
	final int nType;
	PickerTask(int nType) {
		super();
		this.nType=nType;
	}

	@Override
	protected void run() {
		try {
			MediaPicker.startChooser(nType,new ChooserReceiver(this));
		} catch(MediaException e) {
			setError(e);
			finish();
		}
	}

	// Accès aux méthodes protégées depuis ChooserReceiver
	void deliverResult(Object result) {
		setResult(result);
	}

	void deliverError(Exception e) {
		setError(e);
	}
}
