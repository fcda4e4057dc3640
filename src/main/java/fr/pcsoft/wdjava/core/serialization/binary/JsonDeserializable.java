/*
 * Reads back binary-serialized members: deserializeFrom points the stream at the source's binary
 * data and lets the Serializer read through the DataInput methods.
 */
package fr.pcsoft.wdjava.core.serialization.binary;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.Reader;
import fr.pcsoft.wdjava.core.serialization.SerializeException;
import fr.pcsoft.wdjava.core.serialization.Serializer;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.serialization.binary</code>.
 * </p>
 * <p>
 * Désérialisation binaire : relit, dans le contenu binaire de la source, ce que {@link BinaryWriter} a écrit.
 * </p>
 */
public class JsonDeserializable extends DataInputStream implements Reader, JsonSerializable
{
	public JsonDeserializable()
	{
		super(new ByteArrayInputStream(new byte[0]));
	}

	@Override
	public void deserializeFrom(WDObjet pSource, Serializer pSerialiseur) throws SerializeException
	{
		// Replacing the inherited in stream makes each call start at byte 0 of the new source.
		// Before any call the stream is empty, so reads hit end of stream.
		in=new ByteArrayInputStream(pSource.getDonneeBinaire());
		pSerialiseur.deserialize(this);
	}
}
