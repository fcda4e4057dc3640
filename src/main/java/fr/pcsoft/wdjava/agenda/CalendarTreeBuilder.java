/*
 * Builds calendar trees from a stream of start, end and property callbacks. Each recognised
 * component that starts is pushed on componentStack; it is attached to the node on top of the
 * stack, or, when the stack is empty, recorded as a new calendar. Names with no component class go
 * on pendingNames, and every callback is ignored while that stack is non-empty, until matching end
 * calls pop them. Recognised properties become CalendarComponent objects attached to the top node,
 * and getCalendars exposes every calendar opened so far.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class CalendarTreeBuilder {
    private final static String[] encodedStrings = new String[]{
            decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray("")), decrypt(toCharArray("")),
            decrypt(toCharArray(""))
    };
    private ComponentReader parser = null;
    private List<WDICalendar.ICalendar> calendars = new LinkedList<>();
    private WDICalendar.ICalendar currentCalendar = null;
    private Stack<ComponentNode> componentStack = new Stack<>();
    private Stack<String> pendingNames = null;

    /**
     * For a known name, nodes are popped until one of that class comes off, so unclosed children
     * are discarded as well; with the stack [calendar, event, alarm], ending event pops alarm and
     * then event and leaves calendar. An assertion fires when no node matched.
     */
    public final void endComponent(String n2) {
        Class<?> cls = WDICalendar.getComponentClass(n2);
        if (cls != null) {
            // Inside an unknown block, known components were never pushed, so their end calls must
            // not pop real nodes.
            if (hasPendingNames()) {
                return;
            }
            ComponentNode last = null;
            while (!componentStack.isEmpty() && !(last = componentStack.pop()).getClass().equals(cls)) {
                last = null;
            }
            DebugLog.assertNotNull(last, encodedStrings[4]);
        } else {
            String lastCalDescString = null;
            if (pendingNames != null) {
                // Unknown names are popped until one equals n2, ignoring case.
                while (!pendingNames.isEmpty() && !(lastCalDescString = pendingNames.pop()).equalsIgnoreCase(n2)) {
                    lastCalDescString = null;
                }
            }
            DebugLog.assertNotNull(lastCalDescString, encodedStrings[4]);
        }
    }

    /**
     * Each name returned by getKeys(null) is filed again under one of three keys, depending on
     * whether ParameterMap or PropertyTypeMap recognises it, and the null entry is then removed.
     */
    private void applyProperties(ItemContext properties) {
        String prop;
        List<String> paramNames = properties.getKeys(null);
        if (paramNames != null && !paramNames.isEmpty()) {
            for (String name : paramNames) {
                if (ParameterMap.get(name) != null) {
                    prop = encodedStrings[3];
                } else if (PropertyTypeMap.get(name) != null) {
                    prop = encodedStrings[1];
                } else {
                    prop = encodedStrings[2];
                }
                properties.put(prop, name);
            }
            properties.remove(null);
        }
    }

    public final void startComponent(String cName) {
        // Until the first calendar exists, every start call is ignored except one whose name
        // matches encodedStrings[5], ignoring case.
        if (currentCalendar == null && !encodedStrings[5].equalsIgnoreCase(cName)) {
            return;
        }
        Class<?> comp = WDICalendar.getComponentClass(cName);
        if (comp != null) {
            if (hasPendingNames()) {
                return;
            }
            ComponentNode compTail = null;
            if (!componentStack.isEmpty()) {
                compTail = componentStack.peek();
            }
            // The new node comes from the supplier registered for this component class.
            ComponentNode node = WDICalendar.getComponentSupplier(comp).getDefault();
            componentStack.push(node);
            // An empty stack means a top-level node, which is asserted to be an ICalendar and
            // becomes the current calendar.
            if (compTail == null) {
                DebugLog.assertInstanceOf(node, WDICalendar.ICalendar.class, encodedStrings[6]);
                currentCalendar = (WDICalendar.ICalendar) node;
                calendars.add(currentCalendar);
            } else {
                compTail.attachChild(node);
            }
        } else {
            // The stack is created on the first unknown component.
            if (pendingNames == null) {
                pendingNames = new Stack<>();
            }
            pendingNames.push(cName);
        }
    }

    public final void addChildComponent(String str, String value, ItemContext properties) {
        // Properties inside an unknown block are dropped.
        if (hasPendingNames()) {
            return;
        }
        // Property names with no registered class are ignored.
        Class<?> comp = WDICalendar.getPropertyClass(str);
        if (comp != null) {
            if (properties != null) {
                applyProperties(properties);
            }
            // The parameter map is read after applyProperties has filed the names again.
            ParameterMap params = properties != null ? properties.getType() : null;
            ComponentNode cldSuite = null;
            if (!componentStack.isEmpty()) {
                cldSuite = componentStack.peek();
            }
            // A property that arrives with no open component triggers an assertion and is not
            // attached.
            DebugLog.assertNotNull(cldSuite, encodedStrings[0]);
            if (cldSuite != null) {
                // The factory may return null, in which case nothing is attached.
                CalendarComponent<?> compObj = WDICalendar.getPropertyFactory(comp).createFrom(value, params, properties);
                if (compObj != null) {
                    cldSuite.attachComponent(compObj);
                }
            }
        }
    }

    /** @return the calendars read so far */
    final List<WDICalendar.ICalendar> getCalendars() {
        return calendars;
    }

    private boolean hasPendingNames() {
        return pendingNames != null && !pendingNames.isEmpty();
    }

    /**
     * Decodes with the same in-place XOR scheme as other classes in this package, using its own
     * five-key cycle.
     */
    private static String decrypt(char[] data) {
        int key;
        for (int i2 = 0; data.length > i2; i2++) {
            switch (i2 % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 3;
                    break;
            }
            data[i2] = (char) (data[i2] ^ key);
        }
        return new String(data).intern();
    }

    private static char[] toCharArray(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }
        return chars;
    }
}
