package fr.pcsoft.wdjava.agenda;

/**
 * Cette interface permet factoriser l'accès à la création directe d'éléments du calendrier<br>
 */
interface ComponentFactory<T extends CalendarComponent> {
    /**
     * Retourne une nouvelle instance de cette composant
     */
    T create();

    /**
     * Retourne une nouvelle instance de ce composant où la valeur est définie
     *
     * @param value Valeur associée au composant
     */
    T createFrom(String value, ParameterMap params, ItemContext properties);
}
