/*
 * Reads and writes calendar text through a small tree of components and properties. parse passes
 * each content line to CalendarTreeBuilder: BEGIN and END lines open and close components, any
 * other line becomes a child property, and the finished VCALENDAR roots are returned. Components
 * and properties are created through static registries keyed first by upper-case name, then by
 * class. Adding a tag therefore takes a class with a TAG and one registerProperty line. The static
 * helpers split, escape and unescape values for the property classes.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.rdv.WDRepetition;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Calendrier iCalendar (RFC 5545) ou vCalendar 1.0 : lecture d'un texte .ics/.vcs en arbre de composants
 * (VCALENDAR > VEVENT) et de propriétés, écriture d'un arbre en texte, et registre des composants et propriétés connus.
 */
final class WDICalendar
{
   private static final String BEGIN = "BEGIN";
   private static final String END = "END";

   /**
    * Shared converter instances that the property classes use to turn value text into typed values
    * and back.
    */
   static final Converter<IcsDateTime> DATE_TIME_CONVERTER = new DateTimeConverter();
   static final Converter<ContactValue> CONTACT_CONVERTER = new ContactConverter();
   static final Converter<Integer> INTEGER_CONVERTER = new BuilderToken();
   static final Converter<String> STRING_CONVERTER = new StringConverter();

   /**
    * Two-step registry: the name gives the class during parsing, then the class gives the supplier
    * or factory that builds it. The maps are filled only by the private register methods, which
    * only the static block calls.
    */
   private static final Map<String,Class<? extends ComponentNode>> componentClasses = new HashMap<>();
   private static final Map<Class<?>,ComponentSupplier<?>> componentSuppliers = new HashMap<>();
   private static final Map<String,Class<? extends CalendarComponent>> propertyClasses = new HashMap<>();
   private static final Map<Class<?>,ComponentFactory<?>> propertyFactories = new HashMap<>();

   static
   {
      // Every key here is an upper-case constant, which the getters rely on because they
      // upper-case the name before the lookup. Registering the same name again would replace its
      // class.
      registerComponent( ICalendar.KIND, ICalendar.class, new ICalendarFactory() );
      registerComponent( Event.KIND, Event.class, new EventFactory() );

      registerProperty( Uid.TAG, Uid.class, new UidFactory() );
      registerProperty( DateTimeStamp.TAG, DateTimeStamp.class, new DateTimeStampFactory() );
      registerProperty( DateStart.TAG, DateStart.class, new DateStartFactory() );
      registerProperty( DateEnd.TAG, DateEnd.class, new DateEndFactory() );
      registerProperty( Attendee.TAG, Attendee.class, new AttendeeFactory() );
      registerProperty( Organizer.TAG, Organizer.class, new OrganizerFactory() );
      registerProperty( Categories.TAG, Categories.class, new CategoriesFactory() );
      registerProperty( Comment.TAG, Comment.class, new CommentFactory() );
      registerProperty( Description.TAG, Description.class, new DescriptionFactory() );
      registerProperty( Location.TAG, Location.class, new LocationFactory() );
      registerProperty( Summary.TAG, Summary.class, new SummaryFactory() );
      registerProperty( TimezoneId.TAG, TimezoneId.class, new TimezoneIdFactory() );
      registerProperty( Priority.TAG, Priority.class, new PriorityFactory() );
      registerProperty( ProductId.TAG, ProductId.class, new ProductIdFactory() );
      registerProperty( RecurrenceRule.TAG, RecurrenceRule.class, new RecurrenceRuleFactory() );
   }

   private WDICalendar()
   {
   }

   private static void registerComponent(final String name,
                                         final Class<? extends ComponentNode> c,
                                         final ComponentSupplier<?> supplier)
   {
      componentClasses.put( name, c );
      componentSuppliers.put( c, supplier );
   }

   private static void registerProperty(final String name,
                                        final Class<? extends CalendarComponent> c,
                                        final ComponentFactory<?> factory)
   {
      propertyClasses.put( name, c );
      propertyFactories.put( c, factory );
   }

