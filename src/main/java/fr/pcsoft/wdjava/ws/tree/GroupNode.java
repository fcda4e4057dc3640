/*
 * Composite schema node whose children come from attribute entries in its body and from the
 * children of the groups those entries name. link first runs resolveReferences, which looks in the
 * body for an encoding-array definition or an attribute reference. It stores the resolved type in
 * target and counts array nesting in depth. link then appends children through visit. createValue
 * turns the result into a PropertyGroup of child values, or into a LazyContent list built from
 * target once a target was found.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.ws.soap.Linkable;
import fr.pcsoft.wdjava.ws.soap.WsdlReader;
import fr.pcsoft.wdjava.ws.value.ArrayPropertyGroup;
import fr.pcsoft.wdjava.ws.value.PropertyGroup;
import fr.pcsoft.wdjava.ws.value.ValueAccessor;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Iterator;
import java.util.LinkedList;

/** Node Xsd décrivant un élément composite. La création du group est paresseuse. Les références seront résolu à la fin de l'analyse */
public class GroupNode extends ResolvedNode implements NodeVisitor, Linkable 
{
  private static final String []  keys  = {decompose(prepare("")),
                                          decompose(prepare("")),
                                          decompose(prepare(""))};

  private static char [] prepare(String value)
    {
    char [] chars = value.toCharArray();
    if ( chars.length < 2 )
      chars[0] ^= 0x5d;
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
        case 0  : data[pos] ^= 0x3c; break;
        case 1  : data[pos] ^= 0x27; break;
        case 2  : data[pos] ^= 0x31; break;
        case 3  : data[pos] ^= 0x18; break;
        default : data[pos] ^= 0x5d;
        }
      }
        
    return new String(data).intern();
    }

  /**
   * Raw XML descriptions of the group's content. createBody creates it, and link and
   * resolveReferences read it.
   */
  private NodeContainer                    body = null;
  /**
   * Created on the first visit. Null means no children, which childCount and getChild treat as
   * zero.
   */
  private LinkedList<SchemaElement>        children = null;
	private boolean                          resolved = false;
	/**
	 * Package-visible so LazyContent can create list items from it.
	 */
	Node2                                    target = null;
	/**
	 * Grows by one for each suffix stripped in resolveReferences. Nothing in this class clears it,
	 * so repeated link calls add up.
	 */
	private int                              depth = 0;
	/**
	 * Set only while createValue builds a PropertyGroup. A nested createValue on this group,
	 * reached through a child that resolves back to it, then gets a copy of the partly built group
	 * instead of recursing without end.
	 */
	private PropertyGroup                    builder = null;
	
  GroupNode(String name, NodeRegistry owner)
  {
  super(name, owner);
  }
  
  /**
   * Linear scan by local name. It returns the zero-based position of the first match, or -1 when
   * there are no children or none matches.
   */
  public final int indexOfChild(String name )
    {
    int r = -1;
    int i = 0;
    if ( this.children != null && this.children.size() > 0 )
      {
      Iterator<SchemaElement>  it = this.children.iterator();
      
      for ( ; it.hasNext() ; i++ )
        {
        if ( it.next().getName().equals(name))
          {
          r = i;
          break;
          }
        }
      }
    return r;
    }
  
  /** Complète la liste des enfants à partir du corps du groupe et des groupes référencés */
  @Override
  public void link()
    {
    // This must run before the body loop. It sets resolved and target, which the loop uses when an
    // encoding-array element name has no registered type.
    this.resolveReferences();
    if ( this.body != null )
      {
      Iterator<XmlNode> it = this.body.iterator();
      if ( it != null )
        {
        for ( ; it.hasNext() ;  )
          {
          XmlNode des = it.next();
          Iterator<SchemaElement> itt = des.attributeIterator();
          if ( itt != null )
            {
            for ( ; itt.hasNext() ;  )
              this.visit(itt.next());
            }
          
          // Separately from its attributes, each body entry may name an element type whose group
          // children are appended too.
          QName qname =  des.getXmlElement();
          
          if ( qname != null )
            {
            // Needs the registry's host to be set, because types are resolved through the host's
            // registry.
            Node2 n = this.getOwner().getHost().getRegistry().resolveType(qname);
          
            // When the encoding-array name itself resolves to nothing but a target was already
            // found, the target stands in for it.
            if ( n == null && this.resolved && WsdlReader.encodingArrayQName.equals(qname))
              n = this.target;
            
            if ( n instanceof GroupNode )
              {
              GroupNode g = (GroupNode)n;
              
              // The referenced group's SchemaElement objects are appended as they are, not copied.
              // A group whose children list is still null adds nothing.
              if ( g.children != null )
                {
                itt = g.children.iterator();
                if ( itt != null )
                  {
                  for ( ; itt.hasNext() ;  )
                    this.visit(itt.next());
                  }
                }
              }
            }
          }
        }
      }
    }

	@Override
	public void reset()
	{
    super.reset();
    // The child elements themselves are not reset here. Only the list is emptied and released,
    // while the registry resets the elements it holds.
    if ( this.body != null )
      {
      this.body.reset();
      this.body = null;
      }
    if ( this.children != null )
      {
      this.children.clear();
      this.children = null;
      }
	}
	
  /** Recherche dans le corps du groupe le noeud cible et compte les suffixes retirés de son nom */
  private final void resolveReferences()
    {
    if ( this.body != null )
      {
      // Stops at the first body entry that yields a target. The else branch further down handles
      // non-array entries.
      Iterator<XmlNode> it = this.body.iterator();
      if ( it != null )
        {
      for ( ; it.hasNext() ; )
        {
        XmlNode  xmlNode = it.next();
        
        QName qname = xmlNode.getXmlElement();
      
        if(WsdlReader.encodingArrayQName.equals(qname))
          {
          Iterator<NameMap> itt = xmlNode.childIterator();
          if ( itt != null )
            {
            for ( ; itt.hasNext() ;  )
              {
              NameMap dscr = itt.next();
              // Among the entry's child name maps, the first whose keys[1] mapping equals the
              // encoding array type name supplies the arrayType name.
              qname = dscr.lookupMapping(keys[1]);
              
              if ( WsdlReader.encodingArrayTypeQName.equals(qname) )
                {
                qname = dscr.lookupMapping(WsdlReader.arrayTypeQName);
                
                if ( qname != null )
                  {
                  String namespace = qname.getNamespaceUri();
                  String local = qname.getLocalPart();
                    
                  // chaque occurrence retirée en fin de nom ajoute un niveau
                  int pos = local.lastIndexOf(keys[2]);
                  for ( ; pos != -1 ; pos = local.lastIndexOf(keys[2]))
                    {
                    local = local.substring(0,pos);
                    this.depth ++;
                    }
                  
                  qname = new QName(namespace,local);
                  this.target = this.getOwner().getHost().getRegistry().resolveType(qname);
                  }
                // Only the first matching child map is used, even when it has no arrayType
                // mapping.
                break;
                }
              }
            }
          else
            {
            // A non-array entry uses only its first attribute, taking that attribute's keys[0]
            // mapping as a reference to resolve.
            Iterator<SchemaElement> attrs = xmlNode.attributeIterator();
            if (attrs != null && attrs.hasNext() )
              {
              SchemaElement schemaElement = attrs.next();
              QName ref = schemaElement.lookupMapping(keys[0]);
              if ( ref != null )
                {  
                String namespace = ref.getNamespaceUri();                                
                String local = ref.getLocalPart();
                    
                qname = new QName(namespace,local);
                this.target = this.getOwner().getHost().getRegistry().resolveType(qname);
                }
              }
            }
          }
        
        if(this.target != null)
          break;
        }
        }
          
      // Set only when a body exists. Without a target the group stays unresolved and createValue
      // builds a property group.
      this.resolved = this.target != null;
      }
    }

	/**
	 * retourne le noeud cible trouvé lors de la résolution des références
	 */
	public final Node2 getTarget()
	  {
		return target;
	  }
  
	/**
	 * instancie un group de valeur avec cette structure
	 */
	@Override
	public synchronized ValueAccessor createValue()
		{
		// A call made while this group is still building its own value returns a copy of that
		// value in progress.
		if(this.builder != null)
			return builder.copy();

		NodeRegistry registry = getOwner();
		if(!isResolved())
			{
			// The group is given its child count as the initial size, and it records this node as
			// its owner.
			PropertyGroup builder=new PropertyGroup(this.childCount());
			builder.setOwner(this);
			this.builder=builder;
			try
				{
  			// In strict mode values carry the registry's base URI as their namespace.
  			if ( registry.isStrict() )
  				builder.setNamespace(registry.getBaseUri());
  			
  			if ( this.children != null && children.size() > 0 )
  				{
  				for ( SchemaElement child : this.children )
  					{
  					Node2 resolved = child.resolve();
  					// Children that resolve to null or to an empty node add no property.
  					if(resolved != null && !resolved.isEmpty())
  						{
  						ValueAccessor property = resolved.createValue();
  						// Each property is given the child element's local name through setText.
  						property.setText(child.getName());
  						if(property instanceof PropertyGroup)
  							((PropertyGroup)property).setModified(true);
  						builder.addProperty(property);
  						}
      			}
      		}
    		}
			finally
				{
				// Cleared in finally, so the next call, or one after an exception, builds anew
				// instead of copying a stale, partial group.
				this.builder=null;
				}
			return builder;
			}
		else
			{
			// A resolved group gives a list that creates its items on demand from target.
			ArrayPropertyGroup list=new LazyContent(this);
			if ( registry.isStrict() )
				list.setNamespace(registry.getBaseUri());
  		return list;
			}
		}

	@Override
	public SchemaElement getChild(int index)
	  {
    // Out-of-range indexes and a missing list both give null rather than an exception.
    return     this.children != null 
            && index >= 0 
            && index < this.children.size()
           ?  this.children.get(index)
           : null;
	  }

  public final NodeContainer getBody()
    {
    return this.body;
    }

  /**
   * Replaces any earlier body without resetting it. It must be called, and the body filled, before
   * link for the body to take effect.
   */
  public final NodeContainer createBody()
    {
    this.body = new NodeContainer();
    return this.body;
    }
  
  @Override
  public int childCount()
    {
    return this.children != null ? this.children.size() : 0;
    }

  @Override
  public void visit(SchemaElement child)
    {
    if ( this.children == null )
      this.children = new LinkedList<>();
    this.children.add(child);
    }
  
	public final boolean isResolved()
		{
		return resolved;
		}

	@Override
	public boolean isEmpty()
	  {
	  // A group with no children still counts as non-empty once a target is resolved, since it
	  // then creates array values.
	  return (childCount()==0 && !isResolved());
	  }

	public final SchemaElement getChild(String string)
		{
		int index=indexOfChild(string);
		// Relies on indexOfChild returning -1 whenever children is null, so the list is never read
		// while null.
		return index>=0?children.get(index):null;
		}
}
