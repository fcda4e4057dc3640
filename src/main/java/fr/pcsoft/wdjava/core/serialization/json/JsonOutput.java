/*
 * Write side of the JSON protocol: a Serializer's serialize(JsonOutput) emits nested objects and
 * arrays through start and end calls that must stay paired. It writes named fields inside objects
 * and bare values inside arrays.
 */
package fr.pcsoft.wdjava.core.serialization.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.SerializeException;
import fr.pcsoft.wdjava.core.serialization.Writer;

public interface JsonOutput extends Writer{
  public void writeValue(WDObjet objet) throws SerializeException;
  public void writeIntField(String attribut,int iValue) throws SerializeException;
  public void writeField(String attribut,WDObjet objet) throws SerializeException;
  public void startArray() throws SerializeException;
  public void endArray() throws SerializeException;
  public void endObject() throws SerializeException;
  public void startObject() throws SerializeException;
}
