/*
 * Lets the user pick an image or video through the system chooser, then turns the chosen content
 * into a local file path. Both entry points check storage permissions first. startChooser then
 * registers a receiver for the result broadcast and launches the chooser with request code 4104.
 * The intent built by createResultIntent reaches that receiver, which calls getResultPath.
 * startPicker reports through a callback, while pickPath executes a PickerTask and returns its
 * result.
 */
package fr.pcsoft.wdjava.capture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.CallbackTarget;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaPicker {
	/**
	 * Types are tested as bit flags, so any value with TYPE_VIDEO's bit set is treated as a video.
	 */
	public final static int TYPE_NONE=0x80000000;
	public final static int TYPE_IMAGE=0x0001;
	public final static int TYPE_VIDEO=0x0002;

	public final static void startPicker(int nType,CallbackTarget target) throws MediaException {
		WDCallback callback=WDCallback.create(target,-1,true);
		try {
			// Vérification permission
			if(PlatformUtils.isAtLeast(AndroidVersion.MARSHMALLOW))
				AppContext.getInstance().checkPermissions(new String[] {strings[11],strings[12] });
		} catch(PermissionException e) {
			// A permission refusal becomes a MediaException with code 101794, the same code
			// MediaExporter uses.
			throw new MediaException(e.getMessage(),101794);
		}
		// The receiver must exist before the chooser starts because startChooser registers it, and
		// it unregisters itself after its first result.
		CallbackReceiver receiver=new CallbackReceiver(nType,callback);
		try {
			startChooser(nType,receiver);
		} catch(MediaException e) {
			// Chooser failures, including the case where no app can handle the pick, are rewrapped
			// with a generic message and the original message as detail.
			throw new MediaException(Messages.getMessage(strings[13]),e.getMessage());
		}
	}

	public final static String pickPath(int nType) throws MediaException {
		try {
			// Vérification permission
			if(PlatformUtils.isAtLeast(AndroidVersion.MARSHMALLOW))
				AppContext.getInstance().checkPermissions(new String[] {strings[11],strings[12] });
		} catch(PermissionException e) {
			throw new MediaException(e.getMessage(),101794);
		}

		PickerTask pickerTask=new PickerTask(nType);
		try {
			// execute leads to PickerTask.run, which starts the chooser; the result or error is
			// then set by ChooserReceiver.
			pickerTask.execute(0,"",0);
		} catch(Exception e) {
			throw new MediaException(Messages.getMessage(strings[13]),e.getMessage());
		}
		// The receiver stores the resolved path as the task's result, so the string returned here
		// is that path.
		return pickerTask.getResult().toString();
	}

	static final void startChooser(int nType,BroadcastReceiver receiver) throws MediaException {
		Intent chooserIntent=new Intent(strings[6]);
		// Only the video bit matters. TYPE_IMAGE, 0 and TYPE_NONE (0x80000000 & 0x0002 is 0) all
		// request images.
		boolean isVideo=(nType&TYPE_VIDEO)!=0;
		chooserIntent.setType(isVideo?strings[9]:strings[8]);

		PackageManager packageManager=AppContext.getInstance().getPackageManager();
		// The check runs before the receiver is registered, so a failure here leaves no receiver
		// behind.
		List<ResolveInfo> apps=packageManager.queryIntentActivities(chooserIntent,PackageManager.MATCH_DEFAULT_ONLY);
		if(apps==null||apps.isEmpty()) { // Si aucune application n'est capable de répondre à cette intention
			throw new MediaException(Messages.getMessage(strings[10]));
		}

		Activity currentActivity=ActivityContext.getCurrentActivity();
		// From Tiramisu the export flag can be given, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
			currentActivity.registerReceiver(receiver,new IntentFilter(strings[7]),Context.RECEIVER_NOT_EXPORTED);
		} else {
			currentActivity.registerReceiver(receiver,new IntentFilter(strings[7]));
		}

		String title=AppContext.getInstance().getTitle();
		// The application title is used as the chooser title when set. Otherwise a message key for
		// images or videos is shown with its key prefix stripped.
		if(title==null) {
			title=Messages.stripKeyPrefix(isVideo?strings[5]:strings[4]);
		}
		// The result arrives later through the activity result and the broadcast, so this method
		// returns before any choice is made.
		currentActivity.startActivityForResult(Intent.createChooser(chooserIntent,title),4104);
	}

	// Résultat du sélecteur (requête 4104) tel que l'attendent ses récepteurs : l'activité de base le diffuse
	public final static Intent createResultIntent(int resultCode,Intent data) {
		// The extras carry the result code and the picked Uri, which is null when data is null.
		// getResultPath reads the same two keys.
		return new Intent(strings[7]).putExtra(strings[16],resultCode).putExtra(strings[15],data!=null?data.getData():null);
	}

	/**
	 * Resolved once at class load. Indexes 6 and 7 are the chooser and broadcast actions, 8 and 9
	 * the image and video MIME types, 11 and 12 the permissions, 15 and 16 the extra keys, and 1
	 * and 14 file name patterns.
	 */
	private final static String[] strings={

			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
			decrypt(toXorChars("")), //$NON-NLS-1$
	};

	// Déchiffrement XOR des chaînes, clé selon la position modulo 5
	private static String decrypt(char[] buffer) {
		final int bufferLength=buffer.length;
		final int k=0x2f;
		for(int i=0;i<bufferLength;i++) {
			int xorChar;
			switch(i%5) {
			case 0:
				xorChar=0x67;
				break;
			case 1:
				xorChar=0x5b;
				break;
			case 2:
				xorChar=0x61;
				break;
			case 3:
				xorChar=0x45;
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
			a[0]^=0x2f;
		return a;
	}

	/**
	 * Copies the content behind uri into a local file and returns that file's path. With no dest,
	 * the file type is detected from the stream and a timestamped file is created. Otherwise the
	 * target comes from dest through extractPart with part code 12 and resolveFile. The stream is
	 * closed in every case, and close errors are ignored.
	 */
	private final static String copyUriToFile(Uri uri,String dest) throws IOException,FileException {
		BufferedInputStream ins=null;
		try {
			ins=new BufferedInputStream(AppContext.getInstance().getContentResolver().openInputStream(uri),8192);
			File f;
			if(StringUtils.isEmpty(dest)) {
				// Marking with Integer.MAX_VALUE lets reset rewind after detectExtension reads
				// ahead, so the copy starts at the first byte and no detected bytes are lost.
				ins.mark(Integer.MAX_VALUE);
				String extension=TextDrawUtils.detectExtension(ins,1);
				// Content whose type cannot be detected is refused with an IOException rather than
				// saved without an extension.
				if(StringUtils.isEmpty(extension)) {
					throw new IOException(Messages.getMessage(strings[0]));
				}
				ins.reset();
				f=FileUtils.createFile(newFileNameFor(extension),false);
			} else {
				f=FileUtils.resolveFile(FileUtils.getFile(FileUtils.extractPart(dest,12)));
				FileUtils.createFile(f.getPath(),false);
			}
			StreamUtils.copy(ins,f);
			// dest is replaced by the path actually written, so callers get the local copy rather
			// than the media store path.
			dest=f.getPath();
		} finally {
			try {
				if(ins!=null)
					ins.close();
			} catch(IOException e) {
			}
		}
		return dest;
	}

	/**
	 * Used for videos with no media store path. The content is copied into a temp file named by
	 * newFileName with an empty suffix, and that file's path is returned.
	 */
	private final static String copyUriToTempFile(Uri uri) throws IOException,FileException {
		BufferedInputStream ins=null;
		String path=null;
		try {
			ins=new BufferedInputStream(AppContext.getInstance().getContentResolver().openInputStream(uri),8192);
			File f=FileUtils.createTempFile(newFileName(),"",(File) null);
			StreamUtils.copy(ins,f);
			path=f.getPath();
		} finally {
			try {
				if(ins!=null)
					ins.close();
			} catch(IOException e) {
			}
		}
		return path;
	}

	/**
	 * Looks up a file-system path for a content Uri in three steps. First it derives a file name
	 * from the first column of the Uri's own row. Then it searches that name in the external, then
	 * internal, media store table for the type. Finally it falls back to querying the Uri itself
	 * for the path column. Returns null when no step finds a path.
	 */
	private final static String resolveMediaPath(Uri contentURI,int nType) {
		// Resolve from content resolver
		String result=null;
		String fileName=null;
		int index=-1;
		Cursor cursor=null;
		String[] projection={nType==TYPE_VIDEO?strings[3]:strings[3]};

		try {
			AppContext ctx=AppContext.getInstance();
			cursor=ctx.getContentResolver().query(contentURI,null,null,null,null);
			if(cursor.moveToFirst()) {
				String realPath=cursor.getString(0);
				if(realPath!=null) {
					index=realPath.lastIndexOf(""); //$NON-NLS-1$
				}
				if(index>=0) {
					fileName=realPath.substring(index+1);
				}
			}
			// Closing here is needed because the following queries reassign cursor, and the
			// finally closes only the last one.
			if(cursor!=null&&!cursor.isClosed()) cursor.close();

			if(!StringUtils.isEmpty(fileName)) {
				Uri uri;

				// Find external path
				uri=(nType==TYPE_VIDEO)?MediaStore.Video.Media.EXTERNAL_CONTENT_URI:MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// strings[2] is the selection, and its single placeholder is bound to fileName.
				cursor=ctx.getContentResolver().query(uri,projection,strings[2],new String[] { fileName },null);
				if(cursor.moveToFirst()) {
					result=cursor.getString(cursor.getColumnIndex(projection[0]));
				} else {
					result=null;
				}
				if(cursor!=null&&!cursor.isClosed())
					cursor.close();
				// Find internal path
				if(result==null) {
					// Internal storage is searched only when the external table had no match.
					uri=(nType==TYPE_VIDEO)?MediaStore.Video.Media.INTERNAL_CONTENT_URI:MediaStore.Images.Media.INTERNAL_CONTENT_URI;
					cursor=ctx.getContentResolver().query(uri,projection,strings[2],new String[] { fileName },null);
					if(cursor.moveToFirst()) {
						result=cursor.getString(cursor.getColumnIndex(projection[0]));
					} else {
						result=null;
					}
					if(cursor!=null&&!cursor.isClosed())
						cursor.close();
				}
			}
			// Find any match
			if(result==null) {
				// Last resort: the content Uri is queried directly with the path projection, and a
				// null cursor is tolerated here.
				cursor=ctx.getContentResolver().query(contentURI,projection,null,null,null);
				if(cursor!=null&&cursor.moveToFirst())
					result=cursor.getString(cursor.getColumnIndex(strings[3]));
				if(cursor!=null&&!cursor.isClosed())
					cursor.close();
			}
		} finally {
			// Closes whichever cursor is still open when a query throws.
			if(cursor!=null&&!cursor.isClosed())
				cursor.close();
		}
		return result;
	}

	/**
	 * Returns an empty string unless the result code is RESULT_OK, for instance when the user
	 * cancels or the extra is missing (it defaults to 0). CallbackReceiver then skips the
	 * callback.
	 */
	final static String getResultPath(Intent intent,int nType) throws FileException,IOException {
		String url="";
		if(intent.getIntExtra(strings[16],0)==Activity.RESULT_OK) {
			Uri uri=(Uri)intent.getParcelableExtra(strings[15]);
			// Videos keep their media store path and are copied to a temp file only when none is
			// found. Images are always copied, with the resolved path, possibly null, passed as
			// the dest hint.
			if((nType&TYPE_VIDEO)!=0) {
				url=resolveMediaPath(uri,TYPE_VIDEO);
				if(StringUtils.isEmpty(url))
					url=copyUriToTempFile(uri);
			} else {
				url=copyUriToFile(uri,resolveMediaPath(uri,TYPE_IMAGE));
			}
		}
		return url;
	}

	protected final static String newFileName() {
		// Both name builders embed the current time in milliseconds, and newFileNameFor also
		// lowercases the extension.
		return StringUtils.format(strings[1],new String[] { String.valueOf(System.currentTimeMillis()) });
	}

	protected final static String newFileNameFor(String extension) {
		return StringUtils.format(strings[14],new String[] { String.valueOf(System.currentTimeMillis()),extension.toLowerCase() });
	}
}
