package fr.pcsoft.wdjava.core.serialization.binary;

import java.io.DataInput;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.serialization.binary</code>.
 * </p>
 * <p>
 * Entrée de la désérialisation binaire : un objet sérialisable y relit ses membres, dans l'ordre de leur écriture, avec les lectures de {@link DataInput}.
 * </p>
 */
public interface JsonSerializable extends DataInput
{
}
