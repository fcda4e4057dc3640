/*
 * Serializes an object to bytes. serializeTo hands itself to the Serializer, which writes members
 * through the DataOutput methods into an in-memory byte stream; the collected bytes are then
 * stored in the target as a WDBuffer. The byte stream keeps growing across calls, so reset must
 * run between two serializations or both payloads end up joined.
 */
package fr.pcsoft.wdjava.core.serialization.binary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serialization.SerializeException;
import fr.pcsoft.wdjava.core.serialization.Serializer;
import fr.pcsoft.wdjava.core.serialization.Writer;
import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.serialization.binary</code>.
 * </p>
 * <p>
 * Sérialisation binaire : l'objet écrit ses membres dans un flux d'octets, qui est rangé dans la zone finale sous forme de buffer.
 * </p>
 */
public class BinaryWriter extends DataOutputStream implements Writer, ByteWriter
{
	public BinaryWriter()
	{
		super(new ByteArrayOutputStream());
	}

	@Override
	public String getMimeType()
	{
		return "application/octet-stream";
	}

	@Override
	public void serializeTo(Serializer pSerialiseur, WDObjet pZoneFinale) throws SerializeException
	{
		try
		{
			pSerialiseur.serialize(this);
			flush();
		}
		catch(IOException e)
		{
			// An IOException becomes a SerializeException, which falls back to toString when the
			// exception has no message.
			throw new SerializeException(e.getMessage()!=null?e.getMessage():e.toString());
		}
		pZoneFinale.setValeur(new WDBuffer(((ByteArrayOutputStream) out).toByteArray()));
	}

	@Override
	public void reset()
	{
		((ByteArrayOutputStream) out).reset();
		// written is the DataOutputStream byte count behind size(), so it is cleared to match the
		// emptied buffer.
		written=0;
	}
}
