/*
 * Wraps the Android AudioManager for the framework's volume functions. toStreamType validates
 * stream codes. setVolume sets the vibrate mode for the ringer and notification streams and moves
 * a stream one step or to a percentage, while getVolume reports the current index, a percentage or
 * the maximum. The class also reads and sets which stream a window's activity controls with its
 * volume keys. The audio service name and the message keys come from DECODED_STRINGS, built once
 * when the class loads.
 */
package fr.pcsoft.wdjava.device;

import android.app.Activity;
import android.media.AudioManager;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowTemplate;

public class VolumeControl
{
	   /**
	    * Codes 0 to 5 equal the AudioManager stream constants and are passed to it unchanged.
	    */
	   public static final int STREAM_VOICE_CALL = 0;
	   
	   public static final int STREAM_SYSTEM = 1;
	   
	   public static final int STREAM_RINGER = 2;
	   
	   public static final int STREAM_MUSIC = 3;
	   
	   public static final int STREAM_ALARM = 4;
	   
	   public static final int STREAM_NOTIFICATION = 5;
		
	   /**
	    * Maps to Integer.MIN_VALUE, the value Android uses for an activity's default volume
	    * stream.
	    */
	   public static final int STREAM_UNSET = -1;
	   
	   public static final int QUERY_CURRENT = 0;
	   
	   public static final int QUERY_PERCENT = 1;

	   public static final int QUERY_MAX = 2;
	   
	   /**
	    * Bit flags for setVolume; for vibration ON takes precedence over ONLY_SILENT, which takes
	    * precedence over OFF.
	    */
	   public static final int SHOW_UI = 1;
	   public static final int VIBRATE_ON = 2;
	   public static final int VIBRATE_OFF = 4;
	   public static final int VIBRATE_ONLY_SILENT = 8;
	   
	   /**
	    * Negative values ask for a single step; any other value is read as a percentage.
	    */
	   public static final int VOLUME_DOWN = -2;
	   
	   public static final int VOLUME_UP = -1;	   
	   
	   /**
	    * Returns the stream's index after the change, read back from the AudioManager.
	    */
	   public static final int setVolume(int valeur,int streamType, int flags)
	   throws DeviceException
	   {
		  int stream = toStreamType(streamType, false);
		  AudioManager audio=getAudioManager();
		  
		  final boolean bShowUI = (flags & SHOW_UI) == SHOW_UI;
		  
		  if(stream==STREAM_RINGER)
		  {
			  if((flags & VIBRATE_ON)==VIBRATE_ON)
				  audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			  else
				  if((flags & VIBRATE_ONLY_SILENT)==VIBRATE_ONLY_SILENT)
					  audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
				  else
					  if((flags & VIBRATE_OFF)==VIBRATE_OFF)
						  audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);		  
		  }
		  else
			  if(stream==STREAM_NOTIFICATION)
			  {
				  if((flags & VIBRATE_ON)==VIBRATE_ON)
					  audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
				  else
					  if((flags & VIBRATE_ONLY_SILENT)==VIBRATE_ONLY_SILENT)
						  audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
					  else
						  if((flags & VIBRATE_OFF)==VIBRATE_OFF)
							  audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
			  }		  
		  
		  if(valeur == VOLUME_UP)
			  audio.adjustStreamVolume(stream,AudioManager.ADJUST_RAISE,bShowUI?AudioManager.FLAG_SHOW_UI:0);
		  else
			  if(valeur == VOLUME_DOWN)
				  audio.adjustStreamVolume(stream,AudioManager.ADJUST_LOWER,bShowUI?AudioManager.FLAG_SHOW_UI:0);
				  
			  else
			  {
				  final int minValue = 0;
				  final int maxValue = audio.getStreamMaxVolume(stream);
				  final int initialValue = audio.getStreamVolume(stream);
				  // Example: 50 percent of a maximum of 15 is 7.5, rounded to 8; values above 100
				  // or below 0 clamp to the maximum or to 0.
				  final int myValue = Math.min(maxValue,Math.max(minValue,Math.round(valeur/100.0f*maxValue)));
				  if(myValue!=initialValue)
				  {
					  if(myValue>initialValue)
					  {
						  int num;
						  // Augmentation du son
						  for(num = initialValue;num<myValue-1;num++)
						  {
							  audio.adjustStreamVolume(stream,AudioManager.ADJUST_RAISE,0);
						  }
						  audio.adjustStreamVolume(stream,AudioManager.ADJUST_RAISE,bShowUI?AudioManager.FLAG_SHOW_UI:0);
					  }
					  else
					  {
						  int num;
						  // Diminution du son
						  for(num = initialValue;num>myValue+1;num--)
						  {
							  audio.adjustStreamVolume(stream,AudioManager.ADJUST_LOWER,0);
						  }
						  
						  audio.adjustStreamVolume(stream,AudioManager.ADJUST_LOWER,bShowUI?AudioManager.FLAG_SHOW_UI:0);						  
					  }
				  }
				  else
				  {
					  if( bShowUI )
					  {
					  		// Ajustement de "0" avec FLAG_SHOW_UI pour seulement afficher la boite
						  	// de dialogue du volume
							audio.adjustStreamVolume(stream,0,AudioManager.FLAG_SHOW_UI);
					  }
				  }
			  }
		      
