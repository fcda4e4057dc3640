package fr.pcsoft.wdjava.core.serialization.binary;

import java.io.DataOutput;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.serialization.binary</code>.
 * </p>
 * <p>
 * Sortie de la sérialisation binaire : un objet sérialisable y écrit ses membres avec les écritures de {@link DataOutput}.
 * </p>
 */
public interface ByteWriter extends DataOutput
{
}
