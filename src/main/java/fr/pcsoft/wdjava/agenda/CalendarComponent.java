/*
 * Abstract base for one calendar item, either a component or a property. It keeps a link to its
 * parent node and a lazily created ItemContext of named string properties. Subclasses supply
 * reading from and writing to a WDObjet, a converter, a property type, a tag name and a text form
 * of the value.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Représente un composant ou une propriété d'un composant composant iCalendar<br>
 */
abstract class CalendarComponent<T> {
    private ComponentNode parent;
    protected ItemContext properties = null;

    /**
     * Permet d'enregistrer une propriété
     */
    public final void putProperty(String name, String value) {
        // The context is created on first use, so a component that never receives a property keeps
        // properties null.
        if (null == properties) {
            properties = new ItemContext();
        }
        properties.put(name, value);
    }

    public ComponentNode getParent() {
        return parent;
    }

    protected CalendarComponent() {
    }

    protected abstract void readFrom(WDObjet data);

    /**
     * Indique si le composant ne contient aucune valeur
     */
    public abstract boolean isEmpty();

    protected abstract Converter<T> getConverter();

    public abstract void writeTo(WDObjet data);

    protected abstract EWDPropriete getPropertyType();

    protected abstract String getTagName();

    /**
     * The context argument is not used here; the result is null when putProperty was never called.
     */
    public ItemContext getProperties(ReadContext ctx) {
        return properties;
    }

    public void setParent(ComponentNode parent) {
        this.parent = parent;
    }

    public abstract String getValueText();
}
