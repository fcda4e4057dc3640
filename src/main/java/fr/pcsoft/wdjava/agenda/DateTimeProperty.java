/*
 * Base for calendar properties holding a date-time. On output, getProperties records the reader's
 * time zone identifier as a parameter. readFrom converts the value into the zone stored in those
 * parameters, or into the default zone when none is stored, before setting it on the WDObjet.
 * writeTo reads a date-time from the object, and the no-argument constructor starts from the
 * current moment. Such a property never reports itself empty.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeZoneUtils;

import java.util.Date;
import java.util.TimeZone;

abstract class DateTimeProperty extends ValueProperty<IcsDateTime>
{
   private static final String TIMEZONE_KEY = decode(prepareKey(""));
   
   @Override
   public ItemContext getProperties(ReadContext p_ctx)
   {

      // p_ctx is dereferenced here, so it must not be null, and its zone is recorded even when the
      // value carries a different zone.
      putProperty(TIMEZONE_KEY, p_ctx.getTimeZone().getID());
      return super.getProperties(p_ctx);
   }
   
   @Override
   protected void readFrom(WDObjet p_objet)
   {
      if (getPropertyType() == null)
         return;
      String l_tz = "";
      // properties is null for a property built without a context, and an absent or empty entry
      // also falls back to the default zone.
      if (properties != null)
         l_tz = properties.lookup(TIMEZONE_KEY);

      p_objet.setProp(getPropertyType(),
            getValue().toTimeZone(!StringUtils.isNullOrEmpty(l_tz) ? TimeZoneUtils.fromId(l_tz) : TimeZone.getDefault()));
   }

   @Override
   protected Converter<IcsDateTime> getConverter()
   {
      return WDICalendar.DATE_TIME_CONVERTER;
   }

   @Override
   public void writeTo(WDObjet p_objet)
   {
      setValue(new IcsDateTime(Base64Codec.toDateTime(p_objet, true, false)));
   }

   @Override
   protected IcsDateTime createDefault()
   {
      // Current instant, used when the no-argument constructor builds a property without data.
      return new IcsDateTime(new Date());
   }


   protected DateTimeProperty(String v_data, ItemContext v_properties)
   {
      super(v_data, v_properties);
   }

   protected DateTimeProperty()
   {
   }

   
   private static final String decode(char[] v_a)
   {
      for (int i = 0, l = v_a.length; l > i; i++)
      {
         char l_b = v_a[i];
         switch (i % 5)
         {
            case 1:
               l_b ^= 0x39;
               break;
            case 3:
               l_b ^= 0x23;
               break;
            case 0:
               l_b ^= 0x31;
               break;
            case 4:
               l_b ^= 0x27;
               break;
            case 2:
               l_b ^= 0x42;
               break;
         }
         v_a[i] = l_b;
      }
      return new String(v_a).intern();
   }

   private static final char[] prepareKey(String p_a)
   {
      char[] l_r = p_a.toCharArray();
      if (l_r.length < 2)
         l_r[0] ^= 0x27;
      return l_r;
   }
   
   @Override
   public boolean isEmpty()
   {
      return false;
   }
}
