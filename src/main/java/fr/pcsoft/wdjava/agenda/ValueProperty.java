/*
 * Base for properties with one typed value: the no-argument constructor starts from the subclass
 * default, and the data constructor parses text with the subclass converter, which getValueText
 * also uses for output.
 */
package fr.pcsoft.wdjava.agenda;

abstract class ValueProperty<T> extends CalendarComponent<T>
{
   protected T value;

   public ValueProperty()
   {
      super();
      setValue(createDefault());
   }

   public T getValue()
   {
      return value;
   }

   protected ValueProperty(String v_data, ItemContext v_properties)
   {
      properties = v_properties;
      // getConverter and fromString run during construction, before any subclass field is
      // initialized.
      setValue(getConverter().fromString(v_data));
   }

   protected abstract T createDefault();

   public void setValue(T v_value)
   {
      value = v_value;
   }

   @Override
   public String getValueText()
   {
      return getConverter().toString(getValue());
   }

}
