/*
 * Registered as a shutdown listener by GeoLocator's static initializer, it stops the geolocation
 * singleton when the application shuts down, if one was created, and logs any GeoException raised
 * while stopping instead of passing it on.
 */
package fr.pcsoft.wdjava.geo.location;

import fr.pcsoft.wdjava.core.application.ShutdownListener;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.geo.GeoException;

final class LocationShutdownTask extends ShutdownListener {

   private static final String logTag = decryptChars(prepareChars(""));

   @Override
   public void onShutdown() {
      try {
         // Reads the field directly rather than calling getInstance, so shutdown never creates a
         // locator only to stop it.
         if( GeoLocator.instance != null ) {
            GeoLocator.instance.shutdown();
         }
      }
      catch( GeoException e ) {
         DebugLog.logError(logTag,e);
      }
   }

   // Déchiffrement XOR des chaînes de la classe.
   private static String decryptChars(char[] encryptedChars) {
      for(int i = 0, nbChar = encryptedChars.length; i<nbChar; i++) {
         encryptedChars[i] ^= (i%5)==0?13:((i%5)==1?84:((i%5)==2?100:((i%5)==3?77:31)));
      }
      return new String(encryptedChars).intern();
   }

   private static char[] prepareChars(String message) {
      char[] keyChars = message.toCharArray();
      if( keyChars.length < 2 ) {
         keyChars[0]^=31;
      }
      return keyChars;
   }

}
