/*
 * Runs a DrawableLoadTask on a background thread as an AsyncTask, and can show a padded spinner
 * over the target while it works. startLoading creates the spinner and submits the task.
 * onPreExecute then attaches and positions the spinner through the two abstract hooks that
 * subclasses implement. doInBackground runs the source and returns its result, and onPostExecute
 * and onCancelled both call release, which drops the source and detaches the spinner.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.compat.ScreenUtils;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

import java.util.concurrent.RejectedExecutionException;

public abstract class DrawableLoadTask2 extends AsyncTask<Object,Void,Drawable> {

   private static final String LOG_TAG = decodeString(stringToChars(""));
   /**
    * The work to run. It becomes null once released, after which doInBackground returns null and
    * getSourceKey returns null.
    */
   private DrawableLoadTask source = null;
   private ProgressBar progressBar = null;

   protected abstract void addProgressBar(ProgressBar progressBar);

   /**
    * Detaches the spinner from whatever ViewGroup holds it and forgets it, so a later
    * startLoading(true) creates a new one.
    */
   public final void removeProgressBar() {
      if (progressBar!=null && progressBar.getParent()!=null) {
         ((ViewGroup) progressBar.getParent()).removeView(progressBar);
      }
      progressBar = null;
   }

   protected abstract void positionProgressBar(ProgressBar progressBar);

   /**
    * The spinner goes at once, while cancel(true) may interrupt the worker; release still runs
    * later through onCancelled.
    */
   public final void cancelLoading() {
      removeProgressBar();
      cancel(true);
   }

   @Override
   protected void onPreExecute() {
      showProgressBar();
   }

   protected void release() {
      source = null;
      removeProgressBar();
   }

   @Override
   protected void onCancelled() {
      release();
   }

   public DrawableLoadTask2(DrawableLoadTask source) {
      this.source = source;
   }

   /**
    * Runs on the worker thread. An exception from getResult is logged and becomes a null drawable;
    * the call to run has no such guard.
    */
   @Override
   protected Drawable doInBackground(Object... params) {
      if (this.source==null) {
         return null;
      }
      source.run();
      try {
         return source.getResult();
      } catch (Exception e) {
         DebugLog.logError(LOG_TAG,e);
      }
      return null;
   }

   private static String decodeString(char chars[]) {
      for (int i=0,strLen=chars.length;strLen>i;i++) {
         switch (i % 5) {
            case 0: chars[i]^=85;break;
            case 1: chars[i]^=22;break;
            case 2: chars[i]^=100;break;
            case 3: chars[i]^=12;break;
            default: chars[i]^=11;break;
         }
      }
      return new String(chars).intern();
   }

   public final void updateProgressBar() {
      if (progressBar!=null) {
         positionProgressBar(progressBar);
      }
   }

   /**
    * A subclass that overrides this to use the drawable must call super, or the spinner stays
    * shown and the source stays referenced.
    */
   @Override
   protected void onPostExecute(Drawable drawable) {
      release();
   }

   /**
    * Adds the spinner only while it has no parent, so repeated calls just reposition it. Nothing
    * happens when startLoading did not create a spinner.
    */
   private final void showProgressBar() {
      if (progressBar!=null) {
         if (progressBar.getParent()==null) {
            addProgressBar(progressBar);
         }
         positionProgressBar(progressBar);
      }
   }

   public final void startLoading(boolean addProgress) {
      // A spinner is created at most once per task, and the same padding n is applied to all four
      // sides.
      if (addProgress && progressBar==null) {
         progressBar = new LoadingProgressBar(this,ActivityContext.getCurrentContext(),null,android.R.attr.progressBarStyle);
         int n = DensityUtils.defaultSpacing;
         progressBar.setPadding(n,n,n,n);
      }
      // When the executor rejects the task, the source runs on the calling thread, so its result
      // stays in the source instead of reaching onPostExecute.
      try {
         ScreenUtils.getInstance().executeTask(this, new Object[0]);
      } catch (RejectedExecutionException re) {
         // Problème de file d'attente plein lors de l'exécution
         // On exécute directement
         source.run();
      }
   }

   public final String getSourceKey() {
      return (source!=null) ? source.getSourcePath() : null;
   }

   private static char[] stringToChars(String str) {
      char chars[] = str.toCharArray();
      if (chars.length<2) {
         chars[0]^=11;
      }
      return chars;
   }
}
