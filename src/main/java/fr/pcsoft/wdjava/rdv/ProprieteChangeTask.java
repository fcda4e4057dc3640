/*
 * Runnable that compares a date's previous text with the current getString of a WDObjet. It
 * notifies the rendezvous's listener of the property change only when the two differ, and passes
 * on whether the change came from WLangage.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Tache notifiant le changement d'une date d'un RDV à son écouteur
 *
 */
class ProprieteChangeTask 
  implements Runnable
{
  final WDRendezVous rendezVous;
  final String oldDate;
  final WDObjet date;
  final EWDPropriete propriete;
  final boolean fromWLangage;
  
  
  @Override
  public void run()
  {
    // The comparison is on text, so equal strings mean no notification; oldDate must be non-null.
    if (!oldDate.equals(date.getString()))
    {
      rendezVous.listener.onProprieteChange(rendezVous, propriete, fromWLangage);
    }
  }

  
  
  ProprieteChangeTask(WDRendezVous rdv, String previousDate, WDObjet newDate, EWDPropriete changedPropriete, boolean fromWL)
  {
    rendezVous    = rdv;
    oldDate       = previousDate;
    date          = newDate;
    propriete     = changedPropriete;
    fromWLangage  = fromWL;
  }
  
}
