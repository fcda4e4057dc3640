/*
 * Lets the runtime allocation code create WDRendezVous objects: it reports the class, builds an
 * empty instance, gives WL type code 111 and declares the type non-dynamic.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class RendezVousAllocator
        implements IWDAllocateur {

    @Override
    public Class getClasseWD() {
        return WDRendezVous.class;
    }

    @Override
    public WDObjet creerInstance() {
        return new WDRendezVous();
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
