/*
 * Base of the schema tree nodes. Each node gets a qualified name in its registry's base URI when
 * it is built and keeps that registry as owner. Subclasses supply children through childCount and
 * getChild and resolve to a Node2. reset drops both name and owner, so getName, getQName and
 * matchesNode must not be used after it.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.xml.QName;

/** Classe de base des noeuds du schéma WSDL */
public abstract class AbstractNode implements Resettable
{
  protected QName		qname = null;
	protected NodeRegistry owner = null;
	
	AbstractNode(String name, NodeRegistry owner)
	{
		super();
		// A null name becomes an empty local part. The owner must be non-null because its base URI
		// is read here.
		name=name==null?"":name;
		this.qname = new QName(owner.getBaseUri(), name);
    this.owner = owner;
	}
	
  @Override
  public void reset()
  {
    this.qname = null;
    this.owner = null;
  }
  
	public abstract Node2 resolve();


  /**
   * Two nodes match when their qualified names are equal. Otherwise a node with exactly one child
   * hands the test to that child, so a wrapper matches whatever its only child matches.
   */
  public boolean matchesNode(Object o)
  {
  boolean r = false;
  if ( o != null && o instanceof AbstractNode )
    {
    if (!this.qname.equals(((AbstractNode)o).getQName()))
      {
      if (this.childCount() == 1)
        r = this.getChild(0).matchesNode(o);
      }
    else
      r = true;
    }
  return r;
  }
  
  public final String getName()
  {
  return this.qname.getLocalPart();
  }
  
  public final NodeRegistry getOwner()
  {
  return this.owner;
  }

  public final QName getQName()
  {
  return this.qname;
  }
  
  public abstract int childCount();
  public abstract SchemaElement getChild(int index);

}
