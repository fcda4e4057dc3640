/*
 * Tells the allocation layer how to build WDAgenda objects: which class it handles, a new default
 * instance on each call, a fixed type code and a non-dynamic flag.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Classe permettant d'allouer des instances de la classe <code>WDAgenda</code>
 */
public class AgendaAllocator implements IWDAllocateur {

	@Override
	public Class getClasseWD() {
		return WDAgenda.class;
	}

	@Override
	public WDObjet creerInstance() {
		return new WDAgenda();
	}

	@Override
	public int getTypeWL() {
		return 111;
	}

	@Override
	public boolean isDynamique() {
		return false;
	}

}
