/*
 * Two-way mapping between a property's typed value and its text form.
 */
package fr.pcsoft.wdjava.agenda;

interface Converter<T>
{
   String toString(T p);
   T fromString(String p);
}
