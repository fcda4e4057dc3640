/*
 * Links one SmsSender to SmsService's shared state. The constructor adds the receiver to the
 * pending list; when the status broadcast comes, it records the result code before finishing the
 * sender, so the code is stored before the send call reads it.
 */
package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.AppContext;

// Compte rendu d'envoi d'un SMS : rend le code de résultat au service et termine la tâche d'envoi
final class SmsSentReceiver extends BroadcastReceiver
{
  final SmsSender sender;

  SmsSentReceiver(SmsSender sender)
  {
    this.sender = sender;
    SmsService.pendingReceivers.add(this);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    SmsService.results.put(sender, getResultCode());
    SmsService.pendingReceivers.remove(this);
    AppContext.getInstance().getContext().unregisterReceiver(this);
    sender.finish();
  }
}
