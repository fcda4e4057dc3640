/*
 * Serializes a Serializer to JSON text by driving one org.json JSONStringer. serializeTo lets the
 * Serializer call back the start and end methods, writeField, writeIntField and writeValue, which
 * all append to that stringer; nested Serializer values recurse through the same writer. The
 * finished text and the MIME type go through Base64Codec.encode into the target. Each
 * JSONException from the stringer, such as a key written outside an object, becomes
 * SerializeException with message 0.
 */
package fr.pcsoft.wdjava.core.serialization.json;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.Serializer;
import fr.pcsoft.wdjava.core.serialization.SerializeException;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonWriter implements JsonOutput{
  /**
   * Index 0 is the message key for write failures; index 1 is returned as the MIME type.
   */
  private static final String[] ENCODED_MESSAGES=new String[]{
    decodeChars(toXorChars("")),
    decodeChars(toXorChars(""))
  };
  
  /**
   * Accumulates output across all calls. JSONStringer enforces nesting order and yields text only
   * once the outermost object or array is closed.
   */
  private JSONStringer stringer=new JSONStringer();

  /**
   * Writes a key and then its int value, so it is valid only while an object is open; inside an
   * array, the key call throws.
   */
  @Override
  public void writeIntField(String attribut,int iValue) throws SerializeException{
    try{
      stringer.key(attribut);
      stringer.value(iValue);
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]), e.getMessage());
    }
  }

  /**
   * JSONStringer throws if the innermost open level is not an array, so this must pair with
   * startArray.
   */
  @Override
  public void endArray() throws SerializeException {
    try{
      stringer.endArray();
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]), e.getMessage());
    }
  }

  @Override
  public void endObject() throws SerializeException {
    try{
      stringer.endObject();
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]), e.getMessage());
    }
  }

  @Override
  public void startObject() throws SerializeException {
    try{
      stringer.object();
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]), e.getMessage());
    }
  }

  @Override
  public final void startArray() throws SerializeException{
    try{
      stringer.array();
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]), e.getMessage());
    }
  }
  @Override
  public String getMimeType(){
    return ENCODED_MESSAGES[1];
  }

  /**
   * The serializer must open and close its own top-level object or array, since the stringer has
   * no text for toString until that level closes. The formatted text and getMimeType go to
   * Base64Codec.encode, and the result replaces the value of zoneFinale.
   */
  @Override
  public void serializeTo(Serializer serializer, WDObjet zoneFinale) throws SerializeException{
    serializer.serialize(this);
    zoneFinale.setValeur(Base64Codec.encode(this.toString(),getMimeType()));
  }

  @Override
  public void reset() {
    stringer=null;
  }

  /**
   * Returns the stringer's text after passing it through JsonUtils.formatJsonText.
   */
  @Override
  public String toString(){
    return JsonUtils.formatJsonText(stringer.toString());
  }

  /**
   * Writes the key first, then exactly one value. A null or unallocated objet becomes JSON null, a
   * Serializer writes itself in place through this writer, and anything else writes its
   * getJSONValue result.
   */
  @Override
  public void writeField(String attribut, WDObjet objet) throws SerializeException{
    try{
      stringer.key(attribut);
      if(objet!=null && objet.isAllloue()){
        Serializer serialiseur = objet.checkType(Serializer.class);
        if(serialiseur!=null)
          serialiseur.serialize(this);
        else
          stringer.value(objet.getJSONValue());
      }
      else
        stringer.value(JSONObject.NULL);
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]), e.getMessage());
    }
  }


  /**
   * Same value rules as writeField but without a key, for array elements or a bare top-level
   * value.
   */
  @Override
  public final void writeValue(WDObjet objet) throws SerializeException{
    try{
      if(objet!=null && objet.isAllloue()){
        Serializer serialiseur = objet.checkType(Serializer.class);
        if(serialiseur!=null)
          serialiseur.serialize(this);
        else
          stringer.value(objet.getJSONValue());
      }
      else
        stringer.value(JSONObject.NULL);
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]), e.getMessage());
    }
  }
  
  // XOR-decodes the characters with a cycle of five keys
  private static String decodeChars(char[] chars){
    int nLength = chars.length;
    for(int i=0;i<nLength;i++){
      char c = chars[i];
      char key;
      // Index 3 gives 3 % 5 = 3 and key 57; the default label is unreachable for non-negative
      // indexes.
      switch(i%5){
        case 0: key = 48; break;
        case 1: key = 117; break;
        case 2: key = 68; break;
        case 3: key = 57; break;
        default:
        case 4: key = 56; break;
      }
      chars[i]=(char)(c^key);
    }
    return new String(chars).intern();
  }

  /**
   * Same first-character step as the other classes, using 56, this class's position-4 key.
   */
  private static char[] toXorChars(String s){
    char[] chars = s.toCharArray();
    if(chars.length<2)
      chars[0]^=56;
    return chars;
  }
}
