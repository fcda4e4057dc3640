/*
 * Cache of the nodes built while reading one schema. Named groups and text nodes go into one map
 * and registered elements into another, both keyed by qualified name and created on first
 * insertion. Every node created here takes this registry as owner, so it gets the current base URI
 * as its namespace; setBaseUri must therefore come before node creation. Nodes reach the registry
 * whose resolveType resolves references through the host Types object. clear resets every cached
 * node and drops host, namespace and base URI.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.ws.soap.Types;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * cache des entités qui vont mapper les structures WSDL
 */
public class NodeRegistry 
{
  private static final String marker	= decompose(prepare(""));

  private static char [] prepare(String value)
    {
    char [] chars = value.toCharArray();
    if ( chars.length < 2 )
      chars[0] ^= 0x1b;
    return chars;
    }

  private static String decompose(char [] data)
    {
    int      size = data.length;
    int       pos = 0;
      
    for ( ; size > pos ; pos++ )
      {
      switch ( pos % 5 )
        {
        case 0 :  data[pos] ^= 0x32; break;
        case 1 :  data[pos] ^= 0x72; break;
        case 2 :  data[pos] ^= 0x02; break;
        case 3 :  data[pos] ^= 0x1c; break;
        default : data[pos] ^= 0x1b;
        }
      }
        
    return new String(data).intern();
    }

	/**
	 * Given to the constructor and kept apart from baseUri, which alone builds node names.
	 */
	private String                          namespace = "";
	private Types                           host = null;
	/**
	 * Read by AbstractNode's constructor. setBaseUri maps null to an empty string, but clear sets
	 * it to null.
	 */
	private String                          baseUri = "";
	private Map<QName, ResolvedNode>        valueNodes = null;
	private Map<QName, SchemaElement>       elements = null;
	/**
	 * True only after setStrictFrom received the marker string. Groups then put the base URI as
	 * namespace on the values they create.
	 */
	private boolean                         strict = false;
	
	/**
	 * Cached nodes are reset before the maps are emptied. Anonymous groups, text nodes and
	 * unregistered elements are not in any map, so they are not reset here.
	 */
	public void clear()
	  {
    this.host = null;
    this.namespace = null;
    this.baseUri = null;
    
    if ( this.valueNodes != null )
      {
      Collection<ResolvedNode> col = this.valueNodes.values();
      
      for (ResolvedNode n : col )
        n.reset();

      this.valueNodes.clear();
      this.valueNodes = null;
      }
    
    if ( this.elements != null )
      {
      Collection<SchemaElement> col = this.elements.values();
      
      for (SchemaElement n : col )
        n.reset();
      
      this.elements.clear();
      this.elements = null;
      }
	  }
	
	public final String getNamespace()
		{
		return namespace;
		}

	/**
	 * Any other value, null included, turns strict mode off, since equals on null is false.
	 */
	public final void setStrictFrom(String model)
		{
		strict=marker.equals(model);
		}

	public final boolean isStrict()
		{
		return strict;
		}

	public NodeRegistry(String namespace)
	{
	super();
	this.namespace=namespace;
	}

  /**
   *
   * @param name nom local de l'élément
   * @param create indique si l'élément doit être référencé dans le cache
   */
  public final SchemaElement createElement(String name, boolean create )
    {
    SchemaElement r = new SchemaElement(name, this);
    if ( create )
      this.registerElement(r);
    return r;
    }
  
  /**
   * Elements take precedence over value nodes that share the same qualified name.
   */
  public final AbstractNode findNode(QName qname )
    {
    AbstractNode r = null;
    
    if ( this.elements != null )
      r = this.elements.get(qname);
    if ( r == null && this.valueNodes != null )
      r = this.valueNodes.get(qname);
    return r;
    }
  
  public final ResolvedNode findValueNode(QName qname )
    {
    return this.valueNodes != null ? this.valueNodes.get(qname) : null;
    }

  private final void registerValueNode(ResolvedNode descr)
    {
    if ( this.valueNodes == null )
      this.valueNodes = new HashMap<>();
    
    // A later node with the same qualified name replaces the earlier entry.
    this.valueNodes.put(descr.getQName(), descr);
    }

  /**
   * Anonymous groups are created and owned here but never cached, so findValueNode and findNode
   * never return them.
   */
  public final GroupNode createGroup(String name, boolean anonymous)
    {
    GroupNode     descr = new GroupNode(name, this);
    if ( !anonymous )
      this.registerValueNode(descr);
    return descr;
    }
	
  public final TextNode createText(String name, boolean anonymous)
    {
    TextNode      descr = new TextNode(name, this);
    if ( !anonymous )
      this.registerValueNode(descr);
    return descr;
    }
	
  public final Types getHost()
    {
    return this.host;
    }
	
  public final void setHost(Types sync)
    {
    this.host = sync;
    }

	public String getBaseUri()
		{
		return this.baseUri;
		}

	public final void setBaseUri(String href)
	  {
		this.baseUri = href == null ? "" : href;
	  }

  private final void registerElement(SchemaElement descr)
    {
    if ( this.elements == null )
      this.elements = new HashMap<>();
    this.elements.put(descr.getQName(), descr);
    }
}
