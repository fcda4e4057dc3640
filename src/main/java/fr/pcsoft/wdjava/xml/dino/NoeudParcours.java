/*
 * Iterates over the element children of a WDXMLNoeud, forward or backward, by following DOM
 * sibling links from the wrapped Node. moveFirst or moveLast places currentNode, moveNext or
 * movePrevious then steps it, and assignVariables wraps the node at that position. Each wrapped
 * child is a new WDXMLNoeud, built on a deep clone in copy mode, and it is written to the index
 * and counter while getVariableParcours exposes it. finParcours finally stores the last wrapper in
 * the loop variable.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.impl.BaseParcours;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.xml.XmlUtils;

import org.w3c.dom.Node;

class NoeudParcours extends BaseParcours {
   private static final String[] messages = {decodeChars(stringToChars("")), decodeChars(stringToChars(""))};
   final WDXMLNoeud noeud;
   /**
    * This is the DOM position that all move methods share. It is null before the first move and
    * after running past either end, and from then on moveNext and movePrevious keep returning
    * false.
    */
   private Node currentNode = null;
   /**
    * Holds the wrapper built by the latest assignVariables call. getVariableParcours and
    * finParcours hand it out.
    */
   private WDXMLNoeud currentNoeud = null;

   protected NoeudParcours(WDXMLNoeud noeud, WDObjet variable, WDObjet index, WDObjet counter, WDObjet filter, boolean descending, boolean copy) {
      super(variable, index, counter, filter, descending, copy);
      this.noeud = noeud;
   }

   @Override
   public void finParcours() {
      // The loop variable is set only when m_nRang is positive and a wrapper exists, so a
      // traversal that found no element leaves the variable as it was.
      if (m_nRang > 0L && currentNoeud != null) {
         m_variable.setValeur(currentNoeud);
      }
   }

   @Override
   protected boolean moveNext() {
      Node node = this.currentNode;
      boolean found = false;
      if (node != null) {
         Node nextSibling;
         // Skips every sibling that acceptNode rejects, meaning non-element nodes and names that
         // fail the filter. The loop stops at null when no accepted sibling remains.
         for (nextSibling = node.getNextSibling(); nextSibling != null && !acceptNode(nextSibling); nextSibling = nextSibling.getNextSibling()) {
         }
         this.currentNode = nextSibling;
         if (nextSibling != null) {
            found = true;
         }
      }
      return found;
   }

   @Override
   protected void assignVariables() {
      DebugLog.checkNotNull(this.currentNode, messages[1]);
      Node node = this.currentNode;
      if (node != null) {
         // In copy mode the wrapper receives a deep clone of the node. Otherwise it receives the
         // live node from the document. The parent passed in is always the traversed noeud.
         currentNoeud = new WDXMLNoeud(XmlUtils.getLocalOrNodeName(node, false), noeud, m_bCopie ? this.currentNode.cloneNode(true) : this.currentNode);
      }
      if (m_indice != null) {
         // A numeric index receives the rank. Any other index receives the child's local or node
         // name, for example "item" for an element item.
         if (m_indice.isNumerique()) {
            m_indice.setValeur(m_nRang);
         } else {
            m_indice.setValeur(XmlUtils.getLocalOrNodeName(this.currentNode, false));
         }
      }
      if (m_compteur != null) {
         m_compteur.setValeur(m_nRang);
      }
   }

   @Override
   protected void cleanup() {
   }

   @Override
   protected boolean movePrevious() {
      Node node = this.currentNode;
      boolean found = false;
      if (node != null) {
         Node previousSibling;
         // Mirrors moveNext, following previous-sibling links toward the first child.
         for (previousSibling = node.getPreviousSibling(); previousSibling != null && !acceptNode(previousSibling); previousSibling = previousSibling.getPreviousSibling()) {
         }
         this.currentNode = previousSibling;
         if (previousSibling != null) {
            found = true;
         }
      }
      return found;
   }

   @Override
   protected boolean moveFirst() {
      boolean isEmpty = noeud.isEmpty();
      boolean found = false;
      if (!isEmpty) {
         Node firstChild;
         // Starts at the first DOM child and walks forward to the first accepted node. An empty
         // noeud leaves currentNode unchanged and reports that there is no element.
         for (firstChild = noeud.node.getFirstChild(); firstChild != null && !acceptNode(firstChild); firstChild = firstChild.getNextSibling()) {
         }
         currentNode = firstChild;
         if (firstChild != null) {
            found = true;
         }
      }
      return found;
   }

   @Override
   protected boolean moveLast() {
      boolean isEmpty = noeud.isEmpty();
      boolean found = false;
      if (!isEmpty) {
         Node lastChild;
         // Mirrors moveFirst, starting at the last child and walking backward.
         for (lastChild = noeud.node.getLastChild(); lastChild != null && !acceptNode(lastChild); lastChild = lastChild.getPreviousSibling()) {
         }
         currentNode = lastChild;
         if (lastChild != null) {
            found = true;
         }
      }
      return found;
   }

   // Only element nodes are visited, optionally filtered by name.
   private final boolean acceptNode(Node node) {
      short nodeType = node.getNodeType();
      boolean matches = true;
      if (nodeType != Node.ELEMENT_NODE) {
         matches = false;
      }
      // Java groups this as (matches && m_filtre != null) ? opEgal : matches. Non-elements are
      // rejected, elements pass when there is no filter, and otherwise the filter's opEgal against
      // the name decides. With filter "a", an element a passes and an element b is rejected.
      return matches && m_filtre != null ? m_filtre.opEgal(XmlUtils.getLocalOrNodeName(node, false)) : matches;
   }

   @Override
   public final WDObjet getSource() {
      return noeud;
   }

   @Override
   protected void checkVariableType() {
      // super is not called here. Only extended type code 2003 is accepted, and the error names
      // the node's type rather than a type-code name.
      if (m_variable.getTypeVarExt() != 2003) {
         WDErreurManager.raiseError(Messages.getMessage(messages[0], m_variable.getNomType(), noeud.getNomType()));
      }
   }

   @Override
   public final Object getElementCourant() {
      return getVariableParcours();
   }

   @Override
   public final WDObjet getVariableParcours() {
      return currentNoeud;
   }

   // Decodes an obfuscated string literal.
   private static String decodeChars(char[] chars) {
      for (int i = 0; chars.length > i; i++) {
         char c = chars[i];
         int mod = i % 5;
         chars[i] = (char) (c ^ (mod == 0 ? 114 : mod == 1 ? 65 : mod == 2 ? 17 : mod == 3 ? 99 : 78));
      }
      return new String(chars).intern();
   }

   private static char[] stringToChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         int i = 0;
         chars[i] ^= 78;
      }
      return chars;
   }
}