   /**
    * Read the calendars of an iCalendar/vCalendar text.
    *
    * @param reader the text
    * @return the calendars read, in the order of the text
    * @throws IOException if the text can't be read, or {@link ICalendarException} if a line is malformed
    */
   static List<ICalendar> parse(final Reader reader) throws IOException
   {
      final ContentLineReader lines = new ContentLineReader( reader );
      final CalendarTreeBuilder builder = new CalendarTreeBuilder();
      final ParseState state = new ParseState();
      // state carries the name, value and parameter context of the current line. It is reset after
      // each line, so the next read starts from an empty state.
      while( lines.readContentLine( state ) )
      {
         // BEGIN and END are matched ignoring case, and their value is the component name. For
         // example, BEGIN:VEVENT opens an Event inside the VCALENDAR already open.
         if( BEGIN.equalsIgnoreCase( state.name ) )
            builder.startComponent( state.value );
         else if( END.equalsIgnoreCase( state.name ) )
            builder.endComponent( state.value );
         else
            builder.addChildComponent( state.name, state.value, state.context );
         state.reset();
      }
      return builder.getCalendars();
   }

   /**
    * Write a calendar as iCalendar 2.0 text.
    */
   static void write(final ICalendar calendar,
                     final Writer writer) throws IOException
   {
      // The writer is flushed before returning so that the whole text reaches the caller's Writer.
      // That Writer is not closed here.
      final ICalendarWriter out = new ICalendarWriter( writer );
      out.write( calendar );
      out.flush();
   }

   /**
    * @return the class of the component of the given name (case ignored), {@code null} if it is unknown
    */
   static Class<? extends ComponentNode> getComponentClass(final String name)
   {
      // Upper-casing makes "vevent" find Event. A null name gives null instead of failing in
      // toUpperCase.
      return name == null ? null : componentClasses.get( name.toUpperCase() );
   }

   static ComponentSupplier<?> getComponentSupplier(final Class<?> c)
   {
      // Keyed by the class that getComponentClass returns, and a class never registered gives
      // null.
      return componentSuppliers.get( c );
   }

   /**
    * @return the class of the property of the given name (case ignored), {@code null} if it is unknown
    */
   static Class<? extends CalendarComponent> getPropertyClass(final String name)
   {
      return name == null ? null : propertyClasses.get( name.toUpperCase() );
   }

   static ComponentFactory<?> getPropertyFactory(final Class<?> c)
   {
      return propertyFactories.get( c );
   }

   /**
    * Split a text on the separators that are not escaped by a backslash; the parts keep their escapes.
    */
   private static List<String> splitRaw(final String text,
                                        final char separator)
   {
      // A backslash skips the character after it, so an escaped separator never splits. For
      // example, "a\,b,c" on ',' gives "a\,b" and "c". Null gives an empty list, an empty text
      // gives one empty part, and "a," gives "a" and "".
      final List<String> parts = new ArrayList<>();
      if( text == null )
         return parts;
      int start = 0;
      for( int i = 0; i < text.length(); i++ )
      {
         final char c = text.charAt( i );
         if( c == '\\' )
            i++;
         else if( c == separator )
         {
            parts.add( text.substring( start, i ) );
            start = i + 1;
         }
      }
      // The text after the last separator is always added, so any non-null text gives at least one
      // part.
      parts.add( text.substring( start ) );
      return parts;
   }

   /**
    * @return the values of a list text, each read by the converter
    */
   static <T> List<T> parseList(final String text,
                                final char separator,
                                final Converter<T> converter)
   {
      final List<T> values = new ArrayList<>();
      // Parts reach the converter with their backslashes still in place.
      for( final String part : splitRaw( text, separator ) )
         values.add( converter.fromString( part ) );
      return values;
   }

   /**
    * @return the list text of the values, each written by the converter
    */
   static <T> String formatList(final List<T> values,
                                final char separator,
                                final Converter<T> converter)
   {
      final StringBuilder sb = new StringBuilder();
      for( final T value : values )
      {
         // A separator goes before every value except the first, so an empty list gives "". Values
         // are not escaped here.
         if( sb.length() > 0 )
            sb.append( separator );
         sb.append( converter.toString( value ) );
      }
      return sb.toString();
   }

   /**
    * @return the parts of a text split on its unescaped separators, each read by the converter
    */
   static List<String> split(final String text,
                             final char separator,
                             final Converter<?> converter)
   {
      final List<String> values = new ArrayList<>();
      for( final String part : splitRaw( text, separator ) )
         values.add( String.valueOf( converter.fromString( part ) ) );
      return values;
   }

