/*
 * A single list row drawn as a TextView, sized to the list view's width and a row height, which
 * paints its own background and then its text. The owning list calls bind for each row and
 * setItemIndex to give the row's position. onDraw then chooses between the list's selection
 * drawable and the plain background colour, depending on the list's selection mode and whether
 * this row is selected.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.path.AccessMode;
import fr.pcsoft.wdjava.ui.champs.ChampView;
import fr.pcsoft.wdjava.ui.font.FontHolder;
import fr.pcsoft.wdjava.ui.text.RichTextViewApplier;
import fr.pcsoft.wdjava.ui.utils.ViewUtils2;

class ListeCell extends TextView implements ChampView {
	final WDListe liste;
	private int lineHeight;
	private int back = Color.WHITE;
	/**
	 * Stays -1 until setItemIndex is called. It is a model index and is converted to a view index
	 * before the selection model is asked.
	 */
	protected int itemIndex = -1;

	@Override
	protected void onDraw(Canvas canvas) {
		int n = liste.selectionModel.getSelectionMode();
		// In modes 3 and 4, selection is read from the list's selection model. In the other
		// branch, only mode 99 uses the view's own pressed or selected state.
		if (n == 3 || n == 4) {
			if (liste.selectionModel.isSelected(liste.convertirIndiceModeleVersVue(itemIndex))) {
				if (liste.selectionDrawable != null) {
					liste.selectionDrawable.setBounds(0, 0, getWidth(), getHeight());
					liste.selectionDrawable.draw(canvas);
				}
			} else {
				if (back != Color.TRANSPARENT)
					canvas.drawColor(back);
			}
		} else {
			if (n == 99 && (isPressed() || isSelected())) {
				if (liste.selectionDrawable != null) {
					liste.selectionDrawable.setBounds(0, 0, getWidth(), getHeight());
					liste.selectionDrawable.draw(canvas);
				}
			} else if (back != Color.TRANSPARENT)
				canvas.drawColor(back);

		}
		// Runs after the background is painted so that the text is drawn on top of it.
		super.onDraw(canvas);
	}

	public ListeCell(WDListe _liste,Context ctx) {
		super(ctx);
		liste = _liste;
		lineHeight = liste._getHauteurLigne();
		setPadding(2,0,2,0);
		// Keeps the view's own background empty so that only what onDraw paints is shown.
		setBackgroundColor(Color.TRANSPARENT);
		ViewUtils2.setLayerType(this, LAYER_TYPE_SOFTWARE);
	}

	@Override
	public void bind(String text, int color, int align, int background, FontHolder f, int hauteur) {
		setTextColor(color);
		f.applyTo(this);
		// In direct access mode the row height always comes from the list, and the hauteur
		// argument is ignored.
		if (liste.dataSource != null && liste.dataSource.getAccessMode() == AccessMode.DIRECT_ACCESS)
			lineHeight = liste._getHauteurLigne();
		else
			lineHeight = hauteur;
        RichTextViewApplier.setRichText(this, text);
		// Used by the next onDraw; TRANSPARENT means no background is painted.
		back = background;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs: every row is as wide as the list view and lineHeight tall.
		setMeasuredDimension(liste.listView.getWidth(), lineHeight);
	}

	@Override
	public final void setItemIndex( int idx ) {
		itemIndex = idx;
	}

	@Override
	public TextView getTextView() {
		return this;
	}
}
