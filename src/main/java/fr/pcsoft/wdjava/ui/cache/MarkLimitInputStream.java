package fr.pcsoft.wdjava.ui.cache;

import java.io.BufferedInputStream;
import java.io.InputStream;

final class MarkLimitInputStream extends BufferedInputStream {
   MarkLimitInputStream(InputStream stream) {
      super(stream);
   }

   // Keeps at least 128 KB readable after a mark
   @Override
   public synchronized void mark(int readLimit) {
      int limit = Math.max(readLimit, 131072);
      super.mark(limit);
   }
}
