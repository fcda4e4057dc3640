// Stand-in for the ksoap2 clone that no registry serves: a SOAP 1.1/1.2 Fault read from the response body.
package org.ksoap2clone;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("serial")
public class SoapFault extends IOException
{
	public String faultcode;
	public String faultstring;

	// Reads <Fault> (parser on its start tag) and leaves the parser on its end tag.
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		while(parser.nextTag()==XmlPullParser.START_TAG)
		{
			String name=parser.getName();
			String text=SoapEnvelope.readText(parser).trim();
			if(name.equals("faultcode")||name.equals("Code"))
				faultcode=text;
			else if(name.equals("faultstring")||name.equals("Reason"))
				faultstring=text;
		}
	}

	@Override
	public String getMessage()
	{
		return faultstring!=null?faultstring:faultcode;
	}
}
