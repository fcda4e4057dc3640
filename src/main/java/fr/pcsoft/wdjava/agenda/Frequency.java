/*
 * Listed from the shortest period to the longest.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Fréquence d'une règle de récurrence ; le nom de chaque constante est sa valeur FREQ d'une règle RRULE.
 */
enum Frequency
{
   SECONDLY, MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
}
