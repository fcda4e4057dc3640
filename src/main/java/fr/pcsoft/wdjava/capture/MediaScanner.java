/*
 * Connects to the system media scanner, scans the one path given to requestScan once connected,
 * then disconnects and clears its fields. After reset, scanner is null, so each instance serves a
 * single scan.
 */
package fr.pcsoft.wdjava.capture;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scanner=null;
	private String pendingPath=null;

	public MediaScanner(Context context) {
		scanner=new MediaScannerConnection(context, this);
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(pendingPath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
		reset();
	}

	public final void reset() {
		scanner=null;
		pendingPath=null;
	}

	public final void requestScan(String path) {
		// The path is stored before connect because scanning starts from onMediaScannerConnected.
		pendingPath=path;
		scanner.connect();
	}
}
