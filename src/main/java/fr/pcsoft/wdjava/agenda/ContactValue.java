/*
 * Immutable pair of a contact's display name and address. The constructor checks neither, so
 * either may be null.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Contact d'un événement (participant, organisateur) : son nom et son adresse.
 */
final class ContactValue
{
   private final String name;

   private final String address;

   ContactValue(final String name,
                final String address)
   {
      this.name = name;
      this.address = address;
   }

   public String getName()
   {
      return name;
   }

   public String getAddress()
   {
      return address;
   }
}
