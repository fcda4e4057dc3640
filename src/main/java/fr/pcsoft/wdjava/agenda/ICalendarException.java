/*
 * Checked I/O failure for calendar text that carries the offending content and a position within
 * it; the message is always empty, so callers read getContent and getPosition.
 */
package fr.pcsoft.wdjava.agenda;

import java.io.IOException;

final class ICalendarException extends IOException {
   private final String content;
   private final int position;

   public int getPosition() {
      return position;
   }

   public String getContent() {
      return content;
   }

   public ICalendarException(String content, int position) {
      super("");
      this.content = content;
      this.position = position;
   }
}
