/*
 * Builds an Intent aimed at the calendar events content URI and fills it from a WDRendezVous:
 * title, start and end in milliseconds, notes, location and a comma-joined invite list. It
 * launches that Intent for a result and registers an ActivityResultReceiver to learn when the
 * screen closes. The receiver holds an event id reserved from WDRendezVous before launch, and
 * calls back deliverResult and finish on this task. It also unregisters itself through this task's
 * activity field. The constructor must set activity and rendezVous before perform runs, and every
 * extra key and filter action comes from the static strings table.
 */
package fr.pcsoft.wdjava.rdv;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.WDActivity;

/**
 * Exécution de la tache
 */
class ActivityIntentTask
        extends AsyncTask2 {

  /**
   * Activity that launches the screen and registers the receiver; ActivityResultReceiver reads
   * this same field to unregister itself.
   */
  final Activity activity;
  final WDRendezVous rendezVous;

    @Override
    protected void perform() {
        Intent intent = new Intent(strings[5]);

        intent.setData(CalendarContract.Events.CONTENT_URI);

        // A null title adds no title extra at all.
        if (rendezVous.title != null) {
            intent.putExtra(strings[8], rendezVous.title);
        }
        RendezVousRecord rdv = rendezVous.record;

        // Without a record, no dates, notes or location are put in the Intent.
        if (rdv != null) {
            intent.putExtra(strings[7], rdv.startDate.toMillis());

            intent.putExtra(strings[9], rdv.endDate.toMillis());

            intent.putExtra(strings[0], rdv.notes);
            intent.putExtra(strings[3], rdv.location);
        }
        if (!StringUtils.isEmpty(rendezVous.invites)) {
            ContentValues[] inviteValues = rendezVous.getInviteValues(-1L);

            if (inviteValues != null && inviteValues.length > 0) {
                StringBuilder invites = new StringBuilder();
                for (int i = 0; i < inviteValues.length; i++) {
                    // Each invite takes the value under strings[1] and falls back to strings[6]
                    // when that is empty; an entry empty under both is dropped.
                    String invite = inviteValues[i].getAsString(strings[1]);

                    if (StringUtils.isEmpty(invite)) {
                        invite = inviteValues[i].getAsString(strings[6]);
                    }
                    if (!StringUtils.isEmpty(invite)) {
                        // The comma is added only once the builder holds text, so entries a,
                        // (empty), c give "a,c" with no leading or doubled comma.
                        invites.append(invites.length() > 0 ? "," : "").append(invite);
                    }
                }
                // When no invite survives, the extra is left out rather than sent as an empty
                // string.
                if (invites.length() > 0) {
                    intent.putExtra(strings[2], invites.toString());
                }
            }
        }
        // The id is reserved before the screen opens so the receiver can later ask WDRendezVous
        // whether an event with that id was created.
        long callbackId = WDRendezVous.getNextEventId();

        ActivityResultReceiver resultReceiver = new ActivityResultReceiver(this, callbackId);

        activity.startActivityForResult(intent, 4106);
        // le résultat de l'écran arrive aussi par la diffusion de l'activité de base
        IntentFilter filter = new IntentFilter(strings[4]);
        // The second action is this application's package name plus
        // WDActivity.ACTION_RESULTAT_ACTIVITE, matched alongside the action in strings[4].
        filter.addAction(activity.getPackageName() + WDActivity.ACTION_RESULTAT_ACTIVITE);
        // From API 33 the overload with flags is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other applications from reaching the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(resultReceiver, filter, Activity.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(resultReceiver, filter);
        }
    }

  /** Transmet le résultat de la tâche depuis le récepteur */
  void deliverResult(Object result)
  {
    // Called by ActivityResultReceiver only when the reserved event was found; the value is the
    // reserved event id.
    setResult(result);
  }

  ActivityIntentTask(WDRendezVous rdv, Activity activity)
  {
    super();
    this.rendezVous = rdv;
    this.activity = activity;
  }
  

  /**
   * Intent action, extra names, extra-lookup keys and filter action used by perform, decoded once
   * when the class loads.
   */
  private static final String[] strings =
  { 
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray(""))
  };

  /** Decode */  
  private static String decode(char[] input)
  {
    // XORs each char in place with a key chosen by its index modulo 5, then interns the string;
    // for example index 7 gives 7 % 5 = 2, so key 0x57.
    int l = input.length;
    for (int i=0;l>i;i++)
    {
      switch(i%5)
      {
        case 0:
          input[i] ^= 0x10;
          break;
        case 1:
          input[i] ^= 0x49;
          break;
        case 2:
          input[i] ^= 0x57;
          break;
        case 3:
          input[i] ^= 0x7e;
          break;
        default:                
          input[i] ^= 0x11;
      }
    }   
    return new String(input).intern();
  }

    private static char[] toCharArray(String s) {
        char[] arr = s.toCharArray();
        // A one-char input has its first char XORed with 0x11 before decode, the same key decode
        // uses at index 4.
        if (arr.length<2) {
            arr[0] ^= 0x11;
        }
        return arr;
    }
  
}
