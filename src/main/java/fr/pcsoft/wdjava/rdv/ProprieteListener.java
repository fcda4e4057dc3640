package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;

public interface ProprieteListener
{
  /**
   * L'interface permettant d'etre notifié lorsqu'une propriété d'un RDV evolue
   * @param rdv le rendez-vous à l'origine de cette action
   * @param theProperty la propriété sur laquelle s'est appliquée l'action
   * @param noUpdateNative vrai si la modification provient du WLangage
   */
  void onProprieteChange(WDRendezVous rdv, EWDPropriete theProperty, boolean noUpdateNative);
}
