package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ChaineFactory;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.path</code>.
 * </p>
 * <p>
 * Interface d’un binding entre un objet et un ou plusieurs chemins d'accès désignés par une expression textuelle.
 * </p>
 */
public interface PathTarget
{
	//////////////////////////////////////////////////////////////////////////
	// Déclaration des constantes
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Chaîne « ### » utilisée comme objet associé par défaut.
	 */
	public final static WDChaine PLACEHOLDER=ChaineFactory.create("###");
	
	//////////////////////////////////////////////////////////////////////////
	// Déclaration des méthodes
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Écrit dans l'objet soumis les valeurs désignées par le binding.
	 * 
	 * @param newObject objet destination des valeurs.
	 */
	public void setObject(WDObjet newObject);
	
	/**
	 * Active ou désactive le binding.
	 * 
	 * @param activated précise si le binding doit travailler ou non.
	 */
	public void setEnabled(boolean activated);
	
	/**
	 * Propriété de récupération de l'indicateur donnant l'état du binding.
	 * @return true si le binding est actif.
	 */
	public boolean isEnabled();
	
	/**
	 * Propriété de récupération de l'objet associé à cette instance.
	 * 
	 * @return objet associé à cette instance.
	 */
	public WDObjet getObject();
	
	/**
	 * Permet de rechercher si le nom de définition soumis correspond au binding.
	 * @param name nom ou partie du nom à rechercher.
	 * @return true si le nom est égal ou commence par la valeur du binding.
	 */
	public boolean matches(String name);

	/**
	 * Permet de réinitialiser l'instance (et d'ôter toutes les références internes).
	 */
	public void reset();

	/**
	 * Met à jour les valeurs désignées par le binding à partir de l'objet soumis.
	 * @param newObject objet source des valeurs.
	 */
	public void update(WDObjet newObject);

	/**
	 * Propriété de récupération du nom associé au binding.
	 * @return nom actuellement associé au binding.
	 */
	public String getName();
	
}
