// Stand-in for org.kobjects.isodate (shipped with ksoap2, which no registry serves): reads and writes ISO 8601
// dates, times and date-times. Reading is lenient: a date-only or time-only text is accepted whatever the type asked.
// Without a zone the text is local time; "Z" is UTC; "+hh:mm"/"-hh:mm" is that offset.
package org.kobjects.isodate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IsoDate
{
	public static final int DATE=1;
	public static final int TIME=2;
	public static final int DATE_TIME=3;

	public static Date stringToDate(String text, int type)
	{
		text=text.trim();
		int[] f={1970,1,1,0,0,0,0};
		int pos=0;
		if(text.length()>=10&&text.charAt(4)=='-')
		{
			f[0]=Integer.parseInt(text.substring(0,4));
			f[1]=Integer.parseInt(text.substring(5,7));
			f[2]=Integer.parseInt(text.substring(8,10));
			pos=10;
			if(pos<text.length()&&text.charAt(pos)=='T')
				pos++;
		}
		if(pos+8<=text.length()&&text.charAt(pos+2)==':')
		{
			f[3]=Integer.parseInt(text.substring(pos,pos+2));
			f[4]=Integer.parseInt(text.substring(pos+3,pos+5));
			f[5]=Integer.parseInt(text.substring(pos+6,pos+8));
			pos+=8;
			if(pos<text.length()&&text.charAt(pos)=='.')
			{
				int end=++pos;
				while(end<text.length()&&Character.isDigit(text.charAt(end)))
					end++;
				f[6]=Integer.parseInt((text.substring(pos,end)+"000").substring(0,3));
				pos=end;
			}
		}
		if(pos==0)
			throw new NumberFormatException("not an ISO 8601 date: "+text);
		String zone=text.substring(pos);
		Calendar c=zone.isEmpty()?Calendar.getInstance():Calendar.getInstance(TimeZone.getTimeZone(zone.equals("Z")?"GMT":"GMT"+zone));
		c.clear();
		c.set(f[0],f[1]-1,f[2],f[3],f[4],f[5]);
		c.set(Calendar.MILLISECOND,f[6]);
		return c.getTime();
	}

	// UTC text: yyyy-MM-dd, HH:mm:ss.SSSZ or yyyy-MM-ddTHH:mm:ss.SSSZ
	public static String dateToString(Date date, int type)
	{
		Calendar c=Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(date);
		StringBuilder text=new StringBuilder();
		if((type&DATE)!=0)
		{
			text.append(String.format("%04d-%02d-%02d",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH)));
			if((type&TIME)!=0)
				text.append('T');
		}
		if((type&TIME)!=0)
		{
			text.append(String.format("%02d:%02d:%02d.%03dZ",c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND),c.get(Calendar.MILLISECOND)));
		}
		return text.toString();
	}
}
