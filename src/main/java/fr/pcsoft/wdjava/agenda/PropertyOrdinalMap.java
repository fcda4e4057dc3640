/*
 * Maps EWDPropriete ordinals to the numbers 1 to 5 for five properties, leaving every other entry
 * at 0.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap
{
   static final int[] ORDINALS = new int[EWDPropriete.values().length];
   
   static
   {
      // Each entry is guarded on its own, so a constant missing from the enum at run time skips
      // only that entry instead of failing class initialization.
      try { ORDINALS[EWDPropriete.PROP_NOM.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try { ORDINALS[EWDPropriete.PROP_ID.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try { ORDINALS[EWDPropriete.PROP_COULEUR.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try { ORDINALS[EWDPropriete.PROP_NOMCOMPTE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try { ORDINALS[EWDPropriete.PROP_TYPECOMPTE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
   }
}
