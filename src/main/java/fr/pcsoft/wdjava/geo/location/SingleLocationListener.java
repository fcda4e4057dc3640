/*
 * Makes a location listener deliver one result only. The first fix that arrives while the task is
 * still open becomes the task's result and ends the task. Later fixes and all provider status
 * events do nothing.
 */
package fr.pcsoft.wdjava.geo.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Listener d'une mise à jour unique : la première position reçue est le résultat de la tâche, qui est alors finie.
 */
class SingleLocationListener implements LocationListener {

   final ProviderUpdateTask task;

   SingleLocationListener(ProviderUpdateTask task) {
      this.task = task;
   }

   @Override
   public void onLocationChanged(Location location) {
      // The isFinished check turns later callbacks into no-ops, so a second fix can never publish
      // again. publishResult runs before finish so the result is in place when the task ends.
      if( !task.isFinished() ) {
         task.publishResult(location);
         task.finish();
      }
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras) {
   }

   @Override
   public void onProviderEnabled(String provider) {
   }

   @Override
   public void onProviderDisabled(String provider) {
   }
}