		  return audio.getStreamVolume(stream);
	   }

	   
	   public static final int getVolume(int streamType,int qteInfo)
	   throws DeviceException
	   {
		  int flux=toStreamType(streamType, false);
		  // Any qteInfo other than QUERY_PERCENT or QUERY_MAX, including QUERY_CURRENT, returns
		  // the raw index.
		  switch(qteInfo)
		  {
			case QUERY_PERCENT :
			{
				double max = getAudioManager().getStreamMaxVolume(flux);
				double cur = getAudioManager().getStreamVolume(flux);
				// Example: index 7 of a maximum of 15 gives 46.7, rounded to 47; a maximum of 0
				// returns 0 instead of dividing.
				return max>0?(int)Math.round((cur/max)*100):0;
			}

			case QUERY_MAX :
				return getAudioManager().getStreamMaxVolume(flux);
							
			default :
				return getAudioManager().getStreamVolume(flux);				  
		  }
	   }
	   

	   public static final int getWindowVolumeStream(WindowTemplate fenetre)
	   {
		   // Returns STREAM_VOICE_CALL when the window has no activity, and reports
		   // Integer.MIN_VALUE as STREAM_UNSET, the reverse of toStreamType. The argument must be
		   // a WDFenetre.
		   int volumeStream = STREAM_VOICE_CALL;
		   Activity activite = ((WDFenetre)fenetre).getActivite();
		   if( activite != null )
		   {
			   volumeStream = activite.getVolumeControlStream();
			   if( volumeStream == Integer.MIN_VALUE )
				   volumeStream = STREAM_UNSET;
		   }
		   return volumeStream; 
	   }
	   
	   private final static AudioManager getAudioManager()
	   throws DeviceException
	   {
		   // Throws DeviceException rather than returning null, so callers can use the result
		   // directly.
		   AudioManager audio = (AudioManager)AppContext.getInstance().getSystemService(DECODED_STRINGS[1]);
		   if( audio != null )
			   return audio;
		   throw new DeviceException(Messages.getMessage(DECODED_STRINGS[0]));
	   }
	   

	   public static final void setWindowVolumeStream(WindowTemplate fenetre,int streamType)
	   throws DeviceException
	   {
		   // STREAM_UNSET is allowed here, so a window's volume keys can be set back to the
		   // default stream.
		   streamType = toStreamType(streamType,true);
		   Activity activite = ((WDFenetre)fenetre).getActivite();
		   if( activite != null )
			   activite.setVolumeControlStream(streamType);
	   }
	   
	   /**
	    * Returns valid stream codes unchanged. STREAM_UNSET becomes Integer.MIN_VALUE only when
	    * unsetAllowed; otherwise it falls through to default and throws, as unknown codes do.
	    */
	   private final static int toStreamType(int streamType,boolean unsetAllowed)
	   throws DeviceException
	   {
		   switch(streamType)
		   {
		   	case STREAM_VOICE_CALL :
		   	case STREAM_SYSTEM :
		   	case STREAM_RINGER :
		   	case STREAM_MUSIC :
		   	case STREAM_ALARM :
		   	case STREAM_NOTIFICATION :
			   return streamType;
			   		   
		   	case STREAM_UNSET :
		   		if(unsetAllowed)
		   			return Integer.MIN_VALUE;
		   		// Pas de break volontaire
		   
		   	default :
		   		throw new DeviceException(Messages.getMessage(DECODED_STRINGS[2],String.valueOf(streamType)));		   		
		   }
	   }
	   
	   /**
	    * Index 1 is the system service name, and indices 0 and 2 are message keys; the message for
	    * index 2 is formatted with the rejected stream code.
	    */
	   private final static String[] DECODED_STRINGS={
			   decode(toChars("")),
			   decode(toChars("")),
			   decode(toChars(""))};
	   
	    // Déchiffrement des chaînes : XOR avec une clé qui dépend de la position modulo 5
 	    private final static String decode(char[] input) {
        // Overwrites the given array in place and interns the result.
        for(int i=0,isize = input.length;isize>i;i++) {
            int key;
            switch(i%5) {
                case 0: key = 0x10; break;
                case 1: key = 0x4d; break;
                case 2: key = 0x79; break;
                case 3: key = 0x58; break;
                default: key = 0x63; break;
            }
            input[i] = (char) (input[i] ^ key);
        }
         return (new String(input)).intern();
    }
 	   
 	   private final static char[] toChars(String in)
 	   {
 		   char[] input = in.toCharArray();
 		   if( input.length < 2 )
 			   input[0] ^= 0x63; 
 		   return input;
 	   }

}
