/*
 * Holds a duration as separate year, month, day, hour, minute, second and millisecond counts, plus
 * a sign. matchesValue parses a signed text of the form P…Y…M…DT…H…M…S into these fields.
 * setWDValue splits a WDDuree's day count into 360-day years and 30-day months, and getWDValue
 * folds them back into days. toString writes every component out, zeros included. Text that fails
 * to parse is logged and leaves every field zero.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDDuree;

/**
 * SOAP simple value object build for SOAP duration value
 */
public class DurationValue extends ScalarValue
{
	/**
	 * Fixed calendar for converting between a day count and years and months. A year counts as 360
	 * days and a month as 30, so 400 days become 1 year, 1 month and 10 days.
	 */
	private final static int DAYS_PER_YEAR=360;
	private final static int DAYS_PER_MONTH=30;
	private int                     p_years                  =0;
	private int                     p_months                 =0;
	private int                     p_days                   =0;
	private int                     p_hours                  =0;
	private int                     p_minutes                =0;
	private int                     p_seconds                =0;
	private int                     p_milliseconds           =0;
	/**
	 * Set from a leading '-' in the parsed text or from WDDuree.isNegative. getWDValue turns it
	 * into a sign of -1 or 1.
	 */
	private boolean                 p_negative               =false;
	/**
	 * Holds the messages used when parsing fails, indexed by error case. toString also appends
	 * entry 21 between the day and hour components.
	 */
	private final static String[]   p_message                =
	{  decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),decodeChars(toKeyChars(""))};

	@Override
	public boolean matchesValue(Object obj)
	{
		super.matchesValue(obj);
		try
		{
			// Null input becomes empty text. The check below rejects empty text, so the fields end
			// up cleared.
			String value=obj!=null?obj.toString():"";
			try
			{
				try
				{
					if (value.equals("")) //$NON-NLS-1$
					{
						throw new IllegalArgumentException(p_message[0]);
					}
					int len=value.length();
					char ch=Character.UNASSIGNED;

					boolean negative=false;

					// An optional '+' or '-' is consumed first, and the character after it must be
					// 'P'.
					int i=0;
					try
					{
						ch=value.charAt(i);
						if (ch=='-')
						{
							negative=true;
							i++;
						}
						else if (ch=='+')
						{
							i++;
						}
						if (value.charAt(i)!='P')
						{
							throw new IllegalArgumentException(p_message[7]);
						}
					}
					catch (NumberFormatException nfe)
					{
						throw nfe;
					}

					StringBuilder buf=new StringBuilder();
					
					// -1 marks a component not yet seen. This lets repeated or out-of-order
					// designators be detected, and it is turned into 0 once parsing ends.
					int years=-1;
					int months=-1;
					int days=-1;
					int hours=-1;
					int minutes=-1;

					// contexte donnée date ou donnée heure
					boolean timeContext=false;

					int seconds=-1;
					int secondFractions=-1;
					int milliseconds=-1;
					// Holds the number read just before the current designator. An empty run of
					// digits counts as 0.
					int part=0;

					// on parse la chaine pour formatter les différentes parties
					for (i++;i<len;i++)
					{
						ch=value.charAt(i);
						try
						{
							if (Character.isDigit(ch))
							{
								buf.append(ch);
								continue;
							}
						}
						catch (NumberFormatException nfe)
						{
							throw nfe;
						}

						// 'T' switches from date components to time components, and a second 'T'
						// is an error. The same 'M' therefore means months before 'T' and minutes
						// after it.
						if (ch=='T')
						{
							if (timeContext)
							{
								throw new IllegalArgumentException(p_message[10]);
							}
							else
							{
								timeContext=true;
							}
						}
						else
						{
							// The digit count is kept so that a fraction can be scaled to
							// milliseconds.
							int digits=buf.length();
							if (buf.length()>0)
							{
								try
								{
									part=Integer.parseInt(buf.toString());
								}
								catch (NumberFormatException e)
								{
									throw new IllegalArgumentException(p_message[13]);
								}
								buf.setLength(0);
							}
							else
							{
								part=0;
							}

							// After a '.', only 'S' may follow. The whole number saved at '.'
							// becomes the seconds and the fraction becomes milliseconds. For
							// "5.25S", part is 25 with 2 digits, giving 25*10^(3-2)=250 ms; for
							// "5.1234S", 1234*10^-1 rounds to 123 ms.
							if (secondFractions>=0)
							{
								if (ch=='S')
								{
									if (!timeContext)
									{
										throw new IllegalArgumentException(p_message[3]);
									}
									if (seconds!=-1)
									{
										throw new IllegalArgumentException(p_message[8]);
									}
									seconds=secondFractions;
									secondFractions=-1;
									milliseconds=(int)Math.round(part*Math.pow(10,3-digits));
								}
								else
								{
									throw new IllegalArgumentException(p_message[17]);
								}
							}
							else if (ch=='.')
							{
								secondFractions=part;
							}
							else if (timeContext)
							{
								// Time components must appear as H, then M, then S. Each
								// designator fails if it or a later one was already set, and 'Y'
								// or 'D' here is an error.
								if (ch=='H')
								{
									if (hours!=-1)
									{
										throw new IllegalArgumentException(p_message[14]);
									}
									if (minutes!=-1)
									{
										throw new IllegalArgumentException(p_message[2]);
									}
									if (seconds!=-1)
									{
										throw new IllegalArgumentException(p_message[19]);
									}
									hours=part;
								}
								else if (ch=='M')
								{
									if (minutes!=-1)
									{
										throw new IllegalArgumentException(p_message[20]);
									}
									if (seconds!=-1)
									{
										throw new IllegalArgumentException(p_message[5]);
									}
									minutes=part;
								}
								else if (ch=='S')
								{
									if (seconds!=-1)
									{
										throw new IllegalArgumentException(p_message[8]);
									}
									seconds=part;
									milliseconds=0;
								}
								else if (ch=='Y'||ch=='D')
								{
									throw new IllegalArgumentException(p_message[16]);
								}
							}
							else
							{
								// In the date part, 'S' and 'H' are rejected, and Y, M and D must
								// come in that order with no repeats.
								if (ch=='S'||ch=='H')
								{
									throw new IllegalArgumentException(p_message[4]);
								}
								else if (ch=='Y')
								{
									if (years!=-1)
									{
										throw new IllegalArgumentException(p_message[18]);
									}
									if (months!=-1)
									{
										throw new IllegalArgumentException(p_message[9]);
									}
									if (days!=-1)
									{
										throw new IllegalArgumentException(p_message[15]);
									}
									years=part;
								}
								else if (ch=='M')
								{
									if (months!=-1)
									{
										throw new IllegalArgumentException(p_message[1]);
									}
									if (days!=-1)
									{
										throw new IllegalArgumentException(p_message[12]);
									}
									months=part;
								}
								else if (ch=='D')
								{
									if (days!=-1)
									{
										throw new IllegalArgumentException(p_message[11]);
									}
									days=part;
								}
							}
						}
					}
					// Only after the whole text has been read are the fields written, with
					// components that never appeared becoming 0.
					p_years=years==-1?0:years;
					p_months=months==-1?0:months;
					p_days=days==-1?0:days;
					p_hours=hours==-1?0:hours;
					p_minutes=minutes==-1?0:minutes;
					p_seconds=seconds==-1?0:seconds;
					p_milliseconds=milliseconds==-1?0:milliseconds;
					p_negative=negative;
				}
				catch (NumberFormatException e)
				{
					throw e;
				}

			}
			catch (IllegalArgumentException iae)
			{
				// Bad input is logged and every field cleared, so matchesValue still returns true
				// with a zero duration.
				DebugLog.log(p_message[6]+iae.getMessage(),iae);
				p_years=p_months=p_days=p_hours=p_minutes=p_seconds=p_milliseconds=0;
				p_negative=false;
			}
		}
		catch (NumberFormatException nfe)
		{
			throw nfe;
		}
		return true;
	}

	@Override
	public void reset()
	{
		p_years=0;
		p_months=0;
		p_days=0;
		p_hours=0;
		p_minutes=0;
		p_seconds=0;
		p_milliseconds=0;
		p_negative=false;
	}

	@Override
	public void setWDValue(WDObjet value)
	{
		super.setWDValue(value);
		WDDuree dur=Base64Codec.toDuration(value);
		// The day count is split with the fixed calendar, and the remainder stays in days. For
		// example, 75 days give 0 years, 2 months and 15 days. Hours, minutes, seconds and
		// milliseconds are copied directly.
		p_years=dur.getDays()/DAYS_PER_YEAR;
		p_months=(dur.getDays()-p_years*DAYS_PER_YEAR)/DAYS_PER_MONTH;
		p_days=dur.getDays()-p_years*DAYS_PER_YEAR-p_months*DAYS_PER_MONTH;
		p_hours=dur.getHours();
		p_minutes=dur.getMinutes();
		p_seconds=dur.getSeconds();
		p_milliseconds=dur.getMilliseconds();
		p_negative=dur.isNegative();
	}

	@Override
	public String toString()
	{
		// Every component is written even when it is zero. Milliseconds are added as a fraction,
		// formatted to three places by Base64Codec.formatNumber, only when they are not zero.
		StringBuilder result=new StringBuilder();
		try
		{
			if (p_negative)
			{
				result.append('-');
			}
			result.append('P');
			result.append(p_years);
			result.append('Y');
			result.append(p_months);
			result.append('M');
			result.append(p_days);
			result.append(p_message[21]);
			result.append(p_hours);
			result.append('H');
			result.append(p_minutes);
			result.append('M');
			result.append(p_seconds);
			if (p_milliseconds!=0)
			{
				result.append('.');
				result.append(Base64Codec.formatNumber(p_milliseconds,3));
			}
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		return result.append('S').toString();
	}

	@Override
	public WDObjet getWDValue()
	{
		try
		{
			// Years and months are folded back into days with the same 360/30 rule, so a parsed
			// "P1Y2M" becomes 420 days.
			return new WDDuree(p_years*DAYS_PER_YEAR+p_months*DAYS_PER_MONTH+p_days,p_hours,p_minutes,p_seconds,p_milliseconds,p_negative?-1:1);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	@Override
	public Class getValueClass()
	{
		// The value class is DurationValue itself, and getValue returns this object, so callers
		// receive the whole object rather than a boxed primitive.
		return getClass();
	}

	@Override
	public void init()
	{
	}

	@Override
	public Object getValue()
	{
		return this;
	}
	
	// décode une chaîne masquée par un XOR sur une clé de 5 caractères
	private static String decodeChars(char[] value)
  {
		// Each character of the argument array is XORed in place with one of five constants chosen
		// by its position modulo 5. The array passed in is overwritten, and the resulting string
		// is interned.
		int len=value.length;
  	for (int i=0;len>i;++i)
  	{
  		char c=value[i];
  		switch (i%5)
  		{
  			case 1:
  				value[i]=(char)(c^0x76);
  				break;
  			case 0:
  				value[i]=(char)(c^0x1b);
  				break;
  			case 2:
  				value[i]=(char)(c^0x19);
  				break;
  			default:
  				value[i]=(char)(c^0x1d);
  				break;
  			case 3:
  				value[i]=(char)(c^0x1e);
  				break;
  			}
  	}
  	return new String(value).intern();
  }

	// les chaînes de moins de 2 caractères ont leur premier caractère masqué en plus
	private static char[] toKeyChars(String value)
  {
  	char[] ca=value.toCharArray(); 
  	if (ca.length<2)
  	{
  		ca[0]^=(char)0x1d;
  	}
  	return ca;
  }
}
