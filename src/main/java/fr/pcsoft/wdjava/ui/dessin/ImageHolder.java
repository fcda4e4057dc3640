package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;

/**
 * Valeur qui porte une image (variable Image, champ Image) : son peintre donne accès au dessin.
 */
public interface ImageHolder
{
	/**
	 * @param mode mode d'accès au dessin (1 : lecture de l'image courante).
	 * @param create crée l'image si elle n'existe pas encore.
	 * @return le peintre de l'image.
	 */
	public ImagePainter getImagePeintre(int mode, boolean create);
}
