/*
 * Base for components that carry a name and an owning ElementNode; a null name is stored as empty,
 * release clears only the name, and getRegistry returns null unless a subclass overrides it.
 */
package fr.pcsoft.wdjava.ws.soap;

public abstract class NamedComponent implements Component
{
  private String name = null;
  private ElementNode owner = null;

  final void setName( String pName )
  {
    name = ( ( pName == null ) ? "" : pName );
  }

  final void setOwner( ElementNode pOwner )
  {
    owner = pOwner;
  }

  public NamedComponent( String pName )
  {
    setName( pName );
  }

  public final String getName()
  {
    return name;
  }

  public ElementNode getElement()
  {
    return owner;
  }

  @Override
  public void release()
  {
    name = null;
  }

  @Override
  public ServiceRegistry getRegistry()
  {
    return null;
  }
}
