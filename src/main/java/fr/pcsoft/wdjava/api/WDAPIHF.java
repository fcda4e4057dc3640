package fr.pcsoft.wdjava.api;

/**
 * Fonctions HF du langage : les classes qui en dépendent la nomment dans leurs @Dependencies.
 */
public class WDAPIHF
{
}
