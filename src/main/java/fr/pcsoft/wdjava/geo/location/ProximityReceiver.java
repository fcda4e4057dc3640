package fr.pcsoft.wdjava.geo.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDVoid;

/**
 * Receiver appelé lors de l'entrée ou de la sortie d'une zone surveillée.
 */
class ProximityReceiver extends BroadcastReceiver {

   /** Nom de la clé d'accès dans l'intent. */
   private static final String extraName = decryptChars(prepareChars(""));
   private static final String actionPrefix = decryptChars(prepareChars(""));

   /** Le gestionnaire de positionnement. */
   final GeoLocator locator;

   private final String buildAction() {
      return actionPrefix+requestId;
   }

   /** L'intent ouvert pour suivre l'opération. */
   PendingIntent pendingIntent = null;
   /** Le callback appelé sur l'entrée ou sortie de la zone */
   private WDCallback callback = null;
   /** L'id de la requête. */
   private int    requestId = 0;

   /**
    * Constructeur.
    * @param geoLoc le GeoLocator.
    * @param callback le callback à appeler en cas de détection.
    * @param context Le contexte d'application.
    */
   public ProximityReceiver(GeoLocator geoLoc, Context context, WDCallback callback) {
      super();
      locator = geoLoc;
      requestId = GeoLocator.requestCounter++;
      pendingIntent = PendingIntent.getBroadcast(context,0, new Intent(buildAction()).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE );
      this.callback = callback;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      if( callback != null ) {
         boolean isEntering = intent.getExtras().getBoolean(extraName);
         // Appel du callback
         WDObjet[] params = new WDObjet[callback.getParameterCount()];
         int nbParam = params.length;
         if( nbParam >= 1 ) {
            params[0] = WDCallback.fromBoolean(isEntering);
         }
         if( nbParam >= 2 ) {
            params[1] = WDCallback.fromInt(requestId);
         }
         WDObjet resultat = callback.execute(params);
         if( resultat != null && !(resultat instanceof WDVoid) ) {
            // Si le callback renvoie faux, on arrête la surveillance
            if( !resultat.getBoolean() ) {
               // On ne suit plus la zone courante, on évite les recharges inutiles
               unregister(context, locator.locationManager);
            }
         }
      }
   }

   /**
    * Méthode appelée pour désenregistrer la proximité (depuis le code si désenregistrement explicite ou depuis la méthode onReceive si l'alerte a été traitée).
    * @param context le contexte d'application à utiliser.
    * @param locMgr le LocationManager (si null, l'alerte de proximité n'est pas retirée).
    */
   void unregister(Context context, LocationManager locMgr) {
      // On se désenregistre du fonctionnement par proximité.
      if( pendingIntent != null && locMgr != null ) {
         locMgr.removeProximityAlert(pendingIntent);
      }
      // On désenregistre le receiver.
      context.unregisterReceiver(this);
      // On détruit la référence que l'on conserve.
      if( locator.proximityReceivers != null ) {
         locator.proximityReceivers.remove(this);
      }
   }

   /**
    * Méthode permettant de créer le filtre d'intent pour la déclaration du receiver.
    * @return le filtre d'intent.
    */
   IntentFilter createIntentFilter() {
      return new IntentFilter(buildAction());
   }

   /**
    * Récupération de l'id de la demande.
    * @return this.requestId : l'id de la demande.
    */
   public int getRequestId() {
      return requestId;
   }

   // Déchiffrement XOR des chaînes de la classe.
   private static String decryptChars(char[] encryptedChars) {
      for(int i = 0, nbChar = encryptedChars.length; i<nbChar; i++) {
         encryptedChars[i] ^= (i%5)==0?25:((i%5)==1?67:((i%5)==2?99:((i%5)==3?9:61)));
      }
      return new String(encryptedChars).intern();
   }

   private static char[] prepareChars(String message) {
      char[] keyChars = message.toCharArray();
      if( keyChars.length < 2 ) {
         keyChars[0]^=61;
      }
      return keyChars;
   }

}
