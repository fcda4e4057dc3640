/*
 * Task that, when run, creates an ARGB_8888 bitmap of the width and height given at construction;
 * OffscreenCanvas.resize runs it synchronously and reads its result.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.utils.ResultTask;

class BitmapCreator
		extends ResultTask<Bitmap>
{
	final OffscreenCanvas owner;
	BitmapCreator(OffscreenCanvas owner, final int nWidth , final int nHeight )
	{
		super();
	this.owner=owner;
		width=nWidth;
		height=nHeight;
	}

	final int width;
	final int height;
	@Override
	public Bitmap call()
			throws Exception
	{
		return Bitmap.createBitmap( width , height , Bitmap.Config.ARGB_8888 );
	}
}
