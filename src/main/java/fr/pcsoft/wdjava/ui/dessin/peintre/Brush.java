package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Brosse de remplissage donnée à une imprimante. */
public interface Brush {
}
