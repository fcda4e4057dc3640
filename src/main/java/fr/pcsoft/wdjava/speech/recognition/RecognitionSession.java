/*
 * Ties a recognition callback and a text prefix to the window that was current when the session
 * opened. The constructor assigns an id, normalizes the prefix the same way SpeechRecognition
 * normalizes recognized text so the two can be compared, wraps the procedure in a callback and
 * listens to the window. When that window closes, the session takes itself out of
 * SpeechRecognition.sessions and releases its callback. After release the accessors return null.
 */
package fr.pcsoft.wdjava.speech.recognition;

import fr.pcsoft.wdjava.core.ProcedureReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowTemplate;

class RecognitionSession implements WindowListener {
   /**
    * Shared by all sessions, so ids start at 1 and increase across windows for the life of the
    * process.
    */
   private static int nextId = 1;
   private int id = 0;
   private String windowName = "";
   private String prefix = "";
   private WDCallback callback = null;

   /**
    * This can run twice, from closeSession and from onWindowClosed. The null check on callback
    * keeps the second call from releasing it again.
    */
   public void release() {
      this.windowName = null;
      this.prefix = null;
      if (this.callback != null) {
         this.callback.release();
         this.callback = null;
      }

   }

   static int idOf(RecognitionSession session) {
      return session.id;
   }

   static String windowNameOf(RecognitionSession session) {
      return session.windowName;
   }

   static String prefixOf(RecognitionSession session) {
      return session.prefix;
   }

   static WDCallback callbackOf(RecognitionSession session) {
      return session.callback;
   }

   @Override
   public void onWindowClosed(WindowTemplate window) {
      // The session removes itself from the shared list so notifySessions no longer finds it.
      // Release happens only while that list exists.
      if (SpeechRecognition.sessions != null) {
         SpeechRecognition.sessions.remove(this);
         this.release();
      }

      // The listener is removed even when there is no session list.
      window.supprimerEcouteurFenetre(this);
   }

   @Override
   public void onWindowActivated(WindowTemplate window) {
   }

   @Override
   public void onWindowDeactivated(WindowTemplate window) {
   }

   RecognitionSession(WDFenetre window, String prefix, ProcedureReference procedure) {
      this.id = nextId++;
      this.windowName = window.getName();
      // Uses the same normalize arguments (68, 0) that notifySessions applies to each recognized
      // text.
      this.prefix = StringUtils.normalize(prefix, 68, 0);
      this.callback = WDCallback.create(procedure, -1, true);
      window.ajouterEcouteurFenetre(this);
   }
}
