package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.ws.value.ValueAccessor;
import fr.pcsoft.wdjava.xml.QName;

/** Descripteur d'entité XML décrit dans le schéma */
public interface Node2
{
	public String getName();
	
	public QName getQName();
	
	boolean isScalar();

	boolean isEmpty();

	public ValueAccessor createValue();

	/**
	 * retourne vrai si l'noeud est le même à une référence près
	 */
	public boolean isSame(Node2 otherNode);
}
