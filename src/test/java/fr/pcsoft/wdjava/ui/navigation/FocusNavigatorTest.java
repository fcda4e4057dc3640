/*
 * Opens a window holding a gauge, an empty list and a second gauge. It then drives the shared
 * FocusNavigator over the window and checks which gauge view has the focus.
 */
package fr.pcsoft.wdjava.ui.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.jauge.WDJauge;
import fr.pcsoft.wdjava.ui.champs.liste.WDListe;

/**
 * Keyboard navigation in a window of two fields with an empty list between them: next goes to the first field then
 * to the second, passing over the list (its view cannot take the focus), and stops after the last, previous goes
 * back; a disabled navigator does not move the focus.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusNavigatorTest {
   @Test
   public void movesTheFocusBetweenTheFieldsOfTheWindow() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      WDFenetre window = new WDFenetre();
      WDJauge first = new WDJauge(activity, false);
      WDListe emptyList = new WDListe(activity, 0, 20, 0xFF0000FF);
      WDJauge second = new WDJauge(activity, false);
      first.setPere(window);
      emptyList.setPere(window);
      second.setPere(window);
      window.ouvrir(activity);
      // Idling runs pending main-looper work, such as layout, before the focus is moved.
      Shadows.shadowOf(Looper.getMainLooper()).idle();

      // getInstance returns one shared navigator, so its container and enabled state carry over to
      // other code that uses it.
      FocusNavigator navigator = FocusNavigator.getInstance();
      navigator.setContainer(window);
      navigator.setEnabled(true);

      assertTrue(navigator.focusNext());
      assertTrue(first.getCompPrincipal().hasFocus());
      assertTrue(navigator.focusNext());
      assertTrue(second.getCompPrincipal().hasFocus());
      // After the second gauge there is no next field, and focusNext reports false.
      assertFalse(navigator.focusNext());
      assertTrue(navigator.focusPrevious());
      assertTrue(first.getCompPrincipal().hasFocus());

      navigator.setEnabled(false);
      assertFalse(navigator.focusNext());
      // While disabled, focusNext reports false and the focus stays on the first gauge.
      assertTrue(first.getCompPrincipal().hasFocus());
      // Re-enabling leaves the shared navigator enabled for later users.
      navigator.setEnabled(true);
   }
}
