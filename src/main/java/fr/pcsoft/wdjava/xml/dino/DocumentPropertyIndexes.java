/*
 * Maps EWDPropriete ordinals to case numbers 1 to 3 for PROP_ENCODAGE, PROP_NOEUDRACINE and
 * PROP_VERSION; other entries stay 0, as does any constant raising NoSuchFieldError.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DocumentPropertyIndexes {
   static final int[] SWITCH_MAP = new int[EWDPropriete.values().length];

   static {
      try {
         SWITCH_MAP[EWDPropriete.PROP_ENCODAGE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_NOEUDRACINE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_VERSION.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

   }
}
