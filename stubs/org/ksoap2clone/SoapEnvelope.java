// Stand-in for the ksoap2 clone that no registry serves: the SOAP 1.1/1.2 envelope, written with the platform's
// XmlSerializer and read with its XmlPullParser. Subclasses write and read the body.
package org.ksoap2clone;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope
{
	public static final int VER11=110;
	public static final int VER12=120;

	public final int version;
	public String env;
	public String enc;
	public String xsd="http://www.w3.org/2001/XMLSchema";
	public String xsi="http://www.w3.org/2001/XMLSchema-instance";
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version)
	{
		this.version=version;
		if(version==VER12)
		{
			env="http://www.w3.org/2003/05/soap-envelope";
			enc="http://www.w3.org/2003/05/soap-encoding";
		}
		else
		{
			env="http://schemas.xmlsoap.org/soap/envelope/";
			enc="http://schemas.xmlsoap.org/soap/encoding/";
		}
	}

	public void write(XmlSerializer writer) throws IOException
	{
		writer.setPrefix("i",xsi);
		writer.setPrefix("d",xsd);
		writer.setPrefix("c",enc);
		writer.setPrefix("v",env);
		writer.startTag(env,"Envelope");
		writer.startTag(env,"Body");
		writeBody(writer);
		writer.endTag(env,"Body");
		writer.endTag(env,"Envelope");
	}

	public abstract void writeBody(XmlSerializer writer) throws IOException;

	// Reads Envelope, skips the Header, hands the Body to parseBody.
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG,env,"Envelope");
		parser.nextTag();
		if(env.equals(parser.getNamespace())&&"Header".equals(parser.getName()))
		{
			readText(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG,env,"Body");
		parseBody(parser);
	}

	public abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	// All text under the current element; leaves the parser on its end tag.
	protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		StringBuilder text=new StringBuilder();
		for(int depth=1;depth>0;)
		{
			int event=parser.next();
			if(event==XmlPullParser.START_TAG)
				depth++;
			else if(event==XmlPullParser.END_TAG)
				depth--;
			else if(event==XmlPullParser.TEXT)
				text.append(parser.getText());
			else if(event==XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of document");
		}
		return text.toString();
	}
}
