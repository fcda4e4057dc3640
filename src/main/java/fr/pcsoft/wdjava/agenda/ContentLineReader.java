/*
 * Splits each line from the underlying LineReader into a name, optional parameters gathered in an
 * ItemContext, and the value after the first unquoted colon, then writes them into the caller's
 * ParseState. Across calls it keeps a stack of open block names and a version that changes how
 * escapes, quotes, commas and parameters are read. When a version line is accepted, the reader
 * switches version and returns the following line instead. A line without both a name and a colon
 * raises ICalendarException carrying the line index.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.LineReader;
import fr.pcsoft.wdjava.core.utils.StringTools;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Content line reader.
 *
 * <p>Read a line content properly and return it as a {@link fr.pcsoft.wdjava.agenda.ParseState} instance.</p>
 *
 */
final class ContentLineReader extends LineReader
{
   /**
    * Five strings decoded once at class load: index 0 replaces an escaped n, indices 2, 3 and 4
    * are compared case-insensitively with line names, and index 1 is looked up in the block stack.
    */
   private static final String[] labels = {  decryptChars( toXorChars( "" ) ),
                                                  decryptChars( toXorChars( "" ) ),
                                                  decryptChars( toXorChars( "" ) ),
                                                  decryptChars( toXorChars( "" ) ),
               ( decryptChars( toXorChars( "" ) ) ) };

   /**
    * Null until a version line is accepted; once set, it keeps applying to every later line this
    * reader returns.
    */
   private ComponentReader version = null;

   /**
    * Upper-cased values of open-block lines, with the innermost block last.
    */
   private final List<String> blockStack;

   /**
    * Initialize the instance of {@link fr.pcsoft.wdjava.agenda.ContentLineReader}.
    *
    * @param reader the source to read from
    */
   public ContentLineReader(final Reader reader)
   {
      super( reader );

      blockStack = new ArrayList<>();
   }

