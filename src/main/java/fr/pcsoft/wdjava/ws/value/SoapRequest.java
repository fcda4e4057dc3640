/*
 * Builds what is needed to send one SOAP operation from a MessageBinding: the SOAP action, an
 * envelope with the right SOAP version and style, an empty body object and optional credentials.
 * configure runs once, from the constructor. It checks the platform level, picks DocumentEnvelope
 * for document-style bindings and registers the shared date, binary and string marshals on the
 * envelope. SoapHttpTransport.execute then reads the action, envelope and headers through the
 * getters.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.net.HttpAuthentication;
import fr.pcsoft.wdjava.ws.b.soap.marshal.BinaryMarshal;
import fr.pcsoft.wdjava.ws.b.soap.marshal.DateMarshal;
import fr.pcsoft.wdjava.ws.b.soap.marshal.StringMarshal;
import fr.pcsoft.wdjava.ws.soap.MessageBinding;
import fr.pcsoft.wdjava.ws.soap.BindingStyle;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class SoapRequest {

   /**
    * Text table built once at class load. Indexes 0 and 1 are error message keys for an Android or
    * framework version that is too old, 2 is the substring searched for in the registry location,
    * and 3 is the name of the credentials header.
    */
   private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };
    /**
     * Marshal instances shared by every request; configure registers all three on each envelope.
     */
    private final static DateMarshal dateMarshal = new DateMarshal();
    private final static BinaryMarshal binaryMarshal = new BinaryMarshal();
    private final static StringMarshal stringMarshal = new StringMarshal();
    private String soapAction;
    private String namespace;
    private SoapSerializationEnvelope envelope;
    private String user = null;
    private String password = null;

    /**
     * The credentials are stored only for getHeaders; configure does not use them.
     */
    public SoapRequest(MessageBinding message, String pUser, String pPassword) {
        configure(message);
      user = pUser;
      password = pPassword;
   }

   private final void configure(MessageBinding message){

        // Non-Android platforms must pass the framework version check, and Android must be at
        // least Froyo; otherwise an error is raised through WDErreurManager.
        if (PlatformUtils.getPlatform()!=Platform.ANDROID && !PlatformUtils.isFrameworkVersionAtLeast(160)) {
            WDErreurManager.raiseError(Messages.getMessage(strings[1]));
        }
      if (PlatformUtils.getPlatform()==Platform.ANDROID && !PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.FROYO)) {
         WDErreurManager.raiseError(Messages.getMessage(strings[0]));
      }
      namespace = message.getOperation().getBinding().getDefinitions().getNamespace();
      soapAction = message.getSoapAction();
      // When the message has no explicit SOAP action, one is derived from the definitions
      // namespace followed by the message name.
      if (soapAction == null){
          soapAction = namespace + (namespace.endsWith("") ? "" : "") + message.getName();
      }

        int version = 0;
      // Any SOAP version other than 1.2 falls back to SOAP 1.1.
      if (message.getDefinition().getSoapVersion() == SoapVersion.VERSION_12){
         version = SoapEnvelope.VER12;
      }
      else {
          version = SoapEnvelope.VER11;
      }

      // Document-style bindings get DocumentEnvelope, so the body is written through a registered
      // marshal when one exists; other styles use the plain envelope.
      if (message.getStyle() == BindingStyle.DOCUMENT){
          envelope = new DocumentEnvelope(this, version);
      }
      else {
          envelope = new SoapSerializationEnvelope(version);
      }
        // The marshals are registered after the envelope is chosen, so both envelope kinds receive
        // them.
        dateMarshal.register(envelope);
      binaryMarshal.register(envelope);
      stringMarshal.register(envelope);
      
      // The body is named after the message in the target namespace; callers fill it in through
      // getBody.
      SoapObject body = new SoapObject(namespace, message.getName());
      envelope.setOutputSoapObject(body);

      // indexOf > 0 counts only a match after the first character. A location that has the
      // substring at position 0, or not at all, leaves dotNet false.
      if (message.getRegistry().getLocation().indexOf(strings[2]) > 0) {
         envelope.dotNet = true;
      }
      envelope.implicitTypes = true;
   }

   /**
    * Returns null when both user and password are null or empty; otherwise returns a one-element
    * list with the credentials header. Because && binds tighter than ||, a non-empty user or a
    * non-empty password on its own is enough.
    */
   public final List<HeaderProperty> getHeaders() {
      List<HeaderProperty> result = null;
      if (user != null && !user.equals("") || password != null && !password.equals("")){
          result = new ArrayList<HeaderProperty>(1);
          result.add(new HeaderProperty(strings[3], HttpAuthentication.encodeCredentials(user, password)));
      }

      return result;
   }
   
   public final SoapSerializationEnvelope getEnvelope() {
      return envelope;
   }

   /**
    * The cast holds because configure always stores a SoapObject as the output body.
    */
   public final SoapObject getBody(){
       return (SoapObject) envelope.bodyOut;
   }
   
   public final String getSoapAction() {
      return soapAction;
   }
    /**
     * Builds the interned string by XOR-ing each char in place, with a key chosen from its
     * position modulo 5.
     */
    private static String decode(char[] array) {
        int len=array.length;
        for (int i=0;i<len;i++) {
            int sub=12;
            switch(i%5) {
                case(0):
                    sub=12;
                    break;
                case(1):
                    sub=44;
                    break;
                case(2):
                    sub=108;
                    break;
                case(3):
                    sub=38;
                    break;
                default:
                    sub=73;
            }
            array[i] = (char)(array[i] ^ sub);
        }
        return new String(array).intern();
    }

    /**
     * Copies the input into a new array; a one-character input gets one extra XOR before decode.
     */
    private static char[] toChars(String data) {
        char[] res=data.toCharArray();
        if (res.length<2){
            res[0]=(char) (res[0] ^ 0x49);
        }
        return res;
    }
}
