/*
 * Receives the broadcast that carries a recognition result code and the recognized texts, and
 * turns it into the outcome of the RecognitionTask that is waiting for it. putResult packs an
 * activity result into that broadcast, and onReceive reads the same two extras back out. The task
 * registers this receiver, but the receiver unregisters itself and finishes the task once the
 * broadcast has been handled.
 */
package fr.pcsoft.wdjava.speech.recognition;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.media.MediaException;

import java.util.ArrayList;

class RecognitionReceiver extends BroadcastReceiver {
   private final static String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
   final RecognitionTask task;

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         int resultCode;
         // The result code defaults to 0 when the extra is absent, and 0 is
         // Activity.RESULT_CANCELED, so a broadcast without a code is handled as a cancellation.
         switch(resultCode = intent.getIntExtra(strings[1], 0)) {
         case Activity.RESULT_OK:
            String[] results = null;
            ArrayList<String> resultList;
            // A missing or empty list leaves results null, and notifySessions ignores null
            // results.
            if ((resultList = intent.getStringArrayListExtra(strings[4])) != null && !resultList.isEmpty()) {
               results = new String[resultList.size()];
               resultList.toArray(results);
            }

            // Sessions are notified before the task receives its joined result.
            SpeechRecognition.dispatchResults(results);
            // All alternatives are joined with a separator into one string, so ["a", "b"] becomes
            // "a", then the separator, then "b".
            RecognitionTask.postResult(this.task, StringUtils.join(results, strings[0]));
            break;
         // The task gets "" for a cancellation, which is what recognize then returns.
         case Activity.RESULT_CANCELED:
            RecognitionTask.postEmptyResult(this.task, "");
            break;
         case RecognizerIntent.RESULT_NO_MATCH:
            RecognitionTask.postError(this.task, new MediaException(Messages.getMessage(strings[3])));
            break;
         case RecognizerIntent.RESULT_CLIENT_ERROR:
         case RecognizerIntent.RESULT_SERVER_ERROR:
         case RecognizerIntent.RESULT_NETWORK_ERROR:
         case RecognizerIntent.RESULT_AUDIO_ERROR:
            // The code appears both in the message text and in the exception. A code that matches
            // no case sets neither a result nor an exception before the task finishes.
            RecognitionTask.postFailure(this.task, new MediaException(Messages.getMessage(strings[2], String.valueOf(resultCode)), resultCode));
         }
      } finally {
         // The finally block runs even if a session callback throws, so the receiver is always
         // unregistered and the task always finished after one broadcast.
         this.task.activiteEnCours.unregisterReceiver(this);
         this.task.finish();
      }

   }

   // Code de résultat et textes reconnus rendus par l'activité de reconnaissance (requête 4102)
   static Intent putResult(Intent intent, int resultCode, Intent data) {
      // A null data intent stores a null list, which onReceive handles like an empty result.
      return intent.putExtra(strings[1], resultCode).putStringArrayListExtra(strings[4],
         data != null ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null);
   }

   RecognitionReceiver(RecognitionTask task) {
      this.task = task;
   }

   // XOR-decodes an obfuscated string constant
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key = 62;
         switch(i % 5) {
         case 0:
            key = 118;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 103;
            break;
         case 3:
            key = 30;
         }

         chars[i] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length < 2) {
         int index = 0;
         chars[index] = (char)(chars[index] ^ 62);
      }

      return chars;
   }
}
