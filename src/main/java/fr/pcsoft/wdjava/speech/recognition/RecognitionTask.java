/*
 * Launches the recognition activity with request code 4102 and waits for its answer through a
 * broadcast. onExecute adds two extras to the intent, one holding the caller's text. It then
 * starts the activity and registers a RecognitionReceiver for the action that createResultIntent
 * also uses. The receiver reports back through the static post methods, which set the AsyncTask2
 * result or exception, and then calls finish. SpeechRecognition.recognize runs this task and reads
 * its result.
 */
package fr.pcsoft.wdjava.speech.recognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;

final class RecognitionTask extends AsyncTask2 {
   private final static String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
   final Intent intent;
   final String strTexte;
   /**
    * The same activity starts the recognition activity and registers the receiver, and the
    * receiver later unregisters itself from it.
    */
   final Activity activiteEnCours;

   @Override
   protected void onExecute() {
      this.intent.putExtra(strings[0], strings[1]);
      this.intent.putExtra(strings[3], this.strTexte);
      RecognitionReceiver receiver = new RecognitionReceiver(this);
      this.activiteEnCours.startActivityForResult(this.intent, 4102);
      // Context.RECEIVER_NOT_EXPORTED exists from API 33. It limits delivery to broadcasts sent by
      // this app, such as the one built by createResultIntent. Earlier releases use the
      // two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         this.activiteEnCours.registerReceiver(receiver, new IntentFilter(strings[2]), Context.RECEIVER_NOT_EXPORTED);
      } else {
         this.activiteEnCours.registerReceiver(receiver, new IntentFilter(strings[2]));
      }
   }

   // Diffusion attendue par RecognitionReceiver
   static Intent createResultIntent() {
      // Its action must match the IntentFilter registered in onExecute, or the receiver never
      // fires.
      return new Intent(strings[2]);
   }

   static void postResult(RecognitionTask task, Object result) {
      task.setResult(result);
   }

   /**
    * Has the same effect as postResult. The receiver uses it for cancellation, passing "".
    */
   static void postEmptyResult(RecognitionTask task, Object result) {
      task.setResult(result);
   }

   static void postError(RecognitionTask task, Exception error) {
      task.setException(error);
   }

   /**
    * Has the same effect as postError. The receiver uses it for the client, server, network and
    * audio error codes.
    */
   static void postFailure(RecognitionTask task, Exception error) {
      task.setException(error);
   }

   RecognitionTask(Intent intent, String strTexte, Activity activiteEnCours) {
      this.intent = intent;
      this.strTexte = strTexte;
      this.activiteEnCours = activiteEnCours;
   }

   // XOR-decodes an obfuscated string constant
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key = 122;
         switch(i % 5) {
         case 0:
            key = 30;
            break;
         case 1:
            key = 107;
            break;
         case 2:
            key = 4;
            break;
         case 3:
            key = 110;
         }

         chars[i] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String value) {
      char[] chars;
      if ((chars = value.toCharArray()).length < 2) {
         int index = 0;
         chars[index] = (char)(chars[index] ^ 122);
      }

      return chars;
   }
}
