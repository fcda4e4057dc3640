package fr.pcsoft.wdjava.core.serialization.binary;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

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
public class JsonDeserializable implements Reader, JsonSerializable
{
	private DataInputStream m_entree=new DataInputStream(new ByteArrayInputStream(new byte[0]));

	@Override
	public void deserializeFrom(WDObjet pSource, Serializer pSerialiseur) throws SerializeException
	{
		m_entree=new DataInputStream(new ByteArrayInputStream(pSource.getDonneeBinaire()));
		pSerialiseur.deserialize(this);
	}

	@Override
	public void readFully(byte[] b) throws IOException
	{
		m_entree.readFully(b);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException
	{
		m_entree.readFully(b, off, len);
	}

	@Override
	public int skipBytes(int n) throws IOException
	{
		return m_entree.skipBytes(n);
	}

	@Override
	public boolean readBoolean() throws IOException
	{
		return m_entree.readBoolean();
	}

	@Override
	public byte readByte() throws IOException
	{
		return m_entree.readByte();
	}

	@Override
	public int readUnsignedByte() throws IOException
	{
		return m_entree.readUnsignedByte();
	}

	@Override
	public short readShort() throws IOException
	{
		return m_entree.readShort();
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
		return m_entree.readUnsignedShort();
	}

	@Override
	public char readChar() throws IOException
	{
		return m_entree.readChar();
	}

	@Override
	public int readInt() throws IOException
	{
		return m_entree.readInt();
	}

	@Override
	public long readLong() throws IOException
	{
		return m_entree.readLong();
	}

	@Override
	public float readFloat() throws IOException
	{
		return m_entree.readFloat();
	}

	@Override
	public double readDouble() throws IOException
	{
		return m_entree.readDouble();
	}

	@Override
	@Deprecated
	public String readLine() throws IOException
	{
		return m_entree.readLine();
	}

	@Override
	public String readUTF() throws IOException
	{
		return m_entree.readUTF();
	}
}
