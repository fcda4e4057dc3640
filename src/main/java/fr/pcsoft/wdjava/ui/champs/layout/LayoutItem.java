/*
 * Describes one candidate layout by its state flags, base size, optional target size and
 * orientation. The choose method compares two candidates against a view size and returns the
 * preferred one. A caller can therefore fold a whole list down to one winner by calling it
 * pairwise. Base sizes are compared unless the screen-size flag is set; in that case a positive
 * target size replaces the base size.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

public class LayoutItem {
	private static final int STATE_FLAG_16 = 16;

	private static final int STATE_FLAG_32 = 32;

	private static final int STATE_DEFAULT = 64;

	private static final int STATE_FLAG_128 = 128;

	private static final int STATE_FLAG_256 = 256;
	private static final int STATE_FLAG_512 = 512;
	private static final int STATE_NONE = 0;

	public static final int ORIENTATION_PORTRAIT = 0;
	public static final int COMPARE_IGNORE_ORIENTATION = 1;
	public static final int ORIENTATION_LANDSCAPE = 1;

	public static final int COMPARE_SCREEN_SIZE = 2;
	public static final int ORIENTATION_AUTO = 2;
	private int state = STATE_DEFAULT;
	private int baseWidth = 0;
	private int baseHeight = 0;

	private int width = 0;
	private int height = 0;
	private int orientation = 0;

	/**
	 * Decides in stages and stops at the first that separates the two. First, a default item (flag
	 * 64 set, or state 0) beats a non-default one. Then, unless orientation is ignored, the item
	 * whose orientation matches the view wins, with auto matching either. Next, the item that fits
	 * inside the view wins. Example: in a 1080x1920 view, a 1200x800 this and a 720x1280 other
	 * that tie on state and orientation return other, because only it fits.
	 */
	public LayoutItem choose(LayoutItem other, int viewWidth, int viewHeight, int flags) {
		if (this.state != STATE_NONE || other.state != STATE_NONE) {
			boolean bDefaultThis = (this.state & STATE_DEFAULT) == STATE_DEFAULT || this.state == STATE_NONE;
			boolean bDefaultOther = (other.state & STATE_DEFAULT) == STATE_DEFAULT || other.state == STATE_NONE;
			if (bDefaultThis && !bDefaultOther) {
				return this;
			} else if (!bDefaultThis && bDefaultOther) {
				return other;
			}
		}
		boolean bScreenPortrait = viewWidth < viewHeight;
		if ((flags & COMPARE_IGNORE_ORIENTATION) == 0) {
			boolean bOrientPortraitThis = this.orientation == ORIENTATION_AUTO ? bScreenPortrait : this.orientation == ORIENTATION_PORTRAIT;
			boolean bOrientPortraitOther = other.orientation == ORIENTATION_AUTO ? bScreenPortrait : other.orientation == ORIENTATION_PORTRAIT;
			if (bScreenPortrait == bOrientPortraitOther && bScreenPortrait != bOrientPortraitThis) {
				return other;
			} else if (bScreenPortrait != bOrientPortraitOther && bScreenPortrait == bOrientPortraitThis) {
				return this;
			}
		}
		int iWidth;
		int iHeight;
		int iWidth2;
		int iHeight2;
		if ((flags & COMPARE_SCREEN_SIZE) == COMPARE_SCREEN_SIZE) {
			iWidth = this.width > 0 ? this.width : this.baseWidth;
			iHeight = this.height > 0 ? this.height : this.baseHeight;
			iWidth2 = other.width > 0 ? other.width : other.baseWidth;
			iHeight2 = other.height > 0 ? other.height : other.baseHeight;
		} else {
			iWidth = this.baseWidth;
			iHeight = this.baseHeight;
			iWidth2 = other.baseWidth;
			iHeight2 = other.baseHeight;
		}

		boolean biFit = iWidth <= viewWidth && iHeight <= viewHeight;
		boolean biFit2 = iWidth2 <= viewWidth && iHeight2 <= viewHeight;
		if (biFit2 && !biFit) {
			return other;
		} else if (!biFit2 && biFit) {
			return this;
		} else {
			int iArea = iWidth * iHeight;
			int iArea2 = iWidth2 * iHeight2;
			if (biFit2 && iArea2 > iArea) {
				return other;
			} else if ((!biFit2 || iArea == iArea2) && bScreenPortrait == (iWidth2 <= iHeight2) && bScreenPortrait != (iWidth <= iHeight)) {
				return other;
			} else {
				return this;
			}
		}
	}

	/**
	 * Unless orientation is landscape (1), target width and height are stored swapped, so for
	 * portrait and auto the height argument becomes the width.
	 */
	public LayoutItem(int state, int baseWidth, int baseHeight, int height, int width, int orientation) {
		this.state = state;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		if (orientation == ORIENTATION_LANDSCAPE) {
			this.width = width;
			this.height = height;
		} else {
			this.width = height;
			this.height = width;
		}
		this.orientation = orientation;
	}

	public final int getBaseWidth() {
		return this.baseWidth;
	}

	public final int getBaseHeight() {
		return this.baseHeight;
	}

	public final void reset() {
	}
}
