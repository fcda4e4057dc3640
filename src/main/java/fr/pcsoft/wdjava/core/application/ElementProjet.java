package fr.pcsoft.wdjava.core.application;

/**
 * Élément du projet (fenêtre, champ...) auquel se rattache un objet.
 */
public interface ElementProjet
{
}
