/*
 * Shows MenuItem2 entries in a PopupWindow with an arrow pointing at an anchor. The constructor
 * builds a RelativeLayout holding the content LinearLayout and two arrow images. addItem then adds
 * one clickable view per item, tagged with that item. showAtView or showAtRect measure the tree,
 * clamp it horizontally to the screen, choose to open below or above the anchor, and place the
 * matching arrow before showing. A tap reaches onClick, which reports the tag to the listener and
 * dismisses. After release the views and popup are null, so methods using them must not be called.
 */
package fr.pcsoft.wdjava.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu
implements View.OnClickListener
{
	/**
	 * Slots 0 and 1 name the window animation styles used when opening below and above the anchor;
	 * slot 2 names the system service that showAtRect casts to WindowManager.
	 */
	private static final String[] resourceNames;
	/**
	 * Drawable names the constructor loads: the arrow for opening below the anchor, the one for
	 * opening above, and the content background.
	 */
	private static final String arrowResource;
	private static final String arrowAboveResource;
	private static final String backgroundResource;
	
	static {
		char[] acKey=toCharArrayKey("");
		arrowResource=decryptString(acKey);
		acKey=toCharArrayKey("");
		arrowAboveResource=decryptString(acKey);
		acKey=toCharArrayKey("");
		backgroundResource=decryptString(acKey);
		resourceNames=new String[3];
		acKey=toCharArrayKey("");
		resourceNames[0]=decryptString(acKey);
		acKey=toCharArrayKey("");
		resourceNames[1]=decryptString(acKey);
		acKey=toCharArrayKey("");
		resourceNames[2]=decryptString(acKey);
	}
	
	
	private RelativeLayout container;
	private LinearLayout contentLayout;
	private ImageView belowArrow;
	private ImageView aboveArrow;
	private PopupWindow popup;
	private Orientation orientation=Orientation.HORIZONTAL;
	
	
	/**
	 * Created on the first addItem; null before that and after release, which findItem treats as
	 * having no items.
	 */
	private List<MenuItem2> items;
	private MenuItemListener listener=null;
	
	
	
	private static char[] toCharArrayKey(final String str) {
		final char[] chars=str.toCharArray();
		if (chars.length<2) {
			chars[0]^=0x52; // R
		}
		return chars;
	}
	
	/**
	 * Rewrites the array in place, XORing each char with one of five fixed values chosen by its
	 * index modulo 5, and returns the interned String.
	 */
	private static String decryptString(final char[] seq) {
		for (int i=0,l=seq.length; i<l;i++) {
			char c = seq[i];
			switch (i%5) {
				case 0:
					c ^= 11;
					break;
				case 1:
					c ^= 30;
					break;
				case 2:
					c ^= 9;
					break;
				case 3:
					c ^= 2;
					break;
				default:
					c ^= 82;
					break;
			}
			seq[i]=c;
		}
		return new String(seq).intern();
	}
	
	

	/**
	 * Resolves the id through findItem, then searches contentLayout for the view whose tag is that
	 * MenuItem2; returns null when the id is unknown.
	 */
	public final View findItemView(final int id) {
		View itemView = null;
		final MenuItem2 item = findItem(id);
		if (item != null) {
			itemView = contentLayout.findViewWithTag(item);
		}
		return itemView;
	}

	public final void addItem(final Context context, final MenuItem2 item) {
		addItem(context, item, 16, Color.WHITE);
	}

	/**
	 * Needs a constructed, unreleased menu and a non-null item; the item joins items before its
	 * view is built, which the vertical branch relies on for its insert index.
	 */
	public final void addItem(final Context context, final MenuItem2 item, int i_fontSizeDp, int i_textColor) {

		if (items==null) {
			items=new ArrayList<MenuItem2>();
		}
		items.add(item);

		final int iPadding= DensityUtils.margin;
		
		ImageView imageView=null;
		final Drawable iconDrawable = item.getIcon();
		// An item without icon gets no ImageView and one without text no TextView, so an item with
		// neither is an empty clickable box.
		if (iconDrawable != null) {
			imageView = new ImageView(context);
			imageView.setImageDrawable(item.getIcon());
		}
		
		TextView textView=null;
		final String itemName = item.getText();
		if (itemName != null) {
			textView = new TextView(context);
			textView.setText(itemName);
			textView.setTextColor(i_textColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.convertTextSize(i_fontSizeDp, TypedValue.COMPLEX_UNIT_SP));
		}
		LinearLayout itemLayout=new LinearLayout(context);
		// Horizontal menus line items up side by side, each stacking icon over text; vertical
		// menus stack items, each with the icon left of the text.
		if (orientation==Orientation.HORIZONTAL) {
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			if (imageView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER_HORIZONTAL;
				itemLayout.addView(imageView, params);
			}
			if (textView != null) {
				textView.setPadding(iPadding, 0, iPadding, 0);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				itemLayout.addView(textView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contentLayout.addView(itemLayout, params);
		} else {
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (imageView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				itemLayout.addView(imageView, params);
			}
			if (textView != null) {
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(iPadding, 0, iPadding, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER_VERTICAL;
				params.leftMargin= DensityUtils.margin;
				itemLayout.addView(textView,params);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = params.bottomMargin = DensityUtils.margin;
			// items already holds this item, so size()-1 counts the earlier items: the third item
			// goes in at index 2, after the first two.
			contentLayout.addView(itemLayout, items.size()-1,params );
		}
		itemLayout.setClickable(true);
		itemLayout.setFocusable(true);
		itemLayout.setPadding(iPadding, iPadding, iPadding, iPadding);
		// The tag links the view back to its item for onClick and findItemView.
		itemLayout.setTag(item);
		itemLayout.setOnClickListener(this);
	}

	/**
	 * Multiplies the color into the background and both arrow drawables; a null drawable is
	 * skipped.
	 */
	public final void setTint(final int iColor) {
		Drawable drawable = contentLayout.getBackground();
		if (drawable != null) {
			drawable.setColorFilter(iColor, PorterDuff.Mode.MULTIPLY);
		}
		drawable = belowArrow.getDrawable();
		if (drawable != null) {
			drawable.setColorFilter(iColor, PorterDuff.Mode.MULTIPLY);
		}
		drawable = aboveArrow.getDrawable();
		if (drawable != null) {
			drawable.setColorFilter(iColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	public PopupMenu(final Context context, final Orientation orientation, final boolean bIsFocusable) {

		this.orientation=orientation;

		container = new RelativeLayout(context);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundDrawable(ResourceLoader.getDrawable(backgroundResource));

		final RelativeLayout.LayoutParams contentLayoutParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The top margin leaves room for belowArrow, which has no layout rules and so sits at the
		// container's top-left.
		contentLayoutParams.topMargin= DensityUtils.toPixels(12.0f, TypedValue.COMPLEX_UNIT_SP);
		// Id 100 is what the BELOW rule on aboveArrow refers to; both must change together.
		contentLayout.setId(100);

		belowArrow = new ImageView(context);
		belowArrow.setImageDrawable(ResourceLoader.getDrawable(arrowResource));
		final RelativeLayout.LayoutParams arrowLayoutParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		aboveArrow = new ImageView(context);
		aboveArrow.setImageDrawable(ResourceLoader.getDrawable(arrowAboveResource));
		final RelativeLayout.LayoutParams arrowAboveLayoutParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The negative margin pulls aboveArrow up by DensityUtils.offset so it overlaps the
		// content's bottom edge.
		arrowAboveLayoutParams.topMargin=-DensityUtils.offset;
		arrowAboveLayoutParams.addRule(RelativeLayout.BELOW, 100);

		int iPadding;
		if (this.orientation==Orientation.HORIZONTAL) {
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			contentLayout.setWeightSum(1.0f);
			iPadding= DensityUtils.margin;
		} else {
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			iPadding= DensityUtils.padding;
		}
		contentLayout.setPadding(iPadding,iPadding,iPadding,iPadding);
		container.addView(contentLayout, contentLayoutParams);
		container.addView(belowArrow, arrowLayoutParams);
		container.addView(aboveArrow, arrowAboveLayoutParams);

		popup = new PopupWindow(context);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		popup.setFocusable(bIsFocusable);
		// Outside touches must be delivered for PopupTouchListener to see ACTION_OUTSIDE and
		// dismiss.
		popup.setOutsideTouchable(true);
		popup.setTouchInterceptor(new PopupTouchListener(this));
		container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		popup.setContentView(container);
	}	
	
	/** fonction public **/

	public void release() {
		// Dismisses first if showing, then drops every reference; the items given to addItem are
		// cleared too, so their text and icon become null for any other holder.
		if (popup.isShowing()) {
			dismiss();
		}
		popup = null;
		container = null;
		contentLayout = null;
		belowArrow = null;
		aboveArrow = null;
		if (items!= null) {
			for (MenuItem2 item:items) {
				item.clear();
			}
			items.clear();
			items = null;
		}
		listener = null;
	}

	/**
	 * Builds the anchor's on-screen rectangle and passes -1 as the top gap, so the above/below
	 * choice only compares the space around the anchor.
	 */
	public final void showAtView(final View anchorView, int xmargin) {
		final int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		showAtRect(anchorView, new WDGraphicObjects.Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight()), xmargin,-1);
	}

	public final void showAtRect(final View anchorView, final WDGraphicObjects.Rect itemRect, int xmargin, int i_ecartHaut) {
		container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int containerHeight = container.getMeasuredHeight();
		final int containerWidth = container.getMeasuredWidth();
		final WindowManager manager = (WindowManager) anchorView.getContext().getSystemService(resourceNames[2]);
		final Display display = manager.getDefaultDisplay();
		final int iScreenWidth = display.getWidth();
		final int iScreenHeight = display.getHeight();
		// Centres the container on itemRect.left + xmargin, clamps it to the screen and moves
		// arrowX the opposite way so the arrow keeps pointing there: left 10, xmargin 20, width
		// 200 gives containerX -70, then 0 with arrowX 30; on a 480 px screen, containerX 300
		// overflows by 20, giving 280 and arrowX 120.
		int containerX= itemRect.getLeft()+xmargin- containerWidth/2;
		int arrowX= containerWidth/2;
		if (containerX<0) {
			arrowX=arrowX+containerX;
			containerX=0;
		} else if (containerX+ containerWidth>iScreenWidth) {
			final int diff = containerX+ containerWidth-iScreenWidth;
			containerX-=diff;
			arrowX+=diff;
		}
		boolean isBelow=true;
		// && binds before ||: the menu opens above if a non-negative gap is given and top minus
		// container height exceeds it, or if there is more room above than below; top 600, bottom
		// 650, screen 800 gives 600 > 150, so above.
		if (i_ecartHaut>=0 && itemRect.getTop()-containerHeight>i_ecartHaut || ( itemRect.getTop()> iScreenHeight-itemRect.getBottom()) ) {
			isBelow=false;
		}
		int containerY;
		ImageView arrowView;
		if (isBelow) {
			containerY=itemRect.getBottom();
			arrowView=belowArrow;
			belowArrow.setVisibility(View.VISIBLE);
			aboveArrow.setVisibility(View.GONE);
		} else {
			containerY=itemRect.getTop()-containerHeight;
			arrowView=aboveArrow;
			aboveArrow.setVisibility(View.VISIBLE);
			belowArrow.setVisibility(View.GONE);
		}
		// Attention, il faut utiliser la taille réelle et non celle dans le layout
		final int w=arrowView.getMeasuredWidth()/2;
		// w is half the arrow's measured width; the arrow centre is kept within w and
		// containerWidth - w so the image stays inside the container, and a left margin of arrowX
		// - w centres it on arrowX.
		if (arrowX-w<0) {
			arrowX=w;
		} else if (arrowX+w> containerWidth) {
			arrowX= containerWidth -w;
		}
		((ViewGroup.MarginLayoutParams)arrowView.getLayoutParams()).leftMargin=arrowX-w;
		// A zero or negative id leaves the PopupWindow's current animation style in place.
		final int iAnimId= ResourceLoader.getStringResourceId(isBelow?resourceNames[0]:resourceNames[1]);
		if (iAnimId>0) {
			popup.setAnimationStyle(iAnimId);
		}
		popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, containerX,containerY);
	}

	public void dismiss() {
		popup.dismiss();
	}

	/**
	 * Linear search returning the first item with that id, so with duplicate ids later items are
	 * never found; null if none matches.
	 */
	public final MenuItem2 findItem(int i_iTagId) {
		MenuItem2 ret = null;
		if (items!= null) {
			for (MenuItem2 item:items) {
				if (item.getId()==i_iTagId) {
					ret = item;
					break;
				}
			}
		}
		return ret;
	}

	public final void setListener(final MenuItemListener i_listener) {
		this.listener=i_listener;
	}



	@Override
	public void onClick(View i_vueSource) {
		if (listener != null) {
			final MenuItem2 wdMenuItem = (MenuItem2) i_vueSource.getTag();
			if (wdMenuItem != null) {
				listener.onItemClicked(wdMenuItem);
			}
		}
		dismiss();
	}
}
