/*
 * Supplies component nodes; CalendarTreeBuilder pushes the node returned by getDefault each time a
 * recognised component starts.
 */
package fr.pcsoft.wdjava.agenda;

interface ComponentSupplier<T extends ComponentNode> {
    T getDefault();

    T get();
}
