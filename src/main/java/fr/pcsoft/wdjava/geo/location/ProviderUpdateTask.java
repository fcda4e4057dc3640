package fr.pcsoft.wdjava.geo.location;

import android.location.LocationManager;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;

class ProviderUpdateTask extends AsyncTask2 {
   
   final GeoLocator locator;
   final LocationManager manager;

   @Override
   protected void onExecute() {
      // Listener enregistré le temps d'obtenir une position unique.
      locator.singleUpdateListener = new SingleLocationListener(this);
      // On demande les mises à jour du provider géré.
      manager.requestLocationUpdates(locator.getProviderName(), 0, 0, locator.singleUpdateListener);
   }
   
   // Résultat posé par le SingleLocationListener.
   void publishResult(Object location) {
      setResult(location);
   }

   /**
    * Constructeur.
    * @param locator L'instance de GeoLocator.
    * @param manager Le LocationManager.
    */
   ProviderUpdateTask(GeoLocator locator, LocationManager manager) {
      this.locator = locator;
      this.manager = manager;
   }
}
