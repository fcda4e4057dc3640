// Stand-in for the ksoap2 clone that no registry serves: the HTTP connection a SOAP call is posted on.
package org.ksoap2clone.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.ksoap2clone.HeaderProperty;

public interface ServiceConnection
{
	void setHostnameVerifier(HostnameVerifier verifier);

	void setSSLSocketFactory(SSLSocketFactory factory);

	void setRequestProperty(String key, String value);

	OutputStream openOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	List<HeaderProperty> getResponseProperties();

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();

	void disconnect();
}
