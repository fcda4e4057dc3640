/*
 * Schema element that points to the node giving its type. That node is either set directly through
 * setTarget or looked up by nodeName through the host registry on the first resolve. The element's
 * children and child count are those of the resolved node when it is a ResolvedNode, and none
 * otherwise. It also keeps occurrence bounds, nillability and a qualified-name map read by
 * lookupMapping.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Map;

/**  Décrit un élément du schéma WSDL
 * 
 * Selon le contexte ce noeud peut pointer sur un GroupNode ou un TextNode
 * */
public class SchemaElement extends AbstractNode 
{
	public static final  int    NOT_FOUND     = -1;
	private static final String [] keys     = {decompose(prepare("")),
                                       decompose(prepare(""))};

	private static char [] prepare(String value)
	  {
	  char [] chars = value.toCharArray();
	  if ( chars.length < 2 )
	    chars[0] ^= 0x53;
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
        case 0 :  data[pos] ^= 0x3f; break;
        case 1 :  data[pos] ^= 0x44; break;
        case 2 :  data[pos] ^= 0x67; break;
        case 3 :  data[pos] ^= 0x18; break;
        default : data[pos] ^= 0x53;
        }
      }
			    
	  return new String(data).intern();
	  }

	/**
	 * The type name to resolve. setTarget fills it from the target's QName so the two agree.
	 */
	private QName             nodeName = null;
	private Node2             target = null;
	private boolean           nillable = false;
	private Map<QName,QName>  mappings = null;
	/**
	 * Both default to 1 and are stored by their setters without any range check.
	 */
	private int               minOccurs = 1,maxOccurs = 1;

  SchemaElement(String name, NodeRegistry owner)
  {
  super(name, owner);
  }

	public final QName lookupMapping(QName key)
	  {
	  return this.mappings != null ? this.mappings.get(key) : null;
	  }
	
  public final void setMaxOccurs(int maxOccurs)
	  {
	  this.maxOccurs = maxOccurs;
	  }
	
  public final void setTarget(Node2 noeud)
    {
    this.target = noeud;
    // The node must not be null, because its QName is read at once.
    this.nodeName = noeud.getQName();
    }
  
  public final void setNillable(boolean nillable)
    {
    this.nillable = nillable;
    }
  public final boolean isNillable()
    {
    return this.nillable;
    }
  
	public final void setMinOccurs(int minOccurs)
	  {
	  this.minOccurs = minOccurs;
	  }

	public final void setMappings(Map<QName, QName> mappings)
	  {
	  DebugLog.checkNull(this.mappings, keys[0]);
	  this.mappings = mappings;
	  }

	@Override
	public final Node2 resolve()
	  {
	  // The lookup runs only while no target is held. A failed lookup leaves target null and is
	  // tried again on the next call.
	  if ( this.target == null && this.nodeName != null )
	    // résolution paresseuse des feuilles de façon à être indépendant de l'ordre de définition
	    // des feuilles et des groupes
	    this.target = this.owner.getHost().getRegistry().resolveType(this.nodeName);  
	  
    DebugLog.checkNotNull(this.target, keys[1]);
	  return this.target;
	  }

	@Override
	public void reset()
	  {
    // target is kept, so resolve still returns a node that was already resolved. Without one, the
    // cleared nodeName prevents any new lookup.
    super.reset();
    this.nodeName = null;
    if ( this.mappings != null )
      {
      this.mappings.clear();
      this.mappings = null;
      }
	  }

	public final int getMaxOccurs()
	  {
	  return this.maxOccurs;
	  }
	
	public final QName getNodeName()
		{
		return nodeName;
		}

	public final void setNodeName(QName nodeName)
		{
		this.nodeName = nodeName;
		}

	/**
	 * The key string alone forms the QName, with no namespace taken from this element.
	 */
	public final QName lookupMapping(String key)
	  {
	  return lookupMapping(new QName(key));
	  }
	
	public final int getMinOccurs()
	  {
	  return this.minOccurs;
	  }

  @Override
  public SchemaElement getChild(int index)
    {
    // Resolves on every call, so children follow whatever the element currently resolves to.
    Node2         node = resolve();
    SchemaElement child = null;
    
    if ( node instanceof ResolvedNode )
      child = ((ResolvedNode)node).getChild(index);

    return child;
    }
  
  @Override
  public int childCount()
    {
    Node2 node = resolve();
    
    return     node instanceof ResolvedNode 
             ? ((ResolvedNode)node).childCount() 
             : 0;
    }
}
