/*
 * Maps the ordinals of PROP_NAMESPACE and PROP_NOM to 1 and 2; other constants, or any raising
 * NoSuchFieldError, stay 0.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;

class NamespaceNameIndexes {
   static final int[] SWITCH_MAP = new int[EWDPropriete.values().length];

   static {
      try {
         SWITCH_MAP[EWDPropriete.PROP_NAMESPACE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_NOM.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

   }
}
