package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.ui.champs.SaisieControl;

interface TextFilter {
    /**
     * Applique la transformation et renvoie la nouvelle chaîne d'entrée
     * @param entree la chaîne qui vient d'être saisie, à analyser
     * @param saisie la position d'insertion de la saisie
     * @param champ le contrôle de saisie concerné
     * @return la chaîne de sortie transformée
     */
    public String format(String entree, int saisie, SaisieControl champ);
}
