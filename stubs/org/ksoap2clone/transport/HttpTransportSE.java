// Stand-in for the ksoap2 clone that no registry serves: posts a SOAP envelope over HttpURLConnection
// (SOAPAction and Content-Type by SOAP version, user agent, extra headers, timeout, gzip) and parses the answer,
// a SOAP Fault included, back into the envelope.
package org.ksoap2clone.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

public class HttpTransportSE
{
	private final String url;
	private final int timeout;
	private String userAgent;
	private String xmlVersionTag="";
	// The last request sent
	public String requestDump;

	public HttpTransportSE(String url, int timeout)
	{
		this.url=url;
		this.timeout=timeout;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent=userAgent;
	}

	public void setXmlVersionTag(String tag)
	{
		xmlVersionTag=tag!=null?tag:"";
	}

	public String getPath()
	{
		try
		{
			return new URL(url).getPath();
		}
		catch(MalformedURLException e)
		{
			return url;
		}
	}

	protected ServiceConnection getServiceConnection() throws IOException
	{
		return new Connection(url,timeout);
	}

	// Returns the response headers
	public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException
	{
		ByteArrayOutputStream request=new ByteArrayOutputStream();
		request.write(xmlVersionTag.getBytes("UTF-8"));
		XmlSerializer writer=Xml.newSerializer();
		writer.setOutput(request,"UTF-8");
		envelope.write(writer);
		writer.flush();
		// This stub keeps the request text on every call, unlike ksoap2, which fills requestDump
		// only when its debug flag is set.
		requestDump=request.toString("UTF-8");

		ServiceConnection connection=getServiceConnection();
		if(userAgent!=null)
			connection.setRequestProperty("User-Agent",userAgent);
		if(envelope.version==SoapEnvelope.VER12)
		{
			connection.setRequestProperty("Content-Type","application/soap+xml;charset=utf-8");
		}
		else
		{
			connection.setRequestProperty("SOAPAction",soapAction!=null?soapAction:"\"\"");
			connection.setRequestProperty("Content-Type","text/xml;charset=utf-8");
		}
		connection.setRequestProperty("Accept-Encoding","gzip");
		connection.setRequestProperty("Connection","close");
		if(headers!=null)
		{
			for(Object header:headers)
				connection.setRequestProperty(((HeaderProperty)header).getKey(),((HeaderProperty)header).getValue());
		}
		try
		{
			OutputStream out=connection.openOutputStream();
			request.writeTo(out);
			out.close();
			int status=connection.getResponseCode();
			List<HeaderProperty> responseHeaders=connection.getResponseProperties();
			InputStream in=status>=400?connection.getErrorStream():connection.openInputStream();
			// A fault comes with 500; any other failure, or a 500 without a body, is an HTTP error
			if(in==null||(status>=300&&status!=500))
				throw new IOException("HTTP request failed, HTTP status: "+status);
			for(HeaderProperty header:responseHeaders)
			{
				if("Content-Encoding".equalsIgnoreCase(header.getKey())&&"gzip".equalsIgnoreCase(header.getValue()))
					in=new GZIPInputStream(in);
			}
			try
			{
				XmlPullParser parser=Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,true);
				parser.setInput(in,null);
				envelope.parse(parser);
			}
			finally
			{
				in.close();
			}
			return responseHeaders;
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static class Connection implements ServiceConnection
	{
		private final HttpURLConnection connection;

		Connection(String url, int timeout) throws IOException
		{
			connection=(HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
		}

		@Override
		public void setHostnameVerifier(HostnameVerifier verifier)
		{
			if(connection instanceof HttpsURLConnection)
				((HttpsURLConnection)connection).setHostnameVerifier(verifier);
		}

		@Override
		public void setSSLSocketFactory(SSLSocketFactory factory)
		{
			if(connection instanceof HttpsURLConnection)
				((HttpsURLConnection)connection).setSSLSocketFactory(factory);
		}

		@Override
		public void setRequestProperty(String key, String value)
		{
			connection.setRequestProperty(key,value);
		}

		@Override
		public OutputStream openOutputStream() throws IOException
		{
			return connection.getOutputStream();
		}

		@Override
		public int getResponseCode() throws IOException
		{
			return connection.getResponseCode();
		}

		@Override
		public List<HeaderProperty> getResponseProperties()
		{
			List<HeaderProperty> headers=new ArrayList<HeaderProperty>();
			for(Map.Entry<String,List<String>> entry:connection.getHeaderFields().entrySet())
			{
				if(entry.getKey()!=null)
				{
					for(String value:entry.getValue())
						headers.add(new HeaderProperty(entry.getKey(),value));
				}
			}
			return headers;
		}

		@Override
		public InputStream openInputStream() throws IOException
		{
			return connection.getInputStream();
		}

		@Override
		public InputStream getErrorStream()
		{
			return connection.getErrorStream();
		}

		@Override
		public void disconnect()
		{
			connection.disconnect();
		}
	}
}
