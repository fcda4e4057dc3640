package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Image donnée à dessiner à une imprimante. */
public interface Bitmap {
}