   /**
    * @return the text of an iCalendar TEXT value (escapes \\ \; \, \n read)
    */
   static String unescape(final String text)
   {
      // Text without a backslash is returned as is, so the common case copies nothing. Null stays
      // null.
      if( text == null || text.indexOf( '\\' ) < 0 )
         return text;
      final StringBuilder sb = new StringBuilder( text.length() );
      for( int i = 0; i < text.length(); i++ )
      {
         final char c = text.charAt( i );
         // An escaped character stands for itself, except n or N, which becomes a line break. For
         // example, "a\;b\nc" gives "a;b", a break, then "c". A lone backslash at the end is kept.
         if( c == '\\' && i + 1 < text.length() )
         {
            final char next = text.charAt( ++i );
            sb.append( next == 'n' || next == 'N' ? '\n' : next );
         }
         else
            sb.append( c );
      }
      return sb.toString();
   }

   /**
    * @return the iCalendar TEXT value of a text (\ ; , and line breaks escaped)
    */
   static String escape(final String text)
   {
      if( text == null )
         return "";
      final StringBuilder sb = new StringBuilder( text.length() );
      for( int i = 0; i < text.length(); i++ )
      {
         final char c = text.charAt( i );
         // Example: "a;b" CR LF "c" gives "a\;b\nc". Carriage returns are dropped, so a CRLF break
         // becomes a single \n. Null gives "".
         if( c == '\\' || c == ';' || c == ',' )
            sb.append( '\\' ).append( c );
         else if( c == '\n' )
            sb.append( "\\n" );
         else if( c != '\r' )
            sb.append( c );
      }
      return sb.toString();
   }

   /**
    * @return the value without its surrounding blanks and double quotes
    */
   static String normalizeValue(final String value)
   {
      String v = value == null ? "" : value.trim();
      // Quotes are removed only when both ends have one, so "\"Room 1\"" gives Room 1 while a
      // single quote character is kept. Blanks just inside the quotes are trimmed too.
      if( v.length() >= 2 && v.charAt( 0 ) == '"' && v.charAt( v.length() - 1 ) == '"' )
         v = v.substring( 1, v.length() - 1 ).trim();
      return v;
   }

   /** VCALENDAR: the root of a calendar */
   static class ICalendar extends ComponentNode
   {
      static final String KIND = "VCALENDAR";

      ICalendar()
      {
      }

      void setProductId(final ProductId productId)
      {
         // The product id is attached as a child of this calendar and pointed back at it, so it is
         // found and written with the calendar.
         registerComponent( productId );
         productId.setParent( this );
      }

      @Override
      public String getKind()
      {
         return KIND;
      }
   }

   /** VEVENT: an event of a calendar */
   static class Event extends ComponentNode
   {
      static final String KIND = "VEVENT";

      Event()
      {
      }

      @Override
      public String getKind()
      {
         return KIND;
      }
   }

   /** UID: the unique id of an event */
   static class Uid extends StringProperty
   {
      static final String TAG = "UID";

      Uid()
      {
      }

      Uid(final String value, final ItemContext context)
      {
         super( value, context );
      }

