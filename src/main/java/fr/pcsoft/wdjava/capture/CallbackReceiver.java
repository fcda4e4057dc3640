/*
 * One-shot receiver for the chooser's result broadcast. It turns the intent into a local path
 * through MediaPicker.getResultPath, and only a non-empty path is passed to the stored callback as
 * a single WDChaine argument. It unregisters itself whatever the outcome, so each instance serves
 * one chooser session started by startPicker.
 */
package fr.pcsoft.wdjava.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;

final class CallbackReceiver extends BroadcastReceiver {
	final WDCallback callback;
	final int nType;

	@Override
	public void onReceive(Context context,Intent intent) {
		try {
			String selectedPath=MediaPicker.getResultPath(intent,nType);
			if(!StringUtils.isEmpty(selectedPath)) {
				callback.execute(new WDObjet[] { new WDChaine(selectedPath) });
			}
		} catch(WDException e) {
			// WDException propagates unchanged, while any other failure, such as an IO error while
			// copying the picked content, is logged under TAG and swallowed.
			throw e;
		} catch(Exception e) {
			DebugLog.logError(TAG,e);
		} finally {
			// Unregistering in finally removes the receiver even when the callback or the path
			// resolution throws.
			context.unregisterReceiver(this);
		}
	}

	CallbackReceiver(int nType,WDCallback callback) {
		super();
		this.nType=nType;
		this.callback=callback;
	}
	
	private final static String TAG=decrypt(toXorChars(""));
	private static String decrypt(char[] buffer) {
		final int bufferLength=buffer.length;
		final int k=0x2d;
		for(int i=0;i<bufferLength;i++) {
			int xorChar;
			switch(i%5) {
			case 0:
				xorChar=0x2c;
				break;
			case 1:
				xorChar=0x15;
				break;
			case 2:
				xorChar=0x1e;
				break;
			case 3:
				xorChar=0x05;
				break;
			default:
				xorChar=k;
			}
			buffer[i]^=xorChar;
		}
		return new String(buffer).intern();
	}
	
	private static char[] toXorChars(String string) {
		final char[] a=string.toCharArray();
		if(a.length<2)
			a[0]^=0x2d;
		return a;
	}
}
