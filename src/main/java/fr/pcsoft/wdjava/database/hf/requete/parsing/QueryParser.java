package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Analyseur du code SQL d'une requête pour un dialecte donné.
 */
public interface QueryParser
{
}
