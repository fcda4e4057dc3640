package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Permet d'accèder à une valeur ou à un ensemble de valeurs contenu dans un
 * objet de travail.
 */
public interface ValueAccessor {

    /**
     * Retourne le nom de cet attribut.
     * 
     * @return Le nom de cet attribut.
     */
   public String getName();

    /**
     * Retourne le type de la donnée associé à cet attribut.
     * 
     * @return Le type de cet attribut.
     */
   public String getTypeName();

    public Class getValueClass();

    public ValueAccessor copy();

    public void init();

    public void reset();

    /**
     * Permet de recopier la valeur de cet attribut sous forme exploitable par
     * le Web Service
     */
   public Object getValue();

    /**
     * Permet de spécifier la valeur de cet attribut sous forme de texte
     * interprétable par le Web Service.
     * 
     * @param pValeur La valeur de cet attribut sous la forme de texte
     *            interprétable par le Web Service.
     */
   public void setText(String pValeur);

    /**
     * Permet de spécifier la valeur de cet attribut depuis un WDObjet.
     * 
     * @param pValeur La valeur de cet attribut.
     */
   public void setWDValue(WDObjet pValeur);

    /**
     * Permet de de recopier la valeur de cet attribut sous la forme d'un
     * WDObjet.
     * 
     * @return La valeur de cet attribut.
     */
   public WDObjet getWDValue();

    /**
     * Permet de savoir si la valeur spécifié est nul ou non.
     * 
     * @return <code>true</code> si accessor NULL, <code>false</code> sinon.
     */
   public boolean isNull();

    /**
     * Permet de savoir si la valeur passée en paramètre correspond à la valeur
     * de cet accessor.
     * 
     * @param pObjet L'objet à comparer.
     * 
     * @return <code>true</code> si l'objet spécifie correspond à la valeur
     *         contenu dans cet accessor, <code>false</code> sinon.
     */
   public boolean matchesValue(Object pObjet);

    /**
     * Permet de savoir si la valeur spécifié est en lecture seul ou non.
     * 
     * @return <code>true</code> accessor en lecture seul, <code>false</code>
     *         sinon.
     */
   public boolean isReadOnly();

    /**
     * Permet de savoir si cet accessor contient encore sa valeur par défaut,
     * c'est-à-dire si aucune valeur ne lui a été affectée.
     * 
     * @return <code>true</code> si accessor n'a reçu aucune valeur,
     *         <code>false</code> sinon.
     */
   public boolean isDefault();
}
