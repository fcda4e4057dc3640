/*
 * Puts a media item into the shared public Pictures or Movies folder, then asks the media scanner
 * to index it. An ImageHolder value is painted into a new file in Pictures. Any other value is
 * read as a file path, classified as image or video by its MIME type, and copied under a name that
 * does not collide. Permission and support checks run first, and the scan request is the last step
 * of both branches.
 */
package fr.pcsoft.wdjava.capture;

import android.os.Environment;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.FileTypeUtils;
import fr.pcsoft.wdjava.file.FileCopier;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.dessin.ImageHolder;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;
import fr.pcsoft.wdjava.ui.DrawingException;

import java.io.File;
import java.io.IOException;

public class MediaExporter extends MediaPicker {

	public final static void exportMedia(WDObjet wdMedia) throws MediaException,FileException {
		// Verification permission
		try {
			// Runtime permissions are checked only from Marshmallow up, and a refusal surfaces as
			// a FileException with code 101794.
			if(PlatformUtils.isAtLeast(AndroidVersion.MARSHMALLOW))
				AppContext.getInstance().checkPermissions(new String[] {strings[3],strings[7] });
			// Any support status other than 1 aborts the export with a MediaException.
			if(PlatformUtils.getSupportStatus()!=1)
				throw new MediaException(Messages.getMessage(strings[1]));
		} catch(PermissionException e) {
			throw new FileException(101794,e.getMessage());
		}
		String path;
		// A null result from checkType selects the file-path branch, where the value's string is
		// taken as a path.
		ImageHolder picture=wdMedia.checkType(ImageHolder.class);
		if(picture==null) {
			File f=FileUtils.getFile(wdMedia.getString());
			if(!f.exists())
				throw new MediaException(Messages.getMessage(strings[0],f.getPath()));
			// Excluded files return silently, so nothing is copied and no scan is requested.
			if(FileTypeUtils.isExcluded(f))
				return;
			boolean isImage;

			String mimeType=FileTypeUtils.getMimeType(f);
			// The MIME prefix decides the target folder, and a type matching neither prefix is
			// rejected with the file's extension in the message.
			if(mimeType.startsWith(strings[5]))
				isImage=true;
			else if(mimeType.startsWith(strings[4]))
				isImage=false;
			else
				throw new MediaException(Messages.getMessage(strings[6],FileUtils.extractPart(f.getPath(),FileUtils.PART_EXTENSION)));

			File parentFolder=Environment.getExternalStoragePublicDirectory(isImage?Environment.DIRECTORY_PICTURES:Environment.DIRECTORY_MOVIES);
			String name=FileUtils.extractPart(f.getPath(),FileUtils.PART_NAME);
			String extension=FileUtils.extractPart(f.getPath(),FileUtils.PART_EXTENSION);
			File dest=new File(parentFolder,name+extension);
			// If name+extension already exists, name+1+extension is tried, then name+2+extension,
			// and so on until a free name is found.
			int index=1;
			while(dest.exists()) {
				dest=new File(parentFolder,name+""+index+extension);
				index++;
			}
			path=dest.getAbsolutePath();
			try {
				// IO failures during the copy are rewrapped as a MediaException carrying the same
				// message.
				FileCopier.copy(f,dest,new WDBooleen(false),false);
			} catch(IOException e) {
				throw new MediaException(e.getMessage());
			}
		} else {

			// The file name comes from the inherited newFileNameFor, built from the current time
			// in milliseconds and the lowercased strings[2].
			path=FileUtils.withTrailingSeparator(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath())+newFileNameFor(strings[2]);
			ImagePainter peint=picture.getImagePeintre(1,false);
			try {
				peint.saveToFile(path,0,-9999,strings[2]);
			} catch(DrawingException e) {
				// The drawing error code is kept when the failure is rewrapped.
				throw new MediaException(e.getMessage(),e.getErrorCode());
			}
		}
		// Demande indexation dans la gallery
		(new MediaScanner(ActivityContext.getCurrentActivity())).requestScan(path);
	}

	/**
	 * Resolved once at class load. Indexes 3 and 7 are the permissions checked, 4 and 5 the MIME
	 * prefixes, 2 the image extension and format, and 0, 1 and 6 message keys.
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
	};

	/**
	 * Each character is XORed with a value picked by its index modulo 5, so index 7 takes the
	 * case-2 value. The result is interned.
	 */
	private static String decrypt(char[] buffer) {
		final int bufferLength=buffer.length;
		final int k=0x1e;
		for(int i=0;i<bufferLength;i++) {
			int xorChar;
			switch(i%5) {
			case 0:
				xorChar=0x7e;
				break;
			case 1:
				xorChar=0x03;
				break;

			case 2:
				xorChar=0x4c;
				break;

			case 3:
				xorChar=0x6c;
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
			a[0]^=0x1e;
		return a;
	}
}
