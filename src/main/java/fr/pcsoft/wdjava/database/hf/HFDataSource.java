package fr.pcsoft.wdjava.database.hf;

/**
 * Source de données HF (fichier ou requête) à laquelle un champ peut être lié.
 */
public interface HFDataSource extends HFRecordRef
{
}
