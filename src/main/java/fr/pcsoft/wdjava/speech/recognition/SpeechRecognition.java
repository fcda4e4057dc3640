/*
 * Public entry point for speech recognition: one-shot recognize, sessions that react to recognized
 * text, and createResultIntent for relaying the activity result. recognize checks that some
 * activity can handle the recognition intent, runs a RecognitionTask and returns its result
 * string. Each successful recognition is also passed by RecognitionReceiver to notifySessions.
 * That method calls the callback of the first session on the current window whose prefix matches.
 * The static sessions list is created on the first openSession and also shrinks when a session's
 * window closes.
 */
package fr.pcsoft.wdjava.speech.recognition;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import fr.pcsoft.wdjava.core.ProcedureReference;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeechRecognition {
   private final static String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
   /**
    * Stays null until the first openSession. Every reader checks for null first.
    */
   static ArrayList<RecognitionSession> sessions = null;

   // Hands the first matching recognized text to a session opened on the current window
   private static void notifySessions(String[] results) {
      if (results != null && sessions != null && !sessions.isEmpty()) {
         WDFenetre window;
         if ((window = WDAppelContexte.getContexte().getCurrentWindow()) == null) {
            return;
         }

         String windowName = window.getName();
         Iterator<RecognitionSession> iterator = sessions.iterator();

         RecognitionSession session;
         // The outer loop skips sessions on other windows. For a session on this window, results
         // are tried in order. If none matches, the search moves on to the next session. For
         // example, with session A using prefix "x" and session B using prefix "", and no result
         // starting with "x", A is skipped and B receives results[0]. Only one callback runs per
         // recognition.
         do {
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               session = iterator.next();
            } while(!RecognitionSession.windowNameOf(session).equals(windowName));

            for(int i = 0; i < results.length; ++i) {
               // The prefix is compared against the normalized text, but the callback receives the
               // raw recognized text.
               if (StringUtils.normalize(results[i], 68, 0).startsWith(RecognitionSession.prefixOf(session)) || RecognitionSession.prefixOf(session).equals("")) {
                  int parameterCount = RecognitionSession.callbackOf(session).getParameterCount();
                  // The array is sized to the callback's parameter count, so a callback with no
                  // parameters gets an empty array. Only the first slot is filled and any others
                  // stay null.
                  WDObjet[] parameters = new WDObjet[parameterCount];
                  if (parameterCount > 0) {
                     parameters[0] = WDCallback.wrap(results[i]);
                  }
                  RecognitionSession.callbackOf(session).execute(parameters);
                  return;
               }
            }
         } while(true);
      }
   }

   static void dispatchResults(String[] results) {
      notifySessions(results);
   }

   public static final void closeSession(int id) throws MediaException {
      if (sessions != null && !sessions.isEmpty()) {
         Iterator<RecognitionSession> iterator = sessions.iterator();

         RecognitionSession session;
         do {
            if (!iterator.hasNext()) {
               // An unknown id and an empty or missing list both raise the same error, which
               // includes the id.
               throw new MediaException(Messages.getMessage(strings[3], String.valueOf(id)));
            }

            session = iterator.next();
         } while(RecognitionSession.idOf(session) != id);

         // The session is released before it is removed through the iterator, which avoids
         // modifying the list during iteration.
         session.release();
         iterator.remove();
      } else {
         throw new MediaException(Messages.getMessage(strings[3], String.valueOf(id)));
      }
   }

   public static final int openSession(String prefix, ProcedureReference procedure) throws MediaException {
      WDFenetre window;
      // A session needs a current window because it is bound to that window's name and close
      // event.
      if ((window = WDAppelContexte.getContexte().getCurrentWindow()) != null) {
         RecognitionSession session = new RecognitionSession(window, prefix, procedure);
         if (sessions == null) {
            sessions = new ArrayList<>(5);
         }

         sessions.add(session);
         // The returned id is what closeSession expects.
         return RecognitionSession.idOf(session);
      } else {
         throw new MediaException(Messages.getMessage(strings[0]));
      }
   }

   // Résultat de la reconnaissance (requête 4102) tel que l'attend la tâche : l'activité de base le diffuse
   public static Intent createResultIntent(int resultCode, Intent data) {
      return RecognitionReceiver.putResult(RecognitionTask.createResultIntent(), resultCode, data);
   }

   public static final String recognize(String text) throws MediaException {
      Activity activity = ActivityContext.getCurrentActivity();
      Intent intent;
      List<ResolveInfo> activities;
      // If no installed activity resolves the recognition intent, the error is raised before any
      // task starts.
      if ((activities = activity.getPackageManager().queryIntentActivities(intent = new Intent(strings[2]), 0)).isEmpty()) {
         throw new MediaException(Messages.getMessage(strings[1]));
      } else {
         AsyncTask2 task = new RecognitionTask(intent, text, activity);

         try {
            task.run(0, "", 0);
         } catch (Exception e) {
            // A MediaException from run is passed on unchanged. Any other exception is wrapped,
            // keeping only its message.
            if (e instanceof MediaException) {
               throw (MediaException) e;
            }
            throw new MediaException(e.getMessage());
         }

         // On cancellation the result is "", so recognize returns an empty string rather than
         // throwing.
         return task.getResult().toString();
      }
   }

   // XOR-decodes an obfuscated string constant
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key = 80;
         switch(i % 5) {
         case 0:
            key = 9;
            break;
         case 1:
            key = 106;
            break;
         case 2:
            key = 88;
            break;
         case 3:
            key = 71;
         }

         chars[i] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length < 2) {
         int index = 0;
         chars[index] = (char)(chars[index] ^ 80);
      }

      return chars;
   }
}
