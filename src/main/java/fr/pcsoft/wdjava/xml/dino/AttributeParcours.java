/*
 * Walks an attribute collection using CollectionParcours, which does the iteration over the given
 * CollectionSource. This subclass adds only a check that the loop variable has extended type code
 * 2005, and it keeps a reference to the owning AttributeCollection.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.impl.CollectionParcours;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.types.collection.CollectionSource;

class AttributeParcours extends CollectionParcours {
   private static final String message = decodeChars(stringToChars(""));
   final AttributeCollection collection;

   @Override
   protected void checkVariableType() {
      // The base checks run first. A variable of any other extended type then raises an error that
      // names the variable's type and the type name for code 2005.
      super.checkVariableType();
      if (m_variable.getTypeVarExt() != 2005) {
         WDErreurManager.raiseError(Messages.getMessage(message, m_variable.getNomType(), Base64Codec.getTypeName(2005)));
      }
   }

   AttributeParcours(AttributeCollection collection, CollectionSource source, WDObjet variable, WDObjet index, WDObjet counter, boolean descending, boolean copy) {
      // The owning collection is stored next to the source that the base class iterates, so the
      // traversal can still reach the AttributeCollection it came from.
      super(source, variable, index, counter, descending, copy);
      this.collection = collection;
   }

   // Decodes an obfuscated string literal.
   private static String decodeChars(char[] chars) {
      for (int i = 0; chars.length > i; i++) {
         char c = chars[i];
         int mod = i % 5;
         chars[i] = (char) (c ^ (mod == 0 ? 119 : mod == 1 ? 19 : mod == 2 ? 4 : mod == 3 ? 112 : 82));
      }
      return new String(chars).intern();
   }

   private static char[] stringToChars(String s) {
      char[] chars = s.toCharArray();
      // When the string is shorter than two chars, its first char is XORed with the same value as
      // the fifth key position, before decodeChars applies its per-position XOR to the array in
      // place.
      if (chars.length < 2) {
         int i = 0;
         chars[i] ^= 82;
      }
      return chars;
   }
}
