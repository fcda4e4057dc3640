package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.ListMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ComponentNode
{
   protected final ListMap<Class<? extends ComponentNode>,ComponentNode> children = new ListMap<>();

   protected final ListMap<Class<? extends CalendarComponent>,CalendarComponent> components = new ListMap<>();

   private ComponentNode parent;

   /**
    * Register a child node in the current node without setting its parent.
    *
    * <p>Use {@link #attachChild(fr.pcsoft.wdjava.agenda.ComponentNode)} to also set the parent of the child.</p>
    *
    * @param child the child to register
    */
   public void registerChild(final ComponentNode child)
   {
      children.set( child.getClass(), child );
   }

   /**
    * Attach a child in the current node and make the current node its parent.
    *
    * @param child the child to attach
    */
   public void attachChild(final ComponentNode child)
   {
      children.add( child.getClass(), child );
      child.setParent( this );
   }

   /**
    * Return the list of children registered for the given type.
    *
    * @param type the {@link Class} instance representing the expected children type
    * @param <T> A type inheriting {@link ComponentNode}
    * @return a list containing the matching children (or an empty list if there are no children of this type)
    */
   public <T extends ComponentNode> List<T> getChildren(final Class<T> type)
   {
      final var list = children.getList( type );
      if( list != null )
      {
         final List<T> r = new ArrayList<>( list.size() );
         for( final ComponentNode child : list )
            r.add( type.cast( child ) );
         return r;
      }
      return Collections.emptyList();
   }

   /**
    * Get the first registered child node for the given type.
    *
    * @param type the type of the expected child
    * @return the first registered child for the given type
    */
   public <T extends ComponentNode> T getChild(final Class<T> type)
   {
      return type.cast( children.getFirst( type ) );
   }

   /**
    * Get the parent {@link ComponentNode} of this node.
    *
    * @return the parent {@link ComponentNode} of this node
    */
   public ComponentNode getParent()
   {
      return parent;
   }

   /**
    * Set the {@link ComponentNode} parent of this node.
    *
    * @param parent the parent
    */
   public void setParent(final ComponentNode parent)
   {
      this.parent = parent;
   }

   /**
    * Return the kind of this node (what it represents).
    *
    * @return the kind of this node
    */
   public abstract String getKind();

   /**
    * Registers a {@link CalendarComponent} without setting its parent.
    *
    * @param content the component to register
    */
   public void registerComponent(final CalendarComponent content)
   {
      components.set( content.getClass(), content );
   }

   /**
    * Attaches a {@link CalendarComponent} and makes the current node its parent.
    *
    * @param content the component to attach
    */
   public void attachComponent(final CalendarComponent content)
   {
      components.add( content.getClass(), content );
      content.setParent( this );
   }

   /**
    * Return the {@link WDICalendar.ICalendar} instance this node belongs to, looking up the chain of parents.
    *
    * @return the {@link WDICalendar.ICalendar} instance or {@code null} if the node hasn't been attached to a calendar instance.
    */
   public final WDICalendar.ICalendar getCalendar()
   {
      if( parent instanceof WDICalendar.ICalendar )
         return (WDICalendar.ICalendar)parent;
      else if( parent != null )
         return parent.getCalendar();

      return null;
   }

   /**
    * Return the first {@link CalendarComponent} registered for the given class.
    *
    * @param componentClass The class
    * @param <T> a type of {@link CalendarComponent}
    * @return the first {@link CalendarComponent} registered for the given class
    */
   public <T extends CalendarComponent> T getComponent(final Class<T> componentClass)
   {
      return (T)components.getFirst( componentClass );
   }

   /**
    * Return the list of {@link CalendarComponent} registered for the given class.
    *
    * @param componentClass The class
    * @param <T> a type of {@link CalendarComponent}
    * @return the list of {@link CalendarComponent} registered for the given class or {@code null} if there are none
    */
   public <T extends CalendarComponent> List<T> getComponents(final Class<T> componentClass)
   {
      final List<T> r;

      final List<CalendarComponent> c = components.getList( componentClass );
      if( c != null )
      {
         r = new ArrayList<>( c.size() );
         for( final CalendarComponent clc : c )
         {
            r.add( componentClass.cast( clc ) );
         }
      }
      else
         r = null;

      return r;
   }
}
