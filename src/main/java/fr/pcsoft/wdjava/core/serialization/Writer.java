/*
 * Writes a Serializer's serialized form into a target WDObjet and reports the MIME type of what it
 * writes, with a reset hook.
 */
package fr.pcsoft.wdjava.core.serialization;

import fr.pcsoft.wdjava.core.WDObjet;

public interface Writer {
  public String getMimeType();
  public void serializeTo(Serializer serialiseur,WDObjet zoneFinale) throws SerializeException;
  public void reset();
}
