/*
 * Defines the shared view of files and columns: anything that can be designated by its name.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Référence vers un élément HF (fichier ou rubrique) désigné par son nom.
 */
public interface HFRecordRef
{
	String getName();
}
