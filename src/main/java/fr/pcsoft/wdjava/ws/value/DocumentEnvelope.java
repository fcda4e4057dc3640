/*
 * Serializes the SOAP body for document-style operations; SoapRequest picks this envelope when the
 * binding style is DOCUMENT. writeBody first looks for a Marshal registered for the body object
 * and lets it write the whole body. Without one, it falls back to the envelope's own object
 * writers and fails for any other body type.
 */
package fr.pcsoft.wdjava.ws.value;

import java.io.IOException;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.Marshal;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

/**
 * Envelope used for document-style operations.
 */
class DocumentEnvelope extends SoapSerializationEnvelope {

    /**
     * Message prefix for the exception thrown when the body has no marshal and is neither a
     * SoapObject nor a KvmSerializable; the failing body is appended to it.
     */
    private final static String prefix = decode(toChars(""));

    /**
     * The request that built this envelope, set once in the constructor.
     */
    final SoapRequest request;

    /**
     * Writes the body to the given writer.
     * 
     * @param writer Targeted XML serializer
     */
   public void writeBody(XmlSerializer writer) throws IOException {
       Object[] info = getInfo(null, bodyOut);
       // The code reads the Marshal for the body's type from index 3 of the getInfo result; null
       // means no marshal is registered for that type.
       Marshal me = (Marshal) info[3];
       // No marshal registered for the body type
       if (me == null) {
           try {
               // SoapObject is tested before the KvmSerializable check so that a SoapObject body
               // reaches its own writeObjectBody overload.
               if (bodyOut instanceof SoapObject) {
                    writeObjectBody(writer, (SoapObject) bodyOut);
                    return;
                }
           }catch(RuntimeException e){
               throw e;
           }

           try {
               if (bodyOut instanceof KvmSerializable) {
                    writeObjectBody(writer, (KvmSerializable) bodyOut);
                    return;
                }
           }catch(RuntimeException e){
               throw e;
           }
           throw new RuntimeException(prefix+bodyOut);
       }
           //calls the Marshal.writeInstance Method
       try {
           // A registered marshal writes all of the body output; the envelope adds nothing else
           // here.
           me.writeInstance(writer, bodyOut);
       }catch(RuntimeException e){
           throw e;
       }
   }

    DocumentEnvelope(SoapRequest request, int envelopeVersion) {
        super(envelopeVersion);
        this.request = request;
    }
    /**
     * Builds the interned string by XOR-ing each char in place, with a key chosen from the char's
     * position modulo 5; the input array is changed.
     */
    private static String decode(char[] array) {
        int len=array.length;
        for (int i=0;i<len;i++) {
            char sub=9;
            switch(i % 5) {
                case(0):
                    sub=9;
                    break;
                case(1):
                    sub=18;
                    break;
                case(2):
                case(3):
                    sub=110;
                    break;
                default:
                    sub=16;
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
           res[0]=(char) (res[0] ^ 0x10);
       }
       return res;
    }
}
