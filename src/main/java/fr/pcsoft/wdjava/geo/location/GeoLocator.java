package fr.pcsoft.wdjava.geo.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationException;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.CallbackReference;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.ThreadUtils;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Classe gérant la géolocalisation.
 */
public class GeoLocator implements LocationListener {


   /** Les chaînes utilisées par la classe. */
   private static final String[] messages = {
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
         decryptChars(prepareChars("")),
   };

   /** L'instance 'singleton' de la classe. */
   static GeoLocator instance = null;

   /**
    * Retourne l'instance 'singleton' de géolocalisation.
    * @return l'instance de la classe.
    */
   public static GeoLocator getInstance() {
      if( !hasInstance() ) {
         instance = new GeoLocator();
      }
      return instance;
   }

   static {
      AppContext.getInstance().addShutdownListener(new LocationShutdownTask());
   }

   /**
    * Indique la validité de l'instance de la classe.
    * 
    * @return <code>true</code> si une instance est déjà créée.
    */
   public static final boolean hasInstance() {
      return instance != null;
   }

   /** Le nom du Provider utilisé pour la géolocalisation. */
   private String providerName = "";
   /** Le manager de géolocalisation. */
   LocationManager locationManager = null;

   /** La procédure appelée lors d'un changement de position. */
   private WDCallback positionCallback = null;
   /** La procédure appelée lors d'un changement de statut. */
   private WDCallback statusCallback = null;

   LinkedList<ProximityReceiver> proximityReceivers = null;

   /** Le listener mis en attente en cas de besoin d'une mise à jour unique. */
   LocationListener singleUpdateListener = null;

   /**
    * Compteur permettant de gérer les id de requête.
    */
   static int requestCounter = 1;

   /**
    * Constructeur privé de la classe.
    */
   private GeoLocator() {
      super();
   }

   /**
    * Lance la détection de changement de position du périphérique.
    * <br>
    * Remarque: si pas locationManager, on essaie de le récupérer.
    * 
    * @param callbackPtr la procédure à appeler lorsque la position est modifiée.
    * @param timeInterval l'intervalle de temps entre chaque notification.
    * @param distance La distance de déplacement en mètres entre chaque mise à jour
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public synchronized void startUpdates(CallbackReference callbackPtr, int timeInterval, double distance) throws GeoException {
      if( timeInterval <= 0 ) {
         WDErreurManager.raiseError(Messages.getMessage(messages[3], new String[0]));
      }
      if( distance <= 0.0 ) {
         WDErreurManager.raiseError(Messages.getMessage(messages[2], new String[0]));
      }
      checkPermissions();
      // On initialise le callback
      positionCallback = WDCallback.create(callbackPtr,-1,true);
      ThreadUtils.prepareLooper();
      // On récupère le LocationManager
      getLocationManager(false).requestLocationUpdates(getProviderName(), timeInterval * 10, (float)distance, this);
   }

   /**
    * Ajoute une zone à surveiller par géolocalisation.
    * <br>
    * <br>
    * Remarque: si pas locationManager, on essaie de le récupérer.
    * 
    * @param callbackPtr la procédure appelée lors de l'entrée ou de la sortie de la zone.
    * @param latitude Latitude du centre de la zone.
    * @param longitude Longitude du centre de la zone.
    * @param distance Le rayon de la zone en mètres.
    * @param expiry Délai d'expiration de la détection (-1 si jamais).
    * @return l'id associé à la requête.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public synchronized int addProximityAlert(CallbackReference callbackPtr, double latitude, double longitude, double distance, int expiry) throws GeoException {
      if( distance < 0.0 ) {
         WDErreurManager.raiseError(Messages.getMessage(messages[6], new String[0]));
      }
      checkPermissions();
      // On initialise le callback
      WDCallback callback = WDCallback.create(callbackPtr,-1,true);
      Context context = AppContext.getInstance().getContext();
      ProximityReceiver proximityWatcher = new ProximityReceiver(this,context, callback);
      // Ajout de la proximité.
      LocationManager loc = getLocationManager(false);
      loc.addProximityAlert(latitude, longitude, (float)distance, Math.max(-1,expiry*10), proximityWatcher.pendingIntent);
      // On enregistre le receiver.
      if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
         context.registerReceiver(proximityWatcher, proximityWatcher.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
      }
      else {
         context.registerReceiver(proximityWatcher, proximityWatcher.createIntentFilter());
      }
      // On ajoute le receiver à la liste.
      if( proximityReceivers == null ) {
         proximityReceivers = new LinkedList<ProximityReceiver>();
      }
      proximityReceivers.add(proximityWatcher);
      return proximityWatcher.getRequestId();
   }

   /**
    * Suppression du geofencing à la zone géographique précisée par son id.
    * <br>
    * <br><i>Remarque : si pas locationManager, on essaie de le récupérer.</i>
    * @param requestId l'id de la requête dont on veut arrêter le fonctionnement.
    */
   public synchronized void removeProximityAlert(int requestId) {
      if( proximityReceivers != null ) {
         ProximityReceiver proximityWatcher = null;
         for(ProximityReceiver wh: proximityReceivers) {
            if( wh == null ) {
               continue;
            }
            if( wh.getRequestId() == requestId ) {
               proximityWatcher = wh;
               break;
            }
         }
         if( proximityWatcher != null ) {
            try {
               proximityWatcher.unregister(AppContext.getInstance().getContext(), getLocationManager(false));
            }
            catch( GeoException e ) {
            }
            finally {
               proximityReceivers.remove(proximityWatcher);
            }
         }
      }
   }

