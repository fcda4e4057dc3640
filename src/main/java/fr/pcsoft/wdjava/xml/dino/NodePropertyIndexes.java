/*
 * Maps eight EWDPropriete ordinals to case numbers 1 to 8 in the order listed, from PROP_ATTRIBUT
 * to PROP_TYPE; all other ordinals hold 0. The array is sized from EWDPropriete.values(), so every
 * ordinal has a slot.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;

class NodePropertyIndexes {
   static final int[] SWITCH_MAP = new int[EWDPropriete.values().length];

   static {
      // Each assignment has its own try, so a constant failing with NoSuchFieldError leaves only
      // its own entry at 0.
      try {
         SWITCH_MAP[EWDPropriete.PROP_ATTRIBUT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_EXISTE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_NAMESPACE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_NAMESPACEDECLARE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_NOEUDFILS.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_SOURCEXML.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_NOM.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP[EWDPropriete.PROP_TYPE.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

   }
}
