/*
 * Attaches a WDListe with row height 20 and a blue selection colour to an opened window and
 * selects row 0. It then draws fresh ListeCell views for rows 0 and 1 and reads the colour at
 * their centre.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Rows of a multi-selection list shown in a window, drawn before any text is bound to them: a row takes the
 * list's width and row height, a selected row shows the selection colour, another one its white background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListeCellTest {
	@Test
	public void unboundRowShowsItsSelectionState() {
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		WDFenetre fenetre = new WDFenetre();
		fenetre.ouvrir(activite);
		WDListe liste = new WDListe(activite, 3, 20, Color.BLUE);
		liste.setPere(fenetre);
		// Laying the list out 100 wide gives the width that the cells take when measured; the
		// height of 200 is never checked.
		liste.listView.layout(0, 0, 100, 200);
		liste.selectionner(0, true);

		// A new cell for each call keeps the second row's drawing free of any state left by the
		// first.
		assertEquals(Color.BLUE, drawnColor(new ListeCell(liste, activite), 0));
		assertEquals(Color.WHITE, drawnColor(new ListeCell(liste, activite), 1));
	}

	private static int drawnColor(ListeCell cellule, int indice) {
		cellule.setItemIndex(indice);
		// Both specs are UNSPECIFIED, so the 100 x 20 size checked next comes from the list and
		// not from the specs.
		cellule.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(100, cellule.getMeasuredWidth());
		assertEquals(20, cellule.getMeasuredHeight());
		cellule.layout(0, 0, cellule.getMeasuredWidth(), cellule.getMeasuredHeight());
		Bitmap image = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
		cellule.draw(new Canvas(image));
		// The centre pixel (50, 10) shows the row's background, since no text is bound to draw
		// over it.
		return image.getPixel(50, 10);
	}
}
