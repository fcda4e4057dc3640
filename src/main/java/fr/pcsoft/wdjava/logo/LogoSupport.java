/*
 * Supporting code for the logo and usage limits. showPrompt shows one of several messages in
 * rotation, using a static counter. addLogo looks up a drawable resource, checks its CRC and fills
 * a view group with it on a white background. checkExpiry prompts and throws once a stored
 * timestamp is more than 30 days old. checkLaunchCount prompts on every tenth launch count. The
 * decode and prepare helpers build the string constants when the class loads.
 */
package fr.pcsoft.wdjava.logo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.ui.dialogue.DialogManager;

import java.util.Locale;

public class LogoSupport
{
   private static final String LOGO_RESOURCE = decode(prepare(""));
   
   private static final String RESOURCE_TYPE = decode(prepare(""));
   
   private static final String[] messages = new String[] { decode(prepare("")), decode(prepare("")),
                                                        decode(prepare("")),
                                                        decode(prepare("")),
                                                        decode(prepare("")) };
   
   private static final long EXPECTED_CHECKSUM = 713756839L;
   
   private static final long SECONDARY_CHECKSUM = 3022234903L;
   
   /**
    * Static and not synchronized. It holds 0, 1 or 2 between calls and drives the rotation in
    * showPrompt.
    */
   private static int promptCount = 0;
   
   public static final void showPrompt()
   {
      String text;
      // The rotation is messages[3], then messages[4], then a locale-dependent message, and then
      // back to the start. On the third call the counter returns to 0.
      switch (promptCount)
      {
         case 0:
            text = Messages.stripKeyPrefix(messages[3]);
            promptCount++;
            break;
         case 1:
            text = Messages.stripKeyPrefix(messages[4]);
            promptCount++;
            break;
         case 2:
            text = Messages.getCurrentLocale().equals(Locale.FRENCH) ? messages[2] : messages[1];
            promptCount = 0;
            break;
         default:
            text = Messages.stripKeyPrefix(messages[3]);
            promptCount++;
            break;
      }
      DialogManager.getInstance().showMessage(1111, text, null, 0);		
   }
   
   public static final void addLogo(Context c,
                                    ViewGroup v)
   {
      Resources r = c.getResources();
      
      // messages[0] is passed as the resource type for this lookup.
      int id = r.getIdentifier(LOGO_RESOURCE, messages[0], c.getPackageName());
      if (id <= 0)
         throw new LogoException();
      
      // CRC-based drawable verification
      long crc = ResourceLoader.computeResourceCrc(id);
      Drawable drawable = r.getDrawable(id);
      // Any mismatch with the stored checksum, or a missing drawable, stops the caller with
      // LogoException before anything is added.
      if (crc != EXPECTED_CHECKSUM || drawable == null)
         throw new LogoException();
      
      ImageView iv = new ImageView(c);
      iv.setScaleType(ScaleType.CENTER_INSIDE);
      iv.setImageDrawable(drawable);
      // The image fills the group and CENTER_INSIDE keeps its aspect ratio without scaling it up.
      v.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      v.setBackgroundColor(Color.WHITE);
   }
   
   private static final char[] prepare(final String e)
   {
      char[] ret = e.toCharArray();
      if (ret.length < 2)
         ret[0] ^= '\'';
      return ret;
   }
   
   public static final void checkExpiry()
   {
      long d = AppContext.getInstance().bindingAttr();
      // 30 days is 2,592,000,000 ms. When the stored time is 31 days old, the prompt is shown and
      // LogoException is thrown.
      if (System.currentTimeMillis() - d > 30L * 24 * 60 * 60 * 1000L)
      {
         showPrompt();
         throw new LogoException();
      }
   }
   
   public static final void checkLaunchCount()
   {
      // Launch counts 0, 10, 20 and so on trigger the prompt, and all other counts do not.
      if (AppContext.getInstance().getLaunchCount() % 10 == 0)
         showPrompt();
   }
   
   private static String decode(char[] chars)
   {
      for (int i = 0, len = chars.length; len > i; i++)
      {
         chars[i] ^= (i % 5 != 0
                           ? i % 5 != 1
                                        ? i % 5 != 2 ? i % 5 != 3 ? '\'' : 24 : 23 : 'D'
                           : 'p');
      }
      return new String(chars).intern();
   }
   
}
