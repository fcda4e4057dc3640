/*
 * Sends one SMS: send checks the permission, adds a shutdown listener once per process, runs an
 * SmsSender through executeAndWait, then reads the result code that SmsSentReceiver left in the
 * shared results map. The pending receiver list lets release unregister every receiver still
 * waiting and finish its sender when the application stops.
 */
package fr.pcsoft.wdjava.sms;

import android.app.Activity;
import android.Manifest;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.PermissionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Envoi de SMS : envoie le message et attend le compte rendu d'envoi.
 */
public class SmsService
{
  static final List<SmsSentReceiver> pendingReceivers = new ArrayList<SmsSentReceiver>();
  static final Map<SmsSender, Integer> results = new HashMap<SmsSender, Integer>();
  private static boolean hookRegistered = false;

  /**
   * Envoie le message au numéro ; lève SmsError (avec le code de résultat de l'envoi) si l'envoi échoue.
   */
  public static void send(String message, String phoneNumber) throws SmsError
  {
    try
    {
      AppContext.getInstance().checkPermissions(new String[] { Manifest.permission.SEND_SMS });
    }
    catch(PermissionException e)
    {
      throw new SmsError(e.getMessage());
    }
    synchronized(SmsService.class)
    {
      // The flag is tested and set under the class lock, so concurrent first sends add only one
      // SmsShutdownHook.
      if(!hookRegistered)
      {
        AppContext.getInstance().addListener(new SmsShutdownHook());
        hookRegistered = true;
      }
    }
    SmsSender sender = new SmsSender(message, phoneNumber);
    try
    {
      sender.executeAndWait(0, "", 0);
    }
    catch(Exception e)
    {
      throw new SmsError(e.getMessage(), e.toString());
    }
    // remove reads the code and drops the entry in one step, so the map keeps no finished senders.
    Integer result = results.remove(sender);
    // No stored code, for instance when the task ended without a status broadcast, is reported as
    // code 0; any code other than RESULT_OK is an error.
    if(result == null || result != Activity.RESULT_OK)
    {
      int code = result == null ? 0 : result;
      throw new SmsError(code, "SMS non envoyé (code " + code + ")");
    }
  }

  // Fin de l'application : les comptes rendus encore attendus ne le sont plus
  static void release()
  {
    // A copy is iterated, so the list is not walked while it changes and can be cleared
    // afterwards.
    for(SmsSentReceiver receiver : new ArrayList<SmsSentReceiver>(pendingReceivers))
    {
      AppContext.getInstance().getContext().unregisterReceiver(receiver);
      receiver.sender.finish();
    }
    pendingReceivers.clear();
  }
}
