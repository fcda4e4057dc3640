/*
 * Mutable pair of a name and a value. The constructor sets both, and the setters can replace them
 * later without any null checks.
 */
package fr.pcsoft.wdjava.agenda;

final class NameValue {
   private String name;
   private String value;

   public final String getValue() {
      return value;
   }

   public NameValue(String _name, String _value) {
      name = _name;
      value = _value;
   }

   public final void setValue(String textValue) {
      value = textValue;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getName() {
      return name;
   }
}