   /**
    * Méthode permettant de récupérer une position, dans une période donnée (timeout). <br>
    * La méthode effectue une requête de position et s'interrompt dès qu'une position est détectée.<br>
    * En l'absence de position reçue, la dernière position connue du provider est retournée.
    * 
    * @param timeout La période autorisée pour détecter une position.
    * @param callbackPtr transmis à la tâche de mise à jour.
    * @return la position obtenue.
    * @throws GeoException si la position ne peut pas être récupérée.
    */
   public synchronized Location getSingleLocation(int timeout, String callbackPtr) throws GeoException {
      if( timeout <= 0 ) {
         WDErreurManager.raiseError(Messages.getMessage(messages[10], new String[0]));
      }
      checkPermissions();
      // Récupération du manager
      LocationManager manager = getLocationManager(true);
      ThreadUtils.prepareLooper();
      ProviderUpdateTask updateTask = new ProviderUpdateTask(this,manager);
      try {
         updateTask.execute(1, callbackPtr, timeout * 10);
      }
      catch (Exception e) {
         throw new GeoException(e.getMessage());
      }
      finally {
         if( singleUpdateListener != null ) {
            manager.removeUpdates(singleUpdateListener);
            singleUpdateListener = null;
         }
      }
      // On récupère la position (éventuellement null si le timeout est atteint).
      Location locValid = (Location) updateTask.getResult();
      // Si pas de valeur on essaie le mode cache
      if( locValid == null ) {
         locValid = manager.getLastKnownLocation(getProviderName());
         // Si toujours null alors erreur
         if (locValid == null)
         {
            throw new GeoException(Messages.getMessage(messages[9], new String[0]));
         }
      }
      return locValid;
   }

