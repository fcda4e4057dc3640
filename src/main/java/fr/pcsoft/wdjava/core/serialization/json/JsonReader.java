/*
 * Reads JSON text back into WDObjet values by walking a parsed org.json tree. deserializeFrom
 * parses the object's JSON text, pushes the root onto a stack and hands control to the Serializer.
 * The Serializer calls back readField, readIndex, readInt and size, all of which act on the top of
 * the stack. When a field or element is itself a Serializer, readValue pushes that nested object
 * or array, recurses through it and pops it, so the top always matches the level being read.
 */
package fr.pcsoft.wdjava.core.serialization.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.Serializer;
import fr.pcsoft.wdjava.core.serialization.SerializeException;
import fr.pcsoft.wdjava.core.poo.Allocatable;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.Resettable;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.json.JsonUtils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonReader implements JsonInput{
  /**
   * Message keys for Messages: index 0 when no object is current, index 1 when no array is
   * current, and index 2 for parse and read failures.
   */
  private static final String[] ENCODED_MESSAGES=new String[]{
    decodeChars(toXorChars("")),
    decodeChars(toXorChars("")),
    decodeChars(toXorChars(""))
  };
  
  /**
   * Parsed JSON values, innermost level first; addFirst and removeFirst push and pop at the head,
   * and peek reads it.
   */
  private LinkedList<Object> stack=new LinkedList<Object>();
  
  /**
   * Returns the head of the stack only if it is a JSONObject; an empty stack or an array on top
   * throws, so readField and readInt are valid only at an object level.
   */
  public JSONObject currentObject() throws SerializeException{
    if(stack!=null && !stack.isEmpty()){
      Object o = stack.peek();
      if(o instanceof JSONObject)
        return (JSONObject)o;
    }
    throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[0]));
  }
  /**
   * Same check for arrays, which guards size and readIndex against being called at an object
   * level.
   */
  public JSONArray currentArray() throws SerializeException{
    if(stack!=null && !stack.isEmpty()){
      Object o = stack.peek();
      if(o instanceof JSONArray)
        return (JSONArray)o;
    }
    throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[1]));
  }
  /**
   * The JSONTokener reads only the first JSON value from the text, and that value becomes the root
   * level before serialiseur.deserialize(this) starts calling back. A JSONException raised in the
   * try is reported with message 2, and the library's text is passed as the second constructor
   * argument.
   */
  @Override
  public void deserializeFrom(WDObjet objet, Serializer serialiseur) throws SerializeException{
    try{
      JSONTokener tokner = new JSONTokener(JsonUtils.toJsonText(objet));
      stack.addFirst(tokner.nextValue());
      serialiseur.deserialize(this);
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[2]), e.getMessage());
    }
  }

  /**
   * JSON null resets a Resettable target, or else stores the WDNull instance. Otherwise, an
   * unallocated Allocatable is allocated first so there is an instance to fill. A Serializer
   * target must receive an object or array, which stays pushed during its deserialize call. Any
   * other target gets the value's toString text through setJSONValue; for example, the number 5 is
   * set from "5".
   */
  private final void readValue(Object oJSON,WDObjet objet) throws SerializeException{
    if(oJSON==JSONObject.NULL){
      Resettable reset = objet.checkType(Resettable.class);
      if(reset!=null)
        reset.razVariable();
      else
        objet.setValeur(WDNull.getInstance());
    }
    else{
      Allocatable var = objet.checkType(Allocatable.class);
      if(var!=null && !var.isAllloue())
        var.allocate();
      Serializer serialiseur=objet.checkType(Serializer.class);
      if(serialiseur!=null){
        if(oJSON instanceof JSONArray || oJSON instanceof JSONObject){
          stack.addFirst(oJSON);
          serialiseur.deserialize(this);
          stack.removeFirst();
        }
        else
          throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[2]));
      }
      else{
        objet.setJSONValue(oJSON.toString());
      }
    }
  }
  /**
   * Looks up attribut in the current object, first by exact key and then by a case-insensitive
   * scan in key iteration order, stopping at the first match; asking for "Name" when only "name"
   * exists fills from "name". If no key matches, objet is left unchanged and no error is raised.
   */
  @Override
  public final void readField(String attribut,WDObjet objet) throws SerializeException { 
    try{
      JSONObject objUser = this.currentObject();
      try{
        if(objUser.has(attribut)){
          readValue(objUser.get(attribut),objet);
          return;
        }
      }
      catch(JSONException e){
        throw e;
      }
      // no exact match, so loop to find the field ignoring case
      Iterator<?> iter = objUser.keys();
      while(iter.hasNext()) {
        String sKey=(String)iter.next();
        try{
          if(sKey.equalsIgnoreCase(attribut)){
            readValue(objUser.get(sKey),objet);
            break;
          }
        }
        catch(JSONException e){
          throw e;
        }
      }
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[2],e.getMessage()));
    }
  }
  /**
   * Element count of the current array; throws through currentArray when an object is on top.
   */
  @Override
  public final int size() throws SerializeException {
    return currentArray().length();
  }

  /**
   * An index outside 0 to size()-1 makes JSONArray.get throw JSONException, which is reported as
   * SerializeException with message 2.
   */
  @Override
  public final void readIndex(int iIndex,WDObjet objet) throws SerializeException{
    try {
      Object obj=currentArray().get(iIndex);
      readValue(obj,objet);
    }
    catch (JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[2], e.getMessage()));
    }
  }

  /**
   * Reads a named int directly from the current object, without readField's case-insensitive
   * fallback; org.json throws, and this method wraps the error, when the key is absent or the
   * value cannot be read as an int.
   */
  @Override
  public int readInt(String attribut) throws SerializeException {
    try{
      return currentObject().getInt(attribut);
    }
    catch(JSONException e){
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES[2],e.getMessage()));
    }
  }
  
  // XOR-decodes the characters with a cycle of five keys
  private static String decodeChars(char[] chars){
    int nLength = chars.length;
    for(int i=0;i<nLength;i++){
      char c = chars[i];
      char key;
      // Index 9 gives 9 % 5 = 4 and key 8; the default label is unreachable for non-negative
      // indexes.
      switch(i%5){
        case 0: key = 6; break;
        case 1: key = 117; break;
        case 2: key = 83; break;
        case 3: key = 123; break;
        default:
        case 4: key = 8; break;
      }
      chars[i]=(char)(c^key);
    }
    return new String(chars).intern();
  }

  /**
   * Same first-character step as the other classes, using 8, this class's position-4 key.
   */
  private static char[] toXorChars(String s){
    char[] chars = s.toCharArray();
    if(chars.length<2)
      chars[0]^=8;
    return chars;
  }
}
