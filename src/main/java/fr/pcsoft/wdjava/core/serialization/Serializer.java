/*
 * Implemented by values that write and read themselves: JsonWriter and JsonReader pass themselves
 * to serialize(JsonOutput) and deserialize(JsonInput), and the values call back into them, while
 * the other pair works with the binary ByteWriter and JsonSerializable types.
 */
package fr.pcsoft.wdjava.core.serialization;

import fr.pcsoft.wdjava.core.serialization.json.JsonInput;
import fr.pcsoft.wdjava.core.serialization.json.JsonOutput;
import fr.pcsoft.wdjava.core.serialization.binary.ByteWriter;
import fr.pcsoft.wdjava.core.serialization.binary.JsonSerializable;

import java.io.IOException;

public interface Serializer {
  void serialize(JsonOutput output) throws SerializeException;
  void deserialize(JsonInput input) throws SerializeException;
  
  void deserialize(JsonSerializable input) throws SerializeException;
  void serialize(ByteWriter output) throws IOException;
}
