/*
 * Pairs value names with their types in two parallel arrays that share one index.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.ws.tree.Node2;

public class ValueArray
{

	/**
	 * Ensemble des noms des valeurs.
	 */
	String[] names;
	/**
	 * Ensemble des types des valeurs.
	 */
	Node2[] types;
	public ValueArray(int pSize)
	{
		super();
		// A size of zero or less leaves both arrays null, so getSize returns 0 and each getter
		// returns null.
		if(pSize>0)
		{
			names=new String[pSize];
			types=new Node2[pSize];
		}
	}
	public final String getName(int pIndex)
	{
		return names!=null?names[pIndex]:null;
	}
	public int getSize()
	{
		return names!=null?names.length:0;
	}
	public final Node2 getType(int pIndex)
	{
		return types!=null?types[pIndex]:null;
	}

}
