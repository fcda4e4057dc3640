/*
 * Describes one application font and builds its Typeface lazily. getTypeface loads it on the first
 * call and caches the outcome, even a null one, in typeface and loaded. A predefined entry is
 * created from its name as a system family; otherwise loadResource copies the raw resource once
 * into the cache directory and creates the typeface from that file.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.application.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A font registered by the application: a font file shipped as a raw resource, or (without resource) a
 * predefined family of the system. The typeface is loaded once, on first use.
 */
public class FontEntry {
   private final String name;
   private final String type;
   private final int resourceId;
   private Typeface typeface = null;
   private boolean loaded = false;

   public FontEntry(String name, String type, int resId) {
      this.name = name;
      this.type = type;
      this.resourceId = resId;
   }

   /** A system family, not a font file of the application. */
   public boolean isPredefined() {
      return resourceId <= 0;
   }

   public String getName() {
      return name;
   }

   /** The typeface, or null if the font file cannot be read. */
   public Typeface getTypeface() {
      if (!loaded) {
         // Set before loading, so a failed load is not retried and later calls return the cached
         // null.
         loaded = true;
         if (isPredefined()) {
            typeface = Typeface.create(name, Typeface.NORMAL);
         } else {
            typeface = loadResource();
         }
      }
      return typeface;
   }

   private Typeface loadResource() {
      AppContext ctx = AppContext.getInstance();
      String ext = (type != null && !type.isEmpty()) ? type : "ttf";
      // The file name is built from the resource id and the type, or ttf without a type, so a copy
      // already in the cache is reused without reading the resource again.
      File file = new File(ctx.getContext().getCacheDir(), "font_" + resourceId + "." + ext);
      try {
         if (!file.exists()) {
            try (InputStream in = ctx.getResources().openRawResource(resourceId);
                 OutputStream out = new FileOutputStream(file)) {
               byte[] buf = new byte[8192];
               int n;
               while ((n = in.read(buf)) > 0) {
                  out.write(buf, 0, n);
               }
            }
         }
         return Typeface.createFromFile(file);
      } catch (IOException | RuntimeException e) {
         // The partial or unreadable copy is deleted so the next load writes it anew.
         file.delete();
         return null;
      }
   }
}
