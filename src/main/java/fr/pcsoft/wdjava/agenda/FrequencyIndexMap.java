/*
 * At class load, fills a table indexed by Frequency ordinal with fixed numbers 1 to 7, in order
 * from SECONDLY to YEARLY, while slots for any other constant stay 0. Each store catches
 * NoSuchFieldError, so a constant that is absent at run time leaves its slot at 0 instead of
 * failing class initialisation.
 */
package fr.pcsoft.wdjava.agenda;

class FrequencyIndexMap
{
   static final int[] ordinalMap;

   static
   {
      ordinalMap = new int[Frequency.values().length];
      try
      {
         ordinalMap[Frequency.SECONDLY.ordinal()] = 1;
      }
      catch( final NoSuchFieldError __ )
      {
      }
      try
      {
         ordinalMap[Frequency.MINUTELY.ordinal()] = 2;
      }
      catch( final NoSuchFieldError __ )
      {
      }
      try
      {
         ordinalMap[Frequency.HOURLY.ordinal()] = 3;
      }
      catch( final NoSuchFieldError __ )
      {
      }
      try
      {
         ordinalMap[Frequency.DAILY.ordinal()] = 4;
      }
      catch( final NoSuchFieldError __ )
      {
      }
      try
      {
         ordinalMap[Frequency.WEEKLY.ordinal()] = 5;
      }
      catch( final NoSuchFieldError __ )
      {
      }
      try
      {
         ordinalMap[Frequency.MONTHLY.ordinal()] = 6;
      }
      catch( final NoSuchFieldError __ )
      {
      }
      try
      {
         ordinalMap[Frequency.YEARLY.ordinal()] = 7;
      }
      catch( final NoSuchFieldError __ )
      {
      }
   }

   FrequencyIndexMap()
   {
   }
}
