/*
 * Places a logo image on top of a window and checks that it is still there and unchanged.
 * attachLogo checks the last child of the window's main view group in eight steps. If a check
 * fails, it appends a fresh view built by createLogoView and runs all the checks again once. A
 * second failure throws LogoException. loadBitmap decodes the bitmap once, keeps it in static
 * fields and records its generation id, which step 5 of attachLogo compares against, so these two
 * methods share that state.
 */
package fr.pcsoft.wdjava.logo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.ui.champs.ChampContainer;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils2;

import java.util.Locale;

public class LogoOverlay extends LogoSupport
{
   private static final String[] messages = new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };
   
   /**
    * Stays null until a decode whose resource checksum matches succeeds, so each call keeps trying
    * again until then.
    */
   private static Bitmap cachedBitmap = null;
   
   /**
    * Generation id of the cached bitmap, set by loadBitmap and compared in step 5 of attachLogo to
    * detect a bitmap other than the one loaded here.
    */
   private static int cachedGeneration = 0;

   public static final void attachLogo(WDFenetre w) {
      ViewGroup cp = (ViewGroup) w.getCompPrincipal();
      // getChildAt returns null for index -1, so an empty group fails step 1 rather than throwing.
      View lastChild = cp.getChildAt(cp.getChildCount() - 1);

      Drawable d = null;
      int wd = 0, ht = 0;
      boolean valid = true;
      boolean hasLogo = true;
      boolean canRetry = true;
      // Steps 1–8 run in order. Each failing step appends a new logo view. Step 0 exists only as
      // the restart point of the second pass: the default branch does nothing, and the increment
      // moves it to 1.
      int step = 1;

      // Vérifie étape par étape que le logo est présent, intact et bien placé
      while (valid) {
         switch (step) {
            case 1: {
               hasLogo = lastChild != null;
               valid = hasLogo;
               break;
            }
            case 2: {
               hasLogo = lastChild instanceof ImageView;
               valid = hasLogo;
               break;
            }
            case 3: {
               hasLogo = lastChild.getVisibility() == View.VISIBLE;
               valid = hasLogo;
               break;
            }
            case 4: {
               ImageView i = (ImageView) lastChild;
               // The intrinsic size kept here is the exact rectangle step 6 expects the view to
               // occupy.
               d = i.getDrawable();
               valid = d != null;
               if (d != null) {
                  wd = d.getIntrinsicWidth();
                  ht = d.getIntrinsicHeight();
               }
               hasLogo = valid;
               break;
            }
            case 5: {
               if (d instanceof BitmapDrawable) {
                  Bitmap b = ((BitmapDrawable) d).getBitmap();
                  hasLogo = b.getGenerationId() == cachedGeneration;
                  valid = hasLogo;
               } else {
                  hasLogo = false;
                  valid = false;
               }
               break;
            }
            case 6: {
               Rect r = new Rect();
               lastChild.getHitRect(r);
               valid = r.left == 0 && r.top == 0 && r.right == wd && r.bottom == ht;
               if (!valid) {
                  // A misplaced view is moved back to (0,0,wd,ht). This counts as a failure only
                  // when the window is already open and shown. Before that, the relayout alone is
                  // enough.
                  hasLogo = !w.estOuverteEtAffichee();
                  lastChild.layout(0, 0, wd, ht);
                  valid = hasLogo;
               }
               break;
            }
            case 7: {
               valid = true;
               break;
            }
            case 8: {
               ChampContainer p = w.getPremierChamp();
               // Fails if the window's first field is the view under check, because then the last
               // child is a field and not the logo.
               hasLogo = p == null || p.getCompPrincipal() != lastChild;
               valid = hasLogo;
               break;
            }
            default:
               break;
         }

         // Ajout du logo si absent
         if (!hasLogo) {
            // createLogoView may return null when the bitmap cannot be loaded. lastChild then
            // becomes null, hasLogo stays false, and the retry fails at step 1.
            lastChild = LogoOverlay.createLogoView(w);
            if (lastChild != null) {
               cp.addView(lastChild);
               hasLogo = true;
            }
         }
         step++;
         // Seconde passe si première passe incomplète
         if (!valid && canRetry) {
            step = 0;
            valid = true;
            canRetry = false;
         }
         // Reached only after step 8 passes on the current pass.
         if (step > 8) {
            break;
         }
      }

      if (!valid) {
         throw new LogoException();
      }
   }

   private static final Bitmap loadBitmap() {
      if (cachedBitmap == null) {
         Context c = AppContext.getInstance().getContext();
         Resources r = c.getResources();
         // True for any locale other than French. It selects both the name suffix and the checksum
         // used for the branch.
         boolean frl = !Messages.getCurrentLocale().equals(Locale.FRENCH);
         String baseName = messages[3];
         long neededSuffix = 0;

         int currentDensity = DensityUtils.getDensityDpi();

         // Density buckets: below 240, 240–319, 320–479, exactly 480, and above 480. Each bucket
         // has its own resource name and two expected checksums.
         if (currentDensity >= 240) {
            if (currentDensity >= 320) {
               if (currentDensity >= 480) {
                  if (currentDensity > 480) {
                     baseName += "";
                     neededSuffix = frl ? 1351741358L : 3458119263L;
                  } else {
                     baseName += "";
                     neededSuffix = frl ? 913337440L : 275649582L;
                  }
               } else {
                  baseName += "";
                  neededSuffix = frl ? 2527977594L : 2295325880L;
               }
            } else {
               baseName += messages[2];
               neededSuffix = frl ? 2158975343L : 2340642511L;
            }
         } else {
            baseName += "";
            neededSuffix = frl ? 3256406270L : 273914679L;
         }

         int id = r.getIdentifier(baseName + (frl ? messages[0] : messages[1]), messages[4], c.getPackageName());
         // The bitmap is decoded only if the resource exists and its CRC equals the constant for
         // this branch. Otherwise null is returned and nothing is cached.
         if (id > 0 && ResourceLoader.computeResourceCrc(id) == neededSuffix) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With scaling off, the bitmap keeps the pixel size of the resource. Tagging it with
            // the current density keeps the drawable from rescaling it again.
            o.inScaled = false;
            cachedBitmap = BitmapFactory.decodeResource(r, id, o);
            if (cachedBitmap != null) {
               cachedBitmap.setDensity(currentDensity);
               cachedGeneration = cachedBitmap.getGenerationId();
            }

         }
      }
      return cachedBitmap;
   }

   public static final View createLogoView(WDFenetre p) {
      ImageView i = new LogoImageView(p.getActivite());
      Bitmap b = loadBitmap();
      if (b != null) {
         i.setImageDrawable(new BitmapDrawable(AppContext.getInstance().getResources(), cachedBitmap));
         // The view is sized to the bitmap's pixel dimensions.
         ViewUtils2.setSize(i, b.getWidth(), b.getHeight());
         return i;
      }
      return null;
   }

   private static String decode(char[] chars)
   {
      // Works in place on the array. Each char is XORed with one of five key chars chosen by index
      // mod 5, and the result is interned.
      for (int i = 0, len = chars.length; len > i; i++)
      {
         chars[i] ^= (i % 5 != 0
                           ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'P' : '}' : '-' : 'm'
                           : 'u');
      }
      return new String(chars).intern();
   }

   private static final char[] prepare(final String e)
   {
      char[] ret = e.toCharArray();
      // Arrays shorter than two chars get an extra XOR on their first char before decode runs.
      if (ret.length < 2)
         ret[0] ^= 'P';
      return ret;
   }
}