      static Uid generate()
      {
         final Uid uid = new Uid();
         // A random UUID gives each generated event a unique id without any shared counter.
         uid.setValue( UUID.randomUUID().toString() );
         return uid;
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** DTSTAMP: when the event was written */
   static class DateTimeStamp extends DateTimeProperty
   {
      static final String TAG = "DTSTAMP";

      DateTimeStamp()
      {
      }

      DateTimeStamp(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** DTSTART: the start of the event */
   static class DateStart extends DateTimeProperty
   {
      static final String TAG = "DTSTART";

      DateStart()
      {
      }

      DateStart(final String value, final ItemContext context)
      {
         super( value, context );
      }

      /**
       * DTSTART, DTEND and DESCRIPTION are the only tags here tied to a WL property. Tags that
       * return null have none.
       */
      @Override
      protected EWDPropriete getPropertyType()
      {
         return EWDPropriete.PROP_DATEDEBUT;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** DTEND: the end of the event */
   static class DateEnd extends DateTimeProperty
   {
      static final String TAG = "DTEND";

      DateEnd()
      {
      }

      DateEnd(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return EWDPropriete.PROP_DATEFIN;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** ATTENDEE: a guest of the event */
   static class Attendee extends ContactProperty
   {
      static final String TAG = "ATTENDEE";

      Attendee()
      {
      }

      Attendee(final String name, final String address)
      {
         super( name, address );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** ORGANIZER: the organizer of the event */
   static class Organizer extends ContactProperty
   {
      static final String TAG = "ORGANIZER";

      Organizer()
      {
      }

      Organizer(final String name, final String address)
      {
         super( name, address );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** CATEGORIES: the categories of the event */
   static class Categories extends StringListProperty
   {
      static final String TAG = "CATEGORIES";

      Categories()
      {
      }

      Categories(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** COMMENT */
   static class Comment extends StringProperty
   {
      static final String TAG = "COMMENT";

      Comment()
      {
      }

      Comment(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** DESCRIPTION: the notes of the event */
   static class Description extends StringProperty
   {
      static final String TAG = "DESCRIPTION";

      Description()
      {
      }

      Description(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return EWDPropriete.PROP_DESCRIPTION;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** LOCATION: where the event takes place */
   static class Location extends StringProperty
   {
      static final String TAG = "LOCATION";

      Location()
      {
      }

      Location(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** SUMMARY: the title of the event */
   static class Summary extends StringProperty
   {
      static final String TAG = "SUMMARY";

      Summary()
      {
      }

      Summary(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** TZID: a time zone id */
   static class TimezoneId extends StringProperty
   {
      static final String TAG = "TZID";

      TimezoneId()
      {
      }

      TimezoneId(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** PRIORITY: 0 (undefined), 1 (highest) to 9 (lowest) */
   static class Priority extends IntegerProperty
   {
      static final String TAG = "PRIORITY";

      Priority()
      {
      }

      Priority(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** PRODID: the application that wrote the calendar; by default this application */
   static class ProductId extends StringProperty
   {
      static final String TAG = "PRODID";

      ProductId()
      {
      }

      ProductId(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected String createDefault()
      {
         // Without an application context the default becomes "-//agenda//iCalendar//FR".
         // Otherwise the package name takes the place of "agenda".
         final AppContext app = AppContext.getInstance();
         return "-//" + ( app != null ? app.getPackageName() : "agenda" ) + "//iCalendar//FR";
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }

   /** RRULE: the recurrence rule of the event */
   static class RecurrenceRule extends ValueProperty<fr.pcsoft.wdjava.agenda.RecurrenceRule>
   {
      static final String TAG = "RRULE";

      private static final Converter<fr.pcsoft.wdjava.agenda.RecurrenceRule> RULE_CONVERTER = new EventParser();

      RecurrenceRule()
      {
      }

      RecurrenceRule(final String value, final ItemContext context)
      {
         super( value, context );
      }

      @Override
      protected fr.pcsoft.wdjava.agenda.RecurrenceRule createDefault()
      {
         return new fr.pcsoft.wdjava.agenda.RecurrenceRule();
      }

      @Override
      protected Converter<fr.pcsoft.wdjava.agenda.RecurrenceRule> getConverter()
      {
         return RULE_CONVERTER;
      }

      @Override
      public boolean isEmpty()
      {
         // The rule counts as empty only when no rule object is set, whatever that object holds.
         return value == null;
      }

      // The rule is given to the WL object as a repetition starting at the event's start
      @Override
      protected void readFrom(final WDObjet data)
      {
         final EWDPropriete type = getPropertyType();
         // The start is read from the parent event. A rule not attached to an event, or an event
         // without DTSTART, therefore sets nothing on data.
         final ComponentNode event = getParent();
         final DateStart start = event != null ? event.getComponent( DateStart.class ) : null;
         if( type != null && value != null && start != null )
         {
            final WDRepetition repetition = value.toRepetition( start.getValue() );
            if( repetition != null )
               data.setProp( type, repetition );
         }
      }

      @Override
      public void writeTo(final WDObjet data)
      {
         // Only data holding a WDRepetition replaces the rule. When checkType gives null, the
         // current value is left unchanged.
         final WDRepetition repetition = data.checkType( WDRepetition.class );
         if( repetition != null )
            setValue( new fr.pcsoft.wdjava.agenda.RecurrenceRule( repetition ) );
      }

      @Override
      protected EWDPropriete getPropertyType()
      {
         return null;
      }

      @Override
      protected String getTagName()
      {
         return TAG;
      }
   }
}
