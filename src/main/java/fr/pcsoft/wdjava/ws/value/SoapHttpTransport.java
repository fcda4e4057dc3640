/*
 * Sends SOAP requests over HTTP and turns failures into application errors. execute passes a
 * SoapRequest's action, envelope and headers to call. call sets the XML version tag, turns an
 * empty action into null and delegates to the inherited transport. The HTTP connection is created
 * lazily in getServiceConnection and then kept, and the TLS settings from securityFlags are
 * applied only at that moment. setSecurityFlags must therefore run before the connection is first
 * created to have any effect.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.AppResources;
import fr.pcsoft.wdjava.core.application.ResourceKey;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.http.HttpConfig;
import fr.pcsoft.wdjava.ws.WSNamedObject;

import java.io.IOException;
import java.util.List;

import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.transport.HttpTransportSE;
import org.ksoap2clone.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

public class SoapHttpTransport extends HttpTransportSE {
   /**
    * Text table built once at class load. Indexes 0 and 1 are message keys for parse and I/O
    * errors, 2 names the debug resource, and 3 is the message key for a null-pointer failure.
    * Index 5 is a format pattern that is filled with index 4 to build the XML version tag.
    */
   private final static String[] encodedStrings = { decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };

   /**
    * Cached connection: null until getServiceConnection first runs, then reused for every later
    * call.
    */
   private ServiceConnection connection = null;
   // Bit 2 replaces the host name verifier; any other non-zero value also installs a custom SSL socket factory
   private int               securityFlags = 0;

   @Override
   protected ServiceConnection getServiceConnection() throws IOException {
      // The flags are read only here, so an existing connection ignores later changes. Examples:
      // flags 2 set only the host name verifier; 3 set the verifier plus a socket factory built
      // for 3; 1 sets only the socket factory; zero or a negative value leaves the default
      // connection.
      if (connection == null) {
            connection = super.getServiceConnection();
            if (securityFlags > 0) {
                if ((securityFlags & 2) > 0) {
                    connection.setHostnameVerifier(HttpConfig.getHostnameVerifier());
                }
                if (securityFlags != 2) {
                    connection.setSSLSocketFactory(HttpConfig.getSSLSocketFactory(securityFlags));
                }
            }
        }
      return connection;
    }

   /**
    * @param url
    */
   public SoapHttpTransport(String url) {
      // The timeout comes from the shared HTTP configuration and the user agent from the
      // application context; both are read once, when the transport is built.
      super(url,HttpConfig.getTimeout());
      setUserAgent(AppContext.getInstance().getUserAgent());
   }

   @Override
   public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
      try {
         // The version tag is set again before every call.
         setXmlVersionTag(StringUtils.format(encodedStrings[5],
               new String[] { encodedStrings[4] }));
         // An empty action is passed on as null.
         if (StringUtils.isEmpty(soapAction)) {
            soapAction = null;
         }
         return super.call(soapAction, envelope, headers);
      }
      catch (NullPointerException e) {
         throw new IOException(Messages.getMessage(encodedStrings[3],
               this.getPath()));
      }
   }

   /**
    * Runs one request. A parse error is raised with details through WDErreurManager, and an I/O
    * error becomes a WSNamedObject. The inherited requestDump is logged after both success and
    * failure when the debug resource is enabled.
    */
   public void execute(SoapRequest request) throws WSNamedObject {
      try {
         call(request.getSoapAction(), request.getEnvelope(),
               request.getHeaders());
      }
      catch (XmlPullParserException e) {
         WDErreurManager.raiseErrorWithDetails(e.getMessage(), new String[] { Messages
               .getMessage(encodedStrings[0]) });
      }
      catch (IOException e) {
         throw new WSNamedObject(Messages.getMessage(encodedStrings[1],
               e.getMessage()));
      }
      finally {
         // The debug resource defaults to false, so nothing is logged unless it is set.
         if (AppResources.getBoolean(ResourceKey.DEBUG, encodedStrings[2],
               false)) {
            PlatformUtils.logDebug(requestDump);
         }
      }
   }

   public final void setSecurityFlags(int securityFlags) {
      this.securityFlags = securityFlags;
   }

   /**
    * Returns null until getServiceConnection has opened a connection.
    */
   public final ServiceConnection getConnection() {
      return connection;
   }
   /**
    * Builds the interned string by XOR-ing each char in place, with a key chosen from its position
    * modulo 5.
    */
   private static String decode(char[] array) {
      int len=array.length;
      for (int i=0;i<len;i++) {
          int key=6;
          switch(i % 5) {
              case(1):
                  key=44;
                  break;
              case(2):
                  key=68;
                  break;
              case(3):
                  key=12;
                  break;
              default:
                  key=6;
          }
          array[i] = (char) (array[i] ^ key);
      }
      return new String(array).intern();
  }

   /**
    * Copies the input into a new array; a one-character input gets one extra XOR before decode.
    */
   private static char[] toChars(String data) {
       char[] res=data.toCharArray();
      if (res.length<2){
          res[0]=(char) (res[0] ^ 6);
      }
      return res;
   }
}
