package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Marque une archive ouverte sous un nom de handle (voir ZipArchive).
 * </p>
 */
public interface ArchiveHandler
{
}
