/*
 * Read side of the JSON protocol: a Serializer's deserialize(JsonInput) pulls fields by name,
 * elements by index, and the array size from whatever value the implementation has made current.
 */
package fr.pcsoft.wdjava.core.serialization.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.Reader;
import fr.pcsoft.wdjava.core.serialization.SerializeException;

public interface JsonInput extends Reader{
  public int size() throws SerializeException;
  public int readInt(String attribut) throws SerializeException;
  
  public void readIndex(int iIndex,WDObjet objet) throws SerializeException;
  public void readField(String attribut,WDObjet objet) throws SerializeException;
}
