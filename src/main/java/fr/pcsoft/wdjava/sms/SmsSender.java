/*
 * Sends one SMS to a phone number as an AsyncTask2 job. send first registers an SmsSentReceiver
 * for a broadcast tied to a PendingIntent. Text goes out as a single message when every char is at
 * most 0x7F and the device is not a GALAXY_SII; otherwise it is split into parts. On a GALAXY_SII
 * it tries a device-specific multipart method found by reflection, and if that throws, it falls
 * back to the standard multipart send.
 */
package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

final class SmsSender extends AsyncTask2
{
  private final static String[] strings = new String[] {
      decode(toChars(""), 7),
      decode(toChars(""), 7),
      decode(toChars(""), 7),
      decode(toChars(""), 7),
      decode(toChars(""), 7) };


  final String messageText;
  final String                     phoneNumber;

  SmsSender(String message, String numerotel)
  {
    super();
    messageText = message;
    phoneNumber = numerotel;
  }

  @Override
  protected void send()
  {
    String SMS_SEND_BR_TAG = strings[3];
    android.content.Context context = AppContext.getInstance().getContext();
    // The sent broadcast carries this action, and the receiver is registered for the same action,
    // so SmsSentReceiver gets the result with a reference to this sender.
    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SEND_BR_TAG), PendingIntent.FLAG_IMMUTABLE);
    SmsSentReceiver sentReceiver = new SmsSentReceiver(this);
    AppContext.getInstance().registerReceiver(sentReceiver, new IntentFilter(SMS_SEND_BR_TAG), true);

    SmsManager sm = SmsManager.getDefault();
    boolean isNoAccentMessage = true;

    // Any char above 0x7F marks the text as non-ASCII; for example 'é' (0xE9) sends the message
    // down the multipart branch.
    for(int i = 0; i < messageText.length(); i++)
    {
      if(messageText.charAt(i) > 0x7F)
      {
        isNoAccentMessage = false;
        break;
      }

    }

    boolean isSpecialDeviceException = PlatformUtils.isDevice(DeviceModel.GALAXY_SII);

    if((isNoAccentMessage == true) && isSpecialDeviceException == false)
    {
      sm.sendTextMessage(phoneNumber, null, messageText, sentPI, null);
    }
    else
    {

      ArrayList<String> parts = sm.divideMessage(messageText);
      ArrayList<PendingIntent> piList = new ArrayList<>(parts.size());
      for(int i = 0; i < parts.size(); i++)
      {
        piList.add(null);
      }
      // Only the last part carries sentPI, so the receiver gets one report for the whole message
      // and earlier parts report nothing.
      piList.set(piList.size() - 1, sentPI);
      if(isSpecialDeviceException == true)
      {
        // Device-specific multipart send looked up through reflection
        try
        {
          // The class, the factory method and the send method are named by the string table; the
          // factory is static, so it is invoked with a null receiver.
          Class<?> managerClass = Class.forName(strings[4]);
          Method factoryMethod = managerClass.getMethod(strings[1]);
          Object manager = factoryMethod.invoke(null);
          Method sendMethod = manager.getClass().getMethod(strings[2], String.class, String.class,
              ArrayList.class, ArrayList.class, ArrayList.class, boolean.class,
              int.class, int.class, int.class);
          sendMethod.invoke(manager, phoneNumber, null, parts, piList, null, false, 0, 0, 0);
        }
        catch(Exception ex)
        {
          // Any failure in the lookup or the call is logged, and the standard multipart send is
          // used instead.
          DebugLog.logException(strings[0], ex);
          sm.sendMultipartTextMessage(phoneNumber, null, parts, piList, null);
        }
      }
      else
      {
        sm.sendMultipartTextMessage(phoneNumber, null, parts, piList, null);
      }
    }
  }

  /**
   * Same in-place XOR scheme as in LogFile, with its own five-entry key cycled by position and
   * ending with the index argument.
   */
  private static String decode(char[] array, int index)
  {
    for(int loop = 0, max = array.length; max > loop; loop++)
    {
      int rem = loop % 5;
      array[loop] ^= (rem != 0) ? (rem != 1) ? (rem != 2) ? (rem != 3) ? index : 0x2f : 0x68 : 0x37
          : 0x58;
    }
    return new String(array).intern();
  }

  private static char[] toChars(String string)
  {
    char[] array = string.toCharArray();
    if(array.length < 2)
    {
      array[0] ^= 7;
    }
    return array;
  }
}
