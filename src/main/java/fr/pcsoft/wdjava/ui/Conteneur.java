package fr.pcsoft.wdjava.ui;

/**
 * Something that holds controls: a window, or a control container that lies in a window.
 */
public interface Conteneur {
   /** True if this container is the window itself. */
   boolean isFenetre();

   /** The window that holds this container. */
   Object getFenetreMere();
}