   /**
    * Sélection d'un Provider pour la géolocalisation.
    * <br>
    * <br><i>Remarque : si pas locationManager, on essaie de le récupérer.</i>
    * 
    * @param providerType Type de fournisseur de géolocalisation.
    * @param minimumCriteria Critères de sélection du provider (combinaison de drapeaux, utilisés uniquement pour le type 4).
    * 
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public synchronized void selectProvider(int providerType, int minimumCriteria) throws GeoException {
      checkPermissions();
      String providerToUse = null;
      switch( providerType ) {
         case 2:
            providerToUse = messages[1];
            break;
         case 4:
            Criteria criteria = new Criteria();
            if( (minimumCriteria & 2) == 2 ) {
               criteria.setAccuracy(Criteria.ACCURACY_FINE);
            }
            else if( (minimumCriteria & 1) == 1 ) {
               criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            }
            if( (minimumCriteria & 0x80) == 0x80 ) {
               criteria.setPowerRequirement(Criteria.POWER_HIGH);
            }
            else if( (minimumCriteria & 0x40) == 0x40 ) {
               criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            }
            else if( (minimumCriteria & 0x20) == 0x20 ) {
               criteria.setPowerRequirement(Criteria.POWER_LOW);
            }
            criteria.setAltitudeRequired((minimumCriteria & 8) == 8);
            criteria.setBearingRequired((minimumCriteria & 4) == 4);
            criteria.setSpeedRequired((minimumCriteria & 0x10) == 0x10);
            // On récupère le provider le plus adapté.
            providerToUse = getLocationManager(false).getBestProvider(criteria, true);
            break;
         default:
            providerToUse = messages[0];
            break;
      }
      providerName = providerToUse;
   }

   /**
    * Arrêt de la détection de changement de position du périphérique.
    * <br><br>Remarque : si pas de locationManager, on essaie de le récupérer.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public synchronized void stopUpdates() throws GeoException {
      // Restauration
      positionCallback = null;
      // Arrêt des mises à jour si plus de callback de statut.
      if( statusCallback == null ) {
         getLocationManager(false).removeUpdates(this);
      }
   }

   /**
    * Indique si la direction est supportée par le fournisseur de géolocalisation actif.
    * @return <code>true</code> si la direction est supportée par le fournisseur de géolocalisation du périphérique.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public boolean isBearingSupported() throws GeoException {
      LocationProvider prov = getProvider();
      return prov == null ? false: prov.supportsBearing();
   }

   /**
    * Récupération du nom du LocationProvider.
    * <br> <b>Remarque</b>: si pas de nom de Provider, on essaie de le sélectionner.
    * @return le nom du LocationProvider.
    */
   public synchronized String getProviderName() {
      if( providerName == null || providerName.equals("") ) {
         try {
            // Sélection d'un provider
            selectProvider(4, 33);
            // Si non trouvé, on choisit selon la disponibilité du provider par défaut.
            if( StringUtils.isEmpty(providerName) ) {
               if( getLocationManager(false).isProviderEnabled(messages[0]) ) {
                  providerName = messages[0];
               }
               else {
                  providerName = messages[1];
               }
            }
         }
         catch( GeoException e ) {
            DebugLog.logError(messages[5], e);
            // On retourne le provider par défaut.
            return messages[0];
         }
      }
      return providerName;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void onLocationChanged(Location location) {
      if( positionCallback != null ) {
         // Appel de la procédure associée
         WDObjet[] params = new WDObjet[positionCallback.getParameterCount()];
         if( params.length >= 1 ) {
            WDGeoPosition coordonnees = new WDGeoPosition(location);
            coordonnees.setValid(true);
            params[0] = coordonnees;
         }
         positionCallback.execute(params);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void onProviderDisabled(String provider) {
      // Le fournisseur de géolocalisation est désactivé.
      dispatchStatus(2);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void onProviderEnabled(String provider) {
      // Le fournisseur de géolocalisation est activé.
      dispatchStatus(1);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void onStatusChanged(String provider, int status, Bundle extras) {
      // Selon le LocationManager
      int eventType = 5;
      switch( status ) {
         case LocationProvider.OUT_OF_SERVICE:
            eventType = 3;
            break;
         case LocationProvider.TEMPORARILY_UNAVAILABLE:
            eventType = 4;
            break;
      }
      // On lance le status.
      dispatchStatus(eventType);
   }

   /**
    * Méthode appelée pour le dispatch du statut des providers de géolocalisation.
    * @param eventType le type d'événement à dispatcher.
    */
   private void dispatchStatus(int eventType) {
      if( statusCallback != null ) {
         // Appel de la procédure associée
         WDObjet[] params = new WDObjet[statusCallback.getParameterCount()];
         if( params.length >= 1 ) {
            params[0] = WDCallback.fromInt(eventType);
         }
         statusCallback.execute(params);
      }
   }

   /**
    * Lance la détection de changement de statut des providers de géolocalisation de l'appareil.
    * <br><br>Remarque : si pas de locationManager, on essaie de le récupérer.
    * @param callbackPtr la procédure appelée lors d'un changement de statut.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public synchronized void startStatusUpdates(CallbackReference callbackPtr) throws GeoException {
      statusCallback = WDCallback.create(callbackPtr,-1,true);
      ThreadUtils.prepareLooper();
      checkPermissions();
      getLocationManager(false).requestLocationUpdates(getProviderName(), 60000L, 100.0F, this);
   }

   /**
    * Arrêt de la détection de changement de statut des providers de géolocalisation de l'appareil.
    * <br><br>Remarque : si pas de locationManager, on essaie de le récupérer.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public synchronized void stopStatusUpdates() throws GeoException {
      // Restauration
      statusCallback = null;
      // Arrêt des mises à jour si plus de callback de position.
      if( positionCallback == null ) {
         getLocationManager(false).removeUpdates(this);
      }
   }

   /**
    * Indique si l'altitude est supportée par le fournisseur de géolocalisation actif.
    * @return <code>true</code> si le champ de donnée est supporté par le fournisseur de géolocalisation actuellement sélectionné.
    */
   public boolean isAltitudeSupported() throws GeoException {
      LocationProvider prov = getProvider();
      return prov == null ? false : prov.supportsAltitude();
   }

   /**
    * Retourne le type de provider de géolocalisation utilisé.
    * @return 1 pour le provider par défaut, 2 sinon.
    */
   public int getProviderType() {
      return getProviderName().equals(messages[0]) ? 1 : 2;
   }

   /**
    * Indique si la vitesse est supportée par le fournisseur de géolocalisation actif.
    * @return <code>true</code> si le champ de donnée est supporté par le fournisseur de géolocalisation actuellement sélectionné.
    */
   public boolean isSpeedSupported() throws GeoException {
      LocationProvider prov = getProvider();
      return prov == null ? false : prov.supportsSpeed();
   }

   /**
    * Récupération du dernier point connu depuis le manager de géolocalisation.
    * <br>
    * <br> <i>Remarque: si pas de manager de localisation, on essaie de le récupérer.</i>
    * @return la dernière Location connue (jamais <code>null</code>).
    * @throws GeoException si non trouvée.
    */
   public synchronized Location getBestLastKnownLocation() throws GeoException {
      checkPermissions();
      // On récupère le manager à surveiller
      LocationManager manager = getLocationManager(true);
      // La dernière Location connue
      Location location = StringUtils.isEmpty(providerName)?null:manager.getLastKnownLocation(providerName);
      // Si pas trouvée on scanne tous les Provider.
      if( location == null ) {
         // On récupère la Location la plus précise de toutes celles trouvées
         for(String provider: manager.getProviders(true)) {
            Location loc = manager.getLastKnownLocation(provider);
            if( loc != null ) {
               if( location == null ) {
                  location = loc;
               }
               else if( loc.getAccuracy() < location.getAccuracy() ) {
                  location = loc;
               }
            }
         }
      }
      if( location == null ) {
         throw new GeoException(Messages.getMessage(messages[4], new String[0]));
      }
      return location;
   }

   /**
    * Retourne l'état de disponibilité du fournisseur de géolocalisation actif.
    * @return 1 si le fournisseur est activé, 2 sinon.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public synchronized int getAvailability() throws GeoException {
      return getLocationManager(false).isProviderEnabled(getProviderName()) ? 1 : 2;
   }

   /**
    * Méthode appelée lors de l'arrêt de l'application.
    */
   public synchronized void shutdown() throws GeoException {
      // Si le fonctionnement de la géolocalisation est toujours en cours, on l'arrête.
      stopStatusUpdates();
      stopUpdates();
      if( singleUpdateListener != null ) {
         getLocationManager(false).removeUpdates(singleUpdateListener);
      }
      // Suppression de tous les receivers de geofencing encore déclarés.
      if( proximityReceivers != null ) {
         Context context = AppContext.getInstance().getContext();
         LocationManager locMgr = getLocationManager(false);
         for(Iterator<ProximityReceiver> iterator = proximityReceivers.iterator(); iterator.hasNext();) {
            ProximityReceiver wh = iterator.next();
            iterator.remove();
            wh.unregister(context, locMgr);
         }
      }
      // On réinitialise tout.
      providerName = "";
      locationManager = null;
   }

   /**
    * Récupération du LocationManager si champ non initialisé,
    * <br>
    * <li>On vérifie si le provider utilisé est actif à ce moment là.</li>
    * 
    * @param toUse indique si l'on doit vérifier que le provider utilisé est actif.
    * @return le LocationManager.
    * @throws GeoException Si le provider utilisé n'est pas actif.
    */
   private LocationManager getLocationManager(boolean toUse) throws GeoException {
      if( locationManager == null ) {
         locationManager = (LocationManager)AppContext.getInstance().getSystemService(messages[11]);
      }
      if( toUse ) {
         // On vérifie si le provider utilisé est toujours actif
         String name = getProviderName();
         if( !locationManager.isProviderEnabled(name) ) {
            throw new GeoException(Messages.getMessage(messages[12], name));
         }
      }
      return locationManager;
   }

   /**
    * Récupération de la classe de gestion du type de fournisseur de géolocalisation actuellement sélectionné.
    * @return la classe de gestion de la géolocalisation.
    * @throws GeoException Si le provider utilisé n'est pas actif.
    */
   public LocationProvider getProvider() throws GeoException {
      checkPermissions();
      return getLocationManager(true).getProvider(getProviderName());
   }

   /**
    * Retourne l'estimation de la capacité de détection de position du périphérique.
    * @return l'estimation de la capacité de détection de position du périphérique.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public int getAccuracyLevel() throws GeoException {
      LocationProvider prov = getProvider();
      if( prov == null ) {
         return 0;
      }
      return prov.getAccuracy() == Criteria.ACCURACY_FINE ? 2 : 1;
   }

   /**
    * Retourne l'estimation de la quantité d'énergie que le fournisseur de géolocalisation consomme au cours de son fonctionnement.
    * @return l'estimation de la quantité d'énergie que le fournisseur de géolocalisation consomme au cours de son fonctionnement.
    * @throws GeoException Si un souci vient en exécutant l'action.
    */
   public int getPowerLevel() throws GeoException {
      LocationProvider prov = getProvider();
      if( prov == null ) {
         return 0;
      }
      switch( prov.getPowerRequirement() ) {
         case Criteria.POWER_LOW:
            return 32;
         case Criteria.POWER_MEDIUM:
            return 64;
         case Criteria.POWER_HIGH:
            return 128;
      }
      return 64;
   }

   /**
    * Vérification des droits d'accès pour le GeoLocator.
    * @throws GeoException si les autorisations ne sont pas données.
    */
   private final void checkPermissions() throws GeoException {
      try {
         AppContext.getInstance().checkPermissions(new String[] { messages[7], messages[8] });
      }
      catch( ApplicationException e ) {
         throw new GeoException(690010, e.getMessage());
      }
   }

   // Déchiffrement XOR des chaînes de la classe.
   private static String decryptChars(char[] encryptedChars) {
      for(int i = 0, nbChar = encryptedChars.length; i<nbChar; i++) {
         encryptedChars[i] ^= (i%5)==0?10:((i%5)==1?93:((i%5)==2?106:((i%5)==3?87:92)));
      }
      return new String(encryptedChars).intern();
   }

   private static char[] prepareChars(String message) {
      char[] keyChars = message.toCharArray();
      if( keyChars.length < 2 ) {
         keyChars[0]^=92;
      }
      return keyChars;
   }

}
