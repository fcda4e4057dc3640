package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types.database</code>.
 * </p>
 * <p>
 * Base des rubriques de fichier de données (voir database.hf.Column).
 * </p>
 */
public abstract class RubriqueBase extends WDObjet
{
}
