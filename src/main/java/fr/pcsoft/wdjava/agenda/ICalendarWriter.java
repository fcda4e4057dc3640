/*
 * Serializes a calendar component tree to text through a line-folding writer set to 75 characters.
 * write starts at the root and writeComponent recurses: it emits an opening line, a version line
 * for the calendar root only, every property of the node, every child node, and finally a closing
 * line. writeLine builds each line as a name, optional semicolon-separated parameters, a colon and
 * the escaped value. Parameter values have control characters removed, double quotes turned into
 * single quotes and newlines flattened to spaces, and are quoted when they match
 * needsQuotingPattern.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.LineFoldingWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class ICalendarWriter extends LineFoldingWriter {
   private static final Pattern needsQuotingPattern = Pattern.compile(decodeString(prepareChars("")));
   private static final Pattern newlinePattern = Pattern.compile(decodeString(prepareChars("")));
   /**
    * ASCII codes 0-31 and 127, minus tab, line feed and carriage return (see the static block),
    * removed from parameter values; codes above 127 read as false and are kept.
    */
   private static final BitSet controlChars = new BitSet(128);
   private static final String[] STRINGS = new String[]{decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars("")),
                                                        decodeString(prepareChars(""))};



   /**
    * strip control characters
    */
   private String stripControlChars(String content) {
      int len = content.length();
      StringBuilder builder = null;

      for (int i = 0; i < len; ++i) {
         char ch = content.charAt(i);
         if (controlChars.get(ch)) {
            if (builder == null) {
               builder = new StringBuilder(content.length());
               builder.append(content.substring(0, i));
            }
         } else if (builder != null) {
            builder.append(ch);
         }
      }

      return (builder != null) ? builder.toString() : content;
   }

   private String sanitize(String newValue) {
      String newText = stripControlChars(newValue);
      // Double quotes are replaced because quoted parameter values below are delimited by double
      // quotes and could not otherwise contain one.
      newText = newText.replace('"', '\'');
      // Line breaks survive stripping (their bits are cleared) and are turned into spaces here, so
      // a parameter value always stays on one line.
      newText = newlinePattern.matcher(newText).replaceAll(" ");
      return newText;
   }

   @SuppressWarnings("unchecked")
   private void writeComponent(ComponentNode component, ReadContext context)
         throws IOException {
      writeBegin(component.getKind());
      if (component instanceof WDICalendar.ICalendar) {
         writeVersion();
      }

      // Properties are written before child components; each entry's value is a list, so several
      // properties or children under the same key come out in list order.
      Iterator propertyIterator = component.components.iterator();
      while (propertyIterator.hasNext()) {
         for (CalendarComponent prop : (List<CalendarComponent>) ((Map.Entry) propertyIterator.next()).getValue()) {
            writeProperty(prop, context);
         }
      }

      Iterator childIterator = component.children.iterator();
      while (childIterator.hasNext()) {
         for (ComponentNode subComponent : (List<ComponentNode>) ((Map.Entry) childIterator.next()).getValue()) {
            writeComponent(subComponent, context);
         }
      }

      writeEnd(component.getKind());
   }

   private void writeLine(String name, ItemContext params, String value) throws IOException {
      // The value is escaped before anything is appended, and a null value yields nothing after
      // the colon.
      String newValue = escapeText(value);
      append(name);

      if (params != null) {
         for (Map.Entry<String, List<String>> entry : params) {
            String paramName = entry.getKey();
            List<String> paramVals = entry.getValue();

            // A parameter with no values is skipped entirely, so no bare name= is written.
            if (!paramVals.isEmpty()) {
               append(';').append(paramName).append('=');
               boolean first = true;

               for (String value1 : paramVals) {
                  if (!first) {
                     append(',');
                  }

                  first = false;
                  String newText = sanitize(value1);
                  // The pattern must match the whole sanitized value; only then is the value
                  // wrapped in double quotes.
                  if (needsQuotingPattern.matcher(newText).matches()) {
                     append('"');
                     append(newText);
                     append('"');
                  } else {
                     append(newText);
                  }
               }
            }
         }
      }

      append(':');
      append(newValue);
      // The string at index 1 ends every logical line, and folding to the width given to the
      // superclass happens on top of this text.
      append(STRINGS[1]);
   }

   private String escapeNewlines(String input) {
      // Line breaks in property values are replaced with the string at index 0, unlike parameter
      // values, which get spaces.
      return newlinePattern.matcher(input).replaceAll(STRINGS[0]);
   }

   private String escapeText(String value) {
      return value == null ? "" : escapeNewlines(value);
   }

   public final void write(WDICalendar.ICalendar calendar) throws IOException {
      // A fresh ReadContext is created for each write and passed down the whole tree, so every
      // property renders its parameters against the same context.
      writeComponent(calendar, new ReadContext(null));
   }

   private void writeBegin(String comp) throws IOException {
      writeLine(STRINGS[4], comp);
   }

   private void writeLine(String name, String value) throws IOException {
      writeLine(name, null, value);
   }

   public ICalendarWriter(Writer writer) {
      super(writer, 75);
   }

   private void writeEnd(String comp) throws IOException {
      writeLine(STRINGS[3], comp);
   }

   private void writeVersion() throws IOException {
      // Called only for the calendar root, right after its opening line, with the version taken
      // from ComponentReader.V2_0.
      writeLine(STRINGS[2], ComponentReader.V2_0.getVersion());
   }

   private void writeProperty(CalendarComponent prop, ReadContext context) throws IOException {
      // Each property supplies its tag name, the parameters it computes for this context and its
      // value text.
      writeLine(prop.getTagName(), prop.getProperties(context), prop.getValueText());
   }

   static {
      // Marks 0-31 and 127, then clears 9, 10 and 13 so tab and line breaks survive stripping;
      // line breaks are then handled by newlinePattern in sanitize.
      controlChars.set(0, 32);
      controlChars.set(127);
      controlChars.set(9, false);
      controlChars.set(10, false);
      controlChars.set(13, false);
   }
   private static String decodeString(char[] arr) {
      for (int i = 0, len = arr.length; i < len; i++)
         arr[i] = (char)((int)arr[i] ^
      (new int[] {123, 69, 29, 100, 43})[i % 5]);
      return (new String(arr)).intern();
   }
   private static char[] prepareChars(String str) {
      char[] charArray = str.toCharArray();
      if (charArray.length < 2)
         charArray[0] = (char) (charArray[0] ^ (char) 43);
      return charArray;
   }
}