   /**
    * Read next content line from {@link Reader}.
    *
    * <p>Set values of the {@link fr.pcsoft.wdjava.agenda.ParseState} instance given.</p>
    *
    * @param state the expected parsed result
    * @return {@code true} if the line has correctly been read {@code false} otherwise
    * @throws IOException if the read/readLine throws an error
    * @throws ICalendarException if the line is not a properly formed
    */
   public boolean readContentLine(final ParseState state) throws IOException,ICalendarException
   {
      // At end of input nextLine gives null, so the method returns false and leaves state
      // untouched.
      final String data = nextLine();
      if( data != null )
      {
         // Pending escape character, backslash or caret, or 0 when no escape is in progress.
         char last = 0;

         String name = null;
         String value = null;
         ItemContext context = null;

         // Toggled by double quotes outside V1_0; while it is true, semicolons, colons and commas
         // are kept as text instead of splitting.
         boolean quoting = false;
         String parameterName = null;

         final StringBuilder sb = new StringBuilder();
         for( int i = 0,l = data.length(); i < l; ++i )
         {
            final char c = data.charAt( i );

            // The character after an escape is resolved here, so an escaped separator never
            // splits; for example, in V1_0 a backslash followed by a semicolon yields a plain
            // semicolon, while other versions keep both characters.
            if( last != 0 )
            {
               // escape sequence handling

               if( last == '\\' )
               {
                  if( c == '\\' )
                     sb.append( c );
                  else if( c == 'n' || c == 'N' )
                     sb.append( labels[0] );
                  else if( c == '\"' && version != ComponentReader.V1_0 )
                     sb.append( c );
                  else if( c == ';' && version == ComponentReader.V1_0 )
                     sb.append( c );
                  else
                  {
                     sb.append( last );
                     sb.append( c );
                  }
               }
               else if( last == '^' )
               {
                  if( c == '^' )
                     sb.append( c );
                  else if( c == 'n' )
                     sb.append( labels[0] );
                  else if( c == '\'' )
                     sb.append( '\"' );
                  else
                  {
                     sb.append( last );
                     sb.append( c );
                  }
               }

               // Clears the escape so the next character is read normally.
               last = 0;
            }
            else if( c != '\\' && ( c != '^' || version == ComponentReader.V1_0 ) )
            {
               // Reading parameter/values/name

               if( ( c == ';' || c == ':' ) && !quoting )
               {
                  // The first unquoted separator ends the name; each later one ends a parameter
                  // value.
                  if( name == null )
                     name = sb.toString();
                  else
                  {
                     String pvalue = sb.toString();

                     if( version == ComponentReader.V1_0 )
                        pvalue = StringTools.convertParameterValue( pvalue );

                     if( context == null )
                        context = new ItemContext();

                     // A parameter without an '=' is added with a null name.
                     context.addParameter( parameterName,
                                           pvalue );
                     // Cleared so that the next '=' starts a new parameter name.
                     parameterName = null;
                  }

                  sb.setLength( 0 );

                  if( c == ':' )
                  {
                     // The value is the raw rest of the line, with no escape processing; for
                     // example, DTSTART;TZID=X:20200101 yields the name DTSTART, the parameter
                     // TZID=X and the value 20200101.
                     value = i < data.length() - 1 ? data.substring( i + 1 ) : "";
                     break;
                  }
               }
               else if( c == ',' && !quoting && version != ComponentReader.V1_0 )
               {
                  // The name is kept after a comma, so A=x,y:v adds x and then y under A.
                  if( context == null )
                     context = new ItemContext();

                  context.addParameter( parameterName,
                                        sb.toString() );
                  sb.setLength( 0 );
               }
               else if( c == '=' && parameterName == null )
               {
                  // Only the first '=' of a parameter sets its name; later '=' characters stay in
                  // the value text.
                  parameterName = sb.toString();

                  if( version == ComponentReader.V1_0 )
                     parameterName = StringTools.convertParameterName( parameterName );

                  sb.setLength( 0 );
               }
               else if( c == '\"' && version != ComponentReader.V1_0 )
                  quoting = !quoting;
               else
                  sb.append( c );
            }
            else
               last = c;
         }

         // A name and a value must be read
         if( name != null && value != null )
         {
            // An open-block line pushes its upper-cased value.
            if( labels[2].equalsIgnoreCase( name ) )
               blockStack.add( value.toUpperCase() );
            else
               if( labels[3].equalsIgnoreCase( name ) )
               {
                  // A closing line drops the last matching entry and every entry opened after it;
                  // a close with no match changes nothing.
                  final int index = blockStack.lastIndexOf( value.toUpperCase() );
                  if( index >= 0 )
                     blockStack.subList( index,
                                         blockStack.size() ).clear();
               }
               else
                  if( labels[4].equalsIgnoreCase( name ) )
                  {
                     final int firstIndex = blockStack.indexOf( labels[1] );
                     // The version switch applies only when labels[1] occurs exactly once in the
                     // stack and is the innermost open block.
                     if( firstIndex >= 0 && firstIndex == blockStack.lastIndexOf( labels[1] ) && firstIndex == blockStack.size() - 1 )
                     {
                        final ComponentReader v = ComponentReader.get( value );
                        // An unrecognised version value leaves the version unchanged, and the line
                        // is returned as a normal line.
                        if( v != null )
                        {
                           version = v;
                           // The recursive call reads the following line, so the accepted version
                           // line itself never reaches the caller.
                           return readContentLine( state );
                        }
                     }
                  }

            // State fields are written only on success; when the exception is thrown they keep
            // their previous values.
            state.name = name;
            state.value = value;
            state.context = context;
         }
         else
            throw new ICalendarException( data,
                                                   getLineIndex() );

         return true;
      }

      return false;
   }

   /**
    * @return the version
    */
   public final ComponentReader getVersion()
   {
      return version;
   }

   /**
    * XORs each character in place with one of five keys chosen by position modulo 5, then interns
    * the resulting string.
    */
   private static String decryptChars(final char[] chars)
   {
      for( int i = 0,l = chars.length; l > i; i++ )
         switch( i % 5 )
         {
            case 0:
               chars[i] = (char)(chars[i] ^ 'b');
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ '\\');
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 3);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ '&');
               break;
            default:
               chars[i] = (char)(chars[i] ^ 'I');
               break;
         }
      return ( new String( chars ) ).intern();
   }

   private static char[] toXorChars(final String label)
   {
      final char[] tmp = label.toCharArray();
      // A single-character label also has its first character XORed with the position-4 key of
      // decryptChars.
      if( tmp.length < 2 )
         tmp[0] = (char)(tmp[0] ^ 'I');
      return tmp;
   }
}
